/*
 * Handles the SMS check of the current phone number during a phone change. Tapping resend starts
 * the countdown on the code field and asks the view model for a code. A successful send stores the
 * returned messageId. Confirm then sends that id together with the typed code for verification. A
 * verified result tells the hosting PhoneModifyActivity to show its next page. Both results arrive
 * as LiveData, which is observed on the view lifecycle. Each result handler shows the loading
 * indicator while LOADING. On ERROR it hides the indicator, stops the countdown and shows a toast.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.SendCodeByLoginRsp
import com.tortador.sdklib.net.bgresponse.VerifySmsCodeRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.databinding.FragmentPhoneModifyValidateBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import org.hl.libary.utils.ext.or

class PhoneModifyValidateFragment : BaseVisibilityFragment(R.layout.fragment_phone_modify_validate) {

    // Id of the last sent SMS code, required to verify the entered code
    private var messageId: String? = null

    private val binding by viewBinding(FragmentPhoneModifyValidateBinding::bind)
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() }).get(CutomerViewModel::class.java)
    }

    /**
     * A SUCCESS with a null payload only hides the loading indicator, so any earlier messageId is
     * kept and no toast is shown.
     */
    private fun handleSendCodeResult(data: ResponseData<*>) {
        when (data.status) {
            //LOADING
            Status.LOADING -> setLoadingVisible(true)
            //SUCCESS
            Status.SUCCESS -> {
                setLoadingVisible(false)
                val rsp = data.data as SendCodeByLoginRsp?

                rsp?.let {
                    messageId = it.messageId
                    TopToast(requireActivity()).showSuccess(getString(R.string.send_code_successful))
                }
            }
            //ERROR;
            Status.ERROR -> {
                setLoadingVisible(false)
                // Stopping the countdown matters because onResendClick ignores clicks while a
                // countdown runs, so after a failure the user can ask for a new code right away.
                binding.etOtpCode.stopCountDown()

                TopToast(requireActivity()).showError(data.message or "Unexpected error")
            }
            else -> {}
        }
    }

    private fun handleVerifyResult(data: ResponseData<*>) {
        when (data.status) {
            //LOADING
            Status.LOADING -> setLoadingVisible(true)
            //SUCCESS
            Status.SUCCESS -> {
                // Only a non-null payload hides the indicator and moves on. The cast of activity
                // throws if this fragment is hosted by any other activity.
                val rsp = data.data as VerifySmsCodeRsp?
                if (rsp != null) {
                    setLoadingVisible(false)

                    (activity as PhoneModifyActivity).showNewSetPage(1)
                }
            }
            //ERROR;
            Status.ERROR -> {
                setLoadingVisible(false)
                binding.etOtpCode.stopCountDown()
                TopToast(requireActivity()).showError(data.message or "Unexpected error")
            }
            else -> {}
        }
    }

    private fun onConfirmClick(v: View) {
        // Nothing happens until a code has been sent successfully, because messageId stays null
        // until then. The code is read from the field at click time and sent without any local
        // check.
        messageId?.let { viewModel.verifySmsCode(it, binding.etOtpCode.text, 5) }
    }

    private fun onResendClick(v: View) {
        // canResend always returns true, so the running countdown is the only thing that blocks
        // repeated requests.
        if (canResend() && !binding.etOtpCode.isCountingDown()) {
            binding.etOtpCode.startCountDown()
            viewModel.sendCodeByLogin(5)
        }
    }

    fun observeViewModel() {
        viewModel.sendLoginCode.observe(viewLifecycleOwner) { data -> handleSendCodeResult(data) }
        viewModel.verifySms.observe(viewLifecycleOwner) { data -> handleVerifyResult(data) }
    }

    fun initView() {

        // The field is filled with the number held by CustomManager, which is the number being
        // verified.
        binding.phoneInput.etEdit.setText(CustomManager.mobileNo)

        binding.btnConfirm.setOnClickListener(this::onConfirmClick)
        binding.etOtpCode.sendCodeButton().setOnClickListener(this::onResendClick)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views and listeners are set up before the observers are attached. Because the
        // observers use viewLifecycleOwner, they are removed when the view is destroyed.
        initView()

        observeViewModel()
    }

    //是否可以重新获取验证码
    fun canResend(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): PhoneModifyValidateFragment {
            return PhoneModifyValidateFragment()
        }
    }
}
