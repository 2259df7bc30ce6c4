/*
 * Maps each access-denial action string to the title and message string resources shown when
 * content is refused. A caller resolves an action with fromAction and reads the two resource ids
 * from the returned constant.
 */
package app.content.actions

import androidx.annotation.StringRes
import com.galmenia.cloudacademyapp.R

enum class AccessDenialReason(val action: String, @StringRes val titleResId: Int, @StringRes val messageResId: Int) {
    DENY_ANONYMOUS("deny-anonymous", R.string.login_or_sub_required_title, R.string.login_or_sub_required_message),
    DENY_ANONYMOUS_OUTSIDE_CA("deny-anonymous-outside-ca", R.string.deny_anonymous_outside_ca_title, R.string.deny_anonymous_outside_ca_message),
    /**
     * Individual users outside the library get the same title and message as anonymous users; only
     * the action string differs.
     */
    DENY_INDIVIDUAL_OUTSIDE_CA("deny-individual-outside-ca", R.string.deny_anonymous_outside_ca_title, R.string.deny_anonymous_outside_ca_message),
    DENY_INDIVIDUAL_LIMITED_SUBSCRIPTION("deny-individual-limited-subscription", R.string.valid_sub_required_title, R.string.valid_sub_required_message),

    DENY_ENTERPRISE_MEMBER_NO_LICENSE("deny-enterprise-member-no-license", R.string.deny_enterprise_member_no_license_title, R.string.deny_enterprise_member_no_license_message),
    DENY_ENTERPRISE_MEMBER_OUTSIDE_BRAND_CS("deny-enterprise-member-outside-brand-cs", R.string.deny_enterprise_member_no_license_title, R.string.deny_enterprise_member_outside_brand_cs_message),
    DENY_ENTERPRISE_MEMBER_OUTSIDE_BRAND_CA("deny-enterprise-member-outside-brand-ca", R.string.deny_enterprise_member_no_license_title, R.string.deny_anonymous_outside_ca_message),

    DENY_ENTERPRISE_ADMIN_NO_LICENSE("deny-enterprise-admin-no-license", R.string.deny_enterprise_admin_no_license_title, R.string.deny_enterprise_admin_no_license_message),
    DENY_ENTERPRISE_ADMIN_OUTSIDE_BRAND_CA("deny-enterprise-admin-outside-brand-ca", R.string.deny_anonymous_outside_ca_title, R.string.deny_enterprise_admin_outside_brand_ca_message),
    DENY_ENTERPRISE_ADMIN_OUTSIDE_BRAND_CS("deny-enterprise-admin-brand-outside-cs", R.string.deny_anonymous_outside_ca_title, R.string.deny_enterprise_brand_outside_cs_message),

    /**
     * Fallback for unknown actions: its empty action string is never expected to come from a real
     * denial.
     */
    NONE("", R.string.deny_anonymous_outside_ca_title, R.string.deny_enterprise_brand_outside_cs_message);

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose action equals the
         * argument exactly (case-sensitive). A null or unrecognised string returns NONE, and so
         * does an empty string.
         */
        fun fromAction(actionString: String?): AccessDenialReason {
            for (reason in values()) {
                if (reason.action == actionString) {
                    return reason
                }
            }
            return NONE
        }
    }

}
