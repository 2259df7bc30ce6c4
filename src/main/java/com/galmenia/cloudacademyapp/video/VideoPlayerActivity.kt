/*
 * Runs a full-screen lecture video player that a presenter drives through the VideoPlayerView
 * callbacks. readIntentExtras builds a new LecturePresenterImpl from the launch intent's ids.
 * Playback starts when the presenter calls playVideo, which filters the subtitles, binds the
 * player's buttons and loads the stream. Option screens, the playlist, the next-lecture screen and
 * the quiz are opened for results under request codes 101 to 105, and onActivityResult sends each
 * reply back to the presenter or finishes with a result for the caller. Picture-in-picture actions
 * arrive as broadcasts caught by a receiver that exists only while in PiP, and an available cast
 * session stops onStop and onUserLeaveHint from pausing playback or entering PiP.
 */
package com.galmenia.cloudacademyapp.video

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.motion.widget.MotionLayout

import app.analytics.AnalyticsHelper
import com.google.android.gms.cast.framework.CastContext
import com.google.android.exoplayer2.ext.cast.CastPlayer
import app.databinding.CaVideoPlayerBinding
import com.galmenia.cloudacademyapp.logging.Logger
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import permissions.Permission2 as Permission
import app.playback.LecturePresenter
import app.playback.LecturePresenterImpl
import app.playback.VideoPlayerEntityPresenter
import app.util.ColorUtils
import app.util.hasPictureInPicture
import app.util.hideIf
import app.util.hide
import app.util.intDipToPx
import app.util.show
import app.util.showIf

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.contextualquiz.model.ContextualObject
import com.galmenia.cloudacademyapp.contextualquiz.ui.CQReactActivity
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.SubtitlesItem
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.views.player.CAExtendedVideoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.gms.cast.framework.media.RemoteMediaClient

import java.util.concurrent.TimeUnit

class VideoPlayerActivity : BaseActivity(), VideoPlayerView {
    companion object {}

    /**
     * Read from the launch intent and passed back to the caller with the finished-course results
     * and to the next-lecture screen.
     */
    private var learningPathId: String? = null

    /**
     * Created on entering picture-in-picture, then unregistered and cleared on leaving it, so it
     * is non-null only while in PiP.
     */
    private var pipActionReceiver: BroadcastReceiver? = null
    private lateinit var binding: CaVideoPlayerBinding
    /**
     * Replaced on every readIntentExtras call, so whatever holds the old presenter, such as the
     * player's extendedVideoInterface, must be rebound afterwards.
     */
    private lateinit var presenter: LecturePresenter
    /**
     * Assigned in onCreate only after readIntentExtras has run, so calls on it before then do
     * nothing.
     */
    private var extendedPlayer: CAExtendedVideoPlayer? = null

    /**
     * Set just before an option screen opens so that the next onUserLeaveHint skips PiP; that call
     * then clears the flag.
     */
    private var suppressLeaveHint = false

    /**
     * Last offline flag from setQuality, passed to the quality screen as its disclaimer extra.
     */
    private var offlineMode = false

    private lateinit var castContext: CastContext

    /**
     * Stored by the player's onError callback just before report runs, so report can show the
     * exception message under the user-facing one.
     */
    private var playerError: Throwable? = null

    private var mediaSession: MediaSessionCompat? = null
    private lateinit var mediaSessionConnector: MediaSessionConnector

    /**
     * The callback and the client it was registered on are kept together so it can be unregistered
     * from that same client, both on re-registration and in onDestroy.
     */
    private var remoteCallback: RemoteMediaClient.Callback? = null
    private var remoteCallbackClient: RemoteMediaClient? = null

    /**
     * When present, the end of a lecture opens the contextual quiz instead of the next-lecture
     * screen.
     */
    private var contextualObject: ContextualObject? = null
    private var parentId: String? = null
    private var lectureId: String? = null
    private var courseTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CaVideoPlayerBinding.inflate(layoutInflater)

