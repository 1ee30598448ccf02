/*
 * Loads a news list and one news item's details from the repository and publishes each as a
 * loading, success or error ResponseData on its own LiveData. Each load posts loading first, then
 * subscribes through applyOn and adds the subscription to compositeDisposable. The list and
 * details flows share no state, and page counts only successful list loads.
 */
package com.drasavel.sport.main.newnews.viewmodel

import androidx.lifecycle.MutableLiveData
import com.tortador.sdklib.net.bgresponse.NewsDataModel
import com.tortador.sdklib.net.bgresponse.NewsDetailsResp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.repository.NewsRepository
import com.drasavel.sport.repository.ResponseData
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy

class NewsPageViewModel(private val repository: NewsRepository) : BaseViewModel() {
    val newsLiveData = MutableLiveData<ResponseData<Array<NewsDataModel>>>()
    /**
     * Starts at 1 and goes up by one per successful loadNews, so after two successes it reads 3
     * until resetPage.
     */
    var page = 1
    val detailsLiveData = MutableLiveData<ResponseData<NewsDetailsResp>>()

    fun loadNews() {
        newsLiveData.postValue(ResponseData.loading())
        repository.getNews()
            .applyOn()
            .subscribe({ news ->
                newsLiveData.postValue(ResponseData.success(news))
                page++
            }, {
                // A failed list load leaves page unchanged, so the count only reflects pages that
                // arrived.
                newsLiveData.postValue(handleError(it))
            }).disposedBy(compositeDisposable)
    }

    fun loadDetails(id: Int) {
        detailsLiveData.postValue(ResponseData.loading())
        repository.getNewsDetails(id)
            .applyOn()
            .subscribe({ details ->
                detailsLiveData.postValue(ResponseData.success(details))
            }, {
                // Details errors go through the same handleError mapping as list errors.
                detailsLiveData.postValue(handleError(it))
            }).disposedBy(compositeDisposable)
    }

    fun resetPage() {
        page = 1
    }
}
