/*
 * Shows a list of news records that the user can switch between by post type using tabs. Site info
 * arrives either once from a LiveEventBus event or from the view model's siteInfo result. In both
 * cases its NEWS_JSON and the first host are passed to loadNewsRecords. The newsRecords result
 * fills per-type lists, and the adapter switches between them when a tab is picked or a category
 * event arrives. initView must run before observeData, because the observers use the adapter and
 * tabs that initView assigns.
 */
package com.drasavel.sport.main.newnews.v2.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.nukc.stateview.StateView
import com.google.android.material.tabs.TabLayout
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.databinding.FragmentNewNewsv2Binding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.main.newnews.v1.adapter.NewsListAdapter
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import java.util.Locale

class NewsFragmentv2 :BaseFragment(R.layout.fragment_new_newsv2){

    lateinit var adapter : NewsListAdapter

    lateinit var mJson :String
    /**
     * Set on the first bus event so that any later site info event on that key is ignored for the
     * life of this fragment instance. The viewModel.siteInfo path never reads it.
     */
    private var siteInfoHandled = false

    private val binding by viewBinding(FragmentNewNewsv2Binding::bind)

    /**
     * Created on first access with the factory from Injection and scoped to this fragment through
     * ViewModelProvider(this).
     */
    private val viewModel:BgoHomeViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideBgoHomeViewModel() })
            .get(BgoHomeViewModel::class.java)
    }


    lateinit var allTab : TabLayout.Tab
    lateinit var winnerStoryTab : TabLayout.Tab
    lateinit var bingoplusNewsTab : TabLayout.Tab
    lateinit var brandStoryTab : TabLayout.Tab
    lateinit var mediaCoverageTab : TabLayout.Tab

    /**
     * Filled by the newsRecords success branch. allNews keeps only records whose postTypeStr is
     * "Winner story" or "Bingoplus News", so it holds the same records as the two matching lists
     * combined.
     */
    private val allNews = mutableListOf<NewsDataModel>()
    private val winnerStoryNews = mutableListOf<NewsDataModel>()
    private val bingoplusNews = mutableListOf<NewsDataModel>()
    private val brandStoryNews = mutableListOf<NewsDataModel>()
    private val mediaCoverageNews = mutableListOf<NewsDataModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
    }

    fun observeData() {

        // receive the site info once and load news records from its NEWS_JSON
        LiveEventBus.get(Constant.siteInfoV2Key, SiteInfoV2Rsp::class.java)
            .observe(viewLifecycleOwner){ siteInfoData ->
                if (!siteInfoHandled) {
                    siteInfoHandled = true
                    mJson = siteInfoData.NEWS_JSON
                    viewModel.loadNewsRecords(BaseEnv.getHostList()[0], siteInfoData.NEWS_JSON)
                }

            }

        // A category such as "Winner story" selects winnerStoryTab by its exact text and then
        // filters with "winner story". A category that selectTab does not know still filters if
        // its lowercase form matches a filterNews case.
        LiveEventBus.get(Constant.newCategoryKey, String::class.java)
            .observe(viewLifecycleOwner){ category ->

                //select the tab matching the received category
                selectTab(category)

                //filter news
                filterNews(category.lowercase(Locale.getDefault()))
            }

        viewModel.newsRecords.observe(viewLifecycleOwner){

            when(it.status){

                Status.LOADING -> LoadingManage.showLoading(hostContext())

                Status.SUCCESS -> {

                    // cleanup allNews before filtering and adding filtered news
                    allNews.clear()
                    bingoplusNews.clear()
                    winnerStoryNews.clear()
                    binding.stateView.showContent()


                    // A null payload returns here, after the lists are cleared and the content is
                    // shown but before the loading indicator is hidden.
                    val list = it.data ?: return@observe

                    setLoadingVisible(false)

                    list.forEach {

                        // Filtering News based on PostTypeStr
                        when (it.postTypeStr) {
                            "Winner story" -> winnerStoryNews.add(it)
                            "Bingoplus News" -> bingoplusNews.add(it)
                        }

                        // postTypeStr is compared case-sensitively, so a record typed "winner
                        // story" lands in no list.
                        if (it.postTypeStr == "Winner story" || it.postTypeStr == "Bingoplus News"){
                            allNews.add(it)
                        }

                        adapter.setDataList(allNews)
                        adapter.notifyDataSetChanged()
                    }

                    // The listener is set again on each success. It maps a tab to its list by
                    // lowercasing the tab text, so "Winner Story" becomes "winner story" and "All"
                    // becomes "all".
                    binding.tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {

                            filterNews(tab?.text.toString().lowercase(Locale.getDefault()))

                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {

                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {

                        }
                    })

                }
                /**
                 * Error occurred while calling API
                 */
                Status.ERROR -> {

                    setLoadingVisible(false)

                    binding.stateView.showRetry()
                    // Retry calls loadSiteInfo rather than loadNewsRecords. A fresh site info
                    // result then drives the news load through the siteInfo observer below.
                    binding.stateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                        override fun onRetryClick() {
                            setLoadingVisible(true)
                            viewModel.loadSiteInfo()
                        }
                    })
                }
                else -> {}
            }
        }

        // This is the second way to start the news load, fed by loadSiteInfo calls such as the
        // retry handlers. Unlike the bus observer, it reloads news on every success.
        viewModel.siteInfo.observe(viewLifecycleOwner){

            when(it.status){

                Status.LOADING -> LoadingManage.showLoading(hostContext())

                Status.SUCCESS -> {
                    setLoadingVisible(false)

                    val siteInfoRsp = it.data ?: return@observe

                    // Keeps the NEWS_JSON that was last passed to loadNewsRecords.
                    mJson = siteInfoRsp.NEWS_JSON

                    viewModel.loadNewsRecords(BaseEnv.getHostList()[0], siteInfoRsp.NEWS_JSON)
                }
                /**
                 * Error occurred while calling API
                 */
                Status.ERROR -> {

                    setLoadingVisible(false)
                    TopToast(requireContext()).show(it.message)
                    binding.stateView.showRetry()

                    binding.stateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                        override fun onRetryClick() {
                            setLoadingVisible(true)
                            viewModel.loadSiteInfo()
                        }
                    })
                }
                else -> {}
            }
        }
    }

    /**
     * Expects a lowercase type. An unknown value leaves the adapter's list unchanged, though the
     * redraw below still runs.
     */
    fun filterNews(type : String) {
        // Filtering News based on PostTypeStr for each of our tabs
        when(type) {
            "all" -> {
                adapter.setDataList(allNews)
            }
            "bingoplus news" -> {
                adapter.setDataList(bingoplusNews)
            }

            "winner story" -> {
                adapter.setDataList(winnerStoryNews)
            }

            "brand story" -> {
                adapter.setDataList(brandStoryNews)
            }

            "media coverage" -> {
                adapter.setDataList(mediaCoverageNews)
            }

        }

        adapter.notifyDataSetChanged()
    }

    fun initView() {
        // initiate tablayout


        allTab = binding.tabLayout.newTab().setText("All")
        winnerStoryTab = binding.tabLayout.newTab().setText("Winner Story")
        bingoplusNewsTab = binding.tabLayout.newTab().setText("Bingoplus News")



        // add tabs to the tablayout
        binding.tabLayout.addTab(allTab)
        binding.tabLayout.addTab(winnerStoryTab)
        binding.tabLayout.addTab(bingoplusNewsTab)

        // set tab gravity
        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)


        // apply the custom typeface to every tab's text view
        for (i in 0 until binding.tabLayout.tabCount) {
            // Assumes the TabLayout's first child is the LinearLayout holding one view per tab,
            // and that each tab view has its text at child index 1. Any other view structure makes
            // these casts fail.
            val vg = binding.tabLayout.getChildAt(0) as LinearLayout
            val vgTab = vg.getChildAt(i) as LinearLayout
            val tabTextView = vgTab.getChildAt(1) as TextView
            TypefaceUtil.setContentTypeface(context,tabTextView)
        }

        // Draws the separator resource between neighbouring tabs, but not before the first tab or
        // after the last.
        val tabs = binding.tabLayout.getChildAt(0)
        if (tabs is LinearLayout) {
            tabs.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val drawable = GradientDrawable()
            drawable.setColor(Color.parseColor("#CCCCCC"))// hexadecimal color
            drawable.setSize(1, 10)
            tabs.dividerPadding = 10
            tabs.dividerDrawable = resources.getDrawable(R.drawable.custom_tab_separator)
        }

        // Tapping an item opens the details page with the record's id appended to the query. For
        // example, id 42 ends the path with "&id=42".
        adapter = NewsListAdapter().setOnItemClick {
            EntryUtil.openPage("detailsPage?os=0&isShowAppTitle=true&id="+it.id,"Details")

        }
        // The layout manager is vertical and not reversed, so records appear in list order from
        // top to bottom.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter



    }

    /**
     * Matches the exact text sent by the category event, case included; any other value leaves the
     * selection alone. When the selection changes and a success has already registered the tab
     * listener, that listener filters the list as well.
     */
    fun selectTab(type: String) {
        when(type){

            "All" -> binding.tabLayout.selectTab(allTab)

            "Winner story" -> binding.tabLayout.selectTab(winnerStoryTab)

            "Bingoplus News" -> binding.tabLayout.selectTab(bingoplusNewsTab)

        }

    }
}
