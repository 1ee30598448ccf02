/*
 * A BaseAdapter for an AdapterView picker, where each cell shows a method's icon and name taken
 * from its CtModel.
 */
package com.drasavel.sport.main.deposit.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.drasavel.sport.R
import com.drasavel.sport.main.withdrawal.model.CtModel

/**
 * Grid form of DepositTypeAdapter, for the pay types of the online-payment picker.
 */
class Deposit2TypeAdapter(private val context: Context, private val list: MutableList<CtModel>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): CtModel = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are reused, so every field below is set on each call to clear the
        // previous item's state.
        val view = convertView ?: View.inflate(context, R.layout.item_deposit_type, null)
        val item = list[position]
        // selected picks selIcon over normalIcon, and isSelected lets the cell's drawables follow
        // the same state.
        view.findViewById<ImageView>(R.id.iv_icon).setImageResource(if (item.selected) item.selIcon else item.normalIcon)
        view.findViewById<TextView>(R.id.tv_name).text = item.name
        view.isSelected = item.selected
        return view
    }
}
