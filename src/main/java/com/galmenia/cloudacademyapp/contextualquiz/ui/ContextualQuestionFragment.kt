/*
 * Runs one quiz question screen: it shows the current question with its answer list and a row of
 * progress markers, and lets the user select answers, skip, check or move on. A result bottom
 * sheet then shows the explanation and a save toggle. All quiz state lives in the activity-scoped
 * FeedbackViewModel. The fragment observes its question, result and error streams, and rebuilds
 * both list adapters from it whenever the question changes. onViewCreated wires the toolbar,
 * bottom sheet and layout managers before it attaches observers and asks for the quiz, so every
 * view exists when the first state arrives. Errors show a banner that a two-second Rx timer hides
 * again; the timer is disposed in onDestroyView.
 */
package com.galmenia.cloudacademyapp.contextualquiz.ui

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmenia.cloudacademyapp.contextualquiz.FeedbackViewModel

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.contextualquiz.model.QuizResultSkillResponse
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.viewcomponents.OfflineBannerView
import com.galmenia.cloudacademyapp.views.ProgressButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.galmenia.cloudacademyapp.contextualquiz.ErrorMessage

import app.util.hide
import app.util.applyBackgroundSchedulers
import app.util.show
import app.util.showIf as visibleIf

import com.galmenia.cloudacademyapp.R.id as ViewIds

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import com.galmenia.cloudacademyapp.contextualquiz.model.Quiz

import java.util.concurrent.TimeUnit

import com.galmenia.cloudacademyapp.contextualquiz.model.AnswerStatus

import app.fragments.BaseFragment

import app.theme.AppComponents as ThemeManager

import app.util.intDipToPx as dpToPx

import com.galmenia.cloudacademyapp.contextualquiz.adapter.AnswerAdapter
import com.galmenia.cloudacademyapp.contextualquiz.adapter.AnswerItem
import com.galmenia.cloudacademyapp.contextualquiz.adapter.QuestionProgressAdapter
import com.galmenia.cloudacademyapp.contextualquiz.adapter.SelectionType

class ContextualQuestionFragment : BaseFragment() {

    /**
     * Assigned in setupBottomSheet and null before onViewCreated, so every use goes through a safe
     * call.
     */
    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
        private set

    /**
     * True while the result sheet is up. onStateChanged reads it to turn a swipe-to-hide back into
     * a collapse, and onFeedbackNextClicked clears it before hiding the sheet on purpose.
     */
    var resultShown = false
        private set

    /**
     * Scoped to the activity, so the same instance is returned to every fragment of that activity
     * that asks for it this way.
     */
    val viewModel: FeedbackViewModel by activityViewModels()

    /**
     * Subscription of the banner auto-hide timer; it is kept so the pending hide can be cancelled
     * with the view.
     */
    private var bannerTimer: Disposable? = null

