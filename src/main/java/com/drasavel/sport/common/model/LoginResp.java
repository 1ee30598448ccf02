/*
 * Holds a single integer result code in a public mutable field.
 */
package com.drasavel.sport.common.model;

public class LoginResp {

    public int resultCode;

}
