/*
 * Runs a practice, test or exam session for one or more QuizViews. startPractice, startSession and
 * startQuiz set the loading flag and hand off to a SessionCreator, which calls back onSessionReady
 * or onSessionError. onSessionReady builds the per-question state (the question list, actions
 * keyed by index, the score and the timer) and renders the question to resume on. Navigation
 * methods move currentIndex and rebuild a QuestionEditor for the new question. answerQuestion
 * sends exam answers to QuizSessionClient and toggles practice answers, scoring them locally.
 * Broadcasts iterate over a copy of the view set and skip any view removed during the loop.
 */
package app.landing;

import android.util.SparseArray;

import app.quiz.SessionListener;
import com.galmenia.cloudacademyapp.logging.Logger;
import app.quiz.AnswerAction;
import app.quiz.Difficulty;
import app.quiz.SessionType;
import app.push.QuizSessionClient;
import app.push.SynchScheduler;
import app.question.QuestionEditor;
import app.question.SessionWrapper;
import app.quiz.QuizView;
import app.util.IdUtils;

import com.galmenia.cloudacademyapp.models.Answer;
import com.galmenia.cloudacademyapp.models.Question;
import com.galmenia.cloudacademyapp.models.QuestionLite;
import com.galmenia.cloudacademyapp.models.QuizResultModel;
import com.galmenia.cloudacademyapp.models.Session;
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper;
import com.galmenia.cloudacademyapp.networking.request.object.SessionCreationRequest;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;
import com.galmenia.cloudacademyapp.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sync.SessionCreator;

public class QuizPresenter extends BasePresenter<QuizView> implements SessionListener {
    private SessionCreator sessionCreator;
    private QuizListener quizListener;
    private ArrayList<Question> questions;
    private QuestionEditor questionNavigator;
    /**
     * Answers the user has picked, keyed by question id string; onSessionReady replaces the map
     * for every new session.
     */
    private HashMap<String, List<Answer>> answersByQuestion;
    private Question currentQuestion;
    /**
     * Action for each question, keyed by its zero-based index in questions; onSessionReady fills
     * keys 0 to size-1.
     */
    private SparseArray<AnswerAction> userActions;
    /**
     * Every view that receives broadcasts; BasePresenter's single view is whichever was attached
     * last.
     */
    private HashSet<QuizView> views;
    private HashMap<QuizView, String> viewKeys;
    /**
     * startTime and endTime come from Calendar in milliseconds; pauseTime comes from
     * System.currentTimeMillis and is used only by resumeTimer.
     */
    private long startTime, endTime, pauseTime;
    private int score = 0;
    /**
     * Stays -1 until initTimer runs; afterwards it holds either the exam's remaining seconds or
     * the current question's seconds.
     */
    private int remainingSeconds = -1;
    /**
     * Zero-based, while the header and goToPosition use positions that start at 1.
     */
    private int currentIndex = 0;
    /**
     * Set for test sessions and for exams; isExam is set only for exams, so "isTest && !isExam"
     * means a test that is not an exam.
     */
    private boolean isTest;
    /**
     * Blocks the start methods from running twice; beginLoading sets it and dismissLoading clears
     * it.
     */
    private boolean isLoading = false;
    private boolean isRefresh = false;
    private boolean isExam = false;
    /**
     * The display name; it also forms the first segment of eventKey.
     */
    private String quizKey = "";
    private String eventKey;
    private int quizConfigIdValue;
    private SessionWrapper sessionState;

    public String getEventKey() {
        return eventKey;
    }

    public interface QuizListener {
        void onQuizReady();
    }

    protected Integer configId;

    public Integer getConfigId() {
        return configId;
    }

    public Question getCurrentQuestion() {
        return currentQuestion;
    }

    public Integer getExplanationFeedback() {
        // -1 stands for feedback that cannot be read because no question is current.
        if (currentQuestion == null) {
            return -1;
        }
        return currentQuestion.getExplanationFeedback();
    }

    public Integer getQuestionFeedback() {
        if (currentQuestion == null) {
            return -1;
        }
        return currentQuestion.getQuestionFeedback();
    }

    public String getQuizType() {
        return isExam ? "exam" : "quiz";
    }

    public int getQuizConfigId() {
        return quizConfigIdValue;
    }

