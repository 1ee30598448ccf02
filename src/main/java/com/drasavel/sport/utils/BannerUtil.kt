/*
 * Handles a banner tap by opening the banner's link, through EntryUtil.openUrl, from whichever
 * activity is at the top of the stack.
 */
package com.drasavel.sport.utils

import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.utils.ActivityStackManager
import org.hl.libary.utils.ext.isNotNullOrEmpty

/**
 * Opens the banner's redirect link as a site page titled with the banner's title ("Details" when
 * it has none), with a ticket when logged in. A banner without a link does nothing.
 */
fun handleBannerClick(banner: GameBannerData) {
    // With no activity in front there is nothing to open the page from, so the tap is dropped.
    val activity = ActivityStackManager.getInstance().topActivity ?: return
    if (banner.redirectLink.isNotNullOrEmpty()) {
        val title = if (banner.title.isNotNullOrEmpty()) banner.title else "Details"
        // loggedIn is read at tap time, so a login made after the banner appeared is still
        // counted.
        EntryUtil.openUrl(activity, CustomManager.loggedIn, banner.redirectLink, title)
    }
}
