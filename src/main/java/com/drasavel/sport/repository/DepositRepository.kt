/*
 * Gathers deposit records, payment channels, deposit creation and follow-up, and withdrawal calls
 * behind one class with no fields. Every method forwards its arguments to DepositBussiness,
 * BankCardBussiness or WithdrawBussiness and returns the SDK's result type as is. Methods that
 * need a depositRequestId, requestId or oderId get it from the caller, because nothing here keeps
 * ids between calls.
 */
package com.drasavel.sport.repository

import com.tortador.sdklib.net.bgresponse.BankCardListRsp
import com.tortador.sdklib.net.bgresponse.DepositBankCreateModel
import com.tortador.sdklib.net.bgresponse.DepositBankListRsp
import com.tortador.sdklib.net.bgresponse.DepositCheckRsp
import com.tortador.sdklib.net.bgresponse.DepositCreateOnlineOrderRsp
import com.tortador.sdklib.net.bgresponse.DepositCreateRsp
import com.tortador.sdklib.net.bgresponse.DepositNewWayRsp
import com.tortador.sdklib.net.bgresponse.DepositPayWayRsp
import com.tortador.sdklib.net.bgresponse.DepositQrcodeOrderRsp
import com.tortador.sdklib.net.businese.BankCardBussiness
import com.tortador.sdklib.net.businese.DepositBussiness
import com.tortador.sdklib.net.businese.WithdrawBussiness
import com.tortador.sdklib.net.response.CreateGcashQrcodeModel
import com.tortador.sdklib.net.response.DepositRecordRsp
import com.tortador.sdklib.net.response.DepositTypeSwitch
import com.tortador.sdklib.net.response.FilterRsp
import com.tortador.sdklib.net.response.RecordDetailRsp
import com.tortador.sdklib.net.response.RecordGameRsp
import com.tortador.sdklib.net.response.WithDrawalSwitchRsp

import io.reactivex.rxjava3.core.Single

import java.util.ArrayList

/**
 * Thin pass-through to the SDK's DepositBussiness, BankCardBussiness and WithdrawBussiness. Each
 * method returns the SDK's Single unchanged, so threading, retries and error handling are left to
 * the subscriber.
 */
class DepositRepository {
    /**
     * The dates and status go through as plain strings, so the caller has to do any formatting the
     * server expects.
     */
    fun getDepositRecord(
        startDate: String,
        endDate: String,
        pageNo: Int,
        status: String
    ): Single<DepositRecordRsp> {
        return DepositBussiness.depositRecord(startDate, endDate, pageNo, status)
    }

    /**
     * The java.util.ArrayList of platform codes is handed to the SDK as is, with no copying or
     * filtering here.
     */
    fun getDepositGameRecord(
        startDate: String, endDate: String, pageNo: Int, platformCodes: ArrayList<String>
    ): Single<RecordGameRsp> {
        return DepositBussiness.depositGameRecord(startDate, endDate, pageNo, platformCodes)
    }

    fun getDepositFilters(): Single<Array<FilterRsp>> {
        return  DepositBussiness.depositFilter()
    }

    /**
     * billType is forwarded as a bare Int, and this class attaches no meaning to it.
     */
    fun getRecordDetail(
        orderId: String,
        billType: Int
    ): Single<RecordDetailRsp> {
        return DepositBussiness.recordDetail(orderId, billType)
    }

    fun getDepositSwitch(): Single<DepositTypeSwitch> {
        return DepositBussiness.queryDepositSwitch()
    }

    /**
     * Unlike the other methods here, the return type is nullable, so callers must null-check it
     * before subscribing.
     */
    fun getDepositBankList(): Single<Array<DepositBankListRsp>>? {
        return DepositBussiness.queryDepositBankList()
    }


    /**
     * Reads saved accounts through BankCardBussiness rather than DepositBussiness, passing
     * accountType straight through.
     */
    fun getBankOrGcashList(
        accountType: Int
    ): Single<BankCardListRsp> {
        return BankCardBussiness.getMyBankOrGcashList(accountType)
    }


    fun getPayWay(): Single<DepositPayWayRsp> {
        return DepositBussiness.queryPayWays()
    }

    fun getPayNewWay(): Single<DepositNewWayRsp> {
        return DepositBussiness.queryPayNewWay()
    }
    /**
     * The three strings are forwarded in the order received, and the Boolean is whatever the SDK
     * reports for the upload.
     */
    fun uploadReferenceNo(
        depositRequestId: String,
        referenceNo: String,
        receptId: String
    ): Single<Boolean> {
        return DepositBussiness.uploadReferNo(depositRequestId, referenceNo, receptId)
    }

    fun uploadDepositReceipt(
        depositReceiptPic: String,
        depositRequestId: String
    ): Single<Boolean> {
        // The SDK takes the request id first, then the receipt picture.
        return DepositBussiness.uploadDepositReceipt(depositRequestId, depositReceiptPic)
    }

    /**
     * The model is passed through untouched, so any checking of its fields is left to the caller
     * or the SDK.
     */
    fun createDeposit(
        depositBankCreateModel: DepositBankCreateModel
    ): Single<DepositCreateRsp> {
        return DepositBussiness.createDeposit(depositBankCreateModel)
    }


    fun cancelDeposit(
        requestId: String
    ): Single<Boolean> {
        return DepositBussiness.cancelDeposit(requestId)
    }

    fun checkDeposit(oderId:String):Single<DepositCheckRsp>{
        return DepositBussiness.checkDepositRequest(oderId)
    }

    /**
     * amount stays a String here, so nothing parses or rounds it before the SDK sees it.
     */
    fun createOnlineOrder(amount:String,payType:Int,payId:String):Single<DepositCreateOnlineOrderRsp>{
       return  DepositBussiness.createOnlineOrder(amount,payType,payId)
    }

    fun createQrcodeOrder(createGcashQrcodeModel: CreateGcashQrcodeModel):Single<DepositQrcodeOrderRsp>{
       return DepositBussiness.createQrcodeOrder(createGcashQrcodeModel)
    }

    /**
     * Withdrawal switches come back as an array, unlike the single DepositTypeSwitch returned by
     * getDepositSwitch.
     */
    fun getWithdrawSwitch(): Single<Array<WithDrawalSwitchRsp>> {
        return WithdrawBussiness.queryWithdrawSwitch()
    }

    /**
     * The withdrawal password is forwarded as received, and this class neither stores nor changes
     * it.
     */
    fun createWithdrawal(accountId: String, amount: String, withdrawPassword: String): Single<Boolean> {
        return WithdrawBussiness.createWithdrawal(accountId, amount, withdrawPassword)
    }

}
