package app.analytics

import android.app.Activity
import android.content.Context
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID

/**
 * The app's analytics calls. Screens go through AnalyticsManager.trackEvent, which reaches the
 * trackers' trackScreen; every other event goes through trackEventSync. Screens are sent with
 * "screen" and, when there is one, "screen_content".
 */
object AnalyticsHelper {

    /**
     * The screen in front, sent as "screen" with item clicks.
     */
    private var screenName: String? = null

    private fun manager(context: Context): AnalyticsManager {
        // Creating is a no-op once the instance exists; initialize hands the context to the trackers.
        AnalyticsManager.createInstance()
        return AnalyticsManager.initialize(context)
    }

    private fun screen(context: Context, screen: String, screenContent: String?) {
        val data = hashMapOf<String, Any>("screen" to screen)
        screenContent?.let { data["screen_content"] = it }
        manager(context).trackEvent(AnalyticsEvent.SCREEN_VIEW, data, null)
    }

    private fun event(context: Context, event: AnalyticsEvent, data: HashMap<String, Any>) {
        manager(context).trackEventSync(event, data, null)
    }

    @JvmStatic
    @JvmOverloads
    fun trackScreen(activity: Activity, screenName: String, screenContent: String? = null) =
        screen(activity, screenName, screenContent)

    @JvmStatic
    fun trackScreenView(context: Context, section: String, dashboardSection: String?) =
        screen(context, section, dashboardSection)

    @JvmStatic
    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }

    /**
     * A page the user reads, e.g. a lab, named by its kind and titled by its content.
     */
    @JvmStatic
    fun trackContent(context: Context, title: String?, property: String) = screen(context, property, title)

    @JvmStatic
    fun logEvent(context: Context, screenName: String, screenContent: String?) =
        screen(context, screenName, screenContent)

    @JvmStatic
    fun trackItemClick(context: Context, compoundId: CompoundID?) =
        event(context, AnalyticsEvent.SELECT_CONTENT, contentData(compoundId))

    @JvmStatic
    fun trackStripeItemClick(context: Context, stripeTitle: String, compoundId: CompoundID?, position: Int?) {
        val data = contentData(compoundId)
        data["stripe"] = stripeTitle
        position?.let { data["position"] = it }
        event(context, AnalyticsEvent.SELECT_CONTENT, data)
    }

    private fun contentData(compoundId: CompoundID?): HashMap<String, Any> {
        val data = HashMap<String, Any>()
        screenName?.let { data["screen"] = it }
        compoundId?.entityId?.let { data["content_id"] = it }
        compoundId?.entityType?.let { data["content_type"] = it }
        return data
    }

    @JvmStatic
    fun trackDeepLink(context: Context, url: String) =
        event(context, AnalyticsEvent.DEEP_LINK, hashMapOf("url" to url))

    @JvmStatic
    fun trackNotification(context: Context, openUrl: String?, templateId: String?, notificationId: String?, title: String?) {
        val data = HashMap<String, Any>()
        openUrl?.let { data["open_url"] = it }
        templateId?.let { data["template_id"] = it }
        notificationId?.let { data["notification_id"] = it }
        title?.let { data["title"] = it }
        event(context, AnalyticsEvent.NOTIFICATION, data)
    }

    @JvmStatic
    fun trackDownload(context: Context, contentId: String?, source: AnalyticsSource) =
        event(context, AnalyticsEvent.DOWNLOAD_START, downloadData(contentId, source))

    @JvmStatic
    fun logCourseDownload(context: Context, contentId: String?, source: AnalyticsSource) =
        trackDownload(context, contentId, source)

    @JvmStatic
    fun trackDownloadCompleted(context: Context, contentId: String?, source: AnalyticsSource) =
        event(context, AnalyticsEvent.DOWNLOAD_COMPLETE, downloadData(contentId, source))

    private fun downloadData(contentId: String?, source: AnalyticsSource): HashMap<String, Any> {
        val data = hashMapOf<String, Any>("content_type" to source.contentType)
        contentId?.let { data["content_id"] = it }
        return data
    }

    @JvmStatic
    fun trackVideoStart(context: Context, params: HashMap<String, Any>) =
        event(context, AnalyticsEvent.VIDEO_START, params)

    @JvmStatic
    fun logBufferingEvent(context: Context, params: HashMap<String, Any>) =
        event(context, AnalyticsEvent.VIDEO_BUFFERING, params)

    @JvmStatic
    fun trackCastStart(context: Context) = event(context, AnalyticsEvent.CAST_START, HashMap())

    @JvmStatic
    fun trackSignUp(context: Context) = event(context, AnalyticsEvent.SIGN_UP, HashMap())

    /**
     * Ties the following events to the user: the actor id is the trackers' user id.
     */
    @JvmStatic
    fun identifyUser(context: Context, email: String?, actorId: String, accountId: String?, membershipTier: String, customerLifecycle: String) {
        manager(context).logEvent(email, actorId, accountId, membershipTier, customerLifecycle)
    }

    @JvmStatic
    fun logout(context: Context) = event(context, AnalyticsEvent.LOGOUT, HashMap())

    /**
     * Clears the user from the trackers and forgets the screen, so nothing after a logout is tied
     * to the previous user.
     */
    @JvmStatic
    fun reset(context: Context) {
        screenName = null
        manager(context).logEvent(null, null, null, null, null)
    }
}
