package com.galmenia.cloudacademyapp.views

import android.content.Context
import android.util.AttributeSet

/**
 * The ring of a quiz result share, given as a percentage such as 66.7.
 */
class CircularProgressBar(context: Context, attrs: AttributeSet? = null) : RingProgressBar(context, attrs) {

    fun updateProgress(progress: Float) {
        percent = progress
    }
}
