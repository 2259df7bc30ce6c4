/*
 * Splits a quiz's question numbers into pages of up to twenty and shows each page in a view pager
 * as a five-column grid. setQuestionCount fixes the page size and page count. populatePages then
 * fills each page only with questions that have an entry in the previous answers, so the
 * constructor must call them in that order. instantiateItem builds a RecyclerView per page and
 * keeps the most recent grid adapter, so populatePages can refresh that grid in place.
 * getPageRange reports the first and last question number on a page.
 */
package app.pager;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.galmenia.cloudacademyapp.R;

import java.util.ArrayList;

import com.galmenia.cloudacademyapp.views.GridEdgeItemDecoration;
import com.galmenia.cloudacademyapp.views.GridSpacingItemDecoration;
import app.content.actions.ItemClickListener;
import app.ui.adapters.QuestionGridAdapter;
import app.quiz.AnswerAction;

/**
 * Data is structured as follows:
 * {
 *     ArrayList<QuestionItem>: // page
 *     [
 *        QuestionItem // question
 *     ]
 * }
 */

public class QuizPickerAdapter extends PagerAdapter {

    private Context context;

    private QuestionGridAdapter adapter;
    /**
     * Page index of the most recently created grid adapter, read by populatePages to give that
     * adapter the items of its own page.
     */
    private int adapterPosition = 0;

    private int totalQuestions = 0;
    private int pageCount = 0;
    private int questionsPerPage = 0;

    /**
     * The outer index is the page, and each inner list holds items in ascending question number.
     */
    private ArrayList<ArrayList<QuestionItem>> pages = new ArrayList<ArrayList<QuestionItem>>();

    private ItemClickListener<QuestionItem> listener;

    /**
     * Question numbers are 1-based; populatePages always sets flagged to false and leaves the
     * topic and subtopic null.
     */
    public class QuestionItem {
        public Integer topicId;
        public Integer subtopicId;
        public Integer questionNumber;
        public Boolean flagged;

        QuestionItem(Integer questionNumber, Boolean flagged, Integer topicId, Integer subtopicId) {
            this.questionNumber = questionNumber;
            this.flagged = flagged;
            this.topicId = topicId;
            this.subtopicId = subtopicId;
        }
    }

    public QuizPickerAdapter(Context context, int totalQuestions, SparseArray<AnswerAction> previousAnswers, ItemClickListener<QuestionItem> listener) {
        super();
        this.context = context;
        this.listener = listener;

        setQuestionCount(totalQuestions);
        populatePages(previousAnswers);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.quiz_picker_question_container, container, false);
        recyclerView.setTag("recyclerView");

        // Each call replaces the kept adapter, so only the last page instantiated is refreshed
        // later, and the pager may have built that page as an off-screen neighbour.
        adapter = new QuestionGridAdapter(pages.get(position));
        adapterPosition = position;
        adapter.setItemClickListener(listener);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(20));
        recyclerView.addItemDecoration(new GridEdgeItemDecoration(20));
        recyclerView.setHasFixedSize(false);

        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the RecyclerView itself as the page key, so identity comparison
        // matches each page to its view.
        return (object == view);
    }

    public Pair<Integer, Integer> getPageRange(int position) {

        // Returns null when there are no pages or the page holds no answered questions; position
        // must be a valid page index.
        if (pages == null || pages.size() == 0) {
            return null;
        }

        ArrayList<QuestionItem> page = pages.get(position);

        if (page != null && !page.isEmpty()) {
            // For example, with 45 questions all answered, page 1 gives the pair (21, 40).
            return new Pair<Integer, Integer>(page.get(0).questionNumber, page.get(page.size() - 1).questionNumber);
        }

        return null;
    }

    public void populatePages(SparseArray<AnswerAction> previousAnswers) {

        pages.clear();
        for (int x = 0; x < pageCount; x++) {

            pages.add(new ArrayList<QuestionItem>());

            // Example with 20 per page and x = 1: index starts at 20, the pre-increment walks 21
            // through 40, and pageEnd is 40.
            int pageEnd = (x * questionsPerPage) + questionsPerPage;
            int index = (x * questionsPerPage);

            while (++index <= pageEnd) {
                // Previous answers are keyed from zero, so question 21 is looked up at key 20;
                // unanswered questions are left out, and a page can end up empty while still
                // counted.
                if (previousAnswers.get(index - 1) != null) {
                    pages.get(x).add(new QuestionItem(index,
                            false,
                            null,
                            null));
                }
            }
        }

        if (adapter != null && adapterPosition < pages.size()) {
            // Refreshes the kept grid with the items of its own page.
            adapter.setItems(pages.get(adapterPosition));
        }

        notifyDataSetChanged();
    }

    public void setQuestionCount(int totalQuestions) {

        this.totalQuestions = totalQuestions;
        // With 45 questions the page size is 20 and the page count is ceil(2.25) = 3, so the third
        // page checks questions 41 to 60. With 12 questions there is one page of 12, and with 0
        // there is one empty page.
        this.questionsPerPage = (totalQuestions > 20) ? 20 : totalQuestions;
        this.pageCount = (totalQuestions > 20) ? (int) Math.ceil(totalQuestions / 20.0) : 1;

    }
}
