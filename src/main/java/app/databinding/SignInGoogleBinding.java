/*
 * Wraps a LinearLayout that holds a single sign-in ProgressButton. bind takes an already inflated
 * view and checks for the button, then either returns the binding or throws a NullPointerException
 * naming the button's id.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.ProgressButton;
import androidx.viewbinding.ViewBindings;

public final class SignInGoogleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressButton signInGoogle;

  private SignInGoogleBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressButton signInGoogle) {
    this.rootView = rootView;
    this.signInGoogle = signInGoogle;
  }

  @NonNull
  public static SignInGoogleBinding bind(@NonNull View rootView) {
    int id = R.id.sign_in_google;
    ProgressButton signInGoogle = (ProgressButton) ViewBindings.findChildViewById(rootView, id);
    if (signInGoogle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to LinearLayout, so a different root type throws ClassCastException here.
    return new SignInGoogleBinding((LinearLayout) rootView, signInGoogle);
  }
}
