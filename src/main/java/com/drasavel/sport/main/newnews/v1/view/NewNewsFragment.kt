/*
 * Shows a paged news list in a vertical RecyclerView with pull-to-refresh and load-more. Every
 * response from the view model's newsLiveData goes through handleResponse, which drives the
 * loading dialog, ends the refresh animation and merges items into newsList before notifying the
 * adapter. Refresh resets the view model's page and then loads, while load-more only loads, so the
 * next page is appended.
 */
package com.drasavel.sport.main.newnews.v1.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.databinding.FragmentNewNewsBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.newnews.v1.adapter.NewsListAdapter
import com.drasavel.sport.main.newnews.viewmodel.NewsPageViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout

class NewNewsFragment : BaseFragment(R.layout.fragment_new_news) {

    /**
     * handleResponse edits this list in place and then calls notifyDataSetChanged on the adapter
     * that received it.
     */
    private var newsList = mutableListOf<NewsDataModel>()

    /**
     * Assigned in setupViews. LiveData delivers to the observer only once the view lifecycle is
     * started, which is after onViewCreated has run setupViews.
     */
    lateinit var adapter: NewsListAdapter

    private val binding: FragmentNewNewsBinding by viewBinding(FragmentNewNewsBinding::bind)

    /**
     * Built on first access and scoped to this fragment, through a factory that asks Injection for
     * the instance.
     */
    private val viewModel: NewsPageViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideNewsPageViewModel() }).get(NewsPageViewModel::class.java)
    }

    fun initObserver() {
        viewModel.newsLiveData.observe(viewLifecycleOwner) { handleResponse(it) }
    }

    private fun handleResponse(response: ResponseData<*>) {
        when (response.status) {
            Status.LOADING -> LoadingManage.showLoading(hostActivity())
            Status.SUCCESS -> {
                LoadingManage.dismissLoading()
                // The payload is cast to an array of news items, and a null payload is not
                // expected here.
                val data = response.data as Array<NewsDataModel>?
                binding.refreshLayout.finishRefresh()
                if (data!!.isNotEmpty()) {
                    // A first page (the page counter is 2 once it came) replaces the list; later
                    // pages are appended. An empty result leaves the list and the adapter untouched.
                    if (viewModel.page == 2) newsList.clear()
                    newsList.addAll(data)
                    // Tapping a news item opens its detail page
                    adapter.setOnItemClick { item ->
                        EntryUtil.openPage("detailsPage?os=0&isShowAppTitle=true&id=" + item.id, "Details")
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            Status.ERROR -> {
                // The error path hides the loader and ends the refresh too, just as the success path
                // does.
                LoadingManage.dismissLoading()
                // The response message is shown as a top toast.
                TopToast(context).show(response.message)
                binding.refreshLayout.finishRefresh()
            }
            else -> {
            }
        }
    }

    fun setupViews() {
        adapter = NewsListAdapter()
        adapter.setDataList(newsList)
        binding.recyclerView.layoutManager = LinearLayoutManager(
            requireActivity(),
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.recyclerView.adapter = adapter

        viewModel.loadNews()
        binding.refreshLayout.setOnRefreshListener { refreshData(it) }
        binding.refreshLayout.setOnLoadMoreListener { loadMoreData(it) }
    }

    /**
     * The page is reset before loading, so the request fetches the first page again and its
     * arrival is handled as a replacement.
     */
    private fun refreshData(layout: RefreshLayout) {
        viewModel.resetPage()
        viewModel.loadNews()
    }

    /**
     * No reset here, so the view model's current page counter decides which page comes next.
     */
    private fun loadMoreData(layout: RefreshLayout) {
        viewModel.loadNews()
    }


    /**
     * The observer is registered before setupViews triggers the first loadNews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
        setupViews()
    }
}
