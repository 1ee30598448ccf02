/*
 * Reads site info through two paths with separate answer classes. It also probes a given URL
 * outside postSync and hands the outcome to listeners on the "AREALIMIT" LiveEventBus channel
 * rather than returning it.
 */
package com.tortador.sdklib.net.businese

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tortador.sdklib.net.bgresponse.SiteInfoRsp
import com.tortador.sdklib.net.bgresponse.SiteInfoV2Rsp
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Request

object OthersBussiness : BaseBusiness() {

    fun getSiteInfo(): Single<SiteInfoRsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("customer/siteInfo", map, SiteInfoRsp::class.java)
    }

    fun getSiteInfoV2(): Single<SiteInfoV2Rsp> {
        val map = buildParamsWithNameAndProductId()
        return postSync("front/siteinfo", map, SiteInfoV2Rsp::class.java)
    }

    /**
     * Probes the gateway root and posts its raw answer to "AREALIMIT" ("" when unreachable): an
     * area-limited gateway answers with errCode 1020, a normal one names "systeminfo".
     */
    fun requestApi(apiPath: String) {
        // The request runs on the io scheduler and the method returns nothing, so callers must
        // observe AREALIMIT to learn the result. A failure still posts an empty string, so
        // listeners hear exactly once either way.
        Single.fromCallable { execute(Request.Builder().url(apiPath).build(), "") }
            .subscribeOn(Schedulers.io())
            .subscribe({ LiveEventBus.get<String>("AREALIMIT").post(it) }, { LiveEventBus.get<String>("AREALIMIT").post("") })
    }
}
