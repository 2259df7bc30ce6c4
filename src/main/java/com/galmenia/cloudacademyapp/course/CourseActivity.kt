/*
 * Shows one course in a pager of lectures and routes a tapped lecture either to a text page or to
 * the video player, all opened with request code 321. When a course arrives, bindEntity copies the
 * download state from the presenter onto the course steps. It then waits for ensureCourseUpdated
 * before setting the row click listener. Row actions feed showDownloadDialog, which pauses,
 * resumes, removes or starts a lecture download depending on the lecture's current status.
 * onActivityResult handles what child screens send back: it merges lecture progress, reopens text
 * lectures, sends feedback reports and closes after the CV screen. The entity, presenter and
 * adapter come from EntityPagerActivity, and the adapter is always cast to CoursePagerAdapter,
 * which createAdapter supplies.
 */
package com.galmenia.cloudacademyapp.course

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import billing.PaywallIntentFactory
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.EntityPagerActivity
import com.galmenia.cloudacademyapp.activities.FeedbackActivity
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.CourseDownloadable
import com.galmenia.cloudacademyapp.learningpath.NewLearningPathCVActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.DownloadStatusType
import com.galmenia.cloudacademyapp.models.enumerations.VideoFormat
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.video.VideoPlayerActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.content.actions.ContentItemClickHandler
import app.config.NetworkMonitor
import app.dialogs.DialogHelper
import app.download.DownloadManager
import kotlinx.coroutines.launch
import app.landing.EntityViewPagerViewModel
import com.galmenia.cloudacademyapp.logging.Logger
import app.pager.BasePagerAdapter
import app.pager.CoursePagerAdapter
import app.push.EntityActionSynchronizer
import app.push.SynchScheduler
import app.quality.selectExclusive
import app.quality.QualityAdapter
import app.quality.VideoCoordinator
import androidx.core.os.bundleOf
import app.util.hide
import app.util.logError
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

class CourseActivity : EntityPagerActivity() {

    override fun getStripeType() = StripeType.COURSE

    /**
     * Other screen actions that run this callback get a redrawn course list, as long as a course
     * is bound.
     */
    override var actionCallbackProvider: (() -> Unit)? = {
        refreshPager()
    }

    /**
     * Request code for the learning path CV screen; an OK result for it finishes this activity.
     */
    private val cvRequestCode = 10

    companion object {}

    /**
     * Opens the step chosen by resolveStepToOpen, and only after checkAccess passes for the
     * course's required action and paywall flag. Text lectures go to openTextPage; anything else
     * starts the video player with the same request code, 321, so onActivityResult treats both
     * alike.
     */
    override fun redirectToEntity(entity: Entity) {
        if (ContentItemClickHandler.checkAccess(this, entity.permission?.actionRequired, entity.isPaywallProtected)) {
            val entityToOpen = resolveStepToOpen(entity)
            if (Entity.LectureType.getByValue(entityToOpen.lectureType) == Entity.LectureType.TEXT) {
                openTextPage(entityToOpen)
                return
            }
            // A child id passed in this activity's own intent wins; the resolved step's id is used
            // only when that extra is absent.
            val childId = (intent.extras?.getString("extra-child-id")
                ?: resolveStepToOpen(entity).compoundId?.entityId)
            val args = bundleOf(
                "extra-child-id" to childId,
                "extra-parent-id" to entityId,
                "extra-lp-id" to intent.extras?.getString("extra-lp-id"),
                Pair("entity-type", entity.compoundId?.entityType),
                Pair("extra-course-title", entity.title)
            )
            val intent = Intent(this, VideoPlayerActivity::class.java)
            intent.putExtras(args)
            // With CLEAR_TOP, a player already in the task is brought forward and the activities
            // above it are cleared, so a second player is not stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivityForResult(intent, 321)
        }
    }

