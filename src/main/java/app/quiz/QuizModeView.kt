package app.quiz

/**
 * The quiz mode screen, as QuizModeUIViewModel calls it; QuizModeActivity implements it (parameters
 * boxed, as the Java activity declares them).
 */
interface QuizModeView : MvpView {

    fun showQuiz(quizId: String?, mode: SessionType?, title: String?, difficulty: Int?)

    fun showActionRequired(actionRequired: String?)

    fun showDownloadedQuiz()

    fun showDifficulty(difficultyLevel: DifficultyLevel?)

    fun setModeSelected(nextView: Boolean?, previousView: Boolean?)

    fun setStudyVisible(isVisible: Boolean?)

    fun setTestVisible(isVisible: Boolean?)
}
