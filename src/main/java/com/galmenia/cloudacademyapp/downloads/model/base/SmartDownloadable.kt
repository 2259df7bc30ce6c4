package com.galmenia.cloudacademyapp.downloads.model.base

import android.content.Context

/**
 * Lifecycle hooks for downloads whose URL or follow-up work depends on runtime data, covering
 * pre-download, enqueue, and completion of individual or all content.
 */
interface SmartDownloadable {

    /**
     * If certain downloadable requires certain steps before being enqueued for download, override this method.
     */
    fun onPreDownload()

    /**
     * If the downloadable requires pre-enqueue steps, such as modifying its url based on dynamic data, call this method.
     */
    fun smartEnqueue(lastDownloadedEntityId: Int? = null): List<BaseDownloadable>

    /**
     * If the downloadable requires a series of steps to be performed after certain downloads finish, override.
     */
    fun onAllContentCompleted()

    /**
     * If the downloadable wants to perform post download steps such as notifying other entities after certain entity
     * finishes, override this step.
     */
    fun onDownloadedContentCompleted(context: Context)
}
