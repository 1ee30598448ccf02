/*
 * Account calls to the gateway. One call lists the caller's saved payout accounts of one type, and
 * the other lists the banks. Both send the common loginName and productId, and the account call
 * also sends the account type.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.BankCardListRsp
import com.tortador.sdklib.net.response.BankListRsp
import io.reactivex.rxjava3.core.Single

object BankCardBussiness : BaseBusiness() {

    /** accountType 0 = bank cards, 11 = GCash, 12 = PayMaya. */
    fun getMyBankOrGcashList(accountType: Int): Single<BankCardListRsp> {
        val map = buildParamsWithNameAndProductId()
        map["accountType"] = accountType
        return postSync("account/query", map, BankCardListRsp::class.java)
    }

    fun queryBankList(): Single<BankListRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("withdraw/bank", map, BankListRsp::class.java)
    }
}
