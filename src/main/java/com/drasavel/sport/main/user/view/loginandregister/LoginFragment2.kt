/*
 * Runs a login screen with two modes, phone number plus SMS code and account plus password,
 * switched through viewModel.loginType, whose observer reshapes and clears the three inputs. Every
 * text change re-runs the field validators to enable the login and send-code buttons. Each captcha
 * route follows the same order: getBlockPuzzleCaptcha fills captchaGet, which shows or refreshes
 * CaptchaFragmentV2, and the dialog's success callback calls checkBlockPuzzle. A passing
 * captchaCheck AES-encodes token, pointStr and secretKey into encryptedPassword. In phone mode it
 * then requests the SMS code, and in account mode it submits the login. Phone-mode login itself
 * skips the captcha, and a successful login hands the data to CustomManager and finishes the
 * activity.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.widget.input.CustomCountEditText2
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.dialog.ConfirmDialog
import com.tortador.sdklib.enum_.LoginType
import com.tortador.sdklib.utils.ActivityStackManager
import org.hl.libary.base.BaseDialog
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.databinding.FragmentLoginByPhone2Binding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.user.view.loginandregister.captchadialog.view.CaptchaFragmentV2
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.utils.formatPhoneNumber
import org.hl.libary.utils.AESUtil
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.SPUtils
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.show
import org.hl.libary.utils.ext.visibleOrGone

/**
 * Login screen on layout fragment_login_by_phone2, driven by one CutomerViewModel.
 */
class LoginFragment2 : BaseFragment(R.layout.fragment_login_by_phone2) {

    companion object {
        @JvmStatic
        fun newInstance(): LoginFragment2 {
            return LoginFragment2()
        }
    }

    private val binding by viewBinding(FragmentLoginByPhone2Binding::bind)

