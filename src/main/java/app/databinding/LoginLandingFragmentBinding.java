/*
 * Holds the two buttons of the login_landing_fragment layout, one for exploring content and one
 * for logging in. inflate builds the layout and passes the root to bind; bind finds both buttons
 * by id or throws a NullPointerException naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.button.MaterialButton;

public final class LoginLandingFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton exploreContent;

  @NonNull
  public final MaterialButton loginBtn;

  /**
   * Private, so an instance exists only once bind has found both buttons.
   */
  private LoginLandingFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton exploreContent, @NonNull MaterialButton loginBtn) {
    this.rootView = rootView;
    this.exploreContent = exploreContent;
    this.loginBtn = loginBtn;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null for the addView call below.
   */
  @NonNull
  public static LoginLandingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false gives the root parent's layout parameters but leaves
    // attaching to the branch that follows.
    View root = inflater.inflate(R.layout.login_landing_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLandingFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // Lookups run explore_content then login_btn; if only login_btn is missing, id holds login_btn
    // when the break happens, and that is the id the message reports.
    missingId: {
      id = R.id.explore_content;
      MaterialButton exploreContent = ViewBindings.findChildViewById(rootView, id);
      if (exploreContent == null) {
        break missingId;
      }

      id = R.id.login_btn;
      MaterialButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      // The root has to be a RelativeLayout or this cast throws ClassCastException.
      return new LoginLandingFragmentBinding((RelativeLayout) rootView, exploreContent, loginBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
