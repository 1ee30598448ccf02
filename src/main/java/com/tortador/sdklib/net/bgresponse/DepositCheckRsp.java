/*
 * A deposit order set once by its constructor and then read through getters: the same fields as
 * DepositCreateRsp, plus the boolean processFlag. Because it is Serializable, it can go into a
 * Bundle or be stored with CacheManager. No serialVersionUID is declared, so changing its fields
 * makes older serialized copies unreadable, and CacheManager.getAsObject then returns null for
 * them.
 */
package com.tortador.sdklib.net.bgresponse;

import java.io.Serializable;

public class DepositCheckRsp implements Serializable {

    private String amount;

    private String bankAccountName;

    private String bankAccountNumber;

    private String bankName;

    private String depositReceiptPic;

    private String depositRequestId;

    private String flag;

    private String orderValidTime;

    private boolean processFlag;

    /**
     * Seven String arguments come in a row, so swapping two still compiles; the order must match
     * the field list.
     */
    public DepositCheckRsp(String amount, String bankAccountName, String bankAccountNumber, String bankName, String depositReceiptPic, String depositRequestId, String flag, String orderValidTime, boolean processFlag) {
        this.amount = amount;
        this.bankAccountName = bankAccountName;
        this.bankAccountNumber = bankAccountNumber;
        this.bankName = bankName;
        this.depositReceiptPic = depositReceiptPic;
        this.depositRequestId = depositRequestId;
        this.flag = flag;
        this.orderValidTime = orderValidTime;
        this.processFlag = processFlag;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDepositReceiptPic() {
        return depositReceiptPic;
    }

    public String getDepositRequestId() {
        return depositRequestId;
    }

    /**
     * flag is text and separate from the boolean processFlag; this class gives neither a meaning.
     */
    public String getFlag() {
        return flag;
    }

    public String getOrderValidTime() {
        return orderValidTime;
    }

    public boolean getProcessFlag() {
        return processFlag;
    }
}
