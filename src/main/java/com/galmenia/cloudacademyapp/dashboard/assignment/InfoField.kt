package com.galmenia.cloudacademyapp.dashboard.assignment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One of the three equal columns of facts under an assignment's title.
 */
class InfoField(context: Context) {

    private val textView = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        gravity = Gravity.CENTER_HORIZONTAL
        textSize = 13f
    }

    fun view(): View = textView

    fun getTextView(): TextView = textView
}
