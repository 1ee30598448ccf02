package com.drasavel.sport.main.deposit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tortador.sdklib.net.bgresponse.BankCardListRsp
import com.tortador.sdklib.net.bgresponse.DepositBankCreateModel
import com.tortador.sdklib.net.bgresponse.DepositBankListRsp
import com.tortador.sdklib.net.bgresponse.DepositCheckRsp
import com.tortador.sdklib.net.bgresponse.DepositCreateOnlineOrderRsp
import com.tortador.sdklib.net.bgresponse.DepositCreateRsp
import com.tortador.sdklib.net.response.DepositRecordRsp
import com.tortador.sdklib.net.response.DepositTypeSwitch
import com.tortador.sdklib.net.response.RecordDetailRsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.repository.DepositRepository
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.utils.OkHttpUploadImgHelper
import io.reactivex.rxjava3.core.Single
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy
import java.util.ArrayList

class DepositViewModel(private val repository: DepositRepository) : BaseViewModel() {

    val createOnlineOrderData = MutableLiveData<ResponseData<DepositCreateOnlineOrderRsp>>()

    val depositTypeSwitchResult = MutableLiveData<ResponseData<DepositTypeSwitch>>()

    val depositCheckLiveData = MutableLiveData<ResponseData<DepositCheckRsp>>()

    val depositRecordLiveData = MutableLiveData<ResponseData<DepositRecordRsp>>()

    val recordDetailResult = MutableLiveData<ResponseData<RecordDetailRsp>>()

    val cancelResult = MutableLiveData<ResponseData<Boolean>>()

    /**
     * The image key of the uploaded receipt.
     */
    val receiptResult = MutableLiveData<ResponseData<String>>()

    val referenceNoResult = MutableLiveData<ResponseData<Boolean>>()

    private val bankCardListData = MutableLiveData<ResponseData<BankCardListRsp>>()

    private var createData = MutableLiveData<ResponseData<DepositCreateRsp>>()

    private val gameRecordData = MutableLiveData<ResponseData<out Any>>()

    private val gamePlatformData = MutableLiveData<ResponseData<out Any>>()

    /**
     * The company bank accounts, fetched the first time a screen asks for them.
     */
    private val depositBankListData by lazy {
        MutableLiveData<ResponseData<Array<DepositBankListRsp>>>().also { loadDepositBankList(it) }
    }

    /**
     * The page the next queryDepositRecords asks for.
     */
    var currentPage = 1

    private var gameRecordPage = 1

