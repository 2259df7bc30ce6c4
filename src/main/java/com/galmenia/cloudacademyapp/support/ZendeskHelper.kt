package com.galmenia.cloudacademyapp.support

import android.app.Activity
import com.galmenia.cloudacademyapp.logging.Logger

/**
 * The app's entry to customer support (Zendesk). The support SDK is not part of this build, so the
 * help centre and ticket screens are not available: each call is only logged.
 */
object ZendeskHelper {

    fun identify() {
        Logger.info("Support user identified")
    }

    fun launchFAQActivity(activity: Activity?) {
        Logger.info("Support FAQ requested from ${activity?.localClassName}")
    }

    fun launchRequestActivity(activity: Activity?) {
        Logger.info("Support request requested from ${activity?.localClassName}")
    }

    fun launchRequestListActivity(activity: Activity?) {
        Logger.info("Support tickets requested from ${activity?.localClassName}")
    }
}
