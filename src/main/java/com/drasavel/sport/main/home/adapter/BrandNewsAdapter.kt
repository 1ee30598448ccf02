/*
 * Binds each news record into a card showing its image, headline, publish date, a '#'-prefixed
 * category tag and its introduction. Taps on the card go to the callback set through
 * withOnItemClick.
 */
package com.drasavel.sport.main.home.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.aries.ui.view.radius.RadiusTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.bgresponse.RandNew
import com.drasavel.sport.R
import com.drasavel.sport.utils.ImgLoadUtil
import org.hl.libary.utils.DateTimeUtil

class BrandNewsAdapter :
    BaseQuickAdapter<RandNew, BaseViewHolder>(R.layout.adapter_brand_news) {
    lateinit var mOnClick: (RandNew) -> Unit

    override fun convert(holder: BaseViewHolder, item: RandNew) {
        val ivNews = holder.getView<AppCompatImageView>(R.id.iv_news)
        val tvHeadline = holder.getView<AppCompatTextView>(R.id.tv_headline)
        val tvDate = holder.getView<AppCompatTextView>(R.id.tv_date)
        val tvFlag = holder.getView<RadiusTextView>(R.id.flag)
        val tvDesc = holder.getView<AppCompatTextView>(R.id.tv_desc)
        val clItem = holder.getView<ConstraintLayout>(R.id.cl_item)
        // publishDate is read as year-month-day with 24-hour time and shown as the short month
        // name, day and year.
        val convertDate = DateTimeUtil.parseDate(item.publishDate, "yyyy-MM-dd HH:mm:ss")
        val date = DateTimeUtil.formatDateTime(convertDate, "MMM dd, yyyy")
        val flag = "# ${item.postTypeStr}"
        ImgLoadUtil.loadImage(context, ivNews, R.drawable.image_error_bg, item.titleUrl)
        tvHeadline.text = item.title
        tvDate.text = date
        tvFlag.text = flag
        tvDesc.text = item.introduce
        // mOnClick must be set with withOnItemClick before any tap, since it is a lateinit
        // property.
        clItem.setOnClickListener {
            mOnClick.invoke(item)
        }
        // The bottom divider is shown only on the first row; every other position hides it.
        holder.setVisible(R.id.bottom_line, holder.absoluteAdapterPosition == 0)
    }

    fun withOnItemClick(onItemClick: (RandNew) -> Unit): BrandNewsAdapter {
        this.mOnClick = onItemClick
        return this
    }
}
