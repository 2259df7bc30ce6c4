package com.galmenia.cloudacademyapp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.galmenia.cloudacademyapp.R

/**
 * A ring filled clockwise from the top by the progress, 0 to 100, over a grey track.
 */
open class RingProgressBar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    protected var percent = 0f
        set(value) {
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    private val strokeWidth = 4 * resources.displayMetrics.density
    private val bounds = RectF()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@RingProgressBar.strokeWidth
        color = ContextCompat.getColor(context, R.color.progress_bar_background)
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@RingProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.colorCourseBlue)
    }

    fun setProgress(progress: Int) {
        percent = progress.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the oval, so the oval is inset by half of it to stay inside.
        val inset = strokeWidth / 2
        bounds.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        canvas.drawOval(bounds, trackPaint)
        canvas.drawArc(bounds, -90f, percent * 3.6f, false, progressPaint)
    }
}
