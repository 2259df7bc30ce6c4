/*
 * Holds the views of the login_email_fragment layout, including a nested SignInGoogleBinding for
 * the included social-login block. inflate builds the layout and passes the root to bind. bind
 * checks the seven plain views and the include's root in field order, then binds the include
 * through its own bind before building the holder. A missing id throws a NullPointerException
 * naming it, so no field is ever null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.ProgressButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginEmailFragmentBinding {
  /**
   * The fragment root as passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final TextInputEditText emailAddress;

  @NonNull
  public final TextInputLayout emailField;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final TextView forgotPsw;

  @NonNull
  public final ProgressButton loginContinueButton;

  @NonNull
  public final ProgressButton signInSso;

  /**
   * Unlike the other fields this is a binding, not a view; its own fields give access to the views
   * inside the included block.
   */
  @NonNull
  public final SignInGoogleBinding socialLoginButtons;

  /**
   * Private, so only bind builds instances, and it does so only after every lookup and the nested
   * bind have succeeded.
   */
  private LoginEmailFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView backArrow,
      @NonNull TextInputEditText emailAddress, @NonNull TextInputLayout emailField,
      @NonNull TextView errorLabel, @NonNull TextView forgotPsw,
      @NonNull ProgressButton loginContinueButton, @NonNull ProgressButton signInSso,
      @NonNull SignInGoogleBinding socialLoginButtons) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.emailAddress = emailAddress;
    this.emailField = emailField;
    this.errorLabel = errorLabel;
    this.forgotPsw = forgotPsw;
    this.loginContinueButton = loginContinueButton;
    this.signInSso = signInSso;
    this.socialLoginButtons = socialLoginButtons;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginEmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the root only borrows layout parameters from parent;
    // attaching it is done by the next lines.
    View root = inflater.inflate(R.layout.login_email_fragment, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginEmailFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // Each step stores the id it is about to search for, so if back_arrow and email_address are
    // found but email_field is not, the break leaves id naming email_field.
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.email_address;
      TextInputEditText emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.email_field;
      TextInputLayout emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.error_label;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.forgot_psw;
      TextView forgotPsw = ViewBindings.findChildViewById(rootView, id);
      if (forgotPsw == null) {
        break missingId;
      }

      id = R.id.login_continue_button;
      ProgressButton loginContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (loginContinueButton == null) {
        break missingId;
      }

      id = R.id.sign_in_sso;
      ProgressButton signInSso = ViewBindings.findChildViewById(rootView, id);
      if (signInSso == null) {
        break missingId;
      }

      id = R.id.social_login_buttons;
      // The include is fetched as a plain View because only its id is checked here; its inner
      // views are checked by the nested bind.
      View socialLoginButtons = ViewBindings.findChildViewById(rootView, id);
      if (socialLoginButtons == null) {
        break missingId;
      }
      // Runs only once social_login_buttons is found; anything thrown by SignInGoogleBinding.bind
      // is not caught here and leaves this method directly, without the missingId message.
      SignInGoogleBinding binding_socialLoginButtons = SignInGoogleBinding.bind(socialLoginButtons);

      // The root must be a LinearLayout; any other type throws ClassCastException at this cast.
      return new LoginEmailFragmentBinding((LinearLayout) rootView, backArrow, emailAddress,
          emailField, errorLabel, forgotPsw, loginContinueButton, signInSso,
          binding_socialLoginButtons);
    }
    // Reached only through a break, so the message names the first of the eight ids that was
    // absent, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
