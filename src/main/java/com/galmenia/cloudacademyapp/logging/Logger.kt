/*
 * Forwards every call straight to Timber and picks the level by method name: d, debug, log,
 * logDebug, logFormat and logMessage go to Timber.d, info and logInfo to Timber.i, warn to
 * Timber.w, and e, error, logError, logException, logThrowable and logThrowableWithMessage to
 * Timber.e. Whether anything is printed depends on which Timber trees are planted.
 */
package com.galmenia.cloudacademyapp.logging

import timber.log.Timber

/**
 * The app's log facade over Timber. Messages may carry format arguments; the several names of each
 * level are the spellings callers use.
 */
object Logger {

    /**
     * Both properties return the object itself, so calls made through Logger.instance or
     * Logger.logger reach the same functions.
     */
    val instance: Logger
        get() = this

    val logger: Logger
        get() = this

    @JvmStatic
    fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun d(t: Throwable?) = Timber.d(t)

    @JvmStatic
    fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun logDebug(message: String?) = Timber.d(message)

    @JvmStatic
    fun log(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun log(t: Throwable?) = Timber.d(t)

    @JvmStatic
    fun logFormat(format: String?, vararg args: Any?) = Timber.d(format, *args)

    @JvmStatic
    fun logMessage(message: String?) = Timber.d(message)

    @JvmStatic
    fun info(message: String?) = Timber.i(message)

    @JvmStatic
    fun logInfo(message: String?) = Timber.i(message)

    @JvmStatic
    fun warn(message: String?) = Timber.w(message)

    @JvmStatic
    fun e(message: String?, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun e(t: Throwable?) = Timber.e(t)

    @JvmStatic
    fun e(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)

    @JvmStatic
    fun error(message: String?) = Timber.e(message)

    @JvmStatic
    fun error(t: Throwable?) = Timber.e(t)

    /**
     * Reorders the arguments into Timber's throwable-first form, so error(message, t) and error(t,
     * message) log the same thing.
     */
    @JvmStatic
    fun error(message: String?, t: Throwable?) = Timber.e(t, message)

    @JvmStatic
    fun error(t: Throwable?, message: String?) = Timber.e(t, message)

    @JvmStatic
    fun logError(message: String?) = Timber.e(message)

    @JvmStatic
    fun logError(t: Throwable?, message: String?) = Timber.e(t, message)

    @JvmStatic
    fun logException(t: Throwable?) = Timber.e(t)

    @JvmStatic
    fun logException(t: Throwable?, message: String?) = Timber.e(t, message)

    @JvmStatic
    fun logThrowable(t: Throwable?) = Timber.e(t)

    @JvmStatic
    fun logThrowableWithMessage(t: Throwable?, message: String?) = Timber.e(t, message)
}
