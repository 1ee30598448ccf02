// Stand-in for the OpenInstall SDK. There is no install-attribution service here, so every install comes
// with no channel and no data.
package com.fm.openinstall;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void getInstall(AppInstallListener listener) {
        // Calls the listener at once, on the caller's thread, unlike the SDK, which answers
        // asynchronously.
        listener.onInstallFinish(new AppData());
    }
}
