/*
 * Wraps a bankList of Bank entries. getBankList returns the held list, or null if it was never
 * filled.
 */
package com.tortador.sdklib.net.response;

import java.util.List;

public class BankListRsp {

    private List<Bank> bankList;

    public List<Bank> getBankList() {
        return bankList;
    }
}
