package com.galmenia.cloudacademyapp

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.dialogs.DialogHelper
import com.galmenia.cloudacademyapp.widget.CAWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetJobTest : LocalServerTest() {

    /** The widget shows what the user studied last and its tap opens it; after a logout it shows the guest's state, whose tap opens the start alone. */
    @Test
    fun theWidgetShowsWhatTheUserStudiedLastAndItsTapOpensIt() {
        call("POST", "api/v3/sessions/course/1/", "{}", signIn())
        val manager = AppWidgetManager.getInstance(app)
        // Two widgets on the home screen, each with its content.
        val (id, other) = shadowOf(manager).createWidgets(CAWidgetProvider::class.java, R.layout.widget_initial, 2).toList()
        assertEquals("Cloud Storage Fundamentals", until { title(manager, other)?.takeIf { it.isNotEmpty() } })
        assertEquals("Cloud Storage Fundamentals", until { title(manager, id)?.takeIf { it.isNotEmpty() } })
        assertEquals("/course/1", tap(manager, id).getStringExtra("open_url"))
        assertEquals(View.VISIBLE, progress(manager, id))
        DialogHelper.instance.logout(app)
        // The home screen asks the widget for its update, as it does on the widget's update period.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, CAWidgetProvider::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        until { title(manager, id)?.takeIf { it == app.getString(R.string.app_name) } }
        assertNull(tap(manager, id).getStringExtra("open_url"))
        assertEquals(View.GONE, progress(manager, id))
    }

    private fun progress(manager: AppWidgetManager, id: Int) = shadowOf(manager).getViewFor(id).findViewById<View>(R.id.widget_progress).visibility

    private fun title(manager: AppWidgetManager, id: Int) = shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.widget_title)?.text?.toString()

    /** Taps the widget and returns the intent its tap started. */
    private fun tap(manager: AppWidgetManager, id: Int): Intent {
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.widget_root).performClick()
        return shadowOf(app).nextStartedActivity
    }
}
