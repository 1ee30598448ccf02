/*
 * Handles e-wallet accounts. Listing goes through BankCardBussiness.getMyBankOrGcashList with a
 * numeric code, while deletion and creation build and post their own maps.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.BankCardListRsp
import com.tortador.sdklib.net.response.CreateBankCard
import io.reactivex.rxjava3.core.Single

object GcashCardBussiness : BaseBusiness() {

    /**
     * The two list calls differ only in the code argument, 11 here and 12 for getPayMayaList.
     */
    fun getMyGcashList(): Single<BankCardListRsp> = BankCardBussiness.getMyBankOrGcashList(11)

    fun getPayMayaList(): Single<BankCardListRsp> = BankCardBussiness.getMyBankOrGcashList(12)

    fun delGcashCard(bankAccountId: String): Single<Int> {
        val map = buildParamsWithNameAndProductId()
        map["bankAccountId"] = bankAccountId
        // The answer is read as a boxed Int through javaObjectType.
        return postSync("account/deleteBankAccount", map, Int::class.javaObjectType)
    }

    /** Adds any account the card describes: its cardType tells a bank card from an e-wallet. */
    fun createGash(bankCard: CreateBankCard): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        // bankName and firstName are put only when non-null, so a missing value leaves the key out
        // of the map rather than sending null.
        bankCard.bankName?.let { map["bankName"] = it }
        map["cardNo"] = bankCard.cardNo
        map["withdrawPassWord"] = bankCard.withdrawPassWord
        map["cardType"] = bankCard.cardType
        map["isManual"] = bankCard.isManual
        bankCard.firstName?.let { map["firstName"] = it }
        return postSync("account/createBankAccount", map, Boolean::class.javaObjectType)
    }
}
