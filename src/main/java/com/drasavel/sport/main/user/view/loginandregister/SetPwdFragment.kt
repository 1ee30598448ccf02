/*
 * Reads the flow type and its inputs from the fragment arguments, shows only the fields that flow
 * needs, and sends Submit down one of three paths: an e-mail bind, a plain finish or a password
 * save. A password save first checks the new password and its confirmation locally. It then either
 * checks the old password first and saves only on a true answer, or saves straight away with the
 * verified code. Three observers turn the view model's answers into the loading state, toasts and
 * finishing the host activity. Every helper reads type, which onViewCreated sets.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.databinding.FragmentSetPwdBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.Status
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.CustomManager
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.visibleOrGone
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The last step of a security flow. For the password flows it takes the new password (and the
 * old one when no code was sent) and saves it with the verified code; for the e-mail flows it takes
 * the code sent to the address and binds it; for the phone flows it reports the change as done.
 */
class SetPwdFragment : BaseFragment(R.layout.fragment_set_pwd) {

    /**
     * Binds the layout this fragment was created with.
     */
    private val binding by viewBinding(FragmentSetPwdBinding::bind)

    /**
     * Lazy, so the provider is built on first use after the fragment is attached; the factory gets
     * the instance from Injection.
     */
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() })[CutomerViewModel::class.java]
    }

    /**
     * Kept when the arguments carry no "type".
     */
    private var type = SecurityFlowEnum.PWD_MODIFY

    companion object {
        /**
         * Adds this fragment's name under "target_fragment" to the caller's extras so the wrapper
         * activity knows what to host; a null activity does nothing.
         */
        fun start(activity: Activity?, vararg params: Pair<String, Any?>) {
            activity ?: return
            AnkoInternals.internalStartActivity(
                activity, FragmentWrapperActivity::class.java,
                arrayOf(*params, "target_fragment" to SetPwdFragment::class.java.canonicalName)
            )
        }
    }

    /** The code "use" the server gives each password flow. */
    private fun use(): Int = when (type) {
        // PWD_SET and PWD_MODIFY share 3. PWD_WALLET_MODIFY, PWD_WALLET_FORGET and every
        // non-password type fall to 4.
        SecurityFlowEnum.PWD_FORGET -> 1
        SecurityFlowEnum.PWD_WALLET_SET -> 2
        SecurityFlowEnum.PWD_MODIFY, SecurityFlowEnum.PWD_SET -> 3
        else -> 4
    }

    /**
     * Only these flows take the six-digit rule and its rule text.
     */
    private fun isWalletFlow(): Boolean = type in listOf(
        SecurityFlowEnum.PWD_WALLET_SET, SecurityFlowEnum.PWD_WALLET_MODIFY, SecurityFlowEnum.PWD_WALLET_FORGET
    )

    /**
     * The password block, the local checks and the save are limited to these six flows.
     */
    private fun isPasswordFlow(): Boolean = isWalletFlow() || type in listOf(
        SecurityFlowEnum.PWD_FORGET, SecurityFlowEnum.PWD_MODIFY, SecurityFlowEnum.PWD_SET
    )

    private fun isEmailFlow(): Boolean = type in listOf(SecurityFlowEnum.EMAIL_SET, SecurityFlowEnum.EMAIL_MODIFY)

    /** A wallet password is six digits, a login password the register rule. */
    private fun validPwd(pwd: String): Boolean =
        if (isWalletFlow()) RegexUtils.isNumber(pwd, 6) else RegexUtils.isPwdWhenRegister(pwd)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "type" keeps the default; a value of another type makes the cast throw.
        type = arguments?.getSerializable("type") as SecurityFlowEnum? ?: type
        // An empty or missing loginName falls back to the signed-in login name.
        val loginName = arguments?.getString("loginName").takeUnless { it.isNullOrEmpty() } ?: CustomManager.loginName
        // Defaults to empty, which is what an old-password flow passes to the save.
        val smsCode = arguments?.getString("smsCode") ?: ""
        val needOldPwd = arguments?.getBoolean("needOldPwd") ?: false
        val email = arguments?.getString("email") ?: ""
        initTitleBar(binding.titleBar)
        binding.titleBar.setTitle(type.titleRes)

        // For example, PWD_MODIFY shows the password block, EMAIL_SET only the code field, and
        // PHONE_SET only the done text.
        binding.llPassword.visibleOrGone(isPasswordFlow())
        // The old-password field depends only on needOldPwd, not on the flow.
        binding.etOldPwd.visibleOrGone(needOldPwd)
        binding.etCode.visibleOrGone(isEmailFlow())
        binding.tvDone.visibleOrGone(!isPasswordFlow() && !isEmailFlow())
        binding.btnSubmit.setText(if (isPasswordFlow() || isEmailFlow()) R.string.str_submit else R.string.str_done)

        binding.btnSubmit.onSafeClick {
            // E-mail flows are checked first and never reach the password checks.
            if (isEmailFlow()) {
                viewModel.updateEmailBind(email, binding.etCode.text.trim(), "", "")
                return@onSafeClick
            }
            // Phone flows have nothing to submit and just close.
            if (!isPasswordFlow()) {
                hostActivity().finish()
                return@onSafeClick
            }
            val pwd = binding.etNewPwd.text.trim()
            // Checks run in order and stop at the first failure: the rule, then the match, then
            // the old password; the save runs only when all pass.
            when {
                !validPwd(pwd) -> binding.etNewPwd.showError(getString(if (isWalletFlow()) R.string.str_wallet_pwd_rule else R.string.str_pwd_rule))
                pwd != binding.etConfirmPwd.text.trim() -> binding.etConfirmPwd.showError(getString(R.string.str_pwd_not_same))
                // The save waits for the oldPwd answer handled by the observer below.
                needOldPwd -> viewModel.oldPwdValid(binding.etOldPwd.text.trim(), use())
                else -> viewModel.modifyForgetPwd(pwd, smsCode, use(), loginName)
            }
        }

        // Registered on viewLifecycleOwner, so answers only reach a live view.
        viewModel.oldPwd.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // Only an explicit true moves on. The new password is read from the field
                    // again, so what the field holds at that moment is saved.
                    if (it.data == true) {
                        viewModel.modifyForgetPwd(binding.etNewPwd.text.trim(), smsCode, use(), loginName)
                    } else {
                        // A false or null answer puts the error on the old-password field.
                        binding.etOldPwd.showError(getString(R.string.str_pwd_rule))
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(context).showError(it.message)
                }
            }
        }
        viewModel.updateEmail.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // Stores the new address locally so the security centre shows it when it
                    // resumes.
                    CustomManager.updateEmail(email)
                    TopToast(context).showSuccess(R.string.str_modify_success)
                    hostActivity().finish()
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(context).showError(it.message)
                }
            }
        }
        viewModel.modifyPwd.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // Only PWD_WALLET_SET calls markWithdrewPwd; modify and forget leave the flag
                    // alone.
                    if (type == SecurityFlowEnum.PWD_WALLET_SET) {
                        CustomManager.markWithdrewPwd()
                    }
                    TopToast(context).showSuccess(R.string.str_modify_success)
                    hostActivity().finish()
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(context).showError(it.message)
                }
            }
        }
    }
}
