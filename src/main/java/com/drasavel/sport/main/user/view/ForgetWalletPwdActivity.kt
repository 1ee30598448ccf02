/*
 * Runs a wallet-password reset screen in three server steps: send a one-time code, verify the
 * entered code, then submit the new password. Clicks set up in initView start each request on the
 * SecurityViewModel, and observeViewModel reacts to the three LiveData streams that report
 * LOADING, SUCCESS or ERROR for them. A successful verification leads straight into the
 * modifyPassword call, so the confirm button drives both steps, and a successful change closes the
 * activity. The observers and the click handlers share the loading overlay and the code field's
 * countdown.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.CustomManager
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityForgetWalletPwdBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.deposit.viewmodel.SecurityViewModel
import com.drasavel.sport.repository.Status
import org.hl.libary.utils.ext.or

class ForgetWalletPwdActivity : BaseActivity() {

    /**
     * Obtained through ViewModelProvider with a factory around the injected instance, so this
     * activity keeps the same SecurityViewModel across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { Injection.provideSecurityViewModel() }
        )[SecurityViewModel::class.java]
    }

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityForgetWalletPwdBinding.inflate(layoutInflater) }

    fun observeViewModel() {
        viewModel.sendCodeLiveData.observe(this) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    data.data?.let {
                        TopToast(this@ForgetWalletPwdActivity).showSuccess(getString(R.string.send_code_successful))
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    // A failed send cancels the countdown that the click started, so the user can
                    // request a new code at once.
                    binding.etOtpCode.stopCountDown()
                    TopToast(this@ForgetWalletPwdActivity).showError(data.message.or("Unexpected error"))
                }
                else -> {}
            }
        }
        viewModel.verifyCodeLiveData.observe(this) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    data.data?.let {
                        // Verification success does not hide the loading overlay; it stays visible
                        // until modifyPwdLiveData reports SUCCESS or ERROR for this request.
                        viewModel.modifyPassword("", binding.etNewPwd.text, binding.etOtpCode.text, 6)
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    binding.etOtpCode.stopCountDown()
                    TopToast(this@ForgetWalletPwdActivity).showError(data.message.or("Unexpected error"))
                }
                else -> {}
            }
        }
        viewModel.modifyPwdLiveData.observe(this) { data ->
            when (data.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    data.data?.let {
                        TopToast(this@ForgetWalletPwdActivity).showSuccess("Set Wallet Succesful")
                        finish()
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(this@ForgetWalletPwdActivity).showError(data.message.or("Unexpected error"))
                }
                else -> {}
            }
        }
    }

    fun initView() {
        binding.etAccount.etEdit.setText(CustomManager.loginName)
        binding.titleBar.leftView.setOnClickListener {
            finish()
        }
        binding.btnConfirm.setOnClickListener {
            viewModel.verifyCode(binding.etOtpCode.text, 4)
        }
        binding.etOtpCode.sendCodeButton().setOnClickListener {
            if (canSendCode()) {
                // Taps are ignored while a previous countdown runs, so each countdown makes at
                // most one send request.
                if (binding.etOtpCode.isCountingDown()) return@setOnClickListener
                binding.etOtpCode.startCountDown()
                viewModel.sendCode(4)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        observeViewModel()
    }

    /**
     * Always returns true, so the countdown is the only gate on sending a code.
     */
    fun canSendCode(): Boolean {
        return true
    }
}