    fun createOnlineOrder(amount: String, payType: Int, payId: String) {
        createOnlineOrderData.postValue(ResponseData.loading())
        repository.createOnlineOrder2(amount, payType, payId)
            .applyOn()
            .subscribe({ createOnlineOrderData.postValue(ResponseData.success(it)) },
                { createOnlineOrderData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun getDepositBankListData(): LiveData<ResponseData<Array<DepositBankListRsp>>> = depositBankListData

    private fun loadDepositBankList(liveData: MutableLiveData<ResponseData<Array<DepositBankListRsp>>>) {
        liveData.postValue(ResponseData.loading())
        repository.getDepositBankList()
            ?.applyOn()
            ?.subscribe({ liveData.postValue(ResponseData.success(it)) }, { liveData.postValue(handleError(it)) })
            ?.disposedBy(compositeDisposable)
    }

    /**
     * The player's own accounts of one type: 0 bank cards, 11 GCash.
     */
    fun loadBankCardList(type: Int) {
        bankCardListData.postValue(ResponseData.loading())
        repository.getBankOrGcashList(type)
            .applyOn()
            .subscribe({ bankCardListData.postValue(ResponseData.success(it)) },
                { bankCardListData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun getBankCardListData(): LiveData<ResponseData<BankCardListRsp>> = bankCardListData

    fun createDeposit(model: DepositBankCreateModel) {
        val liveData = createData
        liveData.postValue(ResponseData.loading())
        repository.createDeposit2(model)
            .applyOn()
            .subscribe({ liveData.postValue(ResponseData.success(it)) }, { liveData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun createResult(): LiveData<ResponseData<DepositCreateRsp>> = createData

    /**
     * Forgets the last created deposit, so a new form does not replay it.
     */
    fun resetState() {
        createData = MutableLiveData()
    }

    fun fetchDepositTypeSwitch() {
        depositTypeSwitchResult.postValue(ResponseData.loading())
        repository.getDepositSwitch()
            .applyOn()
            .subscribe({ depositTypeSwitchResult.postValue(ResponseData.success(it)) },
                { depositTypeSwitchResult.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun checkDeposit(orderId: String) {
        depositCheckLiveData.postValue(ResponseData.loading())
        repository.checkDeposit(orderId)
            .applyOn()
            .subscribe({ depositCheckLiveData.postValue(ResponseData.success(it)) },
                { depositCheckLiveData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun resetPage() {
        currentPage = 1
    }

    /**
     * Asks for currentPage and moves on to the next page once it arrives.
     */
    fun queryDepositRecords(status: String, startDate: String, endDate: String) {
        depositRecordLiveData.postValue(ResponseData.loading())
        repository.getDepositRecord(startDate, endDate, currentPage, status)
            .applyOn()
            .subscribe({
                currentPage++
                depositRecordLiveData.postValue(ResponseData.success(it))
            }, { depositRecordLiveData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun resetGameRecordPage() {
        gameRecordPage = 1
    }

    /**
     * pageSize is the server's fixed page size; only the page number is sent.
     */
    fun fetchGameRecords(pageSize: Int, startDate: String, endDate: String, platformIds: ArrayList<String>) {
        gameRecordData.postValue(ResponseData.loading())
        repository.getDepositGameRecord(startDate, endDate, gameRecordPage, platformIds)
            .applyOn()
            .subscribe({
                gameRecordPage++
                gameRecordData.postValue(ResponseData.success(it))
            }, { gameRecordData.postValue(handleError<Any>(it)) })
            .disposedBy(compositeDisposable)
    }

    fun gameRecordLiveData(): LiveData<ResponseData<out Any>> = gameRecordData

    fun fetchGamePlatforms() {
        gamePlatformData.postValue(ResponseData.loading())
        repository.getDepositFilters()
            .applyOn()
            .subscribe({ gamePlatformData.postValue(ResponseData.success(it)) },
                { gamePlatformData.postValue(handleError<Any>(it)) })
            .disposedBy(compositeDisposable)
    }

    fun gamePlatformLiveData(): LiveData<ResponseData<out Any>> = gamePlatformData

    fun fetchRecordDetail(id: String, billType: Int) {
        recordDetailResult.postValue(ResponseData.loading())
        repository.getRecordDetail(id, billType)
            .applyOn()
            .subscribe({ recordDetailResult.postValue(ResponseData.success(it)) },
                { recordDetailResult.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun cancelDeposit(id: String) {
        cancelResult.postValue(ResponseData.loading())
        repository.cancelDeposit2(id)
            .applyOn()
            .subscribe({ cancelResult.postValue(ResponseData.success(it)) }, { cancelResult.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    /**
     * Uploads the receipt picture at path, then attaches its image key to the deposit request.
     */
    fun uploadReceipt(path: String, depositRequestId: String) {
        receiptResult.postValue(ResponseData.loading())
        Single.fromCallable { OkHttpUploadImgHelper.uploadImage(path).body.imageKey }
            .flatMap { key -> repository.uploadDepositReceipt2(key, depositRequestId).map { key } }
            .applyOn()
            .subscribe({ receiptResult.postValue(ResponseData.success(it)) }, { receiptResult.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun uploadReferenceNo(depositRequestId: String, referenceNo: String, receiptId: String) {
        referenceNoResult.postValue(ResponseData.loading())
        repository.uploadReferenceNo(depositRequestId, referenceNo, receiptId)
            .applyOn()
            .subscribe({ referenceNoResult.postValue(ResponseData.success(it)) },
                { referenceNoResult.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }
}
