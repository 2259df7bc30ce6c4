package app.util

/**
 * Null-safe string checks and formatting, static for Java callers.
 */
object IdUtils {

    /**
     * True for null or for a value whose text is empty.
     */
    @JvmStatic
    fun isEmpty(value: Any?): Boolean = value == null || value.toString().isEmpty()

    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun isBlank(value: String?): Boolean = value.isNullOrBlank()

    @JvmStatic
    fun format(format: String, vararg args: Any?): String = String.format(format, *args)
}
