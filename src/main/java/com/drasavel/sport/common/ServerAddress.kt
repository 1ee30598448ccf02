/*
 * Reads the gateway from BaseEnv on every call instead of storing it, so it follows the current
 * environment.
 */
package com.drasavel.sport.common

import com.drasavel.sport.config.BaseEnv
import com.hjq.http.config.IRequestServer

/**
 * EasyHttp's server: the main gateway of the current environment.
 */
class ServerAddress : IRequestServer {
    override fun getHost(): String = BaseEnv.getGatewayUrl()
}
