package com.galmenia.cloudacademyapp.activities.base

/**
 * Sections of the main menu. displayName is matched against the pager's page titles ignoring case;
 * sectionType is the name tracked for the screen, and only the dashboard has a dashboardType.
 */
enum class MainSection(val displayName: String, val sectionType: String, val dashboardType: String? = null) {
    DASHBOARD("dashboard", "Dashboard", "Home"),
    LIBRARY("library", "Library"),
    SEARCH("search", "Search"),
    DOWNLOADS("downloads", "Downloads"),
    SETTINGS("settings", "Settings");

    fun getTrackingName(): String = sectionType

    fun getDashboardName(): String? = dashboardType

    companion object {
        /**
         * An unknown title falls back to DASHBOARD.
         */
        fun fromTitle(title: String?): MainSection =
            values().firstOrNull { it.displayName.equals(title, ignoreCase = true) } ?: DASHBOARD
    }
}
