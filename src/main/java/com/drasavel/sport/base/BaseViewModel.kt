/*
 * A base view model that holds one disposable container and a generic error wrapper.
 */
package com.drasavel.sport.base

import androidx.lifecycle.ViewModel
import com.drasavel.sport.repository.ResponseData
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Requests added to compositeDisposable end when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    fun <T> handleError(e: Throwable): ResponseData<T> = ResponseData.error(e)

    override fun onCleared() {
        super.onCleared()
        // After dispose, anything added to the container is disposed at once.
        compositeDisposable.dispose()
    }
}
