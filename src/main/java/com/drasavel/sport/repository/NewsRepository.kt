package com.drasavel.sport.repository

import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.tortador.sdklib.net.bgresponse.NewsDetailsResp
import com.tortador.sdklib.net.businese.NewsBusiness

import io.reactivex.rxjava3.core.Single

class NewsRepository {
    fun getNews(): Single<Array<NewsDataModel>> {
        // Both arguments are empty strings here, whereas HomeRepository.getNewsData passes an env
        // and json from its caller.
        return NewsBusiness().fetchNewsList("","")
    }

    fun getNewsDetails(id: Int): Single<NewsDetailsResp> {
        return NewsBusiness().fetchNewsDetail(id)
    }

}
