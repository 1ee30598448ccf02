/*
 * Binds each game record to a row of name, platform and bet time, and shows the win or loss amount
 * with a peso sign after it, formatted by StringUtils.dealMoneyThousand and coloured by its sign.
 */
package com.drasavel.sport.main.user.view.table

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasavel.sport.R
import com.tortador.sdklib.net.response.RecordGameBean
import org.hl.libary.utils.StringUtils

/**
 * Game records: game, platform, bet time and the win or loss.
 */
class RecordGameListAdapter(list: MutableList<RecordGameBean>) :
    BaseQuickAdapter<RecordGameBean, BaseViewHolder>(R.layout.item_record_game, list) {

    override fun convert(holder: BaseViewHolder, item: RecordGameBean) {
        // A null amount is taken as "0", so the row shows zero in the win colour and does not
        // leave the text empty.
        val winOrLose = item.winOrLose ?: "0"
        holder.setText(R.id.tv_game_name, item.gameName)
        holder.setText(R.id.tv_platform, item.platform)
        holder.setText(R.id.tv_bet_time, item.betTime)
        holder.setText(R.id.tv_win_value, StringUtils.dealMoneyThousand(winOrLose) + "₱")
        // The sign is read from the raw string: only a leading "-" gives the loss colour, and "0"
        // shows in the win colour.
        holder.setTextColor(R.id.tv_win_value, Color.parseColor(if (winOrLose.startsWith("-")) "#E40011" else "#03CA02"))
    }
}
