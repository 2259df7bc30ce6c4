/*
 * Collects the six required child views of an already inflated layout whose root is a
 * RelativeLayout into one holder with public final fields. Only bind creates it: bind searches for
 * each id in field order and, if one is absent, throws a NullPointerException naming it, so no
 * instance has a null field. This class has no inflate, so the caller must inflate the layout and
 * pass its root in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.ProgressButton;
import com.google.android.material.button.MaterialButton;

public final class CompletedCourseBinding {
  /**
   * The view given to bind, cast to RelativeLayout; getRoot returns this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView completedCourseTitle;

  @NonNull
  public final ProgressButton nextEntity;

  @NonNull
  public final MaterialButton rewatchBtn;

  @NonNull
  public final ImageView upNextImage;

  @NonNull
  public final TextView upNextTitle;

  @NonNull
  public final LinearLayout upNextView;

  /**
   * Private, so every instance comes from bind with all six views already found.
   */
  private CompletedCourseBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView completedCourseTitle, @NonNull ProgressButton nextEntity,
      @NonNull MaterialButton rewatchBtn,
      @NonNull ImageView upNextImage, @NonNull TextView upNextTitle,
      @NonNull LinearLayout upNextView) {
    this.rootView = rootView;
    this.completedCourseTitle = completedCourseTitle;
    this.nextEntity = nextEntity;
    this.rewatchBtn = rewatchBtn;
    this.upNextImage = upNextImage;
    this.upNextTitle = upNextTitle;
    this.upNextView = upNextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompletedCourseBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // Lookups run in this fixed order, and only the first absent id is reported; if both
    // rewatch_btn and up_next_title are missing, the message names rewatch_btn, because the search
    // never reaches up_next_title.
    missingId: {
      id = R.id.completedCourseTitle;
      TextView completedCourseTitle = ViewBindings.findChildViewById(rootView, id);
      if (completedCourseTitle == null) {
        break missingId;
      }

      id = R.id.next_entity;
      // ProgressButton is a view type defined in this app; its lookup works the same way as the
      // platform views above and below it.
      ProgressButton nextEntity = ViewBindings.findChildViewById(rootView, id);
      if (nextEntity == null) {
        break missingId;
      }

      id = R.id.rewatch_btn;
      MaterialButton rewatchBtn = ViewBindings.findChildViewById(rootView, id);
      if (rewatchBtn == null) {
        break missingId;
      }

      id = R.id.up_next_image;
      ImageView upNextImage = ViewBindings.findChildViewById(rootView, id);
      if (upNextImage == null) {
        break missingId;
      }

      id = R.id.up_next_title;
      TextView upNextTitle = ViewBindings.findChildViewById(rootView, id);
      if (upNextTitle == null) {
        break missingId;
      }

      id = R.id.up_next_view;
      LinearLayout upNextView = ViewBindings.findChildViewById(rootView, id);
      if (upNextView == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a RelativeLayout; a different root type
      // throws ClassCastException even when every child is present.
      return new CompletedCourseBinding((RelativeLayout) rootView, completedCourseTitle,
          nextEntity, rewatchBtn, upNextImage, upNextTitle, upNextView);
    }
    // getResourceName returns the full package:type/entry form, so the text ends in something like
    // id/up_next_view rather than the bare numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
