/*
 * The upload reply is parsed from the raw envelope, and its nested Head and Body are read only
 * through getters.
 */
package com.tortador.sdklib.net.bgresponse;

/**
 * The raw envelope of an image upload: head.cost 0 = stored, body.imageKey names the image.
 */
public class UploadImgFileRsp {

    private Head head;

    private Body body;

    /**
     * This field is settable, so a caller can tag a reply with an index of its own; it stays 0
     * unless the JSON or setPosition gives one.
     */
    private int position;

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static class Head {

        private int cost;

        public int getCost() {
            return cost;
        }
    }

    public static class Body {

        private String imageKey;

        public String getImageKey() {
            return imageKey;
        }
    }
}
