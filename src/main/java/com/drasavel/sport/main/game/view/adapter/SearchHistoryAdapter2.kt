/*
 * Shows search history strings in item_search_history rows, reusing rows through a holder kept in
 * each view's tag, and offers a filter to widgets that ask for one. The filter ignores the typed
 * constraint and always reports the whole history, so filtering only triggers a refresh with the
 * list unchanged.
 */
package com.drasavel.sport.main.game.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.drasavel.sport.R

class SearchHistoryAdapter2: BaseAdapter(), Filterable {
    /**
     * Assigning a new list does not notify by itself; the view updates only after
     * notifyDataSetChanged or a filter pass.
     */
    var history: List<String> = ArrayList()
    override fun getItem(position: Int): String {
        return  history[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they do not follow a string when history changes.
        return position.toLong()
    }

    override fun getCount(): Int {
        return history.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView


        // Only freshly inflated rows get a holder; reused rows keep the one already in their tag.
        if (view==null){
            view = View.inflate(parent?.context,R.layout.item_search_history,null)
            val tx=view.findViewById<TextView>(R.id.tv_content)
            val holder=HistoryViewHolder(tx)
            view.tag=holder


        }

        val tag=view.tag
        // A tag that is not a HistoryViewHolder leaves holder null, and the row's text is not
        // updated.
        val holder= if(tag is HistoryViewHolder){
            tag
        }else null


        holder?.textView?.setText(history[position])



        return view

    }

    override fun getFilter(): Filter {
        return object :Filter(){
            override fun performFiltering(constraint: CharSequence?): FilterResults {

                var filterResults=FilterResults()
                filterResults.values=history
                filterResults.count=history.size
                return filterResults

            }

            override fun publishResults(cons: CharSequence?, res: FilterResults?) {

                notifyDataSetChanged()


            }


        }
    }



    inner class HistoryViewHolder(tv: TextView) {
        val textView=tv
    }


}
