/*
 * Shows one quiz question with its answers, difficulty and domain tags and its explanation, and
 * lets the user bookmark that explanation. onCreateView caches the binding's views, builds
 * ExplanationViewModel from the "QUESTION_ENTITY" argument, wires the LiveData observers and then
 * calls bindQuestion; onViewCreated adds the related-entities observer. Answer taps collect ids
 * until their count reaches correctAnswersCount, the view model submits them, and its
 * selectedAnswer result either reveals the explanation or opens the error card.
 * explanationQuestionId is shared state: it is filled from the question, the submission result or
 * nextQuestionId, it decides whether the bookmark button shows, and it is the id toggled on save.
 */
package app.question.ui

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.QuizActivity
import com.galmenia.cloudacademyapp.activities.QuizExamLandingActivity
import com.galmenia.cloudacademyapp.activities.QuizModeActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.question.model.Answer
import com.galmenia.cloudacademyapp.question.model.Explanation
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar

import app.databinding.PreviewQuestionBinding
import app.theme.AppComponents
import app.fragments.ToolbarFragment
import app.question.adapter.AnswersAdapter
import app.question.adapter.RelatedEntitiesAdapter
import app.search.RoundedTagSpan
import app.quiz.SessionType
import app.util.isAbsoluteUrl
import app.util.tintDrawable

class QuestionFragment : ToolbarFragment() {

    companion object UrlFormatter {
        /**
         * Null and absolute URLs come back unchanged; a relative path loses one leading slash and
         * is appended to the fixed base, so "/a/b" and "a/b" give the same result.
         */
        fun toAbsoluteUrl(url: String?) : String? {
            return if(url == null || url.isAbsoluteUrl()) url else "https://platform.example/${url.removePrefix("/")}"
        }
    }

    private var _binding: PreviewQuestionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, for example from a callback that
     * runs after the view is gone.
     */
    private val binding get() = _binding!!

    /**
     * Id handed to toggleSaved on a bookmark click; while it is null, updateBookmarkIcon hides the
     * button and onBookmarkClicked would throw on the !!.
     */
    private var explanationQuestionId: Int? = null

    lateinit var viewModel: ExplanationViewModel

    lateinit var currentQuestion: SingleQuestion

    lateinit var answersList: RecyclerView
    lateinit var relatedEntitiesList: RecyclerView
    lateinit var difficultyLabel: TextView
    lateinit var tagsContainer: TextView
    lateinit var questionTitle: TextView
    lateinit var questionPlatform: TextView
    lateinit var explainationContainer: RelativeLayout
    lateinit var explainationDescription: TextView
    lateinit var explainationPlaceholder: ImageView
    lateinit var addExplanationBtn: ImageView
    lateinit var onClickedItemCallback: (Answer) -> Unit

    lateinit var multianswerLabel: TextView
    lateinit var learnMore: TextView

    lateinit var errorView: MaterialCardView
    lateinit var errorViewMsg: TextView

    /**
     * Ids of tapped answers; nothing here clears it, so a second tap on the same answer adds a
     * duplicate that still counts toward correctAnswersCount.
     */
    val selectedAnswerIds = ArrayList<Int>()
    lateinit var filledBookmarkDrawable: Drawable
    lateinit var outlinedBookmarkDrawable: Drawable

