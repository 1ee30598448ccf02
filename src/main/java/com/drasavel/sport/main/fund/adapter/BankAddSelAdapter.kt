/*
 * Binds each bank's name, taken from getBankName(), into one item_bank_add_sel row. Rows follow
 * the order of the list the adapter is given.
 */
package com.drasavel.sport.main.fund.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.response.Bank
import com.drasavel.sport.R

/**
 * The banks a new card can belong to.
 */
class BankAddSelAdapter(list: MutableList<Bank>?) :
    BaseQuickAdapter<Bank, BaseViewHolder>(R.layout.item_bank_add_sel, list) {

    override fun convert(holder: BaseViewHolder, item: Bank) {
        holder.setText(R.id.tv_bank_name, item.getBankName())
    }
}
