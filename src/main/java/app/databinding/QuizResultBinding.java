/*
 * Binds the views of the fragment_new_quiz_result layout to typed final fields on a
 * NestedScrollView root. inflate creates the tree and hands it to bind. bind looks up twenty-two
 * children by id in a fixed order, wraps the up_next_view child in its own UpNextBinding, and only
 * then calls the private constructor. The first missing child stops binding with a
 * NullPointerException naming that id, so a built instance never holds a null view. Instances keep
 * only these references and change none of the views' state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.CircularProgressBar;
import com.google.android.material.button.MaterialButton;

public final class QuizResultBinding {
  /**
   * The cast in bind requires the inflated root to be a NestedScrollView, and getRoot returns this
   * same object.
   */
  private final NestedScrollView rootView;

  /**
   * Both RecyclerView fields are only located by bind; no adapter or layout manager is set on them
   * here.
   */
  public final RecyclerView areaList;

  public final RecyclerView libraryStripeList;

  public final LinearLayout quizResultLayout;

  public final TextView quizResultMessage;

  public final ProgressBar quizResultProgress;

  public final TextView resOverviewCorrectLabel;

  /**
   * This field, like the skipped and wrong fields, uses the app's CircularProgressBar type. If the
   * layout used another class for these ids, the typed assignment in bind would fail with
   * ClassCastException.
   */
  public final CircularProgressBar resOverviewCorrectProgr;

  public final TextView resOverviewCorrectValue;

  public final MaterialButton resOverviewRepeatButton;

  public final TextView resOverviewScoreLabel;

  public final TextView resOverviewScoreValue;

  public final TextView resOverviewSkippedLabel;

  public final CircularProgressBar resOverviewSkippedProgr;

  public final TextView resOverviewSkippedValue;

  public final TextView resOverviewTimeLabel;

  public final TextView resOverviewTimeSpentValue;

  public final TextView resOverviewTitle;

  public final TextView resOverviewWrongLabel;

  public final CircularProgressBar resOverviewWrongProgr;

  public final TextView resOverviewWrongValue;

  /**
   * Typed as plain View, so bind requires only that the id exists, not any particular widget
   * class.
   */
  public final View separatorTop;

  /**
   * Holds a nested binding rather than a view: bind wraps the included up_next_view child with
   * UpNextBinding.bind, and its views are reached through this object.
   */
  public final UpNextBinding upNextView;

  /**
   * Takes the root and all twenty-two children in declaration order. It is private so that only
   * bind, after its null checks, can create instances.
   */
  private QuizResultBinding(NestedScrollView rootView, RecyclerView areaList,
      RecyclerView libraryStripeList, LinearLayout quizResultLayout, TextView quizResultMessage,
      ProgressBar quizResultProgress, TextView resOverviewCorrectLabel,
      CircularProgressBar resOverviewCorrectProgr, TextView resOverviewCorrectValue,
      MaterialButton resOverviewRepeatButton, TextView resOverviewScoreLabel,
      TextView resOverviewScoreValue, TextView resOverviewSkippedLabel,
      CircularProgressBar resOverviewSkippedProgr, TextView resOverviewSkippedValue,
      TextView resOverviewTimeLabel, TextView resOverviewTimeSpentValue, TextView resOverviewTitle,
      TextView resOverviewWrongLabel, CircularProgressBar resOverviewWrongProgr,
      TextView resOverviewWrongValue, View separatorTop, UpNextBinding upNextView) {
    this.rootView = rootView;
    this.areaList = areaList;
    this.libraryStripeList = libraryStripeList;
    this.quizResultLayout = quizResultLayout;
    this.quizResultMessage = quizResultMessage;
    this.quizResultProgress = quizResultProgress;
    this.resOverviewCorrectLabel = resOverviewCorrectLabel;
    this.resOverviewCorrectProgr = resOverviewCorrectProgr;
    this.resOverviewCorrectValue = resOverviewCorrectValue;
    this.resOverviewRepeatButton = resOverviewRepeatButton;
    this.resOverviewScoreLabel = resOverviewScoreLabel;
    this.resOverviewScoreValue = resOverviewScoreValue;
    this.resOverviewSkippedLabel = resOverviewSkippedLabel;
    this.resOverviewSkippedProgr = resOverviewSkippedProgr;
    this.resOverviewSkippedValue = resOverviewSkippedValue;
    this.resOverviewTimeLabel = resOverviewTimeLabel;
    this.resOverviewTimeSpentValue = resOverviewTimeSpentValue;
    this.resOverviewTitle = resOverviewTitle;
    this.resOverviewWrongLabel = resOverviewWrongLabel;
    this.resOverviewWrongProgr = resOverviewWrongProgr;
    this.resOverviewWrongValue = resOverviewWrongValue;
    this.separatorTop = separatorTop;
    this.upNextView = upNextView;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuizResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that attaching is decided here. With attachToParent true,
    // the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_new_quiz_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuizResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each of the twenty-two lookups assigns id, searches below the root and breaks out on null.
    // For instance, if resOverviewScoreValue is absent, the first ten lookups pass, the error
    // names the score value id, and the remaining eleven views are never searched.
    missingId: {
      id = R.id.areaList;
      RecyclerView areaList = ViewBindings.findChildViewById(rootView, id);
      if (areaList == null) {
        break missingId;
      }

      id = R.id.libraryStripeList;
      RecyclerView libraryStripeList = ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeList == null) {
        break missingId;
      }

      id = R.id.quizResultLayout;
      LinearLayout quizResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (quizResultLayout == null) {
        break missingId;
      }

      id = R.id.quizResultMessage;
      TextView quizResultMessage = ViewBindings.findChildViewById(rootView, id);
      if (quizResultMessage == null) {
        break missingId;
      }

      id = R.id.quizResultProgress;
      ProgressBar quizResultProgress = ViewBindings.findChildViewById(rootView, id);
      if (quizResultProgress == null) {
        break missingId;
      }

      id = R.id.resOverviewCorrectLabel;
      TextView resOverviewCorrectLabel = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewCorrectLabel == null) {
        break missingId;
      }

      id = R.id.resOverviewCorrectProgr;
      CircularProgressBar resOverviewCorrectProgr = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewCorrectProgr == null) {
        break missingId;
      }

      id = R.id.resOverviewCorrectValue;
      TextView resOverviewCorrectValue = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewCorrectValue == null) {
        break missingId;
      }

      id = R.id.resOverviewRepeatButton;
      MaterialButton resOverviewRepeatButton = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewRepeatButton == null) {
        break missingId;
      }

      id = R.id.resOverviewScoreLabel;
      TextView resOverviewScoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewScoreLabel == null) {
        break missingId;
      }

      id = R.id.resOverviewScoreValue;
      TextView resOverviewScoreValue = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewScoreValue == null) {
        break missingId;
      }

      id = R.id.resOverviewSkippedLabel;
      TextView resOverviewSkippedLabel = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewSkippedLabel == null) {
        break missingId;
      }

      id = R.id.resOverviewSkippedProgr;
      CircularProgressBar resOverviewSkippedProgr = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewSkippedProgr == null) {
        break missingId;
      }

      id = R.id.resOverviewSkippedValue;
      TextView resOverviewSkippedValue = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewSkippedValue == null) {
        break missingId;
      }

      id = R.id.resOverviewTimeLabel;
      TextView resOverviewTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewTimeLabel == null) {
        break missingId;
      }

      id = R.id.resOverviewTimeSpentValue;
      TextView resOverviewTimeSpentValue = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewTimeSpentValue == null) {
        break missingId;
      }

      id = R.id.resOverviewTitle;
      TextView resOverviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewTitle == null) {
        break missingId;
      }

      id = R.id.resOverviewWrongLabel;
      TextView resOverviewWrongLabel = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewWrongLabel == null) {
        break missingId;
      }

      id = R.id.resOverviewWrongProgr;
      CircularProgressBar resOverviewWrongProgr = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewWrongProgr == null) {
        break missingId;
      }

      id = R.id.resOverviewWrongValue;
      TextView resOverviewWrongValue = ViewBindings.findChildViewById(rootView, id);
      if (resOverviewWrongValue == null) {
        break missingId;
      }

      // Ids keep the layout's own spelling: separator_top and up_next_view are snake case while
      // the others are camel case, and the field names convert both to camel case.
      id = R.id.separator_top;
      View separatorTop = ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = R.id.up_next_view;
      // Fetched as a plain View because the included layout's root is handed to UpNextBinding.bind
      // rather than stored directly.
      View upNextView = ViewBindings.findChildViewById(rootView, id);
      if (upNextView == null) {
        break missingId;
      }
      // Runs only after the null check, so UpNextBinding.bind never receives null from here.
      // Anything it throws propagates out of this method unchanged.
      UpNextBinding binding_upNextView = UpNextBinding.bind(upNextView);

      return new QuizResultBinding((NestedScrollView) rootView, areaList, libraryStripeList,
          quizResultLayout, quizResultMessage, quizResultProgress, resOverviewCorrectLabel,
          resOverviewCorrectProgr, resOverviewCorrectValue, resOverviewRepeatButton,
          resOverviewScoreLabel, resOverviewScoreValue, resOverviewSkippedLabel,
          resOverviewSkippedProgr, resOverviewSkippedValue, resOverviewTimeLabel,
          resOverviewTimeSpentValue, resOverviewTitle, resOverviewWrongLabel,
          resOverviewWrongProgr, resOverviewWrongValue, separatorTop, binding_upNextView);
    }
    // The break leaves id on the failing lookup, and getResourceName turns it into the
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
