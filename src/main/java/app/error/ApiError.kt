/*
 * Wraps every failure in one sealed type, and each subclass fills friendlyMessage from its own
 * source: validation entries through ErrorMessages.buildErrorMessage, an HTTP error body through
 * extractHttpErrorMessage, a throwable's message, or a given string.
 */
package app.error

import app.error.ErrorEntry
import retrofit2.HttpException

sealed class ApiError(
    val throwable: Throwable?,
    val friendlyMessage: String?,
    val errorMessage: String?
) {

    class ValidationError(private val errors: List<ErrorEntry>) :
        ApiError(throwable = null, friendlyMessage = ErrorMessages.buildErrorMessage(errors), errorMessage = null)

    class MessageError(friendlyMessage: String, throwable: Throwable? = null) :
        ApiError(throwable = throwable, friendlyMessage = friendlyMessage, errorMessage = null)

    /**
     * A throwable with a null message gets the fixed fallback text.
     */
    class ThrowableError(throwable: Throwable) : ApiError(
        throwable = throwable,
        friendlyMessage = throwable.message ?: "There was an error.",
        errorMessage = throwable.localizedMessage
    )

    class HttpError(httpException: HttpException) : ApiError(
        throwable = httpException,
        friendlyMessage = ErrorMessages.extractHttpErrorMessage(httpException),
        errorMessage = null
    )

}