    @SuppressLint("SetTextI18n")
    fun bindQuestion(question: SingleQuestion) {
        // Submission fires exactly when the tap count equals correctAnswersCount: with 2 correct
        // answers the first tap only records, the second submits both ids, and any later tap
        // pushes the size past the count so nothing is submitted again.
        onClickedItemCallback = { answer ->
            selectedAnswerIds.add(answer.id.toInt())
            if (question.correctAnswersCount == selectedAnswerIds.size) {
                viewModel.submitAnswers(question, selectedAnswerIds)
                AnswersAdapter(question.answers, onClickedItemCallback, question.correctAnswersCount > 1)
            }
        }

        questionTitle.text = question.description
        questionPlatform.text = question.platform

        // A question that arrives with an explanation shows it at once and marks the bookmark
        // filled, without waiting for a submission.
        question.explanation?.let {
            explanationQuestionId = it.questionId
            addExplanationBtn.setImageDrawable(filledBookmarkDrawable)
            showExplanation(it)
        }

        val fontSize = requireContext().resources.getInteger(R.integer.small_label_font_size).toFloat()

        question.difficulty?.let {
            // The span below covers 0 to length-1, so for "Beginner  " (length 10) it styles
            // indices 0–8, the word plus one space, and leaves the last space as an unstyled gap
            // after the tag.
            val difficultyText = "$it  "
            val difficultyCaps = SpannableStringBuilder(difficultyText)

            val difficultyColors = getDifficultyColors(it)

            difficultyCaps.setSpan(RoundedTagSpan(requireContext(), difficultyColors.first, difficultyColors.second, fontSize),
                0,
                difficultyCaps.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            difficultyLabel.text = difficultyCaps
        }

        // Nothing here hides the label, so for single-answer questions it keeps the visibility the
        // layout gives it.
        if (question.correctAnswersCount > 1) {
            multianswerLabel.visibility = View.VISIBLE

            val multiAnswer = String.format(getString(R.string.multianswerLabel), question.correctAnswersCount)
            val multiAnswerCaps = SpannableStringBuilder(multiAnswer)
            // The fixed range 46–56 styles a slice of the formatted text; setSpan throws if the
            // formatted string is shorter than 56 characters, so the string resource and the count
            // must keep that slice in place.
            multiAnswerCaps.setSpan(ForegroundColorSpan(AppComponents.from(requireContext()).colors().labelColor),  46, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            multiAnswerCaps.setSpan(StyleSpan(Typeface.BOLD_ITALIC), 46, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            multianswerLabel.text = multiAnswerCaps
        }

        // Each domain becomes its own rounded tag, appended after the current text with a plain
        // space between; since it concatenates onto the existing text, binding twice would repeat
        // the tags.
        question.domains?.forEach {
            val tagText = "$it "
            val tagSpannable = SpannableStringBuilder(tagText)
            tagSpannable.setSpan(RoundedTagSpan(requireContext(),
                ContextCompat.getColor(requireContext(), R.color.entityResourceDarker),
                    ContextCompat.getColor(requireContext(), R.color.entityResourceLighter), fontSize),
                0,
                tagSpannable.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            tagsContainer.text = TextUtils.concat(tagsContainer.text, SpannableStringBuilder(" "), tagSpannable)
        }

        // The adapter gets the tap callback and whether more than one answer may be chosen.
        answersList.adapter = AnswersAdapter(question.answers, onClickedItemCallback, question.correctAnswersCount > 1)

        // Result of submitAnswers. An explanation carrying a questionId means the answers were
        // accepted: the list redraws, the id is kept for bookmarking and the explanation is shown.
        // Otherwise the error card opens, using the explanation's description when it came without
        // a questionId, else a generic message naming a quiz or an exam from the active session's
        // type. The !! throws if null is emitted.
        viewModel.selectedAnswer.observe(viewLifecycleOwner, { selectedAnswer ->
            val explanation = selectedAnswer!!.explanation
            if (explanation != null && explanation.questionId != null) {
                answersList.adapter?.notifyDataSetChanged()
                explanationQuestionId = explanation.questionId
                viewModel.findCurrentQuestion()
                showExplanation(explanation)
            } else {
                val entity = selectedAnswer.activeSession
                val entityName = if (entity?.compoundId?.entityType == StripeType.QUIZ.extendedName) getString(R.string.quiz_active_session) else getString(R.string.exam_active_session)
                val description = if (explanation != null && explanation.questionId == null) explanation.description else String.format(getString(R.string.active_session_error), entityName)
                showError(description, selectedAnswer.activeSession)
            }
        })
    }

    /**
     * Unknown difficulty values fall back to the beginner colours, so "Expert" is drawn like
     * "Beginner"; the pair is (text colour, background colour).
     */
    private fun getDifficultyColors(difficulty: String) : Pair<Int, Int> {
        val answerColors = when(difficulty) {
            "Beginner" -> AppComponents.from(requireContext()).beginnerColors()
            "Intermediate" -> AppComponents.from(requireContext()).intermediateColors()
            "Advanced" -> AppComponents.from(requireContext()).advancedColors()
            else -> AppComponents.from(requireContext()).beginnerColors()
        }

        return Pair(answerColors.textColor, answerColors.backgroundColor)
    }

    private fun showRelatedEntities(entities: List<Entity>) {
        // An empty list hides the whole container. A tapped item whose type equals EXAM's toString
        // opens the exam landing screen with its id as Int, 0 and SessionType.EXAM; any other
        // opens quiz mode. entityId!! throws for an entity without an id.
        if (entities.isNotEmpty()) {
            relatedEntitiesList.adapter = RelatedEntitiesAdapter(entities) {
                val isExam = it.compoundId?.entityType == StripeType.EXAM.toString()
                val entityId = it.compoundId!!.entityId!!
                val entityTitle = it.title
                val intent = if (isExam) {
                    QuizExamLandingActivity.createIntent(requireContext(),
                        entityId.toInt(),
                        0,
                        SessionType.EXAM,
                        entityTitle)
                } else QuizModeActivity.createIntent(requireContext(), entityId, entityTitle, false)

                startActivity(intent)
            }
            binding.relatedEntitiesContainer.visibility = View.VISIBLE
        } else {
            binding.relatedEntitiesContainer.visibility = View.GONE
        }
    }

    /**
     * The click-to-open listener is set only when there is an entity; a null entity leaves a
     * message-only card.
     */
    fun showError(msg: String, entity: Entity?) {
        errorView.visibility = View.VISIBLE
        errorViewMsg.text = msg

        // if activity session it's an exam, show a "Click here" message too
        if (entity?.compoundId?.entityType == StripeType.EXAM.extendedName) {
            errorViewMsg.text = (errorViewMsg.text as String) + getString(R.string.click_here)
        }

        if (entity != null) {
            errorView.setOnClickListener {
                onErrorEntityClicked(entity, it)
            }
        }
    }

    /**
     * Only exam-type entities start QuizActivity; any other type matches no branch and the click
     * does nothing. The !! throws for an entity without a compoundId.
     */
    private fun onErrorEntityClicked(entity: Entity, view: View) {
        val compoundId = entity.compoundId!!
        when(compoundId.entityType) {
            StripeType.EXAM.extendedName -> {
                startActivity(QuizActivity.createQuizIntent(requireContext(),
                    compoundId.entityId!!.toInt(),
                    0,
                    StripeType.EXAM.extendedName.capitalize(),
                    SessionType.EXAM))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showExplanation(expl: Explanation) {
        explainationDescription.visibility = View.VISIBLE
        explainationDescription.text = Html.fromHtml(expl.description).toString().trim()
        explainationPlaceholder.visibility = View.GONE
        learnMore.setPadding(learnMore.paddingLeft, 0, learnMore.paddingRight, learnMore.paddingBottom)
        learnMore.text = String.format(getString(R.string.learn_more), toAbsoluteUrl(expl.learnMoreUrl))
    }

    fun showBookmarkSnackbar(wasSaved: Boolean) {
        // wasSaved is the state before the click, so true means this click removes the bookmark.
        val action = if (wasSaved) "removed" else "saved"
        Snackbar.make(requireActivity().findViewById(android.R.id.content),
            String.format(getString(R.string.handle_explanation),
                action),
            Snackbar.LENGTH_LONG)
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PreviewQuestionBinding.inflate(inflater, container, false)
        // Needed so onOptionsItemSelected receives the toolbar's home tap.
        setHasOptionsMenu(true)

        // prepare the toolbar
        (activity as AppCompatActivity).setSupportActionBar(binding.sectionsToolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        difficultyLabel = binding.difficultyLabel
        questionTitle = binding.questionTitle
        tagsContainer = binding.tagsContainer
        questionPlatform = binding.questionPlatform
        explainationDescription = binding.explainationDescription
        explainationContainer = binding.explainationContainer
        explainationPlaceholder = binding.explainationPlaceholder
        addExplanationBtn = binding.addExplanationBtn
        multianswerLabel = binding.multianswerLabel
        learnMore = binding.learnMore
        errorView = binding.errorCard
        errorViewMsg = binding.errorDescription

        relatedEntitiesList = binding.relatedEntitiesList
        relatedEntitiesList.overScrollMode = View.OVER_SCROLL_NEVER
        relatedEntitiesList.layoutManager = LinearLayoutManager(context)

        answersList = binding.answersList
        answersList.overScrollMode = View.OVER_SCROLL_NEVER
        answersList.layoutManager = LinearLayoutManager(context)

        // Both icons are tinted with the accent colour; the !! throws if a drawable cannot be
        // loaded.
        filledBookmarkDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_bookmark)?.tintDrawable(
            AppComponents.from(requireContext()).colors().accentColor)!!
        outlinedBookmarkDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_bookmark_outlined)?.tintDrawable(
            AppComponents.from(requireContext()).colors().accentColor)!!

        // The fragment cannot work without this argument; a missing one throws here.
        currentQuestion = arguments?.getParcelable("QUESTION_ENTITY")!!

        val viewModelFactory = ExplanationViewModel.ExplanationViewModelFactory(
            currentQuestion,
            requireContext().getString(R.string.too_many_requests)
        )
        // Scoped to this fragment, so the same view model and its LiveData survive a configuration
        // change.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ExplanationViewModel::class.java)

        addExplanationBtn.setOnClickListener {
            onBookmarkClicked(it)
        }

        viewModel.findCurrentQuestion()
        // nextQuestionId only fills explanationQuestionId when nothing set it yet, so an id from
        // the question's own explanation or from a submission wins.
        viewModel.nextQuestionId.observe(viewLifecycleOwner, { setExplanationIdIfAbsent(it) })
        viewModel.saved.observe(viewLifecycleOwner, { updateBookmarkIcon(it) })
        // A save or unsave the server refused leaves the saved state as it was: the icon shows it again.
        viewModel.saveError.observe(viewLifecycleOwner, {
            updateBookmarkIcon(viewModel.saved.value)
            Snackbar.make(requireActivity().findViewById(android.R.id.content), R.string.generic_error, Snackbar.LENGTH_LONG).show()
        })

        // Runs last because it uses the view model, both drawables and every cached view set
        // above.
        bindQuestion(currentQuestion)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    private fun setExplanationIdIfAbsent(currentId: Int?) {
        if (explanationQuestionId == null) {
            explanationQuestionId = currentId
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Related entities are shown whenever the view model's answers list changes; an empty list
        // hides the section.
        viewModel.answers.observe(viewLifecycleOwner, { entities ->
            showRelatedEntities(entities)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the back button.
            requireActivity().onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun updateBookmarkIcon(saved: Boolean?) {
        addExplanationBtn.setImageDrawable(if (saved == true) filledBookmarkDrawable else outlinedBookmarkDrawable)
        // The button stays hidden while no explanation id is known, whatever the saved state.
        addExplanationBtn.visibility = if (explanationQuestionId == null) View.GONE else View.VISIBLE
    }

    /**
     * Toggles the bookmark icon status and saves or unsaves the corresponding explanation.
     */
    private fun onBookmarkClicked(view: View) {
        // The icon flips before the request finishes; the saved observer, or saveError restoring
        // the last saved value, later sets the real state. The snackbar gets the pre-click state,
        // and the !! throws if no explanation id is known yet.
        addExplanationBtn.setImageDrawable(if (viewModel.saved.value == true) outlinedBookmarkDrawable else filledBookmarkDrawable)
        showBookmarkSnackbar(viewModel.saved.value ?: false)
        viewModel.toggleSaved(explanationQuestionId!!)
    }
}
