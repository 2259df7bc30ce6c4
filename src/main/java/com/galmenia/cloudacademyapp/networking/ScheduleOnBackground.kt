package com.galmenia.cloudacademyapp.networking

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Subscribes on the IO scheduler and delivers on the main thread, the same pair as
 * NetworkService.applySchedulersOnBackground.
 */
fun <T> scheduleOnBackground(observable: Observable<T>): Observable<T> {
    return observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