    /**
     * Steps are matched to child downloads by downloadableTag; a child with no matching step is
     * skipped and leaves no trace on the rows.
     */
    override fun updateDownloadState(downloadable: GroupEntityDownloadable) {
        super.updateDownloadState(downloadable)
        // The curriculum rows show their steps' download state, the state the downloadable holds.
        downloadable.childDownloads.forEach { child ->
            entity?.steps?.firstOrNull { it?.downloadableTag == child.tag }?.downloadStatus = DownloadStatusType.fromDownloadStatus(child.status)
        }
        refreshPager()
        // Only a group progress of exactly 100 switches the button to its completed look; 99
        // leaves it as it is.
        if (downloadable.groupProgress == 100) {
            downloadButton?.showCompleted()
        }
    }

    override fun bindEntity(entity: Entity) {
        super.bindEntity(entity)
        // A downloadable read before the course came gives its rows their state now.
        presenter?.downloadable?.value?.let { updateDownloadState(it) }

        // The coroutine suspends until ensureCourseUpdated resumes. A result of false means no
        // forced update was needed, so the row listener and contextual quiz are set up. A result
        // of true means the course is being reloaded instead, and this run sets up nothing.
        lifecycleScope.launch {
            if (!ensureCourseUpdated(entity)){
                (adapter as CoursePagerAdapter).setCourseClickListener(object : ContentItemClickHandler(this@CourseActivity) {
                    override fun onClick(item: Entity) {
                        // The handler's own action, when set, overrides the permission's required
                        // action for the access check.
                        val actionType = action?.actionType ?: item.permission?.actionRequired
                        // Ids of steps already on the device, handed to the player in the
                        // "downloaded-lectures" extra.
                        val downloadedLectureIds = entity.steps
                            ?.filter { step -> step?.downloadStatus == DownloadStatusType.DOWNLOADED }
                            ?.map { step -> step?.compoundId?.entityId!! }
                        if (checkAccess(this@CourseActivity, actionType, item.isPaywallProtected)) {
                            if (Entity.LectureType.getByValue(item.lectureType) == Entity.LectureType.TEXT) {
                                openTextPage(item)
                            }
                            else {
                                openVideoPlayer(item, downloadedLectureIds)
                            }
                        }
                    }

                    override fun onItemAction(item: Entity) {
                        super.onItemAction(item)
                        // Branches are tried in order, so anonymous users always get the paywall,
                        // even offline. A lecture the user cannot access does nothing here.
                        when {
                            PreferencesHelper.isUserAnonymous -> this@CourseActivity.startActivity(
                                PaywallIntentFactory.createIntent(this@CourseActivity, false, false)
                            )
                            !NetworkMonitor.connected && item.downloadStatus == DownloadStatusType.NONE -> {
                                showContentNotAccessibleOffline(getString(R.string.download_offline_message))
                            }
                            item.permission?.canAccess == false -> {
                            }
                            else -> {
                                // The Wi-Fi prompt appears only for a lecture not yet downloaded,
                                // with the Wi-Fi-only preference on and Wi-Fi not confirmed; an
                                // unknown (null) Wi-Fi state counts as no Wi-Fi. Its first button
                                // passes forceCellularDownload as true, its second as false.
                                if (item.downloadStatus == DownloadStatusType.NONE
                                    && PreferencesHelper.isWifiOnly && NetworkMonitor.wifi != true
                                ) {
                                    DialogHelper.instance
                                        .createWifiDownloadDialog(
                                            this@CourseActivity,
                                            DialogInterface.OnClickListener { _, _ ->
                                                showDownloadDialog(item, entity, true)
                                            },
                                            DialogInterface.OnClickListener { _, _ ->
                                                showDownloadDialog(item, entity, false)
                                            }
                                        )
                                        .show()
                                }
                                else showDownloadDialog(item, entity, false)
                            }
                        }
                    }
                })
                presenter?.loadContextualQuiz()
            }
        }
    }

