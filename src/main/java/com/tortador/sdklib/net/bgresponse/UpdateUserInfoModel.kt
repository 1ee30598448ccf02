/*
 * Profile form for improveUserProfile; putFields sends each property as a param under its own
 * name. Empty strings are still sent. Only the nullable ID-type and scan fields drop out of the
 * request, and only when they are set to null.
 */
package com.tortador.sdklib.net.bgresponse

class UpdateUserInfoModel {
    var firstName: String = ""
    var middleName: String = ""
    var lastName: String = ""
    var email: String = ""
    var gender: String = ""
    var birthDay: String = ""
    var province: String = ""
    var city: String = ""
    var postalCode: String = ""
    var address: String = ""
    var occupation: String = ""
    var sourceOfIncome: String = ""
    var firstIdType: String? = ""
    var firstIdNo: String = ""
    var firstIdScan: String? = ""
    var secondIdType: String? = ""
    var secondIdNo: String = ""
    var secondIdScan: String? = ""
    var faceId: String = ""
}
