/*
 * Holds the single ProgressBar of the list_progress_item row. inflate builds the row and passes
 * its root to bind, which finds the bar or throws a NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

public final class ProgressItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar listItemProgress;

  private ProgressItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar listItemProgress) {
    this.rootView = rootView;
    this.listItemProgress = listItemProgress;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only while attachToParent is false, because addView is called on parent
   * otherwise.
   */
  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to give the row root its layout parameters; attaching is done by
    // the next lines.
    View root = inflater.inflate(R.layout.list_progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // With a single lookup, a failure here always reports listItemProgress.
    missingId: {
      id = R.id.listItemProgress;
      ProgressBar listItemProgress = ViewBindings.findChildViewById(rootView, id);
      if (listItemProgress == null) {
        break missingId;
      }

      // The row root must be a RelativeLayout; any other type throws ClassCastException.
      return new ProgressItemBinding((RelativeLayout) rootView, listItemProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