    /**
     * Resumes with false at once when the course has no forced update. Otherwise it shows the
     * update dialog, and the coroutine resumes only from inside that dialog's callback. Whether
     * postActivity succeeds or fails, the course is reloaded with the force flag and the result is
     * true.
     */
    suspend fun ensureCourseUpdated(ef: Entity) = suspendCoroutine<Boolean>{ cont ->
        if (ef.forceUpdateVersion) {
            DialogHelper.instance.showCourseUpdateDialog(this) {
                VideoCoordinator.postActivity(this, ef).subscribe({ s ->
                    presenter?.loadEntity(CompoundID(entityId!!, getStripeType().toString()), true)
                    Logger.info("Updated outdated course $entityId")
                    cont.resume(true)
                }, { e ->
                    presenter?.loadEntity(CompoundID(entityId!!, getStripeType().toString()), true)
                    Logger.error(e)
                    Logger.info("Failed update outdated course $entityId")
                    cont.resume(true)
                })
            }
        }
        else cont.resume(false)
    }

    /**
     * Passes the lecture id together with the whole bound course, so the text page can reach the
     * other steps.
     */
    fun openTextPage(item: Entity) {
        val args = bundleOf(
            "entity_id" to item.compoundId?.entityId,
            Pair("course", entity)
        )
        val intent = Intent(this, TextPageActivity::class.java)
        intent.putExtras(args)
        startActivityForResult(intent, 321)
    }

    fun openVideoPlayer(item: Entity, downloadedLectureIds: List<String>?) {
        // Read once from the presenter's live data at tap time; null if nothing has been loaded
        // yet.
        val contextualObject = presenter?.contextualObject?.getValue()
        val args = bundleOf(
            "extra-child-id" to item.compoundId?.entityId,
            "extra-parent-id" to item.externalID,
            "extra-lp-id" to lpId,
            "downloaded-lectures" to downloadedLectureIds,
            "entity-type" to StripeType.COURSE.toString(),
            "extra-course-title" to item.title,
            "extra-contextual-object" to contextualObject
        )
        val intent = Intent(this, VideoPlayerActivity::class.java)
        intent.putExtras(args)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivityForResult(intent, 321)
    }

    /**
     * Skipped before a course is bound, so early download callbacks do not redraw an empty pager.
     */
    fun refreshPager() {
        if (entity != null) (adapter as CoursePagerAdapter).refreshCourses()
    }

