// Stand-in for EasyHttp's IRequestServer: the server requests go to.
package com.hjq.http.config;

public interface IRequestServer {
    String getHost();
}
