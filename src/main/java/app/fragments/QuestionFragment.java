/*
 * Shows one quiz question with its answers and acts as the QuizView that a QuizPresenter drives;
 * answer taps, tab picks and picker picks go back through answerQuestion and goToPosition. The
 * presenter is registered on resume and unregistered on pause. Its calls prepare state in order:
 * showHeader stores the total and wires the "Question x of y" counter, updateAnswers builds the
 * picker dialog from that total, and showQuestions stores the list the tab bar is built from.
 * setQuestionLocked stores the question and its locked flag, then renderQuestion fills the answer
 * list, tabs, text and correct-answer hint. While locked, answer taps are ignored, the hint is
 * hidden and the feedback button can open FeedbackActivity.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.activities.FeedbackActivity;
import com.galmenia.cloudacademyapp.models.Answer;
import com.galmenia.cloudacademyapp.models.Question;
import com.galmenia.cloudacademyapp.models.QuizResultModel;
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper;
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import io.realm.Realm;

import app.quiz.AnswerAction;
import app.content.actions.ItemClickListener;
import app.landing.QuizPresenter;
import app.pager.QuizPickerAdapter;
import app.question.QuestionEditor;
import app.quiz.QuizView;
import app.ui.adapters.AnswerAdapter;
import app.util.IdUtils;
import discard.QuestionPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends ToolbarFragment implements QuizView, ItemClickListener<Answer> {
    private Question question;
    /**
     * Null until attach runs; onCounterClick, openFeedback, the tab listener, renderQuestion and
     * onItemClick call it without a null check.
     */
    private QuizPresenter callback;
    private String sourceTag;
    public static int feedbackRequestCode = 12;

    // ui elements
    private LinearLayout answersLayout;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Built by updateAnswers; while null, a counter tap does nothing.
     */
    private QuestionPickerDialog answerDialog;
    /**
     * Set by showHeader; updateAnswers builds no picker while it is null or 0.
     */
    private Integer totalCount;
    private TextView questionTextView;
    private TextView counterHintView;
    private MaterialButton feedbackButton;
    private MaterialButton counterButton;
    private AnswerAdapter questionAdapter;
    private TabLayout tabBar;
    /**
     * Holds the locked flag from setQuestionLocked; true blocks answer taps, hides the hint and
     * shows the feedback button.
     */
    private boolean feedbackEnabled = false;
    /**
     * Replaced by showQuestions and read by setupTabs; a non-empty list also keeps the counter
     * from opening the picker.
     */
    private ArrayList<Question> questions = new ArrayList<>();

    /**
     * The picker opens only when the dialog exists, no tab list is held, and the quiz is an exam
     * or the header is not editable. Example: a non-exam quiz with isEditable true gives !(false
     * || false), which is true, so it returns.
     */
    private void onCounterClick(boolean isEditable, View view) {
        if (this.answerDialog == null || this.questions.size() > 0 || !(this.callback.isExam() || !isEditable))
            return;

        this.answerDialog.showPicker();
    }

    /**
     * EXPLANATION_ID falls back to 0 when the question has no discussion id; ENTITY_CONTEXT and
     * ENTITY_CONTEXT_TYPE both carry the quiz type, and the session id is always "-1".
     */
    private void openFeedback(Question question, View view) {
        Intent feedbackIntent = new Intent(this.getActivity(), FeedbackActivity.class);
        feedbackIntent.putExtra("ENTITY_QUESTION_FEEDBACK", this.callback.getQuestionFeedback());
        feedbackIntent.putExtra("ENTITY_EXPLANATION_FEEDBACK", this.callback.getExplanationFeedback());
        feedbackIntent.putExtra("ENTITY_ID", Integer.valueOf(question.getQuestion_id()));
        feedbackIntent.putExtra("EXPLANATION_ID", question.getDiscussion_id() != null ? Integer.valueOf(question.getDiscussion_id()).intValue() : 0);
        feedbackIntent.putExtra("ENTITY_SESSION_ID", "-1");
        feedbackIntent.putExtra("ENTITY_CONTEXT", this.callback.getQuizType());
        feedbackIntent.putExtra("ENTITY_CONTEXT_ID", String.valueOf(this.callback.getQuizConfigId()));
        feedbackIntent.putExtra("ENTITY_CONTEXT_TYPE", this.callback.getQuizType());
        this.startActivityForResult(feedbackIntent, this.feedbackRequestCode);
    }

    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Passes on the Integer read from getTag(), which setupTabs sets from the question position
            // via setTag(); the cast relies on that.
            QuestionFragment.this.callback.goToPosition((Integer) tab.getTag());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Builds one tab per question and returns early, leaving the bar unchanged, until onCreateView
     * binds it. More than four questions make the bar scrollable: five tabs scroll, four share the
     * width.
     */
    private void setupTabs(ArrayList<Question> questions) {
        if (tabBar == null) return;

        if (questions == null || questions.isEmpty()) {
            tabBar.setVisibility(View.GONE);
            return;
        }

        tabBar.setVisibility(View.VISIBLE);
        // tabListener is removed before the rebuild and added back at the end; the rebuild and the
        // selection below happen between the two calls.
        tabBar.removeOnTabSelectedListener(tabListener);
        tabBar.setTabMode(questions.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

        // Clear old tabs
        tabBar.removeAllTabs();

        // Add a tab for every question, tagged with its position
        for (Question child : questions) {
            TabLayout.Tab tab = tabBar.newTab();
            tab.setText(String.valueOf(child.getPosition()));
            tab.setTag(child.getPosition());
            tabBar.addTab(tab);
        }

        Question currentQuestion = question;

        // Position 0 skips the search, leaving whichever tab TabLayout selected. Example: a
        // current position of 3 selects the tab whose Integer tag equals 3.
        if (currentQuestion != null && currentQuestion.getPosition().intValue() != 0) {
            for (int i = 0; i < tabBar.getTabCount(); i++) {
                TabLayout.Tab tab = tabBar.getTabAt(i);

                if (tab != null && tab.getTag() != null && tab.getTag().equals(currentQuestion.getPosition())) {
                    tab.select();
                    break;
                }
            }
        }

        tabBar.addOnTabSelectedListener(tabListener);
    }

    /**
     * The adapter exists only after onCreateView, so a question set earlier is not rendered here.
     * The answers are copied into a new list before being handed to the adapter.
     */
    private void renderQuestion() {
        if (this.question == null || this.questionAdapter == null)
            return;

        ArrayList<Answer> answers = new ArrayList<>(this.question.getAnswers());

        this.questionAdapter.setAnswers(answers);

        QuestionEditor editor = new QuestionEditor(this.question);

        // Tabs are rebuilt from the stored questions on every render, so showQuestions must come
        // before setQuestionLocked for the bar to match.
        setupTabs(questions);

        if (this.questionTextView == null || this.counterButton == null)
            return;

        this.feedbackButton.setVisibility(this.feedbackEnabled ? View.VISIBLE : View.GONE);
        this.questionTextView.setText(editor.getDescriptionText());

        // Remaining correct answers: the question's required count minus the presenter's correct
        // count. Example: 3 required and 1 already correct gives 2, shown with the plural of
        // "answers".
        int hintCount = Integer.valueOf(question.getCorrect_answers_count()) - this.callback.getCorrectCount();

        // The hint is hidden when locked or when nothing remains; INVISIBLE keeps its layout
        // space.
        if (hintCount > 0 && !this.feedbackEnabled) {
            String correctText = this.getResources().getQuantityString(R.plurals.answers, hintCount);
            this.counterHintView.setText(IdUtils.format(this.getString(R.string.question_correct_answers), hintCount, correctText));
            this.counterHintView.setVisibility(View.VISIBLE);
        } else {
            this.counterHintView.setVisibility(View.INVISIBLE);
        }

        // Switches to the content state: the progress bar and message are hidden and the answers
        // shown.
        this.refreshQuiz();
    }

    /**
     * callback
     **/

    @Override
    public void showQuestion(Question question, boolean resetAnimation, int color) {
        // Acts only while locked; the button's click then opens feedback for the question passed
        // to this call, not for the field.
        if (!this.feedbackEnabled)
            return;

        this.feedbackButton.setVisibility(View.VISIBLE);
        this.feedbackButton.setOnClickListener((view) -> this.openFeedback(question, view));
    }

    @Override
    public void updateAnswers(SparseArray<AnswerAction> actions) {
        // Without inflated views or a positive total, the previous dialog, or null, stays in
        // place.
        if (this.counterButton == null || this.totalCount == null || this.totalCount == 0)
            return;

        // Each call replaces the dialog; picking an item dismisses it and moves to that item's
        // questionNumber.
        this.answerDialog = new QuestionPickerDialog(this.getActivity(), this.totalCount, actions, new ItemClickListener<QuizPickerAdapter.QuestionItem>() {
            @Override
            public void onItemClick(QuizPickerAdapter.QuestionItem item) {
                QuestionFragment.this.answerDialog.dismiss();
                QuestionFragment.this.callback.goToPosition(item.questionNumber);
            }

            @Override
            public void onItemLongClick(QuizPickerAdapter.QuestionItem data) {

            }
        });
    }

    @Override
    public void showHeader(Integer currentPosition, Integer totalCount, String title, boolean isEditable, int isLastOne, int color) {
        if (this.counterButton == null)
            return;

        // Stored for updateAnswers, which needs the total to size the picker.
        this.totalCount = totalCount;

        this.counterButton.setText(IdUtils.format("Question %d of %d", currentPosition, totalCount));
        // The click listener captures this call's isEditable, so each showHeader call replaces the
        // rule used by onCounterClick.
        this.counterButton.setOnClickListener((view) -> this.onCounterClick(isEditable, view));
    }

    @Override
    public void setQuestionLocked(Question question, boolean locked) {
        this.question = question;
        this.feedbackEnabled = locked;

        this.renderQuestion();
    }

    @Override
    public void showQuestions(ArrayList<Question> questions) {
        // Only stores the list; the tabs change on the next renderQuestion.
        this.questions = questions;
    }

    @Override
    public void refreshQuiz() {
        // refreshQuiz, showError and onQuizFinished pick one of three states (content, message,
        // progress) and use a null progressBar to tell that the views are not inflated.
        if (this.progressBar == null)
            return;

        this.progressBar.setVisibility(View.GONE);
        this.messageView.setVisibility(View.GONE);
        this.answersLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        if (this.progressBar == null)
            return;

        this.progressBar.setVisibility(View.GONE);
        this.messageView.setVisibility(View.VISIBLE);
        this.answersLayout.setVisibility(View.GONE);
        this.messageView.setText(message);
    }

    @Override
    public void onQuizFinished() {
        if (this.progressBar == null)
            return;

        this.progressBar.setVisibility(View.VISIBLE);
        this.messageView.setVisibility(View.GONE);
        this.answersLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateSubmitState(boolean enable, long point) {

    }

    @Override
    public Realm getRealm() {
        return DataHelper.getInstance().getDefaultInstance();
    }

    /** answer interface class **/

    @Override
    public void onItemClick(Answer answer) {
        // Taps are dropped while locked or when the presenter refuses answers.
        if (this.feedbackEnabled || !this.callback.canAnswer())
            return;

        this.callback.answerQuestion(answer);
    }

    @Override
    public void onItemLongClick(Answer data) {

    }

    /** unused methods **/
    @Override
    public void showResults(QuizResultModel quizResultModel, List<StripesItem> list) {
    }

    @Override
    public void showSkippedQuestionResult(QuizResultModel result, int color, boolean resetAnimation) {
    }

    /** view lifecycle methods **/

    public void attach(QuizPresenter callback) {
        // Defaults the registration key to "questionFragment".
        attachWithTag(callback, "questionFragment");
    }

    public void attachWithTag(QuizPresenter callback, String tag) {
        this.callback = callback;
        this.sourceTag = tag;
    }

    @Override
    public Context getBaseContext() {
        return this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_question, container, false);

        answersLayout = view.findViewById(R.id.question_layout);
        progressBar = view.findViewById(R.id.question_layout_progress);
        messageView = view.findViewById(R.id.question_layout_message);

        RecyclerView listView = view.findViewById(R.id.question_list);
        this.counterButton = view.findViewById(R.id.question_counter);
        this.counterHintView = view.findViewById(R.id.question_counter_hint);
        this.questionTextView = view.findViewById(R.id.question_text);
        this.tabBar = view.findViewById(R.id.question_bar);
        this.feedbackButton = view.findViewById(R.id.feedbackActionBarButton);

        // Starts without answers and with this fragment as the item-click listener; renderQuestion
        // supplies the answers later.
        this.questionAdapter = new AnswerAdapter(null, this);
        listView.setAdapter(this.questionAdapter);
        // Scrolling is left to the enclosing layout rather than the list.
        listView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        listView.setLayoutManager(layoutManager);

        // No rendering happens here, so a question set before inflation shows only after the next
        // setQuestionLocked.
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.callback != null) {
            // Unregistering on pause keeps presenter updates out of a paused fragment.
            this.callback.removeView(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.callback != null) {
            this.callback.addViewWithKey(this, sourceTag);
        }
    }
}
