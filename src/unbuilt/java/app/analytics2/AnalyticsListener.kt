package app.analytics2

import android.content.Context
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import kb.o_2
import lb.i1_2
import app.dialogs.SizeUnit
import app.analytics.AnalyticsHelper

/**
 * Logs a buffering event when playback stays in buffering for over one second before becoming
 * ready.
 */
class AnalyticsListener(private val context: Context, private val analyticsBundle: AnalyticsBundle) : i1_2{

    private var pendingBuffering: i1_2.a_2? = null
    private var bitrateMbps: Float = 0f

    override fun m(eventTime: i1_2.a_2, playWhenReady: Boolean, playbackState: Int) {
        when(playbackState){
            // idle
            1 -> {
                timber.log.Timber.d("ANALYTICS: state changed to IDLE")
                // Idle drops any pending buffering start, so a later READY does not report a stop
                // as a stall.
                pendingBuffering = null
            }
            // buffering
            2 -> {
                if(eventTime.i > 1000){
                    // buffering within the first second of playback is ignored
                    pendingBuffering = eventTime
                    timber.log.Timber.d("ANALYTICS: state changed to BUFFERING, playbackPos = ${eventTime.i}")
                }
            }
            // ready
            3 -> {
                timber.log.Timber.d("ANALYTICS: buffered duration: ${eventTime.j}")
                pendingBuffering?.let {
                    // Example: buffering at eventTime.a = 5000 and ready at 7500 gives 2500 ms.
                    val bufferingTime = eventTime.a - it.a
                    timber.log.Timber.d("ANALYTICS: state changed to READY, playbackPos = ${eventTime.i}, buffering time = ${bufferingTime}")
                    // Only stalls longer than 1000 ms are logged.
                    if(bufferingTime > TimeUnit.SECONDS.toMillis(1)){
                        analyticsBundle.setBufferingDuration(bufferingTime.toInt())
                        // Uses the last estimate from v, or 0 if none has arrived yet.
                        analyticsBundle.setConnectionSpeedInMbps(bitrateMbps)
                        AnalyticsHelper.logBufferingEvent(context, analyticsBundle.toParams())
                        pendingBuffering = null
                    }
                }
            }
        }
    }

    override fun q0(eventTime: i1_2.a_2, playbackParameters: o_2) {
        // Locale.US keeps '.' as separator on every device, and DOWN truncates: 1.255 gives
        // "1.25", 1.0 gives "1".
        analyticsBundle.setVideoSpeed(DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).also {
            it.roundingMode = RoundingMode.DOWN
        }.format(playbackParameters.a))
    }

    override fun v(eventTime: i1_2.a_2, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        timber.log.Timber.d("ANALYTICS: eventTime = ${eventTime.a} bitrate = ${bitrateEstimate.toFloat() / SizeUnit.MEGABYTE.bytesPerUnit()}}")
        // Kept so the next logged buffering event carries the latest estimate.
        bitrateMbps = bitrateEstimate.toFloat() / SizeUnit.MEGABYTE.bytesPerUnit()
        analyticsBundle.setConnectionSpeedInMbps(bitrateMbps)
    }
}
