/*
 * Gives typed access to the questions_overview_fragment layout: a RecyclerView of questions and a
 * TextView for the empty case, under a RelativeLayout root. inflate creates the tree and calls
 * bind, which resolves both children or throws a NullPointerException naming the first one it
 * cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenia.cloudacademyapp.R;
import androidx.viewbinding.ViewBindings;

public final class QuestionsOverviewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Both views are bound together; the binding only stores references, so showing one or the other
   * is up to the caller.
   */
  @NonNull
  public final TextView emptyQuestionView;

  @NonNull
  public final RecyclerView questionsList;

  private QuestionsOverviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyQuestionView, @NonNull RecyclerView questionsList) {
    this.rootView = rootView;
    this.emptyQuestionView = emptyQuestionView;
    this.questionsList = questionsList;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionsOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.questions_overview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionsOverviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // empty_question_view is checked before questions_list, so when both are absent the message
    // names empty_question_view.
    missingId: {
      id = R.id.empty_question_view;
      TextView emptyQuestionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyQuestionView == null) {
        break missingId;
      }

      id = R.id.questions_list;
      RecyclerView questionsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (questionsList == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout; any other root type throws ClassCastException
      // here.
      return new QuestionsOverviewBinding((RelativeLayout) rootView, emptyQuestionView,
          questionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
