/*
 * Each action hands a repository request to postResult together with the LiveData it reports into,
 * and the screen observes that LiveData. Bank-list and card-creation results are exposed as
 * read-only LiveData, while accountsData and deleteResult are public and mutable.
 */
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

    /**
     * loadBankList and bankListResult work as a pair: call the first and observe the second.
     */
    fun loadBankList() = postResult(bankListData, repository.getBankList())

    fun bankListResult(): LiveData<ResponseData<BankListRsp>> = bankListData

    /**
     * Both creation calls report into the same createCardData, so one observer sees either result.
     */
    fun createBankCard(card: CreateBankCard) = postResult(createCardData, repository.createGcash(card))

    fun createPayMaya(card: CreateBankCard) = postResult(createCardData, repository.createPayMaya(card))

    fun createCardResult(): LiveData<ResponseData<Boolean>> = createCardData

    fun loadAccounts() = postResult(
        accountsData,
        Single.zip(
            depositRepository.getBankOrGcashList(0), repository.getGcashList(), repository.getPayMayaList()
        ) { bank, gcash, payMaya -> listOf(bank, gcash, payMaya) }
    )

    fun deleteAccount(accountId: String) = postResult(deleteResult, repository.deleteGcashCard(accountId))
}
