/*
 * Asks liveChatAddress for a value and yields the answer read as a plain String.
 */
package com.tortador.sdklib.net.businese

import io.reactivex.rxjava3.core.Single

object LiveChatBusiness : BaseBusiness() {

    fun liveChatAddress(): Single<String> {
        val map = buildParamsWithNameAndProductId()
        return postSync("liveChatAddress", map, String::class.java)
    }
}
