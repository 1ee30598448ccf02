/*
 * Binds news entries to item_news_list rows: a picture, the post type, the title and a reformatted
 * publish date. The caller hands the list in through setDataList and a tap handler through
 * setOnItemClick. Each bound row reads the current item from dataList. Its click listener reads
 * onItemClick only when tapped, so a handler set after binding still fires.
 */
package com.drasavel.sport.main.newnews.v1.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.drasavel.sport.R
import com.drasavel.sport.databinding.ItemNewsListBinding
import com.drasavel.sport.utils.ImgLoadUtil
import org.hl.libary.utils.DateTimeUtil

class NewsListAdapter : RecyclerView.Adapter<NewsListAdapter.NewsViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setDataList runs.
     */
    private var dataList: List<NewsDataModel> = mutableListOf()
    private var onItemClick: ((NewsDataModel) -> Unit)? = null

    /**
     * Shows the given list itself, so rows added to it later show after notifyDataSetChanged.
     */
    fun setDataList(list: List<NewsDataModel>) {
        dataList = list
    }

    /**
     * Returns the adapter itself so the call can be chained right after construction.
     */
    fun setOnItemClick(onItemClick: (NewsDataModel) -> Unit): NewsListAdapter {
        this.onItemClick = onItemClick
        return this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        return NewsViewHolder(ItemNewsListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val item = dataList[position]
        // publishDate "yyyy-MM-dd HH:mm:ss" shows as "MMM dd, yyyy".
        val date = DateTimeUtil.parseDate(item.publishDate, "yyyy-MM-dd HH:mm:ss")
        ImgLoadUtil.loadImage(holder.itemView.context, holder.binding.ivNews, R.drawable.image_error_bg, item.titleUrl, 10)
        holder.binding.tvType.text = item.postTypeStr
        holder.binding.tvTitle.text = item.title
        // date is whatever parseDate gave for publishDate, and formatDateTime turns it into the
        // display pattern.
        holder.binding.tvDate.text = DateTimeUtil.formatDateTime(date, "MMM dd, yyyy")
        // The listener captures this position's item, and a recycled holder gets a new listener on
        // every bind, so a tap reports the item now shown.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    override fun getItemCount(): Int = dataList.size

    class NewsViewHolder(val binding: ItemNewsListBinding) : RecyclerView.ViewHolder(binding.root)
}
