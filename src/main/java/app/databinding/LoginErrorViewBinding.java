/*
 * Holds the back arrow and error text of the login_error_view layout. inflate builds the layout
 * and hands the root to bind, which finds both views or throws a NullPointerException naming the
 * first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

public final class LoginErrorViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final TextView errorDescription;

  /**
   * Private; bind is the only caller and supplies both views non-null.
   */
  private LoginErrorViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backArrow,
      @NonNull TextView errorDescription) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.errorDescription = errorDescription;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing attachToParent true with a null parent throws, because addView is then called on null.
   */
  @NonNull
  public static LoginErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout parameters for the root; adding it to that parent is
    // controlled only by attachToParent.
    View root = inflater.inflate(R.layout.login_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginErrorViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // back_arrow is searched first, so when both views are missing the message names back_arrow.
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.error_description;
      TextView errorDescription = ViewBindings.findChildViewById(rootView, id);
      if (errorDescription == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other type throws ClassCastException.
      return new LoginErrorViewBinding((RelativeLayout) rootView, backArrow, errorDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
