/*
 * Holds whether the user has an agent parent and that parent's login name. Both must be given.
 */
package com.tortador.sdklib.net.response

import java.io.Serializable

data class UserProxyInfo(
    val hasAgentParent: Boolean,
    val parentLoginName: String
) : Serializable
