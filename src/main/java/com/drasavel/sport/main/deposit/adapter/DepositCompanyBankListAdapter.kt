/*
 * Each row shows a receiving account's bank name, account name and account number from a
 * DepositBankListRsp.
 */
package com.drasavel.sport.main.deposit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tortador.sdklib.net.bgresponse.DepositBankListRsp
import com.drasavel.sport.R

/**
 * The company's receiving bank accounts a bank-transfer deposit can go to.
 */
class DepositCompanyBankListAdapter(list: MutableList<DepositBankListRsp>?) :
    BaseQuickAdapter<DepositBankListRsp, BaseViewHolder>(R.layout.item_company_bank, list) {

    /**
     * Each value is set as it comes, with no formatting; the constructor accepts a null list.
     */
    override fun convert(holder: BaseViewHolder, item: DepositBankListRsp) {
        holder.setText(R.id.tv_bank_name, item.bankname)
        holder.setText(R.id.tv_account_name, item.bankaccountname)
        holder.setText(R.id.tv_account_no, item.bankaccountno)
    }
}
