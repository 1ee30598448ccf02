/*
 * A banner entry with an image URL, a redirect link, a title and a category. No setter or
 * constructor argument fills these fields, so each getter returns null unless the object is filled
 * reflectively.
 */
package com.tortador.sdklib.net.response;

/**
 * category "1": login page banner, "2": games page banner.
 */
public class GameBannerData {

    private String imgUrl;

    private String redirectLink;

    private String title;

    private String category;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }
}