        castContext = CastContext.getSharedInstance(this)
        // The connector wraps the session created here, so the session must exist first; the
        // session is released in onDestroy.
        mediaSession = MediaSessionCompat(this, packageName)
        mediaSessionConnector = MediaSessionConnector(mediaSession!!)

        // Must run before any use of presenter, because it is what creates it; onStart and the
        // reloadCurrent call below depend on this.
        readIntentExtras(intent)

        setContentView(binding.root)

        extendedPlayer = binding.fullscreenContent
        // Keeps the throwable so that report can show its message alongside the text.
        extendedPlayer?.onError = { message, err ->
            playerError = err
            report(message)
        }

        extendedPlayer?.setOnApplyWindowInsetsListener { view, insets ->
            applyWindowInsets(view, insets)
        }

        extendedPlayer?.fitsSystemWindows = true

        // Touches on the motion layout go through dispatchPlayerTouch so the player controls still
        // receive them.
        extendedPlayer?.playerView
            ?.findViewById<MotionLayout>(R.id.player_motion_layout)
            ?.setOnTouchListener(this::dispatchPlayerTouch)

        contextualObject = intent.getParcelableExtra("extra-contextual-object")

        setupTransitionListener()
        // Applies the system UI flags for the orientation the activity starts in; later changes
        // arrive through onConfigurationChanged.
        applyOrientationUi(resources.configuration)

