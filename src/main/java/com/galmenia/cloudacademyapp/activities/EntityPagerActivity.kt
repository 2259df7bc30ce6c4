/*
 * Abstract screen that loads one entity through a view model and shows it in a collapsing header
 * above a tabbed pager, with start, feedback, bookmark and download controls. onCreate reads the
 * intent extras, builds the adapter and presenter, and starts the load. Each entity or error the
 * presenter emits reaches onEntityLoaded or onEntityError. onEntityLoaded stores the entity and
 * calls bindEntity, which fills the header and buttons and may redirect once. Separately,
 * onPrepareOptionsMenu turns the first menu item into the download button, observes the
 * presenter's downloadable to keep the button's state in sync, and installs the click logic in
 * setDownloadAction.
 */
package com.galmenia.cloudacademyapp.activities

import app.pager.BasePagerAdapter
import app.analytics.AnalyticsHelper
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.EntityPalette
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.views.DownloadButtonProgress
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.tonyodev.fetch2.Status
import app.databinding.ActivityEntityViewPagerBinding
import app.dialogs.DialogHelper
import app.content.actions.ActivityItemHandler
import app.content.actions.ContentItemHandler
import billing.PaywallIntentFactory
import app.config.NetworkMonitor
import app.util.ActivityThemeHelper
import app.util.DateUtils
import app.util.capitalizeWords
import app.util.makeInvisible
import app.util.show
import app.util.showIf
import app.landing.EntityViewPagerViewModel

/**
 * Subclasses supply the stripe type, pager adapter, presenter and redirect target; the activity
 * also listens to its own pager to track screens and gate pull-to-refresh.
 */
abstract class EntityPagerActivity : ThemedActivity(), ViewPager.OnPageChangeListener {
    /**
     * Parent learning path id from the intent; when non-null, back navigation returns a result and
     * the status bar uses the learning-path color.
     */
    var lpId: String? = null
        private set
    private lateinit var viewPager: ViewPager
    /**
     * Set in onCreate from the intent, defaulting to an empty string, so it is non-null for every
     * later load call.
     */
    var entityId: String? = null
        private set
    private var entityTitle: String = ""
    private var screenName: String? = null
    /**
     * True when the intent asked for a redirect; bindEntity clears it after redirecting, which
     * also makes isRedirectAllowed false from then on.
     */
    private var redirectPending = false
    /**
     * Only these stripe types honor a pending redirect, via isRedirectAllowed.
     */
    private var supportedStripes = listOf(
        StripeType.LEARNING_PATH,
        StripeType.COURSE
    )
    private lateinit var tabLayout: TabLayout
    private var palette: EntityPalette? = null
    /**
     * Backs isSectionsVisible; subclasses can override that property to keep the start button
     * hidden.
     */
    private var sectionsVisible = true
    /**
     * Passed to setDownloadAction when the menu is prepared; it runs after a pause, a resume or a
     * removal of the download.
     */
    open val actionCallbackProvider: (() -> Unit)? = null

    abstract fun getStripeType(): StripeType

    lateinit var binding: ActivityEntityViewPagerBinding
    lateinit var adapter: BasePagerAdapter
    var entity: Entity? = null
        private set
    var presenter: EntityViewPagerViewModel? = null
        private set
    private var swipeRefresh: SwipeRefreshLayout? = null
    var optionsMenu: Menu? = null
    var downloadButton: DownloadButtonProgress? = null
        private set
    /**
     * First options-menu item, given the download button as its action view in
     * onPrepareOptionsMenu; null until then and for stripes without download support.
     */
    private var downloadMenuItem: MenuItem? = null
    open val isSectionsVisible: Boolean
        get() = sectionsVisible

