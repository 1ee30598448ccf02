/*
 * Turns each deposit screen action into one repository request and sends its loading, answer or
 * error to a matching live data through postResult. Screens call a fetch or create method, then
 * observe either a public field or the getter that pairs with a private one. The only state kept
 * between calls is two page counters, one for deposit records and one for game records.
 * uploadReceipt chains two requests: it passes the image key from the upload on to the deposit,
 * and posts that key as its result.
 */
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

    /**
     * This is a var, not a val, because resetState swaps in a fresh instance. createResult()
     * returns whichever instance is current at the moment it is called.
     */
    private var createData = MutableLiveData<ResponseData<DepositCreateRsp>>()

    /**
     * This field and the next are typed with out Any so that postResult, whose live data parameter
     * is in-projected, can post whatever answer type the game record and filter calls return.
     */
    private val gameRecordData = MutableLiveData<ResponseData<out Any>>()

    private val gamePlatformData = MutableLiveData<ResponseData<out Any>>()

    /**
     * The company bank accounts, fetched the first time a screen asks for them.
     */
    private val depositBankListData by lazy {
        // The first read builds the live data and starts the request in the same step. Later reads
        // return the same live data and never ask again while this view model lives.
        MutableLiveData<ResponseData<Array<DepositBankListRsp>>>().also { loadDepositBankList(it) }
    }

    /**
     * The page the next queryDepositRecords asks for.
     */
    var currentPage = 1

    private var gameRecordPage = 1

    fun createOnlineOrder(amount: String, payType: Int, payId: String) =
        postResult(createOnlineOrderData, repository.createOnlineOrder(amount, payType, payId))

    /**
     * Reading this is what triggers the one-time bank list load.
     */
    fun getDepositBankListData(): LiveData<ResponseData<Array<DepositBankListRsp>>> = depositBankListData

    private fun loadDepositBankList(liveData: MutableLiveData<ResponseData<Array<DepositBankListRsp>>>) {
        // When the repository hands back no request, nothing is posted and the live data stays
        // without a value.
        repository.getDepositBankList()?.let { postResult(liveData, it) }
    }

    /**
     * The player's own accounts of one type: 0 bank cards, 11 GCash.
     */
    fun loadBankCardList(type: Int) = postResult(bankCardListData, repository.getBankOrGcashList(type))

    fun getBankCardListData(): LiveData<ResponseData<BankCardListRsp>> = bankCardListData

    fun createDeposit(model: DepositBankCreateModel) = postResult(createData, repository.createDeposit(model))

    fun createResult(): LiveData<ResponseData<DepositCreateRsp>> = createData

    /**
     * Forgets the last created deposit, so a new form does not replay it.
     */
    fun resetState() {
        // Observers attached to the previous instance keep it and get no further results. A screen
        // must call createResult() again after this to observe the next createDeposit.
        createData = MutableLiveData()
    }

    fun fetchDepositTypeSwitch() = postResult(depositTypeSwitchResult, repository.getDepositSwitch())

    fun checkDeposit(orderId: String) = postResult(depositCheckLiveData, repository.checkDeposit(orderId))

    /**
     * Call this before a new search. queryDepositRecords sends currentPage and adds one only on
     * success, so after a reset the first good answer leaves 2, and a failed request asks for the
     * same page again.
     */
    fun resetPage() {
        currentPage = 1
    }

    /**
     * Asks for currentPage and moves on to the next page once it arrives.
     */
    fun queryDepositRecords(status: String, startDate: String, endDate: String) = postResult(
        depositRecordLiveData,
        repository.getDepositRecord(startDate, endDate, currentPage, status).doOnSuccess { currentPage++ }
    )

    /**
     * Same rule as resetPage, applied to the game record pages that fetchGameRecords asks for.
     */
    fun resetGameRecordPage() {
        gameRecordPage = 1
    }

    /**
     * pageSize is the server's fixed page size; only the page number is sent.
     */
    fun fetchGameRecords(pageSize: Int, startDate: String, endDate: String, platformIds: ArrayList<String>) =
        postResult(
            gameRecordData,
            repository.getDepositGameRecord(startDate, endDate, gameRecordPage, platformIds)
                .doOnSuccess { gameRecordPage++ }
        )

    fun gameRecordLiveData(): LiveData<ResponseData<out Any>> = gameRecordData

    fun fetchGamePlatforms() = postResult(gamePlatformData, repository.getDepositFilters())

    fun gamePlatformLiveData(): LiveData<ResponseData<out Any>> = gamePlatformData

    fun fetchRecordDetail(id: String, billType: Int) =
        postResult(recordDetailResult, repository.getRecordDetail(id, billType))

    fun cancelDeposit(id: String) = postResult(cancelResult, repository.cancelDeposit(id))

    /**
     * Uploads the receipt picture at path, then attaches its image key to the deposit request.
     */
    fun uploadReceipt(path: String, depositRequestId: String) = postResult(
        receiptResult,
        Single.fromCallable { OkHttpUploadImgHelper.uploadImage(path).body.imageKey }
            .flatMap { key -> repository.uploadDepositReceipt(key, depositRequestId).map { key } }
    )

    fun uploadReferenceNo(depositRequestId: String, referenceNo: String, receiptId: String) =
        postResult(referenceNoResult, repository.uploadReferenceNo(depositRequestId, referenceNo, receiptId))
}
