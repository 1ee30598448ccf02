// Stand-in for the listener of Xiaomi's GetApps install-referrer SDK, which AppsFlyer refers to; the
// SDK itself is absent, so AppsFlyer skips that referrer. The JVM (unlike Android) needs the type to load
// AppsFlyer's classes.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
