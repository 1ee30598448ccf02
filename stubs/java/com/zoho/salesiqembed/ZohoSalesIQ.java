// Stand-in for Zoho SalesIQ Mobilisten's ZohoSalesIQ. The chat service is not rebuilt: init succeeds at once,
// and the visitor and launcher settings have nothing to act on.
package com.zoho.salesiqembed;

import android.app.Application;

import com.zoho.commons.InitConfig;
import com.zoho.commons.LauncherProperties;
import com.zoho.livechat.android.listeners.InitListener;

public class ZohoSalesIQ {
    private static boolean enabled;

    /**
     * Keys and config go unchecked and onInitError never fires; the SDK reports a failed start
     * there.
     */
    public static void init(Application application, String appKey, String accessKey, InitConfig config, InitListener listener) {
        enabled = true;
        listener.onInitSuccess();
    }

    public static boolean isSDKEnabled() {
        return enabled;
    }

    public static void showLauncher(boolean show) {
    }

    public static void setLauncherProperties(LauncherProperties properties) {
    }

    public static class Visitor {
        public static void setName(String name) {
        }

        public static void setEmail(String email) {
        }
    }
}
