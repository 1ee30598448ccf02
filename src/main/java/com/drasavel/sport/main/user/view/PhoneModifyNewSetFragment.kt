/*
 * Lets the user enter a new phone number, send it a one-time code, verify that code and bind the
 * number to the account. Clicks call CutomerViewModel, and results come back through three
 * LiveData observers that share one loading indicator and the same error handling. Confirm does
 * nothing until a send has stored a messageId. A successful verify goes straight into
 * updatePhoneBind, and a successful bind stores a masked number and finishes the host activity.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.VerifySmsCodeRsp
import com.tortador.sdklib.net.response.SendCodeByPhoneRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.databinding.FragmentPhoneModifyNewSetBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import org.hl.libary.utils.ext.or

class PhoneModifyNewSetFragment : BaseVisibilityFragment(R.layout.fragment_phone_modify_new_set) {
    /**
     * Set only by a successful send-code result; while it is null, confirm is ignored.
     */
    private var messageId: String? = null
    private val binding by viewBinding(FragmentPhoneModifyNewSetBinding::bind)
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() })[CutomerViewModel::class.java]
    }

    companion object {
        fun newInstance():PhoneModifyNewSetFragment{
            return PhoneModifyNewSetFragment()
        }
    }

    fun observeViewModel() {
        // Tied to viewLifecycleOwner, so these callbacks stop when the view is destroyed and are
        // not doubled when the view is recreated.
        viewModel.sendPhoneCode.observe(viewLifecycleOwner) {
            onSendCodeResult(it)
        }
        viewModel.verifySms.observe(viewLifecycleOwner) {
            onVerifyCodeResult(it)
        }
        viewModel.updatePhone.observe(viewLifecycleOwner) {
            onModifyPhoneResult(it)
        }
    }

    fun initView(){
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }
        binding.etOtpCode.sendCodeButton().setOnClickListener { onSendCodeClick(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    private fun onSendCodeResult(data: ResponseData<*>){
        when (data.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                setLoadingVisible(false)
                // The payload is untyped, so it is cast; a null payload leaves messageId unchanged
                // and shows no toast.
                val value = data.data as SendCodeByPhoneRsp?
                value?.let {
                    messageId = it.messageId
                    TopToast(requireActivity()).showSuccess(getString(R.string.send_code_successful))
                }
            }
            Status.ERROR -> {
                setLoadingVisible(false)
                // Stopping the countdown lets onSendCodeClick accept a new request straight away.
                binding.etOtpCode.stopCountDown()
                TopToast(requireActivity()).showError(data.message or "Unexpected error")
            }
            else -> {}
        }
    }

    private fun onVerifyCodeResult(data: ResponseData<*>){
        when (data.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                // Loading stays visible here because the chained bind request follows, and
                // onModifyPhoneResult then hides it or finishes.
                val rspData = data.data as VerifySmsCodeRsp?
                rspData?.let {
                    // Passes the messageId and validateId from the verify response, not from the
                    // stored send result.
                    viewModel.updatePhoneBind(binding.etOtpCode.text, it.messageId, it.validateId)
                }
            }
            Status.ERROR -> {
                setLoadingVisible(false)
                binding.etOtpCode.stopCountDown()
                TopToast(requireActivity()).showError(data.message or "Unexpected error")
            }
            else -> {}
        }
    }

    private fun onModifyPhoneResult(data: ResponseData<*>){
        when (data.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                // The masked number replaces characters 3 and 4; for example, 13912345678 has "12"
                // there and is stored as 139***345678.
                TopToast(requireActivity()).showSuccess("Modify phone success")
                // Store the new phone number with part of it masked
                CustomManager.updateMobileNo(
                    binding.etNewPhone.text.replace(
                        binding.etNewPhone.text.substring(3, 5),
                        "***"
                    )
                )
                // Finishing the host activity ends the whole phone-change flow, not just this
                // page.
                requireActivity().finish()
            }
            Status.ERROR -> {
                setLoadingVisible(false)
                binding.etOtpCode.stopCountDown()
                TopToast(requireActivity()).showError(data.message or "Unexpected error")
            }
            else -> {}
        }
    }

    private fun onConfirmClick(v: View){
        messageId?.let {
            viewModel.verifySmsCode(it, binding.etOtpCode.text, 5)
        }
    }

    private fun onSendCodeClick(v: View){
        // The countdown check blocks a resend while a timer is running, and it starts before the
        // request so that an error can stop it.
        if (isInputValid() && !binding.etOtpCode.isCountingDown()) {
            binding.etOtpCode.startCountDown()
            viewModel.sendPhoneLoginCode(binding.etNewPhone.text, 5)
        }
    }

    fun isInputValid(): Boolean {
        return true
    }
}
