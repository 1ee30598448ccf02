/*
 * One page of bill rows from DepositBussiness.depositRecord. getData returns the held list, or
 * null when the answer lacked it.
 */
package com.tortador.sdklib.net.response;

import java.util.List;

public class DepositRecordRsp {

    private int pageNo;

    private List<DepositRecordBean> data;

    public int getPageNo() {
        return pageNo;
    }

    public List<DepositRecordBean> getData() {
        return data;
    }
}
