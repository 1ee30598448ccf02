/*
 * Builds the add-account form for one e-wallet and sends it as a CreateBankCard through
 * createAccount. Subclasses change only walletName, cardType and createAccount; the form, the
 * checks and the result handling stay shared. On submit, a wallet password must already be set.
 * The fields are then checked in order, and checking stops at the first failure. A successful
 * create signals bankCardChangedLiveData and closes the screen.
 */
package com.drasavel.sport.main.fund.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.hl.ui.dialog.TopToast
import com.hl.utils.CommonEmptyCallBack
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.CreateBankCard
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityEwalletAddBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.deposit.viewmodel.BankViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.RegexUtils

/**
 * Links a GCash account: the mobile number after "+63 9", the holder's name when no real name is
 * on file, and the wallet password.
 */
open class GcashCardAddActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEwalletAddBinding.inflate(layoutInflater) }

    protected val viewModel: BankViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideBankViewModel() })[BankViewModel::class.java]
    }

    /**
     * Shown in the title and sent as bankName. It is read in initView, after construction, so a
     * subclass's override is already in effect.
     */
    open val walletName = "GCash"

    open val cardType = "GCASH"

    open fun createAccount(card: CreateBankCard) = viewModel.createBankCard(card)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        observeData()
    }

    fun initView() {
        binding.titleBar.leftView.setOnClickListener { finish() }
        binding.titleBar.setTitle("Link a $walletName Account")
        // The holder field shows only when no full name is on file. submit tests the same
        // condition, so the name error can appear only while the field is visible.
        binding.etHolderName.visibility = if (CustomManager.fullName.isEmpty()) View.VISIBLE else View.GONE
        binding.btnSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        // A missing userInfo counts the same as an unset password. No field is checked until a
        // password is set.
        if (CustomManager.userInfo?.withdrewPwd != true) {
            UIUtils.showNoticeDialog(
                this, "Set E-wallet password", "Your E-wallet password not yet set.\n Please set it first ",
                "Go to set up", binding.titleBar, object : CommonEmptyCallBack {
                    override fun onConfirm() {
                        EntryUtil.openSetWithdrawPwdTitled(getString(R.string.str_set_wallet_password))
                    }
                })
            return
        }
        // The typed digits are sent with 09 in front, so 123456789 becomes 09123456789.
        val number = binding.etAccountNo.text
        // A name on file is sent as it is; otherwise the typed name is trimmed and used.
        val name = if (CustomManager.fullName.isEmpty()) binding.etHolderName.text.trim() else CustomManager.fullName
        val pwd = binding.etPwd.text
        when {
            !RegexUtils.isNumber(number, 9) -> binding.etAccountNo.showError(getString(R.string.str_formal_error))
            name.isEmpty() -> binding.etHolderName.showError("Account holder name is required")
            !RegexUtils.isNumber(pwd, 6) -> binding.etPwd.showError("Wallet password must be 6 numbers")
            else -> createAccount(
                CreateBankCard(
                    bankName = walletName,
                    cardNo = "09$number",
                    withdrawPassWord = pwd,
                    cardType = cardType,
                    isManual = false,
                    firstName = name
                )
            )
        }
    }

    fun observeData() {
        // Both success and failure hide the loader. Only success closes the screen, so after a
        // failed request the typed form stays for another try.
        viewModel.createCardResult().observe(this) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    TopToast(this).showSuccess("Create Successfully")
                    CustomManager.bankCardChangedLiveData.postValue(true)
                    finish()
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(this).showError(it.message)
                }
            }
        }
    }
}
