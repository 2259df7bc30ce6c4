/*
 * Gives typed, non-null access to the views of the lab_step_item layout: a centre container, a
 * numbered circle, an icon container, two progress lines and a step name. There is only the
 * three-argument inflate, so callers always state a parent and whether to attach. bind checks the
 * six children in order and throws naming the first absent one; getRoot returns the enclosing
 * RelativeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.CircleNumberView;
import androidx.viewbinding.ViewBindings;

public final class LabStepItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout centerComponent;

  /**
   * Bound from the id circleItem, so the field name and the id differ.
   */
  @NonNull
  public final CircleNumberView circleNumber;

  @NonNull
  public final RelativeLayout iconContainer;

  /**
   * Typed as plain View and found without a cast, so the layout may use any view class for either
   * progress line.
   */
  @NonNull
  public final View progressLine;

  @NonNull
  public final View progressLineTop;

  @NonNull
  public final TextView stepName;

  private LabStepItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout centerComponent, @NonNull CircleNumberView circleNumber,
      @NonNull RelativeLayout iconContainer, @NonNull View progressLine,
      @NonNull View progressLineTop, @NonNull TextView stepName) {
    this.rootView = rootView;
    this.centerComponent = centerComponent;
    this.circleNumber = circleNumber;
    this.iconContainer = iconContainer;
    this.progressLine = progressLine;
    this.progressLineTop = progressLineTop;
    this.stepName = stepName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with false returns the inflated root itself; when attaching, addView below does it,
    // and that needs a non-null parent.
    View root = inflater.inflate(R.layout.lab_step_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabStepItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    missingId: {
      id = R.id.centerComponent;
      LinearLayout centerComponent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerComponent == null) {
        break missingId;
      }

      // A view at circleItem that is not a CircleNumberView throws ClassCastException here rather
      // than breaking out as missing.
      id = R.id.circleItem;
      CircleNumberView circleNumber = (CircleNumberView) ViewBindings.findChildViewById(rootView, id);
      if (circleNumber == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      RelativeLayout iconContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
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

      id = R.id.stepName;
      TextView stepName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stepName == null) {
        break missingId;
      }

      return new LabStepItemBinding((RelativeLayout) rootView, centerComponent, circleNumber,
          iconContainer, progressLine, progressLineTop, stepName);
    }
    // id is left at the failed lookup, so a missing stepName, the last check, is reported only
    // after the other five were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
