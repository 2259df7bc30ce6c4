package app.playback

import android.view.View

interface PlaybackListener {

    fun onPlay()

    fun onPause()

    fun onComplete()

    fun onStop()

    /**
     * Receives the next-lecture button so the implementer can enable, disable or act on it.
     */
    fun updateNextButton(nextButton: View)

    fun onResume()

    fun onProgress(progress: Long)

    fun onVideoEnded()

    /**
     * Called once a minute while a video longer than a minute plays: the progress so far is saved
     * as onStop saves it (the presenter's continue event).
     */
    fun onMinuteTick() = onStop()
}
