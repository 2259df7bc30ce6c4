/*
 * Supplies a view pager with up to two quiz pages, held in a sparse array keyed by position. The
 * question page is built in the constructor, and the explanation page is added later through
 * addExplanationFragment. Both fragments are attached to the same presenter. getCount follows the
 * number of stored fragments, so the second tab appears only after the explanation fragment is
 * stored and notifyDataSetChanged runs.
 */
package app.pager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galmenia.cloudacademyapp.R;

import androidx.collection.SparseArrayCompat;

import app.landing.QuizPresenter;

import app.fragments.QuestionExplanationFragment;
import app.fragments.QuestionFragment;

public class QuizPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keys are page positions: 0 holds the question fragment and 1 the explanation fragment, which
     * matches the two titles in getPageTitle.
     */
    private SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<>();

    private Context context;
    private QuizPresenter quizData;

    public QuizPagerAdapter(Context context, FragmentManager fm, QuizPresenter quizData) {
        super(fm);
        this.context = context;
        this.quizData = quizData;
        initFragments();
    }

    private void initFragments() {
        QuestionFragment questionFragment = new QuestionFragment();
        questionFragment.attach(quizData);

        fragments.put(0, questionFragment);

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the base class detaches the page, the fragment is also removed through its own
        // fragment manager in a separate committed transaction.
        super.destroyItem(container, position, object);

        if (position <= getCount()) {
            Fragment fragment = (Fragment) object;
            FragmentTransaction trans = fragment.getFragmentManager().beginTransaction();
            trans.remove(fragment);
            trans.commit();
        }
    }

    @Override
    public int getCount() {
        return (fragments == null) ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.quiz_pager_question_title);
            case 1:
                return context.getString(R.string.quiz_pager_explanation_title);
            default:
                // Positions past the two known pages get an empty title.
                return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addExplanationFragment() {
        QuestionExplanationFragment fragment = new QuestionExplanationFragment();
        fragment.attach(quizData);

        // The fixed key 1 means a second call replaces the earlier explanation fragment instead of
        // adding a third page.
        fragments.put(1, fragment);
        notifyDataSetChanged();
    }
}
