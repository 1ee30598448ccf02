/*
 * Base for OkHttp callbacks. Subclasses parse the raw response into a ResponseModel and receive
 * the outcome as onResult or as onFailure(Throwable). Parsing runs on OkHttp's callback thread,
 * and only the delivery is posted to the main thread.
 */
package ivi.net.base.netlibrary.callback;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import ivi.net.base.netlibrary.model.ResponseModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback that turns the response into a ResponseModel and reports on the main thread.
 */
public abstract class RequestCallBack<T> implements Callback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract ResponseModel<T> convertResponse(Response response) throws Throwable;

    public abstract String getRawResponse();

    public abstract void onFailure(Throwable e);

    public abstract void onResult(@Nullable T data, ResponseModel.Head head);

    @Override
    public void onFailure(Call call, IOException e) {
        mainHandler.post(() -> onFailure(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Runs on OkHttp's thread. Any exception thrown here, parsing errors included, is
            // delivered as onFailure instead of onResult.
            ResponseModel<T> model = convertResponse(response);
            // A null model still reaches onResult, with both data and head null.
            mainHandler.post(() -> onResult(model == null ? null : model.body, model == null ? null : model.head));
        } catch (Throwable e) {
            mainHandler.post(() -> onFailure(e));
        }
    }
}