    override fun onDestroyView() {
        // Disposing before the view goes away stops hideOfflineBanner from calling requireView
        // afterwards, which would throw once the view is gone.
        bannerTimer?.dispose()
        bannerTimer = null
        super.onDestroyView()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.contextual_question_fragment, container, false)
    }

    /**
     * Setup order matters: views and layout managers are prepared first, then observers are
     * attached, and loadQuiz is called last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
        icon?.setTint(ThemeManager.from(requireContext()).colors().primary())
        requireView().findViewById<Toolbar>(ViewIds.toolbar).also {
            it.navigationIcon = icon
            it.setNavigationOnClickListener {
                showQuitDialog()
            }
        }
        requireView().findViewById<MaterialButton>(ViewIds.skip_button).setOnClickListener {
            onSkipClicked()
        }
        setupBottomSheet()
        setupRecyclerViews()
        observeViewModel()
        viewModel.loadQuiz()
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed
     * and re-attached on the next onViewCreated.
     */
    fun observeViewModel() {
        viewModel.questionState().observe(viewLifecycleOwner) {
            onQuestionChanged(it)
        }
        viewModel.quizResult().observe(viewLifecycleOwner) {
            navigateToResults(it)
        }

        viewModel.errorMessage().observe(viewLifecycleOwner) {
            showOfflineBanner(it)
        }
    }

    /**
     * Clearing the error first means a later re-observation of errorMessage delivers null, which
     * showOfflineBanner ignores, instead of an old message. The as String cast requires a String
     * in sessionIds at currentIndex, or it throws ClassCastException.
     */
    private val leaveFeedbackListener: (View) -> Unit = {
        viewModel.errorMessage().value = null
        findNavController().navigate(R.id.action_contextualQuestionFragment_to_leaveFeedbackDialogFragment,
                Bundle().apply {
                    putString(
                            "feedback_entity", StripeType.QUESTION.toString()
                    )
                    putString("session_id", viewModel.sessionIds()[viewModel.currentIndex()] as String)
                    putString(
                            "quiz_config_id", viewModel.currentQuestion().quizConfigId().toString()
                    )
                })
    }

    /**
     * The sheet starts hidden and hideable; it only appears when showResult collapses it.
     */
    fun setupBottomSheet() {
        bottomSheetBehavior =
                BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(ViewIds.bottom_sheet))
        bottomSheetBehavior?.isHideable = true
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val peekHeight = bottomSheetBehavior?.peekHeight ?: 0
                val height =
                        resources.displayMetrics.heightPixels - bottomSheet.top.toFloat()
                // Keeps the buttons area just above the top edge of the bottom sheet
                val x = if (slideOffset <= 0) (peekHeight - bottomSheet.height.toFloat())
                    .plus(requireContext().dpToPx(16)) else (height - bottomSheet.height.toFloat())
                    .plus(requireContext().dpToPx(16))
                // Worked example with peekHeight 200, sheet height 600 and 16dp = 48px: while
                // collapsed or hiding (offset <= 0) the shift is 200 - 600 + 48 = -352. While
                // expanding, with screen height 2000 and sheet top 1400, it is (2000 - 1400) - 600
                // + 48 = 48.
                requireView().findViewById<LinearLayout>(ViewIds.buttons_area).translationY = x
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // While a result is shown the sheet may not be dismissed by dragging: a hide is
                // immediately turned back into a collapse.
                if (resultShown && newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        })
        // Both feedback buttons open the same feedback dialog through one shared listener.
        requireView().findViewById<MaterialButton>(ViewIds.feedback_button_primary).setOnClickListener(leaveFeedbackListener)
        requireView().findViewById<MaterialButton>(ViewIds.feedback_button_secondary).setOnClickListener(leaveFeedbackListener)
    }

    /**
     * Only layout managers are set here: a horizontal one for the progress row and a vertical one
     * for the answers. The adapters are attached later, per question.
     */
    fun setupRecyclerViews() {
        requireView().findViewById<RecyclerView>(ViewIds.questions_progress_list).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.answers_list).layoutManager =
                LinearLayoutManager(requireContext())
    }

    /**
     * Builds a fresh adapter on every call from the view model's current answers and results. Each
     * answer gets its state and a checkbox for multiple-choice questions or a radio button
     * otherwise.
     */
    fun setupAnswerList() {
        requireView().findViewById<RecyclerView>(ViewIds.answers_list).adapter = AnswerAdapter(
                viewModel.answers().map {
                    AnswerItem(
                            it,
                            viewModel.answerState(
                                    it.id(), viewModel.answerResults()
                            ),
                            if (viewModel.isMultipleChoice()) SelectionType.CHECKBOX else SelectionType.RADIOBUTTON
                    )
                },
                onAnswerSelected
        )
    }

    /**
     * Reads the real screen width for the progress adapter. On API 30 and up it takes the
     * context's display, below that the window manager's default display. If the display is null,
     * realMetrics keeps its default width of 0.
     */
    fun setupQuestionList() {
        var realMetrics = DisplayMetrics()
        val display = if (android.os.Build.VERSION.SDK_INT >= 30) {
            requireContext().display
        } else {
            requireActivity().windowManager.defaultDisplay
        }
        display?.getRealMetrics(realMetrics)

        // Each progress item is a pair of whether it is the current question and its status; for
        // example, at index 1 of three questions the flags are false, true, false.
        requireView().findViewById<RecyclerView>(ViewIds.questions_progress_list).adapter = QuestionProgressAdapter(
                viewModel.questions()
                        .mapIndexed { index, questionQuizItem ->
                            Pair(
                                    index == viewModel.currentIndex(), questionQuizItem.status()
                            )
                        }, realMetrics.widthPixels
        )
        requireView().findViewById<RecyclerView>(ViewIds.questions_progress_list).overScrollMode =
            View.OVER_SCROLL_NEVER
        requireView().findViewById<RecyclerView>(ViewIds.answers_list).overScrollMode =
            View.OVER_SCROLL_NEVER
        // The answer list is rebuilt together with the progress row, so both reflect the same
        // question.
        setupAnswerList()
    }

    /**
     * Next is enabled when the question is not SKIPPED, or when the selection count equals the
     * question's answer count. For example, a skipped question with 4 answers enables Next only
     * once all 4 are selected. The adapter is then rebuilt to redraw the selection.
     */
    private val onAnswerSelected: (Quiz.Answer) -> Unit = {
        viewModel.selectAnswer(it.id())
        requireView().findViewById<ProgressButton>(ViewIds.next_button).isEnabled =
                viewModel.currentQuestion().status() != AnswerStatus.SKIPPED || viewModel.selectedAnswers().size == viewModel.currentQuestion()
                        .answers().size
        setupAnswerList()
    }

    /**
     * The pair's first value forces the result sheet. Because && binds tighter than ||, the sheet
     * also shows on the last question whenever its status is not SKIPPED.
     */
    private fun onQuestionChanged(pair: Pair<Boolean, Quiz.Question>) {
        val (showResults, question) = pair
        setupQuestionList()
        showQuestion(question)
        // Paired with startLoading in onNextClicked, so the button is restored as soon as the next
        // question state arrives.
        requireView().findViewById<ProgressButton>(ViewIds.next_button).restoreState()
        if (showResults || viewModel.currentIndex() == viewModel.questions()
                        .lastIndex && viewModel.currentQuestion().status() != AnswerStatus.SKIPPED
        ) {
            showResult()
        }
    }

    private fun onQuitConfirmed(dialog: DialogInterface, i: Int) {
        // Quitting is delegated to the activity's back handling rather than to a navigation
        // action.
        requireActivity().onBackPressed()
    }

    private fun onQuitCancelled(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    /**
     * Both buttons are bound to method references; the dialog is shown at once and not kept.
     */
    private fun showQuitDialog() {
        MaterialAlertDialogBuilder(
                requireContext(), R.style.MaterialAlertDialog_Custom
        )
                .setTitle(R.string.quit_prompt)
                .setMessage(R.string.quit_msg)
                .setPositiveButton(
                        getString(R.string.quit), this::onQuitConfirmed
                )
                .setNegativeButton(
                        getString(R.string.cancel), this::onQuitCancelled
                ).show()
    }

    /**
     * Marks the current question skipped and advances. Next stays disabled until showQuestion
     * re-evaluates it for the new question.
     */
    private fun onSkipClicked() {
        viewModel.skipQuestion()
        viewModel.nextQuestion()
        requireView().findViewById<ProgressButton>(ViewIds.next_button).isEnabled = false
    }

    private fun onNextClicked() {
        requireView().findViewById<ProgressButton>(ViewIds.next_button).startLoading()
        // Three branches. With 5 questions, index 4 and a non-skipped status, the quiz is
        // finished. A skipped question that is not yet checked gets checked. Otherwise the quiz
        // advances and Next is disabled until the new question is shown.
        if (viewModel.currentIndex() + 1 == viewModel.questionCount() && viewModel.currentQuestion().status() != AnswerStatus.SKIPPED) {
            viewModel.finishQuiz()
        } else if (viewModel.currentQuestion().status() == AnswerStatus.SKIPPED && !viewModel.isAnswerChecked()) {
            viewModel.checkAnswer()
        } else {
            viewModel.nextQuestion()
            requireView().findViewById<ProgressButton>(ViewIds.next_button).isEnabled = false
        }
    }

    private fun onFeedbackNextClicked() {
        // resultShown is cleared before the sheet is hidden; otherwise onStateChanged would snap
        // it back to collapsed.
        if (viewModel.currentIndex() + 1 < viewModel.questionCount()) {
            resultShown = false
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            viewModel.nextQuestion()
            requireView().findViewById<ProgressButton>(ViewIds.next_button).isEnabled = false
        } else {
            // On the last question the quiz is finished and the view model is handed a fresh,
            // empty MutableLiveData for its question state. The sheet's button shows loading until
            // navigation or an error follows.
            viewModel.finishQuiz()
            viewModel.setQuestionState(MutableLiveData())
            requireView().findViewById<ProgressButton>(ViewIds.next_question_button).startLoading()
        }
    }

    fun showQuestion(question: Quiz.Question) {
        val currentQuestion = viewModel.currentIndex()
        // Index 2 of 5 questions shows as "3/5".
        requireView().findViewById<TextView>(ViewIds.question_counter).text =
                "${(currentQuestion + 1)}/${viewModel.questionCount()}"
        requireView().findViewById<TextView>(ViewIds.question_text).text =
                HtmlCompat.fromHtml(question.text().replace(
                        "<p>", ""
                ).replace(
                        "</p>", ""
                ), HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The count and a plural form chosen for that same count fill the format string.
        requireView().findViewById<TextView>(ViewIds.answers_count).text =
                String.format(
                        getString(R.string.question_answers), question.answers().size, resources.getQuantityString(
                        R.plurals.answers, question.answers().size
                )
                )

        // Skip is visible on every question except the last; with 5 questions it shows for indices
        // 0 to 3.
        requireView().findViewById<MaterialButton>(ViewIds.skip_button)
            .visibleIf(
                    viewModel.currentIndex() < (viewModel.questionCount() - 1)
            )
        // Same enable rule as in onAnswerSelected, applied again for each newly shown question.
        requireView().findViewById<ProgressButton>(ViewIds.next_button).isEnabled =
                viewModel.currentQuestion().status() != AnswerStatus.SKIPPED || viewModel.selectedAnswers().size == viewModel.currentQuestion()
                        .answers().size
        // The label reads "check answer" exactly when onNextClicked would take its checkAnswer
        // branch.
        requireView().findViewById<ProgressButton>(ViewIds.next_button).text =
                if (viewModel.currentQuestion().status() == AnswerStatus.SKIPPED && !viewModel.isAnswerChecked()) getString(R.string.check_answer) else getString(
                        R.string.next
                )
        requireView().findViewById<ProgressButton>(ViewIds.next_button).setOnClickListener {
            onNextClicked()
        }
    }

    /**
     * Collapsing the sheet and setting resultShown together keep onStateChanged from letting the
     * sheet be swiped away.
     */
    fun showResult() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        resultShown = true
        requireView().findViewById<LinearLayout>(ViewIds.buttons_area).show()

        // The question comes from the LiveData's current value. If that is null, the status check
        // fails and the positive branch below is taken.
        val user_answer = viewModel.questionState().value?.second
        val answer = viewModel.questionState().value?.second?.explanation()

        if (user_answer?.status() == AnswerStatus.WRONG) {
            requireView().findViewById<TextView>(ViewIds.result_title).text = getText(com.galmenia.cloudacademyapp.R.string.cq_not_correct)
            requireView().findViewById<TextView>(ViewIds.result_title)
                .setTextColor(ContextCompat.getColor(requireContext(), com.galmenia.cloudacademyapp.R.color.neutral500))
            requireView().findViewById<ImageView>(ViewIds.result_icon).setImageDrawable(null)
            requireView().findViewById<ImageView>(ViewIds.result_icon).hide()
        } else {
            requireView().findViewById<TextView>(ViewIds.result_title).text = getString(com.galmenia.cloudacademyapp.R.string.cavideo_course_welldone)
            requireView().findViewById<TextView>(ViewIds.result_title)
                .setTextColor(ContextCompat.getColor(requireContext(), com.galmenia.cloudacademyapp.R.color.success500))
            requireView().findViewById<ImageView>(ViewIds.result_icon).show()
            requireView().findViewById<ImageView>(ViewIds.result_icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), com.galmenia.cloudacademyapp.R.drawable.ic_radio_correct))
        }

        // Paragraph and br tags are stripped before parsing; a missing explanation leaves the text
        // empty.
        requireView().findViewById<TextView>(ViewIds.explanation_text).text =
            HtmlCompat.fromHtml(
                    answer?.text()?.replace(
                            "<p>", ""
                    )?.replace(
                            "</p>", ""
                    )?.replace(
                    "<br>", ""
            ) ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        // The learn-more row is visible only when the explanation has a learnMore value.
        if (answer?.learnMore() != null) {
            requireView().findViewById<TextView>(ViewIds.learn_more_text).text =
                    answer?.learnMore()
            requireView().findViewById<LinearLayout>(ViewIds.learn_more_view).show()
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.learn_more_view).hide()
        }
        // The sheet's button reads "next question" while questions remain and "see results" on the
        // last one.
        requireView().findViewById<ProgressButton>(ViewIds.next_question_button).text =
                if (viewModel.currentIndex() + 1 < viewModel.questionCount()) getString(com.galmenia.cloudacademyapp.R.string.next_question) else getString(
                        com.galmenia.cloudacademyapp.R.string.see_results
                )
        requireView().findViewById<ProgressButton>(ViewIds.next_question_button).setOnClickListener {
            onFeedbackNextClicked()
        }
        // Saved state is recomputed for each result by looking up the explanation's questionId in
        // the saved ids, using 0 when there is no explanation.
        viewModel.setSaved(viewModel.savedQuestionIds().contains(viewModel.currentQuestion().explanation()?.questionId() ?: 0))
        updateSaveButton(viewModel.isSaved())
        requireView().findViewById<MaterialButton>(ViewIds.save_button).setOnClickListener {
            onSaveClicked()
        }
    }

    /**
     * toggleBookmark receives the state from before the flip; the local flag is inverted
     * afterwards and the button is redrawn from it.
     */
    private fun onSaveClicked() {
        viewModel.toggleBookmark(viewModel.isSaved())
        viewModel.setSaved(!viewModel.isSaved())
        updateSaveButton(viewModel.isSaved())
    }

    /**
     * Saved uses the theme's primary color and a filled bookmark; unsaved uses neutral500 and an
     * outlined bookmark. Tint, text, text color and icon all follow the same flag.
     */
    fun updateSaveButton(isSaved: Boolean) {
        requireView().findViewById<MaterialButton>(ViewIds.save_button).iconTint =
                if (isSaved) ColorStateList.valueOf(
                        ThemeManager.from(
                                requireContext()
                        ).colors().primary()
                )
                else ColorStateList.valueOf(
                        ContextCompat.getColor(
                                requireContext(), R.color.neutral500
                        )
                )
        requireView().findViewById<MaterialButton>(ViewIds.save_button).text =
                if (isSaved) getString(R.string.saved) else getString(R.string.save)
        requireView().findViewById<MaterialButton>(ViewIds.save_button).setTextColor(
                if (isSaved) ThemeManager.from(requireContext()).colors()
                    .primary() else ContextCompat.getColor(requireContext(), R.color.neutral500)
        )
        requireView().findViewById<MaterialButton>(ViewIds.save_button).icon =
                if (isSaved) ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_bookmark
                )
                else ContextCompat.getDrawable(requireContext(), R.drawable.ic_bookmark_outlined)

    }

    /**
     * Navigates to the results screen without passing the response as an argument.
     */
    private fun navigateToResults(response: QuizResultSkillResponse) {
        findNavController().navigate(R.id.action_contextualQuestionFragment_to_contextualResultFragment)
    }

    /**
     * A null message is ignored, so clearing errorMessage never shows an empty banner. Both
     * buttons are restored so a failed request stops their loading state. A new two-second timer
     * is then started, and its tick hides the banner.
     */
    private fun showOfflineBanner(it: ErrorMessage?) {
        if (it != null) {
            requireView().findViewById<OfflineBannerView>(ViewIds.error_banner).apply {
                message.setText(it.message())
                message.textSize = 15F
                background = ColorDrawable().apply {
                    this.color = ContextCompat.getColor(requireContext(), R.color.danger500)
                }
            }.show()
            requireView().findViewById<ProgressButton>(ViewIds.next_button).restoreState()
            requireView().findViewById<ProgressButton>(ViewIds.next_question_button).restoreState()
            bannerTimer = Observable.timer(2, TimeUnit.SECONDS).applyBackgroundSchedulers()
                    .subscribe(
                            this@ContextualQuestionFragment::hideOfflineBanner,
                            this@ContextualQuestionFragment::ignoreError
                    )
        }

    }

    /**
     * The Long parameter is the timer's emitted tick and is not used for anything.
     */
    private fun hideOfflineBanner(it: Long) {
        requireView().findViewById<OfflineBannerView>(ViewIds.error_banner).hide()

    }

    /**
     * Passing an error consumer keeps RxJava from raising OnErrorNotImplementedException when the
     * timer fails.
     */
    private fun ignoreError(throwable: Throwable) {
        // Errors of the banner timer are ignored
    }
}
