/*
 * Process-wide mutable session values, including the state flag CustomManager uses to keep balance
 * queries from overlapping.
 */
package com.tortador.sdklib

object BizConstant {
    val initialState=0;
    val activeState=1;

    var currentState=activeState;




    var customerId:String="";

    var gatewayOrigin:String="";


    var loggedIn:Boolean=false
}