    /**
     * Runs on every entity emission, including refreshes, so each call resets the header, buttons
     * and menu state from scratch.
     */
    open fun bindEntity(entity: Entity) {

        binding.offsetTitle.text = entity.title
        postHeaderAdjustment()

        // A null progress counts as not complete; only exactly 100.0 hides the button on progress
        // grounds.
        val isVisible = isSectionsVisible
                && !isRedirectAllowed
                && entity.progress?.progressCompleteness != 100.0

        setStartButtonVisible(isVisible)

        // The download button shows when at least one step is suitable for download; a null steps
        // list hides it.
        downloadButton?.visibility = if (entity.steps?.any { s -> s?.isSuitableForDownload() == true } == true) View.VISIBLE else View.GONE

        downloadMenuItem?.isVisible = entity.steps?.any { s -> s!!.isSuitableForDownload() } == true

        // An outlined icon means no bookmark exists; a filled icon means one does.
        optionsMenu?.findItem(R.id.menu_course_add_bookmark)?.let {
            it.setIcon(
                if (entity.interactions?.bookmark == null) R.drawable.ic_bookmark_outlined
                else R.drawable.ic_bookmark
            )
        }

        // Learning paths, labs and lab challenges get the up-to prefix followed by a space; other
        // types get no prefix.
        val labTypes = listOf(StripeType.LEARNING_PATH, StripeType.LAB, StripeType.LABCHALLENGE)
        val isTimeEstimable = labTypes.contains(entity.entityTypeEnum())
        val upTo = if (isTimeEstimable) getString(R.string.duration_up_to) else ""

        binding.lpDifficulty.text = entity.difficultyLabel
        // A null duration is formatted as 0; for a lab the text is the up-to string, a space, then
        // the formatted duration.
        binding.lpDuration.text = "${if (upTo.isNotEmpty()) "$upTo " else ""}${DateUtils.formatDuration(resources, entity.duration?.toInt() ?: 0)}"
        // %,d adds locale grouping separators, so 12345 shows as 12,345 in an English locale; a
        // null count shows 0.
        binding.lpStudents.text = String.format("%,d", entity.interactions?.statistics?.studentsCount ?: 0)
        binding.durationLabel.text = getString(R.string.duration_label)

        bindStartButton(entity)
        bindFeedbackButtons(entity)

        // The screen name is reset to the first-tab name before tracking.
        updateScreenName(0)
        trackScreen()

        // The redirect happens at most once: only for an intent with extras and while the flag is
        // still set, so rebinds after a refresh do not redirect again.
        if (intent?.extras != null && redirectPending) {
            redirectToEntity(entity)
            overridePendingTransition(0, 0) // Remove transition animation
            redirectPending = false
        }
    }

