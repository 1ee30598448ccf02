/*
 * Reply of customer/queryBalance, filled by Gson through the private fields. Amounts and limits
 * are kept as the server's strings.
 */
package com.tortador.sdklib.net.bgresponse;

/**
 * balanceFlag 0: the balance is not settled yet; the client asks again.
 */
public class BalanceInfoRsp {

    private String balance;

    /**
     * Stays 0 when the JSON omits it, which is the same value as the not-settled state.
     */
    private int balanceFlag;

    private String minWithdrawAmount;

    private String maxWithdrawAmount;

    public String getBalance() {
        return balance;
    }

    public int getBalanceFlag() {
        return balanceFlag;
    }

    public String getMinWithdrawAmount() {
        return minWithdrawAmount;
    }

    public String getMaxWithdrawAmount() {
        return maxWithdrawAmount;
    }
}
