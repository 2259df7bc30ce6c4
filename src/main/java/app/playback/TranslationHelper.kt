package app.playback

import android.net.Uri
import app.util.isAbsoluteUrl
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.Player
import com.galmenia.cloudacademyapp.video.cast.CastMediaItemFactory
import com.google.android.exoplayer2.MediaItem

/**
 * Turns a course's lectures into the cast queue.
 */
class TranslationHelper private constructor() {

    /**
     * The video lectures of the course from the playing one on, in course order.
     */
    fun getVideoEntityIds(mainEntity: Entity, stepEntity: Entity): List<String> {
        val videoSteps = mainEntity.steps.orEmpty().filterNotNull()
            .filter { Entity.LectureType.getByValue(it.lectureType) == Entity.LectureType.VIDEO }
        val start = videoSteps.indexOfFirst { it.compoundId?.entityId == stepEntity.compoundId?.entityId }.coerceAtLeast(0)
        return videoSteps.drop(start).mapNotNull { it.compoundId?.entityId }
    }

    /**
     * The receiver streams, so only a remote mp4 qualifies: of the selected quality when there is
     * one, or else any.
     */
    fun buildQueueItem(title: String, entityId: String, player: Player, quality: Int, courseTitle: String?): MediaItem {
        val remote = player.sources.orEmpty().filterNotNull().filter { it.type == "video/mp4" && it.src?.isAbsoluteUrl() == true }
        val source = remote.firstOrNull { it.quality.equals(VideoFormat.values()[quality].value(), true) } ?: remote.firstOrNull()
        return CastMediaItemFactory.createMediaItem(title, entityId, Uri.parse(source?.src.orEmpty()),
            player.subtitles.orEmpty().filterNotNull(), courseTitle)
    }

    companion object {
        val instance: TranslationHelper by lazy { TranslationHelper() }
    }
}
