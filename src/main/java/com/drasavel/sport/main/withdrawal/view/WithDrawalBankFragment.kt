/*
 * Runs the bank withdrawal screen. It loads the user's bank accounts, lets the user pick one and
 * enter an amount, and opens a confirm sheet that takes a wallet password before calling the
 * withdraw request. The account list, chosen account id and number, and the balance, min and max
 * amounts held by the base fragment are shared by the text watcher, the observers and both bottom
 * sheets. onViewCreated wires the views and observers before it requests the accounts. A
 * successful withdraw opens the submit-result screen and finishes the host activity.
 */
package com.drasavel.sport.main.withdrawal.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.ui.widget.input.CustomCountEditText2
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.GcashAndBankAccount
import com.ivi.utils.LogUtil
import com.drasavel.sport.R
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.databinding.FragmentWithDrawalBankBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.fund.view.BankCardAddActivity
import com.drasavel.sport.main.withdrawal.adapter.SelectBankOrGcashListAdapter
import com.drasavel.sport.main.withdrawal.viewmodel.WithDrawalViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.IntentLauncher
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.onSafeClick
import java.math.BigDecimal

/**
 * The layout id goes to WithDrawalBaseFragment, which also keeps the balance, min and max values
 * and provides validMoneyFocus and setLoadingVisible.
 */
