// Stand-in for Zoho SalesIQ Mobilisten's LauncherProperties: the chat launcher button's mode, side and height.
// There is no launcher here, so the settings have nothing to act on.
package com.zoho.commons;

public class LauncherProperties {
    public LauncherProperties(int mode) {
    }

    public void setDirection(int direction) {
    }

    public void setY(int y) {
    }
}
