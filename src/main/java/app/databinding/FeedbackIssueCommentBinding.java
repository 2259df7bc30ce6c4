/*
 * Gives typed, non-null access to the views of the activity_feedback_issue_comment layout: a card,
 * a back container, a text input layout with its edit text, a submit button, a title with a back
 * image, and a subtitle. The two inflate overloads both funnel into bind, which checks the eight
 * children in a fixed order and stops at the first absent one. An instance therefore exists only
 * when every field is set, and getRoot returns the enclosing LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;

public final class FeedbackIssueCommentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout feedbackIssueCommentBack;

  @NonNull
  public final TextInputLayout feedbackIssueCommentInputLayout;

  @NonNull
  public final Button feedbackIssueCommentSubmit;

  /**
   * Looked up by its own id, independently of feedbackIssueCommentInputLayout, so the two fields
   * are not checked to be parent and child.
   */
  @NonNull
  public final TextInputEditText feedbackIssueCommentText;

  @NonNull
  public final TextView feedbackReportCommentTitle;

  @NonNull
  public final ImageView feedbackReportCommentTitleBack;

  /**
   * Comes from the view with id textView2, the same id FeedbackIssueBinding uses for its subtitle;
   * the field name does not match the id.
   */
  @NonNull
  public final TextView subtitle;

  private FeedbackIssueCommentBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardView, @NonNull LinearLayout feedbackIssueCommentBack,
      @NonNull TextInputLayout feedbackIssueCommentInputLayout,
      @NonNull Button feedbackIssueCommentSubmit,
      @NonNull TextInputEditText feedbackIssueCommentText,
      @NonNull TextView feedbackReportCommentTitle,
      @NonNull ImageView feedbackReportCommentTitleBack, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.feedbackIssueCommentBack = feedbackIssueCommentBack;
    this.feedbackIssueCommentInputLayout = feedbackIssueCommentInputLayout;
    this.feedbackIssueCommentSubmit = feedbackIssueCommentSubmit;
    this.feedbackIssueCommentText = feedbackIssueCommentText;
    this.feedbackReportCommentTitle = feedbackReportCommentTitle;
    this.feedbackReportCommentTitleBack = feedbackReportCommentTitleBack;
    this.subtitle = subtitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackIssueCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and the view is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackIssueCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root; attaching is done by hand below so
    // bind receives that root, not the parent.
    View root = inflater.inflate(R.layout.activity_feedback_issue_comment, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException, so parent is
    // required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackIssueCommentBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    // Lookups run in field order; if both feedbackIssueCommentSubmit and feedbackIssueCommentText
    // are absent, the exception names only the submit button, because the block is left at the
    // first miss.
    missingId: {
      id = R.id.cardView;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.feedbackIssueCommentBack;
      LinearLayout feedbackIssueCommentBack = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackIssueCommentBack == null) {
        break missingId;
      }

      id = R.id.feedbackIssueCommentInputLayout;
      TextInputLayout feedbackIssueCommentInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackIssueCommentInputLayout == null) {
        break missingId;
      }

      id = R.id.feedbackIssueCommentSubmit;
      Button feedbackIssueCommentSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (feedbackIssueCommentSubmit == null) {
        break missingId;
      }

      id = R.id.feedbackIssueCommentText;
      TextInputEditText feedbackIssueCommentText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (feedbackIssueCommentText == null) {
        break missingId;
      }

      id = R.id.feedbackReportCommentTitle;
      TextView feedbackReportCommentTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackReportCommentTitle == null) {
        break missingId;
      }

      id = R.id.feedbackReportCommentTitleBack;
      ImageView feedbackReportCommentTitleBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackReportCommentTitleBack == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The LinearLayout cast requires the layout's top element to be a LinearLayout, else a
      // ClassCastException is thrown.
      return new FeedbackIssueCommentBinding((LinearLayout) rootView, cardView,
          feedbackIssueCommentBack, feedbackIssueCommentInputLayout, feedbackIssueCommentSubmit,
          feedbackIssueCommentText, feedbackReportCommentTitle, feedbackReportCommentTitleBack,
          subtitle);
    }
    // Converts the failing id to its full resource name for the message; the exception type is
    // NullPointerException, not a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
