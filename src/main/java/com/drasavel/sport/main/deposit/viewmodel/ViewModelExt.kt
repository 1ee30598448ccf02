/*
 * This is the one place where the view models here subscribe a request; a failure is turned into a
 * ResponseData by the view model's handleError.
 */
package com.drasavel.sport.main.deposit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.repository.ResponseData
import io.reactivex.rxjava3.core.Single
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy

/**
 * Posts loading (unless told not to), then the request's answer or error, to liveData; onSuccess
 * sees the answer before it is posted. The request ends with the view model.
 */
fun <T> BaseViewModel.postResult(
    liveData: MutableLiveData<in ResponseData<T>>,
    request: Single<T>,
    showLoading: Boolean = true,
    onSuccess: (T) -> Unit = {}
) {
    // postValue keeps only the latest value until the main thread runs. A fast answer can
    // therefore replace the loading state before observers see it.
    if (showLoading) liveData.postValue(ResponseData.loading())
    request.applyOn()
        .subscribe({
            onSuccess(it)
            liveData.postValue(ResponseData.success(it))
        }, { liveData.postValue(handleError(it)) })
        .disposedBy(compositeDisposable)
}