    public Integer getRemainingSeconds() {
        return remainingSeconds;
    }

    public Integer getCorrectCount() {
        // Counts the current question's answers whose status is REQUESTED, blocking until the
        // count is ready; for example, two selected answers out of four return 2.
        if (currentQuestion == null || currentQuestion.getAnswers() == null) {
            return 0;
        }
        return getRequestedAnswers().count().blockingGet().intValue();
    }

    protected HashMap<QuizView, String> getViewKeys() {
        return viewKeys;
    }

    public boolean isExam() {
        return isExam;
    }

    //Core operations
    private List<String> litesToIds(ArrayList<QuestionLite> lites) {
        // Converts the lites to session-question ids as strings, synchronously.
        return Observable.fromIterable(lites)
                .map(QuizPresenter::toSessionQuestionId)
                .toList()
                .blockingGet();
    }

    private void saveSessionQuestions(QuizResultModel result) {
        // A null or empty list leaves the stored session questions unchanged.
        if (result.sessionQuestions != null && !result.sessionQuestions.isEmpty()) {
            sessionState.updateQuestionsFromLite(result.sessionQuestions);
        }
    }

    /**
     * Records the action with the current score, so no points are added. TIMEOUT matches none of
     * the three branches and is recorded only in the editor and in userActions.
     */
    private void recordAction(AnswerAction state) {
        if (state.equals(AnswerAction.SKIPPED)) {
            sessionState.recordSkipped(getView().getRealm(), score);
        } else if (state.equals(AnswerAction.WRONG)) {
            sessionState.recordWrong(getView().getRealm(), score);
        } else if (state.equals(AnswerAction.CORRECT)) {
            sessionState.recordCorrect(getView().getRealm(), score);
        }
        questionNavigator.recordAction(state);
        userActions.put(currentIndex, state);
    }

    private void applyCurrentAction() {
        // Without a base context the action is not applied at all.
        if (getView().getBaseContext() == null)
            return;

        // Points: CORRECT earns 10 and WRONG earns 5, and any other action earns none. For
        // example, with score 20 a correct answer passes 30 to recordCorrect and leaves score at
        // 30.
        userActions.put(currentIndex, AnswerAction.fromString(currentQuestion.getUser_action()));
        int pointsEarned = 0;
        if (currentQuestion.getUser_action().equals(AnswerAction.CORRECT.toString())) {
            pointsEarned = 10;
            sessionState.recordCorrect(getView().getRealm(), score + pointsEarned);
        } else if (currentQuestion.getUser_action().equals(AnswerAction.WRONG.toString())) {
            pointsEarned = 5;
            sessionState.recordWrong(getView().getRealm(), score + pointsEarned);
        }
        score += pointsEarned;
        // Queues the session id for upload after every scored answer.
        PreferencesHelper.INSTANCE.addIDToUploadSet(sessionState.getSessionId());
        // Re-renders as a refresh so that the answered state is shown without stamping a new start
        // time.
        renderQuestion(currentQuestion, true);
        notifyAnswered(currentQuestion, score);
    }

    private Observable<Answer> getRequestedAnswers() {
        return Observable.fromIterable(currentQuestion.getAnswers())
                .filter(QuizPresenter::isRequested);
    }

    private int countSkipped() {
        // Non-exam tests always report zero skipped questions.
        if (userActions == null || (isTest && !isExam())) {
            return 0;
        }
        int skippedCount = 0;
        // Walks the keys as 0 to size-1, which holds because onSessionReady fills every index. For
        // example, [CORRECT, SKIPPED, NO_ACTION] gives 2.
        for (int i = 0; i < userActions.size(); i++) {
            if (userActions.get(i) == AnswerAction.SKIPPED || userActions.get(i) == AnswerAction.NO_ACTION) {
                skippedCount++;
            }
        }
        return skippedCount;
    }

    private void dismissLoading() {
        // Iterates over a copy so that a view calling removeView inside refreshQuiz cannot break
        // the loop; a view removed this way is skipped.
        HashSet<QuizView> targets = new HashSet<>(views);
        for (QuizView view : targets) {
            if (views.contains(view)) {
                view.refreshQuiz();
            }
        }
        isLoading = false;
    }

    private static boolean isRequested(Answer answer) throws Exception {
        // A null status counts as not requested.
        return answer.getStatus() != null &&
                answer.getStatus().equals(AnswerAction.REQUESTED.toString());
    }

