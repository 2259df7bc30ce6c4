package com.galmenia.cloudacademyapp.networking

import java.io.File
import java.security.MessageDigest

/**
 * JSON strings kept on disk, one file per key, up to maxBytes in all. The least recently used
 * files are deleted first when a write goes over the limit. A cache opened with another
 * appVersion than the one stored in its directory starts empty.
 */
class DiskCache private constructor(val cache: Store) {

    class Snapshot(val value: String)

    /**
     * The files of one cache directory. size is the number of bytes they hold.
     */
    class Store(private val directory: File, private val maxBytes: Long) {

        @Synchronized
        fun size(): Long = entries().sumOf { it.length() }

        internal fun entries(): List<File> =
            directory.listFiles { file -> file.name.endsWith(SUFFIX) }?.toList().orEmpty()

        internal fun fileFor(key: String): File {
            val digest = MessageDigest.getInstance("SHA-1").digest(key.toByteArray(Charsets.UTF_8))
            return File(directory, digest.joinToString("") { "%02x".format(it) } + SUFFIX)
        }

        internal fun trim() {
            var total = size()
            for (file in entries().sortedBy { it.lastModified() }) {
                if (total <= maxBytes) break
                total -= file.length()
                file.delete()
            }
        }
    }

    fun get(key: String): Snapshot? = synchronized(cache) {
        val file = cache.fileFor(key)
        if (!file.exists()) return null
        file.setLastModified(System.currentTimeMillis())
        Snapshot(file.readText())
    }

    fun put(key: String, value: String) = synchronized(cache) {
        cache.fileFor(key).writeText(value)
        cache.trim()
    }

    fun remove(key: String) = synchronized(cache) {
        cache.fileFor(key).delete()
    }

    fun clear() = synchronized(cache) {
        cache.entries().forEach { it.delete() }
    }

    companion object {
        private const val SUFFIX = ".json"
        private const val VERSION_FILE = "version"

        fun open(directory: File?, appVersion: Int, maxBytes: Long): DiskCache {
            val dir = checkNotNull(directory) { "No cache directory" }
            dir.mkdirs()
            val cache = DiskCache(Store(dir, maxBytes))
            val versionFile = File(dir, VERSION_FILE)
            if (versionFile.takeIf { it.exists() }?.readText() != appVersion.toString()) {
                cache.clear()
                versionFile.writeText(appVersion.toString())
            }
            return cache
        }
    }
}
