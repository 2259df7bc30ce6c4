/*
 * Shows a circular badge, inflated from a layout, with either a number or an image, styled by
 * completion state. The child views are looked up only in onFinishInflate, so they stay null until
 * the framework finishes inflating this view from XML, and the setters that use !! depend on that.
 * setCompletition maps progress to a state. It switches between a gray circle with gray text and a
 * filled blue circle with a white-tinted image and white text. setImage hides the number whenever
 * an image is given.
 */
package com.galmenia.cloudacademyapp.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galmenia.cloudacademyapp.R

import app.util.tintDrawable

class CircleNumberView (context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {
    enum class CompletionState {
        NONE,
        STARTED,
        COMPLETED;

        companion object {
            /**
             * Null or any value at or below 0 gives NONE, and exactly 100 gives COMPLETED.
             * Everything else, including values above 100, gives STARTED: 50 gives STARTED, and
             * 101 also gives STARTED.
             */
            fun fromProgress(progress: Int?): CompletionState {
                return when {
                    (progress ?: 0) <= 0 -> CompletionState.NONE
                    progress == 100 -> CompletionState.COMPLETED
                    else -> CompletionState.STARTED
                }
            }
        }
    }

    /**
     * Optional tint that is used only in the COMPLETED branch, because only that branch assigns
     * drawable.
     */
    var backgroundColor: Int? = null
    private var numberView: TextView? = null
    private var imageView: ImageView? = null
    private var whiteBackgroundView: ImageView? = null
    private var backgroundView: RelativeLayout? = null

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.customview_circlenumber, this)
    }

    fun setCompletition(progress: Int?) {
        val state = CompletionState.fromProgress(progress)
        // Stays null for NONE and STARTED, so the tint step at the end is skipped for those
        // states.
        var drawable: Drawable? = null

        when (state) {
            CompletionState.NONE,
            CompletionState.STARTED -> {
                backgroundView!!.setBackgroundResource(R.drawable.background_gray_circle)
                numberView!!.setTextColor(ContextCompat.getColor(context, R.color.colorGrayLight))
            }

            CompletionState.COMPLETED -> {
                drawable = context.getDrawable(R.drawable.background_blue_filled_circle)
                backgroundView!!.background = drawable
                // Tints the image already held by imageView white and passes it through setImage,
                // which hides the number whenever that image is non-null.
                val checkImage = imageView?.drawable?.tintDrawable(Color.WHITE)
                setImage(checkImage)
                numberView!!.setTextColor(Color.WHITE)
            }
        }

        // When a color is set, the blue circle is replaced by a copy tinted with that color.
        backgroundColor?.let { color ->
            drawable?.let { background ->
                backgroundView?.background = background.tintDrawable(color)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundView = findViewById(R.id.background)
        numberView = findViewById(R.id.number)
        imageView = findViewById(R.id.image)
        whiteBackgroundView = findViewById(R.id.whiteBackground)
    }

    fun setNumber(number: String) {
        // An empty string hides the number view. A later non-empty call sets the text but does not
        // make the view visible again.
        if (number.isNotEmpty())
            numberView!!.text = number
        else
            numberView?.visibility = View.GONE
    }

    fun setNumber(number: Int?) {
        // Null becomes the empty string, so it hides the number.
        setNumber(number?.toString() ?: "")
    }

    fun setImage(imgRes: Int?) {
        // A null imgRes fails at the !! before any lookup.
        setImage(ContextCompat.getDrawable(context, imgRes!!))
    }

    fun setImage(imgDrawable: Drawable?) {
        // A null drawable makes the number visible again. The image view is shown either way, and
        // the white background view is hidden.
        numberView!!.visibility = if (imgDrawable == null) View.VISIBLE else View.GONE
        imageView!!.visibility = View.VISIBLE
        whiteBackgroundView?.visibility = View.GONE
        imageView!!.setImageDrawable(imgDrawable)
    }
}
