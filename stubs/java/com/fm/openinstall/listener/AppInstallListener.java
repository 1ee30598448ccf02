// Stand-in for OpenInstall's AppInstallListener: given the install's attribution data.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public interface AppInstallListener {
    void onInstallFinish(AppData appData);
}
