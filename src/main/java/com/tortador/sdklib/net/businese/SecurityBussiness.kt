package com.tortador.sdklib.net.businese

import io.reactivex.rxjava3.core.Single

object SecurityBussiness : BaseBusiness() {

    fun oldPwdValite(password: String, use: Int): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["password"] = password
        map["use"] = use
        return postSync("customer/validatePwd", map, Boolean::class.javaObjectType)
    }

    fun sendOtpCode(type: Int, loginName: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["type"] = type
        map["loginName"] = loginName
        return postSync("phone/sendCodeByLoginName", map, Boolean::class.javaObjectType)
    }
}
