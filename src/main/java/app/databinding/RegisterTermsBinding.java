/*
 * Binds three TextViews under a LinearLayout root. bind finds them by id and throws, naming the
 * first id whose lookup returns null.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

public final class RegisterTermsBinding {
  private final LinearLayout rootView;

  public final TextView activityRegisterDivisorTextView;

  public final TextView privacyPolicyLink;

  public final TextView termsOfUse;

  private RegisterTermsBinding(LinearLayout rootView,
      TextView activityRegisterDivisorTextView, TextView privacyPolicyLink, TextView termsOfUse) {
    this.rootView = rootView;
    this.activityRegisterDivisorTextView = activityRegisterDivisorTextView;
    this.privacyPolicyLink = privacyPolicyLink;
    this.termsOfUse = termsOfUse;
  }

  public static RegisterTermsBinding bind(
      View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    // The order is activity_register_divisor_textView, then privacy_policy_link, then
    // terms_of_use. If only terms_of_use is absent, the first two pass and id holds
    // R.id.terms_of_use when the block is left.
    missingId: {
      id = R.id.activity_register_divisor_textView;
      TextView activityRegisterDivisorTextView = ViewBindings.findChildViewById(rootView, id);
      if (activityRegisterDivisorTextView == null) {
        break missingId;
      }

      id = R.id.privacy_policy_link;
      TextView privacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLink == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      // The cast happens last, so a root that is not a LinearLayout still passes the lookups and
      // fails here.
      return new RegisterTermsBinding(((LinearLayout) rootView),
          activityRegisterDivisorTextView, privacyPolicyLink, termsOfUse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
