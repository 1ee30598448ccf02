/*
 * Shows a deposit form for the channel keyed by payType, lets the user pick or type an amount, and
 * turns a confirmed amount into an online order whose returned payUrl is then opened.
 * onViewCreated looks up the channel first. Only when it exists does it attach the amount-field
 * watcher and then the observers, so text the observers write also fires that watcher. Amounts
 * reach the edit field from the shared CustomManager LiveData, and the watcher revalidates them
 * and toggles the submit button. Submitting opens a bottom popup with amount, fee and total; its
 * button calls the view model, and the order observer later dismisses that popup and opens the
 * URL.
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

import androidx.lifecycle.ViewModelProvider

import com.aries.ui.view.radius.RadiusTextView
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentDepositPaynamicsBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.repository.Status

import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.or

/**
 * 新存款方式
 */
class DepositPaynamicsFragment : DepositBaseFragment(R.layout.fragment_deposit_paynamics) {

    /**
     * Key passed to getPayChannelData in onViewCreated, showConfirmDialog and the popup submit;
     * when no channel exists for it, the form is hidden.
     */
    override val payType = "paynamics"

    /**
     * Holds the latest confirm popup so the close icon and the order SUCCESS branch can dismiss
     * it; each showConfirmDialog call replaces it.
     */
    var popupWindow: PopupWindow? = null

    private val binding by viewBinding(FragmentDepositPaynamicsBinding::bind)

