/*
 * Shows a horizontal row with a bold percentage label followed by a horizontal progress bar, both
 * created in code. The init block builds the bar, applies layout params and the current drawable,
 * then calls setup. Setup adds both children, applies the theme's progress color and starts at 20
 * percent. setProgressPercent keeps the label and the bar in step, and setColor accepts either a
 * color resource id or a raw color value.
 */
package com.galmenia.cloudacademyapp.viewcomponents

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galmenia.cloudacademyapp.R

import app.theme.AppComponents

import app.util.intDipToPx

class LabelProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private val textView: TextView = TextView(context)
    private val progressBar: ProgressBar

    /**
     * Null leaves the TextView's size as it is; a non-null value is passed on in the TextView's
     * default scaled-pixel unit.
     */
    var textSize: Float? = null
        set(value) {
            field = value
            value?.let {
                textView.textSize = value
            }
        }

    /**
     * A property initializer does not run the custom setter, so init applies this default drawable
     * to the bar by hand.
     */
    var progressDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.profile_progress_drawable_min)
        set(value) {
            field = value
            progressBar.progressDrawable = value
        }

    val progress: Int
        get() = progressBar.progress

    init {

        // The horizontal style attribute gives a bar that can show a value instead of the default
        // spinner.
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

        orientation = HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        this.gravity = Gravity.CENTER_VERTICAL

        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Only the left (8dp) and top (1dp) margins change; the right and bottom margins keep the
        // values already in params.
        params.setMargins(context.intDipToPx(8), context.intDipToPx(1), params.rightMargin, params.bottomMargin)

        progressBar.layoutParams = params

        progressBar.progressDrawable = progressDrawable
        textView.typeface = Typeface.DEFAULT_BOLD
        progressBar.isIndeterminate = false
        setup()

    }

    /**
     * Returns the view itself, so a caller can add the result directly to a parent.
     */
    fun setup(): View {
        addView(textView)
        addView(progressBar)
        setColor(AppComponents.get(context).colors().progressColor())
        setProgressPercent(20)
        return this
    }

    fun setProgressPercent(progress: Int) {
        // For example, 45 shows "45%"; the value is not clamped here, while the ProgressBar clamps
        // its own progress to its range.
        textView.text = "$progress%"
        progressBar.progress = progress
    }

    /**
     * For a value that is not a resource id, ContextCompat.getColor throws
     * Resources.NotFoundException, and the catch keeps the argument as the color itself.
     */
    fun setColor(colorRes: Int) {
        var res = colorRes
        try {
            res = ContextCompat.getColor(context, colorRes)
        }
        catch(e: Resources.NotFoundException) {
            // not a resource id, use the value as a color
        }

        textView.setTextColor(res)
        progressBar.progressTintList = ColorStateList.valueOf(res)
        // The track always gets the fixed background color, whatever the argument is.
        progressBar.progressBackgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.progress_bar_background))
    }
}
