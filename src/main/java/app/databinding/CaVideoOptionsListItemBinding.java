/*
 * Binds the views of the activity_cavideo_options_list_item layout to typed final fields. inflate
 * builds the view tree from that layout and passes its root to bind. bind looks up five children
 * by id and constructs an instance only when all of them are found. A missing child ends binding
 * with a NullPointerException naming the first absent id, and the root must be a LinearLayout or
 * the cast in bind fails.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

public final class CaVideoOptionsListItemBinding {
  private final LinearLayout rootView;

  /**
   * Each public view field is assigned once and is never null in a built instance, since bind
   * reaches the constructor only after every lookup has succeeded.
   */
  public final TextView activityCavideoOptionsListItemCover;

  public final ProgressBar activityCavideoOptionsListItemProgressBar;

  public final TextView activityCavideoOptionsListItemTimer;

  public final TextView activityCavideoOptionsListItemTitle;

  public final ImageView centerIcon;

  private CaVideoOptionsListItemBinding(LinearLayout rootView, TextView activityCavideoOptionsListItemCover,
      ProgressBar activityCavideoOptionsListItemProgressBar,
      TextView activityCavideoOptionsListItemTimer, TextView activityCavideoOptionsListItemTitle,
      ImageView centerIcon) {
    this.rootView = rootView;
    this.activityCavideoOptionsListItemCover = activityCavideoOptionsListItemCover;
    this.activityCavideoOptionsListItemProgressBar = activityCavideoOptionsListItemProgressBar;
    this.activityCavideoOptionsListItemTimer = activityCavideoOptionsListItemTimer;
    this.activityCavideoOptionsListItemTitle = activityCavideoOptionsListItemTitle;
    this.centerIcon = centerIcon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaVideoOptionsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cavideo_options_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaVideoOptionsListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Lookups run in a fixed order, and a null result breaks out with id still set to that view.
    // For example, if only the timer is missing, the cover and progress bar pass, the throw names
    // the timer's id, and the title and icon are never searched.
    missingId: {
      id = R.id.activity_cavideo_options_list_item_cover;
      TextView activityCavideoOptionsListItemCover = ViewBindings.findChildViewById(rootView, id);
      if (activityCavideoOptionsListItemCover == null) {
        break missingId;
      }

      id = R.id.activity_cavideo_options_list_item_progressBar;
      ProgressBar activityCavideoOptionsListItemProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (activityCavideoOptionsListItemProgressBar == null) {
        break missingId;
      }

      id = R.id.activity_cavideo_options_list_item_timer;
      TextView activityCavideoOptionsListItemTimer = ViewBindings.findChildViewById(rootView, id);
      if (activityCavideoOptionsListItemTimer == null) {
        break missingId;
      }

      id = R.id.activity_cavideo_options_list_item_title;
      TextView activityCavideoOptionsListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityCavideoOptionsListItemTitle == null) {
        break missingId;
      }

      id = R.id.center_icon;
      ImageView centerIcon = ViewBindings.findChildViewById(rootView, id);
      if (centerIcon == null) {
        break missingId;
      }

      return new CaVideoOptionsListItemBinding((LinearLayout) rootView,
          activityCavideoOptionsListItemCover, activityCavideoOptionsListItemProgressBar,
          activityCavideoOptionsListItemTimer, activityCavideoOptionsListItemTitle, centerIcon);
    }
    // Converts the int id to its full package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
