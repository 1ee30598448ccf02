/*
 * Collects a phone number or an email address for the security flow named in the arguments, then
 * asks SecurityViewModel to send a code and moves to the next step. onViewCreated first reads the
 * arguments, then configures the screen, then observes the three result LiveData streams. In some
 * flows initView opens another screen and finishes the host activity at once, so the user never
 * types here. The submit button sends a different request for each flow. Each result handler stops
 * the button's loading state, then either opens the next screen or shows the error in a TopToast.
 */
package com.drasavel.sport.main.user.view.verifycode

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.hl.ui.dialog.TopToast
import com.hl.ui.widget.input.CustomCountEditText2
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.ForgetPwdOtpRsp
import com.tortador.sdklib.net.bgresponse.SendCodeByLoginRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.databinding.FragmentVerifyPhoneBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.extension.hide
import com.drasavel.sport.main.deposit.viewmodel.SecurityViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.show
import org.jetbrains.anko.internals.AnkoInternals

class VerifyPhoneFragment : BaseFragment(R.layout.fragment_verify_phone) {

    private val binding by viewBinding(FragmentVerifyPhoneBinding::bind)
    /**
     * Created lazily and scoped to this fragment; the factory gets its instance from Injection, so
     * one SecurityViewModel serves all three requests.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideSecurityViewModel() })
            .get(SecurityViewModel::class.java)
    }
    /**
     * Used only when the arguments have no "type"; readArguments replaces it before initView
     * branches on it.
     */
    private var securityFlow = SecurityFlowEnum.REGISTER_BY_PHONE
    /**
     * Read from "old_phone_valid" and false when absent; when true in the modify-type flows, the
     * screen stays open to take a new phone instead of redirecting.
     */
    private var oldPhoneValid = false

    private fun observeViewModel() {
        // All three streams are observed in every flow, but only the request sent by the submit
        // listener for the current flow produces a result.
        viewModel.emailCodeLiveData.observe(viewLifecycleOwner, Observer { onEmailResult(it) })
        viewModel.sendCodeByLoginLiveData.observe(viewLifecycleOwner, Observer { onPhoneResult(it) })
        viewModel.forgetPwdOtpLiveData.observe(viewLifecycleOwner, Observer { onForgetPwdResult(it) })
    }

