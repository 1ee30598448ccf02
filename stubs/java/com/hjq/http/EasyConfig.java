// Stand-in for EasyHttp's EasyConfig: holds the client, server, handler, interceptor, retry policy and common
// parameters the app configures. The app makes its requests through its own network layer, not through EasyHttp.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.HttpParams;

import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static EasyConfig config;

    private final OkHttpClient client;
    private final HttpParams params = new HttpParams();
    private IRequestServer server;
    private IRequestHandler handler;
    private IRequestInterceptor interceptor;
    private int retryCount;
    private long retryTime;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /**
     * Gives null before into() has run, unlike EasyHttp, which throws IllegalStateException.
     */
    public static EasyConfig getInstance() {
        return config;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public EasyConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyConfig setRetryTime(long retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public EasyConfig addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Makes this the configuration in use. */
    public void into() {
        // Accepts any settings, unlike EasyHttp's into(), which throws IllegalArgumentException
        // when the client, server or handler is missing.
        config = this;
    }
}
