/*
 * Fills item_home_news rows for the home news list. BaseQuickAdapter calls convert once for each
 * bound row with that row's HomeNewsData.
 */
package com.drasavel.sport.main.news.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.bgresponse.HomeNewsData
import com.drasavel.sport.R
import com.drasavel.sport.utils.ImgLoadUtil

/**
 * Home news rows: picture, title and publish date.
 */
class HomeNewsListAdapter(list: MutableList<HomeNewsData>?) :
    BaseQuickAdapter<HomeNewsData, BaseViewHolder>(R.layout.item_home_news, list) {

    override fun convert(holder: BaseViewHolder, item: HomeNewsData) {
        // Unlike the other news and promo rows, no fifth argument is passed to ImgLoadUtil here.
        ImgLoadUtil.loadImage(context, holder.getView<ImageView>(R.id.iv_news), R.drawable.image_error_bg, item.titleUrl)
        holder.setText(R.id.tv_title, item.title)
        // publishDate is shown as received, without the reformatting NewsListAdapter applies.
        holder.setText(R.id.tv_date, item.publishDate)
    }
}
