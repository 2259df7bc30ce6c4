// Stand-in for Fetch2's com.tonyodev.fetch2.Fetch: a downloader. Requests are fetched over HTTP
// (HttpURLConnection, resuming with a Range header) on a pool of background threads, one pool per
// namespace shared by every instance of that namespace. Downloads are kept in memory. Events go
// to the listeners and the notification manager on the main thread.
package com.tonyodev.fetch2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

interface Fetch {
    val fetchConfiguration: FetchConfiguration

    fun enqueue(requests: List<Request>, func: Func<List<Pair<Request, Error>>>? = null): Fetch
    fun getDownloads(func: Func<List<Download>>): Fetch
    fun getDownloadsByTag(tag: String, func: Func<List<Download>>): Fetch
    fun pause(ids: List<Int>): Fetch
    fun pauseAll(): Fetch
    fun resume(ids: List<Int>): Fetch
    fun resumeAll(): Fetch
    fun retry(ids: List<Int>): Fetch
    fun cancel(ids: List<Int>): Fetch
    fun remove(ids: List<Int>): Fetch
    fun delete(id: Int): Fetch
    fun delete(ids: List<Int>, func: Func<List<Download>>? = null, func2: Func<Error>? = null): Fetch
    fun deleteAll(): Fetch
    fun addListener(listener: FetchListener): Fetch
    fun removeListener(listener: FetchListener): Fetch
    fun close()

    companion object Impl {
        private val engines = HashMap<String, FetchEngine>()

        /**
         * Instances with the same namespace share one set of downloads, as long as the application
         * lives: a new application (a new process on a device) starts its own.
         */
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch {
            val engine = synchronized(engines) {
                engines[fetchConfiguration.namespace]?.takeIf { it.configuration.appContext === fetchConfiguration.appContext }
                    ?: FetchEngine(fetchConfiguration).also { engines[fetchConfiguration.namespace] = it }
            }
            engine.adopt(fetchConfiguration)
            return FetchHandle(fetchConfiguration, engine)
        }

        /** An instance on the default namespace, once one was made with a configuration. */
        fun getDefaultInstance(): Fetch {
            // This works once getInstance has made an engine on the default namespace. Fetch2
            // instead needs setDefaultInstanceConfiguration first and throws FetchException
            // without it.
            val engine = synchronized(engines) { engines[FetchConfiguration.DEFAULT_NAMESPACE] }
                ?: throw IllegalStateException("No Fetch instance was configured for the default namespace")
            return FetchHandle(engine.configuration, engine)
        }
    }
}

private class FetchHandle(override val fetchConfiguration: FetchConfiguration, private val engine: FetchEngine) : Fetch {
    private val ownListeners = mutableListOf<FetchListener>()
    private var closed = false

    private fun act(action: () -> Unit): Fetch {
        // A closed handle throws IllegalStateException here; Fetch2 throws its FetchException for
        // a closed instance.
        check(!closed) { "This fetch instance has been closed" }
        action()
        return this
    }

    override fun enqueue(requests: List<Request>, func: Func<List<Pair<Request, Error>>>?) = act { engine.enqueue(requests, func) }
    override fun getDownloads(func: Func<List<Download>>) = act { engine.query({ true }, func) }
    override fun getDownloadsByTag(tag: String, func: Func<List<Download>>) = act { engine.query({ it.tag == tag }, func) }
    override fun pause(ids: List<Int>) = act { engine.pause(ids) }
    override fun pauseAll() = act { engine.pause(engine.allIds()) }
    override fun resume(ids: List<Int>) = act { engine.resume(ids) }
    override fun resumeAll() = act { engine.resume(engine.allIds()) }
    override fun retry(ids: List<Int>) = act { engine.retry(ids) }
    override fun cancel(ids: List<Int>) = act { engine.cancel(ids) }
    override fun remove(ids: List<Int>) = act { engine.drop(ids, deleteFile = false, func = null) }
    override fun delete(id: Int) = act { engine.drop(listOf(id), deleteFile = true, func = null) }
    override fun delete(ids: List<Int>, func: Func<List<Download>>?, func2: Func<Error>?) = act {
        try {
            engine.drop(ids, deleteFile = true, func = func)
        } catch (e: RuntimeException) {
            val error = Error.UNKNOWN
            error.throwable = e
            if (func2 == null) throw e
            engine.onMain { func2.call(error) }
        }
    }
    override fun deleteAll() = act { engine.drop(engine.allIds(), deleteFile = true, func = null) }
    override fun addListener(listener: FetchListener) = act {
        ownListeners += listener
        engine.listeners += listener
    }
    override fun removeListener(listener: FetchListener) = act {
        ownListeners -= listener
        engine.listeners -= listener
    }

