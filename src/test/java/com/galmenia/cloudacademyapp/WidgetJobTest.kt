package com.galmenia.cloudacademyapp

import android.appwidget.AppWidgetManager
import android.widget.TextView
import com.galmenia.cloudacademyapp.widget.CAWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetJobTest : LocalServerTest() {

    @Test
    fun theWidgetShowsWhatTheUserStudiedLast() {
        call("POST", "api/v3/sessions/course/1/", "{}", signIn())
        val manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())
        val id = shadowOf(manager).createWidget(CAWidgetProvider::class.java, R.layout.widget_initial)
        val title = until { shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.widget_title)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals("Cloud Storage Fundamentals", title)
    }
}
