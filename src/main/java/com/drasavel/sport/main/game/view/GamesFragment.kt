/*
 * Shows a searchable, filterable grid of games under a banner carousel, with pull-to-refresh and
 * paging. The search text and the selected platform filters are merged into one shared
 * GameCondition. updateSearchTags redraws the tag row from that state. When the keyword or
 * platform ids change, it scrolls to the top and triggers an auto refresh, which calls the view
 * model. The view model's LiveData and CustomManager's banner and filter LiveData feed results
 * back through the observers. Search history is cached per login name, and the filter and history
 * popups edit the same gameFilters objects the tag row reads.
 */
package com.drasavel.sport.main.game.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayout
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.ivi.cache.CacheManager
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.FilterRsp
import com.tortador.sdklib.net.response.GameBannerData
import com.tortador.sdklib.net.response.GameDataRsp
import com.tortador.sdklib.utils.getColor
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.databinding.FragmentLiveChatBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.extension.hide
import com.drasavel.sport.main.game.model.GameCondition
import com.drasavel.sport.main.home.adapter.HomeBannerAdapter
import com.drasavel.sport.main.game.view.adapter.GameListAdapter
import com.drasavel.sport.main.game.view.adapter.SearchHistoryAdapter
import com.drasavel.sport.main.game.view.adapter.SearchHistoryAdapter2
import com.drasavel.sport.main.game.viewmodel.GamesViewModel
import com.drasavel.sport.main.user.model.GameFiter
import com.drasavel.sport.main.user.view.table.GameFilterAdapter
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.widget.TagView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.SelectorFactory
import org.hl.libary.utils.SoftKeyboardUtils
import org.hl.libary.utils.ext.Active
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.or
import org.hl.libary.utils.ext.show
import org.hl.libary.utils.ext.visibleOrGone

class GamesFragment: BaseVisibilityFragment(R.layout.fragment_live_chat) {


