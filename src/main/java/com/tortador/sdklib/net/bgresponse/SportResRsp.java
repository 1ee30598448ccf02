/*
 * One sport section: an icon, a title, its game and the valid sports under it. Gson fills the
 * private fields by reflection; the list is null when it is missing.
 */
package com.tortador.sdklib.net.bgresponse;

import com.tortador.sdklib.net.response.GameDataItem;
import java.util.List;

public class SportResRsp {

    private String iconImg;

    private String title;

    private GameDataItem gameDataItem;

    private List<SpotsTContentRsp> validSports;

    public String getIconImg() {
        return iconImg;
    }

    public String getTitle() {
        return title;
    }

    public GameDataItem getGameDataItem() {
        return gameDataItem;
    }

    public List<SpotsTContentRsp> getValidSports() {
        return validSports;
    }
}
