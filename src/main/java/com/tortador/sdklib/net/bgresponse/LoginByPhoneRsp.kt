/*
 * Serializable login result whose fields start as empty strings, false or zero, so a field that is
 * never set holds that default rather than null. Read-only vals and private setters keep most
 * account fields unchangeable from Kotlin code outside the class.
 */
package com.tortador.sdklib.net.bgresponse

import java.io.Serializable

class LoginByPhoneRsp : Serializable {
    val avatar: String = ""
    var bindFlag: Boolean = false
    val beforeLoginDate: String = ""
    val createdDate: String = ""
    val credit: String = ""
    val currency: String = ""
    val customerId: String =""
    var customerType: Int = 0
    private set
    val fromType: String = ""
    val gameCredit: String = ""
    val gameKey: String = ""
    var face: Boolean = false
    private set
    var gameLimit: Boolean = false
    private set
    val loginName: String = ""
    var mobileNo: String = ""
    var newAccountFlag = 0
    private set
    var newWalletFlag =0
    private set
    var noLoginDays: Int = 0
    private set
    var onlineBet: Boolean = false
    private set
    var onlineCount: Int = 0
    private set
    val productId: String = ""
    val toType: String = ""
    var starLevel: Int = 0
    var verifyLoginIp: Boolean = false
    private set
    /**
     * From token onward every field is a public var, so callers can overwrite these login-session
     * values after the object is built.
     */
    var token: String = ""
    var register: Boolean =false
    var login: Boolean = false
    var localType = 0
    var password: String = ""
    var branch: String = ""
    var branchcode: String = ""
    var localUnionId: String = ""
    var loginType: String = ""
    var parentLoginName: String = ""
    var hasAgentParent: Boolean = false
}
