/*
 * Binds each winner record to a row showing the user's avatar, a display name, the payout time
 * without its year, and a congratulation sentence in which the currency amount is drawn in blue.
 * Taps on the row hand the record to a callback. Callers set the callbacks after construction
 * through the chaining `with…` methods, which return the adapter itself.
 */
package com.drasavel.sport.main.game.view.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.net.response.Data
import com.drasavel.sport.R
import com.drasavel.sport.utils.ImgLoadUtil
import org.hl.libary.utils.DateTimeUtil
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.Utils

class SlotWinnerListAdapter : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.item_winner_slot) {
    /**
     * Set by withOnItemClick. It must be assigned before any row is tapped, because reading an
     * unassigned lateinit property throws.
     */
    lateinit var mOnClick: (Data) -> Unit

    lateinit var mOnClickAll: (Int) -> Unit

    override fun convert(holder: BaseViewHolder, item: Data) {
        val clWinner = holder.getView<ConstraintLayout>(R.id.cl_winner)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvComment = holder.getView<TextView>(R.id.tv_comment)
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        // payoutTime must match month/day/year with 24-hour time. The reformatted text keeps the
        // month, day and time and drops the year.
        val date = DateTimeUtil.parseDate(item.payoutTime, "MM/dd/yyyy HH:mm:ss")
        val formatDate = DateTimeUtil.formatDateTime(date, "MM/dd HH:mm:ss")
        val color = ContextCompat.getColor(context, R.color.blue_3d80fc)
        val commentStr = SpannableStringBuilder().append("Congratulation to me! I win ")
        val colorSpan = ForegroundColorSpan(color)
        // The span starts right after the fixed opening, which is 28 characters long, so only the
        // currency sign and the amount are coloured.
        val start = commentStr.length
        commentStr.append("${context.getString(R.string.peso)}${StringUtils.dealMoneyThousandNoZero(item.payoutAmount.toString())}")
        // SPAN_INCLUSIVE_EXCLUSIVE does not extend the colour over text appended at the span's
        // end, so the game name added next stays in the default colour.
        commentStr.setSpan(colorSpan, start, commentStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val finalCommentStr = commentStr.append(" in ${item.gameName}")
        // A null or empty nickname falls back to the login name.
        val userName = if (item.nickName.isNullOrEmpty()){
            item.loginName
        }else{
            item.nickName
        }
        TypefaceUtil.setContentTypeface(context,holder.getView<TextView>(R.id.tv_name))
        TypefaceUtil.setContentTypeface(context,holder.getView<TextView>(R.id.tv_date))
        ImgLoadUtil.loadImage(context, holder.getView<ImageView>(R.id.iv_user_head), 0, item.headShot)
        tvName.text = Utils.dealUserName(userName)
        tvComment.text = finalCommentStr
        tvDate.text = formatDate
        clWinner.setOnClickListener {
            mOnClick.invoke(item)
        }
    }

    fun withOnItemClick(onItemClick: (Data) -> Unit): SlotWinnerListAdapter {
        this.mOnClick = onItemClick
        return this
    }

    fun withOnClickAll(rightClickCallback: (Int) -> Unit): SlotWinnerListAdapter {
        mOnClickAll = rightClickCallback
        return this
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
