/*
 * Registration form for registerC68. putFields serializes it and copies each non-null field into
 * the request params, using the field name as the key. It has only setters, so it is filled in and
 * then sent. Any String setter that is not called leaves that key out of the request.
 */
package com.tortador.sdklib.net.bgresponse;

public class CompleteRegisterParam {

    /**
     * Field names are the JSON keys the server receives, so renaming a field changes the request.
     */
    private String firstName;

    private String middleName;

    private String lastName;

    private String birthday;

    private String customerName;

    private String password;

    private String phone;

    private String smsCode;

    /**
     * As a primitive it is always sent, as 0 when setFirstIdType is never called.
     */
    private int firstIdType;

    private String firstIdNo;

    private String firstIdScan;

    private String headShot;

    /**
     * Setters store values as given, with no trimming or checks; blank strings are sent as they
     * are.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setFirstIdType(int firstIdType) {
        this.firstIdType = firstIdType;
    }

    public void setFirstIdNo(String firstIdNo) {
        this.firstIdNo = firstIdNo;
    }

    public void setFirstIdScan(String firstIdScan) {
        this.firstIdScan = firstIdScan;
    }

    public void setHeadShot(String headShot) {
        this.headShot = headShot;
    }
}
