package app.util

import android.content.Context
import java.io.File

/**
 * The folder the user's downloaded files live under, the same root DownloadManager writes to.
 */
object UserFiles {

    fun directory(context: Context): File = CacheUtils.getPrivateCacheRoot(context)
}
