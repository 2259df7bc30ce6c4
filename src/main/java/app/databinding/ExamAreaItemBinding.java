/*
 * Binds the exam_area_item layout, whose root is a MaterialCardView. inflate builds it and bind
 * resolves two name and score texts, a required-score text and a score_percentage container under
 * the card. The card itself is exposed twice, as the root and as cardView. A null lookup makes
 * bind throw with that view's name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.card.MaterialCardView;

public final class ExamAreaItemBinding {
  private final MaterialCardView rootView;

  /**
   * Same object as rootView; bind fills it from a cast of the root rather than from an id lookup.
   */
  public final MaterialCardView cardView;

  public final TextView examAreaItemName;

  public final TextView examAreaItemReqScore;

  public final TextView examAreaItemScore;

  public final LinearLayout scorePercentage;

  private ExamAreaItemBinding(MaterialCardView rootView, MaterialCardView cardView,
      TextView examAreaItemName, TextView examAreaItemReqScore, TextView examAreaItemScore,
      LinearLayout scorePercentage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.examAreaItemName = examAreaItemName;
    this.examAreaItemReqScore = examAreaItemReqScore;
    this.examAreaItemScore = examAreaItemScore;
    this.scorePercentage = scorePercentage;
  }

  public static ExamAreaItemBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.exam_area_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExamAreaItemBinding bind(
      View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    missingId: {
      // This cast comes before any id is set, so a root that is not a MaterialCardView fails with
      // ClassCastException before the missing-view path can run.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.examAreaItemName;
      TextView examAreaItemName = ViewBindings.findChildViewById(rootView, id);
      if (examAreaItemName == null) {
        break missingId;
      }

      id = R.id.examAreaItemReqScore;
      TextView examAreaItemReqScore = ViewBindings.findChildViewById(rootView, id);
      if (examAreaItemReqScore == null) {
        break missingId;
      }

      id = R.id.examAreaItemScore;
      TextView examAreaItemScore = ViewBindings.findChildViewById(rootView, id);
      if (examAreaItemScore == null) {
        break missingId;
      }

      id = R.id.score_percentage;
      LinearLayout scorePercentage = ViewBindings.findChildViewById(rootView, id);
      if (scorePercentage == null) {
        break missingId;
      }

      return new ExamAreaItemBinding((MaterialCardView) rootView, cardView,
          examAreaItemName, examAreaItemReqScore, examAreaItemScore, scorePercentage);
    }
    // Only reached through a break, and every break follows an id assignment, so id always names a
    // lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public MaterialCardView getRoot() {
    return rootView;
  }
}
