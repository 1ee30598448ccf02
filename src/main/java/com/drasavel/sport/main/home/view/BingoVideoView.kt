/*
 * Home page video tile that inflates its layout, hosts a BigoVideoPlayerView and shows table data
 * over it. initView must run before bindData, because both lateinit views are created there.
 * bindData prepares the video. It then either shows the maintenance overlay and stops playback, or
 * hides that overlay and refreshes the jackpot data. Last, it sizes the tile by game type.
 */
package com.drasavel.sport.main.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tortador.sdklib.net.bgresponse.Table
import com.drasavel.sport.R
import com.drasavel.sport.databinding.ItemVideoHomeVideoBinding
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.widget.BigoVideoPlayerView
import org.hl.libary.log.util.Dip2PixleUtil

class BingoVideoView : FrameLayout {

    lateinit var mBinding: ItemVideoHomeVideoBinding
    lateinit var videoPlayer: BigoVideoPlayerView
    var mContext: Context = context
    /**
     * Holds the last table passed to bindData. Reading it before the first bind throws.
     */
    lateinit var mBgoTableData: Table

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        this.mContext =context
    }

    fun initView() {
        // Inflated without a parent, so no layout params come from the XML root. They are set just
        // below.
        val mInflateView = LayoutInflater.from(mContext).inflate(R.layout.item_video_home_video,null)
          mInflateView.layoutParams =  ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mBinding = ItemVideoHomeVideoBinding.bind(mInflateView);
        videoPlayer = BigoVideoPlayerView(mContext)
        mBinding.videoLayout.playerContainer.addView(videoPlayer)

        addView(mInflateView)
    }

    fun bindData(data: Table){
        // The video is prepared before the maintenance check, so for a table under maintenance,
        // playback is stopped right after preparing.
        videoPlayer.prepareVideo(data.vid, data)
        mBgoTableData = data
        if(data.isMaintain){
            mBinding.videoMainenance.visibility = VISIBLE
            mBinding.videoMainenance.bindTable(data)
            mBinding.videoMaskData.visibility = VISIBLE
            // Playback is halted so that a table under maintenance shows only the overlays.
            videoPlayer.stopPlayback()
        }else{
            mBinding.videoMainenance.visibility = GONE
            mBinding.videoMaskData.updateJackpotData(data)
        }
        // Needs layoutParams already set, for example by adding this view to a parent first. TBGO
        // tables take the mega height and brand background; all others the rush height and
        // brand. Both heights are in dp.
        if(data.gmtype == "TBGO"){
            this.layoutParams.height = Dip2PixleUtil.dp2px(mContext, Constant.getMegaHeight())
            videoPlayer.setVideoPlayerBg(Constant.getMegaBrandName())
        }else{
            this.layoutParams.height = Dip2PixleUtil.dp2px(mContext, Constant.getRushHeight())
            videoPlayer.setVideoPlayerBg(Constant.getRushBrandName())
        }
    }
}
