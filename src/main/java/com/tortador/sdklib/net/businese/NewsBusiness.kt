/*
 * Fetches brand news in two ways. The list comes from a static path under the caller's env prefix
 * via directPostSync, while a single item's detail is posted with the shared base parameters plus
 * its id.
 */
package com.tortador.sdklib.net.businese

import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.tortador.sdklib.net.bgresponse.NewsDetailsResp

import io.reactivex.rxjava3.core.Single

class NewsBusiness : BaseBusiness() {
     fun fetchNewsList(env: String, newsJson: String): Single<Array<NewsDataModel>> {
        // env is joined without a separator, so it must end with a slash.
        val url = env +
            "externals/C66FM/img/_wms/_l/brandNews/$newsJson"
        return directPostSync(
            url,
            Array<NewsDataModel>::class.java
        )
    }

    fun fetchNewsDetail(id: Int): Single<NewsDetailsResp> {
        val map = buildParamsWithNameAndProductId()
        map.put("id", id)
        return postSync("randNews/detail", map, NewsDetailsResp::class.java)
    }
}
