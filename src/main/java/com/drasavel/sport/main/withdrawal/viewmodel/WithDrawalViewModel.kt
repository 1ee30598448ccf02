package com.drasavel.sport.main.withdrawal.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tortador.sdklib.net.bgresponse.BankCardListRsp
import com.tortador.sdklib.net.response.WithDrawalSwitchRsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.repository.DepositRepository
import com.drasavel.sport.repository.ResponseData
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy

class WithDrawalViewModel(private val repository: DepositRepository) : BaseViewModel() {

    val accountListData = MutableLiveData<ResponseData<BankCardListRsp>>()

    val withdrawData = MutableLiveData<ResponseData<Boolean>>()

    private val switchState = MutableLiveData<ResponseData<Array<WithDrawalSwitchRsp>>>()

    /**
     * The player's accounts of one type: 0 bank cards, 11 GCash. A quiet reload posts no loading.
     */
    fun getAccountList(type: Int, showLoading: Boolean = true) {
        if (showLoading) accountListData.postValue(ResponseData.loading())
        repository.getBankOrGcashList(type)
            .applyOn()
            .subscribe({ accountListData.postValue(ResponseData.success(it)) }, { accountListData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun withdraw(accountId: String, amount: String, pwd: String) {
        withdrawData.postValue(ResponseData.loading())
        repository.createWithdrawal(accountId, amount, pwd)
            .applyOn()
            .subscribe({ withdrawData.postValue(ResponseData.success(it)) }, { withdrawData.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun loadWithdrawalSwitch() {
        switchState.postValue(ResponseData.loading())
        repository.getWithdrawSwitch()
            .applyOn()
            .subscribe({ switchState.postValue(ResponseData.success(it)) }, { switchState.postValue(handleError(it)) })
            .disposedBy(compositeDisposable)
    }

    fun getSwitchState(): LiveData<ResponseData<Array<WithDrawalSwitchRsp>>> = switchState
}
