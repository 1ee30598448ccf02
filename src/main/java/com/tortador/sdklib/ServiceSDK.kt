/*
 * Holds the Application and NetConfig given to init in one eagerly created instance, and starts
 * activity tracking there. init must run before application, netConfig or gateway are read, since
 * the lateinit fields throw until they are set.
 */
package com.tortador.sdklib

import android.app.Application
import com.tortador.sdklib.utils.ActivityStackManager
import ivi.net.base.netlibrary.config.NetConfig

/**
 * Holds the app's network config; the gateway is the first of its gateways.
 */
class ServiceSDK private constructor() {

    lateinit var application: Application
        private set

    lateinit var netConfig: NetConfig
        private set

    /**
     * This needs both the first gateway group and its first address to be present.
     */
    val gateway: String
        get() = netConfig.gateways[0].gateways[0]

    fun init(application: Application, netConfig: NetConfig) {
        this.application = application
        this.netConfig = netConfig
        ActivityStackManager.getInstance().register(application)
    }

    companion object {
        private val instance = ServiceSDK()

        @JvmStatic
        fun getInstance(): ServiceSDK = instance
    }
}
