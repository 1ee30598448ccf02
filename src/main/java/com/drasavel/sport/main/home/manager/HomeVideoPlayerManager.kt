/*
 * Holds one shared player manager in the companion object and applies a fixed configuration to GSY
 * video players. getOrCreateInstance creates that instance on first use. setInstance can replace
 * it or clear it, so getInstance may return null.
 */
package com.drasavel.sport.main.home.manager

import android.content.Context
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class HomeVideoPlayerManager {

    companion object {
        private var instance: HomeVideoPlayerManager? = null

        fun getInstance(): HomeVideoPlayerManager? {
            return instance
        }

        fun getOrCreateInstance(): HomeVideoPlayerManager {
            if (getInstance() == null) {
                setInstance(HomeVideoPlayerManager())
            }
            return getInstance()!!
        }

        fun setInstance(mInstance: HomeVideoPlayerManager?) {
            instance = mInstance
        }
    }


    public fun setupPlayer(mContext: Context, videoPlayer: StandardGSYVideoPlayer, gmType: String) {
        val coverView = ImageView(mContext)
        coverView.scaleType =  ImageView.ScaleType.CENTER_CROP
        // This is a static call, so the show type applies to every GSY player and not only to this
        // one.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL)

        val gsyVideoOption = GSYVideoOptionBuilder()

        videoPlayer.setHorizontalScrollBarEnabled(false)

        videoPlayer.isFullHideActionBar = false

        // The options take effect only when build applies them to the player: no touch gestures,
        // no automatic rotation and no caching while playing.
        gsyVideoOption.setThumbImageView(coverView)
            .setIsTouchWiget(false)
            .setRotateViewAuto(false)
            .setLockLand(false)
           .setShowPauseCover(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setCacheWithPlay(false)
            .setVideoTitle("")
            .setNeedOrientationUtils(false)
            .build(videoPlayer);
    }
}
