// Stand-in for GSYVideoPlayer's GSYVideoType: the global way videos are scaled to their view.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_MATCH_FULL = -4;

    private static int showType;

    public static void setShowType(int type) {
        showType = type;
    }
}
