package com.galmenia.cloudacademyapp.networking

import app.download.DownloadManager

/**
 * Keys of the legacy downloads cache.
 */
object DownloadKeys {

    /**
     * The per-user key the single legacy list of downloads was stored under.
     */
    fun downloadsCacheKey(): String = DownloadManager.downloadsCacheKey
}
