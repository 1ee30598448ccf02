/*
 * Shows a user's game records as a paged list, narrowed by a date range and by one game platform.
 * onViewCreated builds the list and the default date range, registers for visibility changes and
 * then binds the observers. Each fetch goes through DepositViewModel, and the record observer
 * appends every returned page to the shared records list before notifying the adapter. A platform
 * choice from the bottom popup, a new date range from CustomManager.dateFilterLive, or a retry
 * each clears the rows and resets the view model's page before fetching again. startDate and
 * endDate must be set by setDefaultDateRange before any fetch, because every fetch call
 * force-unwraps them.
 */
package com.drasavel.sport.main.user.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.FilterRsp
import com.tortador.sdklib.net.response.RecordGameBean
import com.tortador.sdklib.net.response.RecordGameRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.base.OnFragmentVisibilityChangedListener
import com.drasavel.sport.databinding.FragmentRecordGameBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.main.user.model.GameFiter
import com.drasavel.sport.main.user.view.table.GameFilterAdapter
import com.drasavel.sport.main.user.view.table.RecordGameListAdapter
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.setStatusView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlin.jvm.JvmStatic
import org.hl.libary.utils.DateTimeUtil
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.or

/**
 * Acts as its own visibility listener, so it can fetch the first page lazily, and as the load-more
 * listener for the refresh layout.
 */
