/*
 * Holds the single title TextView of the list_course_group_item layout. inflate builds the layout
 * and hands the root to bind. bind finds the title or throws a NullPointerException naming its id,
 * so a holder never exists without it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

public final class CourseGroupItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView courseGroupItemTitle;

  private CourseGroupItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView courseGroupItemTitle) {
    this.rootView = rootView;
    this.courseGroupItemTitle = courseGroupItemTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on null.
   */
  @NonNull
  public static CourseGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that attaching stays under the caller's attachToParent
    // flag, while a non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.list_course_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseGroupItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // With one lookup, the only id this block can report is courseGroupItemTitle.
    missingId: {
      id = R.id.courseGroupItemTitle;
      TextView courseGroupItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (courseGroupItemTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new CourseGroupItemBinding((LinearLayout) rootView, courseGroupItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