class WithDrawalBankFragment :
    WithDrawalBaseFragment(R.layout.fragment_with_drawal_bank) {

    private val binding by viewBinding(FragmentWithDrawalBankBinding::bind)

    /**
     * Built on first access, which is in observeViewModel, and scoped to this fragment through a
     * factory that asks Injection for the view model.
     */
    private val viewModel: WithDrawalViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { Injection.provideWithDrawalViewModel() }
        )[WithDrawalViewModel::class.java]
    }

    /**
     * The same list instance backs the adapter in showSelectBankDialog. It is cleared and refilled
     * on each successful load, so an open picker reads the current contents.
     */
    private var bankCardList = mutableListOf<GcashAndBankAccount>()

    /**
     * Starts empty, and the amount watcher keeps submit disabled while this is null or empty. It
     * is set by a successful load and by a tap in the picker.
     */
    private var accountId: String? = ""
    private var accountNo: String? = ""
    /**
     * Picks which loaded account is shown after each load. It stays 0 in this class, so each
     * reload shows the first account.
     */
    private var selectedIndex = 0

    fun getPlaceholderText(): String = ""

    /**
     * Observers and the amount watcher are set up before getAccountList(0). The first load result
     * therefore fills accountId and the visible account number.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
        bindEditText(binding.etMoney)
        viewModel.getAccountList(0)
    }

    fun initView() {
        binding.rvSubmit.setOnClickListener {
            validateAndSubmit()
        }

        binding.llBankSelect.setOnClickListener {
            showSelectBankDialog()
        }

        // Fills the amount with the full balance and moves the cursor to the end. Nothing happens
        // until balance info has been set.
        binding.etMoney.actionView.onSafeClick {
            if (getBalanceInfo() != null) {
                binding.etMoney.etEdit.setText(getBalanceInfo()!!.balance)
                binding.etMoney.text?.let {
                    if (it.isNotEmpty()) binding.etMoney.etEdit.setSelection(it.length)
                }
            }
        }
        binding.etMoney.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Submit is enabled only when min ≤ amount ≤ max, amount ≤ balance, and an account is
            // chosen. For example, with min 100, max 50000 and balance 300, "250" enables it,
            // while "350" and "50" disable it. The text is parsed with BigDecimal, so it must be a
            // plain decimal string.
            override fun afterTextChanged(p0: Editable?) {
                val money = binding.etMoney.text
                if (money.isEmpty()) {
                    setSubmitEnabled(false, binding.rvSubmit)
                } else if (BigDecimal(money) >= getMinAmount() && getBalance() >= BigDecimal(money) && BigDecimal(
                        money
                    ) <= getMaxAmount() && !accountId.isNullOrEmpty()
                ) {
                    setSubmitEnabled(true, binding.rvSubmit)
                } else {
                    setSubmitEnabled(false, binding.rvSubmit)
                }

                validMoneyFocus(0, money, binding.etMoney, 1)
            }
        })

        // Tapping the empty-state layout starts the add-bank-card flow.
        binding.layoutEmpty.setOnClickListener {
            EntryUtil.openBankCardAdd(
                activity as AppCompatActivity,
                binding.tvAll
            )
        }

        // Seeds the balance from the current balanceLive value, so the amount checks have a
        // balance before the balance observer first fires.
        if (CustomManager.balanceLive != null && CustomManager.balanceLive.value != null) {
            this.setBalance(BigDecimal(CustomManager.balanceLive.value!!.balance))
        }
    }

    fun observeViewModel() {
        // 请求账号 列表
        viewModel.accountListData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)

                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // Clearing before the refill keeps repeated loads from duplicating accounts.
                    // If accounts is null, the list stays cleared while the shown account and
                    // accountId keep their old values.
                    it.data?.let {
                        if (bankCardList.isNotEmpty()) {
                            bankCardList.clear()
                        }
                        if (it.accounts != null) {
                            bankCardList.addAll(it.accounts)
                            if (bankCardList.isEmpty()) {
                                binding.layoutEmpty.visibility = View.VISIBLE
                                binding.rvBankList.visibility = View.GONE
                                // A removed account is no longer one to submit.
                                accountId = ""
                                accountNo = ""
                                setSubmitEnabled(false, binding.rvSubmit)
                            } else {
                                updateEmptyState(bankCardList)
                                // Shows the account at selectedIndex, hides the placeholder, and
                                // records that account's number and id for the confirm sheet and
                                // the withdraw call.
                                val bankCard = bankCardList[selectedIndex]
                                binding.tvPlaceholder.visibility = View.GONE
                                binding.tvAccountNo.text = bankCard.accountNo
                                binding.tvAccountNo.gravity = Gravity.LEFT
                                accountNo = bankCard.accountNo
                                accountId = bankCard.accountId
                            }
                        }
                    }
                }

                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireActivity()).show(it.message)
                }

                else -> {}
            }
        }
        // Only a non-null data payload counts as success here. It opens WithDrawalSubmitActivity
        // and then finishes the hosting activity.
        viewModel.withdrawData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    it.data?.let { data ->
                        IntentLauncher.with(requireContext())
                            .launch(WithDrawalSubmitActivity::class.java)
                        requireActivity().finish()
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireContext()).show(it.message)
                }

                else -> {}
            }
        }

        // Any bank card change reloads the list, passing false as the second argument.
        CustomManager.bankCardChangedLiveData.observe(viewLifecycleOwner) {
            viewModel.getAccountList(0, false)
        }

        CustomManager.balanceLive.observe(viewLifecycleOwner) {
            if (it != null) {
                refreshBalance()
            }
        }
    }

    /**
     * Copies balance, min and max from CustomManager.balanceInfo into the base fragment, then
     * picks a notice. A balance of 0 or less shows tvNoBalance. A balance of 50 with a min of 100
     * shows tvBelowMin. Otherwise both notices are hidden.
     */
    fun refreshBalance() {
        if (CustomManager.balanceInfo != null) {
            setBalanceInfo(CustomManager.balanceInfo)
            setBalance(BigDecimal(getBalanceInfo()!!.balance))
            setMinAmount(BigDecimal(getBalanceInfo()!!.minWithdrawAmount))
            setMaxAmount(BigDecimal(getBalanceInfo()!!.maxWithdrawAmount))
        }
        // Expects balance info to be set by this point, because the value is read with a non-null
        // assertion.
        LogUtil.debug("bank" + getBalanceInfo()!!.balance)
        if (getBalance() <= BigDecimal("0")) {
            binding.tvBelowMin.visibility = View.GONE
            binding.tvNoBalance.visibility = View.VISIBLE
        } else {
            if (getBalance() < getMinAmount()) {
                binding.tvBelowMin.visibility = View.VISIBLE
                binding.tvNoBalance.visibility = View.GONE

            } else {
                binding.tvBelowMin.visibility = View.GONE
                binding.tvNoBalance.visibility = View.GONE
            }
        }
    }

    /**
     * Toggles the empty-state layout against the account list by whether the given list has
     * entries.
     */
    fun updateEmptyState(bankCardList: List<GcashAndBankAccount>) {
        if (bankCardList.isEmpty()) {
            binding.layoutEmpty.visibility = View.VISIBLE
            binding.rvBankList.visibility = View.GONE
        } else {
            binding.layoutEmpty.visibility = View.GONE
            binding.rvBankList.visibility = View.VISIBLE
        }
    }


    fun validateAndSubmit() {
        if (binding.etMoney.text.isNullOrEmpty()) {
            TopToast(requireContext()).show("please enter money")
            return
        }

        // An empty validation message means the amount is acceptable
        if (formatInputMoney().isEmpty()) {
            showWithdrawConfirmDialog()
        } else {
            // A non-empty validation message leaves submit disabled and opens no dialog.
            setSubmitEnabled(false, binding.rvSubmit)
        }
    }

    /**
     * Opens a bottom sheet that lists bankCardList through the adapter in mode 1. A tap stores the
     * account's id and number but does not change selectedIndex, so a later reload shows the
     * account at selectedIndex again.
     */
    fun showSelectBankDialog() {
        val contentView = LayoutInflater
            .from(requireContext())
            .inflate(R.layout.dialog_withdraw_selbank, null)
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(
            requireActivity(),
            contentView,
            binding.etMoney
        )
        // 关闭按钮
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popupWindow.dismiss()
        }

        val rcyc: RecyclerView = contentView.findViewById(R.id.rcyc)

        val title: TextView = contentView.findViewById(R.id.tv_title)
        val tvAdd: TextView = contentView.findViewById(R.id.tv_add)
        title.text = "Select a Bank Account"
        tvAdd.text = "+ Link a New Bank Account"
        tvAdd.setOnClickListener {
            IntentLauncher.with(requireActivity()).launch(BankCardAddActivity::class.java)
            popupWindow.dismiss()
        }
        // The link-new-account row is hidden once five or more accounts are listed.
        tvAdd.visibility = if (bankCardList.size > 4) View.GONE else View.VISIBLE
        rcyc.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val addapter = SelectBankOrGcashListAdapter(bankCardList, 1)
        rcyc.adapter = addapter

        addapter.setOnItemClickListener { adapter, view, position ->
            popupWindow.dismiss()
            val selectedBankCard = bankCardList[position]
            binding.tvAccountNo.text = selectedBankCard.accountNo
            accountNo = selectedBankCard.accountNo
            accountId = selectedBankCard.accountId
        }
    }

    /**
     * Sets the button's enabled state along with its background: the theme color when enabled, a
     * fixed lighter green when disabled.
     */
    fun setSubmitEnabled(enable: Boolean, rvSubmit: RadiusTextView) {
        if (enable) {
            rvSubmit.isEnabled = true
            rvSubmit.delegate.setBackgroundColor(resources.getColor(R.color.theme_color))
        } else {
            rvSubmit.isEnabled = false
            rvSubmit.delegate.setBackgroundColor(ColorUtils.getColor("#85CE9A"))
        }
    }

    /**
     * checkInputMoney and formatInputMoney differ only in the first argument passed to
     * validMoneyFocus.
     */
    fun checkInputMoney(inputMoney: String = binding.etMoney.text): String {
        return validMoneyFocus(0, inputMoney, binding.etMoney, 0)
    }

    fun formatInputMoney(inputMoney: String = binding.etMoney.text): String {
        return validMoneyFocus(1, inputMoney, binding.etMoney, 0)
    }


    /**
     * Builds the confirm sheet. The amount is formatted to two decimals, the fee is shown as ₱
     * 0.00, the total equals the amount, and the GCash fee row is hidden.
     */
    fun showWithdrawConfirmDialog() {
        val contentView = LayoutInflater
            .from(requireContext())
            .inflate(R.layout.dialog_withdraw_confirm, null)
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(
            requireActivity(),
            contentView,
            binding.etMoney
        )

        val tv_account_type: TextView = contentView.findViewById(R.id.tv_account_type)
        val tv_account_num: TextView = contentView.findViewById(R.id.tv_account_num)
        val tv_request_withdraw: TextView = contentView.findViewById(R.id.tv_request_withdraw)
        val tv_request_withdraw_fee: TextView = contentView.findViewById(R.id.tv_request_withdraw_fee)
        val gcash_fee: RelativeLayout = contentView.findViewById(R.id.gcash_fee)
        val tv_account_total: TextView = contentView.findViewById(R.id.tv_account_total)
        val tv_money: TextView = contentView.findViewById(R.id.tv_money)
        val tv_submit: RadiusTextView = contentView.findViewById(R.id.rv_submit)
        val et_pwd: CustomCountEditText2 = contentView.findViewById(R.id.et_pwd)
        val tv_forget_pwd: TextView = contentView.findViewById(R.id.tv_forget_pwd)

        tv_account_type.text = "Bank"
        gcash_fee.visibility = View.GONE
        val formattedText = StringUtils.dealMoneyWithTwoPoint(binding.etMoney.text)
        tv_request_withdraw.text = "₱ $formattedText"
        tv_request_withdraw_fee.text = "₱ 0.00"
        tv_account_total.text = "₱ $formattedText"

        tv_account_num.text = accountNo
        tv_money.text = formattedText

        // 关闭按钮
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popupWindow.dismiss()
        }
        tv_submit.setOnClickListener {
            val password = et_pwd.text
            // Sends the raw field text, not the formatted amount, along with the chosen account id
            // and password. The result arrives through the withdrawData observer.
            viewModel.withdraw(accountId!!, binding.etMoney.text, password)
        }
        et_pwd.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                val password = et_pwd.text
                // The sheet's submit button is enabled only while the password field is non-empty.
                setSubmitEnabled(password.isNotEmpty(), tv_submit)
            }

        })
        // Opens phone verification in the modify flow when the user already has a withdraw
        // password, and in the set flow otherwise.
        tv_forget_pwd.setOnClickListener {
            EntryUtil.openVerifyPhone(
                "type" to if (CustomManager.userInfo?.withdrewPwd == true) SecurityFlowEnum.PWD_WALLET_MODIFY else SecurityFlowEnum.PWD_WALLET_SET
            )
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(): WithDrawalBankFragment = WithDrawalBankFragment()
    }
}
