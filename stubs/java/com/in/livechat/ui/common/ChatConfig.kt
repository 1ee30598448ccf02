// Stand-in for the in-house chat SDK's ChatConfig: the app's settings for the chat, empty until overridden.
package com.`in`.livechat.ui.common

abstract class ChatConfig {
    open fun OCSSUrl(): List<String> = emptyList()

    open fun getEmail(): String = ""

    open fun getPhoneNumber(): String = ""

    open fun getAppId(): String = ""

    open fun fileProvider(): String = ""

    open fun getOrgi(): String = ""

    open fun isDebug(): Boolean = false

    open fun getMark(): String = ""

    open fun getLoginName(): String = ""

    open fun getTitle(): String = ""

    open fun getToken(): String = ""

    open fun getWebUrl(): String = ""
}
