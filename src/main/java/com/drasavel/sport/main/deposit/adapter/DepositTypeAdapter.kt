/*
 * A RecyclerView adapter that draws each CtModel from its selected flag.
 */
package com.drasavel.sport.main.deposit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasavel.sport.R
import com.drasavel.sport.main.withdrawal.model.CtModel

/**
 * Horizontal list of deposit or withdrawal methods; the selected one shows its selected icon.
 */
class DepositTypeAdapter(list: MutableList<CtModel>) :
    BaseQuickAdapter<CtModel, BaseViewHolder>(R.layout.item_deposit_type, list) {

    override fun convert(holder: BaseViewHolder, item: CtModel) {
        // To change a selection, update selected on the models and notify the adapter, because
        // convert only redraws from the flag.
        holder.setImageResource(R.id.iv_icon, if (item.selected) item.selIcon else item.normalIcon)
        holder.setText(R.id.tv_name, item.name)
        holder.itemView.isSelected = item.selected
    }
}
