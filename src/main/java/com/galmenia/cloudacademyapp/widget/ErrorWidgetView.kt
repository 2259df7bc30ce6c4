package com.galmenia.cloudacademyapp.widget

import android.content.Context
import com.galmenia.cloudacademyapp.R

/**
 * Shown when the widget's content could not be loaded, with the cause.
 */
class ErrorWidgetView(context: Context, throwable: Throwable) :
    WidgetView(context, context.getString(R.string.generic_error), throwable.localizedMessage)
