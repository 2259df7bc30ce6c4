/*
 * Shows one quiz question's explanation text in a scrolling view and acts as a QuizView that a
 * QuizPresenter drives. attach or attachWithTag must supply the presenter before the fragment
 * resumes. From then on, onResume registers the fragment under its tag and onPause unregisters it,
 * so presenter calls arrive only while it is resumed. setQuestionLocked stores the question and
 * renders its explanation through QuestionEditor. onCreateView binds the views, resets them to the
 * content state and renders the stored question, or the presenter's current one if none is stored.
 * showError swaps the content for a message, and the header, answer, result and quiz-state
 * callbacks have empty bodies.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.models.Question;
import com.galmenia.cloudacademyapp.models.QuizResultModel;
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper;
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem;

import io.realm.Realm;

import app.quiz.AnswerAction;
import app.landing.QuizPresenter;
import app.question.QuestionEditor;
import app.quiz.QuizView;

import java.util.ArrayList;
import java.util.List;

public class QuestionExplanationFragment extends ToolbarFragment implements QuizView {
    private Question question;
    /**
     * Null until attach runs; while null, lifecycle registration and the fallback lookup of the
     * current question are skipped.
     */
    private QuizPresenter callback;
    /**
     * Key passed to addViewWithKey on every resume; attach sets it to
     * "questionExplanationFragment".
     */
    private String sourceTag;

    private TextView explanationView;

    private TextView messageView;
    private NestedScrollView scrollView;
    private ProgressBar progressBar;

    public void attach(QuizPresenter callback) {
        attachWithTag(callback, "questionExplanationFragment");
    }

    /**
     * Only stores the references; registration with the presenter happens in the next onResume,
     * not here.
     */
    public void attachWithTag(QuizPresenter callback, String tag) {
        this.callback = callback;
        this.sourceTag = tag;
    }

    /**
     * May run before onCreateView. The question is kept, and onCreateView renders it.
     */
    private void renderExplanation() {
        if(question == null) return;
        QuestionEditor editor = new QuestionEditor(question);

        // explanationView stays null until onCreateView binds it.
        if(explanationView == null) return;
        explanationView.setText(editor.getExplanationText());
    }

    @Override
    public void setQuestionLocked(Question question, boolean locked) {
        // The locked flag is ignored here; the question is stored either way.
        this.question = question;
        renderExplanation();
    }

    @Override
    public void showError(String message) {
        // A null progressBar means the layout has not been inflated; the other views are bound in
        // the same onCreateView pass, so checking this one covers all three.
        if(progressBar == null) return;

        progressBar.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the scroll view's layout space, while the progress bar is removed with
        // GONE.
        scrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showHeader(Integer position, Integer total, String title, boolean homeEnabled, int color, int headerTypeface) {

    }

    @Override
    public Context getBaseContext() {
        // Returns the hosting Activity, which is null while the fragment is detached.
        return this.getActivity();
    }
    @Override
    public void showResults(QuizResultModel quizResultModel, List<StripesItem> list) {
    }

    @Override
    public void showSkippedQuestionResult(QuizResultModel result, int color, boolean resetAnimation) {
    }

    @Override
    public void showQuestion(Question q, boolean resetAnimation, int action) {
    }

    @Override
    public void updateAnswers(SparseArray<AnswerAction> actions) {
    }

    @Override
    public void showQuestions(ArrayList<Question> questions) {
    }

    @Override
    public void refreshQuiz() {
    }

    @Override
    public void onQuizFinished() {
    }

    @Override
    public void updateSubmitState(boolean enable, long point) {

    }

    @Override
    public Realm getRealm() {
        return DataHelper.getInstance().getDefaultInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_new_question_exp, container, false);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.question_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.question_layout_progress);
        messageView = (TextView) rootView.findViewById(R.id.question_layout_message);
        explanationView = (TextView) rootView.findViewById(R.id.question_explanation);

        // Every inflation starts in the content state, so an error shown on an earlier view does
        // not carry over to a recreated one.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        // The page joins once a question is answered: it explains that question at once.
        if (question == null && callback != null) question = callback.getCurrentQuestion();
        // Renders whichever question is now held; if neither the field nor the presenter supplied
        // one, nothing is set.
        renderExplanation();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if(callback != null) {
            // Unregistering on pause keeps the presenter from pushing updates into views that may
            // be torn down next.
            callback.removeView(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(callback != null) {
            callback.addViewWithKey(this, sourceTag);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible){
        super.setUserVisibleHint(isFragmentVisible);
    }
}
