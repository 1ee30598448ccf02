/*
 * Runs the bank transfer deposit tab: the user picks a company account to pay into, picks a linked
 * bank card or types an account number, and enters an amount, and the confirmation popup then
 * sends a create-deposit request. A fragment-scoped DepositViewModel supplies the company
 * accounts, the linked cards and the create result through LiveData, while CustomManager's shared
 * LiveData pushes in amounts and card changes. Field edits run validBankAccount, checkMoney and
 * getCompanyBankError, which together decide whether submit is enabled. A successful create opens
 * DepositDetailActivity and finishes the host activity.
 */
package com.drasavel.sport.main.deposit.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.blankj.utilcode.util.KeyboardUtils
import com.hl.bean.CardBean
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.DepositBankCreateModel
import com.tortador.sdklib.net.bgresponse.DepositBankListRsp
import com.tortador.sdklib.net.bgresponse.DepositCheckRsp
import com.tortador.sdklib.net.bgresponse.GcashAndBankAccount
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentDepositBankBinding
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.main.deposit.adapter.DepositCompanyBankListAdapter
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.main.withdrawal.adapter.SelectBankOrGcashListAdapter
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.onSafeClick

private const val PARAM1_KEY = "param1"

class DepositBankFragment :
    DepositBaseFragment(R.layout.fragment_deposit_bank) {

    private val binding by viewBinding { FragmentDepositBankBinding.bind(it) }
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it is a different instance from
     * DepositActivity's view model.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            Injection.provideDepositViewModel()
        })[DepositViewModel::class.java]
    }
    /**
     * Company banks as CardBean pairs of code and name, built in step with companyBanksList.
     */
    private var selectCompanyBanksList: MutableList<CardBean>? = mutableListOf()
    /**
     * Company accounts the user can pay into; the company bank dialog looks entries up here by
     * position.
     */
    private var companyBanksList: MutableList<DepositBankListRsp>? = mutableListOf()
    /**
     * The user's linked bank cards; each card list result replaces the contents.
     */
    private var bankCardList: MutableList<GcashAndBankAccount> = mutableListOf()
    /**
     * The confirmation popup, kept in a field, while the picker popups live only in locals.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Id and number of the linked card last picked in the dialog or filled in from a card list
     * result.
     */
    private var accountId: String? = ""
    private var accountNo: String? = ""

    fun observeViewModel() {

        // Amount text pushed through CustomManager goes straight into the amount field, followed
        // by refreshMoney.
        CustomManager.stringLive.observe(viewLifecycleOwner) { value ->
            binding.etMoney.getEtEdit().setText(value)
            refreshMoney()
        }
        // Preset amount taps: id -1 switches to custom entry, and any other id highlights that
        // grid item. In both cases the content without commas fills the field and the cursor moves
        // to the end, so "1,000" becomes "1000" with the cursor at 4.
        CustomManager.gridLive.observe(viewLifecycleOwner) { obj ->
            if (obj == null) return@observe
            if (obj.id.toInt() == -1) {
                onCustomMoneySelected()
            } else {
                selectMoneyItem(binding.grMoney, obj.id.toInt())
            }
            val amount = obj.content.toString().replace(",", "")
            val etAmount = binding.etMoney.getEtEdit()
            etAmount.setText(amount)
            etAmount.setSelection(amount.length)

        }

        // 存款银行列表
        viewModel.getDepositBankListData().observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {

                    setLoadingVisible(true)
                }

                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // A null or empty list changes nothing. Otherwise each entry is appended to
                    // both lists and the first company account is preselected: its account number
                    // fills the read-only field, which lets getCompanyBankError pass.
                    it.data ?: return@observe
                    if (it.data.isEmpty()) return@observe
                    companyBanksList!!.addAll(it.data)
                    it.data.forEach { item ->
                        selectCompanyBanksList!!.add(CardBean(item.bankcode.toInt(), item.bankname))
                        selectedCompanyBank = companyBanksList!![0]
                        binding.etCompanyBankSel.getEtEdit().setText(selectedCompanyBank!!.bankaccountno)
                        binding.etCompanyBankSel.setEditable(false, true)
                    }
                }

                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireContext()).show(it.message)
                }

                else -> {}
            }
        }

        // 玩家用来接收充值(银行账户)
        viewModel.getBankCardListData().observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data ?: return@observe
                    // Each success replaces bankCardList and shows the card section. When reqType
                    // is 0, the first card fills the account field and only-clear mode is set.
                    // When no accounts come back, that mode is turned off.
                    if (bankCardList.isNotEmpty()) bankCardList.clear()
                    if (!it.data.accounts.isNullOrEmpty()) {
                        bankCardList.addAll(it.data.accounts)
                        updateBankCardsVisibility(bankCardList)
                        if (it.data.reqType == 0) {
                            val bankCardBean = bankCardList[0]
                            binding.etBankAccount.etEdit.setText(bankCardBean.accountNo)
                            accountNo = bankCardBean.accountNo
                            accountId = bankCardBean.accountId
                            binding.etBankAccount.setOnlyCanClear(true)
                        }
                    } else {
                        binding.etBankAccount.setOnlyCanClear(false)
                    }

                }

                Status.ERROR -> {
                    TopToast(requireContext()).show(it.message)
                }

                else -> {}
            }
        }

        // 创建充值订单
        viewModel.createResult().observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }

                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    it.data ?: return@observe
                    // Builds the detail record from the created order, with true as the last
                    // DepositCheckRsp argument, and passes it under "oderInfo". The host activity
                    // is then finished so Back does not return to the filled form.
                    startActivity(Intent(hostContext(), DepositDetailActivity::class.java).apply {
                        putExtra(
                            "oderInfo", DepositCheckRsp(
                                it.data.amount,
                                it.data.bankAccountName,
                                it.data.bankAccountNumber,
                                it.data.bankName,
                                it.data.depositReceiptPic,
                                it.data.depositRequestId,
                                it.data.flag,
                                it.data.orderValidTime,
                                true
                            )
                        )
                    })
                    requireActivity().finish()
                }

                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(hostContext()).show(it.message)
                }

                else -> {}
            }
        }

        // Reloads the linked cards whenever CustomManager reports a card change.
        CustomManager.bankCardChangedLiveData.observe(viewLifecycleOwner) {
            refreshBankCards()
        }
    }

    /**
     * Index of the card last picked in the card dialog.
     */
    private var selectedBankCardIndex = 0
    /**
     * Company account the deposit is paid into. It is set from the first loaded entry or from the
     * company bank dialog, and it is read with !! when the deposit is submitted.
     */
    private var selectedCompanyBank: DepositBankListRsp? = null
    fun updateBankCardsVisibility(bankCardList: List<GcashAndBankAccount>) {
        if (bankCardList.isEmpty()) {
            binding.layoutBankCards.visibility = View.GONE
        } else {
            binding.layoutBankCards.visibility = View.VISIBLE
        }
    }

    /**
     * Requests the card list with 0; the result arrives in the card list observer.
     */
    fun refreshBankCards() {
        viewModel.loadBankCardList(0)
    }

    fun initView() {
        // Resets the view model state before wiring the pickers, validators and submit button,
        // then requests the card list at the end.
        viewModel.resetState()

        binding.etCompanyBankSel.actionView.onSafeClick {
            showCompanyBankDialog()
        }

        binding.btnSubmit.setOnClickListener {
            val etAmountText = binding.etMoney.getText()
            // Submit opens the confirmation dialog only when both the account and the amount pass.
            // Otherwise the formal error text is shown on each failing field, and validBankAccount
            // may already have shown it as a side effect.
            if (validBankAccount().isEmpty() && checkMoney(etAmountText, 1).isEmpty()) {
                showConfirmDialog()
            } else {
                if (validBankAccount().isNotEmpty()) binding.etBankAccount.showError(getString(R.string.str_formal_error))
                if (checkMoney(etAmountText, 1).isNotEmpty()) binding.etMoney.showError(getString(R.string.str_formal_error))
            }
        }
        // Any change to the company bank or the account field recomputes the submit state.
        binding.etCompanyBankSel.getEtEdit().doAfterTextChanged {
            refreshSubmitState()
        }
        binding.etBankAccount.getEtEdit().doAfterTextChanged {
            refreshSubmitState()
        }
        binding.etMoney.getEtEdit().doAfterTextChanged {
            // Amount edits refresh the amount display and enable submit only when the account, the
            // amount (checked here through getMoneyError) and the company bank all pass, then run
            // checkMoney with 0.
            refreshMoney()
            setSubmitEnabled(
                validBankAccount().isEmpty() && getMoneyError().isEmpty() && getCompanyBankError().isEmpty()
            )
            checkMoney(binding.etMoney.getText(), 0)
        }
        // Clearing the account field also leaves only-clear mode, so the user can type a number
        // again.
        binding.etBankAccount.getIvClear().setOnClickListener {
            binding.etBankAccount.getEtEdit().setText("")
            binding.etBankAccount.setOnlyCanClear(false)
        }

        binding.etBankAccount.actionView.onSafeClick {
            showBankCardDialog()
        }

        //检测银行卡
        binding.etBankAccount.setValidator {
            validBankAccount(it)
        }
        setIconSize(binding.etBankAccount.getIvStatus(), 30f)

        binding.etCompanyBankSel.setEditable(false, true)

        refreshBankCards()
    }

    /**
     * The enabled state uses the theme color and the disabled state a fixed hex color, so the
     * button's look follows its enabled flag.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {
            binding.btnSubmit.isEnabled = true
            binding.btnSubmit.delegate.setBackgroundColor(resources.getColor(R.color.theme_color))
        } else {
            binding.btnSubmit.isEnabled = false
            binding.btnSubmit.delegate.setBackgroundColor(ColorUtils.getColor("#85CE9A"))
        }
    }

    /**
     * Lists companyBanksList in a dimmed bottom popup anchored to the account field. A pick stores
     * the entry in selectedCompanyBank, shows its account number in the read-only field and hides
     * the clear icon so the field cannot be emptied.
     */
    fun showCompanyBankDialog() {
        val builder =
            LayoutInflater.from(requireContext()).inflate(
                R.layout.dialog_withdraw_sel_company_bank,
                null
            )
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(requireActivity(), builder, binding.etBankAccount)
        builder.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popupWindow.dismiss()
        }

        val rcyc: RecyclerView = builder.findViewById(R.id.rcyc)
        rcyc.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val listAdapter =
            DepositCompanyBankListAdapter(companyBanksList)

        rcyc.adapter = listAdapter

        listAdapter.setOnItemClickListener { _, _, position ->
            popupWindow.dismiss()
            selectedCompanyBank = companyBanksList!![position]
            binding.etCompanyBankSel.setEditable(false, true)
            binding.etCompanyBankSel.getEtEdit().setText(selectedCompanyBank!!.bankaccountno)
            binding.etCompanyBankSel.getIvClear().visibility = View.GONE
        }
    }


    /**
     * Shows a summary of the bank deposit: the type "Bank", the account number as typed, and the
     * amount formatted by StringUtils.dealMoneyThousand, which also appears with a peso sign as
     * the total. The fee row is hidden.
     */
    fun showConfirmDialog() {
        val builder =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_deposit_confirm, null)

        popupWindow = PopuWindowUtils.showAtBottomDimmed(requireActivity(), builder, binding.etBankAccount)
        builder.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popupWindow!!.dismiss()
        }

        val tvAccountType = builder.findViewById<TextView>(R.id.tv_account_type)
        val tvAccountNum = builder.findViewById<TextView>(R.id.tv_account_num)
        val llPayFee = builder.findViewById<RelativeLayout>(R.id.ll_pay_fee)
        val tvTotalMoney = builder.findViewById<TextView>(R.id.tv_account_total)
        val tvMoney = builder.findViewById<TextView>(R.id.tv_money)
        val btnSubmit = builder.findViewById<RadiusTextView>(R.id.rv_submit)

        llPayFee.visibility = View.GONE
        tvAccountType.text = "Bank"
        llPayFee.visibility = View.GONE
        val depositMoney = StringUtils.dealMoneyThousand(binding.etMoney.getText())
        tvTotalMoney.text = "₱ $depositMoney"
        tvAccountNum.text = binding.etBankAccount.getText()
        tvMoney.text = depositMoney
        btnSubmit.setOnClickListener {

            // Submitting re-reads both fields and puts the user's account number in the photo
            // field. It sets bankexpid to 0 and copies the company account's name, holder, number
            // and address from selectedCompanyBank. The outcome arrives in the createResult
            // observer.
            val depositAccountNum = binding.etBankAccount.getText().toString()
            val depositMoney = binding.etMoney.getText()
            viewModel.createDeposit(
                DepositBankCreateModel(
                    photo = depositAccountNum,
                    amount = depositMoney,
                    bankexpid = 0,
                    bankname = selectedCompanyBank!!.bankname,
                    bankaccountname = selectedCompanyBank!!.bankaccountname,
                    bankaccountnumber = selectedCompanyBank!!.bankaccountno,
                    remark = "Online Deposit",
                    bankaddress = selectedCompanyBank!!.bankaddress
                )
            )
        }
    }

    /**
     * 验证银行卡号输入
     */
    private fun validBankAccount(value: String = binding.etBankAccount.getText()): String {
        // Returns an empty string when the value is valid and the formal error text otherwise. Any
        // value containing '*' passes before the length check.
        if (value.contains("*")) {
            return ""
        }
        // Otherwise 12 to 20 characters inclusive pass, so 12 digits pass and 11 fail. On failure
        // the error is shown on the field only when the field's own text is non-empty, even if a
        // different value was passed in.
        return if (value.length in 12..20) {
            ""
        } else {
            if (binding.etBankAccount.getText().isNotEmpty()) binding.etBankAccount.showError(getString(R.string.str_formal_error))
            getString(R.string.str_formal_error)
        }
    }

    /**
     * 提交按钮状态
     */
    private fun refreshSubmitState() {
        // Calls checkMoney once with its result unused, then again for the enable decision, which
        // it combines with the account and company bank checks.
        checkMoney(binding.etMoney.getText(), 1)
        setSubmitEnabled(
            checkMoney(
                binding.etMoney.getText(),
                1
            ).isEmpty() && validBankAccount().isEmpty() && getCompanyBankError().isEmpty()
        )
    }

    // 公司银行未选择错误提示
    @SuppressLint("ResourceAsColor")
    private fun getCompanyBankError(): String {
        // Fails only while the company bank field is empty; the text itself is not checked.
        return if (StringUtils.isEmpty(binding.etCompanyBankSel.getEtEdit().text)) {
            "invalid value"
        } else ""
    }

    // 账户号码未填写错误提示
    @SuppressLint("ResourceAsColor")
    private fun getAccountInputError(): String {
        return if (StringUtils.isEmpty(binding.etBankAccount.getEtEdit().text)) {
            "invalid value"
        } else ""
    }

    /**
     * 选择银行卡
     */
    fun showBankCardDialog() {
        // Hides the keyboard, then lists the linked cards in a bottom popup. The add link is
        // hidden once there are 5 or more cards; otherwise it closes the popup and opens
        // EntryUtil.openBankCardAdd.
        KeyboardUtils.hideSoftInput(binding.etMoney)
        val builder = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_withdraw_selbank, null)
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(requireActivity(), builder, binding.etBankAccount)
        builder.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popupWindow.dismiss()
        }

        val rcyc: RecyclerView = builder.findViewById(R.id.rcyc)
        val tvTitle: TextView = builder.findViewById(R.id.tv_title)
        val tvAdd: TextView = builder.findViewById(R.id.tv_add)

        tvAdd.visibility = if (bankCardList.size >= 5) View.GONE else View.VISIBLE
        tvTitle.text = "Select a Bank Card"
        tvAdd.text = "+ Link a New Bank Card"
        tvAdd.setOnClickListener {
            popupWindow.dismiss()
            EntryUtil.openBankCardAdd(requireActivity() as AppCompatActivity, binding.etMoney)
        }
        rcyc.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val listAdapter = SelectBankOrGcashListAdapter(list = bankCardList, type = 1)
        rcyc.adapter = listAdapter

        // A pick fills the account field, switches it to only-clear mode and records the card's
        // index, number and id.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            popupWindow.dismiss()
            selectedBankCardIndex = position
            binding.etBankAccount.getEtEdit().setText(bankCardList[position].accountNo)
            binding.etBankAccount.setOnlyCanClear(true)
            accountNo = bankCardList[position].accountNo
            accountId = bankCardList[position].accountId
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView first resets state and requests the cards, observeViewModel then attaches the
        // observers, and initPayChannelView sets up the amount grid and field with null as its
        // first argument.
        initView()
        observeViewModel()
        initPayChannelView(
            null,
            binding.grMoney,
            binding.etMoney
        )

    }
}
