package com.drasavel.sport

import android.os.Looper
import com.drasavel.sport.config.BaseEnv
import com.newplatform.sdklib.util.GsonUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import java.util.UUID

/**
 * Starts the stand-in server and points the app's gateway setting at it. The app's session
 * singletons outlive a test, so they start again as on a new install.
 */
fun startStandIn(): StandInServer {
    CustomManager.logout()
    CustomManager.initialToken = ""
    val server = StandInServer.start()
    BaseEnv.setGatewayUrl(server.url())
    BaseEnv.getEnvConfig().baseUrls = arrayOf(server.url())
    BaseEnv.getEnvConfig().fullUrls = arrayOf(server.url() + BaseEnv.getEnvConfig().pathSuffix)
    // LiveData posts left undelivered when a test ends are never delivered, and hold back every
    // later post of the same LiveData: the session's posts are delivered at once.
    shadowOf(Looper.getMainLooper()).idle()
    return server
}

/**
 * Runs the main looper until the condition holds, while requests finish on their own threads.
 */
fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Logs the app in as a customer of the stand-in server, as a login answer would: the server binds
 * a new token to the customer and the app keeps the session.
 */
fun logIn(server: StandInServer, loginName: String = "demo01"): LoginByPhoneRsp {
    val customer = server.state().customers.getValue(loginName)
    val token = UUID.randomUUID().toString().replace("-", "")
    server.state().tokens[token] = loginName
    val json = """{"loginName":"$loginName","customerId":"${customer.customerId}","token":"$token","mobileNo":"${customer.phone}"}"""
    val rsp = GsonUtil.gson.fromJson(json, LoginByPhoneRsp::class.java)
    CustomManager.onLoginSuccess(rsp)
    shadowOf(Looper.getMainLooper()).idle()
    return rsp
}
