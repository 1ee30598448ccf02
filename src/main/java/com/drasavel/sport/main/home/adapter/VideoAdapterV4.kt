/*
 * Turns banner pages of Table items into video pages and keeps one player, one maintenance overlay
 * and one data mask per table vid in three maps, so binding the same table again reuses them.
 * Binding only changes playback when the cached player's mVid equals currentTableVid. In that case
 * a table under maintenance shows the overlay and stops the player. Otherwise the overlay is
 * hidden, playback starts and the mask gets fresh jackpot data. pauseVideos walks the same player
 * map, so currentTableVid must be set by the caller before binding or pausing has any effect.
 */
package com.drasavel.sport.main.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ivi.utils.LogUtil
import com.tortador.sdklib.net.bgresponse.Table
import com.drasavel.sport.R
import com.drasavel.sport.databinding.ItemVideoHomeVideoBinding
import com.drasavel.sport.widget.BgoVideoDataMaskView
import com.drasavel.sport.widget.BgoVideoMaintenanceView
import com.drasavel.sport.widget.BigoVideoPlayerView
import com.youth.banner.adapter.BannerAdapter

class VideoAdapterV4(@SuppressLint("StaticFieldLeak") private val mContext: Context, mDatas: List<Table>?) : BannerAdapter<Table, VideoAdapterV4.BannerViewHolder>(mDatas)
{
    /**
     * Starts empty and is only compared against player mVid values, so it decides which cached
     * player binding and pauseVideos act on.
     */
    var currentTableVid: String? = ""

    override fun onBindView(holder: BannerViewHolder?, data: Table?, position: Int, size: Int)
    {
        val vid = data!!.vid
        LogUtil.log("BgoVideo", "onBindView --->" + data.vid)

        // New players and the overlay views are taken from this holder's item.
        val binding = ItemVideoHomeVideoBinding.bind(holder!!.contentView)
        // Players are looked up by vid, not position. A later bind of the same table reuses the
        // first player and does not add it to the new holder's container.
        var videoPlayer = videoPlayers[vid]
        if (videoPlayer == null) {
            videoPlayer = BigoVideoPlayerView(mContext)
            binding.videoLayout.playerContainer.addView(videoPlayer)
            videoPlayers[vid] = videoPlayer
        }
        // Overlays are recorded only on a vid's first bind, so later binds keep using the views of
        // the holder that first showed that table.
        if (!maintenanceViews.containsKey(vid)) {
            maintenanceViews[vid] = binding.videoMainenance
        }
        if (!dataMaskViews.containsKey(vid)) {
            dataMaskViews[vid] = binding.videoMaskData
        }
        LogUtil.log("BgoVideo", "onBindView --->" + data.vid + " + currentTableVid" + currentTableVid)
        // Example: with currentTableVid "A", binding table A whose player has mVid "A" and
        // isMaintain true shows A's overlay and stops its player, while binding table B changes
        // nothing.
        if (videoPlayer.mVid == currentTableVid) {
            if (data.isMaintain) {
                maintenanceViews[currentTableVid]!!.run {
                    visibility = View.VISIBLE
                    bindTable(data)
                }
                videoPlayers[currentTableVid]!!.run {
                    stopPlayback()
                }
            } else {
                maintenanceViews[currentTableVid]!!.run {
                    visibility = View.GONE
                    videoPlayer.startPlayback()
                    dataMaskViews[currentTableVid]!!.updateJackpotData(data)
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        LogUtil.log("BgoVideo", "onCreateHolder --->")
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_video_home_video, null)
        inflate.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding = ItemVideoHomeVideoBinding.bind(inflate)
        return BannerViewHolder(inflate)
    }


    inner class BannerViewHolder(var contentView: View) : RecyclerView.ViewHolder(contentView)

    private lateinit var binding: ItemVideoHomeVideoBinding
    private val videoPlayers = HashMap<String, BigoVideoPlayerView?>()
    private val maintenanceViews = HashMap<String, BgoVideoMaintenanceView?>()
    private val dataMaskViews = HashMap<String, BgoVideoDataMaskView?>()

    // Stops the current table's player when isPause, otherwise every other player
    fun pauseVideos(isPause:Boolean){
        if (videoPlayers.size > 0) {
            for ((_, playView) in videoPlayers) {
                if(isPause){
                    if (playView!!.mVid == currentTableVid) {
                        playView.stopPlayback()
                    }
                }else {
                    if (playView!!.mVid != currentTableVid)
                        playView.stopPlayback()
                }
            }
        }
    }

    /**
     * Returning the position makes every page its own view type, so RecyclerView never reuses a
     * holder built for one page on another page.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
