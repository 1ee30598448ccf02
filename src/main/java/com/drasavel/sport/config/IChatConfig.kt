/*
 * Supplies the live-chat SDK's ChatConfig with its values. User identity (email, phone, login
 * name, token) is read from CustomManager on every call, so it reflects whoever is logged in at
 * that moment. The chat domain comes from ChatUtil and the title from the app_name string
 * resource. The remaining values are fixed strings.
 */
package com.drasavel.sport.config

import com.`in`.livechat.ui.common.ChatConfig
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.utils.getString
import com.drasavel.sport.R
import com.drasavel.sport.utils.ChatUtil

class IChatConfig  : ChatConfig() {
    override fun OCSSUrl(): List<String> {
        // The list always holds one entry, the chat domain.
        return mutableListOf<String>(ChatUtil.getCsDomain())
    }
    override fun getEmail(): String {
        // Falls back to an empty string when CustomManager.userInfo is null, because the
        // return type cannot be null.
        return CustomManager.userInfo?.email ?:""
    }
    override fun getPhoneNumber(): String {
        return CustomManager.mobileNo
    }

    override fun getAppId(): String {
        return "YOUR_APP_ID"
    }

    override fun fileProvider(): String {
        return "com.drasavel.sport.provider"
    }

    override fun getOrgi(): String {
        return "cskefu"
    }

    /**
     * Reports debug mode as on for every build type.
     */
    override fun isDebug(): Boolean {
        return true
    }

    override fun getMark(): String {
        return "YOUR_MARK_ID"
    }

    override fun getLoginName(): String {
        return CustomManager.loginName
    }

    override fun getTitle(): String {
        return getString(R.string.app_name)
    }

    override fun getToken(): String {
        return CustomManager.token
    }

    /**
     * An empty string is returned here rather than an address.
     */
    override fun getWebUrl(): String {
        return ""
    }
}
