// Stand-in for EasyHttp's IRequestHandler. No request goes through EasyHttp here, so there is nothing to handle.
package com.hjq.http.config;

public interface IRequestHandler {
}
