/*
 * Presents one video step inside a parent entity: it loads player sources and subtitles into the
 * view, tracks the playback position and the time watched, and reports progress events. The
 * constructor reads the saved quality, speed and subtitle choices. refresh restores the position
 * from the step's session and calls setupPlayer, which filters subtitles by permission, picks a
 * source URL and starts playback. onPause and onStop send start or continue events built by
 * buildEventParams, and updateSession then copies each event into mainEntity.session.
 * currentPosition, lastTimeMillis, lastReportedPosition and the selections are shared mutable
 * state that these calls read and reset.
 */
package app.playback

import android.content.Context
import android.net.Uri
import android.view.View

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.LastActivity
import com.galmenia.cloudacademyapp.networking.response.v3.Player
import com.galmenia.cloudacademyapp.networking.response.v3.ProgressData
import com.galmenia.cloudacademyapp.networking.response.v3.Session
import com.galmenia.cloudacademyapp.networking.response.v3.SourcesItem
import com.galmenia.cloudacademyapp.networking.response.v3.SubtitlesItem
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.video.VideoPlayerView
import com.google.android.exoplayer2.MediaItem
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.math.ceil

import app.push.SessionRequestBuilder

import app.util.VideoOptionsEntry
import app.util.clamp
import app.util.isAbsoluteUrl
import app.util.logError

import permissions.Permission2 as Permission

import app.config.NetworkMonitor

import app.dialogs.DialogHelper

import app.playback.TranslationHelper

import timber.log.Timber

import app.quality.VideoCoordinator

/**
 * stepEntity is the video shown; mainEntity is its parent, whose steps and session are changed in
 * place; a non-null learningPathId adds learning-path context fields to every event.
 */
