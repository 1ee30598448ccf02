/*
 * Runs a login screen with two modes held in the view model's loginType: phone or email with a
 * six-digit code, or account name with a password plus an OTP field when the site enables it.
 * onViewCreated calls initViews to wire listeners, validators and the submit button, then
 * observeViewModel subscribes to the view model's LiveData results. Sending a code and logging in
 * by account both start with a slider captcha: captchaGet shows the puzzle, the sheet's drag
 * result goes to captchaCheck, and only a passed check encodes the token and points into
 * encryptedCredential and fires sendCodeForLogin or login. captchaToken, secretKey, pointStr and
 * encryptedCredential are fields shared by these observers and the submit handler, so a later
 * phone login reuses the credential from its code send. Login success then leads to the
 * third-party registration screen, KYC, phone binding or closing the activity.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.widget.input.CustomCountEditText2
import com.hl.utils.CommonEmptyCallBack
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.dialog.ConfirmDialog
import com.tortador.sdklib.enum_.LoginType
import com.tortador.sdklib.utils.ActivityStackManager
import org.hl.libary.base.BaseDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.databinding.FragmentLoginByPhoneBinding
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
import org.hl.libary.utils.SoftKeyboardUtils
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.show
import org.hl.libary.utils.ext.visibleOrGone

class LoginFragment : BaseFragment(R.layout.fragment_login_by_phone) {

    /**
     * Tag used for every Log.d call in this fragment.
     */
    var logTag = "JoinFastFragment"

    //弹窗文件
    lateinit var captchaDialog: CaptchaFragmentV2
    /**
     * Sheet currently showing the slider puzzle. captchaGet keeps this reference so that, while
     * the sheet is visible, a fresh puzzle is pushed into it with updateCaptcha instead of a
     * second sheet being opened. captchaCheck uses it to release the drag or dismiss the sheet.
     */
    var captchaSheet: CaptchaFragmentV2? = null
    /**
     * Holds the relogin confirm dialog once showReloginDialog runs, so onDestroy can dismiss it.
     * It stays null until then.
     */
    var currentDialog: BaseDialog? = null

    //登录还是注册的标识
    var loginMode: Boolean = false

    /**
     * Factory returning a fresh fragment with no arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    private val binding by viewBinding(FragmentLoginByPhoneBinding::bind)

    /**
     * Built on first access with a factory that returns Injection.provideCustomerViewModel().
     * Because ViewModelProvider is scoped to this fragment, all observers and listeners share one
     * instance for the fragment's life.
     */
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() }).get(CutomerViewModel::class.java)
    }

    /**
     * Dismisses the relogin dialog if one was created, so it does not outlive the fragment. The
     * safe call covers the case where no dialog was ever shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentDialog?.dismiss()
    }

    /**
     * Passed as areaCode to sendCodeForLogin and as captchaId to every login call.
     */
    var areaCode = ""
    /**
     * AES encoding of captchaToken and pointStr, written only after captchaCheck succeeds. It is
     * sent as the ticket in that observer and again by the phone-login submit, so phone login
     * carries whatever credential the last successful code send produced.
     */
    var encryptedCredential = ""

    //前后端拼接加密字符串
    var captchaToken = ""

    //生成验证码成功之后得到
    var secretKey = ""
    /**
     * Drag result from the captcha sheet's success listener. It is stored before checkBlockPuzzle
     * is called, so the captchaCheck observer can later combine it with captchaToken.
     */
    var pointStr = ""

    /**
     * initViews runs first so the fields, buttons and validators are configured before the
     * observers are attached, because a LiveData that already holds a value delivers it to a new
     * observer straight away.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    /**
     * Most observers use viewLifecycleOwner, so they detach when the view is destroyed and
     * re-attach on the next onViewCreated. The LiveEventBus observer is tied to the fragment
     * instead.
     */
    fun observeViewModel() {
        with(viewModel) {


            //发送登录验证码结果
            loginCode.observe(viewLifecycleOwner) { status ->
                when (status.status) {

                    // Each result LiveData carries a Status of LOADING, SUCCESS or ERROR. The
                    // loading overlay is shown on LOADING and hidden on the other two.
                    Status.LOADING -> setLoadingVisible(true)

                    Status.SUCCESS -> {
                        setLoadingVisible(false)
                        // Comparing with true treats a null payload like false, so a SUCCESS with
                        // no data shows the generic error toast and starts no countdown.
                        if (true == status.data) {
                            //启动倒计时
                            binding.etCode.startCountDown()
                            // The email or phone wording is chosen from the account field's text
                            // at the moment the reply arrives, not from the value that was sent.
                            if (RegexUtils.isEmail(binding.etAccount.text)) {
                                TopToast(context).showSuccess(R.string.send_code_email_successful)
                            } else {
                                TopToast(context).showSuccess(R.string.send_code_phone_successful)
                            }
                        } else {
                            // A SUCCESS whose data is false or null only shows this toast. The
                            // code countdown is not started.
                            TopToast(context).showError("Unexpected Error")
                        }
                    }

                    // Hides loading and shows the server message. The send-code button is left as
                    // it was.
                    Status.ERROR -> {
                        setLoadingVisible(false)
                        Log.d(logTag, "发送验证码------>登录页的输入框 ERROR")
                        // status.message is shown as given, with no fallback text.
                        TopToast(context).showError(status.message)
                    }

                    else -> {}
                }
            }

            //发送OTP验证码结果
            otp.observe(viewLifecycleOwner) { status ->
                when (status.status) {
                    // Handles the reply to sendOtpCode, which the OTP field's send button fires
                    // without a captcha.
                    Status.LOADING -> setLoadingVisible(true)
                    Status.SUCCESS -> {
                        setLoadingVisible(false)
                        // The OTP field's countdown is reset to the send label on every SUCCESS,
                        // whether the payload is true or false, so the button can be pressed
                        // again.
                        binding.etCaptcha.sendCodeButton().resetCountDown(getString(R.string.str_send))
                        if (true == status.data) {
                            // Debug output includes the account text the user entered.
                            Log.d(logTag, "验证码校验------>登录页的输入框 ${binding.etAccount.getText()}")
                            if (RegexUtils.isEmail(binding.etAccount.text)) {
                                TopToast(context).showSuccess(R.string.send_code_email_successful)
                            } else {
                                TopToast(context).showSuccess(R.string.send_code_phone_successful)
                            }
                        } else {
                            TopToast(context).showError("Unexpected Error")
                            // Logged only when the OTP reply carries false or null data.
                            Log.d(logTag, "验证码校验------>登录页的输入框 vc ${binding.etAccount.getText()}")
                        }
                    }

                    // ERROR hides loading and shows the message. The OTP button's countdown is not
                    // reset here.
                    Status.ERROR -> {
                        setLoadingVisible(false)
                        // Debug output again includes the entered account text.
                        Log.d(logTag, "验证码校验------>登录页的输入框 ERROR${binding.etAccount.getText()}")
                        TopToast(context).showError(status.message)
                    }

                    else -> {}
                }
            }

            //判断登录还是注册接口
            checkPhone.observe(viewLifecycleOwner) { status ->
                when (status.status) {
                    // Only SUCCESS is handled. A null payload returns early and leaves both
                    // loginMode and the submit label as they were.
                    Status.SUCCESS -> {
                        // Data comes from checkPhoneOrEmail, which the account field calls when it
                        // loses focus.
                        val loginModeStatus = status.data ?: return@observe
                        // false sets register mode. loginMode is later passed as isLoginEvent by
                        // the phone submit and decides the label restored on a login error.
                        if (!loginModeStatus) {
                            loginMode = false
                            binding.btnSubmit.setText(R.string.str_register)
                            return@observe
                        }
                        // true switches the submit label to login and sets loginMode.
                        binding.btnSubmit.setText(R.string.str_login)
                        loginMode = true
                    }

                    else -> {}
                }
            }

            //登录
            login.observe(viewLifecycleOwner) { status ->
                when (status.status) {
                    // Shows the loading overlay while the login request runs.
                    Status.LOADING -> {
                        setLoadingVisible(true)
                    }

                    // Loading is hidden before the null check, so an empty payload leaves the
                    // overlay off and nothing else changes.
                    Status.SUCCESS -> {
                        setLoadingVisible(false)
                        // A null login response returns early, so no user data is stored and the
                        // screen stays open.
                        val loginRsp = status.data ?: return@observe
                        //登录成功缓存用户的信息
                        CustomManager.onLoginSuccess(loginRsp)
                        // User info is refreshed right after it is stored, before the KYC fields
                        // in CustomManager.userInfo are read below.
                        CustomManager.refreshUserInfo()

                        //登录成功之后清空喜爱游戏缓存
                        SPUtils.putString("5-LikedGames", "", context)

                        // A false login flag opens the third-party registration screen but does
                        // not return, so the mode-specific steps below still run afterwards.
                        if (!loginRsp.login) {
                            //第三方注册成功
                            ThirdPartRegisterSuccessFragment.start(activity, loginRsp)
                        }
                        // Logs which login mode was active when the response arrived.
                        Log.d(logTag, "登录模块的类型  ${viewModel.loginType.value}")
                        // Phone mode: KYC opens when firstIdStatus is "2" or "3", or when it is
                        // "-1" and needsKycLogin() is true. For example, "-1" with needsKycLogin()
                        // false falls through to the success toast and finish.
                        if (viewModel.loginType.value == LoginType.BY_PHONE) {
                            //实名校验
                            if ((CustomManager.needsKycLogin() && CustomManager.userInfo!!.firstIdStatus == "-1") || CustomManager.userInfo!!.firstIdStatus == "2" || CustomManager.userInfo!!.firstIdStatus == "3") {
                                // The activity is left open here, unlike the else branch.
                                EntryUtil.openAboutKyc(getString(R.string.str_kyc_setting))
                            } else {
                                // Any other status counts as a full login, and the host activity
                                // is closed.
                                TopToast(activity).showSuccess(R.string.str_login_successfully)
                                requireActivity().finish()
                            }

                        } else {
                            //注册  判断手机号是否存在
                            if (loginRsp.login) {
                                // Account mode with a true login flag and an empty mobile number
                                // keeps the activity open. The return below skips the finish, and
                                // the set-phone event observer closes the screen once a number
                                // exists.
                                if (loginRsp.mobileNo.isEmpty()) {
                                    // The submit button's loading state is stopped and its label
                                    // reset, because this path does not finish the activity.
                                    binding.btnSubmit.stopLoading()
                                    binding.btnSubmit.setText(R.string.str_login)
                                    //没有手机号强制进入绑定手机号绑定界面
                                    val popupWindow = UIUtils.showNoticeDialog(
                                        activity as Activity,
                                        getString(R.string.str_phone_popu_title1),
                                        getString(R.string.str_phone_popu_desc1),
                                        "Let's Do it",
                                        binding.btnSubmit,
                                        object : CommonEmptyCallBack {
                                            // The popup's action button opens the set-phone
                                            // screen.
                                            override fun onCallBack() {
                                                EntryUtil.openSetPhone(getString(R.string.str_set_phone_number))
                                            }
                                        }
                                    )
                                    // This listener replaces the close-icon behaviour set by
                                    // showNoticeDialog. Tapping close only shows the popup title as an
                                    // error.
                                    popupWindow!!.contentView?.let { contentView ->
                                        contentView.findViewById<ImageView>(R.id.iv_close)
                                            .setOnClickListener {
                                                // The error toast reuses the popup's own title text.
                                                TopToast(context).showError(getString(R.string.str_phone_popu_title1))
                                            }
                                    }
                                    // Without this return the code would fall through to the toast
                                    // and finish below, closing the screen before a phone is
                                    // bound.
                                    return@observe
                                }
                            }
                            // Reached in account mode when the login flag is false or a mobile
                            // number is present. Both cases end with the success toast and closing
                            // the activity.
                            TopToast(activity).showSuccess(R.string.str_login_successfully)
                            // requireActivity() throws if the fragment has been detached by the
                            // time this reply arrives.
                            requireActivity().finish()
                        }
                    }

                    // On error the submit label is restored: login when loginMode is set or in
                    // account mode, register when phone mode last checked as a new user.
                    Status.ERROR -> {
                        setLoadingVisible(false)
                        // Ends the submit button's loading spinner before the label is reset.
                        binding.btnSubmit.stopLoading()
                        // loginMode reflects the last checkPhone reply, so the restored label
                        // matches what the server said about the account.
                        if (loginMode) {
                            binding.btnSubmit.setText(R.string.str_login)
                        } else {
                            if (viewModel.loginType.value == LoginType.BY_ACCOUNT) {
                                binding.btnSubmit.setText(R.string.str_login)
                            } else {
                                binding.btnSubmit.setText(R.string.str_register)
                            }
                        }
                        // Any running code countdown is stopped and the send button re-enabled, so
                        // the user can request a new code after a failed login.
                        if (binding.etCode.isCountingDown()) {
                            binding.etCode.stopCountDown()
                        }
                        // Re-enabled unconditionally, even when the account input is currently
                        // invalid.
                        binding.etCode.sendCodeButton().isEnabled = true
                        // errorInfo supplies the code used to pick the reaction below.
                        // status.message supplies the text shown.
                        val msgBody = status.errorInfo
                        when (msgBody.errCode) {
                            "GW_910024" -> {
                                // This code shows a confirm dialog on the top activity instead of
                                // a toast.
                                showReloginDialog(status.message)
                            }
                            "GW_910036" -> {
                                // For this code in account mode, the OTP field is revealed if it
                                // was hidden, then the message is shown as usual.
                                if ((viewModel.loginType.value == LoginType.BY_ACCOUNT)
                                    && binding.etCaptcha.visibility != View.VISIBLE
                                ) {
                                    binding.etCaptcha.show()
                                }
                                // The OTP field, once shown here, stays visible until the next
                                // mode switch or site-info update.
                                TopToast(context).showError(status.message)
                            }

                            "GW_890402" -> {
                                // Handled the same way as the default branch.
                                TopToast(context).showError(status.message)
                            }
                            else -> {
                                // Default reaction for any other error code: show the server
                                // message.
                                TopToast(context).showError(status.message)
                            }
                        }
                    }

                    else -> {

                    }
                }
            }

            //监听设置手机页面的关闭
            LiveEventBus.get("AKONNE_NOTIFY_SET_PHONE_AND_SECURITY_CENTER", String::class.java)
                .observe(this@LoginFragment) {
                    // Fires whenever an event is posted on this key, even while the view is gone,
                    // because the observer is tied to the fragment's lifecycle.
                    Log.d(logTag, "设置手机号界面发消息来，要你当前界面关闭了撒 ")
                    // User info is refreshed, and the activity is finished only when
                    // CustomManager.mobileNo is non-empty. Otherwise the screen and its
                    // phone-binding popup stay up.
                    CustomManager.refreshUserInfo()
                    // Debug output includes the user's mobile number.
                    Log.d(logTag, "当前用户的手机号是否有手机号呢 ${CustomManager.mobileNo}")
                    // An empty mobile number leaves the login screen open.
                    if (CustomManager.mobileNo
                            .isNotEmpty()
                    ) activity?.finish()
                }

            //登录模块的类型  LoginType
            loginType.observe(viewLifecycleOwner) {
                // Rebuilds both input fields whenever the mode changes. Phone mode: free-text
                // account up to 50 characters, and a six-digit integer code with its own send
                // button. Account mode: the code field becomes a password field with no send
                // button.
                if (it == LoginType.BY_PHONE) {

                    // The account field is set up the same way in both modes except for its hint
                    // and field name.
                    binding.etAccount.apply {
                        setInputContentType(CustomCountEditText2.InputContentType.NONE)
                        setInputMaxLength(50)
                        setShowPrefix(false)
                        setShowSendCode(false)
                        setHintText(getString(R.string.join_fast_edt_phone_email_hint))
                        setFieldName(getString(R.string.join_fast_edt_phone_email_hint))
                    }

                    // In phone mode the code field takes digits only, capped at 6, matching the
                    // six-digit check in validateCodeOrPassword.
                    binding.etCode.apply {
                        setInputContentType(CustomCountEditText2.InputContentType.INTEGER)
                        setInputMaxLength(6)
                        setShowSendCode(true)
                        setHintText(getString(R.string.join_contact_edt_vercode_lable1))
                        setFieldName(getString(R.string.join_contact_edt_vercode_lable1))
                    }

                    // The switch link and the help link both change with the mode, and
                    // tvQuestion's click handler branches on the same loginType value.
                    binding.tvSwitchMode.text = getString(R.string.str_login_via_account)
                    binding.tvQuestion.text = getString(R.string.str_cannot_receive_code)
                    // Phone mode uses the combined login-or-register label until checkPhone says
                    // which one applies.
                    binding.btnSubmit.setText(R.string.str_login_register)
                } else {
                    // Account mode accepts an account name or phone number up to 50 characters.
                    binding.etAccount.apply {
                        setInputContentType(CustomCountEditText2.InputContentType.NONE)
                        setInputMaxLength(50)
                        setShowPrefix(false)
                        setShowSendCode(false)
                        setHintText(getString(R.string.str_account_name_or_phone))
                        setFieldName(getString(R.string.str_account_name_or_phone))
                    }

                    binding.etCode.apply {
                        // Password input type. The later setHintText and setFieldName calls
                        // replace the values set just before them, so the password strings are
                        // what the field ends up showing.
                        setInputContentType(CustomCountEditText2.InputContentType.PWD)
                        setInputMaxLength(50)
                        setShowSendCode(false)
                        setHintText(getString(R.string.join_fast_edt_phone_email_hint))
                        setFieldName(getString(R.string.str_phone_number))
                        setHintText(getString(R.string.str_password))
                        setFieldName(getString(R.string.str_password))
                    }
                    // The link now offers switching back to SMS code login.
                    binding.tvSwitchMode.text = getString(R.string.str_login_via_sms_verification_code)
                    binding.tvQuestion.text = getString(R.string.str_forget_password)
                    // Account mode always labels the submit button as login.
                    binding.btnSubmit.setText(R.string.str_login)
                }
                // The OTP field appears only in account mode with the site's OTP switch on.
                binding.etCaptcha.visibleOrGone(it == LoginType.BY_ACCOUNT && isOtpEnabled())

                // Every mode switch ends by resetting the state of all three fields.
                binding.etAccount.resetState()
                binding.etCode.resetState()
                binding.etCaptcha.resetState()
            }

            //滑块验证码得到结果
            captchaCheck.observe(viewLifecycleOwner) { status ->
                when (status.status) {
                    // Handles the server's verdict on the dragged puzzle.
                    Status.LOADING -> setLoadingVisible(true)

                    // data is asserted non-null. A failed check shows a toast, fetches a new
                    // puzzle and releases the drag. Because the sheet is still visible, captchaGet
                    // refreshes it in place, so the user can retry.
                    Status.SUCCESS -> {
                        setLoadingVisible(false)
                        val captchaCheckRsps = status.data!!
                        if (!captchaCheckRsps.success) {
                            // A literal English message, not a string resource.
                            TopToast(requireContext()).showError("Validation Error. Please try again.")
                            // A new puzzle is fetched before the drag is released.
                            viewModel.getBlockPuzzleCaptcha()
                            // releaseDrag lets the user drag again on the refreshed puzzle.
                            captchaSheet?.releaseDrag()
                            return@observe
                        }
                        //开始发送验证码
                        val phoneParam =
                            formatPhoneNumber(binding.etAccount.getText().trim()
                                .toString())
                        // Plaintext is the captcha token, three dashes, then the points. For
                        // example, captchaToken "t1" and pointStr "p1" give "t1---p1", encrypted
                        // with the secretKey from the latest captchaGet success.
                        encryptedCredential = AESUtil.encode(
                            "$captchaToken---$pointStr",
                            secretKey
                        )
                        // Phone mode sends a code to the second part of formatPhoneNumber's
                        // result. Account mode logs in right away with the password and OTP text
                        // and isLoginEvent set to true. The sheet is dismissed after either call.
                        if (viewModel.loginType.value == LoginType.BY_PHONE) {
                            //给手机号发送验证码
                            viewModel.sendCodeForLogin(
                                areaCode,
                                phoneParam.second,
                                encryptedCredential
                            )
                        } else {
                            //直接登录
                            viewModel.login(
                                loginName = binding.etAccount.text.trim().toString(),
                                pwd = binding.etCode.text.trim().toString(),
                                captcha = binding.etCaptcha.text.trim().toString(),
                                isLoginEvent = true,
                                captchaId = areaCode,
                                ticket = encryptedCredential
                            )
                        }
                        //关闭滑动验证文件
                        captchaSheet?.dismiss()
                    }

                    // On a check error the sheet is dismissed and its drag released. The `!!`
                    // throws if no sheet was ever created.
                    Status.ERROR -> {
                        setLoadingVisible(false)
                        captchaSheet!!.dismiss()
                        // The log text is shared with the loginCode error path.
                        Log.d(logTag, "发送验证码------>登录页的输入框 ERROR")
                        // Shows the error message from the failed check.
                        TopToast(context).showError(status.message)
                        // Released after dismiss, using a safe call on the same sheet.
                        captchaSheet?.releaseDrag()
                    }

                    else -> {

                    }
                }
            }


            //滑块验证码获取
            captchaGet.observe(viewLifecycleOwner) { status ->
                when (status.status) {
                    // Handles a newly fetched puzzle from getBlockPuzzleCaptcha.
                    Status.LOADING -> setLoadingVisible(true)
                    // data is asserted non-null.
                    Status.SUCCESS -> {
                        setLoadingVisible(false)
                        // Every use of the reply below reads from this single object.
                        val captchaItRsp = status.data!!
                        // On repCode "6204", or a reply without a captcha, repMsg is shown when
                        // present and any visible sheet is closed. captchaToken and secretKey keep
                        // their earlier values in this case.
                        if ("6204" == captchaItRsp.repCode || captchaItRsp.repData == null) {
                            // With no repMsg, nothing is shown and an open sheet stays as it is.
                            if (captchaItRsp.repMsg != null) {
                                // The reply's own message text is shown as an error toast.
                                TopToast(requireActivity()).showError(captchaItRsp.repMsg)
                                // A visible sheet is closed so the user is not left with an
                                // outdated puzzle.
                                if (captchaSheet != null) {
                                    // Only a sheet that is actually visible is dismissed.
                                    if (captchaSheet!!.isVisible)
                                        // Dismissing here does not clear the captchaSheet
                                        // reference.
                                        captchaSheet!!.dismiss()
                                }
                            }

                            // Returns without storing a token or key, so captchaToken and
                            // secretKey keep their earlier values.
                            return@observe
                        } else {
                            // 存储公共参数
                            captchaToken = captchaItRsp.repData!!.token
                            // Stored so captchaCheck can encode the credential after the user
                            // drags.
                            secretKey = captchaItRsp.repData.secretKey
                        }


                        // A visible sheet receives the new images, key and token in place. This is
                        // the path taken by the refresh listener and by a failed check.
                        if (captchaSheet != null) {
                            if (captchaSheet!!.isVisible) {
                                // Images, secret key and token are all replaced, so the sheet's
                                // next success callback reports the new token and key.
                                captchaSheet!!.updateCaptcha(
                                    captchaItRsp.repData.originalImageBase64,
                                    captchaItRsp.repData.jigsawImageBase64,
                                    captchaItRsp.repData.secretKey,
                                    captchaItRsp.repData!!.token
                                )
                                // Returning here keeps the existing sheet and its listeners.
                                return@observe
                            }
                        }

                        // When no sheet exists or the old one is hidden, a new sheet replaces the
                        // reference. Its success listener stores the points, shows loading and
                        // asks the server to check them with the token and key the sheet reports.
                        captchaSheet = CaptchaFragmentV2(
                            captchaItRsp.repData.originalImageBase64,
                            captchaItRsp.repData.jigsawImageBase64,
                            captchaItRsp.repData.secretKey,
                            captchaItRsp.repData!!.token
                        ).withErrorListener {
                            // Errors raised inside the sheet are shown as toasts.
                            TopToast(requireContext()).showError(it)
                        }.withSuccessListener { pointString, token, key ->
                            pointStr = pointString
                            // Loading is shown directly here as well as by the captchaCheck
                            // LOADING state.
                            LoadingManage.showLoading(requireActivity())
                            // The check goes through the view model and comes back through the
                            // captchaCheck observer.
                            viewModel.checkBlockPuzzle(pointString, token, key)
                        }.withRefreshListener {
                            // Refreshing fetches a new puzzle, which goes through captchaGet and
                            // lands in this same visible sheet.
                            viewModel.getBlockPuzzleCaptcha()
                        }
                        // The sheet is shown in the parent fragment manager with an empty tag.
                        captchaSheet!!.show(
                            parentFragmentManager,
                            ""
                        )
                    }

                    // On a fetch error an open sheet's drag is released so the user can retry.
                    // Loading is hidden in every case.
                    Status.ERROR -> {
                        // Hides the overlay shown by the LOADING state.
                        setLoadingVisible(false)
                        // Shows the server's error message.
                        TopToast(requireActivity()).showError(status.message)
                        // Safe call, because no sheet may exist yet on the first fetch.
                        captchaSheet?.releaseDrag()

                    }

                    else -> {}
                }
            }


            // Site settings can change after the screen opens, so OTP field visibility is
            // re-evaluated with the same rule the loginType observer uses.
            CustomManager.siteInfoV2Live.observe(viewLifecycleOwner) {
                // Reads the current mode so the field stays hidden in phone mode.
                binding.etCaptcha.visibleOrGone(viewModel.loginType.value == LoginType.BY_ACCOUNT && isOtpEnabled())
            }

            binding.viewNotice.start()
        }
    }

    /**
     * Wires clicks, text watchers, focus listeners and validators. Any edit in the account, code
     * or OTP field re-runs updateSubmitEnabled.
     */
    fun initViews() {
        // Closing logs the user out before finishing the activity.
        binding.flClose.onSafeClick {
            // logout runs even if the user never logged in on this screen.
            CustomManager.logout()
            // Finishes the host activity, which closes this screen.
            requireActivity().finish()
        }

        // Phone mode logs in at once with the entered code and the ticket stored from the earlier
        // code send. Account mode only fetches a captcha; the actual login call is made later by
        // the captchaCheck observer.
        binding.btnSubmit.setOnSubmitListener { // 执行提交逻辑
            // The keyboard is hidden before either branch runs.
            KeyboardUtils.hideSoftInput(requireActivity())
            // The branch is chosen by the current loginType value.
            if (viewModel.loginType.value == LoginType.BY_PHONE) {
                //手机号+验证码登录
                val phoneOrEmailStr = binding.etAccount.text.trim().toString()
                // Drops the first character and is used only when the input matches the phone
                // rule. For example, "0123" is sent as "123".
                val phoneStr = phoneOrEmailStr.substring(1)

                // Email input is sent whole in the mobileNo parameter.
                if (RegexUtils.isPHPhone2(phoneOrEmailStr)) {
                    // Debug output includes the entered phone number.
                    Log.d(logTag, "手机 登录校验$phoneStr")
                    // The code field's trimmed text is sent as the SMS code.
                    val msgCodeStr = binding.etCode.text.trim().toString()
                    viewModel.login(
                        mobileNo = phoneStr,
                        smsCode = msgCodeStr,
                        isLoginEvent = loginMode,
                        captchaId = areaCode,
                        ticket = encryptedCredential
                    )
                } else {
                    // Debug output includes the entered email address.
                    Log.d(logTag, "邮箱 登录校验 ${phoneOrEmailStr}")
                    // Same SMS code handling as the phone branch.
                    val msgCodeStr = binding.etCode.text.trim().toString()
                    viewModel.login(
                        mobileNo = phoneOrEmailStr,
                        smsCode = msgCodeStr,
                        isLoginEvent = loginMode,
                        captchaId = areaCode,
                        ticket = encryptedCredential
                    )
                }
            } else {
                // Account mode: only the captcha is fetched here.
                viewModel.getBlockPuzzleCaptcha()
                // The loading state is cleared right away because the request has not been sent
                // yet. The label is set to a literal, not a string resource.
                binding.btnSubmit.stopLoading()
                // Literal label text, unlike the resource strings used elsewhere.
                binding.btnSubmit.setText("Login")
            }
        }

        // Requests a code only when the account input is valid and no countdown is running. It
        // fetches a captcha first, and the code is sent only after the check passes.
        binding.etCode.sendCodeButton().onSafeClick {
            if (validateAccountInput().isEmpty()) {
                // A running countdown blocks the request.
                if (binding.etCode.isCountingDown()) return@onSafeClick
                viewModel.getBlockPuzzleCaptcha()
            }
        }

        // After the first countdown ends, the button reads resent instead of its initial label.
        binding.etCode.sendCodeButton().setStopListener {
            binding.etCode.sendCodeButton().text = getString(R.string.str_resent)
        }

        // The OTP button calls sendOtpCode directly, with no captcha, passing 1 and the second
        // part of the formatted phone number. It then clears the OTP field and hides the keyboard.
        binding.etCaptcha.sendCodeButton().onSafeClick {
            if (validateAccountInput().isEmpty()) {
                // A running OTP countdown blocks the request.
                if (binding.etCaptcha.isCountingDown()) return@onSafeClick
                val phoneParam =
                    formatPhoneNumber(binding.etAccount.text.trim().toString())
                // Uses the same formatPhoneNumber helper as the captcha-check path.
                viewModel.sendOtpCode(1, phoneParam.second)
                // The field's text is cleared so the new OTP can be typed fresh.
                binding.etCaptcha.etEdit.text?.clear()
                // Hides the keyboard after the request is sent.
                SoftKeyboardUtils.hideSoftKeyboard(requireContext())
            }
        }

        // Re-checks the buttons on every change to the account text.
        binding.etAccount.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // In phone mode the code button is enabled only for a valid phone or email with no
            // countdown running. In every mode the submit button and OTP button are then
            // recomputed.
            override fun afterTextChanged(s: Editable?) {
                val inputStr = binding.etAccount.text.trim().toString()
                // Only phone mode touches the code button here.
                if (viewModel.loginType.value == LoginType.BY_PHONE) {
                    binding.etCode.sendCodeButton().isEnabled =
                        (RegexUtils.isPHPhone2(inputStr) || RegexUtils.isEmail(
                            inputStr
                        )) && !binding.etCode.sendCodeButton().isRunning()
                }
                // Recomputes the submit button for the new text.
                updateSubmitEnabled()
                // Recomputes the OTP send button for the new text.
                updateCaptchaSendEnabled()
            }
        })

        // In account mode, focusing an empty account field shows the rule message at once.
        binding.etAccount.setGetFocusChangeListener {
            // Reads the trimmed account text.
            val inputStr = binding.etAccount.text.trim().toString()
            // Phone mode shows no message on focus.
            if (viewModel.loginType.value == LoginType.BY_ACCOUNT) {
                // Only an empty field triggers the message.
                if (inputStr.isEmpty()) {
                    binding.etAccount
                        .showError(getString(R.string.str_login_or_register_phone_rule4))
                }
            }
        }

        // On losing focus in phone mode, a valid email or phone is sent to checkPhoneOrEmail,
        // which sets loginMode through the checkPhone observer. Anything else shows the validation
        // message. Account mode only recomputes the submit button.
        binding.etAccount.setLoseFocusChangeListener {
            val inputStr = binding.etAccount
                .getText()
                .trim()
                .toString()
            // Debug output includes the entered account text.
            Log.d(logTag, "输入框失去焦点 ${inputStr}")
            // An empty field does nothing here.
            if (inputStr.isNotEmpty()) {

                // Only phone mode asks the server about the account.
                if (viewModel.loginType.value == LoginType.BY_PHONE) {
                    //邮箱
                    if (RegexUtils.isEmail(inputStr)) {
                        // Email is checked with its full text.
                        viewModel.checkPhoneOrEmail(inputStr)
                    }
                    //手机号
                    else if (RegexUtils.isPHPhone2(inputStr)) {
                        // Phone is checked without its first character, the same trimming the
                        // phone submit applies.
                        viewModel.checkPhoneOrEmail(inputStr.substring(1))
                    } else {
                        // Shows the message from validateAccountInput for input that is neither
                        // phone nor email.
                        binding.etAccount
                            .showError(validateAccountInput())
                    }

                } else {
                    //账号登录校验
                    updateSubmitEnabled()
                }
            }
        }

        // Any code or password edit re-runs the submit check.
        binding.etCode.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Re-runs the submit check after each code or password edit.
                updateSubmitEnabled()
            }
        })

        // Any OTP edit re-runs the submit check.
        binding.etCaptcha.etEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Re-runs the submit check after each OTP edit.
                updateSubmitEnabled()
            }
        })

        // The field shows the returned message. An empty string means valid.
        binding.etCode.setValidator { msg ->
            validateCodeOrPassword(msg)
        }

        // The OTP validator requires six digits, and only when the field is non-empty in account
        // mode.
        binding.etCaptcha.setValidator { msg ->
            validatePasswordInput(msg)
        }

        // The initial visibility depends only on the OTP switch. The loginType and site-info
        // observers then apply the mode rule as well.
        binding.etCaptcha.visibleOrGone(isOtpEnabled())
        // When the OTP countdown ends, the button is re-enabled only if the account input is still
        // valid.
        binding.etCaptcha.sendCodeButton().setStopListener {
            // Recomputes the OTP button after its countdown stops.
            updateCaptchaSendEnabled()
        }

        // When the account field's countdown stops, its button is enabled only if it is not
        // running and the account input is valid.
        binding.etAccount.sendCodeButton().setStopListener {
            // Enabled only when no countdown is running and validateAccountInput returns an empty
            // message.
            binding.etAccount.sendCodeButton()
                .isEnabled = !binding.etAccount.sendCodeButton()
                .isRunning() && validateAccountInput().isEmpty()
        }

        // The view model changes the mode, and the loginType observer then rebuilds the fields.
        binding.tvSwitchMode.onSafeClick {
            //切换
            viewModel.setLoginType()
        }

        // Phone mode shows the help popup. Account mode opens the reset-password screen with the
        // current account text prefilled.
        binding.tvQuestion.onSafeClick {
            // The same loginType check picks the help link's text in the observer.
            if (viewModel.loginType.value == LoginType.BY_PHONE) {
                // The help popup is anchored to the submit button.
                showCannotReceiveCodePopup()
            } else {
                // Passes the screen title and the trimmed account text.
                EntryUtil.openResetPassword(
                    getString(R.string.str_forgot_password),
                    binding.etAccount.text.trim().toString()
                )
            }
        }

        //点击隐私条款 跳转到隐私条款界面
        val builder = SpannableStringBuilder()
        // The span lengths 20 and 14 match "Terms and Conditions" and "Privacy Policy". Editing
        // this sentence means updating those lengths, and indexOf must still find both words.
        val str =
            "By login or register, you are confirming that you are above 21 years old, and agreed to our Terms and Conditions and Privacy Policy   "
        // First index of "Terms" in the sentence.
        val start1 = str.indexOf("Terms")
        // First index of "Privacy" in the sentence.
        val start2 = str.indexOf("Privacy")
        // The sentence is appended first, so the span offsets index into it.
        builder.append(str)
        // Makes the terms words clickable.
        builder.setSpan(
            object : ClickableSpan() {
                // The first link passes 1 to openTerms.
                override fun onClick(widget: View) {
                    // The same helper serves both links, told apart only by the number.
                    EntryUtil.openTerms(1)

                }

                // Keeps the link text without an underline.
                override fun updateDrawState(ds: TextPaint) {
                    // Only the underline is changed.
                    ds.isUnderlineText = false // 去掉下划线
                }

            }, start1, start1 + 20, 0
        )

        // Makes the privacy words clickable.
        builder.setSpan(
            object : ClickableSpan() {
                // The second link passes 2.
                override fun onClick(widget: View) {
                    // Opens the same helper as the first link.
                    EntryUtil.openTerms(2)
                }

                // Same no-underline drawing as the first link.
                override fun updateDrawState(ds: TextPaint) {
                    // Only the underline is changed.
                    ds.isUnderlineText = false // 去掉下划线
                }

            }, start2, start2 + 14, 0
        )
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        binding.tvTermsNew.movementMethod = LinkMovementMethod.getInstance()
        // Set as a spannable buffer so the spans are kept.
        binding.tvTermsNew.setText(builder, TextView.BufferType.SPANNABLE)
        // Makes the terms text visible.
        binding.tvTermsNew.show()

        // Sets the submit button's enabled state for the initial, usually empty, fields.
        updateSubmitEnabled()
    }

    /** 无法接收验证码的提示弹框 */
    fun showCannotReceiveCodePopup() {
        // A new local reference is created on each call.
        var popupWindow: PopupWindow? = null
        if (popupWindow != null && popupWindow!!.isShowing) return
        // The popup's action callback does nothing.
        popupWindow = UIUtils.showHtmlNoticeDialog(
            activity as Activity,
            getString(R.string.str_cannot_receive_code),
            getString(R.string.str_cannot_receive_code_text),
            getString(R.string.str_cannot_receive_code_btn),
            binding.btnSubmit,
            object : CommonEmptyCallBack {
                // An empty callback, so the action button adds no behaviour of its own.
                override fun onCallBack() {
                }
            }
        )
        // The close icon is rebound to dismiss this popup.
        popupWindow!!.contentView?.let { contentView ->
            contentView.findViewById<ImageView>(R.id.iv_close)
                .setOnClickListener {
                    // Dismisses the popup.
                    popupWindow!!.dismiss()
                }
        }
    }

    /**
     * Shows the message in a confirm dialog on the activity at the top of ActivityStackManager's
     * stack, and keeps it in currentDialog so onDestroy can dismiss it.
     */
    private fun showReloginDialog(msg: String) {
        // The top activity is used instead of this fragment's own activity.
        val topActivity = ActivityStackManager.getInstance().topActivity
        // The dialog has the message as content and the relogin label as its button.
        currentDialog = ConfirmDialog(topActivity)
            .content(msg)
            .confirmRes(R.string.relogin)
        // The dialog is stored before it is shown.
        currentDialog?.show()
    }


    //值都是最新的
    private fun validateAccountInput(input: String = binding.etAccount.text): String {
        // Returns "" for valid input, otherwise a message. Phone mode reads the field directly,
        // ignoring input, and always sets the code button's enabled state. An empty field also
        // resets the submit label and tip text. Account mode accepts a phone, an email or a valid
        // login name.
        if (viewModel.loginType.value == LoginType.BY_PHONE) {
            //验证码登录  邮箱或者手机号
            var inputStr: String = binding.etAccount.text.trim().toString()
            // Tracks whether the input passed, and drives the code button at the end.
            var isInputLegitimate = false
            // Message returned when the input fails.
            var msg = ""
            // An empty field goes to the else branch below.
            if (inputStr.isNotEmpty()) {
                // Text containing "@" must be a valid email. All-digit text must pass the phone
                // rule. Any other text falls back to the email check.
                if (inputStr.contains("@")) {
                    // Sets the flag from the email check.
                    isInputLegitimate = if (RegexUtils.isEmail(inputStr)) {
                        // Debug output includes the entered text.
                        Log.d(logTag, "是正确的邮箱 ${inputStr}")
                        true
                    } else {
                        // Debug output includes the entered text.
                        Log.d(logTag, "不是正确的邮箱 ${inputStr}")
                        // The same rule message is used for every phone-mode failure.
                        msg = getString(R.string.str_login_or_register_phone_rule5)
                        false
                    }
                } else {
                    // All-digit text is tested against the phone rule.
                    if (RegexUtils.isNumber2(inputStr)) {
                        // Passing the phone rule makes the input valid.
                        if (RegexUtils.isPHPhone2(inputStr)) {
                            // Marks the phone number as valid.
                            isInputLegitimate = true
                            // Debug output includes the entered number.
                            Log.d(logTag, "手机号正确 ${inputStr}")
                        } else {
                            // Digits that fail the phone rule get the rule message.
                            msg = getString(R.string.str_login_or_register_phone_rule5)
                            // Debug output includes the entered text.
                            Log.d(logTag, "手机号不正确 ${inputStr}")
                        }
                    } else {
                        // Text with no "@" that is not all digits still gets one email check.
                        if (RegexUtils.isEmail(inputStr)) {
                            // Debug output includes the entered text.
                            Log.d(logTag, "是正确的邮箱 ${inputStr}")
                            // Marks the email as valid.
                            isInputLegitimate = true
                        } else {
                            // Debug output includes the entered text.
                            Log.d(logTag, "不是正确的邮箱 ${inputStr}")
                            // The input is neither a phone nor an email.
                            msg = getString(R.string.str_login_or_register_phone_rule5)
                        }
                    }
                }
            } else {
                // Empty input: the rule message is returned, and the submit label and tip text are
                // reset.
                msg = getString(R.string.str_login_or_register_phone_rule5)
                // Always true inside this branch, so the login-or-register label is set.
                if (viewModel.loginType.value == LoginType.BY_PHONE) {
                    // Sets the combined login-or-register label.
                    binding.btnSubmit.setText(R.string.str_login_register)
                } else {
                    // Sets the plain login label.
                    binding.btnSubmit.setText(R.string.str_login)
                }
                // The tip view goes back to the phone-or-email hint.
                binding.etAccount.getTipView().text =
                    getString(R.string.join_fast_edt_phone_email_hint)
            }
            // A side effect of every phone-mode call, so updateSubmitEnabled and
            // updateCaptchaSendEnabled also toggle the code button.
            binding.etCode.sendCodeButton()
                .isEnabled = isInputLegitimate
            // Returns "" when valid, otherwise the collected message.
            return messageIfInvalid(isInputLegitimate, msg)
        }
        //校验账号合法性
        val accountRuleResult =
            RegexUtils.isPHPhone2(input) || RegexUtils.isEmail(input) || RegexUtils.isLoginNameWhenRegister(
                input
            )
        // One message covers every account-mode failure.
        val msg =
            getString(R.string.str_login_or_register_phone_rule4)
        // Logs the account-mode result.
        Log.d(logTag, "账号登录 ${accountRuleResult}")
        // Returns "" when any of the three rules passed.
        return messageIfInvalid(accountRuleResult, msg)
    }

    /**
     * Phone mode requires exactly six digits. Account mode applies the login password rule, and
     * also shows or clears the error on the code field on every call.
     */
    private fun validateCodeOrPassword(input: String = binding.etCode.text): String {
        // The check depends on the current mode.
        return if (viewModel.loginType.value == LoginType.BY_PHONE) {
            //6位数字短信验证码
            val isNumber = RegexUtils.isNumber(input, 6)
            // Returns the OTP rule message when the code is not six digits.
            messageIfInvalid(isNumber, getString(R.string.str_otp_rule))
        } else {
            // Applies the login password rule.
            val result = RegexUtils.isPwdWhenLogin(input)
            // Also updates the code field's error display as a side effect.
            messageIfInvalid(result, getString(R.string.str_pwd_rule)).apply {
                // A non-empty message is shown as the field's error.
                if (this.isNotEmpty()) {
                    binding.etCode.showError(this)
                } else {
                    // An empty string clears any earlier error.
                    binding.etCode.showError("")
                }
            }
        }
    }

    /**
     * An empty OTP field or phone mode counts as valid. A non-empty OTP in account mode must be
     * six digits.
     */
    private fun validatePasswordInput(input: String = binding.etCaptcha.text): String {
        // Both conditions must hold for the digit check to run.
        return if (viewModel.loginType.value != LoginType.BY_PHONE && input.isNotEmpty()) {
            // Checks for six digits.
            val isNumber = RegexUtils.isNumber(input, 6)
            // Returns the OTP rule message on failure.
            messageIfInvalid(isNumber, getString(R.string.str_otp_rule))
        } else {
            ""
        }
    }

    private fun messageOrDefault(msg: String = "invalid value") = msg

    /**
     * An empty string means valid, and every caller tests the result with isEmpty. For example,
     * (true, "x") gives "" and (false, "x") gives "x".
     */
    private fun messageIfInvalid(
        isInputLegitimate: Boolean,
        msg: String = "invalid value"
    ) = if (isInputLegitimate) "" else msg

    /**
     * With non-empty account text, phone mode needs a phone or email plus a valid code. Account
     * mode shows the account error and needs valid account and password. With empty text, both
     * validators still run, so their side effects happen too.
     */
    private fun updateSubmitEnabled() {
        // The trimmed account text decides which branch runs.
        val inputStr = binding.etAccount.getText().trim().toString()
        // The when picks the first branch that matches.
        binding.btnSubmit.isEnabled = when {
            // Taken whenever the account field has any text.
            inputStr.isNotEmpty() -> {
                // The rules depend on the current mode.
                if (viewModel.loginType.value == LoginType.BY_PHONE) {
                    // Debug output includes the entered account text.
                    Log.d(logTag, "校验手机号/邮箱登录+密码${inputStr}")
                    (RegexUtils.isPHPhone2(inputStr) || RegexUtils.isEmail(inputStr)) && (validateCodeOrPassword().isEmpty())
                } else {
                    // Debug output includes the entered account text.
                    Log.d(logTag, "校验账号登录+密码${inputStr}")
                    // Also runs validateAccountInput's side effects.
                    val errorMsg = validateAccountInput()
                    // Only a failure message is shown.
                    if (errorMsg.isNotEmpty()) {
                        // Shows the account error on the field.
                        binding.etAccount.showError(errorMsg)
                    }
                    // Requires both the account and the password to pass.
                    errorMsg.isEmpty() && (validateCodeOrPassword().isEmpty())
                }
            }
            // Reached only for an empty account field. Both validators run, and their side effects
            // update the buttons and error display.
            validateAccountInput().isEmpty() && (validateCodeOrPassword().isEmpty()) -> true
            else -> false
        }
    }

    /**
     * Only a visible OTP field is updated. Its button is enabled when no countdown is running and
     * the account input is valid.
     */
    private fun updateCaptchaSendEnabled() {
        // A hidden field is left unchanged.
        if (binding.etCaptcha.visibility == View.VISIBLE) {
            // Also triggers validateAccountInput's side effects.
            binding.etCaptcha.sendCodeButton().isEnabled =
                !binding.etCaptcha
                    .sendCodeButton().isRunning() && validateAccountInput().isEmpty()
        }
    }

    /**
     * True only when site info has been loaded and its isOtpSwitch is true. Missing site info
     * gives false.
     */
    private fun isOtpEnabled(): Boolean {
        // The safe call with == true turns a null result into false.
        return Constant.loadSiteInfoV2()?.isOtpSwitch == true
    }


}
