/*
 * Gathers the seven required child views of one list_course_lecture_item row (cover image,
 * download progress widget and its container, duration, progress bar, title and offline icon) into
 * a holder with public final fields. inflate builds the row and passes its root to bind; bind
 * looks up each id in turn and either returns the holder or throws a NullPointerException naming
 * the first id it could not find. Because the constructor is private, every instance has all seven
 * views set.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.DownloadButtonProgress;

public final class CourseLectureItemBinding {
  /**
   * The row root as passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView courseLectureCoverImage;

  /**
   * DownloadButtonProgress is a view type defined in this app; the holder only stores the
   * reference and does not configure it.
   */
  @NonNull
  public final DownloadButtonProgress courseLectureDownloadProgress;

  @NonNull
  public final ConstraintLayout courseLectureDownloadProgressLayout;

  @NonNull
  public final TextView courseLectureDuration;

  @NonNull
  public final ProgressBar courseLectureProgressBar;

  @NonNull
  public final TextView courseLectureTitle;

  @NonNull
  public final ImageView offlineIcon;

  /**
   * Private; bind calls it only after each lookup has returned a non-null view.
   */
  private CourseLectureItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView courseLectureCoverImage,
      @NonNull DownloadButtonProgress courseLectureDownloadProgress,
      @NonNull ConstraintLayout courseLectureDownloadProgressLayout,
      @NonNull TextView courseLectureDuration, @NonNull ProgressBar courseLectureProgressBar,
      @NonNull TextView courseLectureTitle, @NonNull ImageView offlineIcon) {
    this.rootView = rootView;
    this.courseLectureCoverImage = courseLectureCoverImage;
    this.courseLectureDownloadProgress = courseLectureDownloadProgress;
    this.courseLectureDownloadProgressLayout = courseLectureDownloadProgressLayout;
    this.courseLectureDuration = courseLectureDuration;
    this.courseLectureProgressBar = courseLectureProgressBar;
    this.courseLectureTitle = courseLectureTitle;
    this.offlineIcon = offlineIcon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A caller that passes attachToParent true must also pass a non-null parent, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static CourseLectureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only to compute layout parameters here; the row is added to it
    // only by the branch below.
    View root = inflater.inflate(R.layout.list_course_lecture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseLectureItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // ViewBindings.findChildViewById searches the root's descendants and returns null when the
    // root is not a ViewGroup, so a non-group root fails at the first id, courseLectureCoverImage.
    missingId: {
      // Assigning id before each search is what lets the failure path report the right view: if
      // the first six views are found and offline_icon is missing, id holds offline_icon when the
      // break happens.
      id = R.id.courseLectureCoverImage;
      AppCompatImageView courseLectureCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (courseLectureCoverImage == null) {
        break missingId;
      }

      id = R.id.courseLectureDownloadProgress;
      // If more than one descendant carries the same id, the first match found is the one kept.
      DownloadButtonProgress courseLectureDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (courseLectureDownloadProgress == null) {
        break missingId;
      }

      id = R.id.courseLectureDownloadProgressLayout;
      ConstraintLayout courseLectureDownloadProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (courseLectureDownloadProgressLayout == null) {
        break missingId;
      }

      id = R.id.courseLectureDuration;
      TextView courseLectureDuration = ViewBindings.findChildViewById(rootView, id);
      if (courseLectureDuration == null) {
        break missingId;
      }

      id = R.id.courseLectureProgressBar;
      ProgressBar courseLectureProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (courseLectureProgressBar == null) {
        break missingId;
      }

      id = R.id.courseLectureTitle;
      TextView courseLectureTitle = ViewBindings.findChildViewById(rootView, id);
      if (courseLectureTitle == null) {
        break missingId;
      }

      id = R.id.offline_icon;
      ImageView offlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineIcon == null) {
        break missingId;
      }

      // The cast needs the row root to be a LinearLayout; any other root type throws
      // ClassCastException after all lookups have succeeded.
      return new CourseLectureItemBinding((LinearLayout) rootView, courseLectureCoverImage,
          courseLectureDownloadProgress, courseLectureDownloadProgressLayout, courseLectureDuration,
          courseLectureProgressBar, courseLectureTitle, offlineIcon);
    }
    // Only reached by a break, so id is the one id that failed; getResourceName turns it into the
    // package:type/entry text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
