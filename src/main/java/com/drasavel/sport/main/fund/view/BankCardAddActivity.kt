/*
 * Lets the user add a bank card by choosing a bank, entering a card number and, when no full name
 * is on file, a cardholder name, then confirming with a wallet password in a bottom popup. On
 * creation it asks BankViewModel for banks. The observer copies them into bankList, which the
 * selection popup lists. Text watchers on the three inputs rerun the validators and toggle
 * btnNext. When CustomManager reports no withdrawal password, a prompt leads to the set-password
 * screen. A successful create posts to bankCardChangedLiveData and closes the screen.
 */
package com.drasavel.sport.main.fund.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.blankj.utilcode.util.KeyboardUtils
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.ui.widget.input.CustomCountEditText2
import com.hl.utils.CommonEmptyCallBack
import com.hl.utils.TypefaceUtil
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.Bank
import com.tortador.sdklib.net.response.CreateBankCard
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityBankAddBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.deposit.viewmodel.BankViewModel
import com.drasavel.sport.main.fund.adapter.BankAddSelAdapter
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.FontUtil
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.StringUtils

/**
 * Screen for adding a bank card to the user's wallet.
 */
class BankCardAddActivity : BaseActivity() {

    /**
     * Built on first access, which is the setContentView call in onCreate, and only touched from
     * the main thread, so unsynchronised lazy is enough.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBankAddBinding.inflate(layoutInflater) }
    /**
     * Filled only by the bank-list observer. The selection popup's adapter is given this same
     * list, and clicked positions index straight into it.
     */
    private var bankList: MutableList<Bank>? = mutableListOf()
    /**
     * Set only when a row is picked in the selection popup. Typing into etBank does not change it,
     * yet it is the bankName that gets sent.
     */
    private var selectedBankName = ""
    /**
     * Snapshot taken in initView. refreshUserView dereferences it with !!, so user info must
     * already be loaded when this screen starts.
     */
    private var userInfo: GetUserInfoByLoginNameRsp? = null

