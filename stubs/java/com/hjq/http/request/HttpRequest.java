// Stand-in for EasyHttp's HttpRequest: the request an interceptor is shown.
package com.hjq.http.request;

public abstract class HttpRequest<T extends HttpRequest<?>> {
}
