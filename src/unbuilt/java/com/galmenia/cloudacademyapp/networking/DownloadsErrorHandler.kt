package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.download.DownloadManager
import io.reactivex.a0_2
import io.reactivex.w_2
import up.a_2
import util.logError
import java.util.NoSuchElementException

object DownloadsErrorHandler : Function1<Throwable, a0_2<out CachedFile<List<GroupEntityDownloadable>>>> {

    override fun invoke(e: Throwable): a0_2<out CachedFile<List<GroupEntityDownloadable>>> {

        // NoSuchElementException means no downloads, so it maps to an empty list instead of an
        // error.
        return if (e !is NoSuchElementException) {
            a_2.a.d(e)

            // Other errors are reported under the downloads cache key, then e is handed on.
            FirebaseCrashlytics.getInstance().logError(e, DownloadManager.getDownloadsCacheKey(), "Error while retrieving downloads list")

            w_2.f<CachedFile<List<GroupEntityDownloadable>>>(e)
        } else {
            w_2.k(CachedFile(emptyList<GroupEntityDownloadable>()))
        }
    }

}