    private val viewModel: BankViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideBankViewModel() })[BankViewModel::class.java]
    }

    /**
     * Held so each show method can skip reopening a popup that is already visible, and so close
     * buttons can dismiss it.
     */
    var walletPwdPopup: PopupWindow? = null
    var bankSelPopup: PopupWindow? = null
    var setPwdPopup: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        observeViewModel()

        // The !! throws if CustomManager has no user info. The prompt is posted 700 ms later on
        // the main looper rather than shown at once.
        val rsp = CustomManager.userInfo!!
        if (!rsp.withdrewPwd) {
            Handler(Looper.myLooper()!!).postDelayed({ showSetPwdDialog() }, 700)
        }
    }

    /**
     * Also runs after returning from the set-password screen. Refreshing lets a newly set password
     * suppress the prompt. On first launch both this callback and the delayed post in onCreate can
     * fire, and the isShowing guard in showSetPwdDialog keeps only one prompt.
     */
    override fun onResume() {
        super.onResume()
        val rsp = CustomManager.userInfo!!
        if (!rsp.withdrewPwd) {
            LoadingManage.showLoading(this)
            CustomManager.refreshUserInfo {
                LoadingManage.dismissLoading()
                val rsp2 = CustomManager.userInfo
                if (binding.titleBar != null && rsp2 != null && !rsp2.withdrewPwd) {
                    showSetPwdDialog()
                }
            }
        }
    }

    fun initView() {
        TypefaceUtil.setTitleTypeface(this, binding.btnNext)
        binding.titleBar.leftView.setOnClickListener { finish() }

        // With a password set, a valid card number opens the password popup and an invalid one
        // marks the field. Without a password, the set-password prompt shows instead.
        binding.btnNext.setOnClickListener {
            val rsp = CustomManager.userInfo!!
            if (rsp.withdrewPwd) {
                if (validateCardNumber().isEmpty()) {
                    showWalletPwdDialog()
                } else {
                    binding.etAmountNumber.showError(validateCardNumber())
                }
            } else {
                showSetPwdDialog()
            }
        }

        userInfo = CustomManager.userInfo
        refreshUserView()

        binding.llSelBank.setOnClickListener { showBankSelDialog() }

        binding.etAmountNumber.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                validateCardNumber()
                updateSubmitEnabled()
            }
        })

        binding.etAmountName.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Passing 0 makes the name check also mark the field as it is typed.
                validateName("", 0)
                updateSubmitEnabled()
            }
        })

        binding.etBank.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }
        })

        binding.etBank.resetState()
        // The result arrives through bankListResult, observed in observeViewModel.
        viewModel.loadBankList()
    }

    /**
     * An empty return means valid, like the other validators. Only non-empty etBank text is
     * required here.
     */
    private fun validateBank(): String =
        if (!StringUtils.isEmpty(binding.etBank.etEdit.text)) "" else "invalid value"

    // Returns an empty string when the card number is valid, otherwise the error message.
    private fun validateCardNumber(n: String = binding.etAmountNumber.text): String {
        // Reads the field itself and ignores n. Length counts characters, 8 to 20 inclusive. Seven
        // characters return the message and mark the field. An empty field returns the message
        // without marking it, so the button stays disabled quietly.
        val text = binding.etAmountNumber.etEdit.text
        var error = "Bank Card number must be 8-20 numbers"
        if (!StringUtils.isEmpty(text) && text.length >= 8 && text.length <= 20) {
            error = ""
        } else if (!text.isNullOrEmpty()) {
            binding.etAmountNumber.showError("Bank Card number must be 8-20 numbers")
        }
        return error
    }

    // i == 0 shows the error on the field; other values only check.
    private fun validateName(n: String = binding.etAmountName.text, i: Int): String {
        // The name is required only when CustomManager.fullName is empty. Otherwise the editable
        // name field is hidden and this passes. With i == 1 (from updateSubmitEnabled) nothing is
        // shown.
        if (CustomManager.fullName.isNotEmpty().not() && StringUtils.isEmpty(binding.etAmountName.text)) {
            if (i == 0) binding.etAmountName.showError("Cardholder Name is required")
            return "invalid value"
        }
        return ""
    }

    /**
     * Checks in order that a bank was picked, a card number entered and etEpassword filled. It
     * stops with a toast at the first failure.
     */
    fun validateForm(): Boolean {
        if (selectedBankName.isEmpty()) {
            TopToast(this).showError("Please select bank")
            return false
        }

        if (binding.etAmountNumber.text.isEmpty()) {
            TopToast(this).showError("")
            return false
        }

        if (binding.etEpassword.text.isEmpty()) {
            TopToast(this).showError("")
            return false
        }
        return true
    }

    /**
     * btnNext is enabled only when all three checks return empty strings. validateCardNumber may
     * also mark the card field as a side effect.
     */
    private fun updateSubmitEnabled() {
        binding.btnNext.isEnabled = validateName("", 1).isEmpty() &&
            validateCardNumber().isEmpty() &&
            validateBank().isEmpty()
    }

    /**
     * A known full name replaces the editable name input with a read-only field. The phone is
     * shown read-only in both branches with a leading "0", e.g. mobileNo 912345678 shows as
     * 0912345678.
     */
    fun refreshUserView() {
        if (CustomManager.fullName.isNotEmpty()) {
            binding.etAmountName.visibility = View.GONE
            binding.etName.visibility = View.VISIBLE
            userInfo!!.firstName
            binding.etName.setTvValue(CustomManager.fullName)
            binding.etName.setReadOnly()
            binding.etPhone.setTvValue("0" + userInfo!!.mobileNo)
            binding.etPhone.setReadOnly()
        } else {
            binding.etAmountName.visibility = View.VISIBLE
            binding.etName.visibility = View.GONE
            binding.etPhone.setTvValue("0" + userInfo!!.mobileNo)
            binding.etPhone.setReadOnly()
        }
    }

    fun observeViewModel() {
        viewModel.bankListResult().observe(this) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // Non-empty results are appended to bankList, not swapped in, so the list
                    // reference the adapter uses stays the same.
                    it.data?.let { d ->
                        if (d.getBankList().isNotEmpty())
                            bankList!!.addAll(d.getBankList())
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(this).showError(it.message)
                }
                else -> {}
            }
        }
        viewModel.createCardResult().observe(this) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // Only a non-null payload triggers the success path. Listeners of
                    // bankCardChangedLiveData are told the cards changed before this screen
                    // closes.
                    it.data?.let { _ ->
                        TopToast(this).showSuccess("Create Successfully")
                        CustomManager.bankCardChangedLiveData.postValue(true)
                        finish()
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(this).showError(it.message)
                }
                else -> {}
            }
        }
    }

    /**
     * Bottom popup that collects the wallet password and sends the create request.
     */
    fun showWalletPwdDialog() {
        if (walletPwdPopup?.isShowing == true) return
        val v = LayoutInflater.from(this)
            .inflate(R.layout.dialog_fund_wallet_pwd, null)
        walletPwdPopup = PopuWindowUtils.showAtBottomDimmed(this, v, binding.titleBar)
        val etPwd = v.findViewById<CustomCountEditText2>(R.id.et_pwd)
        val rvOk = v.findViewById<RadiusTextView>(R.id.rv_ok)
        val verify = v.findViewById<TextView>(R.id.verify_your)
        TypefaceUtil.setTitleTypeface(this, verify)
        FontUtil.boldFont(verify)

        v.findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            EntryUtil.openForgetWithdrawPwd("Forgot Wallet Password")
        }

        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener { walletPwdPopup!!.dismiss() }

        etPwd.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val value = etPwd.text.trim().toString() // 获取文本并去除首尾空格
                // OK is enabled only when the trimmed entry passes RegexUtils.isNumber with 6.
                // Otherwise it is disabled and given a lighter background.
                val valid = RegexUtils.isNumber(value, 6)

                if (valid) {
                    rvOk.isEnabled = true
                    rvOk.delegate.setBackgroundColor(resources.getColor(R.color.theme_color))
                } else {
                    rvOk.isEnabled = false
                    rvOk.delegate.setBackgroundColor(ColorUtils.getColor("#85CE9A"))
                }
            }
        })

        // Captured when the popup opens, so name edits made while it is open are not sent.
        val firstName: String? = if (CustomManager.fullName.isNotEmpty())
            CustomManager.fullName else binding.etAmountName.text

        // The popup stays open here. Success finishes the activity through the createCardResult
        // observer, and an error only shows a toast.
        rvOk.setOnClickListener {
            val bank = selectedBankName
            val cardNo: String = binding.etAmountNumber.text
            val pwd = etPwd.text

            viewModel.createBankCard(
                CreateBankCard(
                    bankName = bank,
                    cardNo = cardNo,
                    withdrawPassWord = pwd,
                    cardType = "BANK_CARD",
                    isManual = false,
                    firstName = firstName
                ),
            )
            KeyboardUtils.hideSoftInput(this)
        }
    }

    /**
     * Bottom popup listing bankList. Banks that arrive while it is open are not shown until it is
     * reopened.
     */
    fun showBankSelDialog() {
        if (bankSelPopup?.isShowing == true) return
        val v = LayoutInflater.from(this)
            .inflate(R.layout.dialog_bank_add_sel_list, null)
        bankSelPopup = PopuWindowUtils.showAtBottomDimmed(this, v, binding.titleBar)
        val ivClose = v.findViewById<AppCompatImageView>(R.id.iv_close)
        val rcyc = v.findViewById<RecyclerView>(R.id.rcyc)
        ivClose.setOnClickListener { bankSelPopup!!.dismiss() }

        rcyc.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = BankAddSelAdapter(bankList)
        rcyc.adapter = adapter
        // Setting etBank's text fires its watcher, so btnNext is re-evaluated right after a pick.
        adapter.setOnItemClickListener { _, _, position ->
            bankSelPopup!!.dismiss()
            selectedBankName = bankList!![position].getBankName()
            binding.etBank.etEdit.setText(bankList!![position].getBankName())
            binding.etBank.resetState()
        }
    }

    /**
     * The guard stops the onCreate, onResume and button paths from stacking prompts. Confirming
     * opens the set-withdrawal-password screen, and onResume rechecks on return.
     */
    fun showSetPwdDialog() {
        if (setPwdPopup?.isShowing == true) return
        setPwdPopup = UIUtils.showNoticeDialog(
            this,
            "Set E-wallet password",
            "Your E-wallet password not yet set.\n Please set it first ",
            "Go to set up",
            binding.titleBar,
            object : CommonEmptyCallBack {
                override fun onConfirm() {
                    val title = getString(R.string.str_set_wallet_password)
                    EntryUtil.openSetWithdrawPwdTitled(title)
                }
            }
        )
    }
}
