/*
 * Runs an e-payment deposit screen: it looks up its pay channel by a fixed pay type, builds the
 * amount grid and input through base-class helpers, and keeps the submit button's enabled state in
 * step with amount validation. Amounts come from typing or from CustomManager's shared live data,
 * which carries preset grid picks and typed strings. Submitting opens a bottom popup with the
 * amount, any per-mille fee and the total. The popup's own button asks the view model to create an
 * online order, and a successful result closes the popup and opens the returned pay URL.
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
import com.tortador.sdklib.net.bgresponse.PayChannelData
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentDepositEpaymentBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.repository.Status
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.or
import java.math.BigDecimal

class DepositEpayFragment : DepositBaseFragment(R.layout.fragment_deposit_epayment){
    /**
     * Key passed to getPayChannelData, both at setup and each time the confirm dialog reads the
     * channel.
     */
    override val payType = "deskepayg"
    private val binding by viewBinding(FragmentDepositEpaymentBinding::bind)

    /**
     * Scoped to this fragment and built through the Injection factory on first access.
     */
    private val viewModel: DepositViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideDepositViewModel() })
            .get(DepositViewModel::class.java)
    }

    /**
     * Holds the latest confirm popup. The order success branch and the close icon dismiss it with
     * !!, so showConfirmDialog must have run first.
     */
    var popupWindow: PopupWindow? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val payChannel: PayChannelData? = getPayChannelData(payType)
        // Without a channel, no listeners or observers are registered and the input and submit
        // views are hidden, so the screen stays inert.
        if (payChannel != null){
            initPayChannelView(payChannel, binding.grMoney , binding.etMoney)
            setupInputListeners()
            observeData()
        }else{
            TopToast(context).show("pay channel error!")
            binding.llContainer.visibility = View.GONE
            binding.rvSubmit.visibility = View.GONE
        }
    }

    private fun updateSubmitEnabled() {
        // The button is enabled only when getMoneyError reports no error for the current amount.
        setSubmitEnabled(getMoneyError().isEmpty())
    }

    fun observeData() {
        // setText also fires the TextWatcher, so validation and the button state rerun along with
        // this refreshMoney call.
        CustomManager.stringLive.observe(viewLifecycleOwner) {
            binding.etMoney.etEdit.setText(it)
            refreshMoney()
        }
        CustomManager.gridLive.observe(viewLifecycleOwner) {
            it ?: return@observe
            // Id -1 marks the custom-amount entry. Any other id selects the matching preset item
            // in the grid.
            if (it.id.toInt() == -1) {
                onCustomMoneySelected()
            } else {
                selectMoneyItem(binding.grMoney, it.id.toInt())
            }
            // Thousands separators are stripped before the amount is entered, so a preset of
            // "1,000" becomes "1000", and the cursor moves to its end.
            val content = it.content.toString().replace(",", "")
            binding.etMoney.etEdit.setText(content)
            binding.etMoney.etEdit.setSelection(content.length)
            refreshMoney()
        }
        viewModel.createOnlineOrderData.observe(viewLifecycleOwner) {
            // LOADING shows the loader. ERROR hides it and toasts the message, or a fallback when
            // the message is absent. SUCCESS hides it and stops there if no data came back.
            when (it.status) {
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    val rsp = it.data ?: return@observe
                    popupWindow!!.dismiss()
                    UIUtils.openUrl(requireActivity(), rsp.payUrl)
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireActivity()).show(it.message.or("Unexpected error"))
                }
                Status.LOADING -> setLoadingVisible(true)
                else -> {}
            }
        }
    }

    fun setupInputListeners() {
        binding.etMoney.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit refreshes the amount, recomputes the button state and runs checkMoney
                // with flag 0.
                refreshMoney()
                updateSubmitEnabled()
                checkMoney(binding.etMoney.text, 0)
            }
        })

        binding.rvSubmit.setOnClickListener {
            // On click, checkMoney runs with flag 1, then the dialog opens and the button is
            // re-enabled.
            checkMoney(binding.etMoney.text, 1)
            showConfirmDialog()

            setSubmitEnabled(true)
        }
        // Clearing the field fires the watcher once, so the button starts in the state for an
        // empty amount.
        binding.etMoney.etEdit.setText("")
    }

    fun setSubmitEnabled(isEnabled: Boolean) {
        // Enabled uses the theme color. Disabled uses a fixed lighter green.
        if (isEnabled) {
            binding.rvSubmit.isEnabled = true
            binding.rvSubmit.delegate.setBackgroundColor(resources.getColor(R.color.theme_color))
        } else {
            binding.rvSubmit.isEnabled = false
            binding.rvSubmit.delegate.setBackgroundColor(ColorUtils.getColor("#85CE9A"))
        }
    }

    /**
     * Recomputed on every read, so the dialog and its button see the channel as it is at that
     * moment.
     */
    private val depositPayChannel: PayChannelData?
        get() = getPayChannelData(payType)

    fun showConfirmDialog() {
        val dialogView: View = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_deposit_confirm, null)

        popupWindow = PopuWindowUtils.showAtBottomDimmed(
            requireActivity(),
            dialogView,
            binding.etMoney
        )

        val tv_account_type = dialogView.findViewById<TextView>(R.id.tv_account_type)
        val tv_account_num = dialogView.findViewById<TextView>(R.id.tv_account_num)
        val tv_account_total = dialogView.findViewById<TextView>(R.id.tv_account_total)
        val tv_money = dialogView.findViewById<TextView>(R.id.tv_money)
        val tv_request_withdraw = dialogView.findViewById<TextView>(R.id.tv_request_withdraw)
        val rl_account = dialogView.findViewById<RelativeLayout>(R.id.rl_account)
        val tv_request_withdraw_fee = dialogView.findViewById<TextView>(R.id.tv_request_withdraw_fee)
        val ll_pay_fee = dialogView.findViewById<RelativeLayout>(R.id.ll_pay_fee)

        val tv_submit = dialogView.findViewById<RadiusTextView>(R.id.rv_submit)

        val iv_close = dialogView.findViewById<ImageView>(R.id.iv_close)
        val tv_platform = dialogView.findViewById<TextView>(R.id.tv_platform)

        // The account row and the fee row start hidden, and the fee row is shown only when the
        // channel charges a fee.
        tv_account_type.text ="Epayment"
        ll_pay_fee.visibility = View.GONE
        rl_account.visibility = View.GONE
        tv_account_num.text = ""
        tv_money.text = StringUtils.dealMoneyThousand(binding.etMoney.text)

        iv_close.setOnClickListener{
            popupWindow!!.dismiss()
        }

        val money = binding.etMoney.text
        val payChannel = depositPayChannel
        if (payChannel == null) {
            TopToast(requireActivity()).show("pay error!")
            return
        }
        val payFee = payChannel.payFee
        // With payFee 0 the total equals the amount. Otherwise, for money "1000" and payFee 15,
        // the fee is 1000 × 15 / 1000 = 15 and the total is 1015.
        if (payFee == 0) {
            ll_pay_fee.visibility = View.GONE
            tv_account_total.text = "₱ " + StringUtils.dealMoneyThousand(money)
        } else {
            tv_platform.text = "Epayment Platform Fee:   "
            ll_pay_fee.visibility = View.VISIBLE
            tv_request_withdraw.text = "₱ " + StringUtils.dealMoneyThousand(money)
            // payFee is given per mille of the amount
            val fee = BigDecimal(money).multiply(BigDecimal(payFee.toString()))
                .divide(BigDecimal("1000"))
                .toString()
            tv_request_withdraw_fee.text = "₱ " + StringUtils.dealMoneyThousand(fee)
            val total = BigDecimal(money).add(BigDecimal(fee)).toString()
            tv_account_total.text = "₱ " + StringUtils.dealMoneyThousand(total)
        }
        // The channel is read again at click time. The order is sent with the field's text and the
        // channel's payType and payId, and its result reaches the createOnlineOrderData observer.
        tv_submit.setOnClickListener{
            val channel = depositPayChannel
            if (channel == null) {
                TopToast(requireActivity()).show("pay error!")
                return@setOnClickListener
            }

            viewModel.createOnlineOrder(
                binding.etMoney.text,
                channel.payType, channel.payId.toString()
            )
        }
    }
}
