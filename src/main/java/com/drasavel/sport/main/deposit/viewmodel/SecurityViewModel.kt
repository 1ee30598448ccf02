/*
 * Each method sends one account-security request and posts its loading, answer or error to its own
 * live data through postResult. When no login name is given, the logged-in name is read from
 * CustomManager. sendCodeByLogin and sendPhoneCode share one live data, so a screen watches a
 * single place for the messageId whichever way the code went out. verifyPhoneCode and bindPhone
 * share state: the first stores the code and the answer on success, and the second must come after
 * it to send them.
 */
package com.drasavel.sport.main.deposit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.repository.CustomerRepository
import com.drasavel.sport.repository.ResponseData
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.ForgetPwdOtpRsp
import com.tortador.sdklib.net.bgresponse.ModifyPwdRsp
import com.tortador.sdklib.net.bgresponse.SendCodeByLoginRsp
import com.tortador.sdklib.net.bgresponse.UpdatePhoneBindRsp
import com.tortador.sdklib.net.bgresponse.VerifySmsCodeRsp

/**
 * The code, phone and password steps of the security flows. A code sent to a phone comes back
 * with a messageId; verifying it gives a validateId, and bindPhone sends both with the code.
 */
class SecurityViewModel(private val repository: CustomerRepository) : BaseViewModel() {

    val sendCodeLiveData = MutableLiveData<ResponseData<Boolean>>()
    val sendCodeByLoginLiveData = MutableLiveData<ResponseData<SendCodeByLoginRsp>>()
    val forgetPwdOtpLiveData = MutableLiveData<ResponseData<ForgetPwdOtpRsp>>()
    val emailCodeLiveData = MutableLiveData<ResponseData<Boolean>>()
    val verifyCodeLiveData = MutableLiveData<ResponseData<Boolean>>()
    val verifyPhoneCodeLiveData = MutableLiveData<ResponseData<VerifySmsCodeRsp>>()
    val bindPhoneLiveData = MutableLiveData<ResponseData<UpdatePhoneBindRsp>>()
    val modifyPwdLiveData = MutableLiveData<ResponseData<ModifyPwdRsp>>()

    /**
     * Both are set only in verifyPhoneCode's success callback, before the answer is posted. An
     * observer reacting to that answer can therefore call bindPhone right away.
     */
    private var smsCode = ""
    private var verifiedSms: VerifySmsCodeRsp? = null

    /** Sends a code of this use to the logged-in user's phone. */
    fun sendCode(type: Int) = postResult(sendCodeLiveData, repository.sendOtpCode(type, CustomManager.loginName))

    fun sendCodeByLogin(type: Int) = postResult(sendCodeByLoginLiveData, repository.sendCodeByLogin(type))

    /** Sends a code to a phone that is not bound yet; the answer carries the messageId to verify with. */
    fun sendPhoneCode(type: Int, phone: String) = postResult(sendCodeByLoginLiveData,
        repository.loginByPhoneSendCode(phone, type).map { SendCodeByLoginRsp(it.messageId) })

    fun sendForgetPwdOtp(phone: String) = postResult(forgetPwdOtpLiveData, repository.sendCodeByForgetPwd(phone))

    fun sendEmailCode(email: String) = postResult(emailCodeLiveData, repository.sendEmailCode(email))

    /**
     * The default loginName is read from CustomManager at each call, not when the view model is
     * built.
     */
    fun verifyCode(code: String, type: Int, loginName: String = CustomManager.loginName) =
        postResult(verifyCodeLiveData, repository.loginByPhoneVerify(loginName, code, type))

    fun verifyPhoneCode(messageId: String, code: String, type: Int) =
        postResult(verifyPhoneCodeLiveData, repository.verifySmsCode(messageId, code, type)) {
            smsCode = code
            verifiedSms = it
        }

    /** Binds the phone whose code verifyPhoneCode has just verified. */
    fun bindPhone(phone: String) {
        // Without an earlier successful verifyPhoneCode, a default-built VerifySmsCodeRsp and the
        // initial code are sent as they are.
        val verified = verifiedSms ?: VerifySmsCodeRsp()
        postResult(bindPhoneLiveData, repository.updatePhoneBind(smsCode, verified.messageId, verified.validateId)) {
            // The stored mobile number changes only after the server accepts the binding, and
            // before observers see the success.
            CustomManager.updateMobileNo(phone)
        }
    }

    fun modifyPassword(oldPwd: String, newPwd: String, otp: String, type: Int) =
        postResult(modifyPwdLiveData, repository.modifyPwd(oldPwd, newPwd, otp, type, CustomManager.loginName))
}
