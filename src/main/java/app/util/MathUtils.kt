/*
 * Clamps a Long or an Int into an inclusive range.
 */
package app.util

object MathUtils {
    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long): Long = value.coerceIn(min, max)
}

fun Int.clamp(min: Int, max: Int): Int = coerceIn(min, max)
