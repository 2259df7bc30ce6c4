/*
 * Turns a Material button into a disabled loading state that shows loading text followed by a
 * spinning circle, and later turns it back. startLoading saves the current text and icon, then
 * draws the spinner through a span placed on a trailing space. restoreState stops the spinner and
 * puts the saved text and icon back, so the two are meant to be called in that order.
 */
package com.galmenia.cloudacademyapp.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.galmenia.cloudacademyapp.R
import com.google.android.material.button.MaterialButton
import com.galmenia.cloudacademyapp.views.SpinnerSpan

/** A button that shows a progress spinner and loading text */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * The same spinner instance is used by both startLoading and restoreState.
     */
    private val spinner = CircularProgressDrawable(context)
    var previousText: CharSequence? = null
    var previousIcon: Drawable? = null

    var loadingText: String = context.getString(R.string.loading)
    var needsAnimation = true


    fun restoreState() {
        setEnabled(true)
        // Detaching the callback stops the spinner from invalidating this button any further.
        spinner.callback = null
        spinner.stop()

        previousText?.let { setText(it) }
        previousIcon?.let { setIcon(it) }
    }

    fun startLoading(){
        setEnabled(false)

        spinner.setStyle(CircularProgressDrawable.DEFAULT)
        spinner.setColorSchemeColors(currentTextColor)
        (spinner.centerRadius + spinner.strokeWidth).toInt().times(2)
            .let { spinner.setBounds(0, 0, it, it) }

        // Calling startLoading a second time before restoreState would overwrite these with the
        // loading text.
        previousText = text
        previousIcon = icon

        setIcon(null)

        val spinnerSpan = SpinnerSpan(spinner, 30)

        // Redraws the whole button on every animation frame so the span shows the current spinner
        // frame. Scheduling is left empty.
        spinner.callback = object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {
                invalidate()
            }

            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            }

            override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            }
        }

        // The span covers only the trailing space. For example, "Loading " has length 8, so the
        // span runs from index 7 to 8.
        val spannable = SpannableString("$loadingText ")
        spannable.setSpan(
            spinnerSpan, spannable.length - 1, spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spinner.start()
        setText(spannable)
    }
}
