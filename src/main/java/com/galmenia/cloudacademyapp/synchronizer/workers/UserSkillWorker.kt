/*
 * Requests a user's skill data for the past year and reports success, logging how long the request
 * took. The fetch's callback picks one of two results: a placeholder "Overall" result when no
 * details come back, or score and extra series trimmed to start near the requested start date. The
 * trimmed series also drop entries that have no data.
 */
package com.galmenia.cloudacademyapp.synchronizer.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v4.ChartEntry
import com.galmenia.cloudacademyapp.networking.response.v4.ChartLine
import com.galmenia.cloudacademyapp.networking.response.v4.MinifiedUserSkills
import com.galmenia.cloudacademyapp.networking.response.v4.SkillsResult
import com.galmenia.cloudacademyapp.networking.response.v4.UserSkills
import app.util.DateUtils as DateFormats
import io.reactivex.Single
import java.util.Date
import timber.log.Timber
import kotlin.math.absoluteValue

class UserSkillWorker(context: Context, workerParameters: WorkerParameters): RxWorker(context, workerParameters) {

    companion object {
        /**
         * score is unused here; only whether details is empty decides the branch.
         */
        private fun selectSkillsResult(worker: UserSkillWorker, startDate: String, score: MinifiedUserSkills, skills: UserSkills): SkillsResult {
            return if (skills.details.isEmpty()) {
                worker.overallSkillsResult()
            } else worker.buildSkillsResult(startDate, skills)
        }

        /**
         * The SkillsResult is ignored; the elapsed time is measured from just before the request.
         */
        private fun logElapsedTime(slug: String, startDate: Long, skillsResult: SkillsResult): Result {
            val endDate = Date()
            val diff = endDate.time - startDate
            Timber.d("UserSkill worker for slug $slug " +
                    "in ${diff} ms")
            return Result.success()
        }

        /**
         * doOnError ignores the returned value, so the error still propagates.
         */
        private fun logError(error: Throwable): Result {
            Timber.e(error)
            return Result.failure()
        }
    }

    override fun createWork(): Single<Result> {
        val slug = inputData.getString("slug")!!
        val userId = inputData.getInt("user_id", -1)

        val today = Date()
        val dateTo = DateFormats.dateFormat().format(today)

        // 365*24*60*60 is 31,536,000 as an Int, times 1000L gives 31,536,000,000 ms.
        val oneYearAgo = Date(today.time - 365 * 24 * 60 * 60 * 1000L)
        val dateFrom = DateFormats.dateFormat().format(oneYearAgo)
        val startRequestDate = Date().time

        return Single.fromObservable(NetworkService.instance
            .fetchUserSkills(dateFrom, dateTo, slug, userId, minified = true, exec = true) { score, detail ->
                selectSkillsResult(this, dateFrom, score, detail)
            }
                .map { Companion.logElapsedTime(slug, startRequestDate, it) })
                    .doOnError(Companion::logError)
    }

    /**
     * Both chart lines carry null values as a placeholder.
     */
    fun overallSkillsResult(): SkillsResult {
        return SkillsResult(
            "Overall",
            ChartLine(value = null),
            ChartLine(value = null)
        )
    }

    fun buildSkillsResult(startDate: String, userSkills: UserSkills): SkillsResult {
        // first throws NoSuchElementException when no detail has key "score"; the same holds for
        // "extra" below.
        val score = userSkills.details.first { it.key == "score" }
        val averageDates = score.series.map { it.timestampDate }
        // The start date is converted to seconds and searched in timestamps, which must be
        // ascending. A miss returns -(insertion point)-1. For example, timestamps
        // [100,200,300,400,500] and key 350 give -4, so the absolute value is 4.
        var startIndex = averageDates.binarySearch(DateFormats.dateFormat().parse(startDate).time / 1000)
        val extra = userSkills.details.first { it.key == "extra" }

        // Entries with null entryData are filtered out after slicing.
        fun ChartEntry.hasData() = this.entryData !== null

        val scoreSeries = score.let { scoreDetail ->
            startIndex.absoluteValue.let { scoreIndex ->
                if (scoreIndex > 2 && (scoreIndex - 2) < scoreDetail.series.lastIndex)
                    scoreDetail.copy(
                        series = scoreDetail.series.subList((scoreIndex - 2), scoreDetail.series.size)
                    )
                else scoreDetail
            }
        }.run { copy(series = series.filter { it.hasData() }) }

        // The bound check uses the extra series length
        val extraSeries = extra.let { extraDetail ->
            startIndex.absoluteValue.let { extraIndex ->
                if (extraIndex > 2 && (extraIndex - 2) < extraDetail.series.lastIndex)
                    // The index comes from the score timestamps and is reused on the extra series.
                    extraDetail.copy(
                        series = extraDetail.series.subList((extraIndex - 2), extraDetail.series.size)
                    )
                else extraDetail
            }
        }.run { copy(series = series.filter { it.hasData() }) }

        // skillTitle is read with !!, so a null title throws.
        return SkillsResult(userSkills.skillTitle!!, scoreSeries, extraSeries)
    }
}
