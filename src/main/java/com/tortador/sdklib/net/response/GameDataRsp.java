/*
 * Wraps a data list of GameDataItem. getData returns the list as held, or null when it was never
 * filled.
 */
package com.tortador.sdklib.net.response;

import java.util.List;

public class GameDataRsp {

    private List<GameDataItem> data;

    public List<GameDataItem> getData() {
        return data;
    }
}
