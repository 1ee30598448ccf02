/*
 * Base class for the withdrawal method pages. It holds the balance, the minimum and maximum
 * amounts and the bound amount field. bindEditText replaces the default limits with those from
 * CustomManager's cached balance when one exists. validMoneyFocus checks a typed amount against
 * the live balance and these limits. With flag 1 it writes a corrected value into the field.
 * Otherwise it returns the range text, and with flag2 1 it also shows that text as a tip.
 * canWithdraw reads the stored balance, which changes only through validMoneyFocus or setBalance.
 */
package com.drasavel.sport.main.withdrawal.view

import android.os.Bundle
import android.view.View
import com.hl.ui.widget.input.CustomCountEditText2
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.BalanceInfoRsp
import com.drasavel.sport.base.BaseFragment
import java.math.BigDecimal

open class WithDrawalBaseFragment(resId: Int) : BaseFragment(resId) {
    private var balanceInfo: BalanceInfoRsp? = null
    private var editText: CustomCountEditText2? = null
    private var balance = BigDecimal("0")
    private var minAmount = BigDecimal("0")
    /**
     * These defaults, 0 and 3000000, stay in effect until bindEditText finds a cached balance or
     * the setters are called.
     */
    private var maxAmount = BigDecimal("3000000")

    fun initViews(){}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }
    fun canWithdraw(): Boolean {
        // Both checks are needed. With min 0 and balance 0 the first holds but the second fails,
        // giving false. With min 100 and balance 50 the first fails.
        return balance.compareTo(minAmount) >= 0 && balance.compareTo(BigDecimal("0")) > 0
    }
    fun getBalanceInfo(): BalanceInfoRsp? {
        return balanceInfo
    }

    fun getBalance(): BigDecimal {
        return balance
    }

    fun getEditText(): CustomCountEditText2? {
        return editText
    }

    fun getMaxAmount(): BigDecimal {
        return maxAmount
    }

    fun getMinAmount(): BigDecimal {
        return minAmount
    }

    fun getAmountRangeText(): String {
        // Uses BigDecimal toString, so min 100 and max 50000 give "₱100~₱50000", and any scale
        // such as 100.00 is printed as-is.
        return "₱$minAmount~₱$maxAmount"
    }

    fun bindEditText(editText: CustomCountEditText2) {
        this.editText = editText
        if (CustomManager.balanceInfo != null) {
            // With no cached balance the previous limits are kept.
            minAmount = BigDecimal(CustomManager.balanceInfo!!.getMinWithdrawAmount())
            maxAmount = BigDecimal(CustomManager.balanceInfo!!.getMaxWithdrawAmount())
        }
        this.editText!!.getTitleView().text = "Enter Amount"
    }

    fun setBalanceInfo(balanceInfo: BalanceInfoRsp?) {
        this.balanceInfo = balanceInfo
    }

    fun setBalance(balance: BigDecimal) {
        this.balance = balance
    }

    fun setEditText(editText: CustomCountEditText2?) {
        this.editText = editText
    }

    fun setMaxAmount(maxAmount: BigDecimal) {
        this.maxAmount = maxAmount
    }

    fun setMinAmount(minAmount: BigDecimal) {
        this.minAmount = minAmount
    }

    /** flag 1 给editText赋值  */
    fun validMoneyFocus(flag: Int = 0, inputMoney: String, etMoney: CustomCountEditText2, flag2: Int): String {
        // Until a balance has arrived, this returns the range text even when flag is 1.
        if (CustomManager.balanceLive.value?.getBalance() == null) {
            //重新刷新余额
            CustomManager.checkBalance()
            if (flag2 == 1) {
                etMoney.showTip(getAmountRangeText())
            }
            return getAmountRangeText()
        }
        // The stored balance is refreshed here from the live value, and that also affects
        // canWithdraw.
        balance = BigDecimal(CustomManager.balanceLive.value!!.getBalance())
        // Empty input with flag 1 fills in the minimum and returns "". Otherwise the range text is
        // returned.
        if (inputMoney.isEmpty()) {
            if (flag == 1) {
                etMoney.etEdit.setText(minAmount.toString())
            } else {
                if (flag2 == 1) {
                    etMoney.showTip(getAmountRangeText())
                }
                return getAmountRangeText()
            }
            return ""
        }
        // inputMoney must be numeric, because BigDecimal throws NumberFormatException otherwise.
        // Input equal to the balance is checked against the minimum and the maximum here.
        if (balance.compareTo(BigDecimal(inputMoney)) >= 0) {
            // The input is within the balance but below the minimum. For example, with balance
            // 1000, min 100 and input 50, flag 1 writes 100.
            if (BigDecimal(inputMoney).compareTo(minAmount) < 0) {

                if (flag == 1) {
                    etMoney.etEdit.setText(minAmount.toString())
                } else {
                    if (flag2 == 1) {
                        etMoney.showTip(getAmountRangeText())
                    }
                    return getAmountRangeText()
                }
                return ""
            } else if (BigDecimal(inputMoney).compareTo(maxAmount) > 0) {

                // The input is within the balance but above the maximum. For example, with balance
                // 5000000, max 3000000 and input 4000000, flag 1 writes 3000000.
                if (flag == 1) {
                    etMoney.etEdit.setText(maxAmount.toString())
                } else {
                    if (flag2 == 1) {
                        etMoney.showTip(getAmountRangeText())
                    }
                    return getAmountRangeText()
                }
                return ""
            }
            // The input lies within the balance and between min and max, so "" marks it as valid.
            return ""
        } else if (balance.compareTo(maxAmount) > 0) {

            // The input exceeds the balance and the balance itself exceeds max. For example, with
            // balance 5000000 and input 6000000, flag 1 writes 3000000, not the balance.
            if (flag == 1) {
                etMoney.etEdit.setText(maxAmount.toString())
            } else {
                if (flag2 == 1) {
                    etMoney.showTip(getAmountRangeText())
                }
                return getAmountRangeText()
            }
            return ""
        } else {

            // Input above the balance, with the balance within max, is clamped to the
            // balance. Example: balance 500, input 800 gives 500.
            if (flag == 1) {
                etMoney.etEdit.setText(balance.toString())
            } else {
                if (flag2 == 1) {
                    etMoney.showTip(getAmountRangeText())
                }
                return getAmountRangeText()
            }
            return ""
        }
    }
}
