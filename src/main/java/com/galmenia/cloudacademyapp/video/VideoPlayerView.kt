/*
 * Declares the controls a video player view offers, extending Reporter parameterised by
 * LecturePresenter. Callers can load a single video with an optional cast URL and subtitles or a
 * queue of media items, seek, set speed, quality and progress, hide controls, show lecture titles
 * and release the player.
 */
package com.galmenia.cloudacademyapp.video

import android.net.Uri
import app.listener.Reporter
import app.playback.LecturePresenter
import com.galmenia.cloudacademyapp.networking.response.v3.SubtitlesItem
import com.google.android.exoplayer2.MediaItem

interface VideoPlayerView : Reporter<LecturePresenter> {

    fun setControlType(controlType: String)
    fun release()
    fun setMediaQueue(mediaQueue: List<MediaItem>)
    fun playVideo(videoName: String?, video: Uri, castVideoUrl: Uri?, isQualityChanged: Boolean, subtitles: List<SubtitlesItem>?)
    fun setEnabled(enable: Boolean)
    fun setPlaybackSpeed(speed: String, value: Float)
    fun setControlsHidden(hide: Boolean)
    fun setCastUrl(url: Uri?)
    fun setQuality(quality: String, isOffline: Boolean)
    fun setProgress(progress: Long)
    fun seekTo(position: Int)
    fun setTitle(title: String)
    fun setLectureInfo(title: String, courseID: String, lectureID: String)
    fun refreshPlayerState()


}
