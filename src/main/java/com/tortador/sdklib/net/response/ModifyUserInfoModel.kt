/*
 * Holds the mutable avatar, login name and custom id, each starting as an empty string.
 */
package com.tortador.sdklib.net.response

class ModifyUserInfoModel {
    var avatar: String = ""
    var loginName: String = ""
    var customId: String = ""
}
