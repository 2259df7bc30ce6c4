/*
 * Represents a call as loaded data, an ApiError failure, or still loading.
 */
package app.error

sealed class Result2<out T>(data: T?, message: String? = null) {
    class Success<out T>(val data: T) : Result2<T>(data)
    class Failure<out T>(val error: ApiError) : Result2<T>(null, message = error.errorMessage)
    class Loading<out T> : Result2<T>(null)
}
