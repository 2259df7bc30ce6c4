/*
 * Maps an error from loading the downloads list to a replacement Single. A NoSuchElementException
 * becomes an empty list wrapped in a CachedFile, so the stream ends normally. Any other error is
 * logged and then passed on.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.download.DownloadManager
import io.reactivex.SingleSource
import io.reactivex.Single
import timber.log.Timber
import app.util.logError
import java.util.NoSuchElementException

object DownloadsErrorHandler : Function1<Throwable, SingleSource<out CachedFile<List<GroupEntityDownloadable>>>> {

    override fun invoke(e: Throwable): SingleSource<out CachedFile<List<GroupEntityDownloadable>>> {

        // Only errors other than NoSuchElementException are logged and re-emitted, so subscribers
        // still see real failures.
        return if (e !is NoSuchElementException) {
            Timber.e(e)

            FirebaseCrashlytics.getInstance().logError(e, DownloadManager.downloadsCacheKey, "Error while retrieving downloads list")

            Single.error<CachedFile<List<GroupEntityDownloadable>>>(e)
        } else {
            Single.just(CachedFile(emptyList<GroupEntityDownloadable>()))
        }
    }

}
