/*
 * Binds fund records to item_record_deposit rows. Numeric codes become labels, and the amount is
 * coloured by its sign.
 */
package com.drasavel.sport.main.user.view.table

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasavel.sport.R
import com.tortador.sdklib.net.response.DepositRecordBean
import org.hl.libary.utils.StringUtils

/**
 * Fund records: the kind of bill, its amount and its status.
 */
class DepositListAdapter(list: MutableList<DepositRecordBean>) :
    BaseQuickAdapter<DepositRecordBean, BaseViewHolder>(R.layout.item_record_deposit, list) {

    override fun convert(holder: BaseViewHolder, item: DepositRecordBean) {
        // Any billType outside 0 to 2 shows as Game; 5 gives "Game".
        val type = when (item.billType) {
            0 -> "Deposit"
            1 -> "Withdraw"
            2 -> "Promotion"
            else -> "Game"
        }
        // Status 3 or any other value falls to Waiting.
        val status = when (item.status) {
            0 -> "Completed"
            1 -> "Failed"
            2 -> "Pending"
            else -> "Waiting"
        }
        holder.setText(R.id.tv_type, type)
        holder.setText(R.id.tv_order_id, item.businessId)
        holder.setText(R.id.tv_amount, StringUtils.dealMoneyThousand(item.amount) + "₱")
        // The test is on the raw amount string: any "-", as in "-120.50", picks the first colour,
        // and every other amount gets the second.
        holder.setTextColor(R.id.tv_amount, Color.parseColor(if (item.amount.contains("-")) "#E40011" else "#03CA02"))
        holder.setText(R.id.tv_status, status)
    }
}
