package billing

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.enumerations.SubscriptionType

/**
 * Names the user's subscription. One bought in the app ("google") opens Google Play's
 * subscriptions page, where it is managed; others are managed on the web and only get a close
 * button.
 */
class ManageSubscriptionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val subscription = SubscriptionManager.subscription()
        val type = when {
            subscription == null -> SubscriptionType.NONE
            subscription.system == "google" -> SubscriptionType.MOBILE
            else -> SubscriptionType.WEB
        }
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(type.description(requireContext()))
            .setNegativeButton(R.string.cancel, null)
        if (type == SubscriptionType.MOBILE) {
            builder.setPositiveButton(R.string.open) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
            }
        }
        return builder.create()
    }
}
