/*
 * Names the IO and main-thread schedulers under several aliases and composes them into one
 * transformer.
 */
package app.util

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The app's Rx schedulers: background work on the IO pool, results on the main thread.
 */
object RxSchedulers {

    fun io(): Scheduler = Schedulers.io()

    fun background(): Scheduler = Schedulers.io()

    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    fun ui(): Scheduler = mainThread()

    fun scheduler(): Scheduler = mainThread()

    val scheduler: Scheduler
        get() = mainThread()

    /**
     * Work is subscribed on IO and its results delivered on the main thread, so the subscriber may
     * touch views.
     */
    fun <T> applySchedulers(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(io()).observeOn(mainThread())
    }
}

/**
 * Shorthand for compose with the transformer above.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> = compose(RxSchedulers.applySchedulers())
