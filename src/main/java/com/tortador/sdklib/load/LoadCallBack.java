/*
 * Turns an OkHttp response into a ResponseModel<T> and sends the outcome to a CallbackListener.
 * parseResponseModel reads the concrete type argument of the subclass, builds the type
 * ResponseModel<argument>, and hands it to Gson with the body text. The body text is also kept for
 * getRawResponse. The constructor can open the shared LoadDialog, and hideLoading closes it again
 * from both onFailure and onResult. This keeps the dialog's open count balanced for each callback
 * that showed it.
 */
package com.tortador.sdklib.load;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortador.sdklib.net.CallbackListener;
import com.tortador.sdklib.net.businese.BaseBusiness;
import com.tortador.sdklib.utils.CustomToastUtil;
import com.tortador.sdklib.utils.NoNetWorkException;
import com.ivi.utils.LogUtil;
import com.newplatform.sdklib.util.GsonUtil;

import ivi.net.base.netlibrary.callback.RequestCallBack;
import ivi.net.base.netlibrary.model.ResponseModel;
import ivi.net.base.netlibrary.tools.ParameterizedTypeImpl;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Must be subclassed with a concrete type argument, usually as an anonymous class, because the
 * target type for Gson is read from the runtime class's generic superclass.
 */
public abstract class LoadCallBack<T> extends RequestCallBack<T> {


    /**
     * Holds the full body text from the last parse and is returned by getRawResponse; it stays
     * null if the response had no body or was never parsed.
     */
    public String responseBody;
    /**
     * Kept so hideLoading decrements LoadDialog's count only when this instance's constructor
     * incremented it.
     */
    private boolean showLoading;
    private CallbackListener<T> listener;

    private boolean showErrorToast; //为true时请求失败直接弹出错误toast

    public LoadCallBack(CallbackListener<T> listener) {
        this(listener, false);
    }

    public LoadCallBack(CallbackListener<T> listener, boolean showLoading) {
        this(listener, showLoading, false);
    }

    /**
     * The dialog opens here, when the callback is built, not when the request is sent; the shorter
     * constructors pass false for both flags.
     */
    public LoadCallBack(CallbackListener<T> listener, boolean showLoading, boolean showErrorToast) {
        this.showLoading = showLoading;
        this.listener = listener;
        this.showErrorToast = showErrorToast;
        if (showLoading) {
            LoadDialog.showLoadingDialog();
        }
    }

    @Override
    public ResponseModel<T> convertResponse(Response response) throws Throwable {
        ResponseModel<T> model = parseResponseModel(response);
        // The response is closed only after the body has been read into a String, so the returned
        // model does not depend on the open stream.
        response.close();
        return model;
    }

    @Override
    public String getRawResponse() {
        return responseBody;
    }

    /**
     * 解析返回数据，封装为标准的ResponseModel
     */
    private ResponseModel<T> parseResponseModel(Response response) throws IOException {
        // For an anonymous class like new LoadCallBack<UserInfo>(listener){}, this gives
        // LoadCallBack<UserInfo>; the cast on the next lines then assumes it is parameterized.
        Type type = getClass().getGenericSuperclass();
        if (type == null) {
            throw new IllegalStateException("没有填写泛型");
        }
        Class<ResponseModel> rawType = ResponseModel.class;
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
        // Gson needs the full parameterized type ResponseModel<UserInfo> so that the nested data
        // field becomes a UserInfo and not a generic map.
        Type returnType = new ParameterizedTypeImpl(rawType, new Type[]{argument});
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // string() reads the whole body in one go; the text is stored before parsing so
        // getRawResponse can return it.
        responseBody = body.string();
        return GsonUtil.INSTANCE.getGson().fromJson(responseBody, returnType);
    }

    @Override
    public void onFailure(Throwable e) {
        hideLoading();
        LogUtil.error("网关返回错误：：：：" + e.toString());
        // The toast appears when the constructor asked for error toasts or the failure is
        // NoNetWorkException. It also needs non-empty toString() text, which normally includes the
        // exception's class name.
        if ((showErrorToast||e instanceof NoNetWorkException) && !TextUtils.isEmpty(e.toString()))
            CustomToastUtil.showToast(false, e.toString());
        // onError is called on every failure, after the dialog count has been released.
        listener.onError();
    }

    @Override
    public void onResult(@Nullable T data, ResponseModel.Head head) {
        hideLoading();
        try {
            // BaseBusiness.isSuccess checks the head, and only then is data passed on; data may
            // still be null on success.
            if (BaseBusiness.isSuccess(head)) {
                listener.onSuccess(data);
            } else {
                listener.onFail(head.getErrCode(), head.getErrMsg());
            }
        } catch (Throwable e) {
            CustomToastUtil.showToast(false, e.toString());
        }
    }


    /**
     * Must run once per callback that showed the dialog; otherwise LoadDialog's open count never
     * reaches zero.
     */
    private void hideLoading() {
        if (showLoading) {
            LoadDialog.dismissLoadingDialog();
        }
    }

}
