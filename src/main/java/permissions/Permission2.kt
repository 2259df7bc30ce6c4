/*
 * Decides whether the current user may use a feature by finding this constant's key among the
 * actions stored with the user data. It then calls exactly one of the two callbacks.
 */
package permissions

import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.networking.response.UserAction
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper

enum class Permission2(private val key: String) {
    SHOW_LIBRARY("SHOW_LIBRARY"),
    TRANSLATIONS_ENABLED("TRANSLATIONS_ENABLED");

    fun checkPermission(
        onPermissionGranted: () -> Unit,
        onPermissionDenied: (String) -> Unit,
        overrideCondition: (() -> Boolean)?,
    ) {

        val userInfo: NewUserResponse? = PreferencesHelper.getUserData()

        // A true override grants access before any stored action is consulted.
        if (overrideCondition != null && overrideCondition()) {
            onPermissionGranted()
            return
        }

        val defaultCompanyActions = userInfo?.defaultCompany?.actions ?: emptyList()
        val userActions = userInfo?.userActions ?: emptyList()
        val actions = arrayListOf<UserAction>().apply {
            addAll(defaultCompanyActions)
            addAll(userActions)
        }
        // The last matching entry wins, so user actions override company actions
        val action = actions.findLast { it.action.contentEquals(key) }

        // A missing entry or missing user data counts as denied, with the reason "UNKNOWN_REASON";
        // an entry without a reason gets the same text.
        val isActive = action?.active ?: false
        val reason = action?.reason ?: "UNKNOWN_REASON"

        if (!isActive) {
            onPermissionDenied.invoke(reason)
        } else {
            onPermissionGranted()
        }
    }
}
