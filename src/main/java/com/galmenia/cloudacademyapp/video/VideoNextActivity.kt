/*
 * Runs the screen shown after a video ends and passes the caller its next step through the
 * activity result. When a current child id arrives in the intent, a countdown ends by returning
 * the course and lecture ids. Otherwise a course-completed panel appears and, given both a main id
 * and a learning path id, the path is fetched and the step after the main id is offered as up
 * next. Close, rewatch and next each set their own result and finish.
 */
package com.galmenia.cloudacademyapp.video

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.application.GalmeNiaApp
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.EntityPalette
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import app.theme.AppComponents
import app.databinding.VideoNextBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import com.galmenia.cloudacademyapp.logging.Logger
import app.playback.EntityNavigator
import io.reactivex.schedulers.Schedulers
import app.util.hide
import app.util.show
import java.util.concurrent.TimeUnit

class VideoNextActivity : BaseActivity(), View.OnClickListener {

    companion object {
    }

    private lateinit var binding: VideoNextBinding

    /**
     * Read from intent extras in onCreate; a null currentChildId selects the course-completed
     * mode, and the close result reports a finished course when either id is null.
     */
    private var mainId: String? = null
    private var currentChildId: String? = null
    private var lpId: String? = null
    /**
     * Held so finishWithResult, onClick and onPause can stop the ticks and the learning path
     * callback.
     */
    private var countdownSubscription: Disposable? = null
    private var lpSubscription: Disposable? = null

    private val countdownSeconds : Int = 5

    private fun showCourseCompleted() {
        binding.courseCompletedLayout.root.show()
        window.statusBarColor = Color.WHITE

        // Mutated before tinting so the tint applies to this copy rather than to drawables shared
        // from the same resource.
        val closeDraw = ContextCompat.getDrawable(this, R.drawable.ic_close)?.mutate()
        closeDraw?.setTint(AppComponents.getInstance(this).palette().iconColor())
        binding.closeButton.setImageDrawable(closeDraw)
        binding.courseCompletedLayout.rewatchBtn.setOnClickListener {
            val data = Intent()
            data.putExtra("extra-rewatch", true)
            setResult(RESULT_OK, data)
            finish()
        }

        // In this mode back closes this activity and those below it with the same affinity instead
        // of returning a result to the caller.
        this.onBackPressedDispatcher.addCallback {
            finishAffinity()
        }

        // Fetches the path only when both mainId and lpId are set; the inner it is the learning
        // path id.
        mainId?.also {
            lpId?.also {
                loadLearningPath(it)
            }
        }
    }

