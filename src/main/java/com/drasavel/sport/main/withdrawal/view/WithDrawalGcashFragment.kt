/*
 * Lets the user withdraw funds to one of their linked Gcash accounts. On view creation the
 * fragment wires its views, subscribes to the view model's account-list and withdrawal results and
 * to the app-wide card-change and balance streams, then requests the Gcash account list. A
 * successful load refills accountList and preselects an account; an empty result shows a prompt to
 * link one. The amount watcher enables submit only when the amount is within the minimum, balance
 * and maximum bounds kept by the base fragment and an account id is selected. Submitting opens a
 * bottom sheet that collects the wallet password and calls withdraw; success opens the result
 * screen and closes the host activity.
 */
package com.drasavel.sport.main.withdrawal.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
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
import com.drasavel.sport.databinding.FragmentWithDrawalGcashBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.fund.view.GcashCardAddActivity
import com.drasavel.sport.main.withdrawal.adapter.SelectBankOrGcashListAdapter
import com.drasavel.sport.main.withdrawal.viewmodel.WithDrawalViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import java.math.BigDecimal
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.IntentLauncher
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.onSafeClick

/**
 * Account type passed to getAccountList so that this screen loads only Gcash accounts, both on
 * first load and on every reload; the Gcash deposit screen loads its accounts with it too.
 */
const val AC_TYPE_GCASH = 11


