/*
 * Covers login, registration, logout, identity checks and profile updates, each as a Single built
 * from a fresh map from buildParamsWithNameAndProductId. The login and register variants all read
 * LoginByPhoneRsp, so their results can be handled alike. improveUserProfile is the only method
 * that fills its map through putFields rather than key by key. Every String parameter is non-null
 * and always sent, so no key is ever left out.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.ConstantRsp
import com.tortador.sdklib.net.bgresponse.EmptyRsp
import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.bgresponse.UpdateUserInfoModel
import io.reactivex.rxjava3.core.Single

object UserAuthBusiness : BaseBusiness() {

    fun queryConstant(): Single<ConstantRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("userAuth/constantList", map, ConstantRsp::class.java)
    }

    /**
     * Only the base map is sent, and the answer is read as EmptyRsp. Nothing in this method
     * touches any local session state.
     */
    fun logout(): Single<EmptyRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("customer/logoutV2", map, EmptyRsp::class.java)
    }

    fun verifyIdentity(captcha: String, customerId: String, customerName: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["captcha"] = captcha
        map["customerId"] = customerId
        map["customerName"] = customerName
        return postSync("customer/validateCustomer", map, Boolean::class.javaObjectType)
    }

    /**
     * All eight arguments are sent as given, including both social tokens. A token the caller has
     * no use for still goes in as whatever string it passes.
     */
    fun registerV2(
        pwd: String, mobileNo: String, loginName: String, smsCode: String, googleToken: String,
        faceBookToken: String, captchaId: String, ticket: String
    ): Single<LoginByPhoneRsp> {
        val map = buildParamsWithNameAndProductId()
        map["pwd"] = pwd
        map["mobileNo"] = mobileNo
        map["loginName"] = loginName
        map["smsCode"] = smsCode
        map["googleToken"] = googleToken
        map["faceBookToken"] = faceBookToken
        map["captchaId"] = captchaId
        map["ticket"] = ticket
        return postSync("userAuth/registerV2", map, LoginByPhoneRsp::class.java)
    }

    /**
     * Differs from registerV2 by sending captcha and channel in place of the two social tokens,
     * and it reads the same answer class.
     */
    fun loginAndRegisterV2(
        loginName: String, pwd: String, mobileNo: String, smsCode: String, captcha: String,
        channel: String, captchaId: String, ticket: String
    ): Single<LoginByPhoneRsp> {
        val map = buildParamsWithNameAndProductId()
        map["loginName"] = loginName
        map["pwd"] = pwd
        map["mobileNo"] = mobileNo
        map["smsCode"] = smsCode
        map["captcha"] = captcha
        map["channel"] = channel
        map["captchaId"] = captchaId
        map["ticket"] = ticket
        return postSync("userAuth/loginAndRegisterV2", map, LoginByPhoneRsp::class.java)
    }

    /**
     * loginType is a string sent as given. The SMS-code and password fields both go in every call,
     * whichever one the login relies on.
     */
    fun loginByPhoneV2(
        mobileNo: String, smsCode: String, loginType: String, loginName: String, password: String, ticket: String
    ): Single<LoginByPhoneRsp> {
        val map = buildParamsWithNameAndProductId()
        map["mobileNo"] = mobileNo
        map["smsCode"] = smsCode
        map["loginType"] = loginType
        map["loginName"] = loginName
        map["password"] = password
        map["ticket"] = ticket
        return postSync("userAuth/loginByPhoneV2", map, LoginByPhoneRsp::class.java)
    }

    /**
     * Posts under auth/ rather than userAuth/, with type as an Int and unionId and externalToken
     * alongside captchaId and ticket.
     */
    fun checkBindV2(type: Int, unionId: String, externalToken: String, captchaId: String, ticket: String): Single<LoginByPhoneRsp> {
        val map = buildParamsWithNameAndProductId()
        map["type"] = type
        map["unionId"] = unionId
        map["externalToken"] = externalToken
        map["captchaId"] = captchaId
        map["ticket"] = ticket
        return postSync("auth/checkBindV2", map, LoginByPhoneRsp::class.java)
    }

    fun loginAndRegisterSendSmsCode(captchaId: String, mobileNo: String, ticket: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["captchaId"] = captchaId
        map["mobileNo"] = mobileNo
        map["ticket"] = ticket
        return postSync("userAuth/loginAndRegisterSendSmsCode", map, Boolean::class.javaObjectType)
    }

    /**
     * Same shape as loginAndRegisterSendSmsCode but without captchaId.
     */
    fun loginSendSmsCode(mobileNo: String, ticket: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["mobileNo"] = mobileNo
        map["ticket"] = ticket
        return postSync("userAuth/loginSendSmsCode", map, Boolean::class.javaObjectType)
    }

    /**
     * All four values go in on every call, and none can be left out. A caller changing only some
     * of them must still pass strings for the rest.
     */
    fun updateUserInfo(pwd: String, withdrawPwd: String, phone: String, email: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["pwd"] = pwd
        map["withdrawPwd"] = withdrawPwd
        map["phone"] = phone
        map["email"] = email
        return postSync("userAuth/updateUserInfo", map, Boolean::class.javaObjectType)
    }

    fun improveUserProfile(model: UpdateUserInfoModel): Single<Boolean> {
        // putFields(model) is chained onto the base map, and its result is what gets sent. Which
        // keys appear is decided by putFields, not by names written here.
        val map = buildParamsWithNameAndProductId().putFields(model)
        return postSync("userAuth/improveUserProfile", map, Boolean::class.javaObjectType)
    }

    fun checkPhoneOrEmail(mobileNo: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["mobileNo"] = mobileNo
        // The path is spelled chekPhoneOrEmail as the server expects, and the single value goes
        // under mobileNo.
        return postSync("userAuth/chekPhoneOrEmail", map, Boolean::class.javaObjectType)
    }

    fun validateRegisterSendSmsCode(mobileNo: String, smsCode: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["mobileNo"] = mobileNo
        map["smsCode"] = smsCode
        return postSync("userAuth/validateRegisterSendSmsCode", map, Boolean::class.javaObjectType)
    }
}
