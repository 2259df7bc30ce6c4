/*
 * Wraps a feedback_issue_item row, a RelativeLayout holding one title TextView. inflate builds the
 * row and passes it to bind, which checks for the title and then builds the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenia.cloudacademyapp.R;
import androidx.viewbinding.ViewBindings;

public final class FeedbackIssueItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView: the root is this layout, exposed here under its own
   * name.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView feedbackReportItemTitle;

  private FeedbackIssueItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemLayout, @NonNull TextView feedbackReportItemTitle) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.feedbackReportItemTitle = feedbackReportItemTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackIssueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feedback_issue_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackIssueItemBinding bind(@NonNull View rootView) {
    // Taken from the root by a cast rather than a lookup, because findChildViewById searches only
    // below the root and would not find it.
    RelativeLayout itemLayout = (RelativeLayout) rootView;

    int id = R.id.feedbackReportItemTitle;
    TextView feedbackReportItemTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
    // With only one required child, no labeled block is needed, and the absent id is named
    // directly in the exception.
    if (feedbackReportItemTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FeedbackIssueItemBinding((RelativeLayout) rootView, itemLayout,
        feedbackReportItemTitle);
  }
}
