/*
 * Gives typed, non-null access to the views of the activity_notification_permission layout: an
 * enable button, an ignore button, a description and a title. Both inflate overloads reach bind,
 * which looks up the four children in order and builds the object only when all are present,
 * otherwise throwing with the first missing id's resource name. getRoot returns the LinearLayout
 * root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBindings;

public final class NotificationPermissionBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from id permission_button_enable; the snake-case ids here map to camel-case fields.
   */
  @NonNull
  public final MaterialButton permissionButtonEnable;

  @NonNull
  public final MaterialButton permissionButtonIgnore;

  @NonNull
  public final TextView permissionDescription;

  @NonNull
  public final TextView permissionTitle;

  private NotificationPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton permissionButtonEnable,
      @NonNull MaterialButton permissionButtonIgnore, @NonNull TextView permissionDescription,
      @NonNull TextView permissionTitle) {
    this.rootView = rootView;
    this.permissionButtonEnable = permissionButtonEnable;
    this.permissionButtonIgnore = permissionButtonIgnore;
    this.permissionDescription = permissionDescription;
    this.permissionTitle = permissionTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_notification_permission, parent, false);
    // Attaching needs a non-null parent, else addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationPermissionBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    missingId: {
      id = R.id.permission_button_enable;
      // A view at this id that is not a MaterialButton throws ClassCastException, which bypasses
      // the missing-view message.
      MaterialButton permissionButtonEnable = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (permissionButtonEnable == null) {
        break missingId;
      }

      id = R.id.permission_button_ignore;
      MaterialButton permissionButtonIgnore = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (permissionButtonIgnore == null) {
        break missingId;
      }

      id = R.id.permission_description;
      TextView permissionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionDescription == null) {
        break missingId;
      }

      id = R.id.permission_title;
      TextView permissionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionTitle == null) {
        break missingId;
      }

      return new NotificationPermissionBinding((LinearLayout) rootView, permissionButtonEnable,
          permissionButtonIgnore, permissionDescription, permissionTitle);
    }
    // id holds the last id tried: with both buttons present and permission_description absent, the
    // message names permission_description and permission_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