    /**
     * The redirect overlay and status bar colour are reset for every returning screen, even a
     * cancelled one, before the base class sees the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        binding.entityRedirect.root.hide()
        window.statusBarColor = getStatusBarColor()
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // A finished-course flag takes precedence over the request code. For example, a player
        // returning with it on 321 triggers completion handling, and its progress is not merged.
        if (data?.getBooleanExtra("extra-result-finished-course", false) == true) {
            galmeNiaApplication.onCourseCompleted(this)
            (adapter as CoursePagerAdapter).refreshCourses()
        }
        else when (requestCode) {
            cvRequestCode -> finish()
            // Feedback is reported against the course id as an Int, or -1 when there is no id. The
            // comment and session default to empty text and the issue type to 0. The parent type
            // is the learning path only when this course was opened from one.
            FeedbackActivity.getMiscRequestCode() -> {
                val lpId = this.lpId
                val parentType = if (lpId != null) StripeType.LEARNING_PATH.toString() else null
                EntityActionSynchronizer(this)
                        .sendReport(
                            EntityActionSynchronizer.courseType,
                            entityId?.toInt() ?: -1,
                            data?.getStringExtra("COMMENT") ?: "",
                            entity?.session?.id?.toString() ?: "",
                            data?.getIntExtra("ISSUE_TYPE", 0) ?: 0,
                            lpId, parentType
                        )
            }
            // Results from the text page and the video player both land here.
            321 -> {
                data?.let { data ->
                    val redirect = data.getStringExtra("redirect_text_lecture")
                    // A request to open a text lecture is served first and ends handling, so
                    // progress in the same result is ignored.
                    if (redirect != null) {
                        entity?.steps?.firstOrNull { it?.compoundId?.entityId == redirect }?.let { step ->
                            openTextPage(step)
                        }
                        return
                    }
                    val updatedEntity = data.getParcelableExtra<Entity>("param_update_entity")
                    if (updatedEntity != null) {
                        // The updated course is cached under the course's extended name before its
                        // progress is merged into the bound entity.
                        NetworkService.instance.cacheEntityDetail(updatedEntity, StripeType.COURSE.extendedName)
                        // Steps are paired by position, so both lists must hold the lectures in
                        // the same order. Progress only moves forward: current 0.4 and returned
                        // 0.6 takes the new value, while current 0.8 and returned 0.5 keeps 0.8.
                        // Missing progress counts as 0.0.
                        updatedEntity.steps?.forEachIndexed { i, dataStep ->
                            val new = dataStep?.progress?.progressCompleteness ?: 0.0
                            val currentStep = entity?.steps?.get(i)
                            val current = currentStep?.progress?.progressCompleteness ?: 0.0
                            if (current <= new) {
                                currentStep?.progress = dataStep?.progress
                            }
                        }
                        (adapter as CoursePagerAdapter).refreshCourses()
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The learning path menu is used whenever lpId is set, and only it carries the CV item.
        // The menu is kept in optionsMenu so other code can update it later.
        menuInflater.inflate(if (lpId != null) R.menu.menu_learning_path else R.menu.menu_course, menu)
        optionsMenu = menu
        optionsMenu?.findItem(R.id.menu_course_add_bookmark)?.let { menuItem ->
            val bookmark = entity?.interactions?.bookmark
            // The outlined icon means the course has no bookmark; the filled icon means one
            // exists.
            menuItem.setIcon(if (bookmark == null) R.drawable.ic_bookmark_outlined else R.drawable.ic_bookmark)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_learning_path_cv -> {
                // The CV screen gets cvRequestCode; its OK result makes onActivityResult finish
                // this activity.
                startActivityForResult(
                    NewLearningPathCVActivity.createIntent(lpId!!, this),
                    cvRequestCode
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Every pause schedules the sync services and uploads sessions, including a pause caused
        // by opening a child screen.
        SynchScheduler.instance.scheduleServices(baseContext)
        DialogHelper.instance.uploadSessions(this)
    }

    /**
     * The lecture's current status picks the action: DOWNLOADING or WAITING pauses it, PAUSED
     * resumes it, DOWNLOADED asks before removing it, and NONE starts it. Only the removal branch
     * and the NONE branch with the quality dialog create a dialog, and the trailing let shows it
     * after the when.
     */
    fun showDownloadDialog(lectureEntity: Entity, courseEntity: Entity, forceCellularDownload: Boolean) {
        var dialog: Dialog? = null
        // The lecture's own child download, found by tag; null if the course downloadable has not
        // loaded, in which case pause and resume do nothing.
        val downloadable = presenter?.downloadable?.getValue()?.childDownloads?.firstOrNull {
            it.tag == lectureEntity.downloadableTag
        }
        val negativeAction = getString(R.string.back) to DialogInterface.OnClickListener { dialogInterface,  _ ->
            dialogInterface.dismiss()
        }
        // Runs when removal is confirmed. The download listener is unregistered while the local
        // copy is deleted and the pager redrawn, then registered again; an error is logged and
        // shown in a snackbar.
        val cancel = DialogInterface.OnClickListener { _, _ ->
            (presenter as? CourseDownloadViewModel)?.cancelDownload(lectureEntity)?.subscribe({
                DownloadManager.unregisterListener()
                DownloadManager.deleteDownload(lectureEntity.downloadId)
                refreshPager()
                DownloadManager.registerListener()
            }, {
                Logger.error(it)
                FirebaseCrashlytics.getInstance().logError(
                    it,
                    CourseActivity::class.java.simpleName,
                    "Error in showDownloadConfirmationDialog - cancel - ${lectureEntity.downloadableTag}"
                )
                showErrorSnackbar(it.localizedMessage)
            })
        }
        when(lectureEntity.downloadStatus) {
            DownloadStatusType.DOWNLOADING, DownloadStatusType.WAITING -> { downloadable?.pause() }
            DownloadStatusType.DOWNLOADED -> {
                dialog = DialogHelper.instance
                    .createDialog(this,
                        getString(R.string.completed_dialog_title),
                        getString(R.string.remove_single_download_msg),
                        R.drawable.ic_delete_grey,
                        getString(R.string.remove) to cancel,
                        negativeAction
                    )
            }
            DownloadStatusType.PAUSED -> { downloadable?.resume() }
            DownloadStatusType.NONE -> {
                // A mutable holder, so the quality list's click lambda can change the value that
                // the positive button reads later. It starts at the stored quality preference.
                val selectedQuality: Ref.IntRef = Ref.IntRef().apply { element = PreferencesHelper.videoQuality }
                if (!PreferencesHelper.needsDownloadDialog) {
                    // The status is set to WAITING before the request starts, so a quick second
                    // tap pauses the download instead of starting it twice.
                    lectureEntity.downloadStatus = DownloadStatusType.WAITING
                    presenter?.onChildDownload(this, lectureEntity.compoundId?.entityId!!, lpId, courseEntity,
                        Bundle().apply { putInt("quality", selectedQuality.element) }, forceCellularDownload
                    ) {
                        // The callback stores the returned downloadable in the presenter, and
                        // updateDownloadState then fills in each row's state.
                        presenter?.downloadable?.setValue(
                            it as CourseDownloadable
                        )
                    }
                    (adapter as CoursePagerAdapter).refreshCourses()
                }
                else {
                    val positive = getString(R.string.activity_course_download_course) to DialogInterface.OnClickListener { _, _ ->
                        lectureEntity.downloadStatus = DownloadStatusType.WAITING
                        presenter?.onChildDownload(this@CourseActivity, lectureEntity.compoundId?.entityId!!,
                            lpId, courseEntity, Bundle().apply {
                                putInt("quality", selectedQuality.element) }, forceCellularDownload
                        ) {
                            presenter?.downloadable?.setValue(
                                it as CourseDownloadable
                            )
                        }
                        (adapter as CoursePagerAdapter).refreshCourses()
                    }
                    dialog = DialogHelper.instance.createCustomViewDialog(this, getString(R.string.download_dialog_title),
                        R.drawable.ic_cloud_download_dark, R.layout.dialog_add_lecture, positive, negativeAction
                    ) { view, _ ->
                        val listView = view.findViewById<ListView>(R.id.video_quality_list)
                        val dontShow = view.findViewById<CheckBox>(R.id.dont_show_checkbox)
                        // List positions follow VideoFormat.values(), so the stored quality is a
                        // position in that list; tapping the third row stores 2.
                        listView?.adapter = QualityAdapter(this, VideoFormat.values().map { format ->
                            "${format.getQualityDescription()} (${format.value()})"
                        })
                        listView.setOnItemClickListener { adapterView, _, i, _ ->
                            selectedQuality.element = i
                            adapterView.selectExclusive(i)
                        }
                        // Ticking the box turns off this dialog for later downloads, which then
                        // start right away with the stored quality.
                        dontShow?.setOnCheckedChangeListener { _, isChecked ->
                            PreferencesHelper.needsDownloadDialog = !isChecked
                        }
                        // The box starts unticked each time, so the dialog stays on unless the
                        // user ticks it.
                        dontShow.isChecked = false
                        // Only scrolls to the stored quality. selectedQuality already holds that
                        // value, so confirming without a tap keeps it.
                        listView.setSelection(PreferencesHelper.videoQuality)
                    }
                    }
                }
            }.let { dialog?.show() }
    }

    /**
     * Every cast to CoursePagerAdapter elsewhere in this activity depends on this adapter.
     */
    override fun createAdapter(fm: FragmentManager, context: Context): BasePagerAdapter = CoursePagerAdapter(supportFragmentManager, this)

    /**
     * The view model is keyed by the downloader component name plus the course id, and it also
     * gets the learning path id. The cast in the cancel listener relies on this always being a
     * CourseDownloadViewModel.
     */
    override fun createPresenter(): EntityViewPagerViewModel
            = ViewModelProviders.of(
                this,
                CourseDownloadViewModel.Factory(application, "${getStripeType().downloaderComponent.simpleName}_$entityId", lpId)
            ).get(CourseDownloadViewModel::class.java)

}
