/*
 * Lets the user choose a deposit method, enter an amount and place an online deposit order, with
 * the choices built from a JSON payload passed in the fragment arguments. onCreate reads the two
 * argument strings. onViewCreated parses the payload and, through loadPayTypes, fills ctModels and
 * payChannelMap for kind 1 ("online") or kind 2 (any other type), then selects the first entry.
 * Picking an entry switches between branch info, the bank sub-fragment and the amount form, and
 * records selectedPayType and selectedPayChannel. Submit opens a bottom popup showing the fee and
 * total; its confirm button asks DepositViewModel to create the order, and the LOADING, SUCCESS or
 * ERROR result drives the spinner, closes the popup and opens the returned pay URL.
 */
package com.drasavel.sport.main.deposit.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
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
import com.tortador.sdklib.net.bgresponse.DepositCreateOnlineOrderRsp
import com.tortador.sdklib.net.bgresponse.DepositNewWayRsp
import com.tortador.sdklib.net.bgresponse.PayChannelData
import com.tortador.sdklib.net.response.CommonGridObj
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentOnlinePaymentBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.deposit.adapter.Deposit2TypeAdapter
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.main.deposit.viewmodel.IConInfo
import com.drasavel.sport.main.withdrawal.model.CtModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.newplatform.sdklib.util.GsonUtil
import java.math.BigDecimal
import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.or

/**
 * Build it through newInstance: onCreate reads its two inputs only from the arguments Bundle, and
 * without them initView returns at once and the screen stays empty.
 */
class OnlinePaymentFragment : DepositBaseFragment(R.layout.fragment_online_payment) {

    /**
     * Exactly "online" selects pay kind 1; any other non-empty value selects kind 2.
     */
    private var depositOnlineType: String? = null
    /**
     * JSON text that initView parses into newWayRsp.
     */
    private var depositPayDatas: String? = null

    /**
     * Set only when selectPayItem picks a regular channel. showConfirmDialog and onConfirmPayClick
     * read them, and they keep their last value if the user then picks the branch or bank entry.
     */
    private var selectedPayType: String? = null
    private var selectedPayChannel: PayChannelData? = null

    /**
     * Each of these two keys is both a payChannelMap key and the name of an extra CtModel, and
     * selectPayItem compares entry names against visaChannelKey.
     */
    private val bingoChannelKey = "bingoPlusStorName"
    private val visaChannelKey = "VISA_BANK_NAME"
    /**
     * Holds the first channel of each matching pay type, keyed by payTypeName. If a name repeats,
     * the last pay type seen wins.
     */
    private val payChannelMap: MutableMap<String, PayChannelData> = mutableMapOf()
    /**
     * Holds fixed names only, so a payTypeName must match a key exactly, including case and
     * spacing, or getIconInfo returns IConInfo(0, 0).
     */
    private val iconInfoMap: MutableMap<String, IConInfo> = mutableMapOf()

    var newWayRsp: DepositNewWayRsp? = null
    private val binding by viewBinding(FragmentOnlinePaymentBinding::bind)
    /**
     * Created on first access, which is observeViewModels, and owned by this fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideDepositViewModel() }).get(DepositViewModel::class.java)
    }
    /**
     * Backs the grid adapter, and list order is grid order, so selectPayItem looks entries up
     * directly by the clicked position.
     */
    var ctModels: MutableList<CtModel> = ArrayList()
    var typeAdapter: Deposit2TypeAdapter? = null

    /**
     * Set by showConfirmDialog. onCloseClick and a successful order response dismiss it with !!,
     * so both rely on the dialog having been shown first.
     */
    var popupWindow: PopupWindow? = null
    var bankFragment: DepositBankFragment? = null    // 银行信息面板