    /**
     * Shows nothing if the content view cannot be found.
     */
    fun showErrorSnackbar(message: String) {
        findViewById<View?>(android.R.id.content)?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show()
        }
    }


    /**
     * The message argument is not used; the generic error text is always shown, with the list and
     * the spinner hidden.
     */
    fun showServerErrorState(message: String?) {
        binding.entityContent.learningPathsSwipeRefresh.visibility = View.GONE
        binding.entityContent.learningPathsEmptyLayout.visibility = View.VISIBLE
        binding.entityContent.learningPathsEmpty.visibility = View.GONE
        binding.entityContent.learningPathsErrorText.text = getString(R.string.generic_error)
        binding.entityContent.learningPathsProgress.visibility = View.GONE
    }

    /**
     * Hides the empty and error layouts and shows the spinner; the swipe-refresh container's
     * visibility is left unchanged.
     */
    fun showLoadingState() {
        binding.entityContent.learningPathsEmptyLayout.visibility = View.GONE
        binding.entityContent.learningPathsEmpty.visibility = View.GONE
        binding.entityContent.learningPathsProgress.visibility = View.VISIBLE
    }

    fun setStartButtonVisible(visible: Boolean) {
        if (visible) {
            binding.startButton.show()
        } else {
            binding.startButton.makeInvisible()
        }
    }

    /**
     * Replaces the download button's click listener. The action depends on the user type, the
     * connectivity and the button's current state, and a tap does nothing while no entity is
     * loaded.
     */
    fun setDownloadAction(callback: (() -> Unit)?) {
        downloadButton?.setOnClickListener {

            // Anonymous users are sent to the paywall instead of downloading.
            if (PreferencesHelper.isUserAnonymous()) {
                startActivity(PaywallIntentFactory.createIntent(this, false, true))
            } else {
                if (NetworkMonitor.connected) {
                    entity?.let {
                        val goBackAction = getString(R.string.dialog_course_update_content_go_back) to
                                DialogInterface.OnClickListener { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                }

                        // Branches on the button's visual state, not on the downloadable's status,
                        // so updateDownloadState must keep the button in sync.
                        when (downloadButton!!.currState) {
                            // While a download is running, a tap pauses it; the button shows
                            // paused at once, before the downloadable reports its new status.
                            DownloadButtonProgress.State.DETERMINATE,
                            DownloadButtonProgress.State.INDETERMINATE -> {
                                downloadButton!!.showPaused()
                                presenter?.downloadable?.value?.pause()
                                callback?.invoke()
                            }
                            DownloadButtonProgress.State.PAUSED -> {
                                presenter?.downloadable?.value?.resume()
                                callback?.invoke()
                            }
                            // A finished download offers removal through a confirmation dialog;
                            // the go-back choice only dismisses it.
                            DownloadButtonProgress.State.FINISHED -> {
                                DialogHelper.instance.createDialog(
                                    this,
                                    getString(R.string.completed_dialog_title),
                                    getString(R.string.completed_dialog_msg),
                                    R.drawable.ic_delete_grey,
                                    getString(R.string.remove) to DialogInterface.OnClickListener { dialogInterface, _ ->
                                        removeDownload(dialogInterface, callback)
                                    },
                                    goBackAction
                                ).show()
                            }
                            else -> {
                                // When Wi-Fi-only is on and Wi-Fi is not known to be connected
                                // (false or null), the user is asked first; otherwise the download
                                // starts without forcing cellular.
                                if (PreferencesHelper.isWifiOnly() && NetworkMonitor.wifi != true) {
                                    DialogHelper.instance.createWifiDownloadDialog(
                                        this,
                                        { _, _ -> onConfirmWifiDownload() },
                                        { _, _ -> onCancelWifiDownload() }
                                    ).show()
                                } else {
                                    startDownload(false)
                                }
                            }
                        }
                    }
                } else {
                    showContentNotAccessibleOffline()
                }
            }
        }
    }

    /**
     * Resets the button, passes the entity to presenter.onEntityDownload with the callback wrapped
     * so it runs when the handler is called, then shows the removal snackbar.
     */
    private fun removeDownload(dialogInterface: DialogInterface, callback: (() -> Unit)?) {
        downloadButton!!.reset()

        presenter?.onEntityDownload(entity!!, lpId, DownloadableCallbackAdapter(callback))

        Snackbar.make(
            findViewById(android.R.id.content),
            R.string.download_removed,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Confirming forces the download over cellular.
     */
    private fun onConfirmWifiDownload() {
        startDownload(true)
    }

    /**
     * Cancelling still starts the download, but without forcing cellular.
     */
    private fun onCancelWifiDownload() {
        startDownload(false)
    }

    /**
     * Shows the queued state and disables cancelling before the presenter starts the parent
     * download; does nothing when no entity is loaded.
     */
    open fun startDownload(forceCellularDownload: Boolean) {
        entity?.let {
            downloadButton!!.showQueued()
            downloadButton!!.setCancelable(false)
            presenter?.onParentDownload(it, lpId, this, forceCellularDownload, null)
        }
    }

    abstract fun createAdapter(fm: FragmentManager, context: Context): BasePagerAdapter

    abstract fun createPresenter(): EntityViewPagerViewModel?

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Phones are locked to portrait, and the orientation is requested before super.onCreate.
        if (!isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)

        binding = ActivityEntityViewPagerBinding.inflate(layoutInflater)

        setContentView(binding.root)

        palette = EntityPalette.fromStripeType(getStripeType())

        // Extras are read before the status bar, the redirect overlay and the load use them; a
        // missing title becomes an empty string.
        entityId = intent?.extras?.getString(ARG_ENTITY_ID) ?: ""
        entityTitle = intent?.extras?.getString(ARG_ENTITY_TITLE) ?: ""
        lpId = intent?.extras?.getString(ARG_LP_ID)
        redirectPending = intent?.extras?.getBoolean(PRM_SHOULD_REDIRECT, false) ?: false

        // The status bar color depends on the redirect flag and lpId, so it is set only after the
        // extras are read.
        window.setStatusBarColor(getStatusBarColor())
        ActivityThemeHelper.applyTheme(this)
        setSupportActionBar(binding.toolbar)

        // The redirect overlay shows only while a redirect is pending for a supported stripe type.
        binding.entityRedirect.root.showIf(isRedirectAllowed)
        binding.offsetTitle.text = entityTitle
        postHeaderAdjustment()

        // Start button color uses fixed resources for learning paths, courses and labs, and the
        // stripe's own color for every other type.
        var color = when (getStripeType()) {
            StripeType.LEARNING_PATH -> R.color.lp500
            StripeType.COURSE -> R.color.colorCourseLightBlue
            StripeType.LAB -> R.color.iconLabColor
            else -> getStripeType().color
        }

        swipeRefresh = findViewById(R.id.learningPathsSwipeRefresh)
        viewPager = findViewById(R.id.learningPathsViewPager)

        tabLayout = findViewById<View>(R.id.activity_learning_paths_tabs) as TabLayout
        tabLayout.setupWithViewPager(viewPager)

        palette?.gradientDrawable?.let {
            binding.appBar.background = ContextCompat.getDrawable(this, it)
        }

        // Offline, pull-to-refresh is made unreachable by setting the trigger distance to
        // Int.MAX_VALUE; online it uses the progress view's end offset.
        swipeRefresh?.apply {
            setClickable(NetworkMonitor.connected)
            setDistanceToTriggerSync(
                if (NetworkMonitor.connected) swipeRefresh?.progressViewEndOffset ?: 0
                else Int.MAX_VALUE
            )
        }

        binding.startButton.setBackgroundColor(ContextCompat.getColor(this, color))

        // An empty screen name makes trackScreen do nothing until updateScreenName sets one.
        screenName = ""

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // The adapter is created and the activity registers as page listener before the adapter is
        // attached to the pager.
        adapter = createAdapter(supportFragmentManager, this)
        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = adapter

        swipeRefresh!!.setColorSchemeResources(
            R.color.colorRed,
            R.color.entityLabNormal,
            R.color.colorCourseBlue
        )

        swipeRefresh!!.setOnRefreshListener {
            onRefreshRequested()
        }

        // Loading starts here, and results are observed for the activity's lifetime.
        presenter = createPresenter()
        presenter?.entity?.observe(this) { onEntityLoaded(it) }
        presenter?.error?.observe(this) { onEntityError(it) }
        // The id is paired with the stripe type's string form; unlike onRefreshRequested, this
        // call passes no second argument.
        presenter?.loadEntity(CompoundID(entityId!!, getStripeType().toString()))
    }

    /**
     * Both buttons are re-enabled first, then the one matching existing feedback is highlighted
     * and disabled; with no feedback neither is highlighted. The listener captures this entity.
     */
    fun bindFeedbackButtons(entity: Entity) {
        binding.lpNegativeFeedbackButton.isEnabled = true
        binding.lpPositiveFeedbackButton.isEnabled = true

        if (entity.interactions?.feedback?.isPositive() == false) {
            highlightFeedback(
                binding.lpNegativeFeedbackButton,
                binding.lpPositiveFeedbackButton
            )
        }

        if (entity.interactions?.feedback?.isPositive() == true) {
            highlightFeedback(
                binding.lpPositiveFeedbackButton,
                binding.lpNegativeFeedbackButton
            )
        }

        val listener = View.OnClickListener { v -> onFeedbackClick(entity, v) }

        binding.lpPositiveFeedbackButton.setOnClickListener(listener)
        binding.lpNegativeFeedbackButton.setOnClickListener(listener)
    }

    /**
     * A bookmark tap flips the icon from the current entity state before the presenter call; for
     * anonymous users nothing changes, but the event is still consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_course_add_bookmark -> {
                if (PreferencesHelper.isUserAnonymous().not()) {
                    item.setIcon(
                        if (entity?.interactions?.bookmark == null) R.drawable.ic_bookmark
                        else R.drawable.ic_bookmark_outlined
                    )
                    entity?.let { presenter?.bookmarkEntity(this, it) }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Inside a learning path, the activity returns its own intent with the entity's compound id as
     * the updated child, so the caller gets the result.
     */
    override fun onBackPressed() {
        if (lpId != null) {
            val resultIntent = intent
            entity?.compoundId?.let {
                resultIntent.putExtra(ActivityItemHandler.updatedChildKey, it)
            }
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Runs each time the menu is prepared, so existing downloadable observers are removed before
     * observing again, leaving one active observer.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (getStripeType().isDownloadSupported) {
            // The download item is expected to be the first menu item.
            downloadMenuItem = menu?.getItem(0)?.setActionView(R.layout.download_progress_button)

            val color = ContextCompat.getColor(this, android.R.color.transparent)

            downloadButton = downloadMenuItem?.actionView as? DownloadButtonProgress
            downloadMenuItem?.isVisible = true
            downloadButton?.apply {
                setDeterminateBgColor(color)
                setFinishBgColor(color)
                setIdleBgColor(color)
                setIndeterminateBgColor(color)
            }

            presenter?.downloadable?.removeObservers(this)
            presenter?.downloadable?.observe(this) { downloadable ->
                downloadable?.let {
                    // Each emission is cast through the stripe's downloader component to a group
                    // downloadable before the button is updated.
                    updateDownloadState(getStripeType().downloaderComponent.cast(it) as GroupEntityDownloadable)
                }
            }

            setDownloadAction(actionCallbackProvider)
        } else {
            menu?.getItem(0)?.isVisible = false
        }
        return true
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume, including the first one after onCreate; entityId is non-null by
        // then because onCreate defaults it to empty.
        entityId?.let { presenter?.downloadEntity(it, getStripeType()) }
        trackScreen()
    }

    override fun onStop() {
        // The status bar color is reapplied when the activity stops.
        window.setStatusBarColor(getStatusBarColor())
        super.onStop()
    }

    open fun bindStartButton(entity: Entity) {
        // Any progress above 0 selects the resume label; a null progress counts as a fresh start.
        val isResume = entity.progress?.progressCompleteness?.let { it > 0 } ?: false
        val buttonTextRes =
            if (isResume) R.string.resume_content else R.string.start_content
        val entityType = entity.entityTypeEnum()
        // The label resource is a format string filled with the capitalized type name.
        val text: String =
            getString(buttonTextRes).format(entityType.labelName.capitalizeWords())
        binding.startButton.text = text
        binding.startButton.setOnClickListener {
            startEntity(entity)
        }
    }

    open fun startEntity(entity: Entity) {
        // Only a learning path passes itself as parent to the handler; the clicked item is the
        // step chosen by resolveStepToOpen.
        ContentItemHandler(this, if (getStripeType() == StripeType.LEARNING_PATH) entity else null).onClick(resolveStepToOpen(entity))
    }

    // Opens the session's current step, otherwise the step with the lowest order.
    fun resolveStepToOpen(entity: Entity): Entity {
        val currentStep = entity.session?.currentStep
        if (currentStep?.entity == null) {
            return entity.steps?.minByOrNull { s -> s?.order!! }!!
        }
        // The session step's entity is tagged with this activity's entityId as its externalID
        // before it is used.
        entity.session?.currentStep?.entity?.externalID = entityId
        // Finds the first step, in order, whose compound id equals the session step's id.
        val matchingStep = entity.steps
            ?.sortedWith(StepOrderComparator<Entity>())
            ?.firstOrNull { s -> s?.compoundId == entity.session?.currentStep?.entity?.compoundId }
        // An incomplete current step opens the session's own entity, taking its lecture type from
        // the matching step if there is one; a completed current step opens the matching step from
        // the list instead.
        val result: Entity? = if (entity.session?.currentStep?.isCompleted == false) {
            entity.session?.currentStep?.entity!!.also {
                if (matchingStep != null) {
                    it.lectureType = matchingStep.lectureType
                }
            }
        } else {
            matchingStep
        }
        // When no step matched, the lowest-order step is opened.
        if (result == null)
            return entity.steps
                ?.sortedWith(StepOrderComparator2<Entity>())
                ?.first()!!
        return result
    }

    abstract fun redirectToEntity(entity: Entity)

    /**
     * Maps the group status to the button's visuals; cancelling is enabled only while downloading,
     * and any other status leaves the button unchanged.
     */
    open fun updateDownloadState(downloadable: GroupEntityDownloadable) {
        when (downloadable.groupStatus) {
            Status.NONE -> downloadButton?.reset()
            Status.DOWNLOADING -> {
                downloadButton?.showDownloading()
                downloadButton?.setCancelable(true)
                downloadButton?.setCurrentProgress(downloadable.groupProgress)
            }
            Status.PAUSED -> {
                downloadButton?.showPaused()
                downloadButton?.setCurrentProgress(downloadable.groupProgress)
            }
            Status.QUEUED -> {
                downloadButton?.showQueued()
                downloadButton?.setCancelable(false)
            }
            Status.COMPLETED -> {
                downloadButton?.showCompleted()
            }
            else -> {
            }
        }
    }

    /**
     * True only while a redirect is pending and the stripe type is learning path or course.
     */
    val isRedirectAllowed: Boolean
        get() = redirectPending && supportedStripes.contains(getStripeType())

    /**
     * Post defers the check until after layout, because the title's lineCount is only meaningful
     * once it has been laid out.
     */
    private fun postHeaderAdjustment() {
        binding.offsetTitle.post {
            adjustHeaderMargin()
        }
    }

    /**
     * A multi-line title pushes the header info down by the expanded margin; a single line leaves
     * the margin as it is, so it is never reduced back.
     */
    private fun adjustHeaderMargin() {
        if (binding.offsetTitle.lineCount > 1) {
            binding.headerInfo.apply {
                this.updateLayoutParams<CollapsingToolbarLayout.LayoutParams> {
                    topMargin =
                        resources.getDimension(R.dimen.entity_header_info_expanded_margin_top)
                            .toInt()
                }
            }
            binding.collapsingToolbar.requestLayout();
        }
    }

    /**
     * Shows the loading state first, then hides the spinner again on success; a null entity shows
     * the error state.
     */
    private fun onEntityLoaded(entity: Entity?) {
        showLoadingState()
        if (entity != null) {
            this.entity = entity
            binding.entityContent.learningPathsProgress.visibility = View.GONE
            bindEntity(entity)
        } else {
            showServerErrorState(null)
        }
    }

    private fun onEntityError(e: Throwable) {
        // Falls back to the generic error text when the throwable has no message.
        showErrorSnackbar(e.localizedMessage ?: getString(R.string.generic_error))
    }

    private fun onRefreshRequested() {
        // Stops the refresh indicator at once and reloads the same id, passing true as the second
        // argument.
        swipeRefresh!!.isRefreshing = false
        presenter?.loadEntity(
            CompoundID(
                entityId!!,
                getStripeType().toString()
            ), true
        )
    }

    override fun onPageSelected(position: Int) {
        updateScreenName(position)
        trackScreen()
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Pull-to-refresh is disabled while the pager is being dragged or settling, so horizontal
        // swipes are not taken as refreshes.
        swipeRefresh?.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    private fun onFeedbackClick(entity: Entity, view: View) {
        // Any positive tap shows the rating dialog, even for anonymous users; only signed-in users
        // send feedback and get the highlight.
        val isPositive = view.id == R.id.lpPositiveFeedbackButton
        if (isPositive) {
            showPlayStoreRatingDialog()
        }

        if (PreferencesHelper.isUserAnonymous().not()) {
            presenter?.sendFeedback(this, entity, isPositive)
            if (isPositive) {
                highlightFeedback(
                    binding.lpPositiveFeedbackButton,
                    binding.lpNegativeFeedbackButton
                )
            } else {
                highlightFeedback(
                    binding.lpNegativeFeedbackButton,
                    binding.lpPositiveFeedbackButton
                )
            }
        }
    }


    /**
     * The chosen button is disabled so the same feedback cannot be sent twice; the other stays
     * enabled at 0.7 alpha, so the user can switch.
     */
    private fun highlightFeedback(highlighted: ImageButton, gray: ImageButton) {
        highlighted.alpha = 1f
        gray.alpha = 0.7f

        highlighted.isEnabled = false
        gray.isEnabled = true
    }

    private fun updateScreenName(position: Int) {
        // The screen name is the activity title, an underscore and a tab name: page 0 is
        // curriculum and any other page is about, so title Intro on page 1 gives Intro_about.
        val capitalizedTitle = "${title}_"
        val postfix = if (position == 0) "curriculum" else "about"
        screenName = capitalizedTitle + postfix
    }

    private fun trackScreen() {
        if (screenName.isNullOrEmpty()) {
            return
        }
        // The screen class is the stripe's extended name with spaces turned into underscores plus
        // _content, so an extended name A B gives A_B_content.
        val stripe = getStripeType().extendedName
        AnalyticsHelper.trackScreen(
            this,
            "${stripe.replace(" ", "_")}_content",
            screenName
        )
    }

    /**
     * A pending redirect takes precedence (black), then the learning-path context, then
     * transparent.
     */
    fun getStatusBarColor(): Int = when {
        isRedirectAllowed -> Color.BLACK
        lpId != null -> ContextCompat.getColor(this, R.color.lp700)
        else -> ContextCompat.getColor(this, android.R.color.transparent)
    }

    /**
     * Intent extra keys read in onCreate.
     */
    companion object {
        private const val ARG_ENTITY_ID = "entity_id"
        private const val ARG_ENTITY_TITLE = "entity_title"
        private const val ARG_LP_ID = "lp_id"
        private const val PRM_SHOULD_REDIRECT = "needsRedirect"
    }
}
