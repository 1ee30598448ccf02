/*
 * Drives a combined login and sign-up form with two modes. In phone mode the user gives a phone
 * number or email, requests a code and submits it; in account mode the user gives an account name,
 * phone or email plus a password. initView wires the widget listeners, which call the validators
 * and view-model methods. observeViewModel turns each LiveData result into UI changes: loading
 * state, button labels, countdown resets, toasts, popups and closing the activity. The fields
 * accountInput and accountRegistered carry state between listeners and observers. The registerType
 * observer reconfigures both inputs and clears them on every mode change.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.hl.ui.dialog.TopToast
import com.hl.ui.widget.input.CustomCountEditText2
import com.hl.utils.CommonEmptyCallBack
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.enum_.RegisterType
import com.tortador.sdklib.utils.getColor
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.databinding.FragmentJoinFast2Binding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.extension.hide
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.show
import androidx.lifecycle.ViewModelProvider

/**
 * 快速登录/注册：手机号或邮箱 + 验证码，或账号 + 密码
 */
class JoinFastFragment : BaseFragment(R.layout.fragment_join_fast2) {

    /**
     * Bound lazily through the project's viewBinding delegate against the fragment_join_fast2
     * layout, so it is only usable while the fragment's view exists.
     */
    private val binding: FragmentJoinFast2Binding by viewBinding(FragmentJoinFast2Binding::bind)


