/*
 * Holds a login name and a password as public mutable fields, both set together by the
 * constructor.
 */
package com.drasavel.sport.common.model;

public class LoginData {

    public String loginName;
    public String password;

    public LoginData(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

}
