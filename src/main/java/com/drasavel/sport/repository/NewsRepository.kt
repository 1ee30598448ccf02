package com.drasavel.sport.repository

import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.tortador.sdklib.net.bgresponse.NewsDetailsResp
import com.tortador.sdklib.net.businese.NewsBusiness
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.utils.Constant

import io.reactivex.rxjava3.core.Single

class NewsRepository {
    fun getNews(): Single<Array<NewsDataModel>> {
        // The news file named by the cached site info, on the site's host.
        return NewsBusiness().fetchNewsList(BaseEnv.getHostList()[0], Constant.loadSiteInfoV2()?.NEWS_JSON ?: "")
    }

    fun getNewsDetails(id: Int): Single<NewsDetailsResp> {
        return NewsBusiness().fetchNewsDetail(id)
    }

}
