/*
 * Runs the withdrawal screen. On create it asks the view model for a switch list. When that list
 * arrives, it reads the gcash and bank flags, then builds one pager page and one method tab for
 * each enabled method. The pages and tabs are added in the same gcash, bank, store order, so a
 * tab's list position is also its pager page. The available-balance text starts from
 * CustomManager's cached balance and follows its live balance afterwards. An error shows a retry
 * view that reloads the switch list.
 */
package com.drasavel.sport.main.withdrawal.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.nukc.stateview.StateView
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.BalanceInfoRsp
import com.tortador.sdklib.net.bgresponse.PayKindRsp
import com.tortador.sdklib.net.response.WithDrawalSwitchRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityStoreWithDrawalBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.Pager2Adapter
import com.drasavel.sport.main.deposit.adapter.DepositTypeAdapter
import com.drasavel.sport.main.withdrawal.model.CtModel
import com.drasavel.sport.main.withdrawal.viewmodel.WithDrawalViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import org.hl.libary.utils.StringUtils

class WithDrawalActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityStoreWithDrawalBinding.inflate(layoutInflater)
    }
    private var typeAdapter:DepositTypeAdapter?=null

    private fun handleSwitchState(responseState: ResponseData<*>){
        when(responseState.status){
            Status.LOADING-> setLoadingVisible(true)
            Status.SUCCESS->{
                setLoadingVisible(false)
                // Unchecked cast. If the data is null, nothing below runs, so the state view keeps
                // whatever it showed before.
                val rspData = responseState.data as Array<WithDrawalSwitchRsp>?
                rspData?.let { list->
                    binding.withdrawalMainView.visibility = View.VISIBLE
                    binding.withdrawalStateView.showContent()
                    list.forEach {
                        // Entries are matched by exact dictCode and any other code is ignored. The
                        // value is stored as-is, and later only a value of 1 enables the method.
                        if (it.dictCode == "gcash"){//gcash
                            gcashEnabled = it.dictValueEn
                        }
                        if (it.dictCode == "bank account"){
                            bankEnabled = it.dictValueEn
                        }
                    }
                    // This must come after the flags are set, because setupPager and setupTypeList
                    // both read them.
                    initTypes()
                }
            }
            Status.ERROR->{
                binding.withdrawalStateView.showRetry()
                // The retry listener is replaced on every error. Its reload result comes back
                // through the same switch-state observer into this method.
                binding.withdrawalStateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                    override fun onRetryClick() {
                        setLoadingVisible(true)
                        viewModel.loadWithdrawalSwitch()
                    }
                })
                setLoadingVisible(false)
                TopToast(this).show(responseState.message)
            }
            else -> {}
        }
    }

    private var balanceInfo: BalanceInfoRsp? = null

    private fun onBalanceChanged(balance: BalanceInfoRsp?) {
        // A null balance is ignored, so the text keeps its previous value.
        balance?:return
        balanceInfo = balance
        binding.withdrawalAvailableTxt.text = StringUtils.dealMoneyThousand(balance.getBalance())
    }
    private var payKind: PayKindRsp? = null


    /**
     * Fills the balance once from the cache at start. Later changes arrive through
     * onBalanceChanged.
     */
    fun loadBalance() {
        if (CustomManager.balanceInfo != null) {
            balanceInfo = CustomManager.balanceInfo
            binding.withdrawalAvailableTxt.text = StringUtils.dealMoneyThousand(balanceInfo!!.getBalance())
        }
    }
    private var selectedIndex = 0
    private var selectedCode: String? = null
    private var gcashFragment: WithDrawalGcashFragment? = null
    private var bankFragment: WithDrawalBankFragment? = null
    private var storeFragment: WithDrawalStoreFragment? = null

    /**
     * Pages are added as gcash, bank, store, matching the tab order in setupTypeList. The
     * offscreen limit equals the page count, so every page stays alive.
     */
    fun setupPager() {
        val fragments = ArrayList<Fragment>()
        if (gcashEnabled==1) {
            gcashFragment = WithDrawalGcashFragment()
            fragments.add(gcashFragment!!)
        }
        if (bankEnabled==1) {
            bankFragment = WithDrawalBankFragment()
            fragments.add(bankFragment!!)
        }
        if (storeEnabled==1) {
            storeFragment = WithDrawalStoreFragment()
            fragments.add(storeFragment!!)
        }
        val adapter = Pager2Adapter(this, fragments)
        binding.withdrawalHighRateViewPager.adapter = adapter
        binding.withdrawalHighRateViewPager.offscreenPageLimit = fragments.size
    }
    private val ctModels = mutableListOf<CtModel>()
    /**
     * Nullable flags are compared with 1. Store starts enabled and nothing in this class turns it
     * off, so at least one page and one tab always exist.
     */
    private var gcashEnabled: Int? = 0
    private var bankEnabled: Int? = 0
    private var storeEnabled: Int? = 1
    /**
     * The ids 0, 1 and 2 are fixed, but clicks use the list position. For example, with gcash off,
     * the bank tab is at position 0 and drives pager page 0, which is the bank fragment.
     */
    fun setupTypeList() {
        if (gcashEnabled==1) {
            ctModels.add(
                CtModel(
                    0,
                    "Gcash",
                    R.mipmap.icon_withdraw_gcash_sel,
                    R.mipmap.icon_withdraw_gcash_defa,
                    true
                )
            )
        }
        if (bankEnabled==1) {
            ctModels.add(
            CtModel(
                1,
                "Bank Card",
                R.mipmap.icon_withdraw_bank_sel,
                R.mipmap.icon_withdraw_bank_defa,
                false
            )
            )
        }
        if (storeEnabled==1) {
            ctModels.add(
            CtModel(
                2,
                "In Store",
                R.mipmap.icon_withdraw_store_sel,
                R.mipmap.icon_withdraw_store_def,
                false
            )
            )
        }
        typeAdapter = DepositTypeAdapter(ctModels)
        typeAdapter!!.setOnItemClickListener { adapter, view, position ->
            onTypeItemClick(adapter, view, position)
        }
        binding.withdrawalMethodRv.adapter = typeAdapter
    }
    /**
     * A tap on the tab that is already selected does nothing. Otherwise the selection flag and the
     * pager both move to the tapped position, for example position 2 shows page 2.
     */
    private fun onTypeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (selectedIndex == position) return
        clearTypeSelection()
        ctModels[position].selected = true
        adapter.notifyDataSetChanged()
        selectedIndex = position
        binding.withdrawalHighRateViewPager.setCurrentItem(position)
    }

    fun clearTypeSelection() {
        for (model in ctModels) {
            model.selected = false
        }
        typeAdapter!!.notifyDataSetChanged()
    }
    fun initTypes() {
        setupPager()
        setupTypeList()
        // The first tab is forced selected whatever its type. Its selection stays in step with the
        // initial pager page 0 and with selectedIndex 0.
        ctModels[0].selected = true
        typeAdapter!!.notifyDataSetChanged()
    }

    // the last selected model wins
    fun getSelectedType(): CtModel {
        // Throws if no model is selected, so call it only after initTypes.
        var selected: CtModel? = null
        for (model in ctModels) {
            if (model.selected) {
                selected = model
            }
        }
        return selected!!
    }
    fun getBankFragment(): WithDrawalBankFragment? {
        return bankFragment
    }

    fun setBankFragment(bankFragment: WithDrawalBankFragment?) {
        this.bankFragment = bankFragment
    }

    fun getGcashFragment(): WithDrawalGcashFragment? {
        return gcashFragment
    }

    fun setGcashFragment(gcashFragment: WithDrawalGcashFragment?) {
        this.gcashFragment = gcashFragment
    }
    fun getStoreFragment(): WithDrawalStoreFragment? {
        return storeFragment
    }

    fun setStoreFragment(storeFragment: WithDrawalStoreFragment?) {
        this.storeFragment = storeFragment
    }
    private fun onBackClick(view:View?){
        finish()
    }

    fun initView() {
        binding.withdrawalTopView.leftView.setOnClickListener(::onBackClick)
        binding.withdrawalMethodRv.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // Swiping is disabled, so only tab clicks change the page, which keeps the page and
        // selectedIndex in step.
        binding.withdrawalHighRateViewPager.isUserInputEnabled=false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Listeners and observers are set up before the load starts, so its LOADING and result
        // states reach handleSwitchState.
        initView()
        observeData()
        //获取缓存
        if (CustomManager.payKind == null) {
            CustomManager.loadPayKinds()
        } else {
            payKind = CustomManager.payKind
        }
        binding.withdrawalStateView.showLoading()//加载数据
        viewModel.loadWithdrawalSwitch()
        //设置数据
        loadBalance()
    }

    /**
     * Created lazily on first use in observeData. The factory takes the instance from Injection.
     */
    private val viewModel: WithDrawalViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideWithDrawalViewModel() })
            .get(WithDrawalViewModel::class.java)
    }
    fun observeData() {
        //获取状态结果
        viewModel.getSwitchState().observe(this){
            handleSwitchState(it)
        }
        //监听余额改变
        CustomManager.balanceLive.observe(this) { t ->
            onBalanceChanged(t)
        }
    }
}