    private val binding by viewBinding(FragmentLiveChatBinding::bind)
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideGamesViewModel() })[GamesViewModel::class.java]
    }

    /**
     * A grid of three columns per row for the game list.
     */
    private val gameGridLayoutManager by lazy { GridLayoutManager(hostActivity(), 3) }
    private val bannerAdapter = HomeBannerAdapter()
    private val gamesAdapter = GameListAdapter(0)
    /**
     * The single mutable query state. It is changed by updateSearchTags (keyword, platform ids,
     * page reset), by refresh and load-more (pageNo), and rolled back on a page error.
     */
    private var gameCondition = GameCondition()

    /**
     * 搜索内容
     */
    var searchText = ""
        set(value) {
            // Only a non-empty value redraws the tags, so code that clears the text (onTagClick)
            // must call updateSearchTags itself.
            field = value
            if (value.isNotNullOrEmpty()) {
                updateSearchTags()
            }
        }


    /**
     * Once filters load, index 0 is always the synthetic "All Game" entry. Before that the list is
     * empty.
     */
    var gameFilters: List<GameFiter> = ArrayList()
    private val keywordList = ArrayList<String>()
    var gameFilterAdapter: GameFilterAdapter? = null
    var searchHistoryAdapter: SearchHistoryAdapter? = null
    var searchHistoryAdapter2: SearchHistoryAdapter2? = null


    /**
     * 标签点击事件，用于删除标签
     */
    private fun onTagClick(view: View?) {
        // The delete icon's parent is expected to be the TagView; clicks from anywhere else are
        // ignored.
        val tagView = view?.parent as? TagView ?: return
        val tag = tagView.tvLeft.text.toString()
        if (tagView.platform){
            // Platform tags are matched back to filters by display name, so every filter with that
            // name is deselected. All Game is not reselected here; showFilterPopup does that when
            // the popup next opens.
            gameFilters.forEach {filter ->
                if (filter.platformName == tag) {
                    filter.isSelected = false
                }
            }
        }else{
            // Clearing the field as well keeps the input and the tag row consistent, since the
            // setter alone does not redraw on empty.
            searchText = ""
            binding.etSearch.text?.clear()
        }
        updateSearchTags()
    }

    private fun scrollListToTop(){
        // autoRefresh fires the refresh listener, which resets pageNo to 1 and queries again, so
        // the reset list starts from the top.
        binding.rvGames.layoutManager?.scrollToPosition(0 )
        binding.refreshLayout.autoRefresh()
    }




    //region 处理搜索中的方法
    private fun saveSearchHistory(text: String) {
        val history = loadSearchHistory()
        history.add(0, text)
        // Newest first, blanks dropped, duplicates keep their first (newest) position, at most
        // five. Example: [a,b,c,d,e] plus a search for "c" becomes [c,a,b,c,d,e], then
        // [c,a,b,d,e].
        val resultHistory = history.filter { it.isNotNullOrEmpty() }.distinct().take(5).toMutableList()
        // The popup adapter exists only after showSearchHistoryPopup has run, so the safe call
        // skips it otherwise.
        searchHistoryAdapter?.setList(resultHistory)
        // The key includes the login name, so each account keeps its own history.
        // loadSearchHistory reads the same key and splits on the same separator.
        val key = "cache_search_history_${CustomManager.loginName}"
        CacheManager.get(CacheManager.getApplication().cacheDir).put(
            key,
            resultHistory.joinToString("||||||")
        )
    }

    private fun resetFilterButton() {
        binding.rlFilter.delegate.setStrokeColor(getColor(R.color.gray_cccccc))
        binding.rlFilter.delegate.setBackgroundColor(getColor(R.color.white))
        binding.ivFilter.setBackgroundResource(R.mipmap.icon_record_filter)
        // Dismissing the filter popup is the point where the filter choices are applied to the
        // tags and the query.
        updateSearchTags()
    }

    private fun onFilterItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // All Game is exclusive. Choosing it clears every platform.
        if (i == 0) {
            gameFilters.forEach { it.isSelected = false }
            gameFilters[i].isSelected = true
        } else {
            // Tapping a platform clears All Game and toggles the platform. If that leaves nothing
            // selected, All Game is reselected. Example: only A is selected and A is tapped again,
            // so no item is selected and index 0 becomes selected.
            gameFilters[0].isSelected = false
            gameFilters[i].isSelected = !gameFilters[i].isSelected
            val noneSelected = gameFilters.none { it.isSelected }
            if (noneSelected) {
                gameFilters.getOrNull(0)?.isSelected = true
            }
        }
        // Only the popup list is redrawn here. The tags and query wait for the popup to close.
        gameFilterAdapter?.notifyDataSetChanged()
    }

    private fun onHistoryItemClick(popupWindow: PopupWindow, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        val searchText = searchHistoryAdapter?.getItem(i)
        // This only fills the input; the search runs when the search icon is tapped.
        binding.etSearch.setText(searchText ?: "")
        popupWindow.dismiss()
    }

    private fun updateSearchTags() {

        // Selected platforms, excluding All Game, become tags and query ids.
        val selectedFilters = gameFilters.filterIndexed { index, gameRecordFilter ->
            index != 0 && gameRecordFilter.isSelected
        }

        // The row is rebuilt from scratch each time, so tags never pile up.
        binding.flSearch.removeAllViews()
        // 处理标签展示
        if (selectedFilters.isEmpty() && !searchText.isNotNullOrEmpty()) {
            binding.flSearch.hide()
        } else {
            // 添加搜索标签
            binding.flSearch.addView(AppCompatTextView(requireContext()).apply {
                text = "Search："
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(getColor(R.color.gray_666666))
            }, FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            if (searchText.isNotNullOrEmpty()) {
                addTag(searchText, false)
            }
            selectedFilters.forEach {
                addTag(it.platformName)
            }
            binding.flSearch.show()
        }

        // The old values are captured before overwriting so a reload happens only on a real
        // change. pageNo is reset to 1 either way.
        val lastKeyword = gameCondition.keyword
        val lastPlatformIds = gameCondition.platformIds
        gameCondition.keyword = searchText
        gameCondition.pageNo = 1
        // Index 0 ("All Game") is never in selectedFilters, so choosing only "All Game" gives an
        // empty platformIds list.
        val platformIds = ArrayList(selectedFilters.map {  it.platformId })
        gameCondition.platformIds = platformIds
        // List equality compares the elements in order, so reselecting the same platforms in the
        // same order does not trigger a refresh.
        if (lastKeyword != gameCondition.keyword || lastPlatformIds != gameCondition.platformIds){
            scrollListToTop()
        }


    }

    /**
     * 添加标签到列表
     */
    private fun addTag(label: String, isPlatform: Boolean = true) {
        val context = requireContext()
        val tagView = TagView(context).apply {
            delegate.setBackgroundColor(getColor(R.color.white))
            delegate.setStrokeColor(getColor(R.color.gray_cccccc))
            delegate.setStrokeWidth(1)
            delegate.setRadius(100f)
            gravity = Gravity.CENTER_VERTICAL
            // The label doubles as the lookup key in onTagClick for platform tags.
            tvLeft.text = label
            this.platform = isPlatform
            ivDelete.onSafeClick(this@GamesFragment::onTagClick)
        }
        // Each tag is 27dp tall, with 4dp on the left and 5dp above and below, converted to pixels
        // for this activity.
        binding.flSearch.addView(tagView, FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Dip2PixleUtil.dp2px(hostActivity(), 27f)
        ).apply {
            leftMargin = Dip2PixleUtil.dp2px(hostActivity(), 4f)
            topMargin = Dip2PixleUtil.dp2px(hostActivity(), 5f)
            bottomMargin = Dip2PixleUtil.dp2px(hostActivity(), 5f)
        })
    }

    private fun performSearch(text: String) {
        // The setter redraws the tags and may refresh the list before the history is saved.
        searchText = text
        saveSearchHistory(text)
        SoftKeyboardUtils.hideSoftKeyboard(hostActivity())
    }

    private fun loadSearchHistory(): MutableList<String> {
        val key = "cache_search_history_${CustomManager.loginName}"
        val cacheStr = CacheManager.get(CacheManager.getApplication().cacheDir).getAsString(key)

        var historyList: MutableList<String> = ArrayList()
        // A missing or empty cache entry yields an empty, mutable list that saveSearchHistory can
        // prepend to.
        if (cacheStr.isNotNullOrEmpty()) {
            historyList = cacheStr.split("||||||").toMutableList()
        }
        return historyList
    }

    //endregion 结束

    //region 处理数据监听
    private fun observeViewModels() {
        // 观察轮播图数据
        CustomManager.bannerLive.observe(viewLifecycleOwner) { banners ->
            onBannersLoaded(banners)
        }

        // 观察游戏列表数据
        viewModel.getGameListLiveData().observe(viewLifecycleOwner) { gameData ->
            onGamesLoaded(gameData)
        }

        // 观察更多游戏列表数据
        viewModel.getMoreGameListLiveData().observe(viewLifecycleOwner) { moreGameData ->
            onGamesPageLoaded(moreGameData)
        }

        // 观察游戏筛选数据
        CustomManager.filterLive.observe(viewLifecycleOwner) { filters ->
            onFiltersLoaded(filters)
        }
    }

    /**
     * 处理筛选器数据加载
     */
    private fun onFiltersLoaded(filters: Array<FilterRsp>?) {


        // A null filter array leaves the current gameFilters untouched.
        filters?.run {

            // Whether any filter list existed before decides how the selection is seeded.
            val hasData = gameFilters.isNotEmpty()
            gameFilters = toMutableList()
                .apply { add(0, FilterRsp("", "All Game")) } // 添加默认选项
                .mapIndexed { index, rsp ->
                    GameFiter(
                        index,
                        rsp.getPlatformId(),
                        rsp.getPlatformName(),
                        if (hasData) {
                            // On reloads, selection is carried over by platform name. Example: the
                            // old list has All Game unselected and A selected, and the new data is
                            // [A, C]. The result is All Game false, A true, C false. Names missing
                            // from the old list start unselected.
                            val filter = gameFilters.firstOrNull { it.platformName == rsp.getPlatformName() }
                            filter?.isSelected.or(false)
                        } else {
                            // On the first load, only All Game is selected.
                            index == 0
                        }

                    )
                }.toMutableList() // 转为可变列表




        }
    }

    private fun onBannersLoaded(datas: Array<GameBannerData>?) {
        // Only banners whose category is "2" are shown. The carousel is hidden when none match or
        // the data is null.
        val bannerDatas = datas?.filter { it.getCategory() == "2" }
        binding.banner.visibleOrGone(bannerDatas?.isNotEmpty() ?: false)
        bannerDatas?.let {
            bannerAdapter.setDatas(it.toList())
        }

    }

    /**
     * 处理游戏列表加载
     */
    private fun onGamesLoaded(data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                binding.refreshLayout.finishRefresh()
                setLoadingVisible(false)

                // A successful first page replaces the whole list. Loading and other statuses are
                // ignored.
                val dataRs = data.data as GameDataRsp?
                gamesAdapter.setList(dataRs?.getData())

            }

            Status.ERROR -> {
                setLoadingVisible(false)
                binding.refreshLayout.finishRefresh()
                TopToast(context).show(data.message)
            }

            else -> {
            }
        }
    }

    /**
     * 处理更多游戏列表数据加载
     */
    private fun onGamesPageLoaded(data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                binding.refreshLayout.finishLoadMore()
                setLoadingVisible(false)
                val dataRsp = data.data as GameDataRsp?
                dataRsp?.getData()?.let { gamesAdapter.addData(it) }
                // No-more-data is set unless the page came back full. Example: with a pageSize of
                // 20, a page of 20 items allows further loading, while 7 items or an empty page
                // stops it.
                dataRsp?.let { binding.refreshLayout.setNoMoreData(!(it.getData()?.isNotEmpty() == true && it.getData()?.size!! >= gameCondition.pageSize)) }
            }

            Status.ERROR -> {
                setLoadingVisible(false)
                // 加载失败时回退页码，下次加载更多时重试同一页
                gameCondition.pageNo = (gameCondition.pageNo - 1).coerceAtLeast(1)
                binding.refreshLayout.finishLoadMore()
                TopToast(context).show(data.message)
            }
            else -> {}
        }
    }
    //endregion

    //region 处理游戏相关的方法
    private fun setupViews() {

        // 7dp is used for both the normal and selected indicator widths.
        val spacing = Dip2PixleUtil.dp2px(hostActivity(), 7f)
        binding.banner.addBannerLifecycleObserver(this)
            .setAdapter(bannerAdapter)
            .setIndicator(binding.indicator, false)
            .setIndicatorNormalColorRes(R.color.gray_cccccc)
            .setIndicatorSelectedColorRes(R.color.yellow_ff6533)
            .setIndicatorWidth(spacing, spacing)


        binding.rvFilters.layoutManager = LinearLayoutManager(hostActivity(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvGames.layoutManager = gameGridLayoutManager
        binding.rvGames.adapter = gamesAdapter

        // The listeners are registered before scrollListToTop at the end of setup, so its
        // autoRefresh performs the first load.
        binding.refreshLayout.setOnRefreshListener { onRefreshGames(it) }
        binding.refreshLayout.setOnLoadMoreListener { onLoadMoreGames(it) }




        // The trimmed text is searched only when non-empty, which repeats the check the text
        // watcher uses to enable the icon.
        binding.ivSearch.onSafeClick { val text = binding.etSearch.text?.trim()?.toString()
            ?: ""; if (text.isNotNullOrEmpty()) performSearch(text) }


        binding.rlFilter.onSafeClick { showFilterPopup() }




        addTextChangeListener()
        binding.etSearch.onFocusChangeListener = View.OnFocusChangeListener { v, f ->  onSearchFocusChanged(v,f)  }

        binding.etSearch.onSafeClick {if (binding.etSearch.text.trim().isEmpty()) showSearchSuggestions()}
        binding.etSearch.apply {


            searchHistoryAdapter2 = SearchHistoryAdapter2()
            setAdapter(searchHistoryAdapter2)
            // Such a high threshold stops typing from opening the dropdown, leaving the history
            // list to open only by explicit calls.
            threshold = 1000
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onSearchHistorySelected(parent, view, position, id) }
            setDropDownBackgroundDrawable(SelectorFactory.BuilderGradient()
                .color(getColor(R.color.white))
                .radius(Dip2PixleUtil.dp2px(hostActivity(), 12f))
                .stroke(getColor(R.color.gray_dfdfdf), Dip2PixleUtil.dp2px(hostActivity(), 1f))
                .build())
            dropDownVerticalOffset = Dip2PixleUtil.dp2px(hostActivity(), 10f)


        }

        scrollListToTop()

    }

    private fun onRefreshGames(refreshLayout: RefreshLayout){
        gameCondition.pageNo = 1
        viewModel.queryGameList(gameCondition)
        val gameType = gameCondition.gameType

        // Banners and platforms are reloaded only when no game type is set. Their results arrive
        // through the CustomManager observers.
        if (gameType == null) {
            CustomManager.loadBannerData()
            CustomManager.loadPlatforms()
        }
        Active(gameType)

    }
    private fun onLoadMoreGames(refreshLayout: RefreshLayout) {
        // Pages are requested one after another from the shared condition. A failed page is undone
        // in onGamesPageLoaded.
        gameCondition.pageNo = gameCondition.pageNo + 1
        viewModel.queryGameList(gameCondition)
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        binding.rlSearch.delegate.setStrokeColor(
            getColor(
                if (hasFocus) R.color.yellow_ff6533 else R.color.gray_cccccc
            )
        )
        if (hasFocus) {
            // On focus, suggestions are requested only when the field is blank and its dropdown is
            // not already showing.
            binding.etSearch.text.trim().isBlank().takeIf { it && !binding.etSearch.isPopupShowing }?.let { showSearchSuggestions() }
        }
    }

    private fun onSearchHistorySelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes the dropdown adapter's own history list, and choosing an entry
        // searches immediately.
        val searchText = searchHistoryAdapter2?.history?.get(position)
        searchText?.let { performSearch(it) }
    }

    private fun addTextChangeListener() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                val isTextValid = text.trim().isNotBlank()

                binding.ivSearch.setBackgroundResource(
                    if (isTextValid) R.drawable.icon_search_enable else R.drawable.icon_search_unable
                )
                // The icon is clickable only when the text has a non-blank character.
                binding.ivSearch.isClickable = isTextValid
            }
        })
    }

    fun showFilterPopup() {
        binding.rlFilter.delegate.setStrokeColor(getColor(R.color.yellow_ff6533))
        binding.rlFilter.delegate.setBackgroundColor(getColor(R.color.yellow_ff6533))
        // The button stays highlighted while the popup is open. resetFilterButton restores it on
        // dismiss and applies the choices.
        binding.ivFilter.setBackgroundResource(R.mipmap.icon_record_filter_white)
        val popupView = LayoutInflater.from(requireActivity()).inflate(R.layout.pop_game_filter, null)
        PopuWindowUtils.showAsDropDown(popupView, binding.rlFilter).setOnDismissListener { resetFilterButton() }
        val rcyc = popupView.findViewById<RecyclerView>(R.id.rcyc)
        rcyc.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)

        // 未选中任何平台时默认选中 All Game
        if (gameFilters.none { it.isSelected }) {
            // This also covers a reload that left every platform unselected.
            gameFilters.getOrNull(0)?.isSelected = true
        }

        // The adapter wraps the fragment's own GameFiter objects, so popup clicks change the state
        // that updateSearchTags reads.
        gameFilterAdapter = GameFilterAdapter(gameFilters)
        rcyc.adapter = gameFilterAdapter
        gameFilterAdapter?.setOnItemClickListener { adapter, view, position -> onFilterItemClick(adapter, view, position) }
    }



    /**
     * 显示搜索历史弹窗
     */
    fun showSearchHistoryPopup() {
        // 创建 PopupWindow 显示历史记录
        val popupView = LayoutInflater.from(requireActivity()).inflate(R.layout.pop_game_filter, null)
        val popupWindow = PopuWindowUtils.showAsDropDown(popupView, binding.rlSearch)

        val rcyc = popupView.findViewById<RecyclerView>(R.id.rcyc)
        rcyc.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        // History is reread from the cache each time the popup opens, so it reflects the latest
        // save.
        searchHistoryAdapter = SearchHistoryAdapter(loadSearchHistory())
        rcyc.adapter = searchHistoryAdapter
        searchHistoryAdapter?.setOnItemClickListener { adapter, view, position -> onHistoryItemClick(popupWindow, adapter, view, position) }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Observers are attached to viewLifecycleOwner, so they stop when this view is destroyed.
        observeViewModels()
    }

    fun showSearchSuggestions() {

    }
    //endregion

}
