/*
 * One page of game records: the page number and its list. With no setters, both fields stay 0 and
 * null unless deserialization fills them.
 */
package com.tortador.sdklib.net.response;

import java.util.List;

public class RecordGameRsp {

    private int pageNo;

    private List<RecordGameBean> data;

    public int getPageNo() {
        return pageNo;
    }

    public List<RecordGameBean> getData() {
        return data;
    }
}