    companion object {
        /**
         * param1 is the online type and param2 the JSON payload, stored under the keys onCreate
         * reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            OnlinePaymentFragment().apply {
                arguments = Bundle().apply {
                    putString("DEPOSIT_ONLINE_TYPE", param1)
                    putString("DEPOSIT_PAY_DATAS", param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            depositOnlineType = it.getString("DEPOSIT_ONLINE_TYPE")
            depositPayDatas = it.getString("DEPOSIT_PAY_DATAS")
        }
        // Fills the icon map before loadPayTypes runs from onViewCreated and looks icons up.
        initIconMap()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        observeViewModels()
    }

    fun initView() {
        // If either argument is missing or empty, nothing is parsed, no grid is built and no
        // submit listener is attached.
        if (depositOnlineType.isNullOrEmpty()) return
        if (depositPayDatas.isNullOrEmpty()) return

        newWayRsp = GsonUtil.gson.fromJson<DepositNewWayRsp>(
            depositPayDatas,
            DepositNewWayRsp::class.java
        )
        // The grid and the submit listener are set up only when parsing gives an object.
        if (newWayRsp != null) {
            if (depositOnlineType == "online") {
                binding.tvTip.text = "Pay directly and securely use following ways"
                loadPayTypes(1)
            } else {
                binding.tvTip.text = "Pay in cash for your online purchase at any store/kiosk"
                loadPayTypes(2)
            }

            binding.btnSubmit.setOnClickListener(::onSubmitClick)
        }
        initIconMap()
    }

    fun observeViewModels() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // stringLive sets the amount text, and gridLive picks a preset or the custom amount.
        CustomManager.stringLive.observe(viewLifecycleOwner, ::setMoneyText)
        CustomManager.gridLive.observe(viewLifecycleOwner, ::onGridObjSelected)

        // Receives the order states that createOnlineOrder, called from onConfirmPayClick,
        // publishes.
        viewModel.createOnlineOrderData.observe(viewLifecycleOwner, ::onOrderResponse)
    }

    /**
     * Rebuilds the grid for one payKind: 1 for online, 2 for store payments. If payTypes is null
     * or empty, no adapter, listener or extra entry is set up.
     */
    fun loadPayTypes(type: Int) {
        // 加载充值方式
        // A view made again (back from the back stack) lists the pay types anew.
        ctModels.clear()
        // The !! relies on the only caller, initView, having checked newWayRsp for null.
        newWayRsp!!.payTypes?.let { payTypes ->
            if (payTypes.size > 0) {
                payTypes.forEachIndexed { index, it ->
                    if (it.payKind == type) {
                        // Needs every pay type of the chosen kind to have at least one channel,
                        // because channels[0] throws on an empty list.
                        payChannelMap[it.payTypeName] = it.channels[0]
                        // The initial selected flag uses the index in the full payTypes list. For
                        // kinds [2, 1, 1] with type 1, no entry starts selected; selectPayItem(0)
                        // resets the flags anyway.
                        ctModels.add(
                            CtModel(
                                it.payType, it.payTypeName, getIconInfo(it.payTypeName).selectedIcon,
                                getIconInfo(it.payTypeName).normalIcon,
                                index == 0
                            )
                        )
                    }
                }

                // Store mode puts its extra entry at position 0, which selectPayItem shows as
                // branch info. Online mode appends the bank entry last. If no pay type matches the
                // kind, the grid holds only this one entry.
                if (type == 2) {// 线下支付 添加默认类别
                    payChannelMap[bingoChannelKey] = PayChannelData(
                        mutableListOf(), "", 0, 0, 0,
                        0, "0", 0
                    )
                    ctModels.add(0, CtModel(0, bingoChannelKey, R.mipmap.icon_deposit_bingo_a, R.mipmap.icon_deposit_bingo, true))
                } else {
                    payChannelMap[visaChannelKey] = PayChannelData(
                        mutableListOf(), "", 0, 0, 0,
                        0, "0", 0
                    )
                    ctModels.add(CtModel(0, visaChannelKey, R.mipmap.icon_deposit_visa_a, R.mipmap.icon_deposit_visa, false))
                }

                // A new adapter is made on each call, over the shared ctModels list.
                typeAdapter = Deposit2TypeAdapter(requireContext(), ctModels)
                binding.gvTypes.adapter = typeAdapter
                binding.gvTypes.setOnItemClickListener(::onItemClick)

                // 默认选中第一个子项
                selectPayItem(0)

                // On each edit the displayed money is refreshed first, then the button state, then
                // checkMoney runs in mode 0.
                binding.etMoney.etEdit.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        refreshMoney()
                        updateConfirmButton()
                        checkMoney(binding.etMoney.text, 0)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }
        }
    }

    /**
     * Map.getValue throws NoSuchElementException for a missing key, and the catch turns that into
     * the IConInfo(0, 0) fallback.
     */
    fun getIconInfo(name: String): IConInfo {
        return try {
            iconInfoMap.getValue(name)
        } catch (e: Exception) {
            IConInfo(0, 0)
        }
    }

    /**
     * Put overwrites any existing key, so calling this again, as initView does, leaves the map the
     * same.
     */
    fun initIconMap() {
        iconInfoMap["7-11"] =
            IConInfo(R.mipmap.icon_deposit_7_11, R.mipmap.icon_deposit_7_11_a)
        iconInfoMap["BancNet"] =
            IConInfo(R.mipmap.icon_deposit_bancnet, R.mipmap.icon_deposit_bancnet_a)
        iconInfoMap["BDO"] = IConInfo(R.mipmap.icon_deposit_bdo, R.mipmap.icon_deposit_bdo_a)
        iconInfoMap["Bingo"] =
            IConInfo(R.mipmap.icon_deposit_bingo, R.mipmap.icon_deposit_bingo_a)
        iconInfoMap["BPI Debit"] =
            IConInfo(R.mipmap.icon_deposit_bpi_debit, R.mipmap.icon_deposit_bpi_debit_a)
        iconInfoMap["Cebuana"] =
            IConInfo(R.mipmap.icon_deposit_cebuana, R.mipmap.icon_deposit_cebuana_a)
        iconInfoMap["Cliqq"] =
            IConInfo(R.mipmap.icon_deposit_cliqq, R.mipmap.icon_deposit_cliqq_a)
        iconInfoMap["Da5"] = IConInfo(R.mipmap.icon_deposit_da5, R.mipmap.icon_deposit_da5_a)
        iconInfoMap["Ecpay"] =
            IConInfo(R.mipmap.icon_deposit_ecpay, R.mipmap.icon_deposit_ecpay_a)
        iconInfoMap["Epayment"] =
            IConInfo(R.mipmap.icon_deposit_epayment, R.mipmap.icon_deposit_epayment_a)
        iconInfoMap["Expresspay"] =
            IConInfo(R.mipmap.icon_deposit_expresspay, R.mipmap.icon_deposit_expresspay_a)
        iconInfoMap["GCash"] =
            IConInfo(R.mipmap.icon_deposit_gcash, R.mipmap.icon_deposit_gcash_a)
        iconInfoMap["GrabPay"] =
            IConInfo(R.mipmap.icon_deposit_grabpay, R.mipmap.icon_deposit_grabpay_a)
        iconInfoMap["Group"] =
            IConInfo(R.mipmap.icon_deposit_group, R.mipmap.icon_deposit_group_a)
        iconInfoMap["Mlhuillier"] =
            IConInfo(R.mipmap.icon_deposit_mlhuillier, R.mipmap.icon_deposit_mlhuillier_a)
        iconInfoMap["PayMaya"] =
            IConInfo(R.mipmap.icon_deposit_paymaya, R.mipmap.icon_deposit_paymaya_a)
        iconInfoMap["PNB Bills payment"] = IConInfo(
            R.mipmap.icon_deposit_pnb_bills_payment,
            R.mipmap.icon_deposit_pnb_bills_payment_a
        )
        iconInfoMap["PNB"] = IConInfo(R.mipmap.icon_deposit_pnb, R.mipmap.icon_deposit_pnb_a)
        iconInfoMap["Posible"] =
            IConInfo(R.mipmap.icon_deposit_posible, R.mipmap.icon_deposit_posible_a)
        iconInfoMap["Security Bank"] = IConInfo(
            R.mipmap.icon_deposit_security_bank,
            R.mipmap.icon_deposit_security_bank_a
        )
        iconInfoMap["Sm"] = IConInfo(R.mipmap.icon_deposit_sm, R.mipmap.icon_deposit_sm_a)
        iconInfoMap["UCPB"] = IConInfo(R.mipmap.icon_deposit_ucpb, R.mipmap.icon_deposit_ucpb_a)
        iconInfoMap["Unionbank Debit"] = IConInfo(
            R.mipmap.icon_deposit_unionbank_debit,
            R.mipmap.icon_deposit_unionbank_debit_a
        )
        iconInfoMap["paynamics"] =
            IConInfo(R.mipmap.icon_deposit_paynamics, R.mipmap.icon_deposit_paynamics_a)
        iconInfoMap["visa"] =
            IConInfo(R.mipmap.icon_deposit_visa, R.mipmap.icon_deposit_visa_a)
    }

    /**
     * A grid click goes through the same path as the default selection.
     */
    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectPayItem(position)
    }

