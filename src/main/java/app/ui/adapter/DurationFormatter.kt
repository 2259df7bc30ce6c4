/*
 * Builds the duration label for a catalogue entity. Quiz, exam, learning path, lab and lab
 * challenge types get the duration_up_to string as a prefix; other types get an empty prefix, so
 * their label starts with a single space before DateUtils2's formatted duration.
 */
package app.ui.adapter

import android.content.Context
import app.util.DateUtils as DateUtils2
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType

fun formatDuration(context: Context, type: StripeType?, duration: Int): String {
    return buildDurationText(context, type, duration)
}

private fun buildDurationText(context: Context, entityType: StripeType?, duration: Int): String {
    var format = ""
    // A null entityType matches none of the listed types, so it gets no prefix.
    val requiresDurationStart = listOf<StripeType>(
        StripeType.QUIZ, StripeType.EXAM, StripeType.LEARNING_PATH, StripeType.LAB, StripeType.LABCHALLENGE
    ).contains(entityType)

    if (requiresDurationStart) {
        format = context.getString(R.string.duration_up_to)
    }
    return "$format ${DateUtils2.formatDuration(context.resources, duration)}"
}
