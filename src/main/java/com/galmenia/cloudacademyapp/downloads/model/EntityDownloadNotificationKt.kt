/*
 * Adds a Long-summing helper for iterables, used for download byte totals. An empty iterable gives
 * 0.
 */
@file:JvmName("EntityDownloadNotificationKt")

package com.galmenia.cloudacademyapp.downloads.model

inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum: Long = 0
    for (element in this) {
        sum += selector(element)
    }
    return sum
}
