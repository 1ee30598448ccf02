/*
 * Hosts the deposit screen: a horizontal list of payment types sits above a ViewPager2 whose pages
 * are the per-method deposit fragments. onCreate shows a loading state and requests the type
 * switches. When they arrive, the switch fields decide which tabs exist, and refreshTabs builds
 * the pager and the type list in the same order, so list position i matches page i. Tapping a type
 * posts a payment type to CustomManager and moves the pager. A separate deposit check result can
 * open a dialog pointing to a pending bill.
 */
package com.drasavel.sport.main.deposit.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.github.nukc.stateview.StateView
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.DepositCheckRsp
import com.tortador.sdklib.net.bgresponse.PayKindRsp
import com.tortador.sdklib.net.businese.BaseBusiness
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityStorDepositBinding
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.Pager2Adapter
import com.drasavel.sport.main.deposit.adapter.DepositTypeAdapter
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.main.withdrawal.model.CtModel
import com.drasavel.sport.repository.Status
import org.hl.libary.log.HlLog
import org.hl.libary.utils.ext.or

class DepositActivity : BaseActivity() {
    /**
     * Created on first access with no locking; it is only touched from lifecycle methods and UI
     * callbacks on the main thread.
     */
    private val binding: ActivityStorDepositBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityStorDepositBinding.inflate(layoutInflater) }

    /**
     * Per-tab fragment references. setupPager replaces them with new instances, the tab click
     * handler reads payType from them, and onDestroy drops them.
     */
    private var gcashFragment: DepositGcashFragment? = null
    private var epayFragment: DepositEpayFragment? = null
    private var paynamicsFragment: DepositPaynamicsFragment? = null
    private var bankFragment: DepositBankFragment? = null
    private var storeFragment: DepositStoreFragment? = null

    private var typeAdapter: DepositTypeAdapter? = null
    /**
     * Position of the selected type in typeModels and of the current pager page. It starts at 0,
     * which matches refreshTabs selecting the first entry.
     */
    private var selectedIndex = 0
    /**
     * Type entries shown in rvDepositType, kept in the same order as the pager's fragments so a
     * list position can be used directly as a page index.
     */
    private var typeModels = mutableListOf<CtModel>()

    private val viewModel: DepositViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory(DepositViewModelInjector)).get(DepositViewModel::class.java)
    }
    /**
     * Tab switches: a value of 1 includes that method's tab, and any other value, including null,
     * leaves it out. storeSwitch is only set here, so the In Store tab is always present.
     * paynamicsSwitch starts as 1 through storeSwitch.
     */
    private var gcashSwitch: Int? = 0
    private var epaySwitch: Int? = 0
    private var bankSwitch: Int? = 0
    private var storeSwitch: Int? = 1
    private var paynamicsSwitch: Int? = storeSwitch

    private var payKind: PayKindRsp? = null

    private var selectedPayment: String? = null

    /**
     * Clears every type's selected flag and redraws the list; the click handler sets the new
     * selection right after calling this.
     */
    fun clearTypeSelection() {
        for (model in typeModels) model.selected = false
        typeAdapter!!.notifyDataSetChanged()
    }

    /**
     * Builds the pager and the type list from the current switches, then marks the first type
     * selected. Index 0 exists because the In Store entry is added while storeSwitch is 1.
     */
    fun refreshTabs() {
        setupPager()
        setupTypeList()
        typeModels[0].selected = true
        typeAdapter!!.notifyDataSetChanged()
    }

    fun getBankFragment(): DepositBankFragment? {
        return bankFragment
    }

    fun getEpayFragment(): DepositEpayFragment? {
        return epayFragment
    }

    fun getGcashFragment(): DepositGcashFragment? {
        return gcashFragment
    }

    fun getPaynamicsFragment(): DepositPaynamicsFragment? {
        return paynamicsFragment
    }

    fun getStoreFragment(): DepositStoreFragment? {
        return storeFragment
    }

    /**
     * Returns the last model whose selected flag is set. The !! throws if nothing is selected,
     * which refreshTabs prevents by selecting index 0.
     */
    fun getSelectedModel(): CtModel {
        var selected: CtModel? = null
        for (model in typeModels) {
            if (model.selected) selected = model
        }
        return selected!!
    }

    fun observeData() {
        // Logs the URL, parameters and response of each request published through
        // BaseBusiness.logData.
        BaseBusiness.logData.observe(this) {
            HlLog.i(it.url)
            HlLog.i(it.params)
            HlLog.i(it.rsponse)
        }
        // Deposit check results: on success, a record with processFlag false and a bank name other
        // than GCASH opens the pending bill dialog. The name is compared in upper case, so "gcash"
        // also counts as GCASH. A null bank name or a null payload shows nothing.
        viewModel.depositCheckLiveData.observe(this) { data ->
            when(data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    data.data?.let {
                        if (!it.processFlag && it.bankName != null) {
                            if (it.bankName!!.uppercase() != "GCASH") {
                                showPendingDialog(it)
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(this).show(data.message or "Unexpected error")
                }
                else -> Unit
            }
        }
        viewModel.depositTypeSwitchResult.observe(this) { data ->
            when(data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)

                    // Ignores a success without a payload, so the content stays hidden.
                    val depositTypeSwitch = data.data ?: return@observe
                    binding.contentLayout.visibility = View.VISIBLE
                    binding.stateView.showContent()

                    // Gcash is switched off whatever the server sends. Bank, Paynamics and
                    // Epayment come from the response, and the store switch keeps its current
                    // value.
                    gcashSwitch = 0
                    bankSwitch = depositTypeSwitch.bankaccount
                    paynamicsSwitch = depositTypeSwitch.paynamics
                    epaySwitch = depositTypeSwitch.deskepayg

                    refreshTabs()

                }
                Status.ERROR -> {
                    // Shows the retry view and sets its listener to fetch the switches again; the
                    // new result comes back through this same observer.
                    binding.stateView.showRetry()
                    binding.stateView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                        override fun onRetryClick() {
                            viewModel.fetchDepositTypeSwitch()
                        }
                    })
                    setLoadingVisible(false)
                    TopToast(this).show(data.message or "Unexpected error")
                }
                else -> Unit
            }
        }
    }

    /**
     * Creates a new fragment for each enabled method in the fixed order Gcash, Epayment,
     * Paynamics, Bank Card, In Store, and installs them in a fresh Pager2Adapter. For example,
     * epay 0, paynamics 1 and bank 1 give the pages Paynamics, Bank Card and In Store at positions
     * 0, 1 and 2.
     */
    fun setupPager() {
        val fragments = mutableListOf<Fragment>()

        if (gcashSwitch == 1) {
            gcashFragment = DepositGcashFragment()
            fragments += gcashFragment!!
        }
        if (epaySwitch == 1) {
            epayFragment = DepositEpayFragment()
            fragments += epayFragment!!
        }
        if (paynamicsSwitch == 1) {
            paynamicsFragment = DepositPaynamicsFragment()
            fragments += paynamicsFragment!!
        }
        if (bankSwitch == 1) {
            bankFragment = DepositBankFragment()
            fragments += bankFragment!!
        }
        if (storeSwitch == 1) {
            storeFragment = DepositStoreFragment()
            fragments += storeFragment!!
        }

        val adapter = Pager2Adapter(this, fragments)
        binding.viewPager.setAdapter(adapter)
        // Keeps every page alive off screen, so switching tabs does not tear down the fragments
        // whose references are held in the fields.
        binding.viewPager.setOffscreenPageLimit(fragments.size)
    }

    /**
     * Appends one CtModel per enabled method in the same order as setupPager. With the example
     * above this gives Paynamics, Bank Card and In Store at 0, 1 and 2, so a tap at position p
     * shows page p.
     */
    fun setupTypeList() {

        if (gcashSwitch == 1) typeModels.add(CtModel(0, "Gcash", R.mipmap.icon_withdraw_gcash_sel, R.mipmap.icon_withdraw_gcash_defa, false))
        if (epaySwitch == 1) typeModels.add(CtModel(1, "Epayment", R.mipmap.icon_epay_sel,
            R.mipmap.icon_epay_normal, false
        ))
        if (paynamicsSwitch == 1) typeModels.add(CtModel(1, "Paynamics", R.mipmap.icon_paynamics_sel,
            R.mipmap.icon_paynamics_normal, false
        ))
        if (bankSwitch == 1) typeModels.add(CtModel(2, "Bank Card", R.mipmap.icon_withdraw_bank_sel, R.mipmap.icon_withdraw_bank_defa, false))
        if (storeSwitch == 1) typeModels.add(CtModel(3, "In Store", R.mipmap.icon_withdraw_store_sel, R.mipmap.icon_withdraw_store_def, false))

        typeAdapter = DepositTypeAdapter(typeModels)
        // Tap handler: the first and last positions scroll the list to that end. Tapping any other
        // position switches tabs, and tapping the current tab changes nothing.
        typeAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (position == 0) binding.rvDepositType.scrollToPosition(0)
            else if (position == typeModels.size - 1) binding.rvDepositType.scrollToPosition(typeModels.size - 1)

            if (selectedIndex != position) {
                // Runs before the selection flags change, so it reads the tab being left and posts
                // that tab's payType. In Store has no branch here, so leaving it keeps whatever
                // selectedPayment already held.
                when (getSelectedModel().name) {
                    "Gcash" -> selectedPayment = gcashFragment!!.payType
                    "Epayment" -> selectedPayment = epayFragment!!.payType
                    "Bank Card" -> selectedPayment = bankFragment!!.payType
                    "Paynamics" -> selectedPayment = paynamicsFragment!!.payType
                }

                CustomManager.depositPaymentType.postValue(selectedPayment!!)

                clearTypeSelection()
                typeModels[position].selected = true
                adapter.notifyDataSetChanged()
                selectedIndex = position

                // Relies on list and page positions lining up. Swiping is turned off in initView,
                // and this is the only call that changes the page.
                binding.viewPager.setCurrentItem(position)
            }
        }
        binding.rvDepositType.setAdapter(typeAdapter)
    }

    fun initView() {
        binding.titleBar.getLeftView().setOnClickListener { finish() }
        binding.rvDepositType.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        // Turns off swiping so the page only follows taps on the type list, which keeps
        // selectedIndex in step with the visible page.
        binding.viewPager.setUserInputEnabled(false)
    }

    /**
     * These setters replace a stored fragment reference, which is the same field the tab click
     * handler reads payType from.
     */
    fun setBankFragment(depositBankFragment: DepositBankFragment?) {
        bankFragment = depositBankFragment
    }

    fun setEpayFragment(depositEpayFragment: DepositEpayFragment?) {
        epayFragment = depositEpayFragment
    }

    fun setGcashFragment(depositGcashFragment: DepositGcashFragment?) {
        gcashFragment = depositGcashFragment
    }

    fun setPaynamicsFragment(depositPaynamicsFragment: DepositPaynamicsFragment?) {
        paynamicsFragment = depositPaynamicsFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())

        initView()
        observeData()

        // Uses the pay kinds already cached in CustomManager; otherwise it starts loading them,
        // and payKind stays null in this activity.
        if(CustomManager.payKind == null) {
            CustomManager.loadPayKinds()
        } else payKind = CustomManager.payKind

        // Shows the loading state until the switch result arrives; the content layout is only made
        // visible by a successful result.
        binding.stateView.showLoading()
        viewModel.fetchDepositTypeSwitch()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared payment type and deposit info in CustomManager so no later observer
        // sees this screen's values, then drops the fragment references.
        CustomManager.depositPaymentType.postValue("")
        CustomManager.depositInfo.postValue(null)
        if(gcashFragment != null) { gcashFragment = null }
        if(epayFragment != null) { epayFragment = null }
        if(paynamicsFragment != null) { paynamicsFragment = null }
        if(bankFragment != null) { bankFragment = null }
        if(storeFragment != null) { storeFragment = null }
    }

    override fun onStop() {
        super.onStop()
        // Clears the posted payment type whenever the screen stops; the tab handler posts a new
        // one on the next tab change.
        CustomManager.depositPaymentType.postValue("")
    }

    fun setStoreFragment(depositStoreFragment: DepositStoreFragment?) {
        storeFragment = depositStoreFragment
    }

    /**
     * Reuses the withdraw verification layout as a dimmed bottom popup with deposit texts. "Go to
     * Pending Bill" closes it and opens DepositDetailActivity with the check record under the key
     * "oderInfo", the same key DepositBankFragment uses.
     */
    fun showPendingDialog(model: DepositCheckRsp) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw_verify, null)
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(this, view, binding.titleBar)
        view.findViewById<TextView>(R.id.verify_your).text = "Oops! Previous bill not finish"
        view.findViewById<TextView>(R.id.verify_your_desc).text = "There is pending order with the same payment, please check your pending bill."
        view.findViewById<RadiusTextView>(R.id.rv_get_it).text = "Go to Pending Bill"
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { popupWindow.dismiss() }
        view.findViewById<RadiusTextView>(R.id.rv_get_it).setOnClickListener {
            popupWindow.dismiss()
            val intent = Intent(this, DepositDetailActivity::class.java)
            intent.putExtra("oderInfo", model)
            startActivity(intent)
        }
    }

}
