/*
 * Gives typed, non-null access to the views of the activity_feedback_issue layout: a card, a back
 * container, a RecyclerView and a subtitle text. Both inflate overloads end in bind, and bind can
 * also take a root that was inflated elsewhere. bind builds the object only when all four children
 * are found, so an instance never has a null field. getRoot returns the LinearLayout the tree
 * hangs from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenia.cloudacademyapp.R;
import androidx.viewbinding.ViewBindings;

public final class FeedbackIssueBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout feedbackIssueBack;

  @NonNull
  public final RecyclerView feedbackIssueItemRecycler;

  /**
   * Filled from the view whose id is textView2; the field name and the id differ.
   */
  @NonNull
  public final TextView subtitle;

  private FeedbackIssueBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull LinearLayout feedbackIssueBack, @NonNull RecyclerView feedbackIssueItemRecycler,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.feedbackIssueBack = feedbackIssueBack;
    this.feedbackIssueItemRecycler = feedbackIssueItemRecycler;
    this.subtitle = subtitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: with true, LayoutInflater returns the parent rather than
    // the new root, and bind would search the wrong view. A non-null parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_feedback_issue, parent, false);
    // parent must not be null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackIssueBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    missingId: {
      id = R.id.cardView;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.feedbackIssueBack;
      LinearLayout feedbackIssueBack = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackIssueBack == null) {
        break missingId;
      }

      id = R.id.feedbackIssueItemRecycler;
      RecyclerView feedbackIssueItemRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackIssueItemRecycler == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new FeedbackIssueBinding((LinearLayout) rootView, cardView, feedbackIssueBack,
          feedbackIssueItemRecycler, subtitle);
    }
    // id still holds the lookup that failed: if cardView is found but feedbackIssueBack is not,
    // the message carries the resource name of feedbackIssueBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