    /**
     * Scoped to this fragment and built on first use with the factory from Injection, so all
     * observers and calls below share one instance.
     */
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() })[CutomerViewModel::class.java]
    }
    /**
     * Kept across captcha replies, so a visible dialog can be updated in place instead of a second
     * one being shown.
     */
    var captchaV2Fragment: CaptchaFragmentV2? = null

    lateinit var captchaDialog: CaptchaFragmentV2
    /**
     * Set by showReloginDialog and closed in onDestroy.
     */
    var confirmDialog: BaseDialog? = null
    var account = ""//登录名
    var encryptedPassword: String = "" // token 与滑块坐标 AES 加密
    /**
     * Set from the latest captcha reply and read only when a captcha check passes.
     */
    var token: String = ""
    var secretKey: String = ""//验证码密钥
    /**
     * Written by the captcha success listener just before checkBlockPuzzle, then read in the
     * captchaCheck success branch.
     */
    var pointStr: String = ""
    /**
     * An empty string means valid, otherwise the rule message. Phone mode applies
     * RegexUtils.isNumber with 9, matching the 9-character limit the loginType observer sets.
     * Account mode accepts either a login name or a PH phone number. The default reads the field's
     * current text, and validators pass the new text instead.
     */
    private fun validFirstField(value: String = binding.textFirst.getText()): String { //账号或手机号
        return if (viewModel.loginType.value == LoginType.BY_PHONE) {
            RegexUtils.isNumber(value, 9)
                .ruleMessage(getString(R.string.str_login_or_register_phone_rule))
        } else {
            (RegexUtils.isLoginNameWhenRegister(value) || RegexUtils.isPHPhone(value))
                .ruleMessage(getString(R.string.str_login_name_or_phone_rule))
        }

    }

    /**
     * Phone mode checks a 6-character OTP. Account mode checks the password and, unlike the other
     * validators, also pushes the result to textSecond.showError, an empty message when valid, so
     * calls from validateInputs update the shown error.
     */
    private fun validSecondField(value: String = binding.textSecond.getText()): String {  //密码或短信验证码
        return if (viewModel.loginType.value == LoginType.BY_PHONE) {
            RegexUtils.isNumber(value, 6)
                .ruleMessage(getString(R.string.str_otp_rule))
        } else {
            val txt =
                RegexUtils.isPwdWhenLogin(value).ruleMessage(getString(R.string.str_pwd_rule))
            if (txt.isNotEmpty()) {
                binding.textSecond.showError(txt)
            } else {

                binding.textSecond.showError("")
            }
            txt

        }
    }
    /**
     * Never blocks phone mode. In account mode an empty field passes, so login can be enabled
     * without a code, while any text typed must pass the 6-character check.
     */
    private fun validThirdField(value: String = binding.etCaptcha.getText()):  String {        //验证码
        if (viewModel.loginType.value == LoginType.BY_PHONE) {
            return ""
        }
        return if (value.isNotEmpty()) {
            RegexUtils.isNumber(value, 6)
                .ruleMessage(getString(R.string.str_otp_rule))
        }  else "" // Captcha optional
    }
    /**
     * Because && short-circuits, an invalid first field skips validSecondField, so its showError
     * side effect runs only once the account or phone is valid. An invalid "ab" in the first
     * field, for example, leaves the password error untouched.
     */
    private fun validateInputs() {
        binding.btnLogin.isEnabled = validFirstField().isEmpty() &&
                validSecondField().isEmpty() && validThirdField().isEmpty()
    }

    /**
     * Turns a boolean check into the empty-means-valid convention: true gives "", false gives the
     * message.
     */
    private fun Boolean.ruleMessage(default: String = "invalid value"): String =
        if (this) "" else default

    /**
     * Closes any relogin dialog still open when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        confirmDialog?.dismiss()
    }

    /**
     * Listeners and validators are installed before the observers, so the loginType observer
     * reconfigures fields that already have their watchers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so binding is only touched while the view
     * exists.
     */
    fun observeViewModel() {
        // Reply to sendLoginCodeByPhone, which is sent only after a captcha check passes in phone
        // mode.
        viewModel.phoneCode.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    binding.btnLogin.stopLoading()
                    // A null data value compares as not true and takes the error branch.
                    when (it.data == true) {
                        true -> {
                            binding.textSecond.focusInput()
                            // Starts the countdown on the phone send-code button, and its stop
                            // listener in initViews re-enables it later.
                            binding.textFirst.sendCodeButton().startWithText(getString(R.string.str_send))
                            TopToast(context).showSuccess(R.string.send_otp_successful)
                        }

                        false -> {
                            TopToast(context).showError("Unexpected Error")
                        }
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    binding.btnLogin.stopLoading()
                    TopToast(context).showError(it.message)
                }
                else -> {}
            }
        }

        // Reply to getBlockPuzzleCaptcha. The request can come from the account login button, the
        // phone send-code button, the dialog's refresh button or a failed check.
        viewModel.captchaGet.observe(viewLifecycleOwner)
        {
            when (it.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    val rsp = it.data!!
                    // Repcode "6204", or a reply without a captcha, ends the captcha flow. Its
                    // message is shown, an open dialog is closed, and token and secretKey keep
                    // their old values.
                    if (rsp.repCode == "6204" || rsp.repData == null) {
                        // The toast and the dialog dismissal both sit inside let, so with a null
                        // repMsg neither happens.
                        rsp.repMsg?.let { msg ->
                            TopToast(this.context).showError(msg)
                            if (captchaV2Fragment != null && captchaV2Fragment!!.isVisible) {
                                captchaV2Fragment!!.dismiss()
                            }
                        }

                        return@observe
                    }
                    // 更新 token 和 secretKey
                    token = rsp.repData!!.token
                    // Both are stored before the dialog branch, so a later check encrypts with the
                    // latest puzzle's values. A visible dialog gets the new images through
                    // updateCaptcha. Otherwise a new dialog is built with error, success and
                    // refresh listeners and then shown.
                    secretKey = rsp.repData.secretKey

                    // 初始化或更新验证码对话框
                    if (captchaV2Fragment != null && captchaV2Fragment!!.isVisible) {
                        // ✅ 如果已经显示，只更新验证码图片
                        captchaV2Fragment!!.updateCaptcha(
                            rsp.repData.originalImageBase64,
                            rsp.repData.jigsawImageBase64,
                            rsp.repData.secretKey,
                            rsp.repData!!.token
                        )
                    } else {
                        // ✅ 首次创建验证码对话框
                        captchaV2Fragment = CaptchaFragmentV2(
                            rsp.repData.originalImageBase64,
                            rsp.repData.jigsawImageBase64,
                            rsp.repData.secretKey,
                            rsp.repData!!.token
                        )
                            .withErrorListener { errorMsg ->
                                TopToast(requireContext()).showError(errorMsg)
                            }
                            .withSuccessListener { pointString, token, secretKey ->
                                pointStr = pointString
                                // The listener receives token and secretKey from the dialog
                                // itself. Only pointString is saved here, for the encryption step
                                // in captchaCheck.
                                LoadingManage.showLoading(requireActivity())
                                // 提交滑块校验
                                viewModel.checkBlockPuzzle(pointString, token, secretKey)
                            }
                            .withRefreshListener {
                                // The new puzzle comes back through this same observer, which
                                // updates the still-visible dialog rather than creating another.
                                viewModel.getBlockPuzzleCaptcha()
                            }

                        // Shown on the parent fragment manager with an empty tag.
                        captchaV2Fragment!!.show(parentFragmentManager, "")
                    }


                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    // On error the loading state is hidden and the message is shown, and the
                    // dialog is left as it is.
                    Log.d(
                        "BaseVisibilityFragment",
                        "发送验证码------>登录页的输入框 ERROR"
                    )
                    TopToast(context).showError(it.message)
                }
                else -> {}
            }
        }
        // Reply to checkBlockPuzzle.
        viewModel.captchaCheck.observe(viewLifecycleOwner)
        {
            when (it.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }
                Status.SUCCESS -> {
                    setLoadingVisible(false)

                    val rsp = it.data!!


                    // On a failed check a new puzzle is requested and the slider is reset. The
                    // dialog stays open, so the captchaGet reply refreshes it in place.
                    if (!rsp.success) {
                        TopToast(requireContext()).showError("Validation Error. Please try again.")
                        // 刷新验证码
                        viewModel.getBlockPuzzleCaptcha()
                        if (captchaV2Fragment != null) {
                            // 重置拖动条
                            captchaV2Fragment!!.releaseDrag()
                        }
                        return@observe
                    }
                    // The 9-digit input gets a leading "9", e.g. "171234567" becomes "9171234567",
                    // before formatPhoneNumber. Only the phone branch below uses the result.
                    val pair = formatPhoneNumber("9" + binding.textFirst.getText().trim())
                    // For example, token "t1" and pointStr "p" give the plaintext "t1---p", which
                    // is encoded with secretKey. The result goes with both requests below.
                    encryptedPassword = AESUtil.encode("$token---$pointStr", secretKey)

                    // Phone mode requests the SMS code for the formatted number, with its reply in
                    // phoneCode. Account mode submits loginByPhoneWithType with the account name,
                    // password and encryptedPassword, and its reply arrives in the login observer.
                    if (viewModel.loginType.value == LoginType.BY_PHONE
                    ) {
                        viewModel.sendLoginCodeByPhone(pair.second, encryptedPassword)
                    } else {
                        viewModel.loginByPhoneWithType("", "", "0", binding.textFirst.getText().trim(), binding.textSecond.getText().trim(), encryptedPassword)
                    }

                    // The dialog is closed only after the follow-up request has been issued.
                    if (captchaV2Fragment != null) {
                        captchaV2Fragment!!.dismiss()
                    }

                }
                Status.ERROR -> {
                    setLoadingVisible(false)

                    // On error the dialog is closed, the message shown, the keyboard hidden and
                    // the slider reset.
                    captchaV2Fragment!!.dismiss()
                    Log.d(
                        "BaseVisibilityFragment",
                        "发送验证码------>登录页的输入框 ERROR"
                    )
                    TopToast(context).showError(it.message)
                    if (hostActivity()?.let { activity -> KeyboardUtils.isSoftInputVisible(activity) } == true) {
                        KeyboardUtils.hideSoftInput(requireActivity())
                    }

                    captchaV2Fragment?.releaseDrag()
                }
                else -> {}
            }

        }

        // Reply to sendOtpCode from the send button beside etCaptcha.
        viewModel.otp.observe(viewLifecycleOwner)
        {
            when (it.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // The countdown starts on any SUCCESS, even when data is not true.
                    binding.etCaptcha.sendCodeButton().startWithText(getString(R.string.str_send))
                    when (it.data == true) {
                        true -> {
                            TopToast(context).showSuccess(R.string.send_code_successful)
                        }

                        false -> {
                            TopToast(context).showError("Unexpected Error")
                        }
                    }
                }

                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(context).showError(it.message)
                }
                else -> {}
            }
        }
        // Reply to loginByPhoneWithType from either mode. LOADING has no branch here.
        viewModel.login.observe(viewLifecycleOwner)
        {
            when (it.status) {
                Status.SUCCESS -> {
                    binding.btnLogin.stopLoading()
                    // Success without data only stops the button loading and stays on the screen.
                    val data = it.data ?: return@observe
                    // The login data goes to CustomManager first, then user info is refreshed and
                    // the stored mobile number is pushed back through updateMobileNo.
                    CustomManager.onLoginSuccess(data)
                    CustomManager.refreshUserInfo()
                    CustomManager.updateMobileNo(CustomManager.mobileNo)
                    TopToast(hostActivity()).showSuccess(R.string.str_login_successfully)
                    // Overwrites the "5-LikedGames" preference with an empty string.
                    SPUtils.putString("5-LikedGames", "", context)
                    requireActivity().finish()
                }

                Status.ERROR -> {
                    binding.btnLogin.stopLoading()
                    val code = it.errorInfo.errCode
                    // GW_910024 opens a confirm dialog with the server message. GW_910036 in
                    // account mode also reveals the captcha input if it is hidden. Any other code
                    // only shows a toast.
                    if (code == "GW_910024") {
                        showReloginDialog(it.message)
                    } else if (code == "GW_910036") { // '验证码错误'
                        if (viewModel.loginType.value == LoginType.BY_ACCOUNT && binding.etCaptcha.visibility != View.VISIBLE)
                            binding.etCaptcha.show()
                        TopToast(context).showError(it.message)
                    } else {
                        TopToast(context).showError(it.message)
                    }
                }

                else -> {}
            }
        }

        // Runs on each loginType change. Phone mode makes the first field 9 integer characters
        // with prefix and send-code button, and the second 6 integers. Account mode allows 16 free
        // characters for the name and 16 for the password.
        viewModel.loginType.observe(viewLifecycleOwner)
        {
            if (it == LoginType.BY_PHONE) {
                binding.textFirst.setInputContentType(CustomCountEditText2.InputContentType.INTEGER)
                binding.textFirst.setInputMaxLength(9)
                binding.textFirst.setShowPrefix(true)
                binding.textFirst.setShowSendCode(true)
                binding.textFirst.setHintText("XXXXXXXXX")
                binding.textFirst.setFieldName(getString(R.string.str_phone_number))

                binding.textSecond.setInputContentType(CustomCountEditText2.InputContentType.INTEGER)
                binding.textSecond.setInputMaxLength(6)
                binding.textSecond.setHintText(getString(R.string.join_contact_edt_vercode_lable))
                binding.textSecond.setFieldName(getString(R.string.join_contact_edt_vercode_lable))

                binding.tvSwitchMode.text = "Login via account and password"
                binding.tvQuestion.text = "No Receive Code?"
            } else {
                binding.textFirst.setInputContentType(CustomCountEditText2.InputContentType.NONE)
                binding.textFirst.setInputMaxLength(16)
                binding.textFirst.setShowPrefix(false)
                binding.textFirst.setShowSendCode(false)
                binding.textFirst.setHintText("Account Name/Phone Number")
                binding.textFirst.setFieldName("Account Name/Phone Number")

                binding.textSecond.setInputContentType(CustomCountEditText2.InputContentType.PWD)
                binding.textSecond.setInputMaxLength(16)
                binding.textSecond.setHintText(getString(R.string.join_fast_edt_phone_hint))
                binding.textSecond.setFieldName(getString(R.string.str_phone_number))

                binding.textSecond.setHintText(getString(R.string.str_password))
                binding.textSecond.setFieldName(getString(R.string.str_password))
                binding.tvSwitchMode.text = "Login via SMS verification code"
                binding.tvQuestion.text = getString(R.string.str_forget_password)
            }


            // 账号登录且开启 OTP 时才显示验证码输入框
            binding.etCaptcha.visibleOrGone(
                it == LoginType.BY_ACCOUNT && isOtpEnabled(),
            )

            // Clears all three inputs on each change, so text typed under one mode's rules is not
            // carried into the other.
            binding.textFirst.clearInput()
            binding.textSecond.clearInput()
            binding.etCaptcha.clearInput()
        }

        // Site info may arrive after the view is built, so the captcha field visibility is
        // re-checked whenever it changes.
        CustomManager.siteInfoV2Live.observe(viewLifecycleOwner) {
            // 站点信息更新后刷新验证码输入框显隐
            binding.etCaptcha.visibleOrGone(
                viewModel.loginType.value == LoginType.BY_ACCOUNT && isOtpEnabled(),
            )
        }
    }
    /**
     * Built on the top activity from ActivityStackManager, with a relogin confirm button. It is
     * kept in confirmDialog so onDestroy can close it.
     */
    private fun showReloginDialog(errText: String) {
        confirmDialog = ConfirmDialog(ActivityStackManager.getInstance().topActivity)
            .content(errText)
            .confirmRes(R.string.relogin)
            .setDismissOnClose(true)
            .apply {
                show()
            }
    }

    /**
     * Wires buttons, text watchers, validators and countdown stop listeners, then sets the initial
     * button state.
     */
    fun initViews() {
        // Hides the soft keyboard first. Phone mode logs in directly with the number, the code and
        // "1". Account mode only starts the captcha and resets the button, since the real login
        // request comes later from captchaCheck.
        binding.btnLogin.setOnSubmitListener {
            if (hostActivity()?.let { activity -> KeyboardUtils.isSoftInputVisible(activity) } == true) {
                KeyboardUtils.hideSoftInput(requireActivity())
            }

            // 登录按钮
            if (viewModel.loginType.value == LoginType.BY_PHONE) {
                Log.d("BaseVisibilityFragment", "手机 登录校验9${binding.textFirst.getText().trim()}")
                // The typed number gets a "9" prefix, e.g. "912345678" becomes "9912345678".
                viewModel.loginByPhoneWithType("9" + binding.textFirst.getText().trim(), binding.textSecond.getText().trim(), "1", "", "", "")
            } else {
                viewModel.getBlockPuzzleCaptcha()
                binding.btnLogin.stopLoading()
                binding.btnLogin.setText("Login")
            }
        }
        // Runs only when the number is valid and no countdown is active. It starts the captcha,
        // and the SMS code is requested once the captcha passes.
        binding.textFirst.sendCodeButton().onSafeClick {
            if (validFirstField().isEmpty()  && !binding.textFirst.isCountingDown()) {
                if (hostActivity()?.let { activity -> KeyboardUtils.isSoftInputVisible(activity) } == true) {
                    KeyboardUtils.hideSoftInput(requireActivity())
                }
                viewModel.getBlockPuzzleCaptcha()
            }
        }

        // 验证码按钮，需要校验账号/手机号合规
        binding.etCaptcha.sendCodeButton().onSafeClick {

            // Same guard as the phone button, but this one calls sendOtpCode with the first
            // field's text formatted without a "9" prefix, then clears the code input.
            if (validFirstField().isEmpty()  && !binding.etCaptcha.isCountingDown()) {
                val phone = binding.textFirst.getText().trim()
                val pair = formatPhoneNumber(phone)
                viewModel.sendOtpCode(1, pair.second)
                binding.etCaptcha.getEtEdit().text?.clear()
            }
        }
        // After each edit of the first field, the send-code button, the login button and the
        // captcha send button are re-evaluated.
        binding.textFirst.getEtEdit().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The isRunning check keeps typing from re-enabling the button during a countdown.
                binding.textFirst.sendCodeButton().isEnabled =
                    validFirstField().isEmpty()  && !binding.textFirst.sendCodeButton().isRunning()
                validateInputs()
                refreshCaptchaButton() // 手机号变化也要刷新发送验证码按钮
            }
        })

        binding.textSecond.getEtEdit().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                validateInputs()
            }
        })
        binding.etCaptcha.getEtEdit().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                validateInputs()
            }
        })

        // The widget's validator passes the new text explicitly instead of relying on the default
        // that reads the field.
        binding.textFirst.setValidator {
            validFirstField(it)
        }
        binding.textSecond.setValidator {
            validSecondField(it)
        }
        binding.etCaptcha.setValidator {
            validThirdField(it)
        }
        // The initial visibility depends on the OTP switch alone, and the loginType observer then
        // limits it to account mode.
        binding.etCaptcha.visibleOrGone(isOtpEnabled())
        // When the captcha countdown ends, its button is re-enabled only if the first field is
        // still valid.
        binding.etCaptcha.sendCodeButton().setStopListener {
            refreshCaptchaButton()
        }
        // When the phone countdown ends, the button is re-enabled only if the number is still
        // valid, and its label is reset to the send text.
        binding.textFirst.sendCodeButton().setStopListener {
            binding.textFirst.sendCodeButton().isEnabled = !binding.textFirst.sendCodeButton().isRunning() && validFirstField().isEmpty()
            binding.textFirst.sendCodeButton().resetCountDown(getString(R.string.str_send))
        }
        // The loginType observer reacts to the change by reconfiguring and clearing the fields.
        binding.tvSwitchMode.onSafeClick {
            // 切换登录方式
            viewModel.setLoginType()

        }
        // Phone mode opens chat. Account mode opens phone verification with PWD_FORGET.
        binding.tvQuestion.onSafeClick {
            if (viewModel.loginType.value == LoginType.BY_PHONE) {
                EntryUtil.openChat()
            } else {
                EntryUtil.openVerifyPhone("type" to SecurityFlowEnum.PWD_FORGET)
            }
        }
        // Sets the login button's starting enabled state from whatever text the fields hold.
        validateInputs()
    }

    /**
     * Does nothing while the captcha field is hidden. Otherwise the button is enabled only when no
     * countdown is running and the first field is valid.
     */
    private fun refreshCaptchaButton() {
        if (binding.etCaptcha.visibility == View.VISIBLE) {
            binding.etCaptcha.sendCodeButton().isEnabled =
                !binding.etCaptcha.sendCodeButton().isRunning() && validFirstField().isEmpty()
        }
    }

    /**
     * Reads stored site info through Constant.loadSiteInfoV2 on every call, so each caller sees
     * the current OTP switch.
     */
    private fun isOtpEnabled(): Boolean {
        val siteInfo = Constant.loadSiteInfoV2()
        // A missing site info counts as off.
        return (siteInfo != null) && siteInfo.isOtpSwitch
    }

}
