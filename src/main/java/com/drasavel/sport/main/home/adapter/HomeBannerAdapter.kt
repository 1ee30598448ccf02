/*
 * Supplies the home banner pages. Each holder inflates a full-size image layout, and each bind
 * loads the banner's imgUrl into it, passing image_error_bg to the loader.
 */
package com.drasavel.sport.main.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.response.GameBannerData
import com.drasavel.sport.R
import com.drasavel.sport.utils.ImgLoadUtil
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter : BannerAdapter<GameBannerData, BaseViewHolder>(emptyList()) {

    /**
     * Captured in onCreateHolder and read in onBindView, which relies on a holder being created
     * before it is bound.
     */
    private lateinit var contex: Context
    override fun onBindView(holder: BaseViewHolder, data: GameBannerData, position: Int, size: Int) {
        holder.setIsRecyclable(false)
        val homeBannerIv = holder.getView<ImageView>(R.id.iv_bg)
        ImgLoadUtil.loadImage(contex, homeBannerIv, R.drawable.image_error_bg, data.imgUrl)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflating without a parent gives the view no layout params, so full-size ones are set
        // explicitly below.
        val view = View.inflate(parent.context, R.layout.item_home_banner, null)
        contex = parent.context
        view.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BaseViewHolder(view)
    }
}
