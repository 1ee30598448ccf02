// Stand-in for EasyHttp's IRequestInterceptor: may change a request's parameters and headers before it is sent.
package com.hjq.http.config;

import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;

public interface IRequestInterceptor {
    default void interceptArguments(HttpRequest<?> request, HttpParams params, HttpHeaders headers) {
    }
}
