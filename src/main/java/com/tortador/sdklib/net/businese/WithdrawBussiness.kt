/*
 * Reads the withdrawal switches as a top-level array and creates a withdrawal request whose answer
 * is read as a boxed Boolean.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.response.WithDrawalSwitchRsp
import io.reactivex.rxjava3.core.Single

object WithdrawBussiness : BaseBusiness() {

    fun queryWithdrawSwitch(): Single<Array<WithDrawalSwitchRsp>> {
        val map = buildParamsWithNameAndProductId()
        return postSync("withdraw/withdrawSwitch", map, Array<WithDrawalSwitchRsp>::class.java)
    }

    fun createWithdrawal(accountId: String, amount: String, withdrawPassword: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["accountId"] = accountId
        map["amount"] = amount
        // The parameter withdrawPassword is sent under the key withdrawPassWord, the same spelling
        // createGash uses.
        map["withdrawPassWord"] = withdrawPassword
        return postSync("withdraw/createWithdrawalRequest", map, Boolean::class.javaObjectType)
    }
}
