package com.drasavel.sport

import android.os.Looper
import com.drasavel.sport.config.BaseEnv
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/**
 * Starts the stand-in server and points the app's gateway setting at it.
 */
fun startStandIn(): StandInServer {
    val server = StandInServer.start()
    BaseEnv.setGatewayUrl(server.url())
    BaseEnv.getEnvConfig().baseUrls = arrayOf(server.url())
    BaseEnv.getEnvConfig().fullUrls = arrayOf(server.url() + BaseEnv.getEnvConfig().pathSuffix)
    return server
}

/**
 * Runs the main looper until the condition holds, while requests finish on their own threads.
 */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
