package com.tortador.sdklib.net.businese

import io.reactivex.rxjava3.core.Single

object SmsCodeBussiness : BaseBusiness() {

    fun sendVerificationCode2(use: Int, mobileNo: String): Single<Boolean> {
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
}
