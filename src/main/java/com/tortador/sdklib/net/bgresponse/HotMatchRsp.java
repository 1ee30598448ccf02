/*
 * A hot match: the game to open and its image, filled by Gson through the private fields since
 * there are no setters.
 */
package com.tortador.sdklib.net.bgresponse;

import com.tortador.sdklib.net.response.GameDataItem;

public class HotMatchRsp {

    private GameDataItem gameDataItem;

    private String image;

    public GameDataItem getGameDataItem() {
        return gameDataItem;
    }

    public String getImage() {
        return image;
    }
}
