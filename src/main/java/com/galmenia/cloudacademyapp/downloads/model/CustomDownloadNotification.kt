/*
 * Extends the fetch2 DownloadNotification with a mutable reference to its Download.
 */
package com.galmenia.cloudacademyapp.downloads.model

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.DownloadNotification

open class CustomDownloadNotification(var download: Download) : DownloadNotification()
