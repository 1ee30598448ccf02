package com.drasavel.sport.common

import com.hjq.http.config.IRequestHandler

/**
 * EasyHttp's request handler. The app's requests go through its own network layer, so there is
 * nothing to handle here.
 */
class RequestHeader : IRequestHandler
