/*
 * Fetches the live chat address from LiveChatBusiness as a plain String and passes it through
 * unchanged.
 */
package com.drasavel.sport.repository

import com.tortador.sdklib.net.businese.LiveChatBusiness

import io.reactivex.rxjava3.core.Single

class LiveChatRepository {
    fun getLiveChatAddress(): Single<String> {
        return LiveChatBusiness.liveChatAddress()
    }
}
