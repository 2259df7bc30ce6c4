/*
 * Base activity that ties each screen to the shared network-state live data: every Available event
 * reschedules sync through needsUpdate, and handleNetworkConnectivity drives the offline banner
 * from the same source. It also gathers helpers for the Realm instance, tablet detection, an
 * offline snackbar, a focus-driven keyboard check and a rating prompt gated by the stored install
 * time and open count. offlineBannerView is left null here, so a subclass assigns it before
 * calling handleNetworkConnectivity.
 */
package com.galmenia.cloudacademyapp.activities.base

import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.application.GalmeNiaApp
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.viewcomponents.OfflineBannerView
import com.google.android.material.snackbar.Snackbar
import app.config.NetworkEvent
import app.config.NetworkMonitor
import io.realm.Realm
import app.push.SynchScheduler
import timber.log.Timber
import app.util.hideIf
import java.util.concurrent.TimeUnit

/** This activity class gives any activity that extends it
 * access to common functionality shared between all the Activity classes.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Null until a subclass assigns it; handleNetworkConnectivity passes it to hideIf as it
     * stands.
     */
    var offlineBannerView: OfflineBannerView? = null
    val galmeNiaApplication: GalmeNiaApp
            get() = application as GalmeNiaApp

    fun getRealmInstance(): Realm = DataHelper.getInstance().defaultInstance

    /**
     * Subscribes to live data that informs us on when we change between on
     * and offline states.
     */
    fun handleNetworkConnectivity() {
        val data = NetworkMonitor.networkState
        // The observer is bound to this activity's lifecycle and passes true to hideIf only for
        // Available events.
        data.observe(this) {
            offlineBannerView.hideIf(it is NetworkEvent.Available)
        }
    }

    fun isTablet(): Boolean = resources.getBoolean(R.bool.is_tablet)

    /**
     * The cast is unchecked, so a view of another type than T fails with a ClassCastException at
     * the caller's use site, not here.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> myFindViewById(id: Int): T? =
        findViewById<View>(id) as T


    /**
     * Open so subclasses can replace or extend the sync scheduling that runs on each reconnect.
     */
    open fun needsUpdate() {
        SynchScheduler.instance.scheduleServices(baseContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, ahead of any content view being attached.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)

        val data = NetworkMonitor.networkState
        // Each Available emission, including the current value delivered when the observer becomes
        // active, calls needsUpdate again.
        data.observe(this) {
            if (it is NetworkEvent.Available) {
                needsUpdate()
            }
        }
    }

    interface OnKeyboardVisibilityListener {
        fun onKeyboardVisibilityChanged(visible: Boolean)
    }

    /**
     * Reports the keyboard as visible when focus changes while the visible window
     * area is at least 148dp smaller than the root view.
     */
    fun setKeyboardVisibilityListener(listener: OnKeyboardVisibilityListener) {
        // Takes the first child of the content frame; before setContentView there is none, and no
        // listener is added.
        val parentView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

        if (parentView == null) {
            return
        }

        // Runs on focus changes, not layout changes, so a keyboard opened without a focus change
        // goes unreported, and false is never reported.
        val globalListener = ViewTreeObserver.OnGlobalFocusChangeListener { newFocus: View?, _: View? ->
            val height = 148

            val rect = Rect()
            val display = parentView.resources.displayMetrics
            // Converts 148dp to pixels, e.g. 444px at a density of 3.
            val dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), display)

            parentView.getWindowVisibleDisplayFrame(rect)
            // Root height minus visible frame height: a 2400px root with a 1500px visible frame
            // gives 900px, above 444px, so the keyboard counts as visible.
            val heightDiff = parentView.rootView.height - (rect.bottom - rect.top)
            val isVisible = heightDiff >= dp

            if (!isVisible) {
                Timber.i("Ignoring global layout change...")
            } else {
                listener.onKeyboardVisibilityChanged(true)
            }
        }

        parentView.viewTreeObserver?.addOnGlobalFocusChangeListener(globalListener)
    }

    fun showContentNotAccessibleOffline(customMessage: String? = null) {
        // A null message falls back to the default offline string.
        val message = customMessage ?: getString(R.string.content_not_available_network)

        Snackbar.make(
            findViewById<View>(android.R.id.content),
            message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Use this method to request a rate/review in the play store if the user meets the criteria.
     */
    fun showPlayStoreRatingDialog() {
        val pHelper = PreferencesHelper

        // A negative stored time means none was recorded yet, so the first call stores the current
        // time.
        if (pHelper.firstInstallTime < 0) {
            val firstInstall = System.currentTimeMillis()
            pHelper.firstInstallTime = firstInstall
        }

        val timeThreshHold = System.currentTimeMillis() - pHelper.firstInstallTime
        val minTime = TimeUnit.DAYS.toMillis(2)

        // Prompts once the open count is at least 5 and more than 2 days (172800000 ms) have
        // passed since the recorded install time.
        val shouldPromptUserToRate = pHelper.openCount >= 5 && timeThreshHold > minTime

        if (shouldPromptUserToRate) {
            galmeNiaApplication.requestReview(this)

            // The install time is kept, so only the open count must climb back to 5 before another
            // prompt.
            pHelper.openCount = 0
        }
    }
}
