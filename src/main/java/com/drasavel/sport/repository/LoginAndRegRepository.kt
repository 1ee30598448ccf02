/*
 * Wraps the SDK's SMS code check and phone login, and each method forwards to a single SDK object.
 */
package com.drasavel.sport.repository

import com.tortador.sdklib.net.bgresponse.LoginByPhoneRsp
import com.tortador.sdklib.net.businese.CustomBussiness
import com.tortador.sdklib.net.businese.SmsCodeBussiness

import io.reactivex.rxjava3.core.Single

class LoginAndRegRepository {
    fun verifyCode(loginName: String, optcha: String, type: Int): Single<Boolean> {
        // The SDK takes the code before loginName. Here the caller supplies the login name, rather
        // than it being read from CustomManager.
        return SmsCodeBussiness.verifyCode(optcha,loginName, type)
    }

    fun loginByPhone(loginName: String, loginPwd: String): Single<LoginByPhoneRsp> {
        return CustomBussiness.loginByPhone(loginName, loginPwd)
    }
}
