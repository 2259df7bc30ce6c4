/*
 * Looks up the views of the login_psw_page layout. inflate builds it and bind finds five views by
 * id: an error label, a ProgressButton, a password edit text, its TextInputLayout and a toolbar.
 * bind constructs the binding only when all five are present; otherwise it throws, naming the
 * first id that was not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.ProgressButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginPswBinding {
  private final LinearLayout rootView;

  public final TextView errorLabel;

  public final ProgressButton loginSignInButton;

  /**
   * The edit text itself; pswField below is the TextInputLayout, looked up by its own separate id.
   */
  public final TextInputEditText password;

  public final TextInputLayout pswField;

  public final Toolbar pswToolbar;

  private LoginPswBinding(LinearLayout rootView, TextView errorLabel,
      ProgressButton loginSignInButton, TextInputEditText password, TextInputLayout pswField,
      Toolbar pswToolbar) {
    this.rootView = rootView;
    this.errorLabel = errorLabel;
    this.loginSignInButton = loginSignInButton;
    this.password = password;
    this.pswField = pswField;
    this.pswToolbar = pswToolbar;
  }

  public static LoginPswBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the check below does, so the returned root is parented only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.login_psw_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoginPswBinding bind(View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.error_label;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.login_sign_in_button;
      ProgressButton loginSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (loginSignInButton == null) {
        break missingId;
      }

      // password is checked before psw_field, so if both are missing the message names password.
      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.psw_field;
      TextInputLayout pswField = ViewBindings.findChildViewById(rootView, id);
      if (pswField == null) {
        break missingId;
      }

      id = R.id.psw_toolbar;
      Toolbar pswToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pswToolbar == null) {
        break missingId;
      }

      return new LoginPswBinding(((LinearLayout) rootView),
          errorLabel, loginSignInButton, password, pswField, pswToolbar);
    }
    // getResourceName gives the full resource name for the stored id, which reads better in the
    // exception text than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
