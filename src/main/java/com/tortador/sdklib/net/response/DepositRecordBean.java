/*
 * One bill row of a DepositRecordRsp page. It is Serializable, so a row can be passed whole
 * through Java serialization. Its getters return 0 or null for any field the answer lacked.
 */
package com.tortador.sdklib.net.response;

import java.io.Serializable;

/**
 * billType 0 deposit, 1 withdrawal, 2 promotion, 3 game; status 2 = pending.
 */
public class DepositRecordBean implements Serializable {

    private int billType;

    private String businessId;

    private String amount;

    private int status;

    public int getBillType() {
        return billType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }
}
