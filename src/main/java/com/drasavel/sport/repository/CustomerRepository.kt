/*
 * Puts the SDK's customer calls behind one class so that view models get each of them as an RxJava
 * Single. Each method forwards its arguments to one call: on UserAuthBusiness, CustomBussiness,
 * SecurityBussiness, SmsCodeBussiness or DepositBussiness, called on the type itself, or on the
 * single CaptchaBusiness instance held here. No method maps, combines or caches anything, so
 * whatever the SDK Single emits or fails with is exactly what the caller receives.
 */
package com.drasavel.sport.repository

import com.tortador.sdklib.net.bgresponse.BalanceInfoRsp
import com.tortador.sdklib.net.bgresponse.BzjStatusRsponse
import com.tortador.sdklib.net.bgresponse.CaptchaCheckItRsp
import com.tortador.sdklib.net.bgresponse.CaptchaGetItRsp
import com.tortador.sdklib.net.bgresponse.CheckLoginNameRsp
import com.tortador.sdklib.net.bgresponse.CompleteRegisterParam
import com.tortador.sdklib.net.bgresponse.ForgetPwdOtpRsp
import com.tortador.sdklib.net.bgresponse.GetLoginSwitchRsp
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.bgresponse.ModifyPwdRsp
import com.tortador.sdklib.net.bgresponse.SendCodeByLoginRsp
import com.tortador.sdklib.net.bgresponse.UpdateEmailBindRsp
import com.tortador.sdklib.net.bgresponse.UpdatePhoneBindRsp
import com.tortador.sdklib.net.bgresponse.UpdateUserInfoModel
import com.tortador.sdklib.net.bgresponse.ValidateCaptchaResp
import com.tortador.sdklib.net.bgresponse.VerifySmsCodeRsp
import com.tortador.sdklib.net.businese.CaptchaBusiness
import com.tortador.sdklib.net.businese.CustomBussiness
import com.tortador.sdklib.net.businese.DepositBussiness
import com.tortador.sdklib.net.businese.SecurityBussiness
import com.tortador.sdklib.net.businese.SmsCodeBussiness
import com.tortador.sdklib.net.businese.UserAuthBusiness
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import com.tortador.sdklib.net.response.ModifyUserInfoModel
import com.tortador.sdklib.net.response.SendCodeByPhoneRsp

import io.reactivex.rxjava3.core.Single

/**
 * The customer's account, login, registration, code and profile calls.
 */
class CustomerRepository {

    /**
     * The only SDK entry used through an instance; it is created with the repository and serves
     * the text captcha and the block-puzzle calls.
     */
    private val captchaBusiness = CaptchaBusiness()

    /**
     * Passes all eight Strings to registerV2 in the same order; since they share one type,
     * swapping two would still compile, so keep the order when editing.
     */
    fun register(
        pwd: String, mobileNo: String, loginName: String, smsCode: String, googleToken: String,
        faceBookToken: String, captchaId: String, ticket: String
    ): Single<LoginByPhoneRsp> {
        return UserAuthBusiness.registerV2(pwd, mobileNo, loginName, smsCode, googleToken, faceBookToken, captchaId, ticket)
    }

    /**
     * This overload takes the whole registration form and goes to CustomBussiness, not to
     * UserAuthBusiness as the other register does.
     */
    fun register(param: CompleteRegisterParam): Single<LoginByPhoneRsp> {
        return CustomBussiness.registerC68(param)
    }

    /**
     * Forwards to loginAndRegisterV2 with its eight Strings in the same order; the same care over
     * argument order applies as for register.
     */
    fun login(
        loginName: String, pwd: String, mobileNo: String, smsCode: String, captcha: String,
        channel: String, captchaId: String, ticket: String
    ): Single<LoginByPhoneRsp> {
        return UserAuthBusiness.loginAndRegisterV2(loginName, pwd, mobileNo, smsCode, captcha, channel, captchaId, ticket)
    }

