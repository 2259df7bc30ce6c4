/*
 * Gives typed access to the registration_psw_fragment screen, under a RelativeLayout root: a
 * password input, an error label, a toolbar, a submit ProgressButton, four PasswordValidationCheck
 * views and an embedded terms section. inflate creates the tree and calls bind, which looks up
 * each child in a fixed order. The terms section is found as a plain View and wrapped in its own
 * RegisterTermsBinding before the remaining lookups continue. Any absent id makes bind throw a
 * NullPointerException naming it, so a returned binding holds all nine members.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.PasswordValidationCheck;
import com.galmenia.cloudacademyapp.views.ProgressButton;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;

public final class RegistrationPasswordBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView errorLabel;

  /**
   * Not a view but a nested binding for the section with id privacy_policy_view; callers reach
   * that section's children through this object.
   */
  @NonNull
  public final RegisterTermsBinding privacyPolicy;

  @NonNull
  public final TextInputLayout pswField;

  @NonNull
  public final Toolbar pswToolbar;

  @NonNull
  public final ProgressButton registerSignInButton;

  /**
   * All four PasswordValidationCheck fields are required, so a layout that drops any one of them
   * fails in bind.
   */
  @NonNull
  public final PasswordValidationCheck validationOneCapital;

  @NonNull
  public final PasswordValidationCheck validationOneLetter;

  @NonNull
  public final PasswordValidationCheck validationOneNumber;

  @NonNull
  public final PasswordValidationCheck validationTwelveCharacters;

  private RegistrationPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView errorLabel, @NonNull RegisterTermsBinding privacyPolicy,
      @NonNull TextInputLayout pswField, @NonNull Toolbar pswToolbar,
      @NonNull ProgressButton registerSignInButton, @NonNull PasswordValidationCheck validationOneCapital,
      @NonNull PasswordValidationCheck validationOneLetter,
      @NonNull PasswordValidationCheck validationOneNumber,
      @NonNull PasswordValidationCheck validationTwelveCharacters) {
    this.rootView = rootView;
    this.errorLabel = errorLabel;
    this.privacyPolicy = privacyPolicy;
    this.pswField = pswField;
    this.pswToolbar = pswToolbar;
    this.registerSignInButton = registerSignInButton;
    this.validationOneCapital = validationOneCapital;
    this.validationOneLetter = validationOneLetter;
    this.validationOneNumber = validationOneNumber;
    this.validationTwelveCharacters = validationTwelveCharacters;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true, the addView below attaches it and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.registration_psw_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each absent view breaks out to the throw with id naming it; later lookups are skipped, so at
    // most one name is reported.
    missingId: {
      id = R.id.error_label;
      TextView errorLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.privacy_policy_view;
      // Looked up as a plain View, because only the nested binding works with its concrete type.
      View privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }
      // Runs before psw_field and the rest are looked up, so a failure inside
      // RegisterTermsBinding.bind surfaces first. Any exception it raises comes from that method,
      // not from the throw at the end of this one.
      RegisterTermsBinding binding_privacyPolicy = RegisterTermsBinding.bind(privacyPolicy);

      id = R.id.psw_field;
      TextInputLayout pswField = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (pswField == null) {
        break missingId;
      }

      id = R.id.psw_toolbar;
      Toolbar pswToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (pswToolbar == null) {
        break missingId;
      }

      id = R.id.register_sign_in_button;
      ProgressButton registerSignInButton =
          (ProgressButton) ViewBindings.findChildViewById(rootView, id);
      if (registerSignInButton == null) {
        break missingId;
      }

      id = R.id.validation_one_capital;
      PasswordValidationCheck validationOneCapital =
          (PasswordValidationCheck) ViewBindings.findChildViewById(rootView, id);
      if (validationOneCapital == null) {
        break missingId;
      }

      id = R.id.validation_one_letter;
      PasswordValidationCheck validationOneLetter =
          (PasswordValidationCheck) ViewBindings.findChildViewById(rootView, id);
      if (validationOneLetter == null) {
        break missingId;
      }

      id = R.id.validation_one_number;
      PasswordValidationCheck validationOneNumber =
          (PasswordValidationCheck) ViewBindings.findChildViewById(rootView, id);
      if (validationOneNumber == null) {
        break missingId;
      }

      id = R.id.validation_twelve_characters;
      PasswordValidationCheck validationTwelveCharacters =
          (PasswordValidationCheck) ViewBindings.findChildViewById(rootView, id);
      if (validationTwelveCharacters == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout; the nested binding is passed in, not the raw view
      // found for privacy_policy_view.
      return new RegistrationPasswordBinding((RelativeLayout) rootView, errorLabel,
          binding_privacyPolicy, pswField, pswToolbar, registerSignInButton, validationOneCapital,
          validationOneLetter, validationOneNumber, validationTwelveCharacters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
