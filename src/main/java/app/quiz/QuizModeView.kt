package app.quiz

/**
 * The quiz mode screen. QuizModeActivity implements the first group (parameters boxed, as the Java
 * activity declares them); QuizModeUIViewModel calls the second, whose defaults hand each call to
 * the matching method of the first.
 */
interface QuizModeView : MvpView {

    fun setStudySelected(isSelected: Boolean?)

    fun setTestSelected(isSelected: Boolean?)

    fun setFlipperDirection(nextView: Boolean?, previousView: Boolean?)

    fun startQuiz(quizId: String, toolbarTitle: SessionType, contextTitle: String?, difficula: Int?)

    fun setSelectedDifficulty(difficultyLevel: DifficultyLevel)

    fun showAccessDenied(reason: String)

    fun enableIntermediateLayout()

    /**
     * Nothing starts without a quiz id and a mode.
     */
    fun showQuiz(quizId: String?, mode: SessionType?, title: String?, difficulty: Int?) {
        if (quizId != null && mode != null) startQuiz(quizId, mode, title, difficulty)
    }

    fun showActionRequired(actionRequired: String) = showAccessDenied(actionRequired)

    /**
     * A downloaded quiz can be taken offline, so the row greyed out for offline use is enabled.
     */
    fun showDownloadedQuiz() = enableIntermediateLayout()

    fun showDifficulty(difficultyLevel: DifficultyLevel?) {
        if (difficultyLevel != null) setSelectedDifficulty(difficultyLevel)
    }

    fun setModeSelected(nextView: Boolean, previousView: Boolean) = setFlipperDirection(nextView, previousView)

    /**
     * The card of the mode not in use stays visible: study hides its own choice when selected.
     */
    fun setStudyVisible(isVisible: Boolean) = setStudySelected(!isVisible)

    fun setTestVisible(isVisible: Boolean) = setTestSelected(!isVisible)
}
