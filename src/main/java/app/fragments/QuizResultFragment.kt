/*
 * Shows the outcome of a finished quiz: wrong, correct and skipped percentages, the score and time
 * spent, per-area results, recommended stripes and an "up next" entity card. A presenter handed
 * over through attachViewModel registers this fragment on every resume and removes it on pause,
 * and while registered it drives the screen through showResults, showHeader, onQuizFinished and
 * refreshQuiz. showResults builds both lists first, then binds the data, then observes the
 * presenter's recommended entity to reveal the up-next card. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package app.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.content.actions.StripeItemHandler
import app.dialogs.SparseArraySequence
import app.landing.QuizResultPresenter
import app.databinding.QuizResultBinding
import app.playback.EntityNavigator
import app.quiz.QuizView
import app.ui.adapters.QuizResultAreaAdapter
import app.ui.adapters.StripeAdapter
import app.util.capitalizeWords
import app.util.show
import app.quiz.AnswerAction
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.logging.Logger
import com.galmenia.cloudacademyapp.models.QuizResultArea
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.models.enumerations.EntityPalette
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import io.realm.Realm

class QuizResultFragment : ToolbarFragment(), QuizView {
    private var viewModel: QuizResultPresenter? = null
    /**
     * Key passed with this fragment to addViewWithKey on each resume.
     */
    private var tag: String? = null

    /**
     * Must run before onResume, or viewModel stays null and every presenter call below is skipped.
     */
    fun attachViewModel(
        UIViewModel: QuizResultPresenter,
        tag: String
    ) {
        this.viewModel = UIViewModel
        this.tag = tag
    }

    /**
     * Each call takes a new reference to the default Realm, which the caller must close.
     */
    override fun getRealm(): Realm {
        return Realm.getDefaultInstance()
    }

    private var entityAdapter: StripeAdapter? = null
    private var areaAdapter: QuizResultAreaAdapter? = null

    private var _binding: QuizResultBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun getBaseContext(): Context? = context

    override fun showError(message: String?) {}

    /**
     * Runs on every showResults, so each call replaces the previous adapter with an empty one.
     */
    private fun setupAreaList() {
        binding.areaList?.setHasFixedSize(false)
        areaAdapter = QuizResultAreaAdapter()
        binding.areaList?.layoutManager = LinearLayoutManager(activity)
        binding.areaList?.adapter = areaAdapter
    }

    private fun setupEntityList() {
        binding.libraryStripeList?.setHasFixedSize(false)
        entityAdapter = StripeAdapter(StripeAdapter.StripeType.ENTITY)
        binding.libraryStripeList?.layoutManager = LinearLayoutManager(activity)
        binding.libraryStripeList?.adapter = entityAdapter
    }

    /**
     * Opens the entity only while the Realm object is still valid, then finishes the host activity
     * so the result screen is not returned to; the config id falls back to an empty string without
     * a presenter.
     */
    private fun onNextEntityClick(nextEntity: Entity, fragment: QuizResultFragment, view: View) {
        if (nextEntity.isValid) {
            EntityNavigator
                .openEntity(
                    fragment.requireActivity(),
                    nextEntity.compoundId?.entityId!!,
                    nextEntity.entityTypeEnum(),
                    fragment.viewModel?.getConfigId()?.toString() ?: ""
                )
            activity?.finish()
        }
    }

    /**
     * Does nothing without a context; otherwise the host activity is finished before the
     * presenter-built intent is started, and a missing target activity or null pointer is logged
     * rather than thrown.
     */
    private fun startSupportIntent(fragment: QuizResultFragment, view: View) {
        fragment.context?.let { context ->
            fragment.activity?.finish()
            val intent = fragment.viewModel?.buildQuizIntent(context)
            try {
                fragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Logger.e(e, "ActivityNotFoundException")
            } catch (e: NullPointerException) {
                Logger.e(e, "nullpointer")
            }
        }
    }

    private fun bindResult(
        quizResult: QuizResultModel?,
        stripeList: List<StripesItem>?
    ) {
        // Percentages are indexed by AnswerAction ordinal, while answerAction holds one action per
        // question.
        val answerPercent: Array<Float?>? = quizResult?.answerPercent
        val answerAction: SparseArray<AnswerAction>? = quizResult?.answerAction

        // Number of correct answers, shown when the result has no score
        val correctCount = answerAction?.let {
            // Counts CORRECT values, e.g. actions CORRECT, WRONG, CORRECT give 2.
            SparseArraySequence(it)
        }?.filter { userAnswerAction -> userAnswerAction == AnswerAction.CORRECT }?.count() ?: 0

        // A bar is updated only when its percentage exists, while the texts below fall back to 0%.
        answerPercent?.get(AnswerAction.WRONG.ordinal)?.let {

            binding.resOverviewWrongProgr.updateProgress(it)
        }

        answerPercent?.get(AnswerAction.CORRECT.ordinal)?.let {
            binding.resOverviewCorrectProgr.updateProgress(it)
        }

        answerPercent?.get(AnswerAction.SKIPPED.ordinal)?.let {
            binding.resOverviewSkippedProgr.updateProgress(it)
        }

        // toInt truncates, so 66.7 is shown as "66%".
        binding.resOverviewWrongValue?.text = "${answerPercent?.get(AnswerAction.WRONG.ordinal)?.toInt() ?: 0}%"
        binding.resOverviewCorrectValue?.text = "${answerPercent?.get(AnswerAction.CORRECT.ordinal)?.toInt() ?: 0}%"
        binding.resOverviewSkippedValue?.text = "${answerPercent?.get(AnswerAction.SKIPPED.ordinal)?.toInt() ?: 0}%"
        binding.resOverviewScoreValue?.let {
            // A score of 0 is replaced by the correct count, e.g. 3 correct out of 5 answers shows
            // "3/5".
            val score = if (quizResult?.score == 0) {
                correctCount
            } else {
                quizResult?.score ?: 0
            }
            it.text = "$score/${quizResult?.answerAction?.size()}"
        }

        // timeSpent is in seconds, e.g. 125 is shown as "02:05".
        binding.resOverviewTimeSpentValue?.text = DateUtils.formatElapsedTime(quizResult?.timeSpent ?: 0L)

        // Only results with areas get the passed or failed title; others keep the text, which
        // showHeader may have set.
        binding.resOverviewTitle?.text = if (quizResult?.areas?.isNotEmpty() == true) "Exam simulation ${if (quizResult.isPassed)"passed" else "failed"}" else binding.resOverviewTitle?.text

        // Repeat is hidden for learning-path quizzes and when there is no result.
        binding.resOverviewRepeatButton?.visibility = if (quizResult != null && !quizResult.isLearningPath) View.VISIBLE else View.GONE

        binding.resOverviewRepeatButton?.setOnClickListener { view -> startSupportIntent(this, view) }

        // Stripes are listed only for non-exam results that came with a list.
        if (stripeList != null && quizResult?.isExam != true) {
            entityAdapter?.setItems(stripeList)
            context?.let { entityAdapter?.setItemClickListener(StripeItemHandler(it)) }

        } else {
            binding.libraryStripeList?.visibility = View.GONE
        }

        if (quizResult?.areas?.isNotEmpty() == true) {
            binding.areaList?.visibility = View.VISIBLE
            val areas = quizResult.areas
            // Summary row built from the whole quiz, with the quiz score as its result.
            val superArea = QuizResultArea().also {
                it.name = "Overall"
                it.isPassed = quizResult.isPassed
                it.successScoreThreshold = quizResult.successScoreThreshold
                it.result = quizResult.score
            }
            // The overall area is prepended only once
            if (areas.firstOrNull()?.name != superArea.name) {
                // Inserts into the model's own list, so a later showResults with the same model
                // sees this row and skips it.
                areas.add(0, superArea)
            }

            areaAdapter?.setItems(areas)
        } else {
            binding.areaList?.visibility = View.GONE
        }

        // A passed result evicts the cached skill profile for the current user.
        if (quizResult?.isPassed == true) {
            reportSkillProfile()
        }
    }

    /**
     * Adapters must exist before bindResult fills them, and observation starts once the data is
     * bound.
     */
    override fun showResults(
        resultModel: QuizResultModel?,
        stripeList: List<StripesItem>?
    ) {
        super.showResults(resultModel, stripeList)
        setupEntityList()
        setupAreaList()
        bindResult(resultModel, stripeList)
        observeNextEntity()
    }

    /**
     * Tied to viewLifecycleOwner so the observer ends with the view; each showResults adds one
     * more observer, and null values are ignored.
     */
    fun observeNextEntity() {
        viewModel?.recommendedEntity?.observe(
            viewLifecycleOwner
        ) {
            it?.let {
                showNextEntity(it)
            }
        }
    }

    /**
     * The palette chosen by entity type gives the icon, if any, and the button colour.
     */
    fun showNextEntity(nextEntity: Entity) {
        binding.upNextView.root.show()

        binding.upNextView.upNextTitle.setText(nextEntity.title)

        val entityPalette = EntityPalette.fromStripeType(nextEntity.entityTypeEnum())
        val color = entityPalette.color

        entityPalette.drawableIcon?.let {
            binding.upNextView.upNextImage.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    it
                )
            )
        }
        binding.upNextView.upNextEntityType.text =
            nextEntity.entityTypeEnum().labelName.capitalizeWords()
        binding.upNextView.upNextButton.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                color
            )
        )
        binding.upNextView.upNextButton.text = getString(R.string.next)
        binding.upNextView.upNextButton.setOnClickListener {
            onNextEntityClick(
                nextEntity,
                this,
                it
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = QuizResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so the binding is not kept after the view is destroyed.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // The presenter delivers to this fragment only between onResume and onPause.
        viewModel?.removeView(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel?.addViewWithKey(this, tag)
    }

    override fun showHeader(
        currentIndex: Int?,
        size: Int?,
        title: String?,
        isTest: Boolean,
        seconds: Int,
        totalKarma: Int
    ) {
        super.showHeader(currentIndex, size, title, isTest, seconds, totalKarma)

        // The presenter's title replaces the overview title, though bindResult may overwrite it
        // for results with areas.
        binding.resOverviewTitle?.text = title
    }

    override fun onQuizFinished() {
        // Progress, message and result layout are exclusive: finishing shows only the message.
        binding.quizResultProgress?.visibility = View.GONE
        binding.quizResultMessage?.visibility = View.VISIBLE
        binding.quizResultLayout?.visibility = View.GONE
    }

    override fun refreshQuiz() {
        // Refreshing shows only the result layout.
        binding.quizResultProgress?.visibility = View.GONE
        binding.quizResultMessage?.visibility = View.GONE
        binding.quizResultLayout?.visibility = View.VISIBLE
    }

    fun reportSkillProfile() {
        // Without a stored user id, nothing is evicted.
        PreferencesHelper.getUserId()?.let {
            NetworkService
                .instance
                .evictKey("skill-profile-overall-$it")
        }
    }
}
