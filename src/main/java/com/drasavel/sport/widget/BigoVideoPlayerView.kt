/*
 * Wraps a GSY standard video player for one live table stream. Construction registers the player
 * with the shared HomeVideoPlayerManager under "TBGO". prepareVideo or initVideoPlayer then builds
 * an FLV URL from the Table's "m_main" address and passes it to setUp, and startPlayback and
 * stopPlayback resume or pause playback. mVid and mTablinfo are lateinit, so prepareVideo must run
 * before any method that reads them.
 */
package com.drasavel.sport.widget

import android.content.Context
import android.widget.RelativeLayout
import com.ivi.utils.LogUtil
import com.tortador.sdklib.net.bgresponse.Table
import com.drasavel.sport.R
import com.drasavel.sport.main.home.manager.HomeVideoPlayerManager
import com.drasavel.sport.utils.Constant
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Bigo 视频播放器
 */
class BigoVideoPlayerView(mContext: Context?) : StandardGSYVideoPlayer(mContext) {

    /**
     * Starts false and changes only through setInitFinish; this class never reads it except
     * through isInitFinish.
     */
    private var initFinish = false

    lateinit var mVid: String
    lateinit var mTablinfo: Table

    init {
        LogUtil.debug("BgoVideo", "create VideoPlyerView --->")
        initDefaultManager()
    }

    /**
     * Takes the first addr entry named "m_main" and appends ".flv" to that entry's addr, so
     * "x/live" becomes "x/live.flv". Returns an empty string when the list is null or has no such
     * entry.
     */
    private fun getVideoUrl(): String {
        var videoUrl = ""
        if (mTablinfo != null) {
            mTablinfo.addr?.find { it.name == "m_main" }?.run {
                videoUrl = "${addr}.flv"
            }
        } else {
            return ""
        }
        return videoUrl
    }

    /**
     * 初始化视频播放器
     */
    fun initVideoPlayer() {
        LogUtil.debug("BgoVideo", "init VideoPlyer --->$mVid")
        //设置manager
        HomeVideoPlayerManager.getOrCreateInstance().setupPlayer(mContext, this, mTablinfo.gmtype)
        val url = getVideoUrl()
        // With GSY's setUp arguments, false turns off caching while playing and the title is left
        // empty.
        setUp(url, false, "")
        LogUtil.debug("BgoVideo", "init VideoPlyer finish --->$url")
    }

    fun initDefaultManager() {
        HomeVideoPlayerManager.getOrCreateInstance().setupPlayer(mContext, this, "TBGO")
    }

    fun isInitFinish(): Boolean {
        return initFinish
    }

    fun setInitFinish(initFinish: Boolean) {
        this.initFinish = initFinish
    }

    /**
     * Stores the stream and sets its URL without registering with the manager, so the player keeps
     * the type it was last set up with.
     */
    fun prepareVideo(vid: String, tablinfo: Table) {
        mVid = vid
        mTablinfo = tablinfo

        val url = getVideoUrl()
        setUp(url, false, "")

        LogUtil.debug("BgoVideo", "init VideoPlyer finish --->$url")
    }

    /**
     * 开始播放
     */
    fun startPlayback() {
        if (mTablinfo == null) {
            return
        }
        var state = currentState
        LogUtil.debug("BgoVideo", "prepare startPlayVideo --->$mVid +++++ currentState $state")
        // 状态为 1 时不重复启动
        if (state != 1) {
            // onVideoResume runs before startPlayLogic, and the state is read again afterwards
            // only for the log.
            onVideoResume()
            startPlayLogic()
            state = currentState
            LogUtil.debug("BgoVideo", "startPlayVideoing--->$mVid +++++ currentState $state")
        }
    }

    /**
     * 结束播放
     */
    fun stopPlayback() {
        var state = currentState
        LogUtil.debug("BgoVideo", "prepare stopPlayVideo --->$mTablinfo +++++ currentState $state")
        // Only pauses; the URL and manager registration stay in place for a later startPlayback.
        onVideoPause()

        state = currentState
        LogUtil.debug("BgoVideo", "prepare stopPlayVideoing --->$mTablinfo +++++ currentState $state")
    }

    fun releaseResources() {

    }

    /**
     * 设置背景图
     */
    fun setVideoPlayerBg(bgoName: String) {
        // The layout must contain a RelativeLayout with id rl_bgo_video. A name equal to the brand
        // name picks the tbgo image, and any other name picks the fbgo image.
        val bgRelay = findViewById<RelativeLayout>(R.id.rl_bgo_video)
        if (bgoName == Constant.getMegaBrandName()) {
            bgRelay.setBackgroundResource(R.mipmap.icon_tbgo_maintrance)
        } else {
            bgRelay.setBackgroundResource(R.mipmap.icon_fbgo_maintrance)
        }
    }
}
