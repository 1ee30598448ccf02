/*
 * Shows at most two home news items under a title row, filled from the home view model's news
 * LiveData. createView inflates the binding and wires the title click, and it must run before any
 * result arrives, because the observer set in bindViewModel writes to binding. On each SUCCESS the
 * shared newsList is emptied and refilled in place, and the adapter built on that same list is
 * notified. Empty data or ERROR hides both the title and the list, and other statuses leave the
 * view unchanged. Clicking an item or the title opens the second home tab through EntryUtil.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tortador.sdklib.net.bgresponse.HomeNewsData
import com.tortador.sdklib.net.bgresponse.HomeNewsRsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewHomeNewsBinding
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.main.news.adapter.HomeNewsListAdapter
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil

/**
 * Home news UI controller / 홈 뉴스 UI 컨트롤러
 */
class HomeNewsViewController(lifecycleOwner: LifecycleOwner?) : BaseController() {
    /**
     * This is the same list instance handed to HomeNewsListAdapter in bindViewModel. onNewsResult
     * clears and refills it instead of replacing it, so the adapter keeps reading the current
     * items.
     */
    var newsList: MutableList<HomeNewsData>? = ArrayList()
    private lateinit var binding: ViewHomeNewsBinding

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    private fun onNewsResult(newsListAdapter: HomeNewsListAdapter, data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                // A null payload returns here and leaves the current visibility as it was.
                val newsRsp = data.data as HomeNewsRsp? ?: return
                if (newsRsp.data != null && newsRsp.data.size > 0) {
                    binding.layoutNewsTitle.visibility = View.VISIBLE
                    binding.rvNews.visibility = View.VISIBLE
                    newsList!!.clear()

                    // show at most the first two news items
                    if (newsRsp.data.size >= 2) {
                        // For example, with five items subList(0, 2) keeps items 0 and 1. Exactly
                        // two items also take this branch and are all kept.
                        val subList = newsRsp.data.subList(0, 2)
                        newsList!!.addAll(subList)
                    } else {
                        newsList!!.addAll(newsRsp.data)
                    }
                    // The adapter is set again and its click listener re-registered on every
                    // successful non-empty result.
                    binding.rvNews.adapter = newsListAdapter

                    newsListAdapter.setOnItemClickListener { adapter, view, position ->
                        onItemClick(adapter, view, position)
                    }
                    newsListAdapter.notifyDataSetChanged()
                } else {
                    binding.layoutNewsTitle.visibility = View.GONE
                    binding.rvNews.visibility = View.GONE
                }
            }
            Status.ERROR -> {
                binding.layoutNewsTitle.visibility = View.GONE
                binding.rvNews.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * The adapter and position are ignored, so every item leads to the same tab.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        EntryUtil.openHomeTab2()
    }

    private fun onViewClick(view: View) {
        EntryUtil.openHomeTab2()
    }

    override fun bindViewModel(viewModel: BaseViewModel?) {
        val homeViewModel = viewModel as BgoHomeViewModel
        // One adapter is created for each bindViewModel call and captured by the observer lambda,
        // so every later result reuses it.
        val newsListAdapter = HomeNewsListAdapter(newsList)
        homeViewModel.homeNews.observe(lifecycleOwner) { data ->
            onNewsResult(newsListAdapter, data)
        }
    }

    override fun createView(context: Context): View {
        this.context = context
        this.binding = ViewHomeNewsBinding.inflate(LayoutInflater.from(context))
        this.binding.layoutNewsTitle.setOnClickListener { onViewClick(it) }
        return binding.root
    }

    override fun onPause() {}

    override fun onVisibilityChanged(visible: Boolean) {
        TODO("Not yet implemented")
    }
}