class RecordGameFragment : BaseVisibilityFragment(R.layout.fragment_record_game),
    OnFragmentVisibilityChangedListener,OnLoadMoreListener{

    /*
     * get bindings from scope
     * */
    private val binding by viewBinding(FragmentRecordGameBinding::bind)
    /*
    * create viewmodel
    * */
    private val viewModel: DepositViewModel by lazy {
        // The factory lambda supplies the instance the first time this fragment asks for it, and
        // the provider then returns that same instance while the fragment's store lives.
        ViewModelProvider(this, BaseViewModelFactory {
            Injection.provideDepositViewModel()
        } ).get(DepositViewModel::class.java) }

    /**
     * Built from records in setupViews; the code changes records directly and then calls
     * notifyDataSetChanged on this adapter.
     */
    private var recordAdapter :RecordGameListAdapter? = null

    /**
     * Null until setDefaultDateRange runs; a fetch before that would throw on the force-unwrap.
     */
    private var startDate : String? =null
    private var endDate : String? =null
    /**
     * setDefaultDateRange passes defaultDays - 1 to DateTimeUtil.getDaysBetwwen, so 7 becomes 6.
     */
    private var defaultDays: Int  = 7
    /**
     * Sent with every request; the page position itself lives in the view model and is only reset
     * through resetGameRecordPage.
     */
    private var pageSize  :Int =30;

    /**
     * Rows from every loaded page of the current query, in arrival order; cleared whenever the
     * query changes or a reload starts.
     */
    private var records :MutableList<RecordGameBean> = mutableListOf()
    /**
     * Holds at most one id, because the filter click handler clears the list before adding; it is
     * empty until a platform is chosen.
     */
    private  val selectedPlatformIds = ArrayList<String>()

    var filterAdapter :GameFilterAdapter? = null
    /**
     * Filled from the platform response with an "All" entry at index 0; while it is non-empty, the
     * filter button opens the popup without fetching.
     */
    var filters: MutableList<GameFiter> = mutableListOf()

    companion object {
        @JvmStatic
        fun newInstance(): RecordGameFragment {
            return RecordGameFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before bindObservers, so the dates and the adapter exist before any
        // observer callback uses them.
        setupViews()
        addOnVisibilityChangedListener(this)
        bindObservers()
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        if (visible) {
            if (records.isEmpty()) {
                // Fetches only while no rows are loaded, so coming back to a filled tab does not
                // refetch; a query that returned nothing is fetched again on each new visibility.
                viewModel.fetchGameRecords(pageSize,startDate!!,endDate!!, selectedPlatformIds)
            }
        }
    }

    /*
* set adapter  data to list
* */
    fun setupViews() {

        recordAdapter= RecordGameListAdapter(records)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        binding.recyclerView.adapter = recordAdapter
        // Only load-more is enabled; pull-to-refresh stays off, and paging reaches onLoadMore
        // below.
        binding.smartRefresh.setEnableLoadMore(true)
        binding.smartRefresh.setEnableRefresh(false)
        binding.smartRefresh.setOnLoadMoreListener(this)

        // record item click opens the detail page
         recordAdapter!!.setOnItemClickListener { adapter, view, position ->
             val  record =records[position]

             // The tapped record is passed whole as an extra to the detail screen.
             val intent = Intent(requireActivity(), GameRecordDetailActivity::class.java)
             intent.putExtra("record", record)
             startActivity(intent)
         }

        // The first tap only requests platforms, and the platform observer opens the popup on
        // success; later taps reuse the cached filters.
        binding.filterView.setOnClickListener {
            if (filters.isEmpty()) {
                viewModel.fetchGamePlatforms()
            }else{
                showFilterPopup()
            }
        }
        // Both date fields open the same picker; the chosen range comes back through
        // CustomManager.dateFilterLive, not as a return value here.
        binding.startDateLayout.setOnClickListener {
            showDatePicker()
        }
        binding.endDateLayout.setOnClickListener {
            showDatePicker()
        }
        // Set default date range (7 days)
        setDefaultDateRange()
    }

     /**
      * Inflates a new popup view and a new GameFilterAdapter on each call, replacing
      * filterAdapter, so the adapter always reflects the current filters list.
      */
     fun showFilterPopup(){
        val customView: View = LayoutInflater.from(requireActivity()).inflate(
            R.layout.dialog_record_fiter,
            null
        )
        val popuWindow = PopuWindowUtils.showAtBottomDimmed(
            hostActivity(), customView, binding.smartRefresh
        )
        customView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popuWindow!!.dismiss()
        }

        val  rcycView =customView.findViewById<RecyclerView>(R.id.rcyc)
        rcycView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        filterAdapter= GameFilterAdapter(filters)
        rcycView.adapter =filterAdapter

         // Applies a single-platform filter: it swaps the selected id, drops the loaded rows,
         // restarts paging and marks only the tapped entry.
         filterAdapter!!.setOnItemClickListener { adapter, view, position ->

            if (selectedPlatformIds.size>0) {
                selectedPlatformIds.clear() // Clear previous selections
            }
            val id = filters[position].platformId // Access filter ID
            selectedPlatformIds.add(id)

            if (records.size >0) {
                records.clear()
                recordAdapter?.notifyDataSetChanged()
            }

             // The page is reset before the fetch so that the request asks for the first page of
             // the new query instead of continuing the old one.
             viewModel.resetGameRecordPage()
             viewModel.fetchGameRecords(pageSize,startDate!!,endDate!!, selectedPlatformIds)
             // Clearing every flag before setting the tapped one leaves exactly one entry
             // selected.
             resetFilterSelection()
             filters[position].isSelected = true
             popuWindow!!.dismiss()
             filterAdapter!!.notifyDataSetChanged()
         }

    }
      fun resetFilterSelection() {
        for (filter in filters) {
            filter.isSelected = false
        }
    }

      /**
       * Opens the picker on the dates currently shown in the two text views.
       */
      fun showDatePicker() {
            val dialog = RecordDateSelPopu()
            dialog.showPopup(
                requireActivity(),
                binding.tvStartDate.text as String,
                binding.tvEndDate.text as String,
                binding.smartRefresh
            )
        }

      fun setDefaultDateRange() {
            // Computes the start as defaultDays - 1 days away, and the end as today, both
            // formatted as yyyy-MM-dd.
            val calculatedDate = DateTimeUtil.parseDate(DateTimeUtil.getDaysBetwwen(defaultDays - 1), "yyyy-MM-dd")
            startDate  = DateTimeUtil.formatDateTime(calculatedDate, "yyyy-MM-dd")
            endDate =DateTimeUtil.formatDateTime(DateTimeUtil.getCurrentDate(), "yyyy-MM-dd")
            binding.tvStartDate.text = startDate
            binding.tvEndDate.text = endDate
        }
    /**
     * Makes no page reset, so the view model continues from its current page and the observer
     * appends the result.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.fetchGameRecords(pageSize,startDate!!,endDate!!, selectedPlatformIds)
    }


    /*===========================observer=================*/
    /*
    * fetch data from api call
    * */
    fun bindObservers() {
        // Handles the first page and every later page of the current record query.
        viewModel.gameRecordLiveData().observe(viewLifecycleOwner) { result: ResponseData<out Any> ->
            when (result.status) {
                Status.LOADING -> LoadingManage.showLoading(requireActivity())
                Status.SUCCESS -> {
                    LoadingManage.dismissLoading()
                    result.data?.let {
                        val  rsp =it as RecordGameRsp?
                        rsp?.let {
                            // Stops the load-more footer spinner before the page is handled.
                            binding.smartRefresh.finishLoadMore()
                            // A first page starts a new query, which can load more pages again.
                            if (rsp.getPageNo() <= 1) binding.smartRefresh.setEnableLoadMore(true)
                            // A non-empty page is appended; for example, a first page of 30 rows
                            // followed by a second of 30 gives 60 rows shown.
                            if (rsp.getData() != null && rsp.getData().isNotEmpty()){
                                binding.stateView.showContent()
                                records.addAll(rsp.getData())
                            }else if (records.isNotEmpty() || rsp.getPageNo() > 1) {
                                // An empty page after rows, or any empty page past page 1, marks
                                // the end, so load-more turns off until a new first page enables
                                // it again.
                                binding.smartRefresh.setEnableLoadMore(false) // No more data to load
                            } else {
                                // Show empty state
                                binding.stateView.showEmpty()
                            }
                           // Runs for all three outcomes, so the list also redraws after the end
                           // of data or an empty state.
                           recordAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
                Status.ERROR -> {
                    binding.smartRefresh.finishLoadMore()
                    LoadingManage.dismissLoading()
                    // Puts the retry layout on the adapter, and its reload button is wired up just
                    // below.
                    recordAdapter?.let { it.setStatusView(it.data, R.layout.base_retry) }
                    recordAdapter?.emptyLayout?.findViewById<TextView>(R.id.tv_reload)?.onSafeClick {
                        // A retry clears the rows, then resets the page and fetches from the first
                        // page.
                        markReloading(true)
                        viewModel.resetGameRecordPage()
                        viewModel.fetchGameRecords(pageSize,startDate!!,endDate!!, selectedPlatformIds)
                    }
                    TopToast(context).show(result.message.or("Unexpected error"))
                }
                else -> {
                }
            }
        }

        // Builds the platform filter list and shows the popup the first time it is requested.
        viewModel.gamePlatformLiveData().observe(viewLifecycleOwner) { result: ResponseData<out Any> ->
            when (result.status) {
                Status.LOADING -> LoadingManage.showLoading(requireActivity())
                Status.SUCCESS -> {
                    LoadingManage.dismissLoading()
                    result.data?.let {
                        val  rsp =it as Array<FilterRsp>?
                        rsp?.let {
                            // An empty platform list only shows a message, and no popup opens.
                            if (rsp.size == 0) {
                                TopToast(context).show(result.message.or("Unexpected error"))
                            }else{
                                // The popup opens before filters is refilled; its adapter wraps
                                // the same list, so the notify at the end redraws it with the new
                                // entries.
                                showFilterPopup()
                                val  revisedRsp =rsp.toMutableList()
                                // An "All" entry is put first, so a list of 3 platforms becomes 4
                                // entries.
                                val  item =FilterRsp("", "All")
                                revisedRsp.add(0,item)

                                if (filters.size >0) {
                                    filters.clear()
                                }
                                // Each entry's position becomes its index field, and only index 0,
                                // the "All" entry, starts selected.
                                for (index in 0 .. (revisedRsp.size -1)){
                                    val  newItem  =revisedRsp[index]
                                    if (index ==0) {
                                        filters.add(
                                            GameFiter(
                                                index,
                                                newItem.getPlatformId(),
                                                newItem.getPlatformName(),
                                                true
                                            )
                                        )
                                    } else {
                                        filters.add(
                                            GameFiter(
                                                index,
                                                newItem.getPlatformId(),
                                                newItem.getPlatformName(),
                                                false
                                            )
                                        )
                                    }

                                }
                                // Refreshes the popup's adapter that showFilterPopup has just
                                // created.
                                filterAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    LoadingManage.dismissLoading()
                    TopToast(context).show(result.message.or("Unexpected error"))
                }
                else -> {
                }
            }
        }




        // Reacts to date ranges published by the shared picker; when getChangeTime is false, the
        // current dates are kept but the list is still cleared and fetched again.
        CustomManager.dateFilterLive.observe(viewLifecycleOwner) { dateFilter ->
            dateFilter?.let {
                if (it.getChangeTime()) {
                    startDate =it.getStarTime()
                    endDate =it.getEndTIme()
                }
                binding.tvStartDate.text = startDate
                binding.tvEndDate.text = endDate
                records.clear()
                recordAdapter?.notifyDataSetChanged()
                // The page is reset before the fetch, as with the platform filter, so the new
                // range starts from page 1.
                viewModel.resetGameRecordPage()
                viewModel.fetchGameRecords(pageSize,startDate!!,endDate!!, selectedPlatformIds)
            }
        }
    }

    /**
     * A reload starts again from the first page, so the rows shown so far go.
     */
    private fun markReloading(reloading: Boolean) {
        // Passing false leaves the current rows untouched.
        if (reloading) {
            records.clear()
            recordAdapter?.notifyDataSetChanged()
        }
    }
}
