package app.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.analytics.AnalyticsHelper

object Navigator {

    /**
     * The screen for route is already in front (a pager page), so opening it records it as
     * viewed. An unknown route is recorded by its own name.
     */
    @JvmStatic
    fun openRoute(activity: Activity, route: String) {
        val pageRoute = PageRoute.values().firstOrNull { it.route == route }
        logScreen(activity, pageRoute?.screenName() ?: route, pageRoute?.screenCategory())
    }

    /**
     * Opens the app at its start screen, where the courses are. Without a context nothing opens.
     */
    @JvmStatic
    fun goToCourses(context: Context?) {
        val intent = context?.packageManager?.getLaunchIntentForPackage(context.packageName) ?: return
        // The context may be a widget provider's, which is no activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Does nothing without an activity, e.g. for a fragment not attached yet.
     */
    @JvmStatic
    fun logScreen(activity: Activity?, screenName: String, screenCategory: String?) {
        activity ?: return
        AnalyticsHelper.trackScreen(activity, screenName, screenCategory)
    }
}
