/*
 * Keeps the download's state, progress, cancel flag and per-state background colours in fields,
 * and onDraw draws from them. Every state setter goes through show(), which stores the state and
 * invalidates, so the next frame reflects it; setCurrentProgress invalidates the same way. Each
 * draw fills an oval with the state's colour, adds the ring arc for the waiting, downloading or
 * paused state, then puts the state's icon on top. Taps go through onTapped, which reads currState
 * at the moment of the tap.
 */
package com.galmenia.cloudacademyapp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.galmenia.cloudacademyapp.R

/**
 * A round download button: idle it shows the download icon, waiting a turning arc, downloading a
 * ring filled to the progress, paused the pause icon over the ring, finished the done icon. A tap
 * is reported to the listeners by state; a waiting or running download reports a cancel only while
 * cancelable.
 */
class DownloadButtonProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class State { IDLE, INDETERMINATE, DETERMINATE, PAUSED, FINISHED }

    interface OnClickListener {
        fun onIdleButtonClick(view: View?)
        fun onCancelButtonClick(view: View?)
        fun onPausedButtonClick(view: View?)
        fun onFinishButtonClick(view: View?)
    }

    /**
     * Changed only through show(), so every state change also redraws.
     */
    var currState: State = State.IDLE
        private set
    /**
     * Percent of the download, held in 0..100 by setCurrentProgress; reset() puts it back to 0.
     */
    private var currentProgress = 0
    private var cancelable = true
    /**
     * Start angle, in degrees, of the turning arc of the waiting state.
     */
    private var sweepStart = 0f
    private val listeners = ArrayList<OnClickListener>()
    /**
     * States with no colour set draw a transparent background.
     */
    private val bgColors = HashMap<State, Int>()
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.colorQuiz)
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    /**
     * A click listener set on the view replaces this dispatch, as on any view.
     */
    init {
        setOnClickListener { onTapped() }
    }

    fun addOnClickListener(listener: OnClickListener) {
        listeners.add(listener)
    }

    private fun onTapped() {
        listeners.forEach {
            when (currState) {
                State.IDLE -> it.onIdleButtonClick(this)
                // While the button is not cancelable, a tap in these states reaches no listener.
                State.INDETERMINATE, State.DETERMINATE -> if (cancelable) it.onCancelButtonClick(this)
                State.PAUSED -> it.onPausedButtonClick(this)
                State.FINISHED -> it.onFinishButtonClick(this)
            }
        }
    }

    private fun show(state: State) {
        currState = state
        invalidate()
    }

    fun setIdle() = show(State.IDLE)
    fun setIndeterminate() = show(State.INDETERMINATE)
    fun setDeterminate() = show(State.DETERMINATE)
    fun setPaused() = show(State.PAUSED)
    fun setFinished() = show(State.FINISHED)

    fun showQueued() = setIndeterminate()
    fun showDownloading() = setDeterminate()
    fun showPaused() = setPaused()
    fun showCompleted() = setFinished()

    fun reset() {
        currentProgress = 0
        setIdle()
    }

    fun setCurrentProgress(progress: Int) {
        // For example 150 becomes 100 and -5 becomes 0, so the ring never sweeps past a full
        // circle.
        currentProgress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setIdleBgColor(color: Int) { bgColors[State.IDLE] = color }
    fun setIndeterminateBgColor(color: Int) { bgColors[State.INDETERMINATE] = color }
    fun setDeterminateBgColor(color: Int) {
        bgColors[State.DETERMINATE] = color
        // Paused draws the same progress ring as downloading, so it takes the same colour.
        bgColors[State.PAUSED] = color
    }
    fun setFinishBgColor(color: Int) { bgColors[State.FINISHED] = color }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Defaults to 40dp; resolveSize keeps an exact size from the parent and takes the smaller
        // of 40dp and an at-most limit.
        val size = (40 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val inset = ring.strokeWidth
        bounds.set(inset, inset, width - inset, height - inset)
        fill.color = bgColors[currState] ?: Color.TRANSPARENT
        canvas.drawOval(bounds, fill)
        when (currState) {
            State.INDETERMINATE -> {
                canvas.drawArc(bounds, sweepStart, 90f, false, ring)
                // Each frame moves the arc 6 degrees, wrapping 354 to 0, and asks for another
                // frame. Once the state changes, no further frame is requested, so the spinning
                // stops.
                sweepStart = (sweepStart + 6f) % 360f
                postInvalidateOnAnimation()
            }
            // The arc sweeps 3.6 degrees per percent, clockwise from the top; at 50 it sweeps 180
            // degrees.
            State.DETERMINATE, State.PAUSED -> canvas.drawArc(bounds, -90f, 3.6f * currentProgress, false, ring)
            else -> Unit
        }
        val icon = when (currState) {
            State.IDLE -> R.drawable.ic_cloud_download
            State.PAUSED -> R.drawable.ic_pause
            State.FINISHED -> R.drawable.ic_check_blue
            else -> R.drawable.ic_download_close
        }
        ContextCompat.getDrawable(context, icon)?.let {
            // The icon sits inset by a quarter of the width on every side, vertical edges
            // included.
            val pad = (width / 4)
            it.setBounds(pad, pad, width - pad, height - pad)
            it.draw(canvas)
        }
    }
}
