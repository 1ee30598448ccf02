/*
 * Binds each linked account to a row whose icon and account text both depend on the type given at
 * construction, so every row of one adapter has the same kind.
 */
package com.drasavel.sport.main.withdrawal.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.bgresponse.GcashAndBankAccount
import com.drasavel.sport.R
import org.hl.libary.utils.StringUtils

/**
 * The player's linked accounts; type 1 lists bank cards, 0 GCash accounts (shown masked).
 */
class SelectBankOrGcashListAdapter(list: MutableList<GcashAndBankAccount>, private val type: Int) :
    BaseQuickAdapter<GcashAndBankAccount, BaseViewHolder>(R.layout.item_select_bank_or_gcash, list) {

    override fun convert(holder: BaseViewHolder, item: GcashAndBankAccount) {
        holder.setImageResource(
            R.id.iv_icon,
            if (type == 1) R.mipmap.icon_withdraw_bank_sel else R.mipmap.icon_withdraw_gcash_sel
        )
        // Only type 1 shows the number as stored; any other type, not just 0, goes through
        // StringUtils.dealGcashAccount.
        holder.setText(R.id.tv_account, if (type == 1) item.accountNo else StringUtils.dealGcashAccount(item.accountNo))
    }
}