    /**
     * Answers sendEmailCode; loading and any other status fall to the empty branch, so the button
     * keeps spinning until SUCCESS or ERROR.
     */
    private fun onEmailResult(data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                binding.btnSubmit.stopLoading()
                // The email is read from the field when the result arrives, not when submit was
                // pressed.
                EntryUtil.openSetPwdFragment(
                    "type" to securityFlow,
                    "email" to binding.etInput.text.trim().toString()
                )
            }
            Status.ERROR -> {
                TopToast(context).show(data.message)
                binding.btnSubmit.stopLoading()
            }
            else -> {
            }
        }
    }

    /**
     * Answers sendPhoneCode, which the submit listener sends for PHONE_SET, PHONE_MODIFY and
     * PWD_WALLET_SET.
     */
    private fun onPhoneResult(data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                binding.btnSubmit.stopLoading()
                when (securityFlow) {
                    // A wallet password needs a phone: without one the typed phone is bound first.
                    SecurityFlowEnum.PHONE_SET, SecurityFlowEnum.PWD_WALLET_SET -> {
                        EntryUtil.openVerifyCode(
                            "type" to SecurityFlowEnum.PHONE_SET,
                            "messageId" to ((data.data as SendCodeByLoginRsp?)?.messageId
                                ?: ""),
                            "phone" to "9${binding.etInput.text.trim()}"
                        )
                    }
                    // Unlike the set branch, this keeps PHONE_MODIFY as the type and marks the old
                    // phone as already checked.
                    SecurityFlowEnum.PHONE_MODIFY -> {
                        EntryUtil.openVerifyCode(
                            "type" to securityFlow,
                            "phone" to "9${binding.etInput.text.trim()}",
                            "messageId" to ((data.data as SendCodeByLoginRsp?)?.messageId
                                ?: ""),
                            "old_phone_valid" to true
                        )
                    }
                    else -> {
                    }
                }
            }
            Status.ERROR -> {
                TopToast(context).show(data.message)
                binding.btnSubmit.stopLoading()
            }
            else -> {
            }
        }
    }

    /**
     * Answers sendForgetPwdOtp (the PWD_FORGET flow); the code screen gets the login name from
     * ForgetPwdOtpRsp along with the prefixed phone.
     */
    private fun onForgetPwdResult(data: ResponseData<*>) {
        when (data.status) {
            Status.SUCCESS -> {
                binding.btnSubmit.stopLoading()
                EntryUtil.openVerifyCode(
                    "type" to securityFlow,
                    "loginName" to ((data.data as ForgetPwdOtpRsp?)?.loginName
                        ?: ""),
                    "phone" to "9${binding.etInput.text.trim()}"
                )
            }
            Status.ERROR -> {
                TopToast(context).show(data.message)
                binding.btnSubmit.stopLoading()
            }
            else -> {
            }
        }
    }

    private fun initView() {
        when (securityFlow) {
            SecurityFlowEnum.PHONE_MODIFY,
            SecurityFlowEnum.PWD_SET,
            SecurityFlowEnum.PWD_WALLET_MODIFY,
            SecurityFlowEnum.PWD_WALLET_FORGET,
            SecurityFlowEnum.PWD_MODIFY -> {
                // Three outcomes: a checked old phone keeps this screen to ask for a new number; a
                // stored phone goes straight to code entry; no stored phone goes to password entry
                // requiring the old password. Both redirects open the next screen first and then
                // finish this host activity.
                if (oldPhoneValid) {
                    binding.viewPhoneProgress.show()
                    binding.viewPhoneProgress.progress = 2
                    binding.tvRegister2.setText(R.string.str_pls_enter_your_new_phone_number)
                } else if (CustomManager.mobileNo.isNotNullOrEmpty()) {
                    EntryUtil.openVerifyCode("type" to securityFlow)
                    hostActivity().finish()
                } else {
                    EntryUtil.openSetPwdFragment(
                        "type" to securityFlow,
                        "needOldPwd" to true
                    )
                    hostActivity().finish()
                }
            }
            // Without a stored phone, this screen stays open to bind one.
            SecurityFlowEnum.PWD_WALLET_SET -> {
                if (CustomManager.mobileNo.isNotNullOrEmpty()) {
                    EntryUtil.openVerifyCode("type" to securityFlow)
                    hostActivity().finish()
                }
            }
            SecurityFlowEnum.PHONE_SET -> {
                binding.tvRegister2.setText(R.string.str_pls_enter_your_phone_number)
            }
            // The field is switched from phone to email input: no prefix, no content-type
            // restriction, up to 100 characters, new hint and field name, and refreshInput applies
            // the changes.
            SecurityFlowEnum.EMAIL_MODIFY, SecurityFlowEnum.EMAIL_SET -> {
                binding.tvRegister1.hide()
                binding.tvRegister2.hide()
                binding.btnSubmit.setText(R.string.str_submit)
                binding.etInput.apply {
                    setShowPrefix(false)
                    setInputContentType(CustomCountEditText2.InputContentType.NONE)
                    setInputMaxLength(100)
                    setHintText(getString(R.string.str_email_address))
                    setFieldName(getString(R.string.str_email_address))
                    refreshInput()
                }
            }
            else -> {
            }
        }
        // Runs in every flow, including those that have just finished the host activity.
        binding.titleBar.setTitle(securityFlow.titleRes)
        initTitleBar(binding.titleBar)

        // Re-checks validity after each edit, so the button follows the text as the user types.
        binding.etInput.etEdit.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitButton()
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
            }
        )
        binding.etInput.setValidator(::validFirstField)
        // Every phone request sends the trimmed text with a leading "9"; email flows send the
        // trimmed text as typed; flows without a branch send nothing.
        binding.btnSubmit.setOnSubmitListener {
            when (securityFlow) {
                SecurityFlowEnum.PHONE_SET,
                SecurityFlowEnum.PHONE_MODIFY,
                SecurityFlowEnum.PWD_WALLET_SET -> {
                    viewModel.sendPhoneCode(5, "9${binding.etInput.text.trim()}")
                }
                SecurityFlowEnum.PWD_FORGET -> {
                    viewModel.sendForgetPwdOtp("9${binding.etInput.text.trim()}")
                }
                SecurityFlowEnum.EMAIL_SET,
                SecurityFlowEnum.EMAIL_MODIFY -> {
                    viewModel.sendEmailCode(email = binding.etInput.text.trim().toString())
                }
                else -> {
                }
            }
        }
        // Sets the starting state before any typing, which disables the button while the field is
        // empty and fails validation.
        updateSubmitButton()
    }

    /**
     * Picks the validator in validFirstField; all other flows are checked as phone input.
     */
    private fun isEmailFlow(): Boolean {
        return securityFlow in listOf(
            SecurityFlowEnum.EMAIL_MODIFY,
            SecurityFlowEnum.EMAIL_SET
        )
    }

    /**
     * Must run before initView, since initView branches on both fields it sets.
     */
    private fun readArguments() {
        arguments?.getSerializable("type")?.let {
            securityFlow = it as SecurityFlowEnum
        }
        arguments?.let {
            this.oldPhoneValid = it.getBoolean("old_phone_valid")
        }
    }

    // An empty message means the input is valid
    private fun validationMessage(isValid: Boolean, message: String = "invalid value"): String {
        return if (isValid) {
            ""
        } else {
            message
        }
    }

    /**
     * The default argument reads the current field text, so updateSubmitButton can call it with no
     * argument, while setValidator passes its own string. Email flows use RegexUtils.isEmail and
     * phone flows RegexUtils.isNumber; a failed check returns the localized error text.
     */
    private fun validFirstField(s: String = binding.etInput.text): String {
        return if (isEmailFlow()) {
            validationMessage(RegexUtils.isEmail(s), getString(R.string.str_invalid_email))
        } else {
            validationMessage(
                RegexUtils.isNumber(s, 9),
                getString(R.string.str_login_or_register_phone_rule)
            )
        }
    }

    private fun updateSubmitButton() {
        // Enabled only when validFirstField returns the empty valid-marker, for example disabled
        // while an email flow's text fails isEmail.
        binding.btnSubmit.isEnabled = validFirstField().isEmpty()
    }

    /**
     * Order matters: the flow must be known before the view is configured, and observers are
     * attached after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initView()
        observeViewModel()
    }

    companion object {

        /**
         * A null context launches nothing. The caller's pairs are sent together with
         * "target_fragment" set to this class's canonical name.
         */
        fun start(c: Context?, vararg params: Pair<String, Any?>) {
            if (c == null) return
            if (c is Activity) {
                // Only an Activity can start for a result, so it uses request code 0; any other
                // context uses a plain start.
                AnkoInternals.internalStartActivityForResult(
                    c,
                    FragmentWrapperActivity::class.java,
                    0,
                    arrayOf(*params, "target_fragment" to VerifyPhoneFragment::class.java.canonicalName)
                )
            } else {
                AnkoInternals.internalStartActivity(
                    c,
                    FragmentWrapperActivity::class.java,
                    arrayOf(*params, "target_fragment" to VerifyPhoneFragment::class.java.canonicalName)
                )
            }
        }
    }
}
