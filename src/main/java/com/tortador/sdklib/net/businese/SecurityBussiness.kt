/*
 * Wraps password checks, one-time code sending, email binding and password change, each as a
 * Single. Every method takes a base map from buildParamsWithNameAndProductId, adds its keys and
 * passes it with a path and an answer class to postSync. Only sendOtpCode reshapes the answer,
 * turning it into a plain true.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.ForgetPwdOtpRsp
import com.tortador.sdklib.net.bgresponse.ModifyPwdRsp
import com.tortador.sdklib.net.bgresponse.SendCodeByLoginRsp
import com.tortador.sdklib.net.bgresponse.UpdateEmailBindRsp
import io.reactivex.rxjava3.core.Single

object SecurityBussiness : BaseBusiness() {

    /**
     * password and the Int use go in as given; nothing is validated or transformed before sending.
     */
    fun oldPwdValite(password: String, use: Int): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["password"] = password
        map["use"] = use
        return postSync("customer/validatePwd", map, Boolean::class.javaObjectType)
    }

    /** The same path as SmsCodeBussiness.sendCodeByLoginName; a sent code answers true. */
    fun sendOtpCode(type: Int, loginName: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["type"] = type
        map["loginName"] = loginName
        // The answer is read as SendCodeByLoginRsp and then dropped by map { true }. Any
        // successful read therefore yields true, and a failure reaches the subscriber as an error,
        // never as false.
        return postSync("phone/sendCodeByLoginName", map, SendCodeByLoginRsp::class.java).map { true }
    }

    fun sendCodeByForgetPwd(mobileNo: String): Single<ForgetPwdOtpRsp> {
        val map = buildParamsWithNameAndProductId()
        map["mobileNo"] = mobileNo
        return postSync("customer/sendCodeByForgetPwd", map, ForgetPwdOtpRsp::class.java)
    }

    fun sendEmailCode(email: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["email"] = email
        return postSync("email/sendCode", map, Boolean::class.javaObjectType)
    }

    fun updateEmailBind(email: String, smsCode: String, messageId: String, validateId: String): Single<UpdateEmailBindRsp> {
        val map = buildParamsWithNameAndProductId()
        map["email"] = email
        map["smsCode"] = smsCode
        map["messageId"] = messageId
        map["validateId"] = validateId
        return postSync("email/updateBind", map, UpdateEmailBindRsp::class.java)
    }

    /**
     * Old and new passwords, the SMS code, use and the customer name all travel in one request.
     * Nothing here checks them first, so whatever strings the caller passes are sent as they are.
     */
    fun modifyPwd(oldPwd: String, pwd: String, smsCode: String, use: Int, customerName: String): Single<ModifyPwdRsp> {
        val map = buildParamsWithNameAndProductId()
        map["oldPwd"] = oldPwd
        map["pwd"] = pwd
        map["smsCode"] = smsCode
        map["use"] = use
        map["customerName"] = customerName
        return postSync("customer/modifyPwd", map, ModifyPwdRsp::class.java)
    }
}