    private fun startNextLectureCountdown() {
        binding.nextLectureView.setBackgroundColor(Color.parseColor("#222222"))
        binding.titleText.visibility = View.VISIBLE
        Logger.debug("initNextLecture %s %s", mainId, currentChildId)
        binding.nextLectureView.setOnClickListener {
            finishWithResult(mainId, currentChildId)
        }

        // Ticks once per second; when the countdown reaches zero the next lecture starts
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Ticks arrive as 0, 1, 2 and so on; with countdownSeconds 5, ticks 0 to 4
                    // show 5 down to 1, and tick 5 finishes with the next lecture about five
                    // seconds after start.
                    if (countdownSeconds.toLong() == it) finishWithResult(mainId, currentChildId)
                    else binding.countdownText.text = resources.getQuantityString(
                            R.plurals.cavideo_countdown,
                            (countdownSeconds - it).toInt(), (countdownSeconds - it).toInt()
                    )
                }
    }

    private fun finishWithResult(courseID: String?, lectureID: String?) {
        // Disposed first so a pending tick cannot call finish a second time after a click.
        countdownSubscription?.dispose()
        val data = Intent()
        data.putExtra("extra-result-course-id", courseID)
        data.putExtra("extra-result-lecture-id", lectureID)
        data.putExtra("extra-course-title", intent.getStringExtra("extra-options-title"))
        this.setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Returns the step after currentItemId in the path's steps. With step ids [a, b, c], b gives c
     * and c gives null. An id not in the list makes indexOf return -1, so index becomes 0 and the
     * first step is returned, while a null path or steps list gives null.
     */
    fun findNextStep(currentItemId: String, lp: Entity?): Entity? {

        val stepsList = lp?.steps
        val allIds = stepsList?.map { it?.compoundId?.entityId }
        var index : Int = allIds?.indexOf(currentItemId) ?: -1
        index += 1
        val lastIndex = stepsList?.lastIndex ?: -1

        return if(index <= lastIndex) stepsList?.get(index) else null
    }

    override fun onClick(v: View) {

        // Stopped before either branch so the countdown cannot finish with a next-lecture result
        // after the user chose close or rewatch.
        countdownSubscription?.dispose()

        if (v.id == R.id.video_options_close) {
            val data = Intent()
            data.putExtra("extra-result-close-player", true)
            data.putExtra("extra-result-finished-course", mainId == null || currentChildId == null)
            this.setResult(RESULT_CANCELED, data)
            finish()
        } else if (v.id == R.id.video_next_rewatch_text) {
            val data = Intent()
            data.putExtra("extra-rewatch", true)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoNextBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        mainId = intent.getStringExtra("extra-options-main-id")
        currentChildId = intent.getStringExtra("extra-options-current-child")
        lpId = intent.getStringExtra("extra-lp-id")

        binding.closeButton.setOnClickListener(this)
        binding.rewatchText.setOnClickListener(this)
        binding.titleText.setText(intent.getStringExtra("extra-options-title"))

        // A current child id means there is a next lecture to count down to; without it the course
        // is treated as completed.
        if (currentChildId != null) {
            binding.closeButton.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
            // The app-wide counter grows with each next-lecture screen, so a review is requested
            // from the second one on.
            GalmeNiaApp.instanceCount++
            if (GalmeNiaApp.instanceCount > 1) { galmeNiaApplication.requestReview(this) }
            startNextLectureCountdown()
        } else {
            showCourseCompleted()

        }
        binding.courseCompletedLayout.completedCourseTitle.setText(getString(R.string.message_congratulations_course))
    }

    override fun onPause() {
        super.onPause()
        // Disposing both stops tick and network callbacks from touching views while the screen is
        // not in the foreground.
        countdownSubscription?.dispose()
        lpSubscription?.dispose()
    }

    fun loadLearningPath(lpId: String) {
        lpSubscription = NetworkService.instance.fetchUserEntity(StripeType.LEARNING_PATH.toString(), lpId, false)
                .subscribe({
                    // Requires mainId to be set; showCourseCompleted checks this before calling.
                    val eachEntity = findNextStep(mainId!!, it)
                    if(eachEntity != null && eachEntity.isValid){
                        showUpNext(eachEntity, it?.compoundId?.entityId ?: "")
                    }else{
                        binding.courseCompletedLayout.nextEntity.restoreState()
                        binding.courseCompletedLayout.nextEntity.hide()
                    }
                }, {
                    // On failure the view is only restored, not hidden as in the branch above, and
                    // the error is logged.
                    binding.courseCompletedLayout.nextEntity.restoreState()
                    Logger.error(it.localizedMessage)
                })
    }

    fun showUpNext(nextEntity: Entity, lpId: String){
        binding.courseCompletedLayout.upNextView.show()
        binding.courseCompletedLayout.upNextTitle.text = nextEntity.title
        val icon : Int? = EntityPalette.fromStripeType(nextEntity.entityTypeEnum()).getDrawableIcon()

        binding.courseCompletedLayout.nextEntity.show()
        val stripeType = StripeType.createStripeTypeFromString(nextEntity.compoundId?.entityType)
        binding.courseCompletedLayout.nextEntity.setOnClickListener {
            // Opens the next entity with its stripe type and the path id, then finishes this
            // activity and those below it with the same affinity.
            EntityNavigator.openEntity(this, nextEntity.compoundId?.entityId!!, stripeType, lpId)
            finishAffinity()
        }
        // The palette may give no icon, in which case the image keeps whatever it showed before.
        icon?.let {
            binding.courseCompletedLayout.upNextImage.setImageDrawable(ContextCompat.getDrawable(this, it))
        }
    }
}
