package app.util

import android.content.Context
import java.io.File

/**
 * The app's folders: the private root holds downloaded files, the cache folder holds the stored
 * sync jobs and sessions.
 */
object CacheUtils {

    @JvmStatic
    fun getPrivateCacheRoot(context: Context): File = context.filesDir

    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir

    @JvmStatic
    fun cacheDir(context: Context): File = getCacheDir(context)
}

fun getPrivateCacheRoot(context: Context): File = CacheUtils.getPrivateCacheRoot(context)
