/*
 * Resolves the channel name from CommonUtils.getAppMetaData with key CHANNEL, falling back to the
 * AppsFlyer out-of-store value.
 */
package com.drasavel.sport.utils

import android.content.Context
import com.appsflyer.AppsFlyerLib
import org.hl.libary.utils.CommonUtils

class ChannelUtils  {
    fun getChannel(context: Context): String {
        var channel: String = try {
            CommonUtils.getAppMetaData(context, "CHANNEL")
        } catch (e: Exception) {
            ""
        }
        // Either lookup throwing, or the SDK giving null, yields an empty string.
        if (channel.isEmpty()) {
            channel = try {
                AppsFlyerLib.getInstance().getOutOfStore(context) ?: ""
            } catch (e: Exception) {
                ""
            }
        }
        return channel
    }
}
