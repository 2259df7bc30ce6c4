package com.galmenia.cloudacademyapp.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity

/**
 * The widget's one layout: a title, a line of text, an optional progress bar. A tap opens the app,
 * at openUrl when there is one.
 */
open class WidgetView(context: Context, title: CharSequence?, text: CharSequence?, openUrl: String? = null) :
    RemoteViews(context.packageName, R.layout.widget_entry) {

    init {
        setTextViewText(R.id.widget_title, title ?: "")
        setTextViewText(R.id.widget_text, text ?: "")
        // A home screen reapplies each state on the same views: the bar shows only where showProgress asks for it.
        setViewVisibility(R.id.widget_progress, View.GONE)
        val intent = Intent(context, LoginCoordinatorActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        openUrl?.let { intent.putExtra("open_url", it) }
        // A request code per link: under one code every state shares one PendingIntent, and a tap carried another state's link.
        setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(context, openUrl.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    fun showProgress(percent: Int) {
        setViewVisibility(R.id.widget_progress, View.VISIBLE)
        setProgressBar(R.id.widget_progress, 100, percent, false)
    }
}
