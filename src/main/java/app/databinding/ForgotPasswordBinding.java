/*
 * Gives typed access to the forgot_password_view screen: a toolbar, a title, an email input, a
 * warning card with its message and a ProgressButton, all under a LinearLayout root. inflate
 * creates the tree and hands it to bind, which resolves the six children by id in a fixed order
 * and passes them to the private constructor. If any lookup finds nothing, bind throws a
 * NullPointerException naming that id, so a returned binding always holds every view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.ProgressButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;

public final class ForgotPasswordBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout emailField;

  @NonNull
  public final TextView forgotPswTitle;

  @NonNull
  public final MaterialCardView itemWarning;

  @NonNull
  public final Toolbar pswToolbar;

  /**
   * bind casts to ProgressButton, so the layout's recover_password_button must be that class or a
   * subclass.
   */
  @NonNull
  public final ProgressButton recoverPasswordButton;

  @NonNull
  public final TextView warningMessage;

  private ForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout emailField, @NonNull TextView forgotPswTitle,
      @NonNull MaterialCardView itemWarning, @NonNull Toolbar pswToolbar,
      @NonNull ProgressButton recoverPasswordButton, @NonNull TextView warningMessage) {
    this.rootView = rootView;
    this.emailField = emailField;
    this.forgotPswTitle = forgotPswTitle;
    this.itemWarning = itemWarning;
    this.pswToolbar = pswToolbar;
    this.recoverPasswordButton = recoverPasswordButton;
    this.warningMessage = warningMessage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachment is asked for, the addView below does it, and that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.forgot_password_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Breaking out skips the return and lands on the throw. If email_field and warningMessage are
    // both absent, only email_field is named, because the lookups stop at the first failure.
    missingId: {
      id = R.id.email_field;
      TextInputLayout emailField = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.forgot_psw_title;
      TextView forgotPswTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forgotPswTitle == null) {
        break missingId;
      }

      id = R.id.itemWarning;
      // findChildViewById ignores visibility, so a hidden warning card still satisfies this check,
      // but the card must be present in the layout.
      MaterialCardView itemWarning = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (itemWarning == null) {
        break missingId;
      }

      id = R.id.psw_toolbar;
      Toolbar pswToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (pswToolbar == null) {
        break missingId;
      }

      id = R.id.recover_password_button;
      ProgressButton recoverPasswordButton =
          (ProgressButton) ViewBindings.findChildViewById(rootView, id);
      if (recoverPasswordButton == null) {
        break missingId;
      }

      id = R.id.warningMessage;
      TextView warningMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      return new ForgotPasswordBinding((LinearLayout) rootView, emailField, forgotPswTitle,
          itemWarning, pswToolbar, recoverPasswordButton, warningMessage);
    }
    // getResourceName converts the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
