// Stand-in for OpenInstall's AppData: the channel and the custom data an install was attributed to.
package com.fm.openinstall.model;

public class AppData {
    private final String channel = "";
    private final String data = "";

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }
}
