/*
 * Contract for a lecture player presenter: playback callbacks come from Listener and
 * PlaybackListener, and these methods expose quality, speed and subtitle choices, the ordered
 * video entities with the current index, and loading a lecture.
 */
package app.playback

import app.listener.Listener
import app.util.VideoOptionsEntry
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

interface LecturePresenter : Listener, PlaybackListener {

    /**
     * A forwarding implementation returns the presenter it hands calls to, which may be null
     * before one is attached.
     */
    fun getDelegate(): LecturePresenter?

    fun refresh()

    fun isPlaying(): Boolean

    fun selectQuality(idx: Int)

    fun getQualityOptions(): ArrayList<VideoOptionsEntry>

    fun selectSpeed(idx: Int)

    fun toggleFullscreen()

    fun getSpeedOptions(): ArrayList<VideoOptionsEntry>

    fun selectSubtitle(idx: Int)

    fun setCurrentPosition(position: Int, reset: Boolean)

    fun getCurrentEntity(): Entity

    fun getVideoEntityPosition(): Int

    fun getSubtitleOptions(): ArrayList<VideoOptionsEntry>

    fun getVideoEntities(): ArrayList<Entity>

    fun loadLecture(lectureID: String)

    fun reloadCurrent()

}
