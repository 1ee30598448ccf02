// Stand-in for the in-house chat SDK's Chat. The chat service is not rebuilt: startChat opens the chat
// site (the OCSS domain last set, else the config's first) in the browser, for the config's user.
package com.`in`.livechat.ui.common

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri

object Chat {
    private var config: ChatConfig? = null
    private var ocssDomain: String? = null

    fun init(application: Application, config: ChatConfig) {
        this.config = config
        ocssDomain = null
    }

    fun setDynamicOCSS(domain: String) {
        ocssDomain = domain
    }

    fun startChat(activity: Activity?) {
        val config = config ?: return
        val domain = ocssDomain ?: config.OCSSUrl().firstOrNull() ?: return
        val uri = Uri.parse(domain).buildUpon().appendQueryParameter("loginName", config.getLoginName()).build()
        activity?.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
