/*
 * Covers e-wallet accounts and the checks around them: listing, creating and deleting accounts,
 * sending and verifying SMS codes, and checking identity and old passwords. Each method forwards
 * to one SDK business object and returns its Single. The only outside state read is the login name
 * held by CustomManager.
 */
package com.drasavel.sport.repository

import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.BankCardListRsp
import com.tortador.sdklib.net.businese.BankCardBussiness
import com.tortador.sdklib.net.businese.GcashCardBussiness
import com.tortador.sdklib.net.businese.SecurityBussiness
import com.tortador.sdklib.net.businese.SmsCodeBussiness
import com.tortador.sdklib.net.businese.UserAuthBusiness
import com.tortador.sdklib.net.response.BankListRsp
import com.tortador.sdklib.net.response.CreateBankCard

import io.reactivex.rxjava3.core.Single

class GcashRepository {
    fun getGcashList(): Single<BankCardListRsp> {
        return GcashCardBussiness.getMyGcashList()
    }
    fun sendVerificationCode(mobileNo: String, use: Int): Single<Boolean> {
        // The SDK takes use before mobileNo, which is the reverse of this method's parameter
        // order.
        return SmsCodeBussiness.sendVerificationCode(use,mobileNo)
    }

    fun getPayMayaList(): Single<BankCardListRsp> {
        return GcashCardBussiness.getPayMayaList()
    }

    fun deleteGcashCard(bankAccountId: String): Single<Int> {
        return GcashCardBussiness.delGcashCard(bankAccountId)
    }

    fun getBankList(): Single<BankListRsp> {
        return BankCardBussiness.queryBankList()
    }

    fun createGcash(bankcard: CreateBankCard): Single<Boolean> {
        return GcashCardBussiness.createGash(bankcard)
    }

    fun createPayMaya(bankcard: CreateBankCard): Single<Boolean> {
        // Sends the card through the same createGash call as createGcash.
        return GcashCardBussiness.createGash(bankcard)
    }
    fun verifyCode(smsCode: String, use: Int): Single<Boolean> {
        // The login name comes from CustomManager at the moment of the call, not from the caller,
        // so the code is checked against whatever account is stored there.
        return SmsCodeBussiness.verifyCode(smsCode,CustomManager.loginName,use)
    }
    fun verifyUserAuth(
        captcha: String,
        customerId: String,
        customerName: String
    ): Single<Boolean> {
        return UserAuthBusiness.verifyIdentity(captcha, customerId, customerName)
    }
    fun verifyOldPassword(password: String, use: Int): Single<Boolean> {
        return SecurityBussiness.oldPwdValite(password, use)
    }

}