    private static boolean matchesPosition(Integer position, Question question) throws Exception {
        // position is 1-based and is compared against the question's own position field.
        return question.getPosition().equals(position);
    }

    private static boolean sameAnswer(Answer original, Answer candidate) throws Exception {
        return candidate.getId().equals(original.getId());
    }

    private static String toSessionQuestionId(QuestionLite lite) throws Exception {
        return String.valueOf(lite.getQuizSessionQuestionId());
    }

    /**
     * The deadline is the start time plus the available minutes plus 15, truncated to the minute.
     * For example, a start at 10:02:40 with 60 minutes gives 11:17:00. Submission is allowed only
     * when the session is submittable and that deadline has already passed.
     */
    private void applyTimeout(Boolean submittable) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.startTime);
        cal.add(Calendar.MINUTE, sessionState.getAvailableMinutes() + 15);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        boolean submitState = (submittable && cal.before(Calendar.getInstance()));
        for (QuizView view : views) {
            // Checks only whether the base view is attached, not each view in the loop.
            if (isViewAttached()) {
                view.updateSubmitState(submitState, cal.getTimeInMillis());
            }
        }
    }

    private void notifyActions() {
        HashSet<QuizView> targets = new HashSet<>(views);
        for (QuizView view : targets) {
            if (views.contains(view)) {
                view.updateAnswers(userActions);
            }
        }
    }

    private void updateProgress(Integer currentIndex, Integer totalQuestions, Integer remainingSeconds) {
        HashSet<QuizView> targets = new HashSet<>(views);
        for (QuizView view : targets) {
            if (views.contains(view)) {
                view.showHeader(currentIndex, totalQuestions, quizKey, isTest, remainingSeconds, score);
            }
        }
    }

    private void showQuestion(Question question) {
        renderQuestion(question, false);
    }

    /**
     * Order: the header and actions are pushed first, then a fresh question gets its start time
     * stamped, and finally every view receives the question. A refresh keeps the earlier start
     * time.
     */
    private void renderQuestion(Question question, boolean isRefresh) {
        this.isRefresh = isRefresh;
        updateProgress(currentIndex + 1, questions != null ? questions.size() : 0, getRemainingSeconds());
        notifyActions();
        if (questionNavigator != null && question != null && !isRefresh) {
            question = questionNavigator.stampStartTime(question);
            this.currentQuestion = question;
        }
        HashSet<QuizView> targets = new HashSet<>(views);
        for (QuizView view : targets) {
            if (views.contains(view)) {
                view.setQuestionLocked(question, isRefresh);
            }
        }
    }

    /**
     * Exams with no time left go through applyTimeout. Exams with time left only report the
     * skipped count. Other sessions build a full QuizResultModel for each attached view.
     */
    private void submitResults(int skippedCount, boolean manualSubmission) {
        sessionState.markStopped();
        if (sessionState.getSessionType().equals(SessionType.EXAM)) {
            if (remainingSeconds <= 0) {
                applyTimeout(sessionState.isSubmittable());
            } else {
                for (QuizView view : views) {
                    if (isViewAttached()) {
                        view.showSkippedQuestionResult(null, skippedCount, false);
                    }
                }
            }
        } else {
            for (QuizView view : views) {
                if (isViewAttached()) {
                    QuizResultModel result = new QuizResultModel(
                            new ArrayList<>(toQuestionIdList(questions)),
                            userActions, startTime, endTime, quizKey,
                            sessionState.getSessionId(), eventKey,
                            quizConfigIdValue, score,
                            false, configId != null
                    );
                    view.showSkippedQuestionResult(result, skippedCount, manualSubmission);
                }
            }
        }
    }

    private void createSession(SessionType type, int subjectId) {
        isExam = type.equals(SessionType.EXAM);
        sessionCreator = new SessionCreator(this, getView().getBaseContext());
        sessionCreator.createSession(type, new SessionCreationRequest(subjectId));
    }

    /**
     * Reuses the first cached session that matches the subject, type and difficulty ordinal;
     * otherwise it creates one and saves it. sessionCreator must already exist, and startSession
     * creates it just before this call.
     */
    private void loadOrCreateSession(SessionType type, int subjectId, String displayName, Difficulty difficulty) {
        isExam = type.equals(SessionType.EXAM);
        quizKey = displayName;
        List<Session> cachedSessions = DataHelper.getInstance()
                .sessionsForTypeAndDifficulty(
                        getView().getBaseContext(),
                        String.valueOf(subjectId),
                        type,
                        difficulty.ordinal()
                );

        if (cachedSessions != null && !cachedSessions.isEmpty()) {
            sessionCreator.notifySuccess(cachedSessions.get(0));
        } else {
            SessionCreationRequest request = new SessionCreationRequest(subjectId, difficulty.ordinal());
            sessionCreator.createSessionAndSave(type, request);
        }
    }

    private void notifyAnswered(Question question, int totalScore) {
        HashSet<QuizView> targets = new HashSet<>(views);
        for (QuizView view : targets) {
            if (views.contains(view)) {
                view.showQuestion(question, isTest, totalScore);
            }
        }
    }

    private void recordAnswer(Answer answer) {
        List<Answer> current = answersByQuestion.get(currentQuestion.getQuestion_id());
        if (current == null) {
            current = new ArrayList<>();
        }
        // Appends without checking for duplicates; toggleAnswer checks membership before calling
        // this.
        current.add(answer);
        answersByQuestion.put(currentQuestion.getQuestion_id(), current);
    }

    private void removeAnswer(Answer answer) {
        List<Answer> current = answersByQuestion.get(currentQuestion.getQuestion_id());
        if (current == null) {
            return;
        }
        current.remove(answer);
        answersByQuestion.put(currentQuestion.getQuestion_id(), current);
    }

    /**
     * Exams keep counting down across questions and reload from the session only when
     * remainingSeconds is 0 or less. Other sessions reset the timer for each question, using 0
     * when the question has no seconds.
     */
    private void initTimer() {
        if (sessionState.getSessionType().equals(SessionType.EXAM)) {
            if (remainingSeconds <= 0) {
                remainingSeconds = sessionState.getRemainingSeconds();
            }
        } else {
            remainingSeconds = currentQuestion.getSeconds() != null ? currentQuestion.getSeconds() : 0;
        }
    }

    private void showError(String error) {
        for (QuizView view : views) {
            view.showError(error);
        }
    }

    private void beginLoading() {
        // Views are told onQuizFinished while a session loads.
        isLoading = true;
        HashSet<QuizView> targets = new HashSet<>(views);
        for (QuizView view : targets) {
            if (views.contains(view)) {
                view.onQuizFinished();
            }
        }
    }

    private List<String> toQuestionIdList(ArrayList<Question> questionList) {
        return Observable.fromIterable(questionList).map(new Function<Question, String>() {
            @Override
            public String apply(Question question) {
                return question.get_id();
            }
        }).toList().blockingGet();
    }

    @Override
    public void onSessionReady(Session session) {
        if (!isViewAttached()) return;
        sessionState = new SessionWrapper(session);
        sessionState.markStarted(getView().getRealm());

        startTime = Calendar.getInstance().getTimeInMillis();
        // The stored step is 1-based: step 3 resumes at index 2, and 0 falls back to index 0.
        currentIndex = sessionState.getCurrentQstep() > 0 ? sessionState.getCurrentQstep() - 1 : 0;

        isTest = session.getIs_test() || (session.getStype() != null &&
                SessionType.fromString(session.getStype()).equals(SessionType.EXAM));
        isExam = session.getStype() != null &&
                SessionType.fromString(session.getStype()).equals(SessionType.EXAM);

        questions = new ArrayList<>(session.getQuestions());
        currentQuestion = questions.get(currentIndex);
        questionNavigator = new QuestionEditor(currentQuestion);
        userActions = new SparseArray<>();

        if (session.getQuiz_config_id() != null) {
            quizConfigIdValue = Integer.valueOf(session.getQuiz_config_id());
        }
        if (isExam) {
            quizKey = session.getTitle();
        }

        // Runs after quizKey is set from the exam title, so exam event keys use that title.
        buildEventKey(session.getDifficulty_label());

        for (int i = 0; i < questions.size(); i++) {
            String actionStr = questions.get(i).getUser_action();
            // A question with no stored user action is marked NO_ACTION.
            AnswerAction action = !IdUtils.isEmpty(actionStr)
                    ? AnswerAction.fromString(actionStr)
                    : AnswerAction.NO_ACTION;
            userActions.put(i, action);
        }

        // The score resumes from the session's stored karma value.
        score = sessionState.getKarma2();
        initTimer();
        answersByQuestion = new HashMap<>();

        // Resuming on the last question, answered, submits at once with zero skipped instead of
        // rendering it.
        if (currentIndex != questions.size() - 1 || !questionNavigator.isAnswered()) {
            renderQuestion(currentQuestion, questionNavigator.isAnswered());
        } else {
            endTime = Calendar.getInstance().getTimeInMillis();
            submitResults(0, true);
        }
        // Runs after either branch, so loading ends whether the question is rendered or the
        // results are submitted.
        dismissLoading();
    }

    @Override
    public void onSessionError(Throwable error) {
        dismissLoading();
        showError(error.getMessage());
    }

    // --- Public API ---

    public void addView(QuizView view) {
        // Makes this view the one getView returns, even when other views are already registered.
        super.attachView(view);
        if (views == null) {
            views = new HashSet<>();
        }
        views.add(view);
        // The listener fires when the second view is added and again on every later add.
        if (quizListener != null && views.size() >= 2) {
            quizListener.onQuizReady();
        }
    }

    public void addViewWithKey(QuizView view, String key) {
        if (viewKeys == null) {
            viewKeys = new HashMap<>();
        }
        viewKeys.put(view, key);
        addView(view);
    }

    public void removeView(QuizView view) {
        super.detachView(view);
        if (views != null) {
            views.remove(view);
        }
        if (viewKeys != null) {
            viewKeys.remove(view);
        }
    }

    /**
     * The practice path keeps questionId as configId and fetches the session directly, without a
     * cache lookup.
     */
    public void startPractice(int questionId, int subjectId, String displayName) {
        if (isLoading) {
            return;
        }
        this.quizKey = displayName;
        beginLoading();
        configId = questionId;
        sessionCreator = new SessionCreator(this, getView().getBaseContext());
        sessionCreator.fetchSession(questionId, subjectId);
    }

    /**
     * Only this start method is synchronized; the others check isLoading without a lock.
     */
    public synchronized void startSession(SessionType type, int subjectId, String displayName, int difficulty) {
        Logger.debug("mIsProgress %b", isLoading);
        if (isLoading) {
            return;
        }
        beginLoading();
        // The subject id doubles as the quiz config id and is later passed on as recommendedID.
        this.quizConfigIdValue = subjectId;
        sessionCreator = new SessionCreator(this, getView().getBaseContext());

        loadOrCreateSession(type, subjectId, displayName, Difficulty.fromIndex(difficulty));
    }

    public void loadFirstUnanswered() {
        // If every question is answered, currentIndex stays where it was and that question is
        // shown again.
        for (int i = 0; i < userActions.size(); i++) {
            if (userActions.get(i) == AnswerAction.SKIPPED || userActions.get(i) == AnswerAction.NO_ACTION) {
                currentIndex = i;
                break;
            }
        }
        currentQuestion = questions.get(currentIndex);
        questionNavigator = new QuestionEditor(currentQuestion);
        showQuestion(currentQuestion);
    }

    public void goToPosition(Integer position) {
        // Non-exam tests do not allow jumping between questions.
        if (isTest && !isExam) {
            return;
        }
        currentQuestion = RxUtils.INSTANCE.findOne(questions, question -> matchesPosition(position, question));
        if (currentQuestion == null) {
            return;
        }
        // position 3 maps to index 2. Exams always render with the refresh flag false, so their
        // answers can still be changed.
        currentIndex = position - 1;
        questionNavigator = new QuestionEditor(currentQuestion);
        initTimer();
        renderQuestion(currentQuestion, !isExam && questionNavigator.isAnswered());
    }

    public void startQuiz(SessionType type, int subjectId) {
        if (isLoading) {
            return;
        }
        beginLoading();
        quizConfigIdValue = subjectId;
        createSession(type, subjectId);
    }

    public void setQuizConfigId(int id) {
        quizConfigIdValue = id;
    }

    public void submitExam() {
        if (!isViewAttached()) {
            return;
        }
        // Starts loading; on success dismissLoading is not called here, so isLoading stays set
        // while the results show.
        beginLoading();
        QuizSessionClient client = new QuizSessionClient(getView().getBaseContext());
        Observable<QuizResultModel> call = client.submitExam(sessionState.getId());
        if (call != null) {
            call.subscribe(new Observer<QuizResultModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(QuizResultModel result) {
                    saveSessionQuestions(result);
                    for (QuizView view : views) {
                        if (isViewAttached()) {
                            // Each attached view gets the same result object, annotated as an exam
                            // with its event key, its question ids, the local actions and the
                            // config id.
                            result.isExam = true;
                            result.eventContent = eventKey;
                            if (result.sessionQuestions != null && !result.sessionQuestions.isEmpty()) {
                                result.question = new ArrayList<>(litesToIds(result.sessionQuestions));
                            }
                            result.answerAction = userActions;
                            result.recommendedID = quizConfigIdValue;
                            view.showSkippedQuestionResult(result, 0, true);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(e, "submitExam");
                    dismissLoading();
                    showError(e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Sends the delete and keeps no result; errors are only logged.
     */
    public void deleteExam() {
        QuizSessionClient client = new QuizSessionClient(getView().getBaseContext());
        Observable<QuizResultModel> call = client.deleteExamSession(sessionState.getId());
        if (call != null) {
            call.subscribe(new Observer<QuizResultModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(QuizResultModel result) {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(e, "deleteExam");
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    public void selectQuestion(int questionId, int position, boolean markAnswered) {
        // Either lookup runs when its argument is not -1; when both are given, position is applied
        // last and wins.
        if (questionId != -1) {
            currentQuestion = RxUtils.INSTANCE.findOne(questions, question -> String.valueOf(questionId).equals(question.getQuestion_id()));
            currentIndex = questions.indexOf(currentQuestion);
            questionNavigator = new QuestionEditor(currentQuestion);
        }
        if (position != -1) {
            currentQuestion = questions.get(position);
            currentIndex = position;
            questionNavigator = new QuestionEditor(currentQuestion);
        }
        renderQuestion(currentQuestion, markAnswered);
    }

    public void setConfigId(Integer id) {
        configId = id;
    }

    public void setCurrentQuestion(Question question) {
        currentQuestion = question;
        questionNavigator = new QuestionEditor(currentQuestion);
    }

    public void setListener(QuizListener listener) {
        quizListener = listener;
    }

    public void nextQuestion() {
        if (!isViewAttached() || isLoading) {
            return;
        }
        // An unanswered practice or test question is marked SKIPPED before moving on; tests also
        // record it in the session state. Exams leave it as it is.
        if (!questionNavigator.isAnswered() && !isExam()) {
            if (isTest) {
                recordAction(AnswerAction.SKIPPED);
            } else {
                userActions.put(currentIndex, AnswerAction.SKIPPED);
            }
        }

        if (this.questions != null && currentIndex + 1 < this.questions.size()) {
            currentQuestion = this.questions.get(++currentIndex);
            questionNavigator = new QuestionEditor(currentQuestion);
            initTimer();
            renderQuestion(currentQuestion, questionNavigator.isAnswered());
        } else {
            // On the last question, moving forward finishes the quiz instead.
            finishQuiz();
        }
    }

    public void onTimeout() {
        // Outside exams a timeout records TIMEOUT and advances; an exam submits straight away with
        // its skipped count.
        if (!isExam()) {
            recordAction(AnswerAction.TIMEOUT);
            if (isViewAttached()) {
                nextQuestion();
            }
        } else {
            submitResults(countSkipped(), false);
        }
    }

    public void finishQuiz() {
        endTime = Calendar.getInstance().getTimeInMillis();
        int skippedCount = countSkipped();
        submitResults(skippedCount, false);
    }

    public void removeFromUploadSet() {
        PreferencesHelper.INSTANCE.removeIDFromUploadSet(sessionState.getSessionId());
    }

    public void markPauseTime() {
        pauseTime = System.currentTimeMillis();
    }

    public void resumeTimer() {
        long elapsedMillis = System.currentTimeMillis() - pauseTime;
        // Whole seconds only: a pause of 90.7 seconds subtracts 90.
        long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
        remainingSeconds -= elapsedSeconds;
        Logger.debug("resumeCounter %d", remainingSeconds);
    }

    public void decrementTimer() {
        remainingSeconds--;
    }

    /**
     * Nothing is answered while a session loads; outside exams an answered question stays as it is.
     */
    public boolean canAnswer() {
        return !isLoading && (isExam() || !questionNavigator.isAnswered());
    }

    public void answerQuestion(Answer answer) {
        if (sessionState.getSessionType().equals(SessionType.EXAM)) {
            submitExamAnswer(answer);
        } else {
            toggleAnswer(answer);
        }
    }

    private void toggleAnswer(Answer answer) {
        AnswerAction action;
        // A second tap on a collected answer removes it; any other tap adds it. removeAnswer
        // changes the same list, so the size check below sees the removal.
        List<Answer> collected = answersByQuestion.get(currentQuestion.getQuestion_id());

        if (collected != null && collected.contains(answer)) {
            removeAnswer(answer);
            action = AnswerAction.NO_ACTION;
        } else {
            recordAnswer(answer);
            collected = answersByQuestion.get(currentQuestion.getQuestion_id());
            if (collected == null) {
                collected = Collections.emptyList();
            }
            action = AnswerAction.REQUESTED;
        }

        // Once the number of picked answers reaches the question's correct-answer count, the picks
        // are submitted and scored. For example, a question with two correct answers submits on
        // the second distinct pick.
        if (collected.size() >= currentQuestion.getCorrect_answers_count()) {
            questionNavigator.submitAnswers(
                    new ArrayList<>(RxUtils.INSTANCE.mapList(new ArrayList<>(collected), Answer::getId)),
                    getView().getBaseContext()
            );
            applyCurrentAction();
        } else {
            Answer target = RxUtils.INSTANCE.findOne(currentQuestion.getAnswers(),
                    candidate -> sameAnswer(answer, candidate));
            target.setStatus(action);
            showQuestion(currentQuestion);
        }
    }

    /**
     * If the question already holds its full count of requested answers and the tapped answer is
     * unselected, the first requested answer is cleared to make room. With one correct answer, A
     * selected and B tapped, A is cleared, B becomes requested and the answer is saved.
     */
    private void submitExamAnswer(Answer answer) {
        recordAnswer(answer);
        if (getCorrectCount().equals(currentQuestion.getCorrect_answers_count())
                && answer.getStatus() != null && answer.getStatus().equals(AnswerAction.NO_ACTION.toString())) {
            Answer correctAnswer = getRequestedAnswers().blockingFirst();
            correctAnswer.setStatus(AnswerAction.NO_ACTION);
        }
        // Flips the tapped answer between REQUESTED and NO_ACTION.
        answer.setStatus(answer.getStatus() != null &&
                answer.getStatus().equals(AnswerAction.REQUESTED.toString()) ? AnswerAction.NO_ACTION : AnswerAction.REQUESTED);
        // The answer is saved and sync is scheduled only when exactly the required count is
        // selected; any other count resets the editor and marks the question NO_ACTION.
        if (getCorrectCount().equals(currentQuestion.getCorrect_answers_count())) {
            questionNavigator.request();
            questionNavigator.finish();
            userActions.put(currentIndex, AnswerAction.REQUESTED);
            QuizSessionClient client = new QuizSessionClient(getView().getBaseContext());
            List<Integer> answerIds = getRequestedAnswers().map(Answer::getId).toList().blockingGet();
            client.saveAnswer(sessionState.getId(), currentQuestion.getQuizSessionQuestionId(),
                    questionNavigator.getStartTimestamp(), questionNavigator.getEndTimestamp(), answerIds);
            SynchScheduler.Companion.getLazyInstance().scheduleServices(getView().getBaseContext());
        } else {
            questionNavigator.reset();
            userActions.put(currentIndex, AnswerAction.NO_ACTION);
        }
        showQuestion(currentQuestion);
    }

    /**
     * Exams produce "<quizKey>_exam"; other sessions produce "<quizKey>_<test or study
     * key>_<difficulty>".
     */
    private void buildEventKey(String difficulty) {
        StringBuilder sb = new StringBuilder();
        sb.append(quizKey).append("_");
        if (isExam) {
            sb.append("exam");
        } else {
            sb.append(isTest ? SessionType.TEST.getKey() : SessionType.STUDY.getKey());
            sb.append("_").append(difficulty);
        }
        eventKey = sb.toString();
    }
}
