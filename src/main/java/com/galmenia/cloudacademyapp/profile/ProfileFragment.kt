/*
 * Shows the signed-in user's profile page: a header with name and company, counts of completed
 * content, a line chart of one skill's score over time with a detail panel for the selected point,
 * and a list of skills or recommended content. onViewCreated reads the arguments, builds the
 * ViewModel and registers observers, and onResume then asks for data. Each skill result runs
 * setupChart, addExtraData and plotScoreData in that order. Plotting highlights the last point,
 * which calls onValueSelected and so showEntryDetail. entriesDetail is index-aligned with the
 * chart's x values, and chartTouched is shared by the chart's gesture listener and the scroll
 * view's touch listener.
 */
package com.galmenia.cloudacademyapp.profile

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeElement
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.SkillItems
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import com.galmenia.cloudacademyapp.networking.response.v3.UserSkillStripeEntry
import com.galmenia.cloudacademyapp.networking.response.v4.ChartEntry
import com.galmenia.cloudacademyapp.networking.response.v4.ChartLine
import com.galmenia.cloudacademyapp.networking.response.v4.QuizConfigEntry
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.ui.adapters.StripeAdapter
import app.fragments.BaseFragment
import app.content.actions.ItemClickListener
import app.content.actions.StripeItemHandler
import app.quiz.SessionType
import com.galmenia.cloudacademyapp.library.StripeSelectionTracker
import app.util.DateUtils
import app.util.hide as gone
import app.util.toDate
import app.util.toEntry
import app.util.show as visible
import timber.log.Timber
import com.galmenia.cloudacademyapp.profile.ProfileViewModel
import com.galmenia.cloudacademyapp.profile.ProfileViewModelFactory
import java.util.Date
import java.util.Locale

class ProfileFragment : BaseFragment(), OnChartValueSelectedListener {

    /**
     * Set in onViewCreated, so onResume and every observer rely on onViewCreated having run first.
     */
    lateinit var viewModel: ProfileViewModel

    /**
     * Written by onValueSelected and read back by onNothingSelected to restore the highlight.
     */
    private var selectedEntry: Entry? = null
    /**
     * Holds the last label the x-axis formatter produced, so the next identical label can be
     * blanked out.
     */
    var lastDateLabel: String? = null
    /**
     * While true, the scroll view forwards its touch events to the chart as well.
     */
    var chartTouched = false
    /**
     * Read from the "detail_mode" argument; it decides whether the toolbar is shown or the
     * dashboard user header is hidden.
     */
    var detailMode = false
    /**
     * Index 0 is a placeholder for the chart's starting point, and index i holds the series entry
     * drawn at x = i, so the formatter and showEntryDetail can look points up by x.
     */
    val entriesDetail = ArrayList<ChartEntry>()
    /**
     * The skill whose history is loaded; the default covers a missing argument or a missing "slug"
     * key.
     */
    var slug: String = "aggregation-overall"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host activity is not an AppCompatActivity; the action bar is
        // hidden because the layout has its own header and toolbar.
        val appCompatActivity = requireActivity() as AppCompatActivity
        appCompatActivity.supportActionBar?.hide()

