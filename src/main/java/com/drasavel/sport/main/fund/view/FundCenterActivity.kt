/*
 * Shows three account lists and keeps them current by reloading on every resume and after each
 * removal. The three adapters share the lists in accountLists, so the accounts observer refills
 * those same lists in place and then tells every adapter to redraw. Tapping a row asks for
 * confirmation before deleteAccount runs. A successful delete posts bankCardChangedLiveData and
 * starts a fresh load. Both observers drive the loading indicator and show the server's message on
 * failure.
 */
package com.drasavel.sport.main.fund.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hl.ui.dialog.TopToast
import com.hl.utils.CommonEmptyCallBack
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.GcashAndBankAccount
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityFundCenterBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.deposit.viewmodel.BankViewModel
import com.drasavel.sport.main.withdrawal.adapter.SelectBankOrGcashListAdapter
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil

/**
 * The player's fund accounts: bank cards, GCash and PayMaya, each with a way to link another. A
 * tapped account can be removed.
 */
class FundCenterActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityFundCenterBinding.inflate(layoutInflater) }

    private val viewModel: BankViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideBankViewModel() })[BankViewModel::class.java]
    }

    /**
     * Bank cards, GCash and PayMaya accounts, in the order the view model lists them.
     */
    private val accountLists = List(3) { mutableListOf<GcashAndBankAccount>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        observeData()
    }

    /**
     * On first show this runs right after onCreate, so it is also the screen's first load, and the
     * observers are already attached by then.
     */
    override fun onResume() {
        super.onResume()
        // Also picks up the accounts linked on the add screens.
        viewModel.loadAccounts()
    }

    fun initView() {
        binding.titleBar.leftView.setOnClickListener { finish() }
        // The order of these three views must match accountLists and the order of lists in the
        // server answer. The bank card list gets adapter type 1; the two wallet lists get 0.
        listOf(binding.rvBankCards, binding.rvGcash, binding.rvPayMaya).forEachIndexed { index, rv ->
            setupList(rv, accountLists[index], if (index == 0) 1 else 0)
        }
        binding.tvAddBank.setOnClickListener { EntryUtil.openBankCardAdd(this, binding.tvAddBank) }
        binding.tvAddGcash.setOnClickListener { EntryUtil.openGcashCardAdd(this, binding.tvAddGcash) }
        binding.tvAddPayMaya.setOnClickListener { EntryUtil.openPayMayaCardAdd(this, binding.tvAddPayMaya) }
    }

    private fun setupList(rv: RecyclerView, list: MutableList<GcashAndBankAccount>, type: Int) {
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = SelectBankOrGcashListAdapter(list, type)
        // The account is read from the shared list at tap time, so it reflects the latest refill.
        adapter.setOnItemClickListener { _, view, position -> confirmDelete(list[position], view) }
        rv.adapter = adapter
    }

    private fun confirmDelete(account: GcashAndBankAccount, anchor: View) {
        UIUtils.showNoticeDialog(
            this,
            "Remove account",
            "Remove the account ${account.accountNo} from your fund accounts?",
            "Remove",
            anchor,
            object : CommonEmptyCallBack {
                override fun onConfirm() {
                    // Removal starts only after the dialog is confirmed; its result arrives
                    // through deleteResult.
                    viewModel.deleteAccount(account.accountId)
                }
            })
    }

    fun observeData() {
        viewModel.accountsData.observe(this) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // Entry i of the answer fills list i. With fewer than three entries, the
                    // remaining lists keep their previous accounts; a null accounts field empties
                    // its list.
                    data.data?.forEachIndexed { index, rsp ->
                        accountLists[index].clear()
                        accountLists[index].addAll(rsp.accounts.orEmpty())
                    }
                    // A full redraw is used because the lists were replaced wholesale.
                    listOf(binding.rvBankCards, binding.rvGcash, binding.rvPayMaya)
                        .forEach { it.adapter?.notifyDataSetChanged() }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(this).showError(data.message)
                }
            }
        }
        viewModel.deleteResult.observe(this) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    TopToast(this).showSuccess("Account removed")
                    // This is the same change signal the add screens send, and it is posted before
                    // this screen reloads its own lists.
                    CustomManager.bankCardChangedLiveData.postValue(true)
                    viewModel.loadAccounts()
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(this).showError(data.message)
                }
            }
        }
    }
}
