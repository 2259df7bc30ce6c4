/*
 * Schedules background work through WorkManager from one shared scheduler object: network-bound
 * runs of the sync services, a category tree and curation pass, and batched prefetch workers.
 * Requests built here require a connected network through connectedConstraints. Duplicates are
 * avoided by unique work names, with KEEP leaving unfinished work alone and REPLACE restarting it.
 * The scheduler also keeps an in-memory record of the tags handed to prefetch.
 */
package app.push

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galmenia.cloudacademyapp.logging.Logger
import app.util.CacheUtils
import app.util.toKey
import com.galmenia.cloudacademyapp.synchronizer.services.BaseSynchService
import com.galmenia.cloudacademyapp.synchronizer.services.EventService
import com.galmenia.cloudacademyapp.synchronizer.services.SynchDataService
import com.galmenia.cloudacademyapp.synchronizer.workers.CategoryTreeWorker
import com.galmenia.cloudacademyapp.synchronizer.workers.CurationWorker
import java.io.File
import java.util.concurrent.TimeUnit

class SynchScheduler private constructor() {

    /**
     * Every tag passed to prefetch on this instance; it lives only in memory, so it is empty again
     * after a process restart.
     */
    private val enqueuedTags = mutableListOf<String>()

    private val serviceClasses =
        arrayListOf<Class<out BaseSynchService>>().apply {
            add(SynchDataService::class.java)
            add(EventService::class.java)
        }

    fun cancelPendingWork(context: Context) {
        // Cancels all work in the app's WorkManager, not only work scheduled by this class.
        WorkManager.getInstance(context).cancelAllWork()
    }

    fun connectedConstraints(): Constraints {
        return Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }

    fun buildInputData(vararg params: Pair<String, Any?>): Data {
        return Data.Builder().apply {
            params.forEach {
                // Null values and the literal string "null" are skipped, as are values of any type
                // other than String, Boolean, Int or Double; a Long such as 5L is dropped without
                // notice.
                if (it.second != null && it.second != "null") {
                    when (it.second) {
                        is String -> putString(it.first, it.second as String)
                        is Boolean -> putBoolean(it.first, it.second as Boolean)
                        is Int -> putInt(it.first, it.second as Int)
                        is Double -> putDouble(it.first, it.second as Double)
                    }
                }
            }
        }.build()
    }

    fun hasPendingSession(context: Context): Boolean {
        val cacheDir = CacheUtils.getCacheDir(context).path + "/CASESSION"
        val file = File(cacheDir)
        // True only when the CASESSION folder inside the cache directory exists and holds at least
        // one entry.
        return file.exists() && file.listFiles().isNotEmpty()
    }

    fun scheduleServices(context: Context) {
        val constraints = connectedConstraints()

        serviceClasses.forEach { cls ->
            val workRequest = OneTimeWorkRequest.Builder(cls)
                .setConstraints(constraints)
                .addTag(cls.simpleName)
                .build()
            // Each service class is enqueued under its own unique name with KEEP, so a request
            // is dropped whenever unfinished work for that same service already exists.
            WorkManager.getInstance(context).enqueueUniqueWork(
                SynchScheduler::class.java.simpleName + "-" + cls.simpleName,
                ExistingWorkPolicy.KEEP,
                workRequest
            )
        }

        // Prune successful or cancelled work requests
        WorkManager.getInstance(context).pruneWork()
    }

    fun scheduleCategoryTreeSync(activity: Activity) {
        val requestChain = listOf(
            OneTimeWorkRequest.Builder(CategoryTreeWorker::class.java)
                .setConstraints(connectedConstraints())
                .build(),
            OneTimeWorkRequest.Builder(CurationWorker::class.java)
                .setConstraints(connectedConstraints())
                .build()
        )

        // REPLACE cancels unfinished "category-tree" work and starts this pair; passed as a list,
        // the two requests run side by side with no order between them.
        WorkManager.getInstance(activity).enqueueUniqueWork(
            "category-tree",
            ExistingWorkPolicy.REPLACE,
            requestChain
        )
    }

    /**
     * Enqueues one request of [workerClass] per element (or per tag when no elements are given), each one tagged
     * with the tag at the same position. The requests are grouped by 3, and every group is enqueued as its own
     * unique work named after the tags it contains. The order in which the tags and elements are mapped is
     * extremely important!!
     *
     * Optionally a limit on how many elements to process can be provided.
     *
     */
    fun <T> prefetch(
        elements: List<T>? = null, tags: List<String>, workerClass: Class<out ListenableWorker>,
        parameterTransformer: ((T) -> Data?)? = null, limit: Int? = null, context: Context
    ) {
        // With elements given, element i belongs to tags[i], so a length mismatch would attach
        // work to the wrong tag.
        if (elements != null && elements.size != tags.size) {
            Logger.log("Size of elements and tags do not match. Aborting prefetch.")
            return
        }

        val parallelRequests = 3
        // Records the tags not seen before; the loop below still works from the full tags list.
        val filteredTags = tags.filter {
            !enqueuedTags.contains(it)
        }

        if (filteredTags.isNotEmpty()) {
            enqueuedTags.addAll(filteredTags)
        }

        (elements?.take(limit ?: Int.MAX_VALUE)?.chunked(parallelRequests) ?: tags
            .take(limit ?: Int.MAX_VALUE)
            .chunked(parallelRequests))
            .withIndex()
            .forEach { chunk ->
                val from = chunk.index * parallelRequests
                // Example with 7 tags and no limit: chunks start at 0, 3 and 6, and the last one
                // gets to = min(9, 7) = 7, so its chunkTags is just tags[6].
                val to = (from + parallelRequests).coerceAtMost(tags.size)
                val chunkTags = tags.slice(from until to)

                // Without elements, the chunk holds tags, which are cast to T for the transformer.
                // A null from the transformer, or no transformer at all, drops that entry, while
                // the others keep the tag at their own position.
                val requests = chunk.value.withIndex().mapNotNull { val firstIndex = it.index
                    @Suppress("UNCHECKED_CAST")
                    val params = parameterTransformer?.invoke(it.value as T)

                    if (params != null) {
                        val tag = chunkTags[firstIndex]
                        // All requests in a chunk share a delay of from*10 ms, so chunks start 0,
                        // 30 and 60 ms after enqueueing.
                        OneTimeWorkRequest.Builder(workerClass)
                            .addTag(tag)
                            .setConstraints(connectedConstraints())
                            // spread the requests a little bit apart
                            .setInitialDelay((from * 10).toLong(), TimeUnit.MILLISECONDS)
                            .setInputData(params)
                            .build()
                    } else {
                        null
                    }
                }

                // Each chunk is unique work named from its joined tags; with KEEP, a chunk whose
                // name still has unfinished work is skipped, and a chunk with no requests is not
                // enqueued.
                if (requests.isNotEmpty()) {
                    WorkManager.getInstance(context)
                        .enqueueUniqueWork(
                            TextUtils.join("-", chunkTags).toKey(),
                            ExistingWorkPolicy.KEEP,
                            requests
                        )
                }
            }
    }

    companion object {

        /**
         * The lazy delegate and the holder object both create the instance only on first use, so
         * every caller gets the same scheduler.
         */
        val lazyInstance: SynchScheduler by lazy { SingletonHolder.instance }

        val instance: SynchScheduler
            get() = lazyInstance
    }

    private object SingletonHolder {
        val instance = SynchScheduler()
    }
}
