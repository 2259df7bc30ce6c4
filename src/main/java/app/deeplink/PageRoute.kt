package app.deeplink

/**
 * Screens named by route. DASHBOARD keeps the tab in front, which its screen view reports as the
 * screen's category.
 */
enum class PageRoute(val route: String) {
    PRICING("pricing"),
    LOGIN("login"),
    DASHBOARD("dashboard");

    var tab: String = ""

    fun screenName(): String = route

    /**
     * The tab, or null while none is set.
     */
    fun screenCategory(): String? = tab.ifEmpty { null }
}
