package com.galmenia.cloudacademyapp.video.cast

import android.net.Uri
import com.galmenia.cloudacademyapp.networking.response.v3.SubtitlesItem
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.util.MimeTypes

/**
 * Builds the media items the cast player sends to the receiver: an mp4 lecture with its WebVTT
 * subtitles, titled with the lecture and, when known, the course.
 */
object CastMediaItemFactory {

    fun createMediaItem(
        title: String?,
        lectureId: String,
        videoUri: Uri,
        subtitles: List<SubtitlesItem>,
        courseTitle: String?
    ): MediaItem = MediaItem.Builder()
        .setMediaId(lectureId)
        .setUri(videoUri)
        .setMimeType(MimeTypes.VIDEO_MP4)
        .setMediaMetadata(MediaMetadata.Builder().setTitle(title).setSubtitle(courseTitle).build())
        .setSubtitles(subtitles.filter { it.url != null }.map {
            MediaItem.Subtitle(Uri.parse(it.url), MimeTypes.TEXT_VTT, it.lang)
        })
        .build()
}
