/*
 * Carries a customer's account, contact and identity profile as one Serializable object. The
 * constructor vars customerId, loginName, mobileNo, token and headShot, and the body vars email,
 * loginDate and withdrewPwd, can be changed after creation. Everything else is fixed once the
 * object exists.
 */
package com.tortador.sdklib.net.response

import java.io.Serializable

/**
 * The logged-in customer, cached whole. firstIdStatus: "-1" none, "0" in review, "1" verified,
 * "2"/"3" rejected.
 */
class GetUserInfoByLoginNameRsp(
    val avatar: String? = null,
    var customerId: String = "",
    val customerType: Int = 0,
    var loginName: String = "",
    var mobileNo: String = "",
    var token: String = "",
    var headShot: String? = null,
    val hasAgentParent: Boolean = false,
    val parentLoginName: String = ""
) : Serializable {
    var email: String = ""
    var loginDate: String = ""
    /**
     * Body vals have no constructor parameter, so Kotlin code can never set them. They keep these
     * defaults unless the object is filled reflectively.
     */
    val nickName: String? = null
    val bio: String? = null
    val lastLoginDate: String? = null
    val registDate: String? = null
    val firstName: String = ""
    val middleName: String? = null
    val lastName: String = ""
    val firstIdStatus: String = ""
    val firstIdType: String = ""
    val firstNoType: String? = null
    val firstIdScan: String? = null
    val secondIdType: String = ""
    val secondNoType: String = ""
    val secondIdScan: String = ""
    val gender: String = ""
    val birthday: String = ""
    val province: String = ""
    val city: String = ""
    val occupation: String = ""
    val sourceOfIncome: String = ""
    val postalCode: String = ""
    val address: String = ""
    val branchName: String = ""
    val branchAddress: String = ""
    val branchPhone: String? = null
    val isGlife: Boolean = false
    val isMarginSwitch: Boolean = false
    var withdrewPwd: Boolean = false
}
