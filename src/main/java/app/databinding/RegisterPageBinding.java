/*
 * Binds the views of the fragment_register_page layout to typed final fields on a RelativeLayout
 * root. bind looks up nine children by id. Two of them, privacy_policy_view and
 * social_login_buttons, are included layouts that bind wraps in RegisterTermsBinding and
 * SignInGoogleBinding objects instead of storing the raw views. Construction happens only after
 * every lookup succeeds, and the first missing id ends in a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.ProgressButton;
import com.google.android.material.textfield.TextInputLayout;

public final class RegisterPageBinding {
  private final RelativeLayout rootView;

  public final ImageView backArrow;

  /**
   * The three TextInputLayout fields are the wrappers, not the inner edit fields; entered text is
   * reached through each one's getEditText.
   */
  public final TextInputLayout emailField;

  public final TextInputLayout firstName;

  public final TextInputLayout lastName;

  /**
   * Nested binding for the included view at privacy_policy_view. Its children are reached through
   * this object, not through fields of this class.
   */
  public final RegisterTermsBinding privacyPolicyView;

  public final TextView redirectionButton;

  public final LinearLayout redirectionView;

  public final ProgressButton registerContinueButton;

  public final SignInGoogleBinding socialLoginButtons;

  private RegisterPageBinding(RelativeLayout rootView, ImageView backArrow,
      TextInputLayout emailField, TextInputLayout firstName, TextInputLayout lastName,
      RegisterTermsBinding privacyPolicyView, TextView redirectionButton,
      LinearLayout redirectionView, ProgressButton registerContinueButton,
      SignInGoogleBinding socialLoginButtons) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.emailField = emailField;
    this.firstName = firstName;
    this.lastName = lastName;
    this.privacyPolicyView = privacyPolicyView;
    this.redirectionButton = redirectionButton;
    this.redirectionView = redirectionView;
    this.registerContinueButton = registerContinueButton;
    this.socialLoginButtons = socialLoginButtons;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_register_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Nested bindings are created mid-sequence, right after their own null check. A failure inside
    // RegisterTermsBinding.bind therefore happens before the redirection and continue-button
    // lookups run, and it surfaces as that method's exception rather than this method's message.
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.email_field;
      TextInputLayout emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputLayout firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputLayout lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.privacy_policy_view;
      View privacyPolicyView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyView == null) {
        break missingId;
      }
      // The included root is passed on only once it is known to be non-null.
      RegisterTermsBinding binding_privacyPolicyView = RegisterTermsBinding.bind(privacyPolicyView);

      id = R.id.redirection_button;
      TextView redirectionButton = ViewBindings.findChildViewById(rootView, id);
      if (redirectionButton == null) {
        break missingId;
      }

      id = R.id.redirection_view;
      LinearLayout redirectionView = ViewBindings.findChildViewById(rootView, id);
      if (redirectionView == null) {
        break missingId;
      }

      id = R.id.register_continue_button;
      ProgressButton registerContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (registerContinueButton == null) {
        break missingId;
      }

      id = R.id.social_login_buttons;
      View socialLoginButtons = ViewBindings.findChildViewById(rootView, id);
      if (socialLoginButtons == null) {
        break missingId;
      }
      // This is the last step before construction; by now the seven directly found views have all
      // passed their null checks.
      SignInGoogleBinding binding_socialLoginButtons = SignInGoogleBinding.bind(socialLoginButtons);

      return new RegisterPageBinding((RelativeLayout) rootView, backArrow, emailField, firstName,
          lastName, binding_privacyPolicyView, redirectionButton, redirectionView,
          registerContinueButton, binding_socialLoginButtons);
    }
    // Names the id that broke out, in the package:type/entry form returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