class VideoPlayerEntityPresenter(
    private val context: Context,
    val view: VideoPlayerView,
    var stepEntity: Entity,
    private val mainEntity: Entity,
    private val learningPathId: String?
) : LecturePresenter {

    /**
     * Appended to by loadCastQueue from a background coroutine, one entry per fetched step.
     */
    val lectureEntities: MutableList<Entity> = ArrayList()
    /**
     * Null until the translation callback in setupPlayer runs; after that, index 0 is the off
     * entry and keys 1..n follow the deduplicated caption languages.
     */
    private var subtitleItems: ArrayList<VideoOptionsEntry>? = null
    private var qualityOptions: ArrayList<VideoOptionsEntry>? = null
    private val subtitleOff = "Off"
    /**
     * Holds a language code or the subtitleOff sentinel, and getSubtitleOptions compares it
     * against each entry's value.
     */
    private var selectedSubtitle: String? = subtitleOff
    /**
     * Start of the interval that timeSpent measures; reset after each sent event and in
     * toggleFullscreen.
     */
    private var lastTimeMillis = Calendar.getInstance().timeInMillis
    private val speedValues = PlaybackSpeedValues()
    private val speedOptions = PlaybackSpeedOptions()
    /**
     * Index into VideoFormat.values(); findSourceUrl may overwrite it when it picks a local
     * source.
     */
    private var qualitySelected = 0
    /**
     * Index into both speedValues and speedOptions, so it must stay within 0..3.
     */
    private var speedSelected = 0
    /**
     * Playback position in milliseconds, fed by onProgress.
     */
    private var currentPosition = 0
    /**
     * Position in whole seconds at the last sent event, used as activity_start of the next
     * continue event.
     */
    private var lastReportedPosition = 0

    init {
        qualitySelected = PreferencesHelper.getVideoQuality()
        speedSelected = PreferencesHelper.getVideoSpeed()
        selectedSubtitle = PreferencesHelper.getVideoSubtitle()
        // Each VideoFormat becomes an entry keyed by its ordinal, so a key equals a valid
        // qualitySelected value.
        qualityOptions = ArrayList(VideoFormat.values().map {
            VideoOptionsEntry(it.ordinal, it.value(), null, it.ordinal == qualitySelected)
        }.toList())
    }

    /**
     * Builds the event map that is sent to the server and copied locally by updateSession. For
     * example, with currentPosition 0 and activityStart 0, getActivityEnd returns null and
     * activity_end becomes 1.
     */
    private fun buildEventParams(
        activityStart: Int,
        activeSessionId: Any?,
        activeStepSessionId: Int?
    ): HashMap<String, Any> {
        // Seconds since the epoch, kept as a Double so the fraction is preserved.
        val currentTimeStamp = System.currentTimeMillis() / 1000.0
        val currentSession = findCurrentSession()
        val sessionCompleted = currentSession?.isCompleted ?: false

        // activity_end must differ from activity_start
        var activityEnd: Int? = getActivityEnd()
        // A null end falls back to activityStart + 1 below, so a start of 30 with a position of 30
        // s reports an end of 31.
        if (activityEnd == activityStart) {
            activityEnd = null
        }
        // time_spent is truncated to whole seconds, and completed is true only at 100 percent when
        // the step session is not already marked complete.
        val event = hashMapOf<String, Any>(
            "time_stamp" to currentTimeStamp,
            "time_spent" to TimeUnit.MILLISECONDS.toSeconds(timeSpent),
            "progress" to progressPercent,
            "call_context" to "mobile",
            "activity_start" to activityStart,
            "activity_end" to (activityEnd ?: activityStart + 1),
            "completed" to (progressPercent >= 100 && !sessionCompleted)
        )
        if (learningPathId != null) {
            event["context_session_entity_entity_id"] = learningPathId
            event["context_session_entity_entity_type"] = "lp"
        }
        if (activeSessionId != null) {
            event["active_session_id"] = activeSessionId
        }
        if (activeStepSessionId != null) {
            event["step_session_id"] = activeStepSessionId
        }
        return event
    }

    /**
     * Truncates milliseconds to seconds, so any position under 1000 ms gives 0 and therefore null.
     */
    private fun getActivityEnd(): Int? {
        val position = TimeUnit.MILLISECONDS.toSeconds(currentPosition.toLong()).toInt()
        return if (position == 0) null else position
    }

    /**
     * Milliseconds since lastTimeMillis, floored at 0 in case the clock moved backwards.
     */
    private val timeSpent: Long
        get() {
            val now = Calendar.getInstance().timeInMillis
            return (now - lastTimeMillis).coerceAtLeast(0)
        }

    /**
     * Rounds the position up to whole seconds and divides by the duration in seconds. Example:
     * 45,200 ms and a duration of 120 give 46 * 100 / 120 = 38. A missing or zero duration gives
     * 0.
     */
    private val progressPercent: Int
        get() {
            val duration = stepEntity.duration?.toDouble() ?: 0.0
            return if (duration != 0.0) (ceil(currentPosition / 1000.0).toInt() * 100 / duration.toInt()).clamp(
                0,
                100
            ) else 0
        }

    /**
     * Matches on the whole compoundId; returns null when mainEntity has no session or no step
     * session matches.
     */
    private fun findCurrentSession() =
        mainEntity.session?.steps?.firstOrNull { it?.entity?.compoundId?.equals(stepEntity.compoundId) == true }

    /**
     * Returns the first non-null mp4 source. needsQualityCheck requires a case-insensitive match
     * with the selected format. isRemote null skips the URL test, true needs an absolute URL, and
     * false needs a non-absolute one.
     */
    private fun findSource(
        sourcesList: List<SourcesItem?>,
        needsQualityCheck: Boolean = true,
        isRemote: Boolean? = null
    ): SourcesItem? {
        return sourcesList.firstOrNull {
            it != null && it.type == "video/mp4" &&
                    (!needsQualityCheck || (it.quality?.equals(VideoFormat.values()[qualitySelected].value(), true) == true)) &&
                    (isRemote == null || (it.src?.isAbsoluteUrl() == isRemote))
        }
    }

    /**
     * When quality is forced, only the selected quality qualifies. Otherwise a non-absolute mp4 of
     * any quality wins and its quality becomes qualitySelected; if there is none, the
     * selected-quality source is used. Null sources give null.
     */
    private fun findSourceUrl(sources: List<SourcesItem?>?, forceQuality: Boolean): String? {
        if (sources == null) return null
        return if (forceQuality) {
            findSource(sources)?.src
        } else {
            findSource(sources, false, false)?.let {
                qualitySelected = VideoFormat.fromValue(it.quality).ordinal
                it.src
            } ?: findSource(sources)?.src
        }
    }

    /**
     * q marks a user quality change: it forces the selected quality and is passed on to playVideo.
     * The view is refreshed and released before the new source loads, and all remaining work runs
     * inside the fetchTranslations callback.
     */
    private fun setupPlayer(p: Entity, q: Boolean = false) {
        view.refreshPlayerState()
        view.release()
        val subtitles = p.player?.subtitles?.filterNotNull()

        // Subtitles are grouped per language. A language with several entries keeps the first one
        // whose url is not absolute, or its first entry when every url is absolute.
        fetchTranslations(subtitles) { exhaustiveSubtitles ->
            val captionsList = exhaustiveSubtitles?.groupBy { it.lang }?.let {
                val finalList = arrayListOf<SubtitlesItem>()
                for (entry in it) {
                    if (entry.value.size == 1) {
                        finalList.addAll(entry.value)
                    } else if (entry.value.size > 1) {
                        finalList.add(entry.value.firstOrNull { s -> s.url?.isAbsoluteUrl() == false } ?: entry.value.first())
                    }
                }
                finalList
            } ?: arrayListOf()

            // Keys start at 1 because index 0 is reserved for the off entry inserted below.
            // Captions [en, fr] become [0 off, 1 en, 2 fr], so a list index equals its key, which
            // selectSubtitle relies on.
            subtitleItems = ArrayList(captionsList.mapIndexed { index, it ->
                val key = index + 1
                VideoOptionsEntry(
                    key,
                    it.lang!!,
                    it.langDisplayName,
                    selectedSubtitle == it.lang
                )
            })
            subtitleItems?.add(0, VideoOptionsEntry(0, context.getString(R.string.cavideo_subtitle_off)))

            val url: String? = findSourceUrl(p.player?.sources, q)
            // A missing or empty URL only reports the error; the player stays released.
            if (url.isNullOrEmpty()) {
                view.report(context.getString(R.string.download_video_error))
            } else {
                view.setQuality(
                    quality = VideoFormat.values()[qualitySelected].value(),
                    isOffline = !NetworkMonitor.instance.connected
                )
                // castVideoUrl is the absolute URL at the selected quality, or null when no such
                // source exists.
                view.playVideo(
                    videoName = p.title,
                    video = Uri.parse(url),
                    castVideoUrl = p.player?.sources?.let { findSource(it, true, true) }?.src?.let { Uri.parse(it) },
                    isQualityChanged = q,
                    subtitles = exhaustiveSubtitles
                )
                // Speed is applied again after playVideo because the view was released above.
                view.setPlaybackSpeed(
                    speedOptions[speedSelected].value,
                    speedValues[speedSelected]
                )
                // If the saved language is among the kept captions, its path, or its url when path
                // is null, is given to the view as the cast subtitle.
                exhaustiveSubtitles?.firstOrNull { it -> it.lang?.let { _ -> it.lang == selectedSubtitle } == true }
                    ?.let { castUrl ->
                        view.setCastUrl(Uri.parse(castUrl.path ?: castUrl.url))
                    }
            }
        }
    }

    /**
     * The subtitles reach onRetrieved unchanged, or filtered to English when the permission check
     * fails.
     */
    private fun fetchTranslations(
        exhaustiveSubtitles: List<SubtitlesItem>?,
        onRetrieved: (List<SubtitlesItem>?) -> Unit
    ) {
        val user: NewUserResponse? = PreferencesHelper.getUserData()
        //1. If there is no company association then get out
        if (user?.defaultCompany == null) {
            onRetrieved(exhaustiveSubtitles)
        } else {
            //2. Check whether translations are enabled
            Permission.TRANSLATIONS_ENABLED.checkPermission({
                //we have permissions, continue with exhaustive subtitles
                onRetrieved(exhaustiveSubtitles)
            }, { error ->
                //translations not permitted - keep only English subtitles
                Timber.d("Permission TRANSLATIONS_ENABLED denied - $error")
                onRetrieved(exhaustiveSubtitles?.filter { it.lang == "en" })
            }, null)
        }
    }

    /**
     * Anonymous users send nothing. mainEntity and stepEntity need compound ids with numeric
     * entityIds.
     */
    private fun sendContinueEvent() {
        if (PreferencesHelper.isUserAnonymous()) {
            return
        }
        val activeSessionId = mainEntity.session?.id
        val activeStepSessionId = findCurrentSession()?.id
        // The params must be built before the two resets at the end, because timeSpent and
        // activity_start read the previous interval.
        val eventParams = buildEventParams(lastReportedPosition, activeSessionId, activeStepSessionId)
        SessionRequestBuilder(context).saveContinueStep(
            mainEntity.compoundId?.entityType!!,
            mainEntity.compoundId?.entityId!!.toInt(),
            activeSessionId,
            stepEntity.compoundId?.entityId!!.toInt(),
            activeStepSessionId,
            eventParams
        )

        Timber.d(
            "DATA: sending continue event: %s for entity %s",
            eventParams.toString(),
            stepEntity.compoundId?.entityId
        )
        // Copies the event locally so that findCurrentSession sees the new lastActivity right
        // away.
        updateSession(eventParams)

        lastTimeMillis = Calendar.getInstance().timeInMillis
        lastReportedPosition = TimeUnit.MILLISECONDS.toSeconds(currentPosition.toLong()).toInt()
    }

    /**
     * Reads the map back with casts that match the types buildEventParams stored; time_spent is a
     * Long narrowed to Int.
     */
    private fun updateSession(body: HashMap<String, Any>) {
        val activeSessionActivity = LastActivity(
            activityEnd = body["activity_end"] as Int?,
            callContext = body["call_context"].toString(),
            progress = body["progress"] as Int?,
            activityStart = body["activity_start"] as Int?,
            timeSpent = (body["time_spent"] as Long?)?.toInt()
        )

        // Without a session, a new one is made that holds only mainEntity's compound id.
        val activeSession =
            mainEntity.session ?: Session(
                lastActivity = activeSessionActivity,
                entity = Entity(compoundId = mainEntity.compoundId)
            )
        // Matches on entityId alone, unlike findCurrentSession, which compares the whole
        // compoundId.
        val found = activeSession.steps?.find { it?.entity?.compoundId?.entityId == stepEntity.compoundId!!.entityId }
        found?.lastActivity = activeSessionActivity
        if (found == null) {
            // plus returns a new list, so it is assigned back; when steps is null, no step is
            // added.
            activeSession.steps = activeSession.steps?.plus(Session(lastActivity = activeSessionActivity, entity = stepEntity))
        }
        mainEntity.session = activeSession

        // Progress is written both to stepEntity and to the matching entry in mainEntity.steps
        // before mainEntity goes to VideoCoordinator.syncEntity.
        stepEntity.progress =
            ProgressData(progressCompleteness = activeSessionActivity.progress?.toDouble())
        mainEntity.steps?.find { it?.compoundId == stepEntity.compoundId }?.progress =
            stepEntity.progress

        VideoCoordinator.syncEntity(mainEntity)
    }

    /**
     * Runs in GlobalScope off the main thread and fetches each video step one at a time with
     * blocking calls. Steps without a player are skipped. Any exception logs the error and drops
     * the whole queue.
     */
    fun loadCastQueue() {
        GlobalScope.launch {
            try {
                val mediaEntitiesLoadingFuture = ArrayList<Triple<String, Player, String>>()
                val mediaQueue = ArrayList<MediaItem>()

                val videoEntityIds =
                    TranslationHelper.instance.getVideoEntityIds(mainEntity, stepEntity)
                for (entityId in videoEntityIds) {
                    val entity = NetworkService.instance.fetchLectureDetail(entityId, false).blockingFirst()
                    lectureEntities.add(entity)
                    // The title comes from the matching entry in mainEntity.steps, or is empty
                    // when none matches.
                    val title = mainEntity.steps?.firstOrNull { it?.compoundId?.entityId == entityId }?.title ?: ""
                    entity.player?.let { mediaEntitiesLoadingFuture.add(Triple(title, it, entityId)) }
                }

                for (future in mediaEntitiesLoadingFuture) {
                    mediaQueue.add(
                        TranslationHelper.instance.buildQueueItem(
                            future.first,
                            future.third,
                            future.second,
                            qualitySelected,
                            mainEntity.title
                        )
                    )
                }
                // The view is UI, so the finished queue is handed over on the main dispatcher.
                withContext(Dispatchers.Main) {
                    view.setMediaQueue(mediaQueue)
                }
            } catch (e: Exception) {
                Timber.e(e)
                FirebaseCrashlytics.getInstance()
                    .logError(
                        e,
                        VideoPlayerEntityPresenter::class.java.simpleName,
                        "Error while loading chromecast media queue"
                    )
            }
        }
    }

    override fun onClose() {
    }

    /**
     * Saves the current selections, including a quality taken from a local source and the
     * subtitleOff sentinel.
     */
    override fun onOpen() {
        PreferencesHelper.setVideoSpeed(speedSelected)
        PreferencesHelper.setVideoQuality(qualitySelected)
        selectedSubtitle?.let { PreferencesHelper.setVideoSubtitle(it) }
    }

    /**
     * A step already at 100 percent restarts from 0 when the position is past the start; otherwise
     * the view seeks to the current position again.
     */
    override fun onComplete() {
        val lastProgress = findCurrentSession() ?.lastActivity ?.progress ?: 0
        if (lastProgress == 100 && currentPosition > 0) {
            // Restart from the beginning when the step is already complete
            setCurrentPosition(0, true)
        }
        else {
            setCurrentPosition(currentPosition, false)
        }

    }

    override fun onStop() {
        sendContinueEvent()
    }

    /**
     * Moves the time baseline to now, so the interval before the toggle is not counted, then seeks
     * again.
     */
    override fun toggleFullscreen() {
        lastTimeMillis = Calendar.getInstance().timeInMillis
        Timber.d("resetting lastTimeDate")

        setCurrentPosition(currentPosition, false)
    }

    override fun onPlay() {
        loadCastQueue()
    }

    /**
     * Sends an event first, then has DialogHelper upload the sessions, then shows the play
     * control.
     */
    override fun onPause() {
        sendStartEvent()
        DialogHelper.instance.uploadSessions(context)
        view.setControlType("play")
    }

    /**
     * With no step session, sends a start event from 0 using session.activeSessionId (continue
     * events use session.id). updateSession then creates the step session, so later calls go to
     * sendContinueEvent.
     */
    fun sendStartEvent() {
        val activeSession = findCurrentSession()
        var event: Any?
        if (activeSession == null) {
            event = buildEventParams(0, mainEntity.session?.activeSessionId, null)
            SessionRequestBuilder(context).saveStep(
                mainEntity.compoundId?.entityType!!,
                mainEntity.compoundId?.entityId!!.toInt(),
                stepEntity.compoundId?.entityId!!.toInt(),
                event
            )
            Timber.d(
                "DATA: sending start event: %s to entity %s",
                event.toString(),
                stepEntity.compoundId?.entityId
            )
            updateSession(event)
            lastTimeMillis = Calendar.getInstance().timeInMillis
            // Positions under 1 s store 1, which matches the activity_end fallback of 0 + 1.
            lastReportedPosition = getActivityEnd()?: 1
        } else {
            sendContinueEvent()
        }
    }

    /**
     * Sets the position to the full duration (120 s becomes 120,000 ms, so progress reads 100). It
     * then shows the step whose order is one past this step's order, or this step's own title when
     * there is none.
     */
    override fun onResume() {
        val duration = stepEntity.duration?.toLong() ?: 0L
        currentPosition = TimeUnit.SECONDS.toMillis(duration).toInt()
        val stepIndex = getVideoEntityPosition() + 1
        mainEntity.steps?.sortedWith(EntityOrderSorter())?.firstOrNull { it?.order == stepIndex }?.let {
            val title = it.title ?: ""
            val courseId = mainEntity.compoundId!!.entityId!!
            val stepId = it.compoundId?.entityId!!
            view.setLectureInfo(title, courseId, stepId)
        } ?: run { view.setTitle(stepEntity.title ?: "") }
    }

    override fun loadLecture(lectureID: String) {
    }

    /**
     * Refreshes the selected flags on the shared list and returns that same list.
     */
    override fun getQualityOptions(): ArrayList<VideoOptionsEntry> {
        qualityOptions?.forEach {
            it.isSelected = it.key == qualitySelected
        }
        return qualityOptions ?: arrayListOf()
    }

    /**
     * Returns the shared speedOptions instance, changed in place.
     */
    override fun getSpeedOptions(): ArrayList<VideoOptionsEntry> {
        speedOptions.forEach {
            it.isSelected = speedSelected == it.key
        }
        return speedOptions
    }

    override fun getSubtitleOptions(): ArrayList<VideoOptionsEntry> {
        // The forEach below overwrites this flag too, so the off entry ends up selected only when
        // its value equals selectedSubtitle.
        subtitleItems?.firstOrNull()?.isSelected = selectedSubtitle == null
        subtitleItems?.forEach {
            it.isSelected = it.value == selectedSubtitle
        }
        return subtitleItems ?: arrayListOf()
    }

    /**
     * idx is a list index and equals the entry key. The URL search uses the unfiltered player
     * subtitles and takes the first one with a matching language.
     */
    override fun selectSubtitle(idx: Int) {
        // Index 0 is the "off" entry
        if (idx == 0) {
            selectedSubtitle = subtitleOff
            view.setCastUrl(null)
            return
        }
        selectedSubtitle = subtitleItems?.get(idx)?.value
        stepEntity.player?.subtitles?.firstOrNull { it?.lang?.equals(selectedSubtitle) == true }?.let {
            view.setCastUrl(Uri.parse(it.path ?: it.url))
        }
    }

    /**
     * Rebuilds the player with the new quality forced.
     */
    override fun selectQuality(idx: Int) {
        qualitySelected = idx
        setupPlayer(stepEntity, true)
    }

    override fun selectSpeed(idx: Int) {
        speedSelected = idx
        view.setPlaybackSpeed(speedOptions[speedSelected].value, speedValues[speedSelected])
    }

    /**
     * A reset also zeroes the stored position; otherwise only the view seeks and currentPosition
     * keeps its value.
     */
    override fun setCurrentPosition(position: Int, reset: Boolean) {
        if (reset) {
            currentPosition = 0
            view.seekTo(0)
        } else {
            view.seekTo(position)
        }
    }

    /**
     * Returns the order value, not a list index, of the step whose entityId matches, or 0 when
     * there are no steps or no match. Sorting makes a duplicate entityId resolve to its lowest
     * order.
     */
    override fun getVideoEntityPosition(): Int {
        mainEntity.steps?.let {
            val sortedEntities = it.sortedWith(EntityOrderComparator())
            return sortedEntities.firstOrNull {
                it?.compoundId?.entityId == this.stepEntity.compoundId!!.entityId
            }?.order ?: 0
        }
        return 0
    }

    override fun getVideoEntities(): ArrayList<Entity> {
        // requireNoNulls throws IllegalArgumentException when any step is null.
        return ArrayList(mainEntity.steps?.requireNoNulls()?: emptyList())
    }

    override fun isPlaying() = true

    //TODO() check if we should use localized
    override fun getCurrentEntity() = mainEntity

    /**
     * Stores milliseconds, narrowing the Long to Int.
     */
    override fun onProgress(progress: Long) {
        currentPosition = progress.toInt()
    }

    override fun getDelegate(): LecturePresenter? {
        return null
    }

    override fun updateNextButton(nextButton: View) {
    }

    /**
     * A position of -1 starts at 0. Any other value resumes from the step session's last
     * activity_end, so 75 s becomes 75,000 ms, or 0 when there is none. The player is then rebuilt
     * without forcing quality.
     */
    override fun refresh() {
        view.setEnabled(true)
        view.setControlsHidden(false)

        val videoCurrentPosition = if (currentPosition == -1) {
            0
        } else {
            with(TimeUnit.SECONDS) {
                val currentSession = findCurrentSession()
                val currentActivityEnd = currentSession?.lastActivity?.activityEnd?.toLong() ?: 0L
                toMillis(currentActivityEnd).toInt()
            }
        }

        currentPosition = videoCurrentPosition

        Timber.d("videoCurrentPosition %d", videoCurrentPosition)
        setupPlayer(stepEntity)
    }

    override fun reloadCurrent() {
    }

    override fun onVideoEnded() {
        view.setControlType("pause")
    }

    companion object
}
