// Stand-in for the in-house chat SDK's Chat. The chat service is not rebuilt: startChat opens the chat
// site (the OCSS domain last set) in the browser.
package com.`in`.livechat.ui.common

import android.app.Activity
import android.content.Intent
import android.net.Uri

object Chat {
    private var ocssDomain: String? = null

    fun setDynamicOCSS(domain: String) {
        ocssDomain = domain
    }

    fun startChat(activity: Activity?) {
        val domain = ocssDomain ?: return
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(domain)))
    }
}
