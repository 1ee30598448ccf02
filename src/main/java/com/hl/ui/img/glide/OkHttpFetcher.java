/*
 * Adapts an OkHttp call factory to Glide's DataFetcher so Glide can stream remote images over
 * OkHttp. loadData builds a request from the GlideUrl's URL and headers, stores the callback and
 * enqueues the call with this object as the OkHttp Callback. onResponse or onFailure then report
 * back through that stored callback. A successful body is wrapped in a ContentLengthInputStream,
 * and both stream and body stay in fields so cleanup can close them and drop the callback. cancel
 * acts only once loadData has created the call.
 */
package com.hl.ui.img.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    /**
     * Set in loadData and read by cancel, possibly from another thread; volatile makes the latest
     * call visible there.
     */
    private volatile Call call;

    private InputStream inputStream;
    private ResponseBody responseBody;

    private DataCallback<? super InputStream> callback;

    public OkHttpFetcher(Call.Factory okHttpClient, GlideUrl glideUrl) {
        this.callFactory = okHttpClient;
        this.glideUrl = glideUrl;
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void cleanup() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            // ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue because onResponse and onFailure read this field and may run as
        // soon as the call is queued.
        this.callback = callback;
        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        responseBody = response.body();
        if (response.isSuccessful()) {
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            // OkHttp reports -1 when the length is unknown; the wrapper takes the length as given.
            inputStream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(inputStream);
        } else {
            // Non-success status codes become an HttpException with the message and code, while
            // responseBody is still kept so cleanup closes it.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
