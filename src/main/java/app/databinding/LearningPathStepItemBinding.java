/*
 * Gives typed, non-null access to the views of the learning_path_step_item layout: a centre
 * container, a numbered circle, an icon container, two progress lines, a label progress, a
 * download ring with a completed-download image, a duration and a step name. The three-argument
 * inflate is the only way to inflate, and it ends in bind, which checks ten children in a fixed
 * order. Each typed lookup casts to the expected class, including CircleNumberView, LabelProgress
 * and RingProgressBar, so the views at those ids must be of those classes. getRoot returns the
 * enclosing RelativeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.viewcomponents.LabelProgress;
import com.galmenia.cloudacademyapp.views.CircleNumberView;
import com.galmenia.cloudacademyapp.views.RingProgressBar;
import androidx.viewbinding.ViewBindings;

public final class LearningPathStepItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout centerComponent;

  /**
   * Bound from id circleItem, the same id LabStepItemBinding uses for its circle.
   */
  @NonNull
  public final CircleNumberView circleNumber;

  @NonNull
  public final ImageView completedDownload;

  @NonNull
  public final RelativeLayout iconContainer;

  @NonNull
  public final LabelProgress itemProgress;

  /**
   * Plain View, found without a cast, so any view class fits.
   */
  @NonNull
  public final View progressLine;

  @NonNull
  public final View progressLineTop;

  @NonNull
  public final RingProgressBar stepDownloadProgress;

  /**
   * Bound from id step_duration, while most ids in this class use camel case.
   */
  @NonNull
  public final TextView stepDuration;

  @NonNull
  public final TextView stepName;

  private LearningPathStepItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout centerComponent, @NonNull CircleNumberView circleNumber,
      @NonNull ImageView completedDownload, @NonNull RelativeLayout iconContainer,
      @NonNull LabelProgress itemProgress, @NonNull View progressLine,
      @NonNull View progressLineTop, @NonNull RingProgressBar stepDownloadProgress,
      @NonNull TextView stepDuration, @NonNull TextView stepName) {
    this.rootView = rootView;
    this.centerComponent = centerComponent;
    this.circleNumber = circleNumber;
    this.completedDownload = completedDownload;
    this.iconContainer = iconContainer;
    this.itemProgress = itemProgress;
    this.progressLine = progressLine;
    this.progressLineTop = progressLineTop;
    this.stepDownloadProgress = stepDownloadProgress;
    this.stepDuration = stepDuration;
    this.stepName = stepName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearningPathStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which bind needs; addView below
    // attaches it when asked.
    View root = inflater.inflate(R.layout.learning_path_step_item, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearningPathStepItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    // The ten checks run top to bottom; only the first missing id reaches the exception, so fixing
    // it may reveal another.
    missingId: {
      id = R.id.centerComponent;
      LinearLayout centerComponent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerComponent == null) {
        break missingId;
      }

      id = R.id.circleItem;
      CircleNumberView circleNumber = (CircleNumberView) ViewBindings.findChildViewById(rootView, id);
      if (circleNumber == null) {
        break missingId;
      }

      id = R.id.completed_download;
      ImageView completedDownload = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (completedDownload == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      RelativeLayout iconContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.itemProgress;
      // A view at itemProgress of another class throws ClassCastException, not the missing-view
      // exception.
      LabelProgress itemProgress = (LabelProgress) ViewBindings.findChildViewById(rootView, id);
      if (itemProgress == null) {
        break missingId;
      }

      id = R.id.progressLine;
      View progressLine = ViewBindings.findChildViewById(rootView, id);
      if (progressLine == null) {
        break missingId;
      }

      id = R.id.progressLineTop;
      View progressLineTop = ViewBindings.findChildViewById(rootView, id);
      if (progressLineTop == null) {
        break missingId;
      }

      id = R.id.stepDownloadProgress;
      RingProgressBar stepDownloadProgress = (RingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (stepDownloadProgress == null) {
        break missingId;
      }

      id = R.id.step_duration;
      TextView stepDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stepDuration == null) {
        break missingId;
      }

      id = R.id.stepName;
      TextView stepName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stepName == null) {
        break missingId;
      }

      return new LearningPathStepItemBinding((RelativeLayout) rootView, centerComponent,
          circleNumber, completedDownload, iconContainer, itemProgress, progressLine,
          progressLineTop, stepDownloadProgress, stepDuration, stepName);
    }
    // If, for example, the first nine views are found and stepName is not, id is still stepName
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
