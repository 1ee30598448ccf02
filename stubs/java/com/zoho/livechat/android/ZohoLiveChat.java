// Stand-in for Zoho SalesIQ Mobilisten's ZohoLiveChat. The chat service is not rebuilt: the SDK is enabled
// once ZohoSalesIQ.init has run; visitors and the chat window's settings have nothing to act on.
package com.zoho.livechat.android;

import android.content.Context;

import com.zoho.commons.ChatComponent;
import com.zoho.salesiqembed.ZohoSalesIQ;

public class ZohoLiveChat {
    public static boolean isSDKEnabled() {
        return ZohoSalesIQ.isSDKEnabled();
    }

    public static void registerVisitor(String id) {
    }

    public static void unregisterVisitor(Context context) {
    }

    public static class Chat {
        public static void setVisibility(ChatComponent component, boolean visible) {
        }

        /**
         * Opens nothing, unlike the SDK, where this shows the chat window.
         */
        public static void show() {
        }
    }
}
