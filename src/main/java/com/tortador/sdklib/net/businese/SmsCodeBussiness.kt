/*
 * Sends and verifies phone codes and rebinds the phone, each call building a map from
 * buildParamsWithNameAndProductId and posting it through postSync. Two methods share the
 * phone/verifySmsCode path with different keys and answer classes. verifyCode sends loginName and
 * reads a Boolean, while verifySmsCode sends messageId and reads VerifySmsCodeRsp.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.SendCodeByLoginRsp
import com.tortador.sdklib.net.bgresponse.UpdatePhoneBindRsp
import com.tortador.sdklib.net.bgresponse.VerifySmsCodeRsp
import com.tortador.sdklib.net.response.SendCodeByPhoneRsp
import io.reactivex.rxjava3.core.Single

object SmsCodeBussiness : BaseBusiness() {

    fun sendVerificationCode(use: Int, mobileNo: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["use"] = use
        map["mobileNo"] = mobileNo
        return postSync("customer/sendVerificationCode", map, Boolean::class.javaObjectType)
    }

    fun verifyCode(smsCode: String, loginName: String, use: Int): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["smsCode"] = smsCode
        map["loginName"] = loginName
        map["use"] = use
        return postSync("phone/verifySmsCode", map, Boolean::class.javaObjectType)
    }

    /**
     * Sends only type. SecurityBussiness.sendOtpCode posts to the same path and adds loginName.
     */
    fun sendCodeByLoginName(type: Int): Single<SendCodeByLoginRsp> {
        val map = buildParamsWithNameAndProductId()
        map["type"] = type
        return postSync("phone/sendCodeByLoginName", map, SendCodeByLoginRsp::class.java)
    }

    fun sendPhoneCode(mobileNo: String, type: Int): Single<SendCodeByPhoneRsp> {
        val map = buildParamsWithNameAndProductId()
        map["mobileNo"] = mobileNo
        map["type"] = type
        return postSync("phone/sendCode", map, SendCodeByPhoneRsp::class.java)
    }

    fun verifySmsCode(messageId: String, smsCode: String, use: Int): Single<VerifySmsCodeRsp> {
        val map = buildParamsWithNameAndProductId()
        map["messageId"] = messageId
        map["smsCode"] = smsCode
        map["use"] = use
        return postSync("phone/verifySmsCode", map, VerifySmsCodeRsp::class.java)
    }

    /**
     * Unlike SecurityBussiness.updateEmailBind, no new address key is sent here: only the code and
     * the two ids.
     */
    fun updatePhoneBind(smsCode: String, messageId: String, validateId: String): Single<UpdatePhoneBindRsp> {
        val map = buildParamsWithNameAndProductId()
        map["smsCode"] = smsCode
        map["messageId"] = messageId
        map["validateId"] = validateId
        return postSync("phone/updateBind", map, UpdatePhoneBindRsp::class.java)
    }
}
