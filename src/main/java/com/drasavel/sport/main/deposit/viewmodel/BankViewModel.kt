package com.drasavel.sport.main.deposit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tortador.sdklib.net.bgresponse.BankCardListRsp
import com.tortador.sdklib.net.response.BankListRsp
import com.tortador.sdklib.net.response.CreateBankCard
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.repository.DepositRepository
import com.drasavel.sport.repository.GcashRepository
import com.drasavel.sport.repository.ResponseData
import io.reactivex.rxjava3.core.Single
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy

/**
 * The player's bank cards and e-wallets: listing, linking and removing them.
 */
class BankViewModel(
    private val repository: GcashRepository,
    private val depositRepository: DepositRepository
) : BaseViewModel() {

    /**
     * Bank cards, GCash and PayMaya accounts, in that order.
     */
    val accountsData = MutableLiveData<ResponseData<List<BankCardListRsp>>>()

    val deleteResult = MutableLiveData<ResponseData<Int>>()

    private val bankListData = MutableLiveData<ResponseData<BankListRsp>>()

    private val createCardData = MutableLiveData<ResponseData<Boolean>>()

    fun loadBankList() {
        bankListData.postValue(ResponseData.loading())
        repository.getBankList()
            .applyOn()
            .subscribe({ bankListData.postValue(ResponseData.success(it)) }, { bankListData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun bankListResult(): LiveData<ResponseData<BankListRsp>> = bankListData

    fun createBankCard(card: CreateBankCard) = create(repository.createGcash(card))

    fun createPayMaya(card: CreateBankCard) = create(repository.createPayMaya2(card))

    private fun create(request: Single<Boolean>) {
        createCardData.postValue(ResponseData.loading())
        request.applyOn()
            .subscribe({ createCardData.postValue(ResponseData.success(it)) }, { createCardData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun createCardResult(): LiveData<ResponseData<Boolean>> = createCardData

    fun loadAccounts() {
        accountsData.postValue(ResponseData.loading())
        Single.zip(
            depositRepository.getBankOrGcashList(0), repository.getGcashList(), repository.getPayMayaList2()
        ) { bank, gcash, payMaya -> listOf(bank, gcash, payMaya) }
            .applyOn()
            .subscribe({ accountsData.postValue(ResponseData.success(it)) }, { accountsData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun deleteAccount(accountId: String) {
        deleteResult.postValue(ResponseData.loading())
        repository.deleteGcashCard(accountId)
            .applyOn()
            .subscribe({ deleteResult.postValue(ResponseData.success(it)) }, { deleteResult.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }
}
