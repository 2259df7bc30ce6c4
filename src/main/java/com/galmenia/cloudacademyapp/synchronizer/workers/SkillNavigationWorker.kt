/*
 * Requests skill navigation data for the last 90 days through NetworkService and reports success
 * once it arrives. The slug, node types and user ID come from the job's input data. The date range
 * is formatted differently below API 24.
 */
package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import android.os.Build
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.galmenia.cloudacademyapp.networking.NetworkService
import app.util.DateUtils as DateFormats
import io.reactivex.Single
import java.util.Date
import timber.log.Timber

class SkillNavigationWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    companion object {

        /**
         * The navigation list is discarded; any emitted value maps to success.
         */
        private fun toResult(navigationResult: List<*>): Result {
            return Result.success()
        }

        private fun logError(error: Throwable) {
            Timber.e(error)
        }
    }

    override fun createWork(): Single<Result> {
        val slug = inputData.getString("slug")!!
        val nodeTypes = inputData.getString("node_types")!!
        // A missing user_id becomes -1.
        val userId = inputData.getInt("user_id", -1)

        val today = Date()

        val isAPI24Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

        // Below API 24 the timezone offset is appended from a separate format
        val dateTo = if (isAPI24Plus)
            // Below API 24, the timezone text is appended with its first three characters removed.
            DateFormats.dateTimeFormat().format(today)
        else
            DateFormats.dateTimeFormat().format(today) +
                    DateFormats.timezoneFormat.format(today).substring(3)

        // 3*30*24*60*60 is 7,776,000 as an Int, and multiplying by 1000L gives 7,776,000,000 ms as
        // a Long, which is 90 days.
        val threeMonthsAgo = Date(today.time - 3 * 30 * 24 * 60 * 60 * 1000L)

        val dateFrom = if (isAPI24Plus)
            DateFormats.dateTimeFormat().format(threeMonthsAgo)
        else
            DateFormats.dateTimeFormat().format(threeMonthsAgo) +
                    DateFormats.timezoneFormat.format(threeMonthsAgo).substring(3)

        // Single.fromObservable errors if the observable emits no item or more than one. doOnError
        // only logs, so the error still fails the work.
        return Single.fromObservable(NetworkService.instance.fetchSkillNavigation(dateFrom, dateTo, slug, nodeTypes, userId, true, exec = true))
            .map(Companion::toResult)
            .doOnError(Companion::logError)
    }
}
