package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.ConstantRsp
import com.tortador.sdklib.net.bgresponse.EmptyRsp
import io.reactivex.rxjava3.core.Single

object UserAuthBusiness : BaseBusiness() {

    fun queryConstant(): Single<ConstantRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("userAuth/constantList", map, ConstantRsp::class.java)
    }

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
}
