/*
 * RxJava 3 helpers: applyOn makes a Single or Observable subscribe on the io scheduler and deliver
 * to the Android main thread. disposedBy adds a Disposable to a CompositeDisposable, so disposing
 * or clearing that container ends the subscription along with the others.
 */
@file:JvmName("Rx_Kt")

package org.hl.libary.utils.ext

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

fun <T> Single<T>.applyOn(): Single<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun Disposable.disposedBy(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

inline fun <T> Observable<T>.applyOn(): Observable<T> {
    return this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