    /**
     * Built on first use with a factory from Injection and scoped to this fragment, so every
     * access shares one DepositViewModel and its order LiveData.
     */
    private val viewModel: DepositViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideDepositViewModel() })
            .get(DepositViewModel::class.java)
    }

    fun observeViewModel() {
        // Text pushed through stringLive replaces the amount; setText also fires the watcher from
        // setupListeners, so validation and the submit state update too.
        CustomManager.stringLive
            .observe(
                viewLifecycleOwner
            ) { msg ->
                binding.etMoney.etEdit.setText(msg)
                refreshMoney()
            }

        CustomManager.gridLive
            .observe(
                viewLifecycleOwner
            ) { item ->
                if (item == null) return@observe
                // An id of -1 marks the custom-amount entry; any other id is passed with grMoney
                // to selectMoneyItem.
                if (item.id.toInt() == -1) {
                    onCustomMoneySelected()
                } else {
                    selectMoneyItem(binding.grMoney, item.id.toInt())
                }
                // 更新输入框的值
                binding.etMoney.etEdit.setText(item.content.toString().replace(",",""))
                // The cursor uses the same comma-free string, e.g. content "1,000" is written as
                // "1000" with the selection at 4, the end of the text.
                binding.etMoney.etEdit.setSelection(item.content.toString().replace(",","").length)
                // 触发输入框
                refreshMoney()
            }

        // 有订单状态
        viewModel.createOnlineOrderData
            .observe(
                viewLifecycleOwner
            ) { response ->
                when (response.status) {
                    Status.LOADING -> {
                        setLoadingVisible(true)
                    }

                    Status.SUCCESS -> {
                        setLoadingVisible(false)
                        // A success without data is ignored, leaving the confirm popup open.
                        val depositOrder = response.data ?: return@observe
                        // popupWindow is set by showConfirmDialog, whose popup button is the only
                        // caller of createOnlineOrder in this class.
                        popupWindow!!.dismiss()

                        UIUtils.openUrl(
                            requireActivity(),
                            depositOrder.payUrl
                        )

                    }
                    // Shows the server message, with "Unexpected error" as the fallback from or().
                    Status.ERROR -> {
                        setLoadingVisible(false)
                        TopToast(requireActivity()).show(
                            response.message.or("Unexpected error")
                        )
                    }
                    else -> {

                    }
                }
            }

    }

    fun setupListeners() {
        binding.etMoney.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit, including the setText calls in observeViewModel; checkMoney gets
            // mode 0 here and mode 1 on submit.
            override fun afterTextChanged(s: Editable?) {
                refreshMoney()
                updateSubmitState()
                checkMoney(binding.etMoney.text, 0)

            }
        })

        // The result of checkMoney is not used: the popup opens and submit is set enabled either
        // way.
        binding.btnSubmit.setOnClickListener {
            checkMoney(binding.etMoney.text, 1)
            showConfirmDialog()
            setSubmitEnabled(true)
        }

    }

    private fun updateSubmitState() {
        // Submit is enabled only when getMoneyError returns no message, meaning the amount
        // passed validation.
        setSubmitEnabled(
            getMoneyError().isEmpty()
        )
    }

    /**
     * The enabled flag and the delegate background change together: the theme color when on, a
     * fixed hex color when off.
     */
    fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {
            binding.btnSubmit.isEnabled = true
            binding.btnSubmit.delegate.setBackgroundColor(
                resources.getColor(R.color.theme_color)
            )
        } else {
            binding.btnSubmit.isEnabled = false
            binding.btnSubmit.delegate.setBackgroundColor(
                ColorUtils.getColor("#85CE9A")
            )
        }
    }

    fun showConfirmDialog() {
        val popupView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_deposit_confirm, null)

        // The popup is anchored to the amount field and stored before the channel lookup below, so
        // it is already showing if that lookup fails.
        popupWindow = PopuWindowUtils.showAtBottomDimmed(requireActivity(),popupView,binding.etMoney)

        val tvAccountType = popupView.findViewById<TextView>(R.id.tv_account_type)
        val tvAccountNum = popupView.findViewById<TextView>(R.id.tv_account_num)
        val tvRequestWithdraw = popupView.findViewById<TextView>(R.id.tv_request_withdraw)
        val rlAccount = popupView.findViewById<RelativeLayout>(R.id.rl_account)
        val tvRequestWithdrawFee = popupView.findViewById<TextView>(R.id.tv_request_withdraw_fee)
        val llPayFee = popupView.findViewById<RelativeLayout>(R.id.ll_pay_fee)
        val tvAccountTotal = popupView.findViewById<TextView>(R.id.tv_account_total)
        val tv_money = popupView.findViewById<TextView>(R.id.tv_money)
        val rv_submit = popupView.findViewById<RadiusTextView>(R.id.rv_submit)
        val tv_platform = popupView.findViewById<TextView>(R.id.tv_platform)

        tvAccountType.text = "Paynamics"
        llPayFee.visibility = View.GONE
        rlAccount.visibility = View.GONE
        tvAccountNum.text = ""
        // Default state: the fee and account rows are hidden and the amount is formatted with
        // thousands separators.
        tv_money.text = StringUtils.dealMoneyThousand(binding.etMoney.text)

        val iv_close = popupView.findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener {
            popupWindow!!.dismiss()
        }

        var totalAmount = binding.etMoney.text
        // 如果存在服务费的通道
        val payChannelData = getPayChannelData(payType)
        if (payChannelData == null) {
            TopToast(requireActivity()).show("pay error!")
            return
        }

        // 平台费
        val fee = payChannelData.payFee
        // The fee is applied per thousand: an amount of 500 with payFee 25 gives 500*25/1000 =
        // 12.5 as the fee and 512.5 as the total.
        if (fee == 0) {
            llPayFee.visibility = View.GONE
        } else {
            tv_platform.text = "Paynamics Platform Fee:   "
            llPayFee.visibility = View.VISIBLE
            tvRequestWithdraw.text = "₱ ${StringUtils.dealMoneyThousand(totalAmount)}"
            // Dividing by 1000 always gives a terminating decimal, so BigDecimal.divide needs no
            // rounding mode here.
            val platFormFee = totalAmount.toBigDecimal()
                .multiply(fee.toBigDecimal())
                .divide(1000.toBigDecimal())
                .toString()
            tvRequestWithdrawFee.text = "₱ ${StringUtils.dealMoneyThousand(platFormFee)}"

            totalAmount = totalAmount.toBigDecimal().add(platFormFee.toBigDecimal()).toString()
        }

        // With a zero fee the total is just the entered amount.
        tvAccountTotal.text = "₱ ${StringUtils.dealMoneyThousand(totalAmount)}"

        rv_submit.setOnClickListener {
            val payChannelData = getPayChannelData(payType)
            if (payChannelData == null) {
                TopToast(requireActivity()).show("pay error!")
            } else {
                // The order uses the entered amount from etMoney, not the fee-inclusive total
                // shown above, and the channel is looked up again at click time.
                viewModel.createOnlineOrder(
                    binding.etMoney.text, payChannelData.payType, payChannelData.payId.toString()
                )
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a channel for payType, the content and submit button are hidden and no listeners
        // or observers are attached.
        val payChannelData = getPayChannelData(payType)
        if (payChannelData == null) {
            TopToast(context).show("pay channel error!")
            binding.llContent.visibility = View.GONE
            binding.btnSubmit.visibility = View.GONE
        } else {
            initPayChannelView(payChannelData, binding.grMoney, binding.etMoney)
            setupListeners()
            observeViewModel()
        }
    }

}
