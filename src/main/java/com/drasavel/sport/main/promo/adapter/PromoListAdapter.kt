/*
 * Shows promotions as item_promo_list rows, each with the promo picture and its title.
 * BaseQuickAdapter binds them through convert over the list given to the constructor.
 */
package com.drasavel.sport.main.promo.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.response.PromoBean
import com.drasavel.sport.R
import com.drasavel.sport.utils.ImgLoadUtil

class PromoListAdapter(data: MutableList<PromoBean>) :
    BaseQuickAdapter<PromoBean, BaseViewHolder>(R.layout.item_promo_list, data) {

    override fun convert(holder: BaseViewHolder, item: PromoBean) {
        // Same image helper as the news rows, passing 20 where NewsListAdapter passes 10.
        ImgLoadUtil.loadImage(context, holder.getView<AppCompatImageView>(R.id.iv_promo), R.drawable.image_error_bg, item.imgUrl, 20)
        holder.setText(R.id.tv_title, item.title)
    }
}
