/*
 * Measures playback stalls from player state changes and logs those longer than one second as
 * buffering events. A BUFFERING state past the first second of playback records a start time, and
 * the next READY state subtracts it to get the stall length. Bandwidth estimates and
 * playback-speed changes arrive through separate callbacks and are written into the shared
 * AnalyticsBundle. A logged event therefore carries whatever speed and bitrate were last reported.
 */
package app.analytics2

import android.content.Context
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.analytics.AnalyticsListener as ExoAnalyticsListener
import app.dialogs.SizeUnit
import app.analytics.AnalyticsHelper

class AnalyticsListener(private val context: Context, private val analyticsBundle: AnalyticsBundle) : ExoAnalyticsListener{

    /**
     * The event time at which a counted stall began; null means no stall is open.
     */
    private var pendingBuffering: ExoAnalyticsListener.EventTime? = null
    /**
     * The latest bandwidth estimate divided by SizeUnit.MEGABYTE.bytesPerUnit; it stays 0 until
     * the first estimate arrives.
     */
    private var bitrateMbps: Float = 0f

    override fun onPlayerStateChanged(eventTime: ExoAnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {
        when(playbackState){
            // idle
            1 -> {
                timber.log.Timber.d("ANALYTICS: state changed to IDLE")
                // Dropping the open stall here means a READY after a stop is not measured against
                // a buffering start from before the stop.
                pendingBuffering = null
            }
            // buffering
            2 -> {
                // Each new BUFFERING before READY replaces the start time, so the measured stall
                // begins at the last buffering event.
                if(eventTime.currentPlaybackPositionMs > 1000){
                    // buffering within the first second of playback is ignored
                    pendingBuffering = eventTime
                    timber.log.Timber.d("ANALYTICS: state changed to BUFFERING, playbackPos = ${eventTime.currentPlaybackPositionMs}")
                }
            }
            // ready
            3 -> {
                timber.log.Timber.d("ANALYTICS: buffered duration: ${eventTime.totalBufferedDurationMs}")
                pendingBuffering?.let {
                    // Example: buffering at eventTime.realtimeMs = 5000 and ready at 7500 gives 2500 ms.
                    val bufferingTime = eventTime.realtimeMs - it.realtimeMs
                    timber.log.Timber.d("ANALYTICS: state changed to READY, playbackPos = ${eventTime.currentPlaybackPositionMs}, buffering time = ${bufferingTime}")
                    // Stalls of 1000 ms or less are not logged, but pendingBuffering is still
                    // cleared below.
                    if(bufferingTime > TimeUnit.SECONDS.toMillis(1)){
                        analyticsBundle.setBufferingDuration(bufferingTime.toInt())
                        // Uses the last estimate from onBandwidthEstimate, or 0 if none has arrived yet.
                        analyticsBundle.setConnectionSpeedInMbps(bitrateMbps)
                        AnalyticsHelper.logBufferingEvent(context, analyticsBundle.toParams())
                    }
                    pendingBuffering = null
                }
            }
        }
    }

    override fun onPlaybackParametersChanged(eventTime: ExoAnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {
        // Locale.US forces '.' as the separator, and RoundingMode.DOWN truncates, so 1.259 becomes
        // "1.25", 0.75 becomes "0.75" and 2.0 becomes "2".
        analyticsBundle.setVideoSpeed(DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).also {
            it.roundingMode = RoundingMode.DOWN
        }.format(playbackParameters.speed))
    }

    override fun onBandwidthEstimate(eventTime: ExoAnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        timber.log.Timber.d("ANALYTICS: eventTime = ${eventTime.realtimeMs} bitrate = ${bitrateEstimate.toFloat() / SizeUnit.MEGABYTE.bytesPerUnit}}")
        bitrateMbps = bitrateEstimate.toFloat() / SizeUnit.MEGABYTE.bytesPerUnit
        // Pushed to the bundle right away so it always holds the latest estimate.
        analyticsBundle.setConnectionSpeedInMbps(bitrateMbps)
    }
}