        // Setup the back navigation
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(
                this@ProfileFragment.findNavController().graph.startDestination !=
                        this@ProfileFragment.findNavController().currentDestination?.id
            ) {

                // The enabled flag is computed once, when the callback is built. Registering it
                // with viewLifecycleOwner removes it when this view is destroyed.
                override fun handleOnBackPressed() {
                    // The callback is only enabled away from the start destination, so navigate up;
                    // on the start destination the framework handles the back.
                    this@ProfileFragment.findNavController().navigateUp()
                }
            })


        // Without arguments both fields keep their defaults; getBoolean yields false when
        // "detail_mode" is absent.
        arguments?.let { arguments ->
            slug = arguments.getString("slug") ?: "aggregation-overall"

            detailMode = arguments.getBoolean("detail_mode")
        }


        // The factory receives the application, the stored user id (-1 when there is no user data)
        // and the slug. The ViewModel is scoped to this fragment, so it survives configuration
        // changes.
        viewModel = ViewModelProvider(
            this,
            ProfileViewModelFactory(
                requireActivity().application, PreferencesHelper.userData?.id ?: -1, slug
            )
        )[ProfileViewModel::class.java]

        //Update header
        val newUser = PreferencesHelper.userData
        // Each name part gets its first character title-cased; the user data is read once here and
        // reused by the observer below.
        view.findViewById<TextView>(R.id.user_name).text =
            "${newUser?.firstName?.replaceFirstChar { it.titlecase() }} ${newUser?.lastName?.replaceFirstChar { it.titlecase() }}"
        // Falls back to the app name when the user has no default company account name.
        view.findViewById<TextView>(R.id.company_name).text =
            newUser?.defaultCompany?.account?.name ?: getString(R.string.app_name)
        // Each counter is written only when its value is non-null; otherwise the TextView keeps
        // its previous text. toInt() truncates any fractional part.
        viewModel.completeAggregate.observe(viewLifecycleOwner) { response ->
            //Update header
            view.findViewById<TextView>(R.id.user_name).text =
                "${newUser?.firstName?.replaceFirstChar { it.titlecase() }} ${newUser?.lastName?.replaceFirstChar { it.titlecase() }}"

            response.consumption.completedCourses?.let {
                view.findViewById<TextView>(R.id.completed_courses).text =
                    it.toInt().toString()
            }
            response.consumption.completedExam?.let {
                view.findViewById<TextView>(R.id.completed_exams).text =
                    it.toInt().toString()
            }
            response.consumption.completedQuiz?.let {
                view.findViewById<TextView>(R.id.completed_quizzes).text =
                    it.toInt().toString()
            }
            response.consumption.completedLPs?.let {
                view.findViewById<TextView>(R.id.completed_learning_paths).text =
                    it.toInt().toString()
            }
            response.consumption.completedLabs?.let {
                view.findViewById<TextView>(R.id.completed_labs).text =
                    it.toInt().toString()
            }
        }

        // Only one branch applies: detail mode shows the toolbar, and the top-level page hides the
        // dashboard user header instead.
        if (detailMode) {
            requireView().findViewById<Toolbar>(R.id.profile_toolbar).visible()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.dashboard_layout_user).gone()
        }

        // Returning false leaves the event unconsumed, so the scroll view still scrolls while the
        // chart receives a copy of the same event during a chart gesture.
        requireView().findViewById<NestedScrollView>(R.id.profile_scroll_view)
            .setOnTouchListener { _, event ->
                if (chartTouched) {
                    requireView().findViewById<LineChart>(R.id.score_chart).dispatchTouchEvent(event)
                }
                false
            }

        // Each emission rebuilds the chart from scratch.
        viewModel.skillsResult.observe(viewLifecycleOwner) { skillResult ->
            //Show result
            val scoreData = skillResult.scoreData
            // The current score is the last series value when it is an Int. An empty series or a
            // non-Int value gives 0.
            val currentRate =
                (scoreData.series.lastOrNull()?.entryData as? Int)
            val currentRateValue = (currentRate ?: 0)


            //Update the result view
            view.findViewById<TextView>(R.id.skill_title).text = skillResult.skillTitle
            view.findViewById<TextView>(R.id.skill_score).text = currentRateValue.toString()
            // The ProgressBar clamps the value to its own range, so a score above its max shows as
            // full.
            view.findViewById<ProgressBar>(R.id.skill_progress).progress = currentRateValue
            view.findViewById<View>(R.id.graph_placeholder).gone()
            view.findViewById<RelativeLayout>(R.id.overallDetailView).visible()
            view.findViewById<LinearLayout>(R.id.graph_data_view).visible()


            // The order matters. plotScoreData highlights a point with the listener enabled, which
            // runs showEntryDetail, and that indexes entriesDetail, so addExtraData must fill it
            // before plotting.
            setupChart()

            //Set the detail data
            addExtraData(skillResult.extraData)
            //Plot the CourseScoreData
            plotScoreData(scoreData)

        }

        // The same fragment serves both the start destination and its detail copy, so the
        // navigation action is chosen by comparing the current destination with the graph's start.
        view.findViewById<ImageView>(R.id.settings_button).setOnClickListener { _ ->
            findNavController().navigate(
                if (this@ProfileFragment.findNavController()
                        .graph.startDestination == this@ProfileFragment.findNavController()
                        .currentDestination?.id
                ) R.id.action_profileFragment_to_settingsFragment
                else R.id.action_profileFragmentDetail2_to_settingsFragment
            )
        }


        // Both this list and the improve-score list render into skills_stripe_list, so whichever
        // emits last replaces the other's adapter.
        viewModel.skills.observe(viewLifecycleOwner) { skills ->
            showSkills(skills)
        }

        viewModel.improveScore.observe(viewLifecycleOwner) { item ->

            showImproveScore(item)
        }

    }

    /**
     * Loads each time the page shows, so a score that changed meanwhile (a quiz taken) is read again.
     */
    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so the observers are already registered when loadData
        // publishes its results.
        viewModel.loadData(slug)
    }


    /**
     * Called again for every skill result; it reconfigures the same chart and installs a new
     * formatter each time.
     */
    fun setupChart() {
        val colorGray = ContextCompat.getColor(requireContext(), R.color.colorGrayLight)
        val formatter = object : ValueFormatter() {

            // With entriesDetail holding the placeholder and three entries (lastIndex 3), position
            // 0 is labelled "beginning", 4 is labelled "today", and 1 to 3 show the entry's date
            // as "dd MMM yy". toInt() truncates fractional axis values.
            override fun getFormattedValue(value: Float): String {
                val pos = value.toInt()
                val label = if (pos == 0) getString(R.string.beginning)
                else if (pos == entriesDetail.lastIndex + 1) getString(R.string.today)
                else try {
                    // The date is parsed with the compat pattern and reformatted. An empty date,
                    // an out-of-range position or a parse failure gives an empty label; failures
                    // are logged.
                    if (pos in entriesDetail.indices && entriesDetail[pos].date.isNotEmpty()) {
                        DateUtils.fromDate(
                            DateUtils.getDateFormatComplete().toDate(
                                entriesDetail[pos].date,
                                DateUtils.getDateFormatCompat().toPattern()
                            ),
                            "dd MMM yy"
                        ).capitalize()
                    } else ""
                } catch (e: Exception) {
                    Timber.e(e)
                    ""
                }
                // The last label is kept across calls, so a label identical to the one produced
                // just before returns "" instead. Two points on the same day therefore show one
                // date.
                return if (label != lastDateLabel) {
                    lastDateLabel = label
                    label
                } else ""
            }
        }

        //Setup chart
        with(requireView().findViewById<LineChart>(R.id.score_chart)) {
            // Dragging stays on but every zoom gesture is off, so the chart can only be panned.
            setBackgroundColor(Color.WHITE)
            setTouchEnabled(true)
            setOnChartValueSelectedListener(this@ProfileFragment)
            setDrawGridBackground(false)
            isDragEnabled = true
            setDoubleTapToZoomEnabled(false)



            setScaleEnabled(false)

            setPinchZoom(false)

            // Null removes the description text; the extra bottom offset leaves room for the
            // rotated x labels.
            description = null
            extraBottomOffset = 15f
        }


        requireView().findViewById<LineChart>(R.id.score_chart).onChartGestureListener =
            object : OnChartGestureListener {
                // Only the start and end callbacks are used; the rest are empty because the
                // interface requires them.
                override fun onChartLongPressed(me: MotionEvent?) {
                }

                // chartTouched is set only on a down event here and cleared only on an up event in
                // onChartGestureEnd, which bounds when the scroll view forwards touches.
                override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                    if (me?.action == MotionEvent.ACTION_DOWN) {
                        chartTouched = true
                    }
                }

                override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                    if (me?.action == MotionEvent.ACTION_UP) {
                        chartTouched = false
                    }
                }

                override fun onChartFling(
                    me1: MotionEvent?,
                    me2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float
                ) {
                }

                override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                }

                override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
                }

                override fun onChartDoubleTapped(me: MotionEvent?) {
                }

                override fun onChartSingleTapped(me: MotionEvent?) {
                }

            }
        //X Axis configuration

        with(requireView().findViewById<LineChart>(R.id.score_chart).xAxis) {
            // Labels sit under the chart, rotated -60 degrees, with no grid or axis line. The 0.2
            // space pads the axis just beyond the first and last x.
            setDrawLimitLinesBehindData(false)
            setLabelRotationAngle(-60f)
            setDrawGridLines(false)
            setDrawAxisLine(false)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setTextSize(11f)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.newHeaderColor))
            setXOffset(-5f)
            setSpaceMin(0.2f)
            setSpaceMax(0.2f)

            setValueFormatter(formatter)

        }

        //Left axis configuration
        with(requireView().findViewById<LineChart>(R.id.score_chart).axisLeft) {
            // Y labels are drawn inside the plot area in light gray, and grid lines use the same
            // color.
            setTextColor(colorGray)
            setGridColor(colorGray)
            setTextSize(12f)
            setXOffset(-7f)
            setDrawAxisLine(false)
            setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        }

        //Right axis configuration
        with(requireView().findViewById<LineChart>(R.id.score_chart).axisRight) {
            // The right axis is hidden completely, so the left axis is the only y scale.
            setDrawAxisLine(false)
            setDrawLabels(false)
            setDrawGridLines(false)
        }
    }


    /**
     * The entry is kept in selectedEntry so onNothingSelected can highlight it again later.
     */
    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        selectedEntry = entry
        entry?.let {
            //Get the entity title and show it
            showEntryDetail(it)
        }
    }

    /**
     * This re-applies the highlight of the last selected entry. It assumes onValueSelected has already stored
     * one and throws otherwise.
     */
    override fun onNothingSelected() {
        requireView().findViewById<LineChart>(R.id.score_chart).highlightValue(
            selectedEntry!!.getX(),
            selectedEntry!!.getY(),
            0,
            true
        )
    }

    /**
     * Builds the points from the series. A series of three with a last value of 70 gives (0,0), x
     * = 1..3 from toEntry(pos + 1), then (4,70) carrying today's date as data. An empty series
     * gives only (0,0). The last series value is cast to Int, so it must hold one.
     */
    fun plotScoreData(data: ChartLine) {
        val colorCourseBlue = ContextCompat.getColor(requireContext(), R.color.colorCourseBlue)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.graph_gradient)
        val ds2 = data.series
        val entries: List<Entry> =
            if (ds2.isEmpty()) listOf(
                Entry(
                    0f,
                    0f
                )
            ) else mutableListOf(
                Entry(
                    0f,
                    0f
                )
            ) + data.series.mapIndexed { pos, chartEntry ->
                chartEntry.toEntry(pos + 1)
            } + Entry(
                data.series.size.toFloat() + 1,
                (data.series.last().entryData as Int).toFloat(),
                DateUtils.getDateFormatComplete().format(Date())
            )
        // Circles and value labels are off, so only the filled line shows. The highlight is a
        // dashed vertical line (8 on, 3 off) in the course blue.
        val dataSet = LineDataSet(entries, "Data").apply {

            setDrawFilled(true)
            setDrawCircles(false)
            setDrawHorizontalHighlightIndicator(false)
            setCircleColor(colorCourseBlue)
            setDrawCircleHole(true)
            setDrawValues(false)
            enableDashedHighlightLine(8f, 3f, 0f)
            setDrawFilled(true)
            setHighLightColor(colorCourseBlue)
            setHighlightLineWidth(0.9f)
            setColor(colorCourseBlue)
            setLineWidth(2.5f)
            setCircleRadius(5f)
            setValueTextSize(8f)
            // The fill goes down to the left axis minimum, or to 0 once the view is gone.
            setFillFormatter { _, _ ->
                view?.findViewById<LineChart>(R.id.score_chart)?.axisLeft?.getAxisMinimum() ?: 0f
            }
            setFillDrawable(drawable)

        }
        with(requireView().findViewById<LineChart>(R.id.score_chart)) {
            // Shows the graph_marker layout at the highlighted point.
            marker =
                MarkerView(
                    requireContext(),
                    R.layout.graph_marker
                )
        }

        requireView().findViewById<LineChart>(R.id.score_chart).data =
            LineData(dataSet)
        requireView().findViewById<LineChart>(R.id.score_chart).legend.setEnabled(false)

        // Highlighting with callListener true fires onValueSelected, so the panel opens on "today"
        // by default. With an empty series it opens on the beginning point instead.
        val lastEntry = entries.lastOrNull()
        lastEntry?.apply {

            requireView().findViewById<LineChart>(R.id.score_chart).highlightValue(
                this.getX(),
                getY(),
                0,
                true
            )
        }
    }

    fun addExtraData(data: ChartLine) {
        // entriesDetail is a field, so it outlives a load and the view while the fragment sits on
        // the back stack. Emptying it here keeps rows from an earlier load from shifting the index
        // alignment that setupChart, plotScoreData and showEntryDetail depend on.
        entriesDetail.clear()
        // The placeholder fills index 0 for the x = 0 start point. Its null data makes
        // showEntryDetail's cast yield null there.
        entriesDetail.add(ChartEntry("", null, 0L))
        entriesDetail.addAll(data.series)
    }

    /**
     * x = 0 is the start point, and x == entriesDetail.size is the appended "today" point. For
     * "today" the index is clamped to lastIndex, so with size 4 the point x = 4 reads
     * entriesDetail[3].
     */
    fun showEntryDetail(entry: Entry) {
        val isBeginning = entry.getX() == 0f
        val isLast = entry.getX() == entriesDetail.size.toFloat()
        val quizConfigEntry =
            (entriesDetail[if (entry.getX().toInt() >= entriesDetail.size) entriesDetail.lastIndex else entry.getX()
                .toInt()].entryData as QuizConfigEntry?)

        // Also picks the article passed to the "you completed" text: "an" for an exam, "a"
        // otherwise.
        val isExam =
            quizConfigEntry?.sessionType?.lowercase(Locale.ROOT) == StripeType.EXAM.toString()
        // Start and "today" points have no entity, so the value label is made INVISIBLE (it keeps
        // its space) and the icon is hidden.
        if (isLast || isBeginning) {
            requireView().findViewById<TextView>(R.id.skill_event_description).text =
                if (isBeginning) getString(R.string.beginning_of_history) else getString(R.string.your_actual_score)

            requireView().findViewById<TextView>(R.id.skill_event_description_value).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.entityIcon).gone()
            requireView().findViewById<TextView>(R.id.entityTitle).text =
                if (isBeginning) getString(R.string.beginning_of_history) else getString(R.string.today)
            requireView().findViewById<TextView>(R.id.entityTitle).setTextSize(20f)
        } else {
            requireView().findViewById<TextView>(R.id.entityTitle).text =
                quizConfigEntry?.entityTitle
            requireView().findViewById<ImageView>(R.id.entityIcon).visible()
            requireView().findViewById<TextView>(R.id.skill_event_description).visible()
            requireView().findViewById<TextView>(R.id.skill_event_description_value).visible()
            requireView().findViewById<TextView>(R.id.skill_event_description).text =
                String.format(
                    getString(
                        R.string.you_completed_entity
                    ), if (isExam) "an" else "a"
                )
            val sessionType = quizConfigEntry?.sessionType?.lowercase(Locale.ROOT)
            // Branches are tested in order. Exam, quiz, test and study are matched exactly, while
            // lab only needs to appear inside the lowercased type. Anything else, including null,
            // gets the quiz look.
            val (labelColor, iconId) = when {
                sessionType.equals(StripeType.EXAM.toString()) -> Pair(
                    R.color.entityExamDarker,
                    R.drawable.ic_exam
                )

                sessionType.equals(StripeType.QUIZ.toString()) -> Pair(
                    R.color.entityQuizDarker,
                    R.drawable.ic_quiz
                )

                sessionType.equals(SessionType.TEST.name.lowercase(Locale.ROOT)) -> Pair(
                    R.color.entityQuizDarker,
                    R.drawable.ic_quiz
                )

                sessionType.equals(SessionType.STUDY.name.lowercase(Locale.ROOT)) -> Pair(
                    R.color.entityQuizDarker,
                    R.drawable.ic_quiz
                )

                sessionType != null && sessionType.contains(
                    StripeType.LAB.toString()
                ) -> Pair(R.color.iconLabColor, R.drawable.ic_lab)

                else -> Pair(R.color.entityQuizDarker, R.drawable.ic_quiz)
            }

            requireView().findViewById<ImageView>(R.id.entityIcon)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), iconId))
            requireView().findViewById<TextView>(R.id.skill_event_description_value).setTextColor(
                ContextCompat.getColor(requireContext(), labelColor)
            )
            // Shows the raw session type with only its first letter uppercased.
            requireView().findViewById<TextView>(R.id.skill_event_description_value).text =
                quizConfigEntry?.sessionType?.replaceFirstChar { it.uppercase(Locale.ROOT) }

            requireView().findViewById<TextView>(R.id.entityTitle).setTextSize(15f)
        }

        // The score is truncated to an integer; the start point shows "not available" because it
        // is a synthetic 0.
        val score =
            if (isBeginning) getString(R.string.not_available) else entry.getY().toInt()
                .toString()
        // The date text comes from the entry's data string, parsed with the complete format that
        // plotScoreData also uses for "today". Points without data show "-".
        val date = if (entry.getData() != null)
            DateUtils.fromDate(
                DateUtils.getDateFormatComplete()
                    .parse(entry.getData() as String),
                "MMM dd, yyyy"
            )
        else "-"
        val formatedDate = if (isBeginning) getString(R.string.not_available) else date
        // The value is wrapped in <b> and passed through Html.fromHtml, so the string resource's
        // placeholder is rendered bold.
        requireView().findViewById<TextView>(R.id.selected_entry_score).text =
            Html.fromHtml(
                String.format(
                    getString(R.string.selectedEntryScore),
                    "<b>$score</b>"
                )
            )
        requireView().findViewById<TextView>(R.id.selected_entry_date).text =
            Html.fromHtml(
                String.format(
                    getString(R.string.selectedEntryDate),
                    "<b>$formatedDate</b>"
                )
            )
    }

    /**
     * A new layout manager and adapter are installed on every call, replacing whatever list was
     * shown before.
     */
    fun showSkills(skillList: List<SkillItems>) {
        val skillsRecycler = requireView().findViewById<RecyclerView>(R.id.skills_stripe_list)
        skillsRecycler.layoutManager = LinearLayoutManager(requireContext())

        val skillAdapter = StripeAdapter(StripeAdapter.StripeType.SKILL).apply {

            setItems(skillList)

            setStripeClickListener(object : ItemClickListener<StripeElement> {
                override fun onItemClick(item: StripeElement?) {
                    // The row is this page's skill with its sub-skills, which the stripe screen
                    // can't list (it shows entities): See all opens the skill's detail mode.
                    if (item != null) {
                        // Navigates with this page's own slug plus the row title, in detail mode.
                        this@ProfileFragment.findNavController().navigate(
                            R.id.profileFragmentDetail2,
                            bundleOf("slug" to slug, "slug_title" to item.title, "detail_mode" to true)
                        )
                    }
                }

                override fun onItemLongClick(item: StripeElement?) {
                }

            })

            setItemClickListener(object : ItemClickListener<Any> {
                override fun onItemClick(item: Any?) {
                    val args = Bundle()
                    // Items are cast to UserSkillStripeEntry, and each opens the detail copy of
                    // this page for that skill's slug.
                    val skill = (item as UserSkillStripeEntry)
                    args.putString("slug", skill.slug)
                    args.putString("slug_title", skill.title)
                    args.putBoolean("detail_mode", true)

                    this@ProfileFragment.findNavController().navigate(
                        R.id.action_profileFragment_to_profileFragmentDetail2,
                        args
                    )
                }

                override fun onItemLongClick(item: Any?) {
                }

            })
        }

        skillsRecycler.adapter = skillAdapter
        requireView().findViewById<RecyclerView>(R.id.skills_stripe_list).visible()
        requireView().findViewById<ProgressBar>(R.id.curationProgressBar).gone()
    }

    /**
     * Shows a single stripe whose title is swapped for the "improve your score" string. copy
     * leaves the observed item's own title unchanged.
     */
    fun showImproveScore(improveScoreItems: StripesItem) {
        val recommendedRecycler = requireView().findViewById<RecyclerView>(R.id.skills_stripe_list)
        recommendedRecycler.layoutManager = LinearLayoutManager(requireContext())

        val stripesAdapter = StripeAdapter(StripeAdapter.StripeType.ENTITY_MINIFIED).apply {

            setItems(
                listOf(
                    improveScoreItems.copy(title = getString(R.string.improve_your_score))
                )
            )
            // Taps on single items go to StripeItemHandler, while a tap on the stripe itself goes
            // to openStripe.
            setItemClickListener(StripeItemHandler(requireContext()))

            setStripeClickListener(object : ItemClickListener<StripeElement> {
                override fun onItemClick(item: StripeElement?) {

                    if (item != null) {
                        openStripe(item, StripeAdapter.StripeType.ENTITY_MINIFIED)
                    }
                }

                override fun onItemLongClick(item: StripeElement?) {

                }

            })

        }

        requireView().findViewById<RecyclerView>(R.id.skills_stripe_list).visible()
        requireView().findViewById<ProgressBar>(R.id.curationProgressBar).gone()

        recommendedRecycler.adapter = stripesAdapter
    }

    fun openStripe(item: StripeElement, type: StripeAdapter.StripeType) {
        // The stripe is stored in the shared tracker before navigating, so the destination screen
        // can read it. The type travels as its ordinal, so both sides rely on the same enum order.
        StripeSelectionTracker.getInstance().setCurrentStripe(item)
        val currentScreen =
            this@ProfileFragment.findNavController().graph.startDestination
        // As with settings, the action depends on whether this page is the graph's start
        // destination or its detail copy.
        this@ProfileFragment.findNavController().navigate(
            if (currentScreen == this@ProfileFragment.findNavController()
                    .currentDestination?.id
            ) R.id.action_profileFragment_to_libraryStripeContentFragment3 else R.id.action_profileFragmentDetail2_to_libraryStripeContentFragment4,
            bundleOf(
                "stripe_id" to item.stripeId,
                "stripe_title" to item.title,
                "stripe_type" to type.ordinal
            )
        )
    }
}
