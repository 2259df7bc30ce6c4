/*
 * Plays lecture videos in a FrameLayout, either locally through an ExoPlayer or on a Cast device
 * through a CastPlayer, and hands playback between the two as Cast sessions start and end. load
 * stores the video's identifiers, builds either a progressive media source, optionally merged with
 * a WebVTT subtitle track, or a Cast media item, and then starts playback. setCurrentPlayer
 * carries position and play state across whenever the active player changes. Both players report
 * their state to this view, and those state changes start and stop two Rx tickers that pass
 * progress and minute ticks to extendedVideoInterface. A shared ControlDispatcher sends the
 * on-screen controls' seeks, stops and play/pause through this view, so the remaining-time label
 * and progress callbacks move with them.
 */
package com.galmenia.cloudacademyapp.views.player

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.mediarouter.app.MediaRouteButton
import com.galmenia.cloudacademyapp.video.cast.CastMediaItemFactory
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.response.v3.SubtitlesItem
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.databinding.ExtendedPlayerBinding
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter
import app.playback.PlaybackListener
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import timber.log.Timber
import app.analytics.AnalyticsHelper
import app.util.applyBackgroundSchedulers
import app.util.isAbsoluteUrl
import app.util.logError
import app.util.setLayoutSize
import app.analytics2.AnalyticsBundle
import app.analytics2.AnalyticsListener as PlayerAnalyticsListener

/**
 * Implements MediaController.MediaPlayerControl over whichever player is held in actualPlayer, so
 * start, pause, seekTo and the position getters act on the Cast player and the local player alike.
 * The init block chooses and wires the first player, so the view can load media as soon as it has
 * been constructed.
 */
class CAExtendedVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), MediaController.MediaPlayerControl,
    Player.Listener, SessionAvailabilityListener {

    /**
     * Inflated with this view as parent and attach set to true, so the layout's views become
     * children of this FrameLayout; the findViewById getters below depend on that.
     */
    private val binding = ExtendedPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    var currentLectureId: String? = null
    var currentCourseId: String? = null
    /**
     * URI sent to the Cast device. load sets it, using the local videoUri when no cast URL is
     * given, and it is the default argument of loadCastMedia.
     */
    private var castVideoUrl: Uri? = null
    var videoTitle: String = ""
    /**
     * Counter read by onPlayerStateChanged. buildMediaSource resets it to 0; the first READY sets
     * it to 1 and calls onComplete; ENDED decrements it and calls onResume on reaching 0; a remote
     * IDLE while casting resets it. Example: load gives 0, READY gives 1 and fires onComplete, a
     * second READY fires nothing, and ENDED gives 0 and fires onResume.
     */
    private var activeSessionCount = 0
    /**
     * The player currently shown and controlled: either exoPlayer or castPlayer. It is replaced
     * only through setCurrentPlayer, which init calls, so it is set before any outside caller
     * reaches the many !! uses below.
     */
    var actualPlayer: Player? = null
    var currentMediaSource: MediaSource? = null
    /**
     * Filled reflectively in the Cast IDLE branch of onPlayerStateChanged; selectSubtitle uses it
     * while casting and skips the call while it is still null.
     */
    var mediaRemoteClient: RemoteMediaClient? = null
    /**
     * Progress ticker. It is disposed on pause, seek, stop, end of media, error and detach, and
     * restarted on the next READY state.
     */
    private var secondTimerDisposable: Disposable? = null
    private var minuteTimerDisposable: Disposable? = null
    var playerAnalyticsListener: PlayerAnalyticsListener? = null
    var analyticsBundle: AnalyticsBundle? = null
    var castPlayer: CastPlayer? = null
    /**
     * Recorded only when buildMediaSource builds a source without subtitles; reload and
     * selectSubtitle do nothing while it is null.
     */
    private var lastVideoUri : Uri? = null
    var subtitles : List<SubtitlesItem>? = null
    /**
     * Formats remaining time as minutes:seconds. UTC keeps Date(ms) from being shifted by the
     * device's zone offset, e.g. 125,000 ms gives "02:05". Durations of an hour or more show only
     * the minutes past the hour.
     */
    val playbackSdf: SimpleDateFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Assigned in init and shared by playerView and castControlView.
     */
    var controlDispatcher: ControlDispatcher?  = null

    // The cast player's remote media client is not exposed, so it is read reflectively
    val remoteMediaClientProp: KProperty1<CastPlayer, *>? =
        CastPlayer::class.memberProperties.firstOrNull { it.name == "remoteMediaClient" }
    /**
     * Random id passed into each AnalyticsBundle; a new one is generated when a Cast session ends.
     */
    var videoSessionId :String = UUID.randomUUID().toString()
    var castControlView: PlayerControlView = binding.castControlView
    /**
     * Property initializers and init run in declaration order, so this player exists before init
     * decides which player to make active.
     */
    private var exoPlayer: SimpleExoPlayer = getExoPlayer()

    val playerView: PlayerView get() = binding.playerView
    val playerViewProgress: ProgressBar get() = binding.playerViewProgress
    /**
     * Receives the localized generic error message together with the PlaybackException from
     * onPlayerError.
     */
    var onError: ((String, Throwable) -> Unit)? = null
    var extendedVideoInterface: PlaybackListener? = null
    /**
     * Looked up inside playerView on each access; the Cast session callbacks enable or dim it.
     */
    val pipMode: ImageView
        get() = playerView.findViewById(R.id.pip_mode)

    /**
     * These getters do not cache: each access runs findViewById under rootLayout again.
     */
    private val exoPrev: ImageView get() = binding.rootLayout.findViewById(R.id.exo_prev)
    private val exoRew: ImageView get() = binding.rootLayout.findViewById(R.id.exo_rew)
    private val exoNextCustom: ImageView get() = binding.rootLayout.findViewById(R.id.exo_next_custom)
    private val exoDurationCustom: TextView get() = binding.rootLayout.findViewById(R.id.exo_duration_custom)
    private val close: ImageView get() = binding.rootLayout.findViewById(R.id.close)
    private val controlsContainer: LinearLayout get() = binding.rootLayout.findViewById(R.id.controlsContainer)
    private val playbackRate: TextView get() = binding.rootLayout.findViewById(R.id.playback_rate)
    private val quality: TextView get() = binding.rootLayout.findViewById(R.id.quality)
    private val playlist: ImageView get() = binding.rootLayout.findViewById(R.id.playlist)
    private val subtitle: ImageView get() = binding.rootLayout.findViewById(R.id.subtitle)
    private val exoPlay : ImageView get() = binding.rootLayout.findViewById(R.id.exo_play)
    private val exoPause : ImageView get() = binding.rootLayout.findViewById(R.id.exo_pause)
    private val exoFfwd : ImageView get() = binding.rootLayout.findViewById(R.id.exo_ffwd)

    /**
     * Chooses the first player, configures the controller, registers listeners and installs the
     * shared dispatcher, in that order.
     */
    init {
        if (isCastAvailable()) {
            // Built on the shared CastContext. Registering this view for session availability is
            // what routes session changes to onCastSessionAvailable and onCastSessionUnavailable.
            castPlayer = CastPlayer(CastContext.getSharedInstance(context), DefaultMediaItemConverter())
                .also {
                    it.addListener(this)
                    it.setSessionAvailabilityListener(this)
                }

            castControlView.player = castPlayer
            val mediaRoutedButton: MediaRouteButton = castControlView.findViewById(R.id.media_route_button)
            CastButtonFactory.setUpMediaRouteButton(context, mediaRoutedButton)
            // Tapping the route button also applies the immersive system UI flags to this view.
            mediaRoutedButton.setOnClickListener {
                hideSystemUi(it)
            }
            // Sets up the route button found by the same id through this view's own tree;
            // findViewById returns the first match in the hierarchy.
            CastButtonFactory.setUpMediaRouteButton(context, findViewById<MediaRouteButton>(R.id.media_route_button))

            // castPlayer becomes the active player when its isCastSessionAvailable() reports true; otherwise exoPlayer
            // does.
            setCurrentPlayer(
                if (castPlayer?.isCastSessionAvailable() == true) castPlayer!! else exoPlayer
            )
        } else {
            // Without Cast, only the local player is used and the route button is hidden.
            setCurrentPlayer(exoPlayer)
            val mediaRoutedButton: MediaRouteButton = castControlView.findViewById(R.id.media_route_button)
            mediaRoutedButton.visibility =View.GONE
        }
        playerView.player = actualPlayer
        playerView.useController = true
        // The controller auto-hides after 1.5 s; setCurrentPlayer changes this to no auto-hide
        // while casting.
        playerView.controllerShowTimeoutMs = 1500

        // Each change of controller visibility refreshes the remaining-time label from the active
        // player's content position; the visibility value is not used.
        playerView.setControllerVisibilityListener { visibility ->
            updateRemainingTime(visibility)
        }

        setOrientationChange(context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        // Removing before adding leaves exactly one registration on exoPlayer, whichever player
        // was chosen above, so exoPlayer events reach this view even while casting.
        exoPlayer.removeListener(this)
        exoPlayer.addListener(this)
        exoNextCustom.setOnClickListener(::onNextClicked)


        controlDispatcher = object : ControlDispatcher {
            // Rewind and fast forward both go through dispatchSeekTo with a 10,000 ms step, e.g. 25,000 becomes
            // 15,000 or 35,000.
            override fun dispatchRewind(player: Player): Boolean =
                dispatchSeekTo(player, 0, player.currentPosition - 10000)

            // windowIndex is ignored. The step stops the progress ticker, reports the target
            // position, updates the label, then calls seekTo, which also sets playWhenReady to
            // true; the ticker restarts on the next READY state.
            override fun dispatchSeekTo(player: Player, windowIndex: Int, positionMs: Long): Boolean {
                secondTimerDisposable?.dispose()

                extendedVideoInterface?.onProgress(positionMs)
                setRemainingTime(positionMs)

                seekTo(positionMs.toInt())
                Timber.d("dispatchSeekTo(%d)", positionMs.toInt())
                return true
            }

            // Returning false reports these as not dispatched; speed is changed through
            // setPlaybackSpeed instead.
            override fun dispatchSetPlaybackParameters(player: Player, playbackParameters: PlaybackParameters): Boolean = false

            override fun dispatchSetShuffleModeEnabled(player: Player, shuffleModeEnabled: Boolean): Boolean = false

            override fun dispatchSetRepeatMode(player: Player, repeatMode: Int): Boolean = false

            // reset is ignored. Both tickers end along with the player.
            override fun dispatchStop(player: Player, reset: Boolean): Boolean {
                player.stop()
                secondTimerDisposable?.dispose()
                minuteTimerDisposable?.dispose()
                return true
            }

            // Like rewind, the target is not clamped here; e.g. 95,000 ms in a 100,000 ms video
            // asks for 105,000.
            override fun dispatchFastForward(player: Player): Boolean =
                dispatchSeekTo(player, 0, player.currentPosition + 10000)

            override fun isRewindEnabled(): Boolean = true

            // Prepare, next and previous report success but do nothing; the next control is
            // handled by exoNextCustom's listener instead.
            override fun dispatchPrepare(player: Player): Boolean = true

            override fun dispatchNext(player: Player): Boolean = true

            override fun dispatchPrevious(player: Player): Boolean = true

            override fun isFastForwardEnabled(): Boolean = true

            // Unlike pause(), this path leaves the progress ticker running when playback is
            // paused.
            override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
                Timber.d("dispatchSetPlayWhenReady(%b)", playWhenReady)
                applyPlayWhenReady(player, playWhenReady)
                return true
            }
        }

        castControlView.setControlDispatcher(controlDispatcher)
        playerView.setControlDispatcher(controlDispatcher)
    }

    /**
     * Sets immersive fullscreen flags on this view; the view argument is not used.
     */
    private fun hideSystemUi(view: View) {
        systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
        )
    }

    /**
     * The visibility argument is unused; the label is refreshed from the content position alone.
     */
    private fun updateRemainingTime(i: Int) {
        val progress = actualPlayer!!.contentPosition
        setRemainingTime(progress)
    }

    private fun onNextClicked(view: View) {
        extendedVideoInterface?.updateNextButton(view)
    }

    private fun isCastAvailable(): Boolean {
        // The status check itself runs outside the try. Only the CastContext.getSharedInstance call is guarded, and if
        // it throws, cast is logged and treated as unavailable.
        val available =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
        // 0 is ConnectionResult.SUCCESS from Google Play services.
        return try {
            // The result is the status check; getSharedInstance is called here only so that a
            // failure lands in the catch.
            available.also { CastContext.getSharedInstance(context) }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .logError(e, this, "Cast Not Available - Check Google Play Services Version")
            false
        }
    }

    /**
     * Acts only while the Cast player is active and a URI is present. The item gets the title, the
     * lecture id ("" when null) and the subtitles (empty when null), and playback starts at
     * playbackPositionMs.
     */
    fun loadCastMedia(playbackPositionMs: Long = 0L, videoUri: Uri? = castVideoUrl) {
        if (actualPlayer is CastPlayer && videoUri != null) {
           val item = CastMediaItemFactory.createMediaItem(
               videoTitle,
               currentLectureId ?: "",
               videoUri,
               subtitles ?: emptyList(),
               null
           )
            (actualPlayer as CastPlayer).setMediaItem(item, playbackPositionMs)
        }
    }

    private fun buildMediaSource(videoUri: Uri, subtitleUri: Uri? = null): MediaSource {
        // Resetting here makes the next READY state fire onComplete again; this includes the
        // rebuild done by selectSubtitle.
        activeSessionCount = 0

        // HTTP source with 8,000 ms connect and read timeouts, with redirects allowed between http
        // and https.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(
            Util.getUserAgent(context, "mediaPlayerApp"),
            DefaultBandwidthMeter.Builder(context).build(),
            8000,
            8000,
            true
        )
        // Wrapping the HTTP factory lets file, asset and content URIs load as well as network
        // ones.
        val dataSourceFactory = DefaultDataSourceFactory(context, httpDataSourceFactory)

        val extractorsFactory = DefaultExtractorsFactory()
        Timber.d("VideoUri %s", videoUri.toString())
        val mediaSource1 = ProgressiveMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory)
            .createMediaSource(videoUri)

        // With a subtitle URI, the video is merged with a single WebVTT sample source flagged as
        // default so the text track is selected. Subtitle load errors count as end of stream, so a
        // failed subtitle download does not stop the video.
        return subtitleUri?.let {
            val subtitleFormat = Format.Builder()
                .setSampleMimeType(MimeTypes.TEXT_VTT)
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .build()
            val subtitleMediaSource1 = SingleSampleMediaSource.Factory(dataSourceFactory)
                .setTreatLoadErrorsAsEndOfStream(true)
                .createMediaSource(it, subtitleFormat, C.TIME_UNSET)
            MergingMediaSource(mediaSource1, subtitleMediaSource1)
        } ?: mediaSource1.also { lastVideoUri = videoUri }
    }

    private fun getExoPlayer(): SimpleExoPlayer {
        val trackSelector = DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.CONTENT_TYPE_MOVIE)
            .build()

        // The 10 s seek increments match the step used by the dispatcher's rewind and fast
        // forward.
        val player = SimpleExoPlayer.Builder(context)
            .setSeekBackIncrementMs(10000L)
            .setSeekForwardIncrementMs(10000L)
            .setTrackSelector(trackSelector)
            .build()
        // true makes the player request and abandon audio focus itself.
        player.setAudioAttributes(audioAttributes, true)
        return player
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // Ready: fires onComplete once per source, hides the spinner, shows the controls and
            // restarts both tickers; each ticker disposes its previous subscription first.
            Player.STATE_READY -> {
                if (activeSessionCount == 0) {
                    activeSessionCount = 1
                    extendedVideoInterface?.onComplete()
                }
                onIsLoadingChanged(false)

                startSecondTicker()
                startMinuteTicker()
            }
            // Ended: decrements the counter and stops both tickers.
            Player.STATE_ENDED -> {
                activeSessionCount--
                if (activeSessionCount == 0) {
                    extendedVideoInterface?.onResume()
                }
                secondTimerDisposable?.dispose()
                minuteTimerDisposable?.dispose()
            }
            // Idle is handled only while casting; the remote client is read from the Cast player
            // by reflection on every Cast IDLE event.
            Player.STATE_IDLE -> {
                if (actualPlayer is CastPlayer) {
                    remoteMediaClientProp?.let {
                        it.isAccessible = true
                        // castPlayer is non-null here because actualPlayer can be a CastPlayer
                        // only after init has built one.
                        mediaRemoteClient = it.get(castPlayer!!) as RemoteMediaClient?

                        val playerState = mediaRemoteClient!!.getPlayerState()

                        // A remote idle state is treated like the end of media: the counter is
                        // reset, onResume is called and both tickers stop.
                        if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
                            activeSessionCount = 0

                            extendedVideoInterface?.onResume()
                            minuteTimerDisposable?.dispose()
                            secondTimerDisposable?.dispose()
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the title and ids, then either sends a Cast media item or rebuilds and prepares the
     * local source, and then starts playback.
     */
    fun load(
        videoName: String?,
        courseId: String?,
        lectureId: String?,
        videoUri: Uri,
        castVideoUrl: Uri?,
        isQualityChanged: Boolean = false
    ) {
        this.castVideoUrl = castVideoUrl ?: videoUri

        // A null name keeps the previous title, but both ids are overwritten even with null;
        // reload relies on this.
        videoName?.let { videoTitle = it }
        currentCourseId = courseId
        currentLectureId = lectureId

        // While casting, a quality change resumes from the Cast player's position; a new video
        // starts at 0.
        if (actualPlayer is CastPlayer) {
            extendedVideoInterface?.onComplete()
            loadCastMedia(
                if (isQualityChanged)
                    castPlayer!!.currentPosition else 0L,
                this.castVideoUrl
            )
        } else {
            // Analytics are updated only for absolute URLs with both ids set, so reload, which
            // passes null ids, skips them.
            if(videoUri.toString().isAbsoluteUrl()
                && currentCourseId!=null && currentLectureId!=null) {

                    updateAnalytics(videoUri.toString(), isQualityChanged)

            }
            // Built without a subtitle, so loading drops any selected subtitle and records
            // lastVideoUri.
            currentMediaSource = buildMediaSource(videoUri)
            // prepare(source, resetPosition, resetState): a quality change keeps position and
            // state; a new video resets both.
            exoPlayer.prepare(
                currentMediaSource!!,
                !isQualityChanged,
                !isQualityChanged
            )
        }

        // Every load ends by setting playWhenReady to true on the active player.
        start()
    }

    /**
     * The audio session id always comes from exoPlayer, even while casting.
     */
    override fun getAudioSessionId(): Int = exoPlayer.getAudioSessionId()
    override fun getBufferPercentage(): Int = actualPlayer!!.getBufferedPercentage()
    /**
     * Returns playWhenReady, so pausing counts as possible only while playback is requested.
     */
    override fun canPause(): Boolean = actualPlayer!!.getPlayWhenReady()
    override fun canSeekBackward(): Boolean = true
    override fun canSeekForward(): Boolean = true

    /**
     * C.TIME_UNSET means the duration is unknown and gives 0; otherwise milliseconds are narrowed
     * to Int.
     */
    override fun getDuration(): Int =
        if (actualPlayer?.duration == C.TIME_UNSET) 0 else actualPlayer?.duration!!.toInt()

    /**
     * Position reads as 0 while the duration is still unknown.
     */
    override fun getCurrentPosition(): Int =
        if (actualPlayer!!.duration == C.TIME_UNSET) 0 else actualPlayer!!.currentPosition.toInt()

    fun generateVideoSessionId() {
        videoSessionId = UUID.randomUUID().toString()
    }

    /**
     * Reports the requested play state (playWhenReady), not whether frames are actually advancing.
     */
    override fun isPlaying(): Boolean = actualPlayer?.getPlayWhenReady() ?: false

    /**
     * Both exoPlayer and castPlayer are released.
     */
    fun releasePlayer() {
        // exoPlayer is not rebuilt anywhere here, so local playback in this view ends after this
        // call.
        exoPlayer.stop()
        exoPlayer.release()
        // Listeners are detached before release so the released Cast player sends nothing further
        // to this view.
        castPlayer?.setSessionAvailabilityListener(null)
        castPlayer?.removeListener(this)
        castPlayer?.release()
    }

    /**
     * Pitch stays at 1.0; the label is shown exactly as passed, e.g. ("1.5x", 1.5f).
     */
    fun setPlaybackSpeed(label: String, speed: Float) {
        playbackRate.text = label
        actualPlayer?.setPlaybackParameters(PlaybackParameters(speed, 1.0f))
    }

    /**
     * Reverses onCastSessionAvailable: re-enables the motion transition, reattaches analytics to
     * exoPlayer, starts a new analytics session, moves playback to exoPlayer at the Cast position,
     * and restores the pip button and dark controls.
     */
    override fun onCastSessionUnavailable() {
        playerView.findViewById<MotionLayout>(R.id.player_motion_layout)
            ?.getTransition(R.id.video_transition)?.setEnable(true)
        playerAnalyticsListener?.let { exoPlayer.addAnalyticsListener(it) }
        generateVideoSessionId()

        setCurrentPlayer(exoPlayer)
        pipMode.isEnabled = true
        pipMode.alpha = 1.0f
        setColorControls(false)
    }

    /**
     * Both ids must be non-null because of the !! below; load checks this before calling. Any
     * previous analytics listener is detached first so only one stays attached to exoPlayer.
     */
    fun updateAnalytics(videoUrl: String, isQualityChanged : Boolean){
        playerAnalyticsListener?.let { exoPlayer.removeAnalyticsListener(it) }
        // Quality is the label on screen after a quality change, otherwise the VideoFormat at the
        // stored preference index. Speed is formatted with a US '.' separator and up to two
        // decimals, e.g. 1.0 gives "1", 1.5 gives "1.5" and 1.25 gives "1.25".
        analyticsBundle = AnalyticsBundle(
            courseId = currentCourseId!!,
            lectureId = currentLectureId!!,
            videoQuality = if(isQualityChanged) this@CAExtendedVideoPlayer.quality.text.toString()
            else VideoFormat.values()[PreferencesHelper.videoQuality].value(),
            videoSpeed = exoPlayer.getPlaybackParameters().speed.let { floatSpeed ->
                DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).apply {
                    roundingMode = RoundingMode.UNNECESSARY
                }.format(floatSpeed)
            },
            videoUrl = videoUrl,
            sessionId = videoSessionId
        )
        // A start event is tracked only for a fresh load, not for a quality change.
        if(!isQualityChanged) {
            AnalyticsHelper.trackVideoStart(context, analyticsBundle!!.toParams())
        }
        playerAnalyticsListener = PlayerAnalyticsListener(context, analyticsBundle!!)
        exoPlayer.addAnalyticsListener(playerAnalyticsListener!!)
    }

    /**
     * Reloads the last local URI from its default position, with null ids, which keeps the title
     * and skips analytics.
     */
    fun reload() {
        lastVideoUri?.let {videoUri ->
            load(null, null, null, videoUri, castVideoUrl)
        }
    }

    /**
     * Runs on the main thread and reports the position once a second. takeUntil delivers the tick
     * whose index equals the whole seconds remaining, then completes.
     */
    private fun startSecondTicker() {
        secondTimerDisposable?.dispose()
        secondTimerDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
            .takeUntil(Predicate<Long> {
                it == TimeUnit.MILLISECONDS.toSeconds(
                    this@CAExtendedVideoPlayer.getDuration().toLong() - this@CAExtendedVideoPlayer.getCurrentPosition()
                )
            }).subscribe {
                extendedVideoInterface?.onProgress(getCurrentPosition().toLong())
            }
    }

    private fun startMinuteTicker() {
        minuteTimerDisposable?.dispose()
        // The minute ticker runs only when the duration exceeds 60 s, e.g. 61,000 ms qualifies and
        // 60,000 ms does not.
        if (TimeUnit.MILLISECONDS.toSeconds(getDuration().toLong()) > 60) {
            // The first tick comes after one minute, then one follows every minute. It uses
            // applyBackgroundSchedulers rather than the main-thread schedulers used by the second
            // ticker.
            minuteTimerDisposable = Observable.interval(1, 1, TimeUnit.MINUTES)
                .applyBackgroundSchedulers().takeUntil(Predicate<Long> {
                    it == TimeUnit.MILLISECONDS.toSeconds(getDuration().toLong() - getCurrentPosition())
                }).subscribe {
                    extendedVideoInterface?.onMinuteTick()
                }
        }
    }

    private fun applyPlayWhenReady(player: Player?, playWhenReady: Boolean) {
        player?.setPlayWhenReady(playWhenReady)
    }

    /**
     * The invisible overlay button toggles play and pause only after the owner calls this.
     */
    fun setPlayPauseClickListener() {
        binding.invisibleToggleBtn.setOnClickListener { view: View ->
            togglePlayPause(
                view
            )
        }
    }

    /**
     * true calls onVideoEnded and false calls onPause.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            extendedVideoInterface?.onVideoEnded()
        } else {
            extendedVideoInterface?.onPause()
        }
    }

    /**
     * The spinner and the controls container are shown one at a time; READY also calls this with
     * false.
     */
    override fun onIsLoadingChanged(isLoading: Boolean) {
        playerViewProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        controlsContainer.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    private fun togglePlayPause(view: View) {
        if (isPlaying()) {
            pause()
        } else {
            start()
        }
    }

    /**
     * Only the tickers stop here; the players are released through releasePlayer.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        secondTimerDisposable?.dispose()
        minuteTimerDisposable?.dispose()
    }

    /**
     * Only the progress ticker stops; the minute ticker keeps running.
     */
    override fun pause() {
        secondTimerDisposable?.dispose()
        applyPlayWhenReady(actualPlayer, false)
    }

    /**
     * Seeks within the current window and then resumes, so seeking while paused starts playback.
     */
    override fun seekTo(pos: Int) {
        Timber.d("seekingTo(%d)", pos)
        actualPlayer?.seekTo(actualPlayer!!.getCurrentWindowIndex(), pos.toLong())
        start()
    }

    fun setCloseListener(clickListener: OnClickListener) {
        close.setOnClickListener(clickListener)
    }

    /**
     * Light backgrounds are used while casting and dark ones locally, as set by the session
     * callbacks.
     */
    fun setColorControls(isLight: Boolean) {
        val background =
            if (isLight) R.drawable.background_circle_player_light else R.drawable.background_circle_player
        exoPrev.setBackgroundResource(background)
        exoRew.setBackgroundResource(background)
        exoPause.setBackgroundResource(background)
        exoPlay.setBackgroundResource(background)
        exoFfwd.setBackgroundResource(background)
        exoNextCustom.setBackgroundResource(background)
    }

    /**
     * Does nothing when asked for the player that is already active. Otherwise it rewires
     * listeners and the view, copies position and play state from the old player, stops it, and
     * prepares or loads media on the new one.
     */
    fun setCurrentPlayer(currentPlayer: Player) {
        if (actualPlayer != currentPlayer) {
            val isCastSessionAvailable = currentPlayer is CastPlayer

            if (isCastSessionAvailable) {
                exoPlayer.removeListener(this)
                castPlayer?.addListener(this)

                playerView.player = castPlayer
                playerView.setControllerHideOnTouch(false)
                // A negative timeout turns off auto-hide, so the controller stays visible while
                // casting.
                playerView.controllerShowTimeoutMs = -1
            } else {
                exoPlayer.addListener(this)
                castPlayer?.removeListener(this)

                playerView.player = exoPlayer
                playerView.hideController()

                playerView.setControllerHideOnTouch(true)
                playerView.controllerShowTimeoutMs = 1500
            }
           // If there is no old player or it has ended, the position stays C.TIME_UNSET and
           // playback is not resumed.
           var currentPosition = C.TIME_UNSET
            var isPlaying = false

            actualPlayer?.apply {
                if(getPlaybackState() != Player.STATE_ENDED) {
                    currentPosition = actualPlayer!!.currentPosition
                    isPlaying = actualPlayer!!.getPlayWhenReady()
                }
                // stop(false) stops the old player without resetting it.
                stop(false)
            }

            actualPlayer = currentPlayer
            // The local player is re-prepared with the last source and sought to the captured
            // position; C.TIME_UNSET seeks to the default position.
            if (actualPlayer is SimpleExoPlayer) {
                currentMediaSource?.let { mediaSource ->
                    exoPlayer.prepare(mediaSource)
                    exoPlayer.seekTo(currentPosition)
                }

            }
            // This does nothing unless the new player is a CastPlayer and castVideoUrl is set.
            loadCastMedia(currentPosition)
            // Playback resumes only if the old player had playWhenReady set.
            applyPlayWhenReady(actualPlayer, isPlaying)
        }
    }

    /**
     * Portrait uses medium play/pause icons, small rewind/fast-forward icons and fixed-width
     * scaling; landscape uses videoplayer_icon_height for play/pause, medium for
     * rewind/fast-forward, and fit scaling.
     */
    fun setOrientationChange(isPortrait: Boolean) {
        val height = if (!isPortrait) context.resources.getDimensionPixelSize(R.dimen.videoplayer_icon_height)
        else context.resources.getDimensionPixelSize(R.dimen.videoplayer_icon_height_med)
        val height1 = if (!isPortrait) context.resources.getDimensionPixelSize(R.dimen.videoplayer_icon_height_med)
        else context.resources.getDimensionPixelSize(R.dimen.videoplayer_icon_height_small)


        if (isPortrait) {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        } else {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
        exoPlay.setLayoutSize(height)
        exoPause.setLayoutSize(height)
        exoFfwd.setLayoutSize(height1)
        exoRew.setLayoutSize(height1)
    }
    /**
     * Needs lastVideoUri. While casting, the active track id is the subtitle's index among the
     * non-null subtitle URLs, e.g. URLs [a, b] and b gives 1; a URL that is not found, or null
     * subtitles, gives -1. Locally, the merged source is rebuilt and prepared again from its
     * default position.
     */
    fun selectSubtitle(subtitleUri: Uri) {
        lastVideoUri?.let { videoUri ->
            if (actualPlayer is CastPlayer) {
               val index = subtitles?.mapNotNull{ it.url}?.indexOf(subtitleUri.toString())?.toLong() ?: -1L
                mediaRemoteClient?.setActiveMediaTracks(longArrayOf(index))
            } else {
                currentMediaSource = buildMediaSource(videoUri, subtitleUri)
                exoPlayer.prepare(currentMediaSource!!)
                start()
            }
        }
    }
    /**
     * Looked up in the whole view tree; disabled views are dimmed to 40% opacity.
     */
    fun setEnabledById(isEnabled: Boolean, viewId: Int) {
        val view = findViewById<View>(viewId)
        view.isEnabled = isEnabled
        view.alpha = if (isEnabled) 1.0f else 0.4f
    }
    /**
     * Changes only the enabled flag, with no dimming, unlike setEnabledById.
     */
    fun setViewEnabled(isEnabled: Boolean, view :View){
            view.isEnabled = isEnabled
    }

    fun setControlsEnabled(areEnabled: Boolean) {
        setViewEnabled(areEnabled, playbackRate)
        setViewEnabled(areEnabled, quality)
        setViewEnabled(areEnabled, playlist)
        setViewEnabled(areEnabled, subtitle)
    }
    fun setPlayRateListener(clickListener: OnClickListener) {
        playbackRate.setOnClickListener(clickListener)
    }
    fun setPlaylistListener(clickListener: OnClickListener) {
        playlist.setOnClickListener(clickListener)
    }

    fun setQualityListener(clickListener: OnClickListener) {
        quality.setOnClickListener(clickListener)
    }
    fun setQualityText(label: String) {
        quality.text = label
    }
    /**
     * Remaining time is duration minus progress, e.g. 300,000 − 60,000 = 240,000 ms, shown as
     * "04:00".
     */
    fun setRemainingTime(progress: Long) {
        exoDurationCustom.text = (this.playbackSdf.format(Date(actualPlayer!!.duration - progress)))
    }
    fun setSubtitleListener(clickListener: OnClickListener) {
        subtitle.setOnClickListener(clickListener)
    }

    override fun start() {
        applyPlayWhenReady(actualPlayer, true)
    }

    /**
     * Stops the active player without releasing it, and ends both tickers.
     */
    fun stopPlayback() {
        actualPlayer?.stop()
        secondTimerDisposable?.dispose()
        minuteTimerDisposable?.dispose()
    }

    /**
     * Disables the motion transition and detaches analytics from exoPlayer, then hands playback to
     * the Cast player, which loads the media at the captured position. It then switches to light
     * controls, dims the pip button to 0.5, tracks the cast start and calls onPlay.
     */
    override fun onCastSessionAvailable() {
        playerView.findViewById<MotionLayout>(R.id.player_motion_layout)?.getTransition(R.id.video_transition)
            ?.setEnable(false)
        playerAnalyticsListener?.let { exoPlayer.removeAnalyticsListener(it) }

        setCurrentPlayer(castPlayer!!)
        setColorControls(true)
        pipMode.isEnabled = false
        pipMode.alpha = 0.5f
        AnalyticsHelper.trackCastStart(context)
        extendedVideoInterface?.onPlay()
    }

    /**
     * Logs the error with the title and, when known, the last local URI, passes the generic
     * message to onError, and stops both tickers.
     */
    override fun onPlayerError(error: PlaybackException) {
        val errorMessage = context.getString(R.string.video_player_generic_error)
        var errorParams = mapOf<String, Any>("exception_cause" to error, "video_title" to videoTitle)
        lastVideoUri?.let { videoUri -> errorParams = errorParams + ("video_uri" to videoUri) }
        Timber.e("onPlayerError %s", error.toString())
        FirebaseCrashlytics.getInstance().logError(error, this, errorParams.toString())
        onError?.invoke(errorMessage, error)
        secondTimerDisposable?.dispose()
        minuteTimerDisposable?.dispose()
    }

    companion object

}
