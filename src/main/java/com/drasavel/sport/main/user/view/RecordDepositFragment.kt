/*
 * Shows a paged list of deposit records that can be filtered by status and date range, with
 * loading, empty and retry states driven by observed view model LiveData. onViewCreated builds the
 * views and default dates, registers the observers and then asks for the first page. The filter
 * popup, the shared date filter LiveData and load-more all call queryDepositRecords with the
 * current statusFilter, startDate and endDate. A tapped row with status 2 starts a deposit check
 * whose result may open the deposit detail screen; any other row opens the record detail screen.
 */
package com.drasavel.sport.main.user.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.nukc.stateview.StateView
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.DepositRecordBean
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.base.OnFragmentVisibilityChangedListener
import com.drasavel.sport.databinding.FragmentRecordDepositBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.deposit.view.DepositDetailActivity
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.main.user.model.RecordFiter
import com.drasavel.sport.main.user.view.table.DepositListAdapter
import com.drasavel.sport.main.user.view.table.RecordFilterAdapter
import com.drasavel.sport.repository.Status
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import org.hl.libary.utils.DateTimeUtil

/**
 * Both listener roles are implemented by the fragment itself; onVisibilityChanged is registered in
 * onViewCreated but has an empty body.
 */
class RecordDepositFragment :
    BaseVisibilityFragment(R.layout.fragment_record_deposit),
    OnFragmentVisibilityChangedListener, OnLoadMoreListener {

    private var depositAdapter: DepositListAdapter? = null
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * The adapter is given this same list, so every clear or addAll here must be followed by
     * notifyDataSetChanged to keep the RecyclerView in step.
     */
    private var depositRecords: MutableList<DepositRecordBean> = mutableListOf()
    private val binding by viewBinding(FragmentRecordDepositBinding::bind)
    private val viewModel: DepositViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideDepositViewModel() })
            .get(DepositViewModel::class.java)
    }

    /**
     * The default start date is derived from daysRange - 1, which is 6 with this value.
     */
    private var daysRange = 7
    /**
     * An empty string means no status filter (the "All" entry); otherwise it holds the numeric
     * type of the chosen entry as text.
     */
    private var statusFilter = ""

    companion object {
        @JvmStatic
        fun newInstance() = RecordDepositFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the query below: initViews ends with initDefaultDates, and the
        // startDate!! and endDate!! there would throw if the dates were still null.
        initViews()

        // 设置可见性监听器
        addOnVisibilityChangedListener(this)

        observeViewModel()
        // 初始加载数据
        viewModel.queryDepositRecords(statusFilter, startDate!!, endDate!!)
    }

    fun initViews() {
        depositAdapter = DepositListAdapter(depositRecords)
        binding.rvDeposit.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.rvDeposit.adapter = depositAdapter

        binding.smartRefresh.setEnableLoadMore(true)
        // Pull-to-refresh is off, so load-more is the only gesture; the page number is kept by the
        // view model (currentPage, resetPage), not by this fragment.
        binding.smartRefresh.setEnableRefresh(false)
        binding.smartRefresh.setOnLoadMoreListener(this)

        // 设置列表项点击事件
        depositAdapter!!.setOnItemClickListener { adapter, view, position ->
            val record = depositRecords[position]
            // Status 2 rows are not opened directly; the check result arrives through
            // depositCheckLiveData and is handled in observeViewModel.
            if(record.getStatus() == 2){
                viewModel.checkDeposit(record.getBusinessId())
            }else{
                val intent = Intent(requireActivity(), RecordDepositDetailActivity::class.java)
                intent.putExtra("record", record)
                startActivity(intent)
            }
        }

        //筛选
        binding.ivFilter.setOnClickListener {
            showFilterPopup()
        }

        //日期
        binding.layStartDate.setOnClickListener { showDateSelectPopup() }
        // Both date fields open the same popup, which is given both current dates.
        binding.layEndDate.setOnClickListener { showDateSelectPopup() }

        initDefaultDates()

    }

    override fun onVisibilityChanged(isVisible: Boolean) {

    }

    fun observeViewModel() {
        // 存款记录
        viewModel.depositRecordLiveData.observe(viewLifecycleOwner) { responseData ->
            when (responseData.status) {
                Status.LOADING -> {
                    LoadingManage.showLoading(requireActivity())
                }
                Status.SUCCESS -> {
                    LoadingManage.dismissLoading()
                    val response = responseData.data
                    if (response != null) {
                        binding.smartRefresh.finishLoadMore()
                        // A first page replaces the list instead of appending, so a new query with
                        // changed filters drops the old rows and can load more pages again.
                        if (response.getPageNo() <= 1) {
                            depositRecords.clear()
                            depositAdapter!!.notifyDataSetChanged()
                            binding.smartRefresh.setEnableLoadMore(true)
                        }
                        // A non-empty page is appended. An empty first page shows the empty state.
                        // An empty later page turns load-more off: for example, page 3 with no
                        // rows stops further loads until a new page 1 turns it back on.
                        if (response.getData() != null && response.getData().isNotEmpty()) {
                            binding.stateView.showContent()
                            depositRecords.addAll(response.getData())
                            depositAdapter!!.notifyDataSetChanged()
                        } else {
                            if(response.getPageNo() <= 1){
                                binding.stateView.showEmpty()
                            } else {
                                binding.smartRefresh.setEnableLoadMore(false)
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    binding.smartRefresh.finishLoadMore()
                    LoadingManage.dismissLoading()
                    // This branch uses the view model's currentPage, not the page in the response.
                    // A failed later page only shows a toast and keeps the rows already shown. A
                    // failed first page replaces the list with a retry view, and retry re-runs the
                    // query with the current filters.
                    if(viewModel.currentPage > 1){
                        TopToast(context).show(responseData.message)
                    } else{
                        binding.stateView.showRetry()
                        binding.stateView.setOnRetryClickListener(object :StateView.OnRetryClickListener{
                            override fun onRetryClick() {
                                LoadingManage.showLoading(hostActivity())
                                viewModel.queryDepositRecords(statusFilter, startDate!!, endDate!!)
                            }
                        })
                    }

                }
                else -> {  }
            }
        }
        // 更新选中的区间时间
        CustomManager.dateFilterLive.observe(viewLifecycleOwner){
            // onDestroy posts null to this shared LiveData, and this branch ignores it. When
            // getChangeTime is false the dates are kept, but the list is still cleared and
            // reloaded from the first page.
            if(it != null){
                if(it.getChangeTime()){
                    startDate = it.getStarTime()
                    endDate = it.getEndTIme()
                }
                binding.tvStartDate.text = startDate
                binding.tvEndDate.text = endDate
                depositRecords.clear()
                depositAdapter!!.notifyDataSetChanged()
                viewModel.resetPage()
                viewModel.queryDepositRecords(statusFilter, startDate!!, endDate!!)
            }
        }

        // 存款校验结果
        viewModel.depositCheckLiveData.observe(viewLifecycleOwner) { responseData ->
            when (responseData.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    val response = responseData.data
                    // The detail screen opens only when processFlag is false; a true flag ends the
                    // check with nothing shown.
                    if (response != null && !response.getProcessFlag()) {
                        val intent = Intent(requireActivity(), DepositDetailActivity::class.java)
                        intent.putExtra("oderInfo", response)
                        startActivity(intent)
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireActivity()).show(responseData.message)
                }
                else -> {  }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // dateFilterLive lives in CustomManager, outside this fragment. It is cleared here so a
        // later observer, which LiveData gives the latest value, does not receive this fragment's
        // last range.
        CustomManager.dateFilterLive.postValue(null)
    }

    /**
     * The filter list and adapter are built only on the first popup and then reused, so the chosen
     * entry stays selected across popups.
     */
    var filterAdapter: RecordFilterAdapter? = null
    var filterList: MutableList<RecordFiter> = mutableListOf()
    fun showFilterPopup() {
        val dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_record_fiter, null)
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(hostActivity(), dialogView, binding.smartRefresh)

        val closeButton: ImageView = dialogView.findViewById(R.id.iv_close)
        closeButton.setOnClickListener {
            popupWindow.dismiss()
        }
        val recyclerView: RecyclerView = dialogView.findViewById(R.id.rcyc)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        if(filterList.isEmpty()){
            // The second argument is the status type sent to the query; -1 marks "All" and is
            // turned into an empty statusFilter in the click handler below.
            filterList.add(RecordFiter(0, -1, "All", true))
            filterList.add(RecordFiter(1, 0, "Completed", false))
            filterList.add(RecordFiter(2, 1, "Failed", false))
            filterList.add(RecordFiter(3, 2, "Pending", false))
            filterList.add(RecordFiter(3, 3, "Waiting", false))
            filterAdapter = RecordFilterAdapter(filterList)
        }
        recyclerView.adapter = filterAdapter
        // The list is not cleared here. After resetPage the response should be a first page, which
        // makes the SUCCESS branch drop the old rows before adding the new ones.
        filterAdapter!!.setOnItemClickListener { adapter, view, position ->
            resetFilterList()
            filterList[position].isSelected = true
            val status = filterList[position].type
            if(status == -1){
                statusFilter = ""
            } else {
                statusFilter = status.toString()
            }

            popupWindow.dismiss()

            filterAdapter!!.notifyDataSetChanged()
            viewModel.resetPage()
            viewModel.queryDepositRecords(statusFilter, startDate!!, endDate!!)
        }
    }

    fun resetFilterList() {
        filterList.forEach {
            it.isSelected = false
        }
    }

    fun showDateSelectPopup() {
        val popu = RecordDateSelPopu()
        // The current label texts are passed as the popup's initial range.
        popu.showPopup(requireActivity(), binding.tvStartDate.text as String, binding.tvEndDate.text as String, binding.smartRefresh)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Each load-more reuses the current filters; which page is fetched is decided inside the
        // view model.
        viewModel.queryDepositRecords(statusFilter, startDate!!, endDate!!)
    }

    /**
     * Both dates use yyyy-MM-dd. The start date is parsed with that pattern and then formatted
     * again, so the labels and query arguments share one format.
     */
    fun initDefaultDates(){
        startDate =
            DateTimeUtil.formatDateTime(
                DateTimeUtil.parseDate(DateTimeUtil.getDaysBetwwen(daysRange-1), "yyyy-MM-dd"),
                "yyyy-MM-dd")
        endDate =
            DateTimeUtil.formatDateTime(
                DateTimeUtil.getCurrentDate(),
                "yyyy-MM-dd"
            )
        binding.tvStartDate.text = startDate
        binding.tvEndDate.text = endDate
    }
}
