package com.galmenia.cloudacademyapp.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Draws the drawable in place of the spanned text, in a space size px wide, centred on the line.
 * The drawable's bounds must be set; the span redraws whatever the drawable shows, so an animated
 * drawable animates when its callback invalidates the view.
 */
class SpinnerSpan(private val drawable: Drawable, private val size: Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = size

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        canvas.translate(x + (size - drawable.bounds.width()) / 2f, top + (bottom - top - drawable.bounds.height()) / 2f)
        drawable.draw(canvas)
        canvas.restore()
    }
}