    /**
     * The position must be a valid index into ctModels, since indexing throws otherwise. Each call
     * clears every flag, marks one entry, and then shows exactly one of three panels: branch info,
     * bank or amount form.
     */
    fun selectPayItem(position: Int) {
        if (null != ctModels) {
            if (null != ctModels[position]) {
                clearSelection()

                ctModels[position].selected = true
                typeAdapter!!.notifyDataSetChanged()

                // The default is the amount form without the bank panel; the bank branch reverses
                // this.
                binding.llBank.visibility = View.GONE
                binding.llMoney.visibility = View.VISIBLE

                // Position 0 in store mode is always the extra entry added first in loadPayTypes.
                if (0 == position && depositOnlineType != "online") {
                    // 线下充值 --> 支付信息, 确定按钮 隐藏，显示网点信息
                    binding.llPayInfo.visibility = View.GONE
                    binding.btnSubmit.visibility = View.GONE
                    binding.llBranch.visibility = View.VISIBLE
                    showBranchInfo()
                } else if (ctModels[position].name == visaChannelKey) {
                    // 显示银行信息
                    binding.llBank.visibility = View.VISIBLE
                    binding.llMoney.visibility = View.GONE
                    // The bank fragment is created and placed in the container only once. Later
                    // bank selections just show the container again.
                    if (bankFragment == null) {
                        bankFragment = DepositBankFragment()
                        requireFragmentManager().beginTransaction().replace(R.id.ll_bank_fragment, bankFragment!!).commit()
                    }
                } else {
                    binding.llPayInfo.visibility = View.VISIBLE
                    binding.btnSubmit.visibility = View.VISIBLE
                    binding.llBranch.visibility = View.GONE

                    // For a regular channel, the selection is recorded and initPayChannelView sets
                    // up the preset grid and amount field from that channel.
                    ctModels[position]?.let { model ->
                        payChannelMap.getValue(model.name)?.let {
                            selectedPayType = model.name
                            selectedPayChannel = it
                            initPayChannelView(it, binding.grMoney, binding.etMoney)
                        } ?: run {
                            TopToast(context).show("pay channel error!")
                            binding.llPayInfo.visibility = View.GONE
                            binding.btnSubmit.visibility = View.GONE
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * typeAdapter!! means this must only run after loadPayTypes has built the grid.
     */
    fun clearSelection() {
        ctModels.forEach {
            it.selected = false
        }
        typeAdapter!!.notifyDataSetChanged()
    }

    /**
     * Sets the amount from stringLive without changing the preset selection.
     */
    private fun setMoneyText(money: String) {
        binding.etMoney.etEdit.setText(money)
        refreshMoney()
    }

    /**
     * An id of -1 means the custom-amount entry; any other id is passed on as the preset to mark.
     */
    private fun onGridObjSelected(obj: CommonGridObj) {
        if (-1 == obj.id.toInt()) {
            onCustomMoneySelected()
        } else {
            selectMoneyItem(binding.grMoney, obj.id.toInt())
        }

        // Commas are stripped from the content and the cursor is moved to the end: "1,000" becomes
        // "1000" with the cursor at 4.
        val option = obj.content.toString().replace(",", "")
        binding.etMoney.etEdit.setText(option)
        binding.etMoney.etEdit.setSelection(option.length)
        refreshMoney()
    }

    fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {
            binding.btnSubmit.isEnabled = true
            // The enabled state uses the theme color; the disabled state uses a fixed color.
            binding.btnSubmit.delegate.setBackgroundColor(resources.getColor(R.color.theme_color))
        } else {
            binding.btnSubmit.isEnabled = false
            binding.btnSubmit.delegate.setBackgroundColor(ColorUtils.getColor("#85CE9A"))
        }
    }

    private fun updateConfirmButton() {
        // Submit is enabled only when checkMoney returns an empty string.
        setSubmitEnabled(checkMoney(binding.etMoney.text, 0).isEmpty())
    }

    private fun onSubmitClick(v: View) {
        // The result of checkMoney in mode 1 is not used, so the dialog opens and the button is
        // re-enabled whatever the check returns.
        checkMoney(binding.etMoney.text, 1)
        showConfirmDialog()
        setSubmitEnabled(true)
    }

    /**
     * The amount text must be a plain decimal number for BigDecimal to parse it. With an amount of
     * 500 and a payFee of 15, the fee is 500 × 15 / 1000 = 7.5 and the total is 507.5. A payFee of
     * 0 hides the fee row, and the total equals the amount.
     */
    fun showConfirmDialog() {
        val layoutView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_deposit_confirm, null)
        popupWindow = PopuWindowUtils.showAtBottomDimmed(requireActivity(), layoutView, binding.etMoney)

        val tvAccountType = layoutView.findViewById<TextView>(R.id.tv_account_type)
        val tvAccountNum = layoutView.findViewById<TextView>(R.id.tv_account_num)
        val tvRequestWithdraw = layoutView.findViewById<TextView>(R.id.tv_request_withdraw)
        val rlAccount = layoutView.findViewById<RelativeLayout>(R.id.rl_account)
        val tvRequestWithdrawFee = layoutView.findViewById<TextView>(R.id.tv_request_withdraw_fee)
        val llPayFee = layoutView.findViewById<RelativeLayout>(R.id.ll_pay_fee)
        val tvAccountTotal = layoutView.findViewById<TextView>(R.id.tv_account_total)
        val tvMoney = layoutView.findViewById<TextView>(R.id.tv_money)
        val rvSubmit = layoutView.findViewById<RadiusTextView>(R.id.rv_submit)
        val tvPlatform = layoutView.findViewById<TextView>(R.id.tv_platform)

        tvAccountType.text = selectedPayType
        llPayFee.visibility = View.GONE
        rlAccount.visibility = View.GONE
        tvAccountNum.text = ""
        tvMoney.text = StringUtils.dealMoneyThousand(binding.etMoney.text.toString())

        layoutView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick(it) }

        // Starts as the entered amount and becomes amount plus fee only when the rate is non-zero.
        var orderFeeValue = binding.etMoney.text.toString() // 订单总计

        selectedPayChannel?.let {
            val rate = it.payFee
            if (rate == 0) {
                llPayFee.visibility = View.GONE
            } else {
                tvPlatform.text = "Epayment Platform Fee:   "
                llPayFee.visibility = View.VISIBLE
                tvRequestWithdraw.text = "₱ " + StringUtils.dealMoneyThousand(orderFeeValue)
                val refundFee =
                    BigDecimal(orderFeeValue).multiply(BigDecimal(rate.toString())).divide(BigDecimal("1000"))
                        .toString()
                tvRequestWithdrawFee.text = "₱ " + StringUtils.dealMoneyThousand(refundFee)

                orderFeeValue = BigDecimal(orderFeeValue).add(BigDecimal(refundFee)).toString()
            }
        } ?: run {
            TopToast(requireActivity()).show("pay error!")
            return
        }

        tvAccountTotal.text = "₱ " + StringUtils.dealMoneyThousand(orderFeeValue)
        rvSubmit.setOnClickListener { onConfirmPayClick(it) }
    }

    private fun onCloseClick(view: View) {
        popupWindow!!.dismiss()
    }

    /**
     * A SUCCESS with null data hides the spinner but leaves the popup open.
     */
    private fun onOrderResponse(response: ResponseData<*>) {
        when (response.status) {
            Status.SUCCESS -> {
                setLoadingVisible(false)
                val data = response.data as DepositCreateOnlineOrderRsp?
                // 打开支付链接
                data?.let {
                    popupWindow!!.dismiss()
                    UIUtils.openUrl(requireActivity(), it.payUrl)
                }
            }
            Status.LOADING -> {
                setLoadingVisible(true)
            }
            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(requireActivity()).show(response.message.or("Unexpected error"))
            }
            else -> {
            }
        }
    }

    /**
     * Sends the raw entered amount, not the total with the fee, together with the selected
     * channel's payType and payId.
     */
    private fun onConfirmPayClick(view: View) {
        if (selectedPayChannel == null) {
            TopToast(requireActivity()).show("pay error!")
            return
        }

        val amount: String = binding.etMoney.text
        viewModel.createOnlineOrder(
            amount, selectedPayChannel!!.payType, selectedPayChannel!!.payId
        )
    }

    // 显示网点信息
    fun showBranchInfo() {
        // Without user info, the branch fields keep whatever text they had before.
        CustomManager.userInfo?.let { userInfo ->
            binding.tvBranchName.text = userInfo.branchName
            binding.tvBranchAddress.text = userInfo.branchAddress
            binding.tvBranchPhone.text = userInfo.branchPhone
        }

        binding.ivLocation.setOnClickListener(::onLocationClick)
        binding.tvBranchPhone.setOnClickListener(::onBranchPhoneClick)
    }

    // 显示地图
    private fun onLocationClick(v: View) {
        // The address shown on screen is passed as the place to look up.
        UIUtils.openMap(requireActivity(), "0.00", "0.00", binding.tvBranchAddress.text.toString())
    }

    // 呼叫网点电话
    private fun onBranchPhoneClick(v: View) {
        // Without user info or with an empty branch phone the click does nothing.
        if (CustomManager.userInfo?.branchPhone.isNullOrEmpty()) return
        // The !! calls are covered by the empty check just above.
        UIUtils.callPhone(requireActivity(), CustomManager.userInfo!!.branchPhone!!)
    }

}
