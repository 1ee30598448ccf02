/*
 * Pairs a method string with a LoginData payload, both set by the constructor and publicly
 * mutable.
 */
package com.drasavel.sport.common.model;

public class SocketLogin {

    public String method;
    public LoginData loginData;

    public SocketLogin(String method, LoginData loginData) {
        this.method = method;
        this.loginData = loginData;
    }

}
