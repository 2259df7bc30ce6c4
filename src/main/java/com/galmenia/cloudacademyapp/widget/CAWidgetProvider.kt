/*
 * Renders a home-screen widget whose content depends on the user: anonymous users get a fixed
 * view, and signed-in users get either their training-plan assignment or the item they were last
 * studying, picked by the saved widget mode. Broadcasts with extras become an update of every
 * placed instance of this provider. onUpdate records the ids, disposes the loads of the previous
 * update and then calls updateWidget for each id. Each load is an Rx subscription kept in one
 * shared list, and its success or error callback pushes a RemoteViews through applyRemoteViews.
 */
package com.galmenia.cloudacademyapp.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import com.galmenia.cloudacademyapp.networking.response.v5.AssignmentResponse
import com.galmenia.cloudacademyapp.preferences.Preferences
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.widget.AnonymousWidgetView
import com.galmenia.cloudacademyapp.widget.TrainingPlanWidgetView
import com.galmenia.cloudacademyapp.widget.ContinueStudyingWidgetView
import com.galmenia.cloudacademyapp.widget.ErrorWidgetView
import com.galmenia.cloudacademyapp.widget.WidgetMode
import io.reactivex.disposables.Disposable
import timber.log.Timber
import app.deeplink.Navigator
import com.galmenia.cloudacademyapp.dashboard.DashboardCoordinator

class CAWidgetProvider : AppWidgetProvider() {
    /**
     * Holds every load started by loadTrainingPlan or loadContinueStudying so that
     * disposeSubscriptions can cancel them before the next round of updates.
     */
    private var subscriptions: MutableList<Disposable>? = arrayListOf()

    companion object {
        // Error path of loadTrainingPlan: logs the throwable, then shows an ErrorWidgetView for
        // that single widget id.
        private fun onAssignmentError(provider: CAWidgetProvider, appWidgetManager: AppWidgetManager?, appWidgetId: Int, context: Context, throwable: Throwable) {
            Timber.e(throwable)
            provider.applyRemoteViews(appWidgetManager, appWidgetId, ErrorWidgetView(context, throwable))
        }

        private fun onAssignmentResponse(provider: CAWidgetProvider, appWidgetManager: AppWidgetManager?, appWidgetId: Int, context: Context, response: AssignmentResponse) {
            // Only the first assignment is shown; a null results list makes the !! throw, and an
            // empty one makes first() throw.
            val assignment = response.results!!.first()
            provider.applyRemoteViews(appWidgetManager, appWidgetId, TrainingPlanWidgetView(context, assignment))
        }

        // Unlike onAssignmentError, this path shows the error view without logging.
        private fun onStripesError(provider: CAWidgetProvider, appWidgetManager: AppWidgetManager?, appWidgetId: Int, context: Context, throwable: Throwable) {
            provider.applyRemoteViews(appWidgetManager, appWidgetId, ErrorWidgetView(context, throwable))
        }

        private fun onStripesLoaded(provider: CAWidgetProvider, appWidgetManager: AppWidgetManager?, appWidgetId: Int, context: Context, list: List<StripesItem>) {
            // The first item of the "progress" stripe is what the user was last studying
            val stripe = list.find { it.dynamicType == "progress" }
            // If no stripe is of type "progress", item is null here and the !! below throws; an
            // empty items list makes first() throw.
            val item = stripe?.items?.first()

            provider.applyRemoteViews(appWidgetManager, appWidgetId, ContinueStudyingWidgetView(context, item!!))
        }
    }

    /**
     * Disposes each tracked load, then empties the list so that finished handles are not kept.
     */
    fun disposeSubscriptions() {
        subscriptions?.forEach { it.dispose() }
        subscriptions?.clear()
    }

    /**
     * Subscribes to the saved training-plan assignment without forcing a refresh; both outcomes
     * reach the companion callbacks for this one widget id.
     */
    fun loadTrainingPlan(context: Context, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        subscriptions?.add(
            NetworkService.instance
                .changeSavedAssignmentForTrainingPlanSelection(forceRefresh = false)
                .subscribe(
                    { onAssignmentResponse(this, appWidgetManager, appWidgetId, context, response = it) },
                    { onAssignmentError(this, appWidgetManager, appWidgetId, context, it) }
                )
        )
    }

    /**
     * Requests the "full-activity" stripes with false as the second argument, and renders the
     * first item of the progress stripe.
     */
    fun loadContinueStudying(context: Context, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        subscriptions?.add(
            DashboardCoordinator.getStripes("full-activity", false)
                .subscribe(
                    { onStripesLoaded(this, appWidgetManager, appWidgetId, context, list = it) },
                    { onStripesError(this, appWidgetManager, appWidgetId, context, it) }
                )
        )
    }

    /**
     * The anonymous check wins over the widget mode. A mode that is neither listed value leaves
     * the widget unchanged, and a null context does nothing.
     */
    fun updateWidget(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        context?.let {
            if (PreferencesHelper.isUserAnonymous()) {
                applyRemoteViews(appWidgetManager, appWidgetId, AnonymousWidgetView(it))
            } else if (Preferences.getWidgetMode(context) == WidgetMode.TRAINING_PLAN) {
                loadTrainingPlan(context, appWidgetManager, appWidgetId)
            } else if (Preferences.getWidgetMode(context) == WidgetMode.CONTINUE_STUDYING) {
                loadContinueStudying(context, appWidgetManager, appWidgetId)
            }
        }
    }

    /**
     * With a null manager the view is dropped and nothing is updated.
     */
    fun applyRemoteViews(appWidgetManager: AppWidgetManager?, appWidgetId: Int, remoteView: RemoteViews) {
        appWidgetManager?.updateAppWidget(appWidgetId, remoteView)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)

        // Ids are kept in Preferences as strings, so 42 is stored as "42"; a null array passes
        // null.
        val appWidgetIdsList = appWidgetIds?.map { it.toString() }

        Preferences.removeWidgetInstance(context, appWidgetIdsList)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        val extras = intent.extras

        // Any broadcast carrying extras refreshes every instance of this widget
        if (extras != null) {
            // Asks for all ids placed for this provider class, so the refresh also reaches
            // instances that the intent does not name.
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val thisAppWidget = ComponentName(context, CAWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget)
            onUpdate(context, appWidgetManager, appWidgetIds)
        }
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // When the widget is not reported as pinned, each update also opens the courses screen
        // through Navigator before any ids are processed.
        if (!Preferences.isWidgetPinned(context)) {
            Navigator.goToCourses(context)
        }

        val appWidgetIdsList = appWidgetIds?.map { it.toString() }

        // Records the ids being updated, mirroring removeWidgetInstance in onDeleted.
        Preferences.addWidgetInstance(context, appWidgetIdsList)

        // A new update first disposes the loads of the one before; each id then starts its own.
        disposeSubscriptions()
        appWidgetIds?.forEach { updateWidget(context, appWidgetManager, it) }

        // The base class is called only after the per-id loads have started.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
