package com.galmenia.cloudacademyapp.util

object RangeUtils {
    /**
     * Maps any int onto min..max, wrapping around, so negative values land in range too.
     */
    fun toRange(value: Int, min: Int, max: Int): Int = Math.floorMod(value, max - min + 1) + min
}
