/*
 * Provides RxJava helpers for lists and streams, plus an HTTP fetch wrapped as an Observable. The
 * list helpers block on an Observable chain and return a finished List. The operator factories
 * wrap each downstream observer in a nested observer class that forwards calls after changing what
 * onNext emits. fetchResponse builds a request lazily and turns an IOException into an error
 * emission.
 */
package com.galmenia.cloudacademyapp.util

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import io.reactivex.Observable
import io.reactivex.ObservableOperator
import io.reactivex.Observer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object RxUtils {
    // Operator that emits every upstream item numberOfClones times
    fun <T> repeatEach(numberOfClones: Int): ObservableOperator<T, T> {
        // The lambda receives the downstream observer and returns the observer that the upstream
        // will call, so each subscription gets its own RepeatingObserver.
        return ObservableOperator { observer: Observer<in T> -> repeatObserver(numberOfClones, observer) }
    }

    private fun <T> repeatObserver(numberOfClones: Int, observer: Observer<in T>): Observer<T> {
        return RepeatingObserver(observer, numberOfClones)
    }

    /**
     * Returns an item only when exactly one element matches. Both no match and two or more matches
     * give null, as does a null list.
     */
    fun <T> findOne(list: List<T>?, filter: Predicate<T>): T? {
        if (list == null) {
            return null
        }
        val filteredObjects = filterList(list, filter)
        return if (filteredObjects != null && filteredObjects.size == 1) {
            filteredObjects[0]
        } else null
    }

    /**
     * A null list yields an empty list, never null. Otherwise this blocks the calling thread until
     * the filtering chain completes, and order is kept.
     */
    fun <T> filterList(list: List<T>?, filter: Predicate<T>): List<T>? {
        return if (list == null) {
            ArrayList()
        } else Observable.fromIterable(list).filter(filter).toList().blockingGet()
    }

    /**
     * Like filterList, a null list maps to an empty list. The mapping runs synchronously on the
     * caller's thread.
     */
    fun <T, R> mapList(list: List<T>?, map: Function<T, R>): List<R> {
        return if (list == null) {
            ArrayList()
        } else Observable.fromIterable(list).map(map).toList().blockingGet()
    }

    // Operator that emits the elements of each upstream list one by one
    fun <T : Any> flattenLists(): ObservableOperator<T, List<T>> {
        return ObservableOperator { observer: Observer<in T> -> flattenObserver(observer) }
    }

    private fun <T : Any> flattenObserver(observer: Observer<in T>): Observer<List<T>> {
        return FlatteningObserver(observer)
    }

    fun fetchResponse(client: OkHttpClient, url: String): Observable<Response?> {
        // defer postpones building and executing the request until subscription, so each
        // subscriber sends its own request.
        return Observable.defer { executeRequest(client, url) }
    }

    private fun executeRequest(client: OkHttpClient, url: String): Observable<Response?> {
        return try {
            val request: Request = Request.Builder()
                .url(url)
                .build()
            val call = client.newCall(request)
            // The call runs synchronously through the Firebase Performance wrapper, so the
            // Observable emits one Response or fails.
            Observable.just(FirebasePerfOkHttpClient.execute(call))
        } catch (e: IOException) {
            Observable.error(e)
        }
    }

    /**
     * An empty list forwards nothing. A list [a, b] forwards a and then b. Terminal and
     * subscription calls pass through unchanged.
     */
    class FlatteningObserver<T : Any>(private val observer: Observer<in T>) : Observer<List<T>> {
        override fun onNext(list: List<T>) {
            for (item in list) {
                observer.onNext(item)
            }
        }

        override fun onComplete() {
            observer.onComplete()
        }

        override fun onError(error: Throwable) {
            observer.onError(error)
        }

        override fun onSubscribe(d: Disposable) {
            observer.onSubscribe(d)
        }
    }

    class RepeatingObserver<T>(private val observer: Observer<in T>, private val totalIterations: Int) : Observer<T> {
        /**
         * With totalIterations 3, item x is forwarded as x, x, x. A value of zero or less forwards
         * nothing, while completion still passes through.
         */
        override fun onNext(t: T & Any) {
            for (i in 0 until totalIterations) {
                observer.onNext(t)
            }
        }

        override fun onComplete() {
            observer.onComplete()
        }

        override fun onError(error: Throwable) {
            observer.onError(error)
        }

        override fun onSubscribe(d: Disposable) {
            // Passed on as a plain Disposable: a fusing downstream (flatMap) would otherwise poll a
            // just() source directly and take its item once, past onNext.
            observer.onSubscribe(object : Disposable by d {})
        }
    }

    class BreadcrumbException : Exception()
}
