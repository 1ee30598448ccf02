/*
 * Caches the result of the abstract fetchSource in a BehaviorSubject, so repeated load calls share
 * one fetch and late subscribers receive the last value. The fetch runs on the io scheduler and
 * delivers on the Android main thread.
 */
package com.drasavel.sport.utils

import android.annotation.SuppressLint
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

abstract class CacheWrapper<T> {
    private var cachedSubject: BehaviorSubject<T>? = null

    fun clear() {
        cachedSubject = null
    }

    @SuppressLint("CheckResult")
    fun load(force: Boolean = false): Observable<T> {
        if (force)
            clear()
        var subject = cachedSubject
        if (subject == null) {
            subject = BehaviorSubject.create()
            cachedSubject = subject
            fetchSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> emitValue(subject, result) },
                    { ex -> subject.onError(ex) }
                )
        }

        // Any subscriber that sees an error drops the cached subject, so the next load starts a
        // new fetch; load(true) does the same before fetching.
        return subject.doOnError { ex -> clearOnError(ex) }
    }
    abstract fun fetchSource() : Observable<T>

    private fun clearOnError(t : Throwable) = clear()

    private fun emitValue(subject : BehaviorSubject<T>, value : T) {
        subject.onNext(value)
    }
}
