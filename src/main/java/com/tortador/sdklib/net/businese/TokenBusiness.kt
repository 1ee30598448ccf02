/*
 * Requests a TokenModel from webToken with only the base parameter map, adding no keys of its own.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.response.TokenModel
import io.reactivex.rxjava3.core.Single

object TokenBusiness : BaseBusiness() {

    /** The initial token a logged-out session sends. */
    fun getToken(): Single<TokenModel> {
        val map = buildParamsWithNameAndProductId()
        return postSync("webToken", map, TokenModel::class.java)
    }
}
