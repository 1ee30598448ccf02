/*
 * Runs the Gcash deposit screen: the user picks or types an amount, picks a linked Gcash account,
 * checks a fee summary in a bottom popup and then places an online order whose pay URL is opened.
 * onViewCreated looks up the "gcashPay" channel first and only wires views and observers when it
 * exists. Amount changes arrive from the edit text or from CustomManager live data, and each path
 * ends in refreshMoney plus a submit-state update. The account list comes from
 * viewModel.loadBankCardList and fills gcashAccounts. That list is also read by the selector
 * popup. The confirm popup must be open before the order result arrives.
 */
package com.drasavel.sport.main.deposit.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.hl.bean.CardBean
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.DepositBankListRsp
import com.tortador.sdklib.net.bgresponse.GcashAndBankAccount
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentDepositGcashBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.main.withdrawal.adapter.SelectBankOrGcashListAdapter
import com.drasavel.sport.main.withdrawal.view.AC_TYPE_GCASH
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import java.math.BigDecimal
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.SoftKeyboardUtils
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.onSafeClick

class DepositGcashFragment : DepositBaseFragment(R.layout.fragment_deposit_gcash) {
    private val binding by viewBinding(FragmentDepositGcashBinding::bind)
    /**
     * Built lazily with this fragment as owner, so the instance lives with the fragment and
     * survives configuration changes.
     */
    private val viewModel: DepositViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory {
                Injection.provideDepositViewModel()
            })[DepositViewModel::class.java]
    }
    /**
     * Row last picked in the account selector; it is passed back to the adapter the next time the
     * selector opens.
     */
    private var selectedIndex: Int = 0
    /**
     * Holds the confirm popup so the order observer can dismiss it once a pay URL comes back.
     */
    var popupWindow: PopupWindow? = null
    override val payType = "gcashPay"
    private var cardList : MutableList<CardBean>? = mutableListOf()
    private var bankList : MutableList<DepositBankListRsp>? = mutableListOf()
    private var gcashAccounts: MutableList<GcashAndBankAccount> = mutableListOf()
    /**
     * accountId and accountNo track the chosen account; they are set from the first loaded account
     * or from a selector pick.
     */
    private var accountId: String? = ""
    private var accountNo: String? = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val payChannelData = getPayChannelData(payType)
        // Without channel data the deposit form and submit button are hidden, and no listeners or
        // observers are attached.
        payChannelData?.let {
            initPayChannelView(it,binding.grMoney,binding.etMoney)

            initView()
            observeViewModel()
        } ?: run {
            TopToast(context).show("pay channel error!")
            binding.layoutDeposit.visibility = View.GONE
            binding.rvSubmit.visibility = View.GONE
        }
        
    }

    fun loadBankCards(){
        viewModel.loadBankCardList(AC_TYPE_GCASH)
    }

    fun observeViewModel() {
        CustomManager.gridLive.observe(viewLifecycleOwner) { data ->
            data ?:return@observe
            // An id of -1 marks the custom-amount entry; any other id selects that preset in the
            // grid.
            if (data.id.toInt()==-1){
                onCustomMoneySelected()
            }else{
                selectMoneyItem(binding.grMoney,data.id.toInt())
            }
            // Commas are stripped before the text goes into the field, so a grid value "1,000"
            // becomes "1000" and the cursor moves to its end.
            val str = data.content.toString().replace(",","")
            binding.etMoney.etEdit.setText(str)
            binding.etMoney.etEdit.setSelection(str.length)
            refreshMoney()
        }

        CustomManager.stringLive.observe(viewLifecycleOwner){
            binding.etMoney.etEdit.setText(it)
            refreshMoney()
        }

        viewModel.getDepositBankListData().observe(viewLifecycleOwner){ data ->
            when(data.status){
                Status.LOADING ->{
                    setLoadingVisible(true)
                }
                Status.SUCCESS ->{
                    setLoadingVisible(false)
                    val rsp: Array<DepositBankListRsp> = data.data ?: return@observe
                    if (rsp.isEmpty()) return@observe
                    // Each bank row is kept in bankList and also mirrored into cardList, with
                    // bankcode parsed as an Int.
                    bankList!!.addAll(rsp)
                    for (item in rsp) {
                        cardList!!.add(
                            CardBean(
                                item.bankcode.toInt(),
                                item.bankname
                            )
                        )
                    }
                }
                Status.ERROR ->{
                    setLoadingVisible(false)
                    TopToast(requireContext()).show(data.message)
                }

            }
        }

        viewModel.getBankCardListData().observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    val response = data.data ?: return@observe
                    val accountList = response.accounts
                    // The list is cleared first so a reload (after a card change, say) replaces
                    // the old accounts rather than adding to them.
                    if (gcashAccounts.isNotEmpty()) gcashAccounts.clear()
                    // With no linked accounts the field goes back to free entry and any error is
                    // cleared; the selector row's visibility is left as it was.
                    if (accountList.isNullOrEmpty()) {
                        binding.etGcash.setOnlyCanClear(false)
                        binding.etGcash.showError("")
                        return@observe
                    }
                    gcashAccounts.addAll(accountList)
                    updateAccountsVisibility(gcashAccounts)
                    binding.etGcash.setOnlyCanClear(true)
                    // The first account is preselected. Its formatted number is shown from index 2
                    // onward, and its raw number and id are kept in the fields.
                    val first = gcashAccounts[0]
                    binding.etGcash.etEdit.setText(StringUtils.dealGcashAccount(first.accountNo)
                        .substring(2))
                    accountNo = first.accountNo
                    accountId = first.accountId
                    binding.etGcash.ivClear.visibility = View.VISIBLE

                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireContext()).show(data.message)
                }
            }
        }

        viewModel.createOnlineOrderData.observe(viewLifecycleOwner){ data ->
            when(data.status){
                Status.LOADING ->{
                 setLoadingVisible(true)
                }
                Status.SUCCESS ->{
                    setLoadingVisible(false)
                    val rsp = data.data ?: return@observe
                    // Assumes showConfirmDialog has already set popupWindow, since orders are only
                    // created from that popup's button.
                    popupWindow!!.dismiss()
                    UIUtils.openUrl(requireActivity(),rsp.payUrl)
                }
                Status.ERROR ->{
                    setLoadingVisible(false)
                    TopToast(requireActivity()).show(data.message)
                }

            }
        }

        // Refetches the Gcash accounts whenever another screen reports a card change, for example
        // after the add-account flow.
        CustomManager.bankCardChangedLiveData.observe(viewLifecycleOwner) {
            loadBankCards()
        }

    }

    fun initView() {

        binding.etGcash.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshSubmitState()
            }
        })

        binding.etMoney.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshMoney()
                // Validity here uses getMoneyError, while the submit click and refreshSubmitState
                // use checkMoney with mode 1.
                val isValid = validGcashFocus().isEmpty() && getMoneyError().isEmpty()
                updateSubmitButton(isValid)
                checkMoney(binding.etMoney.text,0)
            }
        })
        //提交
        binding.rvSubmit.setOnClickListener {
            // Both checks run again at click time, so a stale enabled state cannot open the
            // confirm popup with bad input.
            if (validGcashFocus().isEmpty() && checkMoney(binding.etMoney.text,1).isEmpty()) {
                showConfirmDialog()
                updateSubmitButton(true)
            } else {
                if (validGcashFocus().isNotEmpty()) binding.etGcash.showError(getString(R.string.str_formal_error))
                if (checkMoney(binding.etMoney.text,1).isNotEmpty()) binding.etMoney.showError(getString(R.string.str_formal_error))
                updateSubmitButton(false)
            }
        }

        // The field's own validator runs the same rule as the submit check, using the text passed
        // in.
        binding.etGcash.setValidator { validGcashFocus(it) }

        binding.etGcash.actionView.onSafeClick {
            SoftKeyboardUtils.hideSoftKeyboard(context)
            showAccountSelector()
        }

        // Clearing the field also unlocks it for manual typing through setOnlyCanClear(false).
        binding.etGcash.ivClear.setOnClickListener {
            binding.etGcash.etEdit.setText("")
            binding.etGcash.setOnlyCanClear(false)
        }

        loadBankCards()
    }

    /**
     * Shows the deposit summary. The platform fee is payFee per thousand of the amount, and the
     * order is placed from the popup's submit button.
     */
    fun showConfirmDialog() {
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_deposit_confirm, null)
        popupWindow = PopuWindowUtils.showAtBottomDimmed(
            requireActivity(),
            dialogView,
            binding.etGcash
        )

        val tvAccountType = dialogView.findViewById<TextView>(R.id.tv_account_type)
        val tvAccountNum = dialogView.findViewById<TextView>(R.id.tv_account_num)
        val tvRequestWithdraw = dialogView.findViewById<TextView>(R.id.tv_request_withdraw)
        val tvRequestWithdrawFee = dialogView.findViewById<TextView>(R.id.tv_request_withdraw_fee)
        val llPayFee = dialogView.findViewById<RelativeLayout>(R.id.ll_pay_fee)
        val tvPlatform = dialogView.findViewById<TextView>(R.id.tv_platform)
        val tvAccountTotal = dialogView.findViewById<TextView>(R.id.tv_account_total)
        val tvMoney = dialogView.findViewById<TextView>(R.id.tv_money)
        val rvSubmit = dialogView.findViewById<RadiusTextView>(R.id.rv_submit)
        tvAccountType.text = "Gcash"
        llPayFee.setVisibility(View.GONE)
        tvAccountNum.text = StringUtils.dealGcashAccount(binding.etGcash.text)
        tvMoney.text = StringUtils.dealMoneyThousand(binding.etMoney.text)

        dialogView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popupWindow!!.dismiss()
        }

        //存款渠道信息
        val payChannelData = getPayChannelData(payType)
        // Starts as the typed amount and becomes amount plus fee when a fee applies; only the
        // displayed total uses it.
        var amount = binding.etMoney.text
        if (payChannelData ==null){
            TopToast(requireActivity()).show("pay error!")
            return
        }
        val fee = payChannelData.payFee
        if (fee == 0) {
            llPayFee.setVisibility(View.GONE)
        } else {
            tvPlatform.setText("Gcash Platform Fee:   ")
            llPayFee.setVisibility(View.VISIBLE)
            tvRequestWithdraw.setText("₱ ${StringUtils.dealMoneyThousand(amount)}")
            // Example: amount "500" with payFee 15 gives 500 × 15 / 1000 = 7.5, so the total shown
            // is 507.5. Dividing by 1000 always ends, so BigDecimal.divide without a scale does
            // not throw here.
            val feeValue = BigDecimal(amount)
                .multiply(BigDecimal(fee.toString()))
                .divide(BigDecimal("1000"))
            tvRequestWithdrawFee.setText("₱ ${StringUtils.dealMoneyThousand(feeValue.toString())}")
            amount = BigDecimal(amount).add(BigDecimal(feeValue.toString())).toString()
        }

        tvAccountTotal.setText("₱ ${StringUtils.dealMoneyThousand(amount)}")

        rvSubmit.setOnClickListener {
            // The order is sent with the amount typed in the field, not the fee-inclusive total
            // shown above it.
            viewModel.createOnlineOrder(binding.etMoney.text,payChannelData.payType,payChannelData.payId.toString())
        }
    }

    /**
     * Lists the loaded Gcash accounts in a bottom popup. A pick updates the field and the stored
     * account, and the add link starts the add-account flow.
     */
    fun showAccountSelector() {
        val selectBankDialogView =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_withdraw_selbank, null)
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(
            requireActivity(),
            selectBankDialogView,
            binding.etGcash
        )

        selectBankDialogView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popupWindow.dismiss()
        }

        val rcyc = selectBankDialogView.findViewById<RecyclerView>(R.id.rcyc)
        val tvTitle = selectBankDialogView.findViewById<TextView>(R.id.tv_title)
        val tvAdd = selectBankDialogView.findViewById<TextView>(R.id.tv_add)

        tvTitle.text = "Select a Gcash Account"
        tvAdd.text = "+ Link a New Gcash Account"
        // The add link is hidden once five or more accounts are linked.
        tvAdd.visibility = if (gcashAccounts.size >= 5) View.GONE else View.VISIBLE

        tvAdd.setOnClickListener {
            // The popup is dismissed before the add flow opens; the new account shows up through
            // bankCardChangedLiveData.
            popupWindow.dismiss()
            EntryUtil.openGcashCardAdd(requireActivity() as AppCompatActivity,binding.etMoney)
        }

        rcyc.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val adapter = SelectBankOrGcashListAdapter(gcashAccounts, selectedIndex)
        rcyc.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            popupWindow.dismiss()
            selectedIndex = position
            val account = gcashAccounts[position]
            accountNo = account.accountNo
            accountId = account.accountId
            // Shows the picked account the same way as the preselected first account (formatted,
            // from index 2), and locks the field to clear-only.
            binding.etGcash.etEdit.setText(StringUtils.dealGcashAccount(account.accountNo)
                .substring(2))
            binding.etGcash.setOnlyCanClear(true)
        }
    }

    fun updateAccountsVisibility(bankCardList: List<GcashAndBankAccount>) {
        if (bankCardList.isEmpty()) {
            binding.accountSelect.setVisibility(View.GONE)
        } else {
            binding.accountSelect.setVisibility(View.VISIBLE)
        }
    }

    fun updateSubmitButton(isValid: Boolean) {
        if (isValid) {
            binding.rvSubmit.setEnabled(true)
            // Enabled uses the theme color; the disabled state uses a fixed lighter green.
            binding.rvSubmit.getDelegate().setBackgroundColor(resources.getColor(R.color.theme_color))
        } else {
            binding.rvSubmit.setEnabled(false)
            binding.rvSubmit.getDelegate().setBackgroundColor(ColorUtils.getColor("#85CE9A"))
        }
    }

    private fun refreshSubmitState() {
        val isValid = validGcashFocus().isEmpty() && checkMoney(binding.etMoney.text,1).isEmpty()
        updateSubmitButton(isValid)
    }

    /**
     * Returns an empty string when the Gcash text is acceptable, else the format error message. As
     * a side effect it marks the field in error when the field is not empty.
     */
    private fun validGcashFocus(
        text: String = binding.etGcash.text,
    ): String {
        var gcashError = ""

        // A masked account number is taken as already valid
        if (text.contains("*")) return ""
        // Any text without "*" that fails the RegexUtils.isNumber check with 9 is a format error.
        if (!RegexUtils.isNumber(text, 9)) {
            gcashError = getString(R.string.str_formal_error)
        }
        // Checks the field's live text rather than the argument, so an empty field gets no red
        // error while the method still reports invalid.
        if (gcashError.isNotEmpty() && !binding.etGcash.text.isNullOrEmpty()) {
            binding.etGcash.showError(getString(R.string.str_formal_error))
        }
        return gcashError
    }

}
