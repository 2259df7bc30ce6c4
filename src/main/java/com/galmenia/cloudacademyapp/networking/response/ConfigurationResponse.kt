package com.galmenia.cloudacademyapp.networking.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The app configuration. Fields keep their JSON names and are plain fields, so Java reads them
 * directly; report categories are grouped by category key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConfigurationResponse {
    @JvmField
    var ca_user_session: String? = null

    @JvmField
    var android_min_supported_version: Int = 0

    @JvmField
    var report_categories: Map<String, List<ReportCategoryItem>>? = null

    @JvmField
    var enable_captcha_on_login_flow: Boolean = false
}
