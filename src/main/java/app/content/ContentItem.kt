package app.content

/**
 * Theme colours of one kind of content, as colour ints. The primary colour is the strong one, used
 * for text, icons and foregrounds; the secondary is its light counterpart for backgrounds.
 */
class ContentItem(
    private val primaryColor: Int,
    private val secondaryColor: Int,
    val colorPrimaryDark: Int
) {
    fun primary(): Int = primaryColor

    fun secondary(): Int = secondaryColor

    fun color(): Int = primaryColor

    val foreground: Int
        get() = primaryColor

    val textColor: Int
        get() = primaryColor

    val background: Int
        get() = secondaryColor

    val backgroundColor: Int
        get() = secondaryColor
}
