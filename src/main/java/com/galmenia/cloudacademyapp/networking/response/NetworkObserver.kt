package com.galmenia.cloudacademyapp.networking.response

import app.util.JsonConverter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

/**
 * Observer that hands each item to onSuccess and turns a failure into a BaseResponse. An HTTP error
 * whose body parses as a BaseResponse keeps the server's msg; any other failure gets the
 * throwable's message.
 */
abstract class NetworkObserver<T> : Observer<T> {

    abstract fun onSuccess(data: T)

    abstract fun onError(error: BaseResponse)

    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        val body = (e as? HttpException)?.response()?.errorBody()?.string()
        val response = body?.let { JsonConverter.fromJson(it, BaseResponse::class.java) }
            ?.takeIf { it.msg != null }
            ?: BaseResponse().apply { msg = e.message }
        onError(response)
    }

    override fun onComplete() = Unit
}