class WithDrawalGcashFragment :
    WithDrawalBaseFragment(R.layout.fragment_with_drawal_gcash) {

    /**
     * Built lazily through a factory that asks Injection for the instance; ViewModelProvider then
     * scopes it to this fragment, so the same view model survives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideWithDrawalViewModel() })
            .get(WithDrawalViewModel::class.java)
    }

    private val binding by viewBinding(FragmentWithDrawalGcashBinding::bind)

    /**
     * The same list instance is cleared and refilled on every successful load and is handed
     * directly to the selection dialog's adapter, so dialog positions index straight into it.
     */
    private var accountList = mutableListOf<GcashAndBankAccount>()

    /**
     * An empty or null id means no account is chosen, which keeps the amount watcher from enabling
     * submit.
     */
    private var selectedAccountId: String? = ""

    /**
     * Kept only so the confirmation sheet can show the chosen account number.
     */
    private var selectedAccountNo: String? = ""

    // Index of the account preselected once the list is loaded
    private var selectedIndex = 0

    val emptyValue: String
        get() = ""

    /**
     * initView runs before observeViewModel so click handlers and the starting balance are in
     * place before any LiveData result arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        observeViewModel()
        bindEditText(binding.etMoney)

        viewModel.getAccountList(AC_TYPE_GCASH)
    }

    /**
     * Every observer uses viewLifecycleOwner, so the callbacks stop when the view is destroyed
     * even if the fragment object lives on.
     */
    fun observeViewModel() {
        viewModel.accountListData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // With null data the method returns after hiding loading but before clearing,
                    // so the accounts already shown stay in place.
                    val data = it.data ?: return@observe
                    val bankList = data.accounts
                    // Clearing before addAll keeps a reload from duplicating accounts.
                    if (accountList.isNotEmpty()) {
                        accountList.clear()
                    }
                    if (bankList == null || bankList.isEmpty()) {
                        binding.layoutEmpty.visibility = View.VISIBLE
                        binding.layoutContent.visibility = View.GONE
                        // A removed account is no longer one to submit.
                        selectedAccountId = ""
                        selectedAccountNo = ""
                        setSubmitEnabled(false, binding.rvSubmit)
                        return@observe
                    }
                    accountList.addAll(data.accounts)
                    showAccountList(accountList);

                    // selectedIndex is 0 in this code, so each reload resets the choice to the
                    // first account even if another was picked in the dialog; the empty check
                    // above guarantees index 0 exists.
                    val accountoBean = accountList.get(selectedIndex)
                    binding.ivArrow.visibility = View.GONE
                    binding.tvAccount.text = StringUtils.dealGcashAccount(accountoBean.accountNo)
                    selectedAccountNo = accountoBean.accountNo;
                    selectedAccountId = accountoBean.accountId;
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireActivity()).show(it.message)
                }
            }
        }
        // Withdrawal results from the confirmation sheet's submit arrive here.
        viewModel.withdrawData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    it.data ?: return@observe
                    IntentLauncher.with(requireActivity()).launch(WithDrawalSubmitActivity::class.java)
                    // The activity is finished after the result screen is launched, so back
                    // navigation does not return to the filled-in form.
                    requireActivity().finish()
                    CustomManager.checkBalance()
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireActivity()).show(it.message)
                }
            }
        }

        // Any emission reloads the Gcash list with a second argument of false, which the first
        // load in onViewCreated does not pass.
        CustomManager.bankCardChangedLiveData.observe(viewLifecycleOwner, Observer {
            viewModel.getAccountList(AC_TYPE_GCASH, false)
        })
        // Null balance emissions are ignored; otherwise bounds and hints are refreshed.
        CustomManager.balanceLive.observe(viewLifecycleOwner, Observer {
            it?.run {
                updateBalance()
            }
        })
    }

    fun initView() {
        binding.rvSubmit.setOnClickListener {
            onSubmitClick()
        }
        binding.layoutSelect.setOnClickListener {
            showSelectBankDialog();
        };
        // Fills the amount with the whole balance, or does nothing while balance info has not
        // arrived yet.
        binding.etMoney.actionView.onSafeClick {
            if (getBalanceInfo() == null) {
                return@onSafeClick;
            }

            binding.etMoney.etEdit.setText(getBalanceInfo()!!.balance);
            val text = binding.etMoney.text
            // Moves the cursor to the end of the inserted amount.
            if (text != null && text.isNotEmpty()) {
                binding.etMoney.etEdit.setSelection(text.length)
            };
        }

        // Recomputes submit state on each edit. Example with minimum 100, balance 500 and maximum
        // 50000: typing 300 enables submit if an account is selected, 600 fails the balance check,
        // and 50 fails the minimum check.
        binding.etMoney.etEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val money = binding.etMoney.text
                if (money.isEmpty()) {
                    setSubmitEnabled(false, binding.rvSubmit);
                } else {
                    val amount = BigDecimal(money)
                    if (amount.compareTo(getMinAmount()) >= 0) {
                        if (getBalance().compareTo(BigDecimal(money)) >= 0) {
                            if (BigDecimal(money).compareTo(getMaxAmount()) <= 0) {
                                // Submit is allowed only once an account is selected
                                if (!selectedAccountId.isNullOrEmpty()) {
                                    setSubmitEnabled(true, binding.rvSubmit);
                                } else {
                                    setSubmitEnabled(false, binding.rvSubmit);
                                }
                            } else {
                                setSubmitEnabled(false, binding.rvSubmit);
                            }
                        } else {
                            setSubmitEnabled(false, binding.rvSubmit);
                        }
                    } else {
                        setSubmitEnabled(false, binding.rvSubmit);
                    }
                }
                // validMoneyFocus sees the raw text after every edit, whichever branch above was
                // taken.
                validMoneyFocus(0, money, binding.etMoney, 1)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // The empty-state layout opens the add-Gcash flow, with tvAll passed along as its second
        // argument.
        binding.layoutEmpty.setOnClickListener {
            EntryUtil.openGcashCardAdd(
                activity as AppCompatActivity,
                binding.tvAll
            )
        };

        // Seeds only the balance from the current stream value; the minimum and maximum are set
        // only in updateBalance.
        if (CustomManager.balanceLive != null) {
            if (CustomManager.balanceLive.value != null) {
                val balance = CustomManager.balanceLive.value!!.balance;
                setBalance(BigDecimal(balance));
            }
        };
    }

    /**
     * The main submit button only opens the confirmation sheet; the actual withdraw call is made
     * from that sheet.
     */
    fun onSubmitClick() {
        val text = binding.etMoney.text;
        if (text == null || text.length == 0) {
            TopToast(requireContext()).show("please enter money")
            return
        }
        // An empty string from formatInputMoney is taken to mean the amount passed; any other
        // result disables submit instead.
        val format = formatInputMoney();
        if (format.length == 0) {
            showConfirmDialog();
        } else {
            setSubmitEnabled(false, binding.rvSubmit)
        }
    }

    /**
     * Builds a bottom sheet listing accountList; picking a row updates the displayed account and
     * the ids that are later sent to withdraw.
     */
    fun showSelectBankDialog() {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_withdraw_selbank, null)

        val popWindow = PopuWindowUtils.showAtBottomDimmed(
            requireActivity(), view,
            binding.etMoney
        )

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popWindow.dismiss()
        }

        val rcyc = view.findViewById<RecyclerView>(R.id.rcyc);
        val tvTitle = view.findViewById<TextView>(R.id.tv_title);
        val tvAdd = view.findViewById<TextView>(R.id.tv_add);

        tvTitle.text = "Select a Gcash Account";
        tvAdd.text = "+ Link a New Gcash Account";
        tvAdd.setOnClickListener {
            IntentLauncher.with(requireActivity()).launch(GcashCardAddActivity::class.java);
            popWindow.dismiss();
        }
        // The link-new-account entry is hidden once five or more accounts exist.
        if (accountList.size > 4) {
            tvAdd.visibility = View.GONE
        } else {
            tvAdd.visibility = View.VISIBLE
        }

        rcyc.layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter shares accountList, so position in the click listener maps to the same
        // account object.
        val adapt = SelectBankOrGcashListAdapter(accountList, 0);
        rcyc.adapter = adapt;

        adapt.setOnItemClickListener { adapter, view, position ->
            popWindow.dismiss();
            val accountoBean = accountList.get(position);
            binding.tvAccount.text = StringUtils.dealGcashAccount(accountoBean.accountNo)
            selectedAccountNo = accountoBean.accountNo;
            selectedAccountId = accountoBean.accountId;
        }
    }

    /**
     * checkInputMoney and formatInputMoney differ only in the first argument given to
     * validMoneyFocus (0 here, 1 there), and both pass 0 as the last argument.
     */
    fun checkInputMoney(inputMoney: String = binding.etMoney.text): String {
        return validMoneyFocus(0, inputMoney, binding.etMoney, 0)
    }

    fun formatInputMoney(inputMoney: String = binding.etMoney.text): String {
        return validMoneyFocus(1, inputMoney, binding.etMoney, 0)
    }

    /**
     * Shows a summary sheet for the typed amount and selected account, and gathers the wallet
     * password that is sent with the withdraw request.
     */
    fun showConfirmDialog() {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_withdraw_confirm, null)

        val popWindow = PopuWindowUtils.showAtBottomDimmed(
            requireActivity(),
            view,
            binding.etMoney
        )

        val tvAccountType = view.findViewById<TextView>(R.id.tv_account_type);
        val tvAccountNum = view.findViewById<TextView>(R.id.tv_account_num);
        val tvRequestWithdraw = view.findViewById<TextView>(R.id.tv_request_withdraw);
        val tvRequestWithdrawFee = view.findViewById<TextView>(R.id.tv_request_withdraw_fee);
        val gcashFee = view.findViewById<RelativeLayout>(R.id.gcash_fee);
        val tvAccountTotal = view.findViewById<TextView>(R.id.tv_account_total);
        val tvMoney = view.findViewById<TextView>(R.id.tv_money);
        val rvSubmit = view.findViewById<RadiusTextView>(R.id.rv_submit);
        val etPwd = view.findViewById<CustomCountEditText2>(R.id.et_pwd);
        val tvForgetPwd = view.findViewById<TextView>(R.id.tv_forget_pwd);
        tvAccountType.text = "Gcash";
        // The fee row is hidden and the fee is shown as 0.00, so the total shown equals the
        // requested amount.
        gcashFee.visibility = View.GONE;
        val money = StringUtils.dealMoneyThousand(binding.etMoney.text);
        tvRequestWithdraw.text = "₱ ${money}"
        tvRequestWithdrawFee.text = "₱ 0.00"
        tvAccountTotal.text = "₱ ${money}"
        tvAccountNum.text = StringUtils.dealGcashAccount(selectedAccountNo);
        tvMoney.text = money

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            popWindow.dismiss()
        }

        rvSubmit.setOnClickListener {
            // Sends the selected id, the raw amount text and the password; the result comes back
            // through the withdrawData observer.
            viewModel.withdraw(selectedAccountId!!, binding.etMoney.text, etPwd.text)
        }

        // The sheet's submit is enabled whenever the password field is non-empty and disabled
        // whenever it is empty.
        etPwd.etEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (etPwd.text.length == 0) {
                    setSubmitEnabled(false, rvSubmit)
                } else {
                    setSubmitEnabled(true, rvSubmit)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Opens phone verification for changing the wallet password if the user already has one,
        // otherwise for setting a new one.
        tvForgetPwd.setOnClickListener {
            val rsp = CustomManager.userInfo;
            EntryUtil.openVerifyPhone("type" to if (rsp?.withdrewPwd == true) SecurityFlowEnum.PWD_WALLET_MODIFY else SecurityFlowEnum.PWD_WALLET_SET)
        }
    }

    /**
     * Drives both the page's submit and the sheet's submit: enabled shows the theme colour,
     * disabled shows a fixed pale green.
     */
    fun setSubmitEnabled(yes: Boolean, rvSubmit: RadiusTextView) {
        if (yes) {
            rvSubmit.isEnabled = true;
            rvSubmit.delegate.setBackgroundColor(resources.getColor(R.color.theme_color));
        } else {
            rvSubmit.isEnabled = false;
            rvSubmit.delegate.setBackgroundColor(ColorUtils.getColor("#85CE9A"));
        }
    }

    /**
     * Toggles between the empty-state prompt and the form; the observer also handles an empty list
     * on its own before this is called.
     */
    fun showAccountList(bankCardList: List<GcashAndBankAccount>) {
        if (bankCardList.isEmpty()) {
            binding.layoutEmpty.visibility = View.VISIBLE
            binding.layoutContent.visibility = View.GONE
        } else {
            binding.layoutEmpty.visibility = View.GONE
            binding.layoutContent.visibility = View.VISIBLE
        }
    }

    /**
     * Copies balance, minimum and maximum from CustomManager.balanceInfo into the base fragment,
     * then picks a hint. Example with minimum 100: balance 0 shows the plain hint, 50 shows the
     * minimum warning, and 150 shows the plain hint.
     */
    fun updateBalance() {
        if (CustomManager.balanceInfo != null) {
            setBalanceInfo(CustomManager.balanceInfo);
            setBalance(BigDecimal(getBalanceInfo()!!.balance));
            setMinAmount(BigDecimal(getBalanceInfo()!!.minWithdrawAmount));
            setMaxAmount(BigDecimal(getBalanceInfo()!!.maxWithdrawAmount));
        }

        LogUtil.log("gcash" + getBalanceInfo()!!.balance)


        if (getBalance().compareTo(BigDecimal("0")) <= 0) {
            binding.tvMinWarning.visibility = View.GONE;
            binding.tvHint.visibility = View.VISIBLE;
        } else if (getBalance().compareTo(getMinAmount()) < 0) {
            binding.tvMinWarning.visibility = View.VISIBLE;
            binding.tvHint.visibility = View.GONE;
        } else {
            binding.tvMinWarning.visibility = View.GONE;
            binding.tvHint.visibility = View.VISIBLE;
        }
    }

    /**
     * newInstance only calls the no-argument constructor and sets no arguments.
     */
    companion object {

        @JvmStatic
        fun newInstance(): WithDrawalGcashFragment = WithDrawalGcashFragment()
    }


}
