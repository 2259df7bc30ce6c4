package app.quiz

/**
 * What the user did with a question or an answer. The ordinals are stored (SessionWrapper reads a
 * question's status as an index) and used as page slots (CORRECT 1, WRONG 2, SKIPPED 3), so the
 * order must stay. toString gives the value stored in Realm and sent to the server.
 */
enum class AnswerAction(private val value: String) {
    NO_ACTION("no_action"),
    CORRECT("correct"),
    WRONG("wrong"),
    SKIPPED("skipped"),
    REQUESTED("requested"),
    TIMEOUT("timeout");

    override fun toString(): String = value

    companion object {
        /**
         * Unknown or missing values are NO_ACTION; the comparison ignores case.
         */
        @JvmStatic
        fun fromString(value: String?): AnswerAction =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: NO_ACTION
    }
}