    /**
     * Scoped to this fragment through ViewModelProvider, so every call below shares one
     * CutomerViewModel instance built by Injection.provideCustomerViewModel.
     */
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() }).get(
            CutomerViewModel::class.java)
    }

    /**
     * Trimmed account text captured when a code is sent or a verification succeeds. The
     * registerSms observer shows its loading state only when this is non-empty, and each
     * registerType change resets it to "".
     */
    private var accountInput = ""

    /**
     * Tag passed to every Log.d call in this fragment.
     */
    var logTag = "JoinFastFragment"

    /**
     * Result of the last successful checkPhone call. It picks "login" or "register" as the submit
     * label after send-code and login errors. It stays false until a check succeeds, and a failed
     * check leaves the previous value.
     */
    private var accountRegistered = false

    /**
     * Called only from the checkPhone observer in this fragment.
     */
    fun setAccountRegistered(registered: Boolean){
        accountRegistered = registered
    }

    /**
     * Read only for logging in the login observer.
     */
    fun isAccountRegistered() : Boolean{
        return accountRegistered
    }

    /**
     * 校验第一个输入框和第二个输入框的值 决定 提交按钮是否可以点击
     */
    private fun updateSubmitEnabled() {
        // An empty string from validFirstField or validSecondField means the value passed. The
        // button is enabled only when both fields pass under the current register type.
        val accountRaw = binding.etAccountPhone.getText().trim()
        var status = false
        Log.d(logTag, "当前按钮是否可以1 输入框的值${accountRaw}")
        if (accountRaw.isNotEmpty()) {
            if (viewModel.registerType.value == RegisterType.BY_PHONE) {
                Log.d(logTag, "校验手机号/邮箱登录+密码${accountRaw}")
                if (RegexUtils.isPHPhone2(accountRaw) || RegexUtils.isEmail(accountRaw)) {
                    val secondField = validSecondField()
                    if (secondField.isEmpty()) {
                        status = true
                    }
                }
            } else {
                Log.d(logTag, "校验账号登录+密码${accountRaw}")
                if(accountRaw.length >=4){
                    val secondField = validSecondField()
                    if (secondField.isEmpty()) {
                        status = true
                    }
                }
            }
        } else {
            // With an empty account field, validFirstField decides. In phone mode it also disables
            // the send-code button and resets the header and submit label as side effects, and it
            // returns the empty-field rule, so status stays false.
            val firstField = validFirstField()
            val verCode = validSecondField()
            if (firstField.isEmpty() && verCode.isEmpty()) {
                status = true
            }
        }
        // Written on every call, so each text change re-evaluates the button from scratch.
        binding.btnSubmit.isEnabled = status
        Log.d(logTag, "当前按钮是否可以2 ${binding.btnSubmit.isEnabled}")
    }

    /**
     * 第一个输入框的校验规则
     */
    private fun validFirstField(accountRaw: String = binding.etAccountPhone.getText()): String {
        // Returns "" when the account text is valid, or else a localized rule message. The phone
        // branch reads the field directly; only the account branch uses the accountRaw parameter.
        var errMsg = ""

        // The phone branch also updates the field title, the submit label and the send-code
        // button, so calling it changes the UI as well as returning a message.
        if (viewModel.registerType.value == RegisterType.BY_PHONE) {
            //注册+登录
            val valueStr = binding.etAccountPhone.getText().trim()
            var canNext = true
            val header = binding.etAccountPhone.titleView
            if (valueStr.isNotEmpty()) {
                // Any "@" makes the value be judged as an email. For example, "a@b" is never
                // tested as a phone number.
                if (valueStr.contains("@")) {//规则条件是验证邮箱
                    if (RegexUtils.isEmail(valueStr)) {
                        Log.d(logTag, "是正确的邮箱 $valueStr")
                        canNext = true
                    } else {
                        header.setTextColor(getColor(R.color.yellow_ff6533))
                        header.text = getString(R.string.str_email_address)
                        Log.d(logTag, "不是正确的邮箱 $valueStr")
                        canNext = false
                        errMsg = getString(R.string.str_login_or_register_phone_rule2)
                    }
                } else {
                    // Digit-only text is judged as a phone number. Mixed text without "@" falls
                    // through to the email check and fails with the email rule.
                    if (RegexUtils.isNumber2(valueStr)) {
                        //都是数字了
                        if (RegexUtils.isPHPhone2(valueStr)) {
                            Log.d(logTag, "手机号正确 $valueStr")
                            canNext = true
                        } else {
                            //手机号格式不正确
                            header.setTextColor(getColor(R.color.yellow_ff6533))
                            header.text = getString(R.string.str_phone_number)
                            errMsg = getString(R.string.str_login_or_register_phone_rule1)
                            Log.d(logTag, "手机号不正确 $valueStr")
                            canNext = false
                        }
                    } else {
                        //不全都是数字=》 验证邮箱格式
                        if (RegexUtils.isEmail(valueStr)) {
                            Log.d(logTag, "是正确的邮箱 $valueStr")
                            canNext = true
                        } else {
                            header.setText(getString(R.string.str_email_address))
                            Log.d(logTag, "不是正确的邮箱 $valueStr")
                            canNext = false
                            errMsg = getString(R.string.str_login_or_register_phone_rule2)
                        }
                    }
                }
            } else {
                // An empty field is invalid: it disables sending a code and returns the rule.
                canNext = false
                // Chosen as the message for an empty field.
                errMsg = getString(R.string.str_login_or_register_phone_rule5)

                if (viewModel.registerType.value == RegisterType.BY_PHONE) {
                    binding.btnSubmit.setText(R.string.str_login_register)
                } else {
                    binding.btnSubmit.setText(R.string.str_login)
                }
                // The field title goes back to the phone/email hint while the field is empty.
                header.text = getString(R.string.join_fast_edt_phone_email_hint)
            }
            // The send-code button mirrors the validity of the account text, so a bad phone or
            // email cannot trigger sendRegisterCode.
            binding.etOtpCode.sendCodeButton().isEnabled = canNext
            // Collapses errMsg to "" when canNext is true.
            errMsg = errorMessage(canNext, errMsg)
        } else {
            //账号登录
            val valueStr = accountRaw
            // Account mode accepts a phone number, an email or a login name that passes
            // isLoginNameWhenRegister.
            val canLogin = RegexUtils.isPHPhone2(valueStr) || RegexUtils.isEmail(valueStr) || RegexUtils.isLoginNameWhenRegister(valueStr)
            // Rule message assigned first and then cleared by errorMessage when canLogin is true.
            errMsg = getString(R.string.str_login_or_register_phone_rule4)
            Log.d(logTag, "账号登录 ${canLogin}")
            errMsg = errorMessage(canLogin, errMsg)
        }
        return errMsg
    }


    /**
     * 验证第二个输入框的值 是否符合规则
     */
    private fun validSecondField(accountRaw: String = binding.etOtpCode.getText()): String {
        // Defaults to the current text of etOtpCode. It is also installed as that field's
        // validator, which passes the typed text instead.
        val errMsg: String
        if (viewModel.registerType.value == RegisterType.BY_PHONE) {
            // In phone mode the value is checked with RegexUtils.isNumber and 6, matching the
            // 6-character INTEGER input set up by the registerType observer.
            val rawRule = RegexUtils.isNumber(accountRaw, 6)
            val rawDesc = getString(R.string.str_otp_rule)
            errMsg = errorMessage(rawRule, rawDesc)
        } else {
            // In account mode the value is treated as a password and checked with isPwdWhenLogin.
            val rawRule = RegexUtils.isPwdWhenLogin(accountRaw)
            val rawDesc = getString(R.string.str_pwd_rule)
            errMsg = errorMessage(rawRule, rawDesc)
        }
        return errMsg
    }

    /**
     * Maps a pass/fail flag to the empty-string convention the callers test. errorMessage(true,
     * "x") gives "", and errorMessage(false, "x") gives "x".
     */
    private fun errorMessage(status: Boolean, errMsg: String): String {
        return if (status) "" else errMsg
    }



    /**
     * Listeners are attached in initView before the observers start delivering values, so state
     * pushed by the observers meets fields that are already wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    /**
     * 联系客服
     */
    fun contactCustomerService() {
        // Local reference that the close-icon handler below uses to dismiss the popup it belongs
        // to.
        var popupWindow: PopupWindow? = null
        popupWindow?.let {
            if (it.isShowing) return
        }

        // Shows an HTML notice anchored to the submit button. Its action button opens chat through
        // EntryUtil.openChat.
        val noticePopup = UIUtils.showHtmlNoticeDialog(activity as Activity,
            getString(R.string.str_cannot_receive_code),
            getString(R.string.str_cannot_receive_code_text),
            getString(
                R.string.str_cannot_receive_code_btn
            ),
            binding.btnSubmit,
            object : CommonEmptyCallBack {
                override fun onCallBack() {
                    EntryUtil.openChat()
                }
            }
        )
        popupWindow = noticePopup
        // The close icon inside the popup's content view dismisses that same popup.
        val contentView = popupWindow!!.contentView
        if (contentView != null) {
            contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                popupWindow!!.dismiss()
            }
        }
    }

    fun observeViewModel() {
        // Result of sendRegisterCode. The send-code click handler starts the countdown before this
        // result arrives, so the ERROR branch has to undo it.
        viewModel.registerSms
            .observe(viewLifecycleOwner) { sendCodeResource ->
                when (sendCodeResource.status) {
                    Status.LOADING -> {
                        // Loading is shown only when accountInput is set, which the send-code
                        // click handler does just before calling sendRegisterCode.
                        if(accountInput.isNotEmpty()) {
                            setLoadingVisible(true)
                        }
                    }
                    Status.SUCCESS -> {
                        if(accountInput.isNotEmpty()){
                            setLoadingVisible(false)
                        }
                        // A null result is ignored. A false result is only logged, and the
                        // countdown that has started keeps running.
                        val result = sendCodeResource.data
                        if (result != null) {
                            if (result) {
                                Log.d(
                                    logTag,
                                    "验证码校验------>注册页的输入框 ${binding.etAccountPhone.getText()}"
                                )
                                // The success toast wording follows the field's current text: an
                                // email gets the email message, and anything else gets the phone
                                // message.
                                if (RegexUtils.isEmail(binding.etAccountPhone.getText())) {
                                    TopToast(context).showSuccess(R.string.send_code_email_successful)
                                } else {
                                    TopToast(context).showSuccess(R.string.send_code_phone_successful)
                                }
                                // Once a code has been sent, the extra controls appear and the
                                // question link is relabeled to the can't-receive-code text. That
                                // label is what routes tvQuestion clicks to contactCustomerService
                                // in phone mode.
                                binding.cdSendCode.show()
                                binding.tvQuestion.show()
                                binding.tvQuestion.setText(R.string.str_cannot_receive_code)
                                updateSubmitEnabled()
                            } else {
                                Log.d(logTag, "验证码校验------>失败 ${binding.etAccountPhone.getText()}")
                            }
                        }
                    }
                    // Resets everything the send attempt changed: both countdowns stop, the send
                    // button is re-enabled, the submit loading ends, and the label goes back to
                    // login or register according to accountRegistered.
                    Status.ERROR -> {
                        setLoadingVisible(false)
                        binding.etAccountPhone.stopCountDown()
                        binding.etOtpCode.stopCountDown()
                        binding.etOtpCode.sendCodeButton().isEnabled = true
                        binding.btnSubmit.stopLoading()
                        if(accountRegistered){
                            binding.btnSubmit.setText(R.string.str_login)
                        }else{
                            binding.btnSubmit.setText(R.string.str_register)
                        }
                        val errMsg = sendCodeResource.message
                        TopToast(context).showError(errMsg)
                    }
                }
            }

        //验证码校验结果
        viewModel.verifyRegister
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.LOADING -> {
                        // Verification results toggle loading unconditionally, unlike registerSms,
                        // which depends on accountInput.
                        setLoadingVisible(true)
                    }
                    Status.SUCCESS -> {
                        setLoadingVisible(false)
                        //恢复按钮的值
                        binding.btnSubmit.stopLoading()
                        // The submit button is restored to the register label whether or not the
                        // verification passed.
                        binding.btnSubmit.setText(R.string.str_register)

                        val loginStatus = resource.data
                        if (loginStatus == true) {
                            Log.d(logTag, "手机或者邮箱验证码校验之后去登录 go go go")
                            // On a successful verification the trimmed account is stored in
                            // accountInput.
                            accountInput = binding.etAccountPhone.getText().trim()
                            // The first character is dropped, the same way the send-code handler
                            // does for phone numbers. For example, "0123456789" becomes
                            // "123456789".
                            val phoneNum = accountInput.substring(1)

                            if (RegexUtils.isPHPhone2(accountInput)) {
                                Log.d(logTag, "手机 登录校验$phoneNum")
                            } else {
                                Log.d(logTag, "邮箱 登录校验 $accountInput")
                            }
                        }
                    }
                    // Stops the account countdown unconditionally, stops the code countdown only
                    // if it is running, then re-enables sending and shows the server message.
                    Status.ERROR -> {
                        setLoadingVisible(false)
                        binding.etAccountPhone.stopCountDown()
                        if(binding.etOtpCode.isCountingDown()){
                            binding.etOtpCode.stopCountDown()
                        }
                        binding.etOtpCode.sendCodeButton().isEnabled = true
                        binding.btnSubmit.stopLoading()
                        Log.d(logTag, "注册验证码校验失败 go go go")
                        binding.btnSubmit.setText(getString(R.string.str_register))
                        val msg = resource.message
                        TopToast(context).showError(msg)
                    }
                    else ->{}
                }
            }

        // A second observer on viewModel.login is registered further down, and LiveData delivers
        // each emission to both of them.
        viewModel.login.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.SUCCESS -> {
                    binding.btnSubmit.stopLoading()
                    val dataRsp = data.data
                    if (dataRsp != null) {
                        Log.d(logTag, "手机或者邮箱验证码校验之后刷新个人信息")
                        // The response is passed to CustomManager.onLoginSuccess, followed by a
                        // second call with null. After that, the success screen is started with
                        // the same response and the hosting activity is closed.
                        CustomManager.onLoginSuccess(dataRsp)
                        CustomManager.onLoginSuccess(null)
                        ThirdPartRegisterSuccessFragment.start(activity, dataRsp)
                        activity?.finish()
                    }
                }
                Status.LOADING -> {}
                Status.ERROR -> {
                    binding.btnSubmit.stopLoading()
                    TopToast(context).showError(data.message)
                }
            }
        }


        //判断账号是否已经注册
        viewModel.checkPhone.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.SUCCESS -> {
                    val result = data.data
                    // A null result changes nothing. A LOADING or ERROR result leaves both the
                    // label and accountRegistered as they were.
                    if (result != null) {
                        if (!result) {
                            //未注册
                            setAccountRegistered(false)
                            Log.d(logTag, "账号是否已经注册  未注册")
                            binding.btnSubmit.setText(R.string.str_register)
                        } else {
                            Log.d(logTag, "账号是否已经注册  已经注册")
                            binding.btnSubmit.setText(R.string.str_login)
                            setAccountRegistered(true)
                        }
                    }
                }
                Status.LOADING -> {}
                Status.ERROR -> {
                    Log.d(logTag, "账号是否已经注册错误哦 ")
                }
            }
        }

        //登录结果
        var setPhonePopup : PopupWindow? = null
        viewModel.login.observe(viewLifecycleOwner) { data ->
            when (data.status) {
                Status.LOADING -> {
                    setLoadingVisible(true)
                }
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    Log.d(logTag, "账号密码登录成功 ")
                    // A success without data leaves the observer early, after the loading
                    // indicator has already been hidden.
                    val result = data.data ?: return@observe
                    CustomManager.onLoginSuccess(result)
                    //登录成功的后续
                    CustomManager.onLoginSuccess(null)

                    // Only account-mode logins go through the phone-number check. Code-based
                    // logins skip to the generic finish at the end.
                    if (viewModel.registerType.value == RegisterType.BY_ACCOUNT) {
                        Log.d(logTag, "账号密码登录的方式 ${result.login} 手机号 ${result.mobileNo}")

                        // While the set-phone popup is still showing, repeated success emissions
                        // are ignored.
                        if(setPhonePopup?.isShowing == true){
                            return@observe
                        }

                        // A logged-in account with an empty mobileNo must add a phone before
                        // leaving. The activity is kept open, and the popup's action opens the
                        // verify-phone flow with PHONE_SET.
                        if (result.login && result.mobileNo.isEmpty()) {
                            //需要填写手机号
                            Log.d(logTag, "账号密码登录的方式 你到了真正需要填写手机号的时候了 ${isAccountRegistered()}")
                            binding.btnSubmit.stopLoading()
                            binding.btnSubmit.setText(R.string.str_login)
                            val popupWindow = UIUtils.showNoticeDialog(activity as Activity,
                                getString(R.string.str_phone_popu_title1),
                                getString(R.string.str_phone_popu_desc1),
                                "Let's Do it",
                                binding.btnSubmit,
                                object : CommonEmptyCallBack {
                                    override fun onCallBack() {
                                        EntryUtil.openVerifyPhone("type" to SecurityFlowEnum.PHONE_SET,
                                            "old_phone_valid" to true)
                                    }
                                })
                            setPhonePopup = popupWindow
                            val contentView = popupWindow!!.contentView
                            if (contentView != null) {
                                // The close icon here does not dismiss the popup; it shows the
                                // popup title again as an error toast.
                                contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                                    TopToast(context).showError(getString(R.string.str_phone_popu_title1))
                                }
                            }
                            return@observe
                        }
                        Log.d(logTag, "账号密码登录的方式 哥们，你手机号不错呀  ")
                        // The activity is finished before the toast is shown, and the toast is
                        // built from the same activity reference.
                        activity?.finish()
                        TopToast(activity).showSuccess(R.string.str_login_successfully)
                        return@observe
                    }
                    Log.d(
                        logTag,
                        "账号验证码登录的方式 ${result.login} 手机号 ${result.mobileNo}"
                    )
                    activity?.finish()
                    TopToast(activity).showSuccess(R.string.str_login_successfully)
                }
                Status.ERROR -> {
                    // Undoes the login attempt: loading ends, a running code countdown is stopped
                    // and sending is re-enabled.
                    setLoadingVisible(false)
                    binding.btnSubmit.stopLoading()
                    Log.d(logTag, "登录失败----> viewModel.userLoginLiveData")
                    if (binding.etOtpCode.isCountingDown()) {
                        binding.etOtpCode.stopCountDown()
                    }
                    binding.etOtpCode.sendCodeButton().isEnabled = true

                    Log.d(
                        logTag,
                        "登录失败----> 按钮是否显示 ${binding.etOtpCode.sendCodeButton().isEnabled}"
                    )

                    // In phone mode the label follows accountRegistered; in account mode it is
                    // always login.
                    if (viewModel.registerType.value == RegisterType.BY_PHONE) {
                        binding.btnSubmit.setText(R.string.str_register)
                        if(accountRegistered){
                            binding.btnSubmit.setText(R.string.str_login)
                        }else {
                            binding.btnSubmit.setText(R.string.str_register)
                        }
                    } else {
                        binding.btnSubmit.setText(R.string.str_login)
                    }
                    // Each listed errCode and the fallback all show the server message from
                    // data.message.
                    when (data.errorInfo.errCode) {
                        "GW_910036" -> TopToast(context).showError(data.message)
                        "GW_910024" -> TopToast(context).showError(data.message)
                        "GW_890402" -> TopToast(context).showError(data.message)
                        else -> TopToast(context).showError(data.message)
                    }
                }
            }
        }

        //监听是否需要关闭当前页面
        LiveEventBus.get("akonne_PHONE_SET", String::class.java)
            .observe(this) { string ->
                Log.d(logTag, "当前界面关闭了啥 ")
                // An event under this key, posted with any String, closes the hosting activity.
                // The observer is tied to the fragment's lifecycle rather than to
                // viewLifecycleOwner.
                activity?.finish()
            }

        // Applies the layout for the chosen mode, then always clears both inputs and accountInput,
        // so no text or captured account carries over between modes.
        viewModel.registerType.observe(viewLifecycleOwner) { registerType ->
            when (registerType) {
                RegisterType.BY_PHONE -> {
                    // Phone mode: the account field takes free text up to 50 characters and has no
                    // send-code button.
                    binding.etAccountPhone.setInputContentType(CustomCountEditText2.InputContentType.NONE)// 输入内容类型
                    binding.etAccountPhone.setInputMaxLength(50) //输入最大长度
                    binding.etAccountPhone.isShowPrefix = false //是否显示前缀
                    binding.etAccountPhone.isShowSendCode = false //是否显示发送验证码
                    binding.etAccountPhone.setHintText(getString(R.string.join_fast_edt_phone_email_hint))
                    binding.etAccountPhone.setFieldName(getString(R.string.join_fast_edt_phone_email_hint))

                    binding.etOtpCode.show()
                    // The second field becomes a 6-digit integer code with its own send-code
                    // button, matching validSecondField's phone rule.
                    binding.etOtpCode.setInputContentType(CustomCountEditText2.InputContentType.INTEGER)// 输入内容类型
                    binding.etOtpCode.setInputMaxLength(6) //输入最大长度
                    binding.etOtpCode.isShowSendCode = true
                    binding.etOtpCode.setHintText(getString(R.string.join_contact_edt_vercode_lable1))
                    binding.etOtpCode.setFieldName(getString(R.string.join_contact_edt_vercode_lable1))

                    binding.passwordRule.hide()
                    binding.tvQuestion.show()
                    binding.tvRegister1.hide()
                    binding.tvRegister2.hide()
                    binding.cdSendCode.show()
                    // Starts with the combined label until checkPhone or an error picks login or
                    // register.
                    binding.btnSubmit.setText(R.string.str_login_register)

                    //切换模式
                    binding.tvSwitchMode.hide()
                }
                RegisterType.BY_ACCOUNT -> {
                    binding.etAccountPhone.setInputContentType(CustomCountEditText2.InputContentType.NONE)// 输入内容类型
                    binding.etAccountPhone.setInputMaxLength(50) //输入最大长度
                    binding.etAccountPhone.isShowPrefix = false //是否显示前缀
                    binding.etAccountPhone.isShowSendCode = false //是否显示发送验证码
                    binding.etAccountPhone.setHintText(getString(R.string.str_account_name_or_phone))
                    binding.etAccountPhone.setFieldName(getString(R.string.str_account_name_or_phone))

                    // Account mode: the second field becomes a password of up to 50 characters,
                    // checked by isPwdWhenLogin, with no send-code button.
                    binding.etOtpCode.setInputContentType(CustomCountEditText2.InputContentType.PWD)// 输入内容类型
                    binding.etOtpCode.setInputMaxLength(50) //输入最大长度
                    binding.etOtpCode.isShowSendCode = false
                    binding.etOtpCode.setHintText(getString(R.string.str_password))
                    binding.etOtpCode.setFieldName(getString(R.string.str_password))

                    binding.etAccountPhone.show()
                    binding.etOtpCode.show()
                    //底部
                    binding.tvQuestion.hide()
                    binding.tvRegister1.hide()
                    binding.tvRegister2.hide()
                    binding.passwordRule.hide()
                    binding.cdSendCode.hide()

                    //切换模式
                    binding.tvSwitchMode.hide()
                    //底部显示忘记密码
                    binding.tvQuestion.show()
                    binding.tvQuestion.setText(getString(R.string.str_forget_password))
                    binding.btnSubmit.setText(R.string.str_login)
                    Log.d(logTag, "RegisterType.BY_ACCOUNT ")
                }
                else -> {}
            }

            //切换输入模式之后需要重置验证码
            binding.vcCode.hide()
            // Reset so that the registerSms observer will not show its loading state until a new
            // code request sets this again.
            accountInput = ""
            binding.etAccountPhone.clearInput()
            binding.etOtpCode.clearInput()
        }

        // Runs once, after all observers are registered.
        binding.loadingView.hideLoading()
    }

    fun initView() {
        // Only starts the button's loading state and logs. In phone mode the account text minus
        // its first character is computed for the log. No view-model call is made from this
        // listener.
        binding.btnSubmit.setOnSubmitListener {
            binding.btnSubmit.startLoading()
            if (viewModel.registerType.value == RegisterType.BY_PHONE) {
                val phoneNum = binding.etAccountPhone.getText().trim().substring(1)

                if (RegexUtils.isPHPhone2(accountInput)) {
                    Log.d(logTag, "手机 登录校验$phoneNum")
                } else {
                    Log.d(logTag, "邮箱 登录校验 $accountInput")
                }
            }
        }

        //切换登录模式
        binding.tvSwitchMode.onSafeClick {
            // Called with no argument; the resulting registerType emission reconfigures the form
            // through the observer above.
            viewModel.setRegisterType()
        }

        //联系客服
        binding.tvQuestion.onSafeClick {
            // The same link opens customer service in phone mode and the forgot-password flow in
            // account mode.
            if (viewModel.registerType.value == RegisterType.BY_PHONE) {
                contactCustomerService()
            } else {
                //忘记密码
                EntryUtil.openVerifyPhone("type" to SecurityFlowEnum.PWD_FORGET)
            }
        }

        binding.cdSendCode.onSafeClick {
            // Same call as tvSwitchMode, so this view also switches the mode.
            viewModel.setRegisterType()
        }

        //发送验证码
        binding.etOtpCode.sendCodeButton().onSafeClick {
            // A non-empty message from validFirstField stops the click; the check also updates the
            // field title and the send button.
            if(validFirstField().isNotEmpty()){
                return@onSafeClick
            }
            // Ignored while a countdown is already running, so repeated taps do not send again.
            if (!binding.etOtpCode.isCountingDown()) {
                accountInput = binding.etAccountPhone.getText().trim()
                //不管注册的是手机号还是邮箱都是一个口子
                val phoneNum = accountInput.substring(1)

                if (RegexUtils.isPHPhone2(accountInput)) {
                    Log.d(logTag, "手机 $phoneNum")
                    viewModel.sendRegisterCode(phoneNum)
                } else {
                    Log.d(logTag, "邮箱 $accountInput")
                    viewModel.sendRegisterCode(accountInput)
                }
                // The countdown starts before the result arrives; the ERROR branches of
                // registerSms, verifyRegister and login stop it.
                binding.etOtpCode.startCountDown()
            }
        }
        //倒计时结束
        binding.etOtpCode.sendCodeButton().setStopListener {
            // When the countdown ends, the button is relabeled to the resend text.
            binding.etOtpCode.sendCodeButton().text = getString(R.string.str_resent)
        }

        //输入框监听
        binding.etAccountPhone.getEtEdit().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // In phone mode the send button is enabled only for a valid phone or email while no
            // countdown is running; the submit button is then re-evaluated in either mode.
            override fun afterTextChanged(s: Editable?) {
                val accountRaw = binding.etAccountPhone.getText().trim()
                if (viewModel.registerType.value == RegisterType.BY_PHONE) {
                    binding.etOtpCode.sendCodeButton().isEnabled =
                        (RegexUtils.isPHPhone2(accountRaw) || RegexUtils.isEmail(accountRaw)) && !binding.etOtpCode.sendCodeButton().isRunning()
                }
                updateSubmitEnabled()
            }
        })
        //失去焦点之后输入框的方法
        binding.etAccountPhone.setLoseFocusChangeListener {
            val accountRaw = binding.etAccountPhone.getText().trim()
            Log.d(logTag, "输入框是否有焦点 $accountRaw")
            // Only phone mode triggers a registration check. Emails are sent whole and phone
            // numbers without their first character, matching sendRegisterCode; other text shows
            // the rule message from validFirstField.
            if (accountRaw.isNotEmpty()) {
                if (viewModel.registerType.value == RegisterType.BY_PHONE) {
                    if (RegexUtils.isEmail(accountRaw)) {
                        viewModel.checkPhoneOrEmail(accountRaw)
                    }else if(RegexUtils.isPHPhone2(accountRaw)){
                        //手机号去掉第一位
                        viewModel.checkPhoneOrEmail(accountRaw.substring(1))
                    }else{
                        binding.etAccountPhone.showError(validFirstField())
                    }
                }
            }
        }

        //第二个输入框的监听
        binding.etOtpCode.getEtEdit().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The password-rule widget is updated on every change, even in phone mode where it
                // is hidden.
                binding.passwordRule.check(binding.etOtpCode.getText())
                updateSubmitEnabled()
            }
        })

        //验证码的监听
        binding.vcCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                // Changes in the code view also re-evaluate the submit button.
                updateSubmitEnabled()
            }
        })

        // The terms text is built from inline HTML with a grey lead-in and an underlined link
        // phrase.
        binding.tvTermsNew.setText(Html.fromHtml("<font color=\"#666666\">By login or sign up, you are confirming that you are above 21 years old,and agree to our </font><u >terms and conditions</u>"))
        binding.tvTermsNew.onSafeClick {
            // Opens the terms page with EntryUtil.openTerms(1).
            EntryUtil.openTerms(1)
        }
        binding.tvTermsNew.show()

        //第二个输入框的校验
        binding.etOtpCode.setValidator { inputText -> validSecondField(inputText) }
        // Sets the initial enabled state of the submit button from whatever the fields hold when
        // initView runs.
        updateSubmitEnabled()
    }

    /**
     * newInstance only calls the no-argument constructor, with no arguments bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance(): JoinFastFragment {
            return JoinFastFragment()
        }
    }
}
