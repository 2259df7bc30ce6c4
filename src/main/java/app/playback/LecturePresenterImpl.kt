/*
 * Fetches the lecture to play, then hands most player calls to a VideoPlayerEntityPresenter built
 * for it. loadLecture is the entry point: it disposes the previous request, then either zips the
 * lecture with its course (course type) or fetches the parent and its steps. On success it builds
 * the inner presenter and attaches it as delegate. Until a delegate exists, getters return empty
 * defaults and most commands do nothing, and any fetch failure closes the player view and shows a
 * download error.
 */
package app.playback

import android.content.Context
import android.view.View
import com.galmenia.cloudacademyapp.logging.Logger
import app.quality.VideoCoordinator
import app.util.VideoOptionsEntry
import app.util.applyBackgroundSchedulers
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.video.VideoPlayerView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class LecturePresenterImpl(
    private val context: Context,
    private var videoView: VideoPlayerView,
    private var childEntityId: String,
    private var parentEntityId: String?,
    private var entityType: String,
    private var lpId: String?
) : LecturePresenter {

    /**
     * Holds the one in-flight fetch. loadLecture and onClose dispose it, so a late response for an
     * earlier lecture cannot attach a delegate.
     */
    private var disposable: Disposable? = null
    /**
     * Null until a fetch succeeds. The forwarding overrides check it with ?., but updateNextButton
     * requires it to be set.
     */
    private var delegate: LecturePresenter? = null
    private var videoQuality = PreferencesHelper.getVideoQuality()
    private var videoSpeed = PreferencesHelper.getVideoSpeed()
    private val offLabel = "Off"
    private var pendingPosition: Int = 0
    private var subtitle = PreferencesHelper.getVideoSubtitle()
    private var qualityOptions = ArrayList(VideoFormat.values().map { videoFormat ->
        VideoOptionsEntry(
            videoFormat.ordinal,
            videoFormat.value(),
            null,
            videoFormat.ordinal == videoQuality
        )
    }.toList())

    fun getVideoView(): VideoPlayerView {
        return videoView
    }

    /**
     * Replaces any earlier delegate without closing it, and the refresh() call then reaches the
     * new delegate at once.
     */
    fun attachPresenter(presenter: LecturePresenter) {
        delegate = presenter
        refresh()
    }

    // STREAM FETCHING

    private fun loadCourseEntities() {
        // defer delays the VideoCoordinator call until zip subscribes.
        val lectureObservable = Observable.defer { VideoCoordinator.getVideoEntity(true, childEntityId, parentEntityId) }
            .applyBackgroundSchedulers()
        // parentEntityId!! is evaluated only inside defer, so a null parent id arrives at
        // errorHandler as an error instead of throwing here.
        val courseObservable = Observable.defer { VideoCoordinator.getCourse(parentEntityId!!) }
            .applyBackgroundSchedulers()
        // zip emits once both the lecture and the course have arrived. If either source fails,
        // errorHandler runs instead.
        disposable = Observable.zip(
            lectureObservable as Observable<Entity>,
            courseObservable as Observable<Entity>,
            BiFunction<Entity, Entity, Pair<Entity?, Entity?>> { lecture, course ->
                Pair(lecture, course)
            }).applyBackgroundSchedulers()
            .subscribe({
                if (it.first != null)
                    startPlayerFor(it.first!!, it.second)
                else {
                    videoView.finish2()
                    videoView.report(context.getString(R.string.download_video_error))
                }

            }, errorHandler)
    }

    private fun startPlayerFor(child: Entity, parent: Entity?) {
        // The parent must be non-null. On the course path it is the course, and on the steps path
        // it is the fetched parent entity.
        val videoEntityPresenter = VideoPlayerEntityPresenter(context, videoView, child, parent!!, lpId)
        attachPresenter(videoEntityPresenter)
    }

    private fun loadLectureSteps() {
        // There is no defer here, so getVideoEntity is called as soon as loadLecture runs.
        disposable = VideoCoordinator.getVideoEntity(false, parentEntityId!!)
            .subscribe({
                // The first step is played with the parent's duration. For example, a parent with
                // steps [s1, s2] plays s1. Empty or null steps throw inside onNext, and RxJava
                // then routes the exception to errorHandler.
                val child = it.steps?.first()
                child!!.duration = it.duration
                startPlayerFor(child, it)
            }, errorHandler)
    }

    // VIDEO PLAYER UPDATES

    override fun onPlay() {
        delegate?.onPlay()
    }

    override fun onPause() {
        delegate?.onPause()
    }


    override fun getDelegate(): LecturePresenter? {
        return delegate
    }

    override fun selectQuality(idx: Int) {
        delegate?.selectQuality(idx)
    }

    override fun getQualityOptions(): ArrayList<VideoOptionsEntry> {
        return delegate?.getQualityOptions() ?: arrayListOf()
    }

    override fun isPlaying(): Boolean {
        return delegate?.isPlaying() ?: false
    }

    override fun selectSpeed(idx: Int) {
        delegate?.selectSpeed(idx)
    }

    override fun onComplete() {
        delegate?.onComplete()
    }

    override fun onStop() {
        delegate?.onStop()
    }

    override fun toggleFullscreen() {
        delegate?.toggleFullscreen()
    }

    override fun getSpeedOptions(): ArrayList<VideoOptionsEntry> {
        return delegate?.getSpeedOptions() ?: arrayListOf()
    }

    override fun selectSubtitle(idx: Int) {
        delegate?.selectSubtitle(idx)
    }

    override fun updateNextButton(nextButton: View) {
        when {
            // Next is disabled at or past the last entity. With 4 entities lastIndex is 3, so at
            // position 3 the button is disabled and dimmed to 0.6 alpha.
            delegate!!.getVideoEntityPosition() >= delegate!!.getVideoEntities().lastIndex -> {
                nextButton.isEnabled = false
                nextButton.alpha = 0.6f
            }
            else -> {
                try {
                    // Otherwise the next entity is loaded right away. For example, position 1
                    // loads index 2 by its compoundId's entityId, and a missing id throws, is
                    // logged, and nothing loads.
                    loadLecture(delegate!!.getVideoEntities()[delegate!!.getVideoEntityPosition() + 1].compoundId?.entityId!!)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        }
    }

    override fun reloadCurrent() {
        // childEntityId is overwritten by every loadLecture call, so this restarts the lecture
        // that was loaded last.
        loadLecture(childEntityId)
    }

    override fun onOpen() {
        delegate?.onOpen()
    }

    override fun onClose() {
        // Disposing first stops a pending fetch from attaching a delegate after close.
        disposable?.dispose()
        delegate?.onClose()
    }

    override fun getCurrentEntity(): Entity {
        // Before a delegate exists, a blank Entity is returned instead of null.
        return delegate?.getCurrentEntity() ?: Entity()
    }

    override fun onResume() {
        delegate?.onResume()
    }

    override fun getVideoEntityPosition(): Int {
        return delegate?.getVideoEntityPosition() ?: 0
    }

    override fun getSubtitleOptions(): ArrayList<VideoOptionsEntry> {
        return delegate?.getSubtitleOptions() ?: arrayListOf()
    }

    override fun getVideoEntities(): ArrayList<Entity> {
        return delegate?.getVideoEntities() ?: arrayListOf()
    }

    override fun onProgress(progress: Long) {
        delegate?.onProgress(progress)
        // Unlike the other callbacks, this one updates the view even when there is no delegate.
        videoView.setProgress(progress)
    }

    override fun refresh() {
        delegate?.refresh()
    }

    /**
     * Both fetch paths share this handler, and exceptions thrown inside their success lambdas also
     * end up here.
     */
    private val errorHandler: (Throwable) -> Unit = {
        Logger.logError(it, "lecture and course detail")
        videoView.finish2()
        videoView.report(context.getString(R.string.download_video_error))
    }

    override fun loadLecture(lectureID: String) {
        if (pendingPosition != -1) pendingPosition = 0
        videoView.refreshPlayerState()
        // The old fetch is disposed before childEntityId changes, so a response for the previous
        // id cannot start a player after the switch.
        disposable?.dispose()
        childEntityId = lectureID
        // This compares entityType with the enum's toString. Every other value takes the steps
        // path, which requires parentEntityId.
        if (entityType == StripeType.COURSE.toString()) {
            loadCourseEntities()
        } else {
            loadLectureSteps()
        }
    }

    override fun onVideoEnded() {
        delegate?.onVideoEnded()
    }

    override fun setCurrentPosition(position: Int, reset: Boolean) {
        delegate?.setCurrentPosition(position, reset)
    }
}
