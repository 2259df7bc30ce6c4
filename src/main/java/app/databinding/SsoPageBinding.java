/*
 * Gives typed access to the sso_page screen, all under a LinearLayout root: a toolbar, a title and
 * description, a subdomain input, an error banner with its title, and a continue ProgressButton.
 * inflate creates the tree and calls bind, which resolves the seven children by id in a fixed
 * order and hands them to the private constructor. The first id that cannot be found makes bind
 * throw a NullPointerException naming it, so a returned binding holds every view.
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

public final class SsoPageBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The banner must exist at bind time even if it is hidden at runtime, since findChildViewById
   * does not look at visibility.
   */
  @NonNull
  public final MaterialCardView errorBanner;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ProgressButton ssoContinueButton;

  @NonNull
  public final TextView ssoPageDescription;

  @NonNull
  public final TextView ssoPageTitle;

  @NonNull
  public final Toolbar ssoToolbar;

  @NonNull
  public final TextInputLayout subdomainField;

  private SsoPageBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView errorBanner, @NonNull TextView errorTitle,
      @NonNull ProgressButton ssoContinueButton, @NonNull TextView ssoPageDescription,
      @NonNull TextView ssoPageTitle, @NonNull Toolbar ssoToolbar,
      @NonNull TextInputLayout subdomainField) {
    this.rootView = rootView;
    this.errorBanner = errorBanner;
    this.errorTitle = errorTitle;
    this.ssoContinueButton = ssoContinueButton;
    this.ssoPageDescription = ssoPageDescription;
    this.ssoPageTitle = ssoPageTitle;
    this.ssoToolbar = ssoToolbar;
    this.subdomainField = subdomainField;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false; the addView below does the attaching and needs a
    // non-null parent when it is asked for.
    View root = inflater.inflate(R.layout.sso_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed lookup breaks straight to the throw; an absent error_title, for example, stops the
    // search before sso_continue_button is tried.
    missingId: {
      id = R.id.error_banner;
      MaterialCardView errorBanner = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (errorBanner == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.sso_continue_button;
      // The cast requires sso_continue_button to be a ProgressButton or a subclass; otherwise it
      // throws ClassCastException rather than the missing-view error.
      ProgressButton ssoContinueButton = (ProgressButton) ViewBindings.findChildViewById(rootView, id);
      if (ssoContinueButton == null) {
        break missingId;
      }

      id = R.id.sso_page_description;
      TextView ssoPageDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ssoPageDescription == null) {
        break missingId;
      }

      id = R.id.sso_page_title;
      TextView ssoPageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ssoPageTitle == null) {
        break missingId;
      }

      id = R.id.sso_toolbar;
      Toolbar ssoToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (ssoToolbar == null) {
        break missingId;
      }

      id = R.id.subdomain_field;
      TextInputLayout subdomainField = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (subdomainField == null) {
        break missingId;
      }

      return new SsoPageBinding((LinearLayout) rootView, errorBanner, errorTitle, ssoContinueButton,
          ssoPageDescription, ssoPageTitle, ssoToolbar, subdomainField);
    }
    // getResourceName turns the stored numeric id into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
