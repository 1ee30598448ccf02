/*
 * A bank entry holding only a name; getBankName returns null when it was never filled.
 */
package com.tortador.sdklib.net.response;

public class Bank {

    private String bankName;

    public String getBankName() {
        return bankName;
    }
}
