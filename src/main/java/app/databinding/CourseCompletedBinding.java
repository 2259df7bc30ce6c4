/*
 * Holds the views of a completion layout and is built only through bind, from an existing root
 * view. bind looks up eight child views by id in a fixed order and reuses the root itself for
 * rootContainer. It throws on the first lookup that returns null, naming that id. Every field is
 * final and set once in the private constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.ProgressButton;
import com.google.android.material.button.MaterialButton;

public final class CourseCompletedBinding {
  /**
   * Same object as rootContainer; both come from casting the root passed to bind.
   */
  private final LinearLayout rootView;

  public final MaterialButton addToProfile;

  public final TextView assessmentPassedLabel;

  public final TextView completedDescription;

  public final TextView completedSubtitle;

  /**
   * Not found by id: bind stores the root view itself here, cast to LinearLayout.
   */
  public final LinearLayout rootContainer;

  public final TextView completionLabel;

  public final ProgressBar completionProgressBar;

  public final View progressBarOverlay;

  public final ProgressButton viewCertificate;

  private CourseCompletedBinding(LinearLayout rootView, MaterialButton addToProfile,
      TextView assessmentPassedLabel, TextView completedDescription, TextView completedSubtitle,
      LinearLayout rootContainer, TextView completionLabel, ProgressBar completionProgressBar,
      View progressBarOverlay, ProgressButton viewCertificate) {
    this.rootView = rootView;
    this.addToProfile = addToProfile;
    this.assessmentPassedLabel = assessmentPassedLabel;
    this.completedDescription = completedDescription;
    this.completedSubtitle = completedSubtitle;
    this.rootContainer = rootContainer;
    this.completionLabel = completionLabel;
    this.completionProgressBar = completionProgressBar;
    this.progressBarOverlay = progressBarOverlay;
    this.viewCertificate = viewCertificate;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CourseCompletedBinding bind(
      View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the message names only the
      // earliest, here add_to_profile if it is absent.
      id = R.id.add_to_profile;
      MaterialButton addToProfile = ViewBindings.findChildViewById(rootView, id);
      if (addToProfile == null) {
        break missingId;
      }

      id = R.id.assessment_passed_label;
      TextView assessmentPassedLabel = ViewBindings.findChildViewById(rootView, id);
      if (assessmentPassedLabel == null) {
        break missingId;
      }

      id = R.id.completed_description;
      TextView completedDescription = ViewBindings.findChildViewById(rootView, id);
      if (completedDescription == null) {
        break missingId;
      }

      id = R.id.completed_subtitle;
      TextView completedSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (completedSubtitle == null) {
        break missingId;
      }

      // The root is taken as is, with no lookup, so id does not change and no break can follow
      // from this step. A root that is not a LinearLayout throws ClassCastException at this cast,
      // before the remaining lookups run.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.completion_label;
      TextView completionLabel = ViewBindings.findChildViewById(rootView, id);
      if (completionLabel == null) {
        break missingId;
      }

      id = R.id.completion_progress_bar;
      ProgressBar completionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (completionProgressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_overlay;
      View progressBarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressBarOverlay == null) {
        break missingId;
      }

      id = R.id.view_certificate;
      // The found view must be a ProgressButton, or the implicit cast on this assignment fails
      // with ClassCastException.
      ProgressButton viewCertificate = ViewBindings.findChildViewById(rootView, id);
      if (viewCertificate == null) {
        break missingId;
      }

      return new CourseCompletedBinding(((LinearLayout) rootView),
          addToProfile, assessmentPassedLabel, completedDescription, completedSubtitle,
          rootContainer, completionLabel, completionProgressBar, progressBarOverlay, viewCertificate
          );
    }
    // For example, if only view_certificate is missing, the seven lookups before it succeed, id
    // still holds R.id.view_certificate, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