        presenter.reloadCurrent()
    }

    override fun onStart() {
        super.onStart()

        // The fullscreen toggle runs only when the player view exists.
        extendedPlayer?.run {
            presenter.toggleFullscreen()
        }

        presenter.onOpen()
        AnalyticsHelper.trackScreen(this, "video_player", courseTitle)
    }

    override fun onStop() {
        super.onStop()

        val hasCastSession = extendedPlayer?.castPlayer?.isCastSessionAvailable() == true

        // While a cast session is available, the local player is not paused and the presenter is
        // not closed, so playback on the cast device is left running.
        if (!hasCastSession) {
            pausePlayer()

            presenter.onClose()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // An intent without extras is ignored and the current lecture keeps playing.
        if (intent?.extras != null) {
            extendedPlayer?.pause()

            // The old presenter is closed before readIntentExtras replaces it; the new one is then
            // bound to the player before it reloads.
            presenter.onClose()
            readIntentExtras(intent)

            extendedPlayer?.extendedVideoInterface = presenter
            presenter.reloadCurrent()
        }
    }

    @SuppressLint("NewApi")
    override fun onUserLeaveHint() {
        // suppressLeaveHint only skips a single leave hint: the else branch clears it, so the next
        // time the user leaves, PiP can start again.
        if (hasPictureInPicture() && !suppressLeaveHint) {
            val hasCastSession = extendedPlayer?.castPlayer?.isCastSessionAvailable() == true

            if (!hasCastSession) {
                enterPip()
            }
        } else {
            suppressLeaveHint = false
        }
    }

    override fun onBackPressed() {
        pausePlayer()

        // The launching intent itself, now carrying the current entity, is returned as the OK
        // result.
        val result = intent.apply {
            putExtra("param_update_entity", presenter.getCurrentEntity())
        }

        setResult(RESULT_OK, result)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than OK either closes the player, forwarding the finished-course flag
        // and the learning path id when set, or restores fullscreen.
        if (resultCode != RESULT_OK) {
            if (data?.getBooleanExtra("extra-result-close-player", false) == true) {
                if (data?.getBooleanExtra("extra-result-finished-course", false) == true) {
                    val finished = data.getBooleanExtra("extra-result-finished-course", false)
                    Intent().apply {
                        putExtra("extra-result-finished-course", finished)
                        putExtra("extra-lp-id", learningPathId)
                        setResult(RESULT_OK, this)
                    }
                }
                finish()
            } else {
                presenter.toggleFullscreen()
            }

            return
        }

        // An OK reply carrying from_cq always reports the course as finished, whatever the value
        // of that extra.
        if (data?.hasExtra("from_cq") == true) {
            val finished = true
            Intent().apply {
                putExtra("extra-result-finished-course", finished)
                putExtra("extra-lp-id", learningPathId)
                setResult(RESULT_OK, this)
            }
            finish()
            return
        }


        // Defaults to -1 when there is no data or no extra-result, and -1 is then passed on as the
        // selection.
        val result = data?.getIntExtra("extra-result", -1) ?: -1

        // 101, 102 and 103 come back from the subtitle, speed and quality screens with an index;
        // 104 comes from the playlist; 105 comes from the next-lecture screen or the quiz.
        when (requestCode) {
            102 -> presenter.selectSpeed(result)
            103 -> presenter.selectQuality(result)
            101 -> presenter.selectSubtitle(result)

            104 -> {
                val selectedId = data?.getStringExtra("extra-result-lecture-id")

                if (selectedId != null) {
                    loadLecture(
                        videoTitle = null,
                        lectureId = selectedId,
                    )
                }
            }

            105 -> {
                // A rewatch request restarts the current lecture at position 0 instead of loading
                // another lecture.
                if (data?.getBooleanExtra("extra-rewatch", false) == true) {
                    Logger.instance.log("RESETTING VIDEO")
                    presenter.setCurrentPosition(0, true)
                    return
                }

                val selectedId = data?.getStringExtra("extra-result-lecture-id")
                if (selectedId != null) {
                    val lecture = presenter.getCurrentEntity().steps?.first { entity ->
                        entity?.compoundId?.entityId == selectedId
                    }

                    // Text lectures cannot play here, so the chosen id goes back to the caller as
                    // redirect_text_lecture and this screen closes.
                    if (Entity.LectureType.getByValue(lecture?.lectureType) == Entity.LectureType.TEXT) {
                        intent.putExtra("redirect_text_lecture", selectedId)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        loadLecture(
                            videoTitle = null,
                            lectureId = selectedId,
                        )
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        applyOrientationUi(newConfig)

        extendedPlayer?.setOrientationChange(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // The progress indicator is fixed at 30 dp square in the small PiP window and goes back to
        // wrap_content when PiP ends.
        extendedPlayer?.playerViewProgress?.let {
            val params = it.layoutParams as RelativeLayout.LayoutParams

            val newWidth = if (isInPictureInPictureMode) baseContext.intDipToPx(30) else FrameLayout.LayoutParams.WRAP_CONTENT
            params.width = newWidth

            val newHeight = if (isInPictureInPictureMode) baseContext.intDipToPx(30) else FrameLayout.LayoutParams.WRAP_CONTENT
            params.height = newHeight

            it.layoutParams = params
        }

        // Controls are hidden and kept from showing automatically while in PiP, because input
        // there comes from the remote actions.
        setControlsHidden(isInPictureInPictureMode)

        extendedPlayer?.playerView?.setControllerAutoShow(
            !isInPictureInPictureMode
        )

        if (isInPictureInPictureMode) {
            // A new receiver is created on every PiP entry; one unregisterReceiver call later
            // removes it from all three actions.
            registerPipReceiver()
            // The flags overload of registerReceiver exists only from API 33, hence the version
            // split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(pipActionReceiver, IntentFilter("videoplayer.activity.playpause"), Context.RECEIVER_EXPORTED)
                registerReceiver(pipActionReceiver, IntentFilter("videoplayer.activity.fastforward"), Context.RECEIVER_EXPORTED)
                registerReceiver(pipActionReceiver, IntentFilter("videoplayer.activity.rewind"), Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(pipActionReceiver, IntentFilter("videoplayer.activity.playpause"))
                registerReceiver(pipActionReceiver, IntentFilter("videoplayer.activity.fastforward"))
                registerReceiver(pipActionReceiver, IntentFilter("videoplayer.activity.rewind"))
            }

            // Sets the initial play/pause action to match the current playback state.
            val isPlaying = extendedPlayer?.actualPlayer?.isPlaying ?: false
            setControlType(if (isPlaying) "pause" else "play")
        } else {
            // Leaving PiP unregisters the receiver and clears the field so the next entry creates
            // a new one.
            pipActionReceiver?.run {
                unregisterReceiver(this)
                pipActionReceiver = null
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player, the cast callback and the media session; onStop has already paused
        // and closed the presenter unless a cast session was available.
        extendedPlayer?.releasePlayer()
        remoteCallback?.let { remoteCallbackClient?.unregisterCallback(it) }
        mediaSession?.release()
    }

    /**
     * Reads the parent, child and learning-path ids and creates a fresh presenter from them.
     * extra-child-id is required, since the !! throws when it is missing. The course title is kept
     * only when present; during onCreate the player is not assigned yet, so only courseTitle
     * changes there.
     */
    fun readIntentExtras(intent: Intent) {
        parentId = intent.getStringExtra("extra-parent-id")
        lectureId = intent.getStringExtra("extra-child-id")
        learningPathId = intent.getStringExtra("extra-lp-id")

        presenter = LecturePresenterImpl(
            this,
            this,
            lectureId!!,
            parentId,
            intent.getStringExtra("entity-type") ?: "",
            learningPathId,
        )

        intent.getStringExtra("extra-course-title")?.let {
            courseTitle = it
            extendedPlayer?.videoTitle = it
        }
    }
    /**
     * Each option screen returns the chosen index as extra-result, which onActivityResult passes
     * to the presenter under this request code.
     */
    private fun openSubtitleOptions(item: View) {
        suppressLeaveHint = true
        val intent = Intent(this, VideoOptionsActivity::class.java).apply {
            putExtra("extra-options-title", "Subtitles")
            putParcelableArrayListExtra("extra-options-list", presenter.getSubtitleOptions())
        }

        startActivityForResult(intent, 101)
    }

    private fun openQualityOptions(item: View) {
        suppressLeaveHint = true
        val intent = Intent(this, VideoOptionsActivity::class.java).apply {
            putExtra("extra-options-title", "Video Quality")
            putExtra("extra-options-extra-disclaimer", offlineMode)
            putParcelableArrayListExtra("extra-options-list", presenter.getQualityOptions())
        }

        startActivityForResult(intent, 103)
    }

    /**
     * Entities whose id is in the intent's downloaded-lectures list are marked as downloaded
     * before the playlist screen opens; the lecture picked there comes back under request code
     * 104.
     */
    private fun openPlaylist(item: View) {
        suppressLeaveHint = true

        val entities = presenter.getVideoEntities()
        val downloadedLectures = intent.extras?.getStringArrayList("downloaded-lectures") ?: arrayListOf()

        entities.forEach { entity ->
            if (downloadedLectures.contains(entity.compoundId?.entityId)) {
                entity.downloadStatus = DownloadStatusType.DOWNLOADED
            }
        }

        val intent = Intent(this, VideoListOptionsActivity::class.java).apply {
            putExtra("extra-options-title", "")
            putExtra("extra-options-selected", presenter.getVideoEntityPosition())
            putExtra("extra-options-smart-session-ids", presenter.getVideoEntities())
        }

        startActivityForResult(intent, 104)
    }

    private fun openPlaybackSpeedOptions(item: View) {
        suppressLeaveHint = true
        val intent = Intent(this, VideoOptionsActivity::class.java).apply {
            putExtra("extra-options-title", "Playback Speed")
            putParcelableArrayListExtra("extra-options-list", presenter.getSpeedOptions())
        }

        startActivityForResult(intent, 102)
    }

    /**
     * Stops the cast player and then leaves the way back does, returning the current entity as the
     * result.
     */
    private fun onCloseClicked(item: View) {
        extendedPlayer?.castPlayer?.stop()

        onBackPressed()
    }

    /**
     * In portrait the top and bottom system insets become the player's margins and are consumed.
     * In landscape the insets pass through unchanged, and applyOrientationUi zeroes the margins.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        var resultInsets = insets
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            extendedPlayer?.let {
                val params = it.layoutParams as FrameLayout.LayoutParams
                val bottomInset = resultInsets.systemWindowInsetBottom
                val topInset = resultInsets.systemWindowInsetTop

                params.setMargins(params.leftMargin, topInset, params.rightMargin, bottomInset)
                it.layoutParams = params
            }

            resultInsets = resultInsets.consumeSystemWindowInsets()
        }
        return resultInsets
    }

    /**
     * The touch goes to the controller view first and reaches the player view only when the
     * controller does not handle it. The listener always reports the result of performClick.
     */
    private fun dispatchPlayerTouch(view: View, event: MotionEvent): Boolean {
        val playerView = extendedPlayer?.playerView
        val playerControls = playerView?.findViewById<PlayerControlView>(R.id.exo_controller)

        val processed = playerControls?.dispatchTouchEvent(event) ?: false

        if (!processed) {
            extendedPlayer?.playerView?.onTouchEvent(event)
        }

        return view.performClick()
    }

    private fun pausePlayer() {
        extendedPlayer?.pause()
    }

    /**
     * Users with a default company are subject to the translations permission: if it is denied,
     * only subtitles with lang en are kept, and a null list stays null. Everyone else gets the
     * full list. onRetrieved runs from the permission callbacks, so it may run after this method
     * returns.
     */
    private fun loadSubtitlesIfTranslated(
        exhaustiveSubtitles: List<SubtitlesItem>?,
        onRetrieved: (List<SubtitlesItem>?) -> Unit,
    ) {
        if (PreferencesHelper.getUserData()?.defaultCompany != null) {
            Permission.TRANSLATIONS_ENABLED.checkPermission(
                onPermissionGranted = {
                    onRetrieved(exhaustiveSubtitles)
                },
                onPermissionDenied = { message ->
                    Logger.instance.log("Permission TRANSLATIONS_ENABLED denied - $message")

                    onRetrieved(exhaustiveSubtitles?.filter { subtitle -> subtitle.lang == "en" })
                },
                null,
            )
        } else {
            onRetrieved(exhaustiveSubtitles)
        }
    }

    private fun onPipClicked(item: View) {
        enterPip()
    }

    private fun closeOnError(item: View) {
        finish()
    }

    /**
     * The quiz title is the current entity's title, or the given title when that is null; the
     * quiz's reply is handled under request code 105.
     */
    private fun launchQuiz(title: String) {
        val videoTitle = presenter.getCurrentEntity().title ?: title
        val intent = Intent(this, CQReactActivity::class.java).apply {
            putExtra("quizEntityName", videoTitle)
            putExtra("quizId", contextualObject?.contextualObjectParent?.compoundID?.entityId)
        }

        startActivityForResult(intent, 105)
    }

    /**
     * Landscape hides the status and navigation bars in sticky immersive mode and clears any
     * margins that applyWindowInsets set in portrait; portrait restores the visible system UI.
     */
    private fun applyOrientationUi(config: Configuration) {
        val decorView = window.decorView
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

            extendedPlayer?.run {
                val params = this.layoutParams as FrameLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)

                this.layoutParams = params
            }
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    @SuppressLint("NewApi")
    private fun bindPlayerListeners(subtitles: List<SubtitlesItem>?) {
        if (presenter.isPlaying()) {
            extendedPlayer?.setPlayPauseClickListener()
        }

        extendedPlayer?.extendedVideoInterface = presenter
        extendedPlayer?.subtitles = subtitles

        if (hasPictureInPicture()) {
            bindPipButton()
        }

        extendedPlayer?.setPlayRateListener(this::openPlaybackSpeedOptions)
        extendedPlayer?.setSubtitleListener(this::openSubtitleOptions)
        extendedPlayer?.setQualityListener(this::openQualityOptions)
        extendedPlayer?.setPlaylistListener(this::openPlaylist)
        extendedPlayer?.setCloseListener(this::onCloseClicked)

        val hasSubtitles = !subtitles.isNullOrEmpty()
        extendedPlayer?.setEnabledById(hasSubtitles, R.id.subtitle)

        val hasPlaylist = presenter.getVideoEntities().size > 1
        extendedPlayer?.setEnabledById(hasPlaylist, R.id.playlist)
    }

    /**
     * Controls are hidden before entering, matching what onPictureInPictureModeChanged does once
     * PiP starts.
     */
    fun enterPip() {
        setControlsHidden(true)
        val pic = buildPipParams()
        enterPictureInPictureMode(pic)
    }

    fun bindPipButton() {
        val pipButton = extendedPlayer?.playerView?.findViewById<ImageView>(R.id.pip_mode)

        // The button is visible only on devices with picture-in-picture support.
        pipButton.showIf(hasPictureInPicture())

        pipButton?.setOnClickListener(this::onPipClicked)
    }

    override fun finish2() {
        extendedPlayer?.onIsLoadingChanged(true)
    }

    override fun refreshPlayerState() {
        extendedPlayer?.stopPlayback()
    }

    /**
     * Stops the current stream before the presenter sets up the next one; the player itself is
     * released only in onDestroy.
     */
    override fun release() {
        // Stops the current stream so the presenter can set up the next one; the player itself is
        // released only in onDestroy.
        extendedPlayer?.stopPlayback()
    }

    override fun playVideo(
        title: String?,
        video: Uri,
        castUri: Uri?,
        isOffline: Boolean,
        subtitles: List<SubtitlesItem>?
    ) {
        // Listeners are bound and the stream loads only once the subtitle list is known, which can
        // be after the permission check answers.
        loadSubtitlesIfTranslated(subtitles) { exhaustiveList ->
            bindPlayerListeners(exhaustiveList)

            extendedPlayer?.load(
                title,
                parentId,
                lectureId,
                video,
                castUri,
                isOffline,
            )
        }
    }

    override fun setMediaQueue(mediaQueue: List<MediaItem>) {
        val isConnected = extendedPlayer?.castPlayer?.isCastSessionAvailable() == true

        // The queue goes to the cast player only when a session is available and the queue has
        // items; the remote callback then follows lecture changes made on the cast device.
        if (isConnected && mediaQueue.isNotEmpty()) {
            extendedPlayer?.castPlayer?.setMediaItems(mediaQueue)

            registerRemoteCallback()
        }
    }

    override fun setEnabled(enable: Boolean) {
        extendedPlayer?.setControlsEnabled(enable)
    }

    override fun setPlaybackSpeed(speed: String, value: Float) {
        extendedPlayer?.setPlaybackSpeed(speed, value)
    }

    /**
     * Hides or shows the main control container inside the frame layout.
     */
    override fun setControlsHidden(doHide: Boolean) {
        binding.frameLayout.findViewById<View>(R.id.main_container)
            .hideIf(doHide)
    }

    override fun setCastUrl(url: Uri?) {
        // A null url reloads the player, and any other url is passed to selectSubtitle.
        if (url == null) {
            extendedPlayer?.reload()
        } else {
            extendedPlayer?.selectSubtitle(url)
        }
    }

    override fun setQuality(quality: String, isOffline: Boolean) {
        extendedPlayer?.setQualityText(quality)
        // Remembered for the disclaimer on the next quality screen.
        offlineMode = isOffline
    }

    /**
     * Swaps the player for the error view. The throwable line appears only when onError stored
     * one. Tapping the view or the close button finishes the activity.
     */
    override fun report(message: String) {
        binding.errorView.show()
        binding.fullscreenContent.hide()
        binding.userErrorDescription.text = message

        playerError?.let {
            binding.errorThrowable.show()
            binding.errorThrowable.text = it.message
        }

        val listener = View.OnClickListener { view -> closeOnError(view) }
        binding.errorView.setOnClickListener(listener)
        binding.closeButton.setOnClickListener(listener)
    }

    override fun setProgress(progress: Long) {
        extendedPlayer?.setRemainingTime(progress)
    }

    /**
     * Called when a lecture ends. In PiP the activity finishes, and a quiz is opened only if there
     * is a contextual object. Otherwise the quiz takes priority over VideoNextActivity, and both
     * replies arrive under request code 105.
     */
    override fun setTitle(title: String) {
        extendedPlayer?.pause()

        if (hasPictureInPicture() && isInPictureInPictureMode) {
            finish()

            if (contextualObject != null) {
                launchQuiz(title)
            }

            return
        }

        if (contextualObject != null) {
            launchQuiz(title)
            return
        }

        val intent = Intent(this, VideoNextActivity::class.java).apply {
            putExtra("extra-options-title", title)
            putExtra("extra-options-main-id", parentId)
            putExtra("extra-lp-id", learningPathId)
        }

        startActivityForResult(intent, 105)
    }

    override fun setControlType(controlType: String) {
        // Remote actions are not set while the cast player is active.
        if (extendedPlayer?.actualPlayer is CastPlayer) {
            return
        }

        Logger.instance.log("updatePictureInPictureActions")

        val actions = mutableListOf<RemoteAction>()

        // Rewind and fast-forward share a request code but use different actions, so the system
        // keeps them as separate PendingIntents.
        val rewind = PendingIntent.getBroadcast(this, 909, Intent("videoplayer.activity.rewind"), PendingIntent.FLAG_IMMUTABLE)

        actions += RemoteAction(Icon.createWithResource(this, R.drawable.ic_replay_10), "Rewind", "rewind", rewind)

        val playPauseIcon = Icon.createWithResource(this, if (controlType == "play") R.drawable.ic_play_regular else R.drawable.ic_pause_regular)
        // Extras are not part of PendingIntent matching, so play and pause use different request
        // codes; otherwise a single cached intent would carry the first control_type it was
        // created with.
        val playPauseRequestCode = if (controlType == "play") 909 else 908
        val playPause = PendingIntent.getBroadcast(
            this,
            playPauseRequestCode,
            Intent("videoplayer.activity.playpause").apply {
                // The extra names the action the receiver performs: when the player is playing,
                // controlType is pause, the pause icon is shown, and a tap pauses playback.
                putExtra("control_type", controlType)
            },
            PendingIntent.FLAG_IMMUTABLE,
        )

        actions += RemoteAction(
            playPauseIcon,
            "Play/Pause",
            "play_pause",
            playPause,
        )

        val fastForward = PendingIntent.getBroadcast(this, 909, Intent("videoplayer.activity.fastforward"), PendingIntent.FLAG_IMMUTABLE)

        actions += RemoteAction(Icon.createWithResource(this, R.drawable.ic_forward_10), "Fastforward", "fast_forward", fastForward)

        val pipBuilder = PictureInPictureParams.Builder()
            .setActions(actions)

        setPictureInPictureParams(pipBuilder.build())
    }

    fun buildPipParams(): PictureInPictureParams {
        return PictureInPictureParams.Builder()
            .build()
    }

    /**
     * Dragging the player's motion layout dims the background and fades the controls, and reaching
     * the end state closes the player like back.
     */
    fun setupTransitionListener() {
        extendedPlayer?.playerView?.findViewById<MotionLayout>(R.id.player_motion_layout)?.apply {
            this.setTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionChange(motionLayout: MotionLayout?, start: Int, end: Int, progress: Float) {
                    // The alpha factor goes from 1.0 at progress 0 to 0.25 at progress 1; the
                    // container alpha is 1 - 2.5p, so p = 0.2 gives 0.5 and it reaches 0 by p =
                    // 0.4.
                    val mixColor = ColorUtils.adjustAlpha(Color.BLACK, 1.0 - (0.75f * progress))

                    binding.frameLayout.setBackgroundColor(mixColor)
                    (binding.frameLayout.findViewById<RelativeLayout>(R.id.main_container)).alpha = 1 - (progress * 2.5f)
                }

                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    if (currentId == R.id.endPosition) {
                        onBackPressed()
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    }
                }

                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) = Unit

                override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) = Unit
            })
        }
    }

    /**
     * In PiP the next lecture loads in place. Without a cast session the next-lecture screen opens
     * under request code 105. While casting, nothing happens here, because the remote callback
     * follows lecture changes.
     */
    override fun setLectureInfo(title: String, courseID: String, lectureID: String) {
        if (hasPictureInPicture() && isInPictureInPictureMode) {
            extendedPlayer?.videoTitle = title
            presenter.loadLecture(lectureID)

            return
        }

        val isConnected = extendedPlayer?.castPlayer?.isCastSessionAvailable() == true

        if (!isConnected) {
            val intent = Intent(this, VideoNextActivity::class.java).apply {
                putExtra("extra-options-title", title)
                putExtra("extra-options-main-id", courseID)
                putExtra("extra-options-current-child", lectureID)
            }

            startActivityForResult(intent, 105)
        }
    }

    // Handles the play/pause, fast forward and rewind actions shown in picture-in-picture mode
    fun registerPipReceiver() {
        pipActionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The action strings match the PendingIntents built in setControlType.
                when (intent?.action) {
                    "videoplayer.activity.playpause" -> {
                        when (intent?.getStringExtra("control_type")) {
                            "play" -> extendedPlayer?.start()
                            "pause" -> pausePlayer()
                        }
                    }

                    "videoplayer.activity.fastforward" -> {
                        // Seeks 10 seconds from the current position and resumes: at 25,000 ms,
                        // fast forward seeks to 35,000 ms and rewind to 15,000 ms.
                        val newTime = (extendedPlayer?.actualPlayer?.currentPosition ?: 0L) + TimeUnit.SECONDS.toMillis(10)

                        extendedPlayer?.actualPlayer?.seekTo(newTime)
                        extendedPlayer?.start()
                    }

                    "videoplayer.activity.rewind" -> {
                        val newTime = (extendedPlayer?.actualPlayer?.currentPosition ?: 0L) - TimeUnit.SECONDS.toMillis(10)

                        extendedPlayer?.actualPlayer?.seekTo(newTime)
                        extendedPlayer?.start()
                    }
                }
            }
        }
    }

    /**
     * Any earlier callback is unregistered first, so repeated setMediaQueue calls leave only one
     * callback registered; the client is stored for onDestroy.
     */
    fun registerRemoteCallback() {
        if (extendedPlayer?.mediaRemoteClient != null) {
            val remoteClient = extendedPlayer?.mediaRemoteClient!!

            remoteCallback?.let { remoteCallbackClient?.unregisterCallback(it) }
            remoteCallback = object : RemoteMediaClient.Callback() {
                override fun onMetadataUpdated() {
                    // The lecture id and title come from the cast media's custom data, with empty
                    // strings when there is no media info or custom data.
                    val videoTitle = remoteClient.getMediaInfo()?.getCustomData()?.optString("videoTitle") ?: ""
                    val lectureId = remoteClient.getMediaInfo()?.getCustomData()?.optString("lectureId") ?: ""

                    selectLectureFromMetadata(lectureId, videoTitle)
                }
            }
            remoteCallbackClient = remoteClient
            remoteClient.registerCallback(remoteCallback!!)
        }
    }

    fun selectLectureFromMetadata(lectureIdMetadata: String, videoTitleMetadata: String) {
        // Empty ids and the lecture already playing are ignored, so repeated metadata updates for
        // the same item do nothing.
        if (lectureIdMetadata.isNotEmpty() && lectureIdMetadata != lectureId) {
            extendedPlayer?.videoTitle = videoTitleMetadata
            lectureId = lectureIdMetadata
            extendedPlayer?.generateVideoSessionId()

            (presenter.getDelegate() as? VideoPlayerEntityPresenter)?.run {
                // The step entity changes only when a lecture with that id is found, but
                // onComplete runs either way.
                lectureEntities.find { v -> v.compoundId?.entityId == lectureIdMetadata }?.also { stepEntity = it }

                onComplete()
            }
        }
    }

    /**
     * A new video session id is generated before the presenter loads the lecture; a null title
     * leaves the current title shown.
     */
    fun loadLecture(videoTitle: String?, lectureId: String) {
        videoTitle?.let {
            extendedPlayer?.videoTitle = it
        }
        this.lectureId = lectureId
        extendedPlayer?.generateVideoSessionId()

        presenter.loadLecture(lectureId)
    }

    override fun seekTo(position: Int) {
        extendedPlayer?.seekTo(position)
    }
}
