package com.galmenia.cloudacademyapp.downloads

import android.content.Context
import app.download.DownloadManager
import app.util.CacheUtils
import app.util.FileNames
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import java.io.File

/**
 * Download settings and helpers for code that runs without a screen (React modules, migration
 * workers). init must run once with the application before appContext is read.
 */
object DownloadSettings {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun appContext(): Context = context

    /**
     * Moves every started download to the new network rule.
     */
    fun onWifiOnlyChanged(wifiOnly: Boolean) {
        DownloadManager.changeNetworkType(wifiOnly)
    }

    /**
     * A file as the earlier versions stored it: in the private root, or else in the external
     * files folder (the private root when there is none).
     */
    fun cacheFile(context: Context, isPrivate: Boolean, fileName: String): File {
        val root = if (isPrivate) null else context.getExternalFilesDir(null)
        return File(root ?: CacheUtils.getPrivateCacheRoot(context), fileName)
    }

    /**
     * A resource's file as the earlier versions stored it, named by entity type, file type and id.
     */
    fun resourceFile(context: Context, entityType: String, fileType: String, id: String, isPrivate: Boolean): File =
        cacheFile(context, isPrivate, FileNames.toFileName("${entityType}_${fileType}_$id"))

    fun enqueue(downloadable: Downloadable) {
        DownloadManager.enqueueDownloadable(context, downloadable)
    }
}