    /**
     * Phone login through the V2 call with loginType, login name and password passed beside the
     * code; loginByPhone below goes to a different call that takes only a messageId and code.
     */
    fun loginByPhoneV2(
        mobileNo: String, smsCode: String, loginType: String, loginName: String, password: String,
        ticket: String
    ): Single<LoginByPhoneRsp> {
        return UserAuthBusiness.loginByPhoneV2(mobileNo, smsCode, loginType, loginName, password, ticket)
    }

    fun loginByPhone(messageId: String, smsCode: String): Single<LoginByPhoneRsp> {
        return CustomBussiness.loginByMobileNo(messageId, smsCode)
    }

    /**
     * Like the login calls, yields a LoginByPhoneRsp; type is the only non-String argument.
     */
    fun checkBind(type: Int, unionId: String, externalToken: String, captchaId: String, ticket: String): Single<LoginByPhoneRsp> {
        return UserAuthBusiness.checkBindV2(type, unionId, externalToken, captchaId, ticket)
    }

    /**
     * The three Bzj methods map onto queryMarginStatus, collectReward and activeReward, in that
     * order.
     */
    fun queryBzjStatus(): Single<BzjStatusRsponse> {
        return CustomBussiness.queryMarginStatus()
    }

    fun rewardBzj(): Single<Boolean> {
        return CustomBussiness.collectReward()
    }

    fun activeBzj(): Single<Boolean> {
        return CustomBussiness.activeReward()
    }

    /**
     * Sends with the login name and ticket given; sendCodeForRegister uses the same SDK call with
     * both passed empty.
     */
    fun registSendSms(mobileNo: String, loginName: String, ticket: String): Single<Boolean> {
        return CustomBussiness.registerSendSmsCode(mobileNo, loginName, ticket)
    }

    fun sendCodeForLogin(captchaId: String, mobileNo: String, ticket: String): Single<Boolean> {
        return UserAuthBusiness.loginAndRegisterSendSmsCode(captchaId, mobileNo, ticket)
    }

    fun sendCodeForLoginByPhone(mobileNo: String, ticket: String): Single<Boolean> {
        return UserAuthBusiness.loginSendSmsCode(mobileNo, ticket)
    }

    /**
     * Uses the same registerSendSmsCode call as registSendSms, with the login name and ticket
     * passed as empty strings.
     */
    fun sendCodeForRegister(mobileNo: String): Single<Boolean> {
        return CustomBussiness.registerSendSmsCode(mobileNo, "", "")
    }

    /**
     * The SDK takes the code before the login name, the reverse of this method's parameter order.
     */
    fun loginByPhoneVerify(loginName: String, captcha: String, type: Int): Single<Boolean> {
        return SmsCodeBussiness.verifyCode(captcha, loginName, type)
    }

    /**
     * Sends the login password, withdrawal password, phone and email together in one update call.
     */
    fun updateUserAuth(pwd: String, withdrawPwd: String, phone: String, email: String): Single<Boolean> {
        return UserAuthBusiness.updateUserInfo(pwd, withdrawPwd, phone, email)
    }

    fun oldPwdValid(pwd: String, type: Int): Single<Boolean> {
        return SecurityBussiness.oldPwdValite(pwd, type)
    }

    /**
     * Both profile updates take the same model: this one goes to CustomBussiness, and
     * improveUserProfileV2 goes to UserAuthBusiness.
     */
    fun improveUserProfile(model: UpdateUserInfoModel): Single<Boolean> {
        return CustomBussiness.improveUserProfile(model)
    }

    fun improveUserProfileV2(model: UpdateUserInfoModel): Single<Boolean> {
        return UserAuthBusiness.improveUserProfile(model)
    }

    fun checkPhoneOrEmail(mobileNo: String): Single<Boolean> {
        return UserAuthBusiness.checkPhoneOrEmail(mobileNo)
    }

    fun verifyRegisterCode(mobileNo: String, smsCode: String): Single<Boolean> {
        return UserAuthBusiness.validateRegisterSendSmsCode(mobileNo, smsCode)
    }

