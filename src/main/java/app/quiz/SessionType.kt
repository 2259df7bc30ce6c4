package app.quiz

/**
 * The three kinds of quiz session. id is the quiz mode in the session URLs ("study", "test",
 * "exam"), key is the part of analytics event keys, and stype is the server's numeric session type
 * (4 marks an exam, as SessionWrapper reads it).
 */
enum class SessionType(val id: String, val key: String, private val stype: Int) {
    STUDY("study", "study", 1),
    TEST("test", "test", 2),
    EXAM("exam", "exam", 4);

    fun path(): String = id

    companion object {
        /**
         * Maps the session's stype to its type; an unknown or missing value is a study session.
         */
        @JvmStatic
        fun fromString(stype: Any?): SessionType =
            values().firstOrNull { it.stype.toString() == stype?.toString() || it.id == stype?.toString() } ?: STUDY
    }
}
