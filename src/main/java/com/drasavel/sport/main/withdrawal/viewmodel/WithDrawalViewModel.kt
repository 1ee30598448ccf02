/*
 * Turns withdrawal calls into LiveData the screen observes. Each method passes a DepositRepository
 * Single, together with the LiveData that receives its ResponseData, to postResult. The account
 * list and the withdrawal result are public mutable fields, and the switch state is readable only
 * through getSwitchState.
 */
package com.drasavel.sport.main.withdrawal.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tortador.sdklib.net.bgresponse.BankCardListRsp
import com.tortador.sdklib.net.response.WithDrawalSwitchRsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.main.deposit.viewmodel.postResult
import com.drasavel.sport.repository.DepositRepository
import com.drasavel.sport.repository.ResponseData

class WithDrawalViewModel(private val repository: DepositRepository) : BaseViewModel() {

    val accountListData = MutableLiveData<ResponseData<BankCardListRsp>>()

    val withdrawData = MutableLiveData<ResponseData<Boolean>>()

    /**
     * Private, unlike the two fields above, so views can read the switch state but cannot write
     * it.
     */
    private val switchState = MutableLiveData<ResponseData<Array<WithDrawalSwitchRsp>>>()

    /**
     * The player's accounts of one type: 0 bank cards, 11 GCash. A quiet reload posts no loading.
     */
    fun getAccountList(type: Int, showLoading: Boolean = true) =
        postResult(accountListData, repository.getBankOrGcashList(type), showLoading)

    /**
     * Uses postResult's default for the loading flag, as loadWithdrawalSwitch does; only
     * getAccountList lets the caller choose.
     */
    fun withdraw(accountId: String, amount: String, pwd: String) =
        postResult(withdrawData, repository.createWithdrawal(accountId, amount, pwd))

    fun loadWithdrawalSwitch() = postResult(switchState, repository.getWithdrawSwitch())

    fun getSwitchState(): LiveData<ResponseData<Array<WithDrawalSwitchRsp>>> = switchState
}
