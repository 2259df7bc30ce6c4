/*
 * Draws a run of text as a rounded, coloured tag inside styled text. getSize reports the tag's
 * width to the text layout, and draw paints a rounded rectangle and then the text on top of it.
 * Both work on a copy of the supplied Paint with the span's own text size, so the layout's shared
 * paint is left unchanged.
 */
package app.search

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import app.util.dipToPx
import app.util.intDipToPx
import kotlin.math.roundToInt

class RoundedTagSpan(
    private val context: Context, private val textColor: Int, private val backgroundColor: Int,
    private val textSize: Float, unparsedPaddingX: Float = 10f, unparsedPaddingY: Float = 3f
) : ReplacementSpan() {
    /**
     * Padding is given in dp and converted once to pixels, then added on both sides of the
     * measured text. For example, the default 10 dp at density 2 gives 20 px, so text measuring
     * 100 px yields a width of 140.
     */
    private val horizontalPadding = context.dipToPx(unparsedPaddingX)
    private val verticalPadding = context.dipToPx(unparsedPaddingY)

    private fun measureWidth(text: CharSequence, start: Int, end: Int, paint: Paint): Int {
        return (horizontalPadding + paint.measureText(text.subSequence(start, end).toString()) + horizontalPadding).roundToInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val paintCopy = Paint(paint)
        paintCopy.textSize = textSize

        // Draw Rounded Background
        paintCopy.color = backgroundColor
        val tinyGap = context.intDipToPx(2).toFloat()
        // The tag's bottom edge stacks a 2 dp gap, the padding, the text size, the padding and
        // another gap below the line top. For example, with top 0, density 2 and textSize 30, the
        // bottom is 0+4+6+30+6+4 = 50.
        val tagBottom = top + tinyGap + verticalPadding + textSize + verticalPadding + tinyGap
        canvas.drawRoundRect(
            RectF(
                x, top.toFloat(),
                x + measureWidth(text!!, start, end, paintCopy), tagBottom
            ),
            12f, 12f, paintCopy
        )

        // Draw Text
        paintCopy.color = textColor
        // The baseline sits above the rectangle's bottom by the padding, tinyGap and gapDp. x is
        // shifted by the left padding so the text starts inside the tag.
        canvas.drawText(
            text, start, end, x + horizontalPadding,
            tagBottom - verticalPadding - tinyGap - gapDp, paintCopy
        )
    }

    override fun getSize(
        paint: Paint, text: CharSequence,
        start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val paintCopy = Paint(paint)
        // The width is measured with a text size 3 larger than the one draw uses. fm is left
        // untouched, so the line height comes from the surrounding text.
        paintCopy.textSize = textSize + 3
        return measureWidth(text, start, end, paintCopy)
    }

    companion object {
        /**
         * gapDp lives in the companion, so a single value is shared by every span. Each
         * construction overwrites it with 2 dp in pixels for its context; -1 holds only until the
         * first span is built.
         */
        private var gapDp = -1f
    }

    init {
        gapDp = context.intDipToPx(2).toFloat()
    }
}
