/*
 * Holds the identifiers of one video playback, such as course, lecture, URL and session, plus its
 * changing quality, speed, buffering and connection values. Its setters update the changing values
 * in place, and toParams turns the current state into the map of parameters sent with an analytics
 * event.
 */
package app.analytics2

data class AnalyticsBundle(
    private var bufferingDuration: Int? = null,
    private var connectionSpeedInMbps: Float? = null,
    private val courseId: String,
    private val lectureId: String,
    private var videoQuality: String,
    private var videoSpeed: String,
    private val videoUrl: String,
    private val sessionId: String,
){
    fun setBufferingDuration(durationMs: Int?) {
        this.bufferingDuration = durationMs
    }

    fun setConnectionSpeedInMbps(speedInMbps: Float?) {
        this.connectionSpeedInMbps = speedInMbps
    }

    fun setVideoSpeed(speed: String) {
        this.videoSpeed = speed
    }

    /**
     * The six identifying keys are always present. buffering_duration and connection_speed are
     * added only when they are non-null, so setting either back to null drops its key rather than
     * sending null.
     */
    fun toParams(): HashMap<String, Any>{
        val params = hashMapOf<String, Any>(
            "course_id" to courseId,
            "lecture_id" to lectureId,
            "video_quality" to videoQuality,
            "video_speed" to videoSpeed,
            "video_url" to videoUrl,
            "session_id" to sessionId
        )
        bufferingDuration?.let { params.put("buffering_duration", it) }
        connectionSpeedInMbps?.let { params.put("connection_speed", it) }
        return params
    }

    companion object
}
