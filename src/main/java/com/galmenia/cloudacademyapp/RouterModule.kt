/*
 * Lets JavaScript drive native navigation. showEntity and route both build a DeepLink, from a
 * StripeType and slug or by parsing a string, and hand it to DeepLinkRouter on the current
 * activity's UI thread. navigateToProfile and navigateToLibrary switch tabs by setting the view
 * pager index of a BaseMenuActivity. All four are synchronous bridge calls that return before the
 * posted UI work runs. Each skips navigation when no suitable activity is attached.
 */
package com.galmenia.cloudacademyapp

import app.deeplink.DeepLink
import app.deeplink.DeepLinkRouter
import app.util.logError
import com.galmenia.cloudacademyapp.activities.base.MenuActivity as BaseMenuActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.galmenia.cloudacademyapp.logging.Logger

class RouterModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "RouterModule"
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun showEntity(entityType: String, entitySlug: String) {
        val stripeType = StripeType.createStripeTypeFromString(entityType)
        // An unknown entity type or an empty slug is logged and reported to Crashlytics instead of
        // navigating. For example, a valid type with slug "" takes this branch.
        if (stripeType == null || entitySlug.isEmpty()) {
            val errorMessage = "Cannot present view for entityType with entitySlug: $entityType $entitySlug"
            Logger.error(errorMessage)
            FirebaseCrashlytics.getInstance().logError(Throwable(errorMessage), this, errorMessage)
        } else {
            val deepLink = DeepLink(stripeType, entitySlug)
            currentActivity?.runOnUiThread {
                DeepLinkRouter.openLink(deepLink, currentActivity!!)
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun navigateToProfile() {
        // Only a BaseMenuActivity has the tab view pager; from any other activity the call is
        // ignored.
        if (currentActivity is BaseMenuActivity) {
            val activity = (currentActivity as BaseMenuActivity)
            activity.runOnUiThread {
                val currentViewActivity = currentActivity as BaseMenuActivity
                // The pager indexes are fixed in code, 4 here and 1 in navigateToLibrary, so they
                // must match the pager's page order.
                currentViewActivity.viewPager.currentItem = 4
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun navigateToLibrary() {
        if (currentActivity is BaseMenuActivity) {
            val activity = (currentActivity as BaseMenuActivity)
            activity.runOnUiThread {
                val currentViewActivity = currentActivity as BaseMenuActivity
                currentViewActivity.viewPager.currentItem = 1
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun route(to: String) {
        val deepLink = DeepLink.parse(to)
        // An unparsable string or a missing activity returns quietly, without the logging
        // showEntity does.
        if (deepLink == null || currentActivity == null) { return }
        currentActivity?.runOnUiThread { DeepLinkRouter.openLink(deepLink, currentActivity!!) }
    }
}
