/*
 * Adapts an optional no-argument callback into a Downloadable handler that ignores its argument.
 */
package com.galmenia.cloudacademyapp.activities

import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable

internal class DownloadableCallbackAdapter(private val callback: (() -> Unit)?) :
    (Downloadable) -> Unit {
    override fun invoke(downloadable: Downloadable) {
        callback?.invoke()
    }
}
