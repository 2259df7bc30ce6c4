package app.util

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * Colour arithmetic on ARGB ints.
 */
object ColorUtils {

    /**
     * The colour with its alpha set to the given fraction, 0.0 to 1.0.
     */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Double): Int =
        Color.argb((alpha.coerceIn(0.0, 1.0) * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))

    /**
     * The colour with its own alpha scaled by the given factor.
     */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Double): Int =
        withAlpha(color, Color.alpha(color) / 255.0 * factor)

    /**
     * The colour with its brightness multiplied by factor, so 0.5 gives a shade half as bright.
     */
    @JvmStatic
    fun darken(color: Int, factor: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= factor
        return Color.HSVToColor(Color.alpha(color), hsv)
    }
}
