/*
 * Lays out news records as a horizontal timeline whose cards alternate sides. Odd positions fill
 * the top card and even positions fill the bottom card, hiding the other half. The first and last
 * positions also change the header, the connector lines and a trailing margin, and taps on an item
 * go to the callback set by withOnItemClick.
 */
package com.drasavel.sport.main.home.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.drasavel.sport.R
import com.drasavel.sport.utils.ImgLoadUtil
import org.hl.libary.utils.DateTimeUtil

class MilestoneAdapter :
    BaseQuickAdapter<NewsDataModel, BaseViewHolder>(R.layout.adapter_milestone) {
    lateinit var mOnClick: (NewsDataModel) -> Unit

    override fun convert(holder: BaseViewHolder, item: NewsDataModel) {
        // Binding only ever hides views and never makes them visible again, so holders are kept
        // out of recycling; otherwise a reused view could keep the wrong half hidden.
        holder.setIsRecyclable(false)
        val tvHeader = holder.getView<AppCompatTextView>(R.id.tv_header)
        val ivTopMilestone = holder.getView<AppCompatImageView>(R.id.iv_top_milestone)
        val cTopMilestone = holder.getView<CardView>(R.id.c_top_milestone)
        val tvTopHeadline = holder.getView<AppCompatTextView>(R.id.tv_top_headline)
        val tvTopDate = holder.getView<AppCompatTextView>(R.id.tv_top_date)
        val ivBottomMilestone = holder.getView<AppCompatImageView>(R.id.iv_bottom_milestone)
        val cBottomMilestone = holder.getView<CardView>(R.id.c_bottom_milestone)
        val tvBottomHeadline = holder.getView<AppCompatTextView>(R.id.tv_bottom_headline)
        val tvBottomDate = holder.getView<AppCompatTextView>(R.id.tv_bottom_date)
        val clItem = holder.getView<ConstraintLayout>(R.id.cl_item)
        val convertDate = DateTimeUtil.parseDate(item.publishDate, "yyyy-MM-dd HH:mm:ss")
        val date = DateTimeUtil.formatDateTime(convertDate, "MM.yyyy")
        // For example, position 0 shows the bottom card and hides the top line, while position 1
        // shows the top card and hides the bottom line.
        if (holder.absoluteAdapterPosition % 2 != 0) {
            cBottomMilestone.visibility = View.GONE
            ivBottomMilestone.visibility = View.GONE
            tvBottomHeadline.visibility = View.GONE
            tvBottomDate.visibility = View.GONE
            holder.setVisible(R.id.bottom_line, false)
            ImgLoadUtil.loadImage(context, ivTopMilestone, R.drawable.image_error_bg, item.titleUrl)
            tvTopHeadline.text = item.title
            // Raising the headline keeps it drawn above the sibling views it overlaps.
            tvTopHeadline.bringToFront()
            tvTopDate.text = date
        } else {
            cTopMilestone.visibility = View.GONE
            ivTopMilestone.visibility = View.GONE
            tvTopHeadline.visibility = View.GONE
            tvTopDate.visibility = View.GONE
            holder.setVisible(R.id.top_line, false)
            ImgLoadUtil.loadImage(context, ivBottomMilestone, R.drawable.image_error_bg, item.titleUrl)
            tvBottomHeadline.text = item.title
            tvBottomHeadline.bringToFront()
            tvBottomDate.text = date
        }
        // Only the last item gets new LinearLayout params, with wrap-content size and a 20-pixel
        // right margin. These replace whatever params the item had.
        if (holder.absoluteAdapterPosition == data.size - 1) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, 0, 20, 0)
            clItem.layoutParams = layoutParams
        }
        clItem.setOnClickListener {
            mOnClick.invoke(item)
        }
        // The header is dimmed and shown only on the first item. With three items, item 0 has no
        // left line, item 2 has no right line, and item 1 has both.
        tvHeader.alpha = 0.4f
        holder.setVisible(R.id.tv_header, holder.absoluteAdapterPosition == 0)
        holder.setVisible(R.id.view_right_line, holder.absoluteAdapterPosition != data.size - 1)
        holder.setVisible(R.id.view_left_line, holder.absoluteAdapterPosition != 0)
    }

    fun withOnItemClick(onItemClick: (NewsDataModel) -> Unit): MilestoneAdapter {
        this.mOnClick = onItemClick
        return this
    }

}
