// Stand-in for OpenInstall's AppInstallAdapter: an AppInstallListener that needs only onInstall.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter implements AppInstallListener {
    public abstract void onInstall(AppData appData);

    @Override
    public void onInstallFinish(AppData appData) {
        onInstall(appData);
    }
}