    /**
     * Passes only a type; no phone, email or login name is given here.
     */
    fun sendCodeByLogin(type: Int): Single<SendCodeByLoginRsp> {
        return SmsCodeBussiness.sendCodeByLoginName(type)
    }

    fun sendOtpCode(type: Int, loginName: String): Single<Boolean> {
        return SecurityBussiness.sendOtpCode(type, loginName)
    }

    fun loginByPhoneSendCode(mobileNo: String, type: Int): Single<SendCodeByPhoneRsp> {
        return SmsCodeBussiness.sendPhoneCode(mobileNo, type)
    }

    fun sendCodeByForgetPwd(mobileNo: String): Single<ForgetPwdOtpRsp> {
        return SecurityBussiness.sendCodeByForgetPwd(mobileNo)
    }

    fun sendEmailCode(email: String): Single<Boolean> {
        return SecurityBussiness.sendEmailCode(email)
    }

    /**
     * messageId and validateId are passed through as given, in the SDK's order after the email and
     * code.
     */
    fun updateEmailBind(email: String, smsCode: String, messageId: String, validateId: String): Single<UpdateEmailBindRsp> {
        return SecurityBussiness.updateEmailBind(email, smsCode, messageId, validateId)
    }

    /**
     * Takes no login name; it forwards to queryUserInfo.
     */
    fun getUserInfoByLoginName(): Single<GetUserInfoByLoginNameRsp> {
        return CustomBussiness.queryUserInfo()
    }

    /**
     * Calls the same modifyPwd as the method below, with an empty string in place of the old
     * password.
     */
    fun modifyForgetPwd(pwd: String, smsCode: String, type: Int, customerName: String): Single<ModifyPwdRsp> {
        return SecurityBussiness.modifyPwd("", pwd, smsCode, type, customerName)
    }

    fun modifyPwd(oldPwd: String, pwd: String, smsCode: String, type: Int, customerName: String): Single<ModifyPwdRsp> {
        return SecurityBussiness.modifyPwd(oldPwd, pwd, smsCode, type, customerName)
    }

    fun modifyUserInfo(model: ModifyUserInfoModel): Single<Boolean> {
        return CustomBussiness.modify(model)
    }

    fun checkLoginName(name: String): Single<CheckLoginNameRsp> {
        return CustomBussiness.checkLoginName(name)
    }

    fun validateCaptcha(captcha: String, captchaId: String): Single<ValidateCaptchaResp> {
        return captchaBusiness.validateCaptcha(captcha, captchaId)
    }

    fun checkLoginSwitch(): Single<GetLoginSwitchRsp> {
        return CustomBussiness.getLoginSwitch()
    }

    /**
     * Always passes 9 to queryBalance; callers cannot choose another value.
     */
    fun getBalanceInfo(): Single<BalanceInfoRsp> {
        return CustomBussiness.queryBalance(9)
    }

    /**
     * Goes through the held captchaBusiness, as getblokPuzzCaptcha does.
     */
    fun checkblokPuzzle(point: String, token: String, key: String): Single<CaptchaCheckItRsp> {
        return captchaBusiness.validateBlockPuzzle(point, token, key)
    }

    fun getblokPuzzCaptcha(): Single<CaptchaGetItRsp> {
        return captchaBusiness.generateHCaptcha()
    }

    /**
     * Goes to DepositBussiness.queryPaddingCount and emits an Int count.
     */
    fun queryPendingDeposit(): Single<Int> {
        return DepositBussiness.queryPaddingCount()
    }

    fun verifySmsCode(messageId: String, smsCode: String, type: Int): Single<VerifySmsCodeRsp> {
        return SmsCodeBussiness.verifySmsCode(messageId, smsCode, type)
    }

    /**
     * Takes no phone number, only the code, messageId and validateId; it goes to SmsCodeBussiness,
     * as verifySmsCode does.
     */
    fun updatePhoneBind(smsCode: String, messageId: String, validateId: String): Single<UpdatePhoneBindRsp> {
        return SmsCodeBussiness.updatePhoneBind(smsCode, messageId, validateId)
    }
}
