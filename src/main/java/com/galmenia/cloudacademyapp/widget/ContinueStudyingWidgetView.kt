package com.galmenia.cloudacademyapp.widget

import android.content.Context
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem

/**
 * The item the user was last studying, with its progress; a tap opens it.
 */
class ContinueStudyingWidgetView(context: Context, item: ItemsItem) :
    WidgetView(context, item.entity?.title, item.stripeTitle ?: item.entity?.descriptiveTypeLabel, item.action?.link) {

    init {
        showProgress((item.progressData?.progressCompleteness ?: 0.0).toInt())
    }
}
