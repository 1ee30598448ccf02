/*
 * Runs SMS verification-code entry for several password and phone security flows, chosen by a
 * SecurityFlowEnum argument. onViewCreated reads the arguments into fields, builds the view and
 * sends or starts the first code, then attaches observers to the view model's result streams.
 * Sending goes through requestCode and checking goes through the submit listener, and each flow
 * passes its own fixed integer to the view model. The observers drive the loading state, the
 * resend countdown and the hint, then move on to the set-password or phone-verify screens.
 * loginName and messageId start from the arguments and are overwritten by send responses before
 * later verify calls read them.
 */
package com.drasavel.sport.main.user.view.verifycode

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ScreenUtils
import com.hl.ui.dialog.TopToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tortador.sdklib.CustomManager
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.databinding.FragmentVerifyCodeBinding
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.main.deposit.viewmodel.SecurityViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.utils.maskPhone
import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.show
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 验证码校验
 */
class VerifyCodeFragment :
    BaseFragment(R.layout.fragment_verify_code) {

    /**
     * The binding is bound from the fragment's view, so the view must exist before it is used
     * (from onViewCreated onward).
     */
    private val binding: FragmentVerifyCodeBinding by viewBinding(FragmentVerifyCodeBinding::bind)
    /**
     * The view model is created lazily through a factory that calls
     * Injection.provideSecurityViewModel, and it is scoped to this fragment by
     * ViewModelProvider(this).
     */
    private val viewModel by lazy { ViewModelProvider(this, BaseViewModelFactory { Injection.provideSecurityViewModel() }).get(SecurityViewModel::class.java) }

    /**
     * Each default stays in place when its argument is missing.
     */
    private var type: SecurityFlowEnum = SecurityFlowEnum.REGISTER_BY_PHONE
    private var phone: String = ""
    /**
     * Comes from the arguments or from a successful sendCodeByLogin response, and is passed to
     * verifyPhoneCode for the phone flows.
     */
    private var messageId: String = ""
    /**
     * Replaced by the loginName in a forget-password OTP response (empty when that is null), then
     * sent with verifyCode and to the set-password screen.
     */
    private var loginName: String = ""
    /**
     * In PHONE_MODIFY, false selects the stage that sends through sendCodeByLogin and masks
     * CustomManager.mobileNo, and true selects the stage that binds the phone argument.
     */
    private var oldPhoneValid: Boolean = false

    private fun readArguments() {
        // A missing key casts null to SecurityFlowEnum? and falls back to the current value, and a
        // null arguments bundle keeps every default.
        type = arguments?.getSerializable("type") as SecurityFlowEnum? ?: type
        phone = arguments?.getString("phone") ?: phone
        // Bundle.getBoolean returns false for a missing key, so the fallback applies only when
        // arguments is null.
        oldPhoneValid = arguments?.getBoolean("old_phone_valid") ?: oldPhoneValid
        messageId = arguments?.getString("messageId") ?: messageId
        loginName = arguments?.getString("loginName") ?: loginName
    }

    private fun initView() {
        initTitleBar(binding.titleBar)
        binding.titleBar.setTitle(type.titleRes)
        // The code is read from the pin view at click time. Any flow not listed, including the
        // default REGISTER_BY_PHONE, sends nothing.
        binding.btnSubmit.setOnSubmitListener {
            when (type) {
                SecurityFlowEnum.PWD_MODIFY -> viewModel.verifyCode(code, 3)//修改登录密码
                SecurityFlowEnum.PWD_FORGET -> viewModel.verifyCode(
                    code,
                    1,
                    loginName
                )//忘记密码
                SecurityFlowEnum.PWD_WALLET_SET -> viewModel.verifyCode(code, 2)//设置资金密码
                SecurityFlowEnum.PWD_WALLET_MODIFY -> viewModel.verifyCode(
                    code,
                    4
                )//修改资金密码
                // Both phone flows verify against messageId, which in PHONE_MODIFY's first stage
                // comes from the sendCodeByLogin response.
                SecurityFlowEnum.PHONE_MODIFY, SecurityFlowEnum.PHONE_SET -> viewModel.verifyPhoneCode(
                    messageId,
                    code,
                    5
                )//修改/设置手机号
                else -> {}
            }
        }
        // Every edit re-checks the six-digit rule, so clearing or filling the pin toggles submit
        // at once.
        binding.pinCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }
        })
        // A tap is ignored while the countdown runs. Otherwise it resends and clears the pin,
        // which disables submit through the watcher.
        binding.cdSendCode.onSafeClick {
            if (!binding.cdSendCode.isRunning()) {
                requestCode()
                binding.pinCode.text?.clear()
            }
        }
        binding.tvQuestion.onSafeClick {
            EntryUtil.openChat()
        }
        when (type) {
            // In PHONE_MODIFY the progress view is shown at 3 in the second stage and 1 in the
            // first.
            SecurityFlowEnum.PHONE_MODIFY -> {
                binding.viewPhoneProgress.show()
                binding.viewPhoneProgress.progress = if (oldPhoneValid) 3 else 1
            }
            else -> {}
        }
        // Each of the six pin cells gets an equal share of the width from ScreenUtils.getScreenWidth() after
        // removing two 16dp side margins and five 8dp gaps. For example, at a density where 16dp
        // is 48px and 8dp is 24px, a width of 1080 gives (1080 - 96 - 120) / 6 = 144px per cell.
        binding.pinCode.setItemWidth((ScreenUtils.getScreenWidth() - 2 * Dip2PixleUtil.dp2px(hostContext(), 16f) - 5 * Dip2PixleUtil.dp2px(hostContext(), 8f)) / 6)
        // This spacing must match the five 8dp gaps subtracted in the width above, or the cells
        // would not fit the row.
        binding.pinCode.setItemSpacing(Dip2PixleUtil.dp2px(hostContext(), 8f))
        // The first call passes false. PWD_FORGET, PHONE_SET and PHONE_MODIFY's second stage then
        // make no request and only start the countdown and set the hint. Every other flow sends
        // immediately.
        requestCode(false)
        // Sets the starting enabled state before any text change fires the watcher.
        updateSubmitEnabled()
    }

    /**
     * sendCode only matters for PWD_FORGET, PHONE_SET and PHONE_MODIFY with oldPhoneValid. A tap
     * on the resend view uses the default true.
     */
    private fun requestCode(sendCode: Boolean = true) {
        when (type) {
            SecurityFlowEnum.PWD_MODIFY -> viewModel.sendCode(3)
            SecurityFlowEnum.PWD_FORGET -> if (sendCode) viewModel.sendForgetPwdOtp(
                phone
            ) else {
                binding.cdSendCode.startWithText(
                    getString(R.string.str_resent)
                ); updateHintText()
            }
            SecurityFlowEnum.PWD_WALLET_SET -> viewModel.sendCode(2)
            SecurityFlowEnum.PWD_WALLET_MODIFY -> viewModel.sendCode(4)
            SecurityFlowEnum.PHONE_MODIFY -> {
                if (oldPhoneValid) {
                    if (sendCode) {
                        viewModel.sendPhoneCode(5, phone)
                    } else {
                        binding.cdSendCode.startWithText(getString(R.string.str_resent)); updateHintText()
                    }
                } else {
                    // PHONE_MODIFY's first stage always sends, whatever sendCode is, and its
                    // response supplies messageId.
                    viewModel.sendCodeByLogin(5)
                }
            }
            SecurityFlowEnum.PHONE_SET -> {
                if (sendCode) {
                    viewModel.sendPhoneCode(5, phone)
                } else {
                    binding.cdSendCode.startWithText(
                        getString(R.string.str_resent)
                    ); updateHintText()
                }
            }
            else -> {}
        }
    }

    /**
     * Picks the number shown masked. PWD_FORGET uses the phone argument. PHONE_MODIFY uses that
     * argument in its second stage and CustomManager.mobileNo in its first. Other flows prefer
     * mobileNo when it is not null or empty and otherwise use phone.
     */
    private fun updateHintText() {
        binding.tvHint.text = when (type) {
            SecurityFlowEnum.PWD_FORGET -> getString(
                R.string.str_pls_enter_verification_code_send_to_your_phone,
                phone.maskPhone
            )
            SecurityFlowEnum.PHONE_MODIFY -> getString(
                R.string.str_pls_enter_verification_code_send_to_your_phone,
                (if (oldPhoneValid) phone else CustomManager.mobileNo).maskPhone
            )
            else -> getString(
                R.string.str_pls_enter_verification_code_send_to_your_phone,
                (if (CustomManager.mobileNo.isNotNullOrEmpty()) CustomManager.mobileNo else phone).maskPhone
            )
        }
    }

    /**
     * Read fresh from the pin view on each access, so navigation passes the code as it stands at
     * that moment.
     */
    private val code: String
        get() = binding.pinCode.text.toString()

    private fun updateSubmitEnabled() {
        // Enabled only while RegexUtils.isNumber accepts the text with 6 as its length argument,
        // matching the six cells sized in initView.
        binding.btnSubmit.isEnabled = RegexUtils.isNumber(binding.pinCode.text.toString(), 6)
    }

    private fun observeViewModel() {
        // Used by PWD_FORGET resends. An error resets the countdown and re-enables the resend view
        // without showing a toast.
        viewModel.forgetPwdOtpLiveData.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    binding.btnSubmit.stopLoading()
                    updateHintText()
                    val rsp = data.data
                    loginName = rsp?.loginName ?: ""
                    binding.cdSendCode.startWithText(getString(R.string.str_resent))
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    updateHintText()
                    binding.cdSendCode.finishCountdown()
                    binding.cdSendCode.isEnabled = true
                }
                else -> {}
            }
        }
        // Only a true result navigates. False or null just stops the submit loading. No LOADING
        // branch exists here because the button shows its own loading.
        viewModel.verifyCodeLiveData.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.SUCCESS -> {
                    binding.btnSubmit.stopLoading()
                    if (true == data.data) {
                        when (type) {
                            SecurityFlowEnum.PHONE_MODIFY -> {
                            }
                            else -> EntryUtil.openSetPwdFragment(
                                "type" to type,
                                "loginName" to loginName,
                                "smsCode" to code,
                            )
                        }
                    }
                }
                Status.ERROR -> {
                    TopToast(context).showError(data.message)
                    binding.btnSubmit.stopLoading()
                }
                else -> {}
            }
        }
        // The countdown starts only when the response data is true, otherwise it is finished so
        // resend is available at once. The success toast shows either way.
        viewModel.sendCodeLiveData.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    TopToast(requireContext()).showSuccess(R.string.str_send_code_success)
                    setLoadingVisible(false)
                    binding.btnSubmit.stopLoading()
                    updateHintText()
                    if (true == data.data) {
                        binding.cdSendCode.startWithText(
                            getString(R.string.str_resent)
                        )
                    } else {
                        binding.cdSendCode.finishCountdown()
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    updateHintText()
                    TopToast(context).showError(data.message)
                    binding.btnSubmit.stopLoading()
                    binding.cdSendCode.isEnabled = true
                }
                else -> {}
            }
        }
        // The UI is updated before the null check, so a null payload still starts the countdown
        // but leaves messageId unchanged.
        viewModel.sendCodeByLoginLiveData.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    TopToast(requireContext()).showSuccess(R.string.str_send_code_success)
                    binding.btnSubmit.stopLoading()
                    binding.cdSendCode.startWithText(
                        getString(R.string.str_resent)
                    )
                    updateHintText()
                    val rsp = data.data
                        ?: return@observe
                    messageId = rsp.messageId
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    updateHintText()
                    TopToast(context).showError(data.message)
                    binding.btnSubmit.stopLoading()
                    binding.cdSendCode.isEnabled = true
                }
                else -> {}
            }
        }
        // Binding happens in PHONE_SET and in PHONE_MODIFY's second stage, and the button stays
        // loading until bindPhoneLiveData answers. The first stage stops loading and opens phone
        // verification with old_phone_valid set to true.
        viewModel.verifyPhoneCodeLiveData.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.SUCCESS -> {
                    when (type) {
                        SecurityFlowEnum.PHONE_MODIFY -> {
                            if (oldPhoneValid) {
                                viewModel.bindPhone(phone = phone)
                            } else {
                                binding.btnSubmit.stopLoading()
                                EntryUtil.openVerifyPhone("type" to type, "old_phone_valid" to true)
                            }
                        }
                        SecurityFlowEnum.PHONE_SET -> viewModel.bindPhone(phone = phone)
                        else -> {}
                    }
                }
                Status.ERROR -> {
                    TopToast(context).showError(data.message)
                    binding.btnSubmit.stopLoading()
                }
                else -> {}
            }
        }
        // For PHONE_SET the phone is posted on the event bus before navigating. Both phone flows
        // then open the set-password screen with type and phone.
        viewModel.bindPhoneLiveData.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.SUCCESS -> {
                    binding.btnSubmit.stopLoading()
                    if (type == SecurityFlowEnum.PHONE_SET) LiveEventBus.get<String>("akonne_PHONE_SET").post(phone)
                    EntryUtil.openSetPwdFragment(
                        "type" to type,
                        "phone" to phone,
                    )
                }
                Status.ERROR -> {
                    binding.btnSubmit.stopLoading()
                    TopToast(context).showError(data.message)
                }
                else -> {}
            }
        }
    }

    /**
     * readArguments must run before initView, because initView and requestCode branch on type and
     * oldPhoneValid. Observers attach after the first request, which still works because LiveData
     * delivers the latest value once the owner is active.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initView()
        observeViewModel()
    }

    companion object {
        /**
         * @param params
         *
         * type 流程类型[SecurityFlowEnum]
         * phone 电话号码
         * old_phone_valid
         */
        fun start(context: Context?, vararg params: Pair<String, Any>) {
            // A null context starts nothing.
            context ?: return
            // An Activity context starts FragmentWrapperActivity for a result with request code 0,
            // while any other context uses a plain start. Both add target_fragment set to this
            // class's canonical name after the caller's params.
            if (context is Activity) {
                AnkoInternals.internalStartActivityForResult(
                    context,
                    FragmentWrapperActivity::class.java,
                    0,
                    arrayOf(*params, "target_fragment" to VerifyCodeFragment::class.java.canonicalName)
                )
            } else {
                AnkoInternals.internalStartActivity(
                    context,
                    FragmentWrapperActivity::class.java,
                    arrayOf(*params, "target_fragment" to VerifyCodeFragment::class.java.canonicalName)
                )
            }
        }
    }
}
