/*
 * Wraps the deposit, bill-history and payment-way calls of the backend as RxJava Singles. Every
 * method follows one pattern. It takes a fresh parameter map from buildParamsWithNameAndProductId
 * and adds its own keys. It then hands the map, a path and an answer class to postSync, whose
 * Single yields the answer read as that class. No method keeps state between calls, so any method
 * can be called on its own and in any order. Methods that add no keys send the base map alone.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.DepositBankCreateModel
import com.tortador.sdklib.net.bgresponse.DepositBankListRsp
import com.tortador.sdklib.net.bgresponse.DepositCheckRsp
import com.tortador.sdklib.net.bgresponse.DepositCreateOnlineOrderRsp
import com.tortador.sdklib.net.bgresponse.DepositCreateRsp
import com.tortador.sdklib.net.bgresponse.DepositNewWayRsp
import com.tortador.sdklib.net.bgresponse.DepositPayWayRsp
import com.tortador.sdklib.net.bgresponse.DepositQrcodeOrderRsp
import com.tortador.sdklib.net.response.CreateGcashQrcodeModel
import com.tortador.sdklib.net.response.DepositRecordRsp
import com.tortador.sdklib.net.response.DepositTypeSwitch
import com.tortador.sdklib.net.response.FilterRsp
import com.tortador.sdklib.net.response.RecordDetailRsp
import com.tortador.sdklib.net.response.RecordGameRsp
import io.reactivex.rxjava3.core.Single

object DepositBussiness : BaseBusiness() {

    /**
     * Dates and status go in exactly as the caller formats them, with no parsing here. pageNo
     * picks the page, and DepositRecordRsp carries its own pageNo back.
     */
    fun depositRecord(startDate: String, endDate: String, pageNo: Int, status: String): Single<DepositRecordRsp> {
        val map = buildParamsWithNameAndProductId()
        map["startDate"] = startDate
        map["endDate"] = endDate
        map["pageNo"] = pageNo
        map["status"] = status
        return postSync("transactionRecord/queryCustBill", map, DepositRecordRsp::class.java)
    }

    fun depositGameRecord(startDate: String, endDate: String, pageNo: Int, platformCodes: ArrayList<String>): Single<RecordGameRsp> {
        val map = buildParamsWithNameAndProductId()
        map["startDate"] = startDate
        map["endDate"] = endDate
        map["pageNo"] = pageNo
        // The list object itself goes into the map, unlike the scalar keys around it, so an empty
        // list is sent as an empty list rather than left out.
        map["platformCodes"] = platformCodes
        return postSync("transactionRecord/queryBetList", map, RecordGameRsp::class.java)
    }

    fun depositFilter(): Single<Array<FilterRsp>> {
        val map = buildParamsWithNameAndProductId()
        // The answer is a top-level array, so the class passed is Array<FilterRsp>. An empty array
        // means no platforms came back.
        return postSync("game/queryPlatforms", map, Array<FilterRsp>::class.java)
    }

    fun recordDetail(orderId: String, billType: Int): Single<RecordDetailRsp> {
        val map = buildParamsWithNameAndProductId()
        map["orderId"] = orderId
        map["billType"] = billType
        return postSync("transactionRecord/billDetail", map, RecordDetailRsp::class.java)
    }

    fun queryDepositSwitch(): Single<DepositTypeSwitch> {
        val map = buildParamsWithNameAndProductId()
        return postSync("deposit/depositSwitch", map, DepositTypeSwitch::class.java)
    }

    fun queryDepositBankList(): Single<Array<DepositBankListRsp>> {
        val map = buildParamsWithNameAndProductId()
        return postSync("deposit/queryDepositBankInfos", map, Array<DepositBankListRsp>::class.java)
    }

    fun queryPayWays(): Single<DepositPayWayRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("deposit/queryPayWays", map, DepositPayWayRsp::class.java)
    }

    /**
     * Same empty-parameter shape as queryPayWays, but it posts to queryPayWaysV6 and reads
     * DepositNewWayRsp, so the two answers are not interchangeable.
     */
    fun queryPayNewWay(): Single<DepositNewWayRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("deposit/queryPayWaysV6", map, DepositNewWayRsp::class.java)
    }

    fun uploadReferNo(depositRequestId: String, referenceNo: String, receptId: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["depositRequestId"] = depositRequestId
        map["referenceNo"] = referenceNo
        map["receptId"] = receptId
        // Boolean::class.javaObjectType gives java.lang.Boolean rather than the primitive boolean
        // class, which a Single's type argument needs. The Int answers below use javaObjectType
        // for the same reason.
        return postSync("deposit/uploadDepositReferenceNo", map, Boolean::class.javaObjectType)
    }

    fun uploadDepositReceipt(depositRequestId: String, depositReceiptPic: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["depositRequestId"] = depositRequestId
        map["depositReceiptPic"] = depositReceiptPic
        return postSync("deposit/uploadDepositReceipt", map, Boolean::class.javaObjectType)
    }

    /**
     * Copies eight model fields one by one under the server's key names, such as bankexpid. Any
     * other field of the model is not sent unless a line is added here.
     */
    fun createDeposit(model: DepositBankCreateModel): Single<DepositCreateRsp> {
        val map = buildParamsWithNameAndProductId()
        map["photo"] = model.photo
        map["amount"] = model.amount
        map["bankexpid"] = model.bankexpid
        map["bankname"] = model.bankname
        map["bankaccountname"] = model.bankaccountname
        map["bankaccountnumber"] = model.bankaccountnumber
        map["remark"] = model.remark
        map["bankaddress"] = model.bankaddress
        return postSync("deposit/createDeposit", map, DepositCreateRsp::class.java)
    }

    fun cancelDeposit(requestId: String): Single<Boolean> {
        val map = buildParamsWithNameAndProductId()
        map["requestId"] = requestId
        return postSync("deposit/cancelDeposit", map, Boolean::class.javaObjectType)
    }

    fun checkDepositRequest(orderId: String): Single<DepositCheckRsp> {
        val map = buildParamsWithNameAndProductId()
        map["orderId"] = orderId
        return postSync("deposit/checkDepositRequest", map, DepositCheckRsp::class.java)
    }

    fun createOnlineOrder(amount: String, payType: Int, payId: String): Single<DepositCreateOnlineOrderRsp> {
        val map = buildParamsWithNameAndProductId()
        map["amount"] = amount
        map["payType"] = payType
        map["payId"] = payId
        return postSync("deposit/createOnlineOrder", map, DepositCreateOnlineOrderRsp::class.java)
    }

    /**
     * Posts to the same deposit/createOnlineOrder path as createOnlineOrder, but without payId,
     * and reads the answer as DepositQrcodeOrderRsp instead.
     */
    fun createQrcodeOrder(model: CreateGcashQrcodeModel): Single<DepositQrcodeOrderRsp> {
        val map = buildParamsWithNameAndProductId()
        map["amount"] = model.amount
        map["payType"] = model.payType
        return postSync("deposit/createOnlineOrder", map, DepositQrcodeOrderRsp::class.java)
    }

    fun queryPaddingCount(): Single<Int> {
        val map = buildParamsWithNameAndProductId()
        return postSync("credit/queryPaddingCount", map, Int::class.javaObjectType)
    }
}
