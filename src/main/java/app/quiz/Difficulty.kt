package app.quiz

import android.content.Context
import com.galmenia.cloudacademyapp.R

/**
 * The difficulty of a study session. The ordinal is what the server and the session cache take
 * (BEGINNER 0); the level is the matching DifficultyLevel ordinal (BEGINNER 1).
 */
enum class Difficulty(private val label: Int) {
    BEGINNER(R.string.difficulty_beginner),
    INTERMEDIATE(R.string.difficulty_intermediate),
    ADVANCED(R.string.difficulty_advanced);

    /**
     * The label as the server writes it in difficulty_label.
     */
    fun description(context: Context?): String = context?.getString(label) ?: name

    fun toLevel(): Int = DifficultyLevel.valueOf(name).ordinal

    companion object {
        /**
         * From a level number; NONE, -1 or any other number gives BEGINNER.
         */
        @JvmStatic
        fun fromIndex(level: Int): Difficulty =
            values().firstOrNull { it.toLevel() == level } ?: BEGINNER

        /**
         * From an ordinal, as the session cache stores it.
         */
        @JvmStatic
        fun fromValue(value: Int): Difficulty = values().getOrNull(value) ?: BEGINNER

        @JvmStatic
        fun fromLabel(label: String?, context: Context?): Difficulty =
            values().firstOrNull { it.description(context).equals(label, ignoreCase = true) } ?: BEGINNER
    }
}
