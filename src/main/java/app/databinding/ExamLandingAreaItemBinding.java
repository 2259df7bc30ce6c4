/*
 * Gives typed access to the two labels and the progress bar of one exam_landing_area_item row,
 * whose root is a LinearLayout. inflate creates the row from its layout and passes it to bind.
 * bind finds each child by id and builds the binding, or throws a NullPointerException naming the
 * first id it could not find.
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

import com.galmenia.cloudacademyapp.R;
import androidx.viewbinding.ViewBindings;

public final class ExamLandingAreaItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView examAreaItemName;

  @NonNull
  public final TextView examAreaItemReqScore;

  @NonNull
  public final ProgressBar examAreaItemReqScoreProgress;

  private ExamLandingAreaItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView examAreaItemName, @NonNull TextView examAreaItemReqScore,
      @NonNull ProgressBar examAreaItemReqScoreProgress) {
    this.rootView = rootView;
    this.examAreaItemName = examAreaItemName;
    this.examAreaItemReqScore = examAreaItemReqScore;
    this.examAreaItemReqScoreProgress = examAreaItemReqScoreProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExamLandingAreaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; parent only supplies layout params, and the
    // addView below does the attaching, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.exam_landing_area_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExamLandingAreaItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in field order, so a missing examAreaItemName stops the search before the other
    // two are tried, and the message names only it.
    missingId: {
      id = R.id.examAreaItemName;
      TextView examAreaItemName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (examAreaItemName == null) {
        break missingId;
      }

      id = R.id.examAreaItemReqScore;
      TextView examAreaItemReqScore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (examAreaItemReqScore == null) {
        break missingId;
      }

      id = R.id.examAreaItemReqScoreProgress;
      ProgressBar examAreaItemReqScoreProgress =
          (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (examAreaItemReqScoreProgress == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with
      // ClassCastException rather than the missing-view error.
      return new ExamLandingAreaItemBinding((LinearLayout) rootView, examAreaItemName,
          examAreaItemReqScore, examAreaItemReqScoreProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