    /**
     * This only detaches this handle's listeners, and the engine, its threads and its downloads
     * stay. Fetch2 frees a namespace's shared resources once its last instance is closed.
     */
    override fun close() {
        if (closed) return
        closed = true
        ownListeners.forEach { engine.listeners -= it }
        ownListeners.clear()
    }
}

internal class FetchEngine(val configuration: FetchConfiguration) {
    private val context: Context = configuration.appContext
    private val namespace = configuration.namespace
    private var notificationManager: FetchNotificationManager? = null
    private val downloads = LinkedHashMap<Int, Download>()
    private val tasks = HashMap<Int, Task>()
    private val fileLocks = ConcurrentHashMap<String, Any>()
    val listeners = CopyOnWriteArrayList<FetchListener>()
    private val main = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newFixedThreadPool(maxOf(1, configuration.concurrentLimit)) { runnable ->
        Thread(runnable, "fetch-$namespace").apply { isDaemon = true }
    }

    private class Task {
        @Volatile var stopped = false
        var future: Future<*>? = null
    }

    init {
        if (configuration.retryOnNetworkGain) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = startWaiting()
            }
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            else context.registerReceiver(receiver, filter)
        }
    }

    fun adopt(configuration: FetchConfiguration) = synchronized(this) {
        if (notificationManager == null) notificationManager = configuration.fetchNotificationManager
    }

    fun onMain(action: () -> Unit) {
        main.post(action)
    }

    /** Tells listeners and the notification manager about a download as it is now. */
    private fun emit(download: Download, event: (FetchListener, Download) -> Unit) {
        val snapshot = download.snapshot()
        val notifications = notificationManager
        main.post {
            listeners.forEach { event(it, snapshot) }
            notifications?.postDownloadUpdate(snapshot)
        }
    }

    fun allIds(): List<Int> = synchronized(this) { downloads.keys.toList() }

    fun query(filter: (Download) -> Boolean, func: Func<List<Download>>) {
        val found = synchronized(this) { downloads.values.filter(filter).map { it.snapshot() } }
        onMain { func.call(found) }
    }

    fun enqueue(requests: List<Request>, func: Func<List<Pair<Request, Error>>>?) {
        val results = mutableListOf<Pair<Request, Error>>()
        val queued = mutableListOf<Download>()
        synchronized(this) {
            for (request in requests) {
                val existing = downloads[request.id] ?: downloads.values.firstOrNull { it.file == request.file }
                if (existing != null && request.enqueueAction == EnqueueAction.DO_NOT_ENQUEUE_IF_EXISTING) {
                    results += request to Error.REQUEST_WITH_FILE_PATH_ALREADY_EXIST
                    continue
                }
                results += request to Error.NONE
                if (existing != null && existing.id == request.id && existing.status == Status.COMPLETED && File(existing.file).exists()) {
                    emit(existing) { l, d -> l.onCompleted(d) }
                    continue
                }
                if (existing != null) {
                    stop(existing.id)
                    downloads.remove(existing.id)
                }
                val download = Download(request, namespace)
                downloads[download.id] = download
                download.status = Status.ADDED
                emit(download) { l, d -> l.onAdded(d) }
                download.status = Status.QUEUED
                emit(download) { l, d -> l.onQueued(d, false) }
                queued += download
            }
        }
        // As Fetch2 does, the caller hears of its enqueue before the queued downloads start.
        onMain {
            func?.call(results)
            synchronized(this) { queued.filter { it.status == Status.QUEUED && downloads[it.id] === it }.forEach { schedule(it) } }
        }
    }

    fun pause(ids: List<Int>) = synchronized(this) {
        for (download in ids.mapNotNull { downloads[it] }) {
            if (download.status in listOf(Status.ADDED, Status.QUEUED, Status.DOWNLOADING)) {
                stop(download.id)
                download.status = Status.PAUSED
                emit(download) { l, d -> l.onPaused(d) }
            }
        }
    }

    fun resume(ids: List<Int>) = synchronized(this) {
        for (download in ids.mapNotNull { downloads[it] }) {
            if (download.status == Status.PAUSED) {
                download.status = Status.QUEUED
                emit(download) { l, d -> l.onResumed(d) }
                schedule(download)
            }
        }
    }

    fun retry(ids: List<Int>) = synchronized(this) {
        for (download in ids.mapNotNull { downloads[it] }) {
            if (download.status == Status.FAILED || download.status == Status.CANCELLED) {
                download.status = Status.QUEUED
                download.error = Error.NONE
                emit(download) { l, d -> l.onQueued(d, false) }
                schedule(download)
            }
        }
    }

    fun cancel(ids: List<Int>) = synchronized(this) {
        for (download in ids.mapNotNull { downloads[it] }) {
            if (download.status != Status.COMPLETED && download.status != Status.CANCELLED) {
                stop(download.id)
                download.status = Status.CANCELLED
                emit(download) { l, d -> l.onCancelled(d) }
            }
        }
    }

    /** Removes downloads from the list; delete also deletes their files. */
    fun drop(ids: List<Int>, deleteFile: Boolean, func: Func<List<Download>>?) {
        val dropped = mutableListOf<Download>()
        synchronized(this) {
            for (id in ids) {
                val download = downloads.remove(id) ?: continue
                stop(id)
                if (deleteFile) {
                    File(download.file).delete()
                    download.status = Status.DELETED
                    emit(download) { l, d -> l.onDeleted(d) }
                } else {
                    download.status = Status.REMOVED
                    emit(download) { l, d -> l.onRemoved(d) }
                }
                dropped += download.snapshot()
            }
        }
        func?.let { onMain { it.call(dropped) } }
    }

    private fun stop(id: Int) {
        tasks.remove(id)?.let {
            it.stopped = true
            it.future?.cancel(false)
        }
    }

    /** Starts a queued download now, or leaves it waiting until its network is there. */
    private fun schedule(download: Download) {
        if (!networkAllows(download.networkType)) {
            emit(download) { l, d -> l.onWaitingNetwork(d) }
            return
        }
        if (tasks.containsKey(download.id)) return
        val task = Task()
        tasks[download.id] = task
        task.future = executor.submit { transfer(download, task) }
    }

    private fun startWaiting() = synchronized(this) {
        downloads.values.filter { it.status == Status.QUEUED && !tasks.containsKey(it.id) }.forEach { schedule(it) }
    }

    @Suppress("DEPRECATION")
    private fun networkAllows(type: NetworkType): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
        val active = connectivity.activeNetworkInfo
        if (active == null || !active.isConnected) return false
        return type != NetworkType.WIFI_ONLY || active.type == ConnectivityManager.TYPE_WIFI
    }

    /** Runs on a pool thread: fetches the url into the file, appending to what is already there. */
    private fun transfer(download: Download, task: Task) {
        // One writer per file: a paused or replaced transfer finishes before the next one appends.
        synchronized(fileLocks.getOrPut(download.file) { Any() }) { transferFile(download, task) }
    }

    private fun transferFile(download: Download, task: Task) {
        synchronized(this) {
            if (task.stopped) return
            download.status = Status.DOWNLOADING
            emit(download) { l, d -> l.onStarted(d, listOf(DownloadBlock(d.id, 0, 0, d.total, d.downloaded)), 1) }
        }
        val file = File(download.file)
        var connection: HttpURLConnection? = null
        try {
            file.parentFile?.mkdirs()
            var offset = if (file.exists()) file.length() else 0L
            // As the app's other clients, it goes to the server that the setting api.base names, paths kept.
            val url = URL(download.url).let { u -> System.getProperty("api.base")?.let { URL(URL(it), u.file) } ?: u }
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 20_000
            connection.readTimeout = 20_000
            if (offset > 0) connection.setRequestProperty("Range", "bytes=$offset-")
            val code = connection.responseCode
            if (code == 416 && offset > 0) {
                finish(download, task, offset, offset)
                return
            }
            if (code == HttpURLConnection.HTTP_NOT_FOUND) throw FetchFailure(Error.HTTP_NOT_FOUND, IOException("HTTP 404 for ${download.url}"))
            if (code !in 200..299) throw FetchFailure(Error.UNKNOWN, IOException("HTTP $code for ${download.url}"))
            if (code != HttpURLConnection.HTTP_PARTIAL) offset = 0L
            val length = connection.contentLengthLong
            val total = if (length >= 0) offset + length else -1L
            synchronized(this) {
                download.downloaded = offset
                download.total = total
            }
            var downloaded = offset
            var lastReport = System.currentTimeMillis()
            var bytesSinceReport = 0L
            connection.inputStream.use { input ->
                FileOutputStream(file, offset > 0).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (task.stopped) return
                        val read = input.read(buffer)
                        if (read < 0) break
                        if (task.stopped) return
                        output.write(buffer, 0, read)
                        downloaded += read
                        bytesSinceReport += read
                        val now = System.currentTimeMillis()
                        if (now - lastReport >= 1000) {
                            val perSecond = bytesSinceReport * 1000 / (now - lastReport)
                            synchronized(this) {
                                if (task.stopped) return
                                download.downloaded = downloaded
                                download.downloadedBytesPerSecond = perSecond
                                download.etaInMilliSeconds = if (total > 0 && perSecond > 0) (total - downloaded) * 1000 / perSecond else -1L
                                emit(download) { l, d -> l.onProgress(d, d.etaInMilliSeconds, d.downloadedBytesPerSecond) }
                            }
                            lastReport = now
                            bytesSinceReport = 0L
                        }
                    }
                }
            }
            finish(download, task, downloaded, if (total >= 0) total else downloaded)
        } catch (e: Exception) {
            val error = when (e) {
                is FetchFailure -> e.error
                is SocketTimeoutException -> Error.CONNECTION_TIMED_OUT
                is IOException -> Error.UNKNOWN_IO_ERROR
                else -> Error.UNKNOWN
            }
            val cause = (e as? FetchFailure)?.cause ?: e
            error.throwable = cause
            synchronized(this) {
                if (task.stopped) return
                tasks.remove(download.id)
                download.status = Status.FAILED
                download.error = error
                emit(download) { l, d -> l.onError(d, error, cause) }
            }
        } finally {
            connection?.disconnect()
            if (task.stopped && download.status == Status.DELETED) file.delete()
        }
    }

    private fun finish(download: Download, task: Task, downloaded: Long, total: Long): Unit = synchronized(this) {
        if (task.stopped) return@synchronized
        tasks.remove(download.id)
        download.downloaded = downloaded
        download.total = total
        download.etaInMilliSeconds = 0L
        download.status = Status.COMPLETED
        emit(download) { l, d -> l.onProgress(d, 0L, d.downloadedBytesPerSecond) }
        emit(download) { l, d -> l.onCompleted(d) }
    }

    private class FetchFailure(val error: Error, cause: IOException) : Exception(cause)
}
