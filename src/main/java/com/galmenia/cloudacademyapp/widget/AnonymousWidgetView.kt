package com.galmenia.cloudacademyapp.widget

import android.content.Context
import com.galmenia.cloudacademyapp.R

/**
 * Shown to guests: the app's name and an invitation to sign in.
 */
class AnonymousWidgetView(context: Context) :
    WidgetView(context, context.getString(R.string.app_name), context.getString(R.string.sign_in))
