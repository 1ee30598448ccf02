/*
 * Reply of checkLoginName; flag stays 0 when the field is missing.
 */
package com.tortador.sdklib.net.bgresponse;

/**
 * flag 1: the login name is taken.
 */
public class CheckLoginNameRsp {

    private int flag;

    public int getFlag() {
        return flag;
    }
}
