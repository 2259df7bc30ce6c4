/*
 * Builds the app's Material alert dialogs and also handles cache-file creation, logout and session
 * upload, all through one shared instance that keeps no state of its own. createDialog and
 * createCustomViewDialog do the building, and the wifi-download, delete-downloads, course-update
 * and access-denial dialogs are set up on top of them. Button presses go to private handlers that
 * dismiss, run caller callbacks, show a snackbar or finish the activity. Only
 * showCourseUpdateDialog shows its dialog; the others return it unshown. logout clears stored
 * credentials, stops sync and downloads, clears caches, opens the login screen and resets
 * analytics.
 */
package app.dialogs

import app.content.actions.AccessDenialReason
import app.analytics.AnalyticsManager
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import com.galmenia.cloudacademyapp.models.realm.helper.DataHelper
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import app.config.NetworkMonitor
import app.download.DownloadManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.push.SessionSyncJob
import app.push.SynchScheduler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.analytics.AnalyticsHelper
import timber.log.Timber
import app.util.CacheUtils
import java.io.File

/**
 * Has no fields, so every method works only from its arguments and the app-wide singletons it
 * calls.
 */
class DialogHelper {

    /**
     * The holder object is initialised only when first accessed, so the shared instance is built
     * on first use.
     */
    private object SingletonHolder {
        val dialogHelper = DialogHelper()
    }

    companion object {
        /**
         * The lazy delegate is synchronized by default, so concurrent first reads all receive the
         * same holder instance; instance below just forwards to it.
         */
        val lazyInstance: DialogHelper by lazy {
            SingletonHolder.dialogHelper
        }
        val instance: DialogHelper
            get() = lazyInstance
    }

    /**
     * Resolves path against the app's private cache root, so the file lives inside app-private
     * storage.
     */
    fun getPrivateCacheFile(path: String, context: Context) =
            createCacheFile(path, CacheUtils.getPrivateCacheRoot(context).path)

    /**
     * The directory and path are joined with no separator added, so path is expected to begin with
     * "/" and cacheDirPath to lack a trailing one.
     */
    fun createCacheFile(path: String, cacheDirPath: String): File {
        // Drops the file name to get the parent folder. For cacheDirPath "/c" and path "/a/b.txt"
        // the split gives ["", "a", "b.txt"], dropLast leaves ["", "a"], the join gives "/a", and
        // folderPath becomes "/c/a".
        val folderPath = cacheDirPath + TextUtils.join("/", path.split("/").dropLast(1))
        val folder = File(folderPath)
        // mkdirs creates every missing level of the folder chain; its boolean result is not
        // checked.
        if (!folder.exists())
            folder.mkdirs()
        val file = File(cacheDirPath + path)
        // createNewFile leaves an existing file untouched and just returns false, so a second call
        // hands back the same file with its contents kept; it throws IOException if the folder is
        // still missing.
        file.createNewFile()
        return file
    }

    /**
     * @param context context to initialize the dialog
     */
    fun createDialog(context: Context,
                     title: String,
                     message: String? = null,
                     @DrawableRes iconRes: Int? = null,
                     positiveAction: Pair<String, DialogInterface.OnClickListener>? = null,
                     negativeAction: Pair<String, DialogInterface.OnClickListener>? = null,
                     tapToDismiss: Boolean = false): AlertDialog {
        // With tapToDismiss false, neither back presses nor touches outside the dialog close it,
        // so a button must.
        val builder = MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialog_Custom)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(tapToDismiss)
        // Each optional part is applied only when the caller supplied it; absent buttons are
        // simply not shown.
        iconRes?.let { builder.setIcon(it) }
        message?.let { builder.setMessage(it) }
        positiveAction?.let { builder.setPositiveButton(positiveAction.first, positiveAction.second) }
        negativeAction?.let { builder.setNegativeButton(negativeAction.first, negativeAction.second) }
        // The dialog is returned unshown; the caller decides when to call show().
        return builder.create()
    }

    /**
     * Shows the no-subscription layout with an empty builder title, so the layout's own title and
     * message views carry all text, picked from the denial reason.
     */
    fun createLoginOrSubDialog(context: Context,
                               cardAction: AccessDenialReason,
                               onLoginPressed: () -> Unit,
                               onContactSalesPressed: () -> Unit): AlertDialog {
        // Goes through the shared instance rather than this, which is the same object under the
        // singleton.
        return DialogHelper.instance.createCustomViewDialog(
            context = context,
            title = "",
            customViewRes = R.layout.no_sub_dialog,
            manipulateView = { dialogView, dialog ->
                val cancelButton = dialogView.findViewById<MaterialButton>(R.id.cancel)
                val acceptButton = dialogView.findViewById<MaterialButton>(R.id.login)
                val dialogTitle = dialogView.findViewById<TextView>(R.id.title)
                val dialogMessage = dialogView.findViewById<TextView>(R.id.message)

                val isEnterpriseLoggedUser = cardAction == AccessDenialReason.DENY_ANONYMOUS

                cancelButton?.apply {
                    // The cancel button appears only for DENY_ANONYMOUS; in every other case the
                    // accept button is the only way out since the dialog is not cancelable.
                    setOnClickListener { dialog.dismiss() }
                    visibility = if (isEnterpriseLoggedUser) View.VISIBLE else View.GONE
                }

                dialogTitle.text = if (isEnterpriseLoggedUser) {
                    // DENY_ANONYMOUS uses fixed login-or-subscribe strings; any other reason takes
                    // its title from its own titleResId.
                    context.getString(R.string.login_or_sub_required_title)
                } else {
                    context.getString(cardAction.titleResId)
                }

                dialogMessage.text = if (isEnterpriseLoggedUser) {
                    context.getString(R.string.login_or_sub_required_message)
                } else {
                    // Same split as the title: non-anonymous reasons supply their own
                    // messageResId.
                    context.getString(cardAction.messageResId)
                }

                when (cardAction) {
                    // The four outside-brand or outside-CA reasons get a contact-sales label,
                    // DENY_ANONYMOUS a login label, and anything else a plain OK.
                    AccessDenialReason.DENY_ENTERPRISE_ADMIN_OUTSIDE_BRAND_CA,
                    AccessDenialReason.DENY_ENTERPRISE_ADMIN_OUTSIDE_BRAND_CS,
                    AccessDenialReason.DENY_INDIVIDUAL_OUTSIDE_CA,
                    AccessDenialReason.DENY_ANONYMOUS_OUTSIDE_CA ->
                        acceptButton?.text = context.getString(R.string.contact_sales_button)
                    AccessDenialReason.DENY_ANONYMOUS ->
                        acceptButton?.text = context.getString(R.string.login_login_button)
                    else -> acceptButton?.text = context.getString(android.R.string.ok)
                }

                acceptButton?.setOnClickListener {
                    // Mirrors the label mapping above. The contact-sales and login branches do not
                    // dismiss the dialog, so those callbacks must close or replace it themselves;
                    // only the fallback branch dismisses.
                    when (cardAction) {
                        AccessDenialReason.DENY_ENTERPRISE_ADMIN_OUTSIDE_BRAND_CA,
                        AccessDenialReason.DENY_ENTERPRISE_ADMIN_OUTSIDE_BRAND_CS,
                        AccessDenialReason.DENY_INDIVIDUAL_OUTSIDE_CA,
                        AccessDenialReason.DENY_ANONYMOUS_OUTSIDE_CA -> {
                            onContactSalesPressed.invoke()
                        }
                        AccessDenialReason.DENY_ANONYMOUS -> {
                            onLoginPressed.invoke()
                        }
                        else -> dialog.dismiss()
                    }

                }
            })
    }

    /**
     * Unlike createDialog there is no message or cancelable flag, so the default cancelable
     * behaviour applies and all body content comes from the inflated layout.
     */
    fun createCustomViewDialog(context: Context,
                               title: String,
                               @DrawableRes iconRes: Int? = null,
                               @LayoutRes customViewRes: Int,
                               positiveAction: Pair<String, DialogInterface.OnClickListener>? = null,
                               negativeAction: Pair<String, DialogInterface.OnClickListener>? = null,
                               manipulateView: ((View, DialogInterface) -> Unit)? = null): AlertDialog {
        // Inflating with a null parent means the layout root's own layout params are ignored; the
        // dialog decides its size.
        val customView = LayoutInflater.from(context).inflate(customViewRes, null)
        val builder = MaterialAlertDialogBuilder(context,
                R.style.MaterialAlertDialog_Custom)
                .setTitle(title)
                .setView(customView)
        iconRes?.let { builder.setIcon(it) }
        positiveAction?.let { builder.setPositiveButton(positiveAction.first, positiveAction.second) }
        negativeAction?.let { builder.setNegativeButton(negativeAction.first, negativeAction.second) }
        val dialog = builder.create()
        // Runs after create() but before any show(), handing over both the view and the dialog so
        // click handlers can dismiss it.
        manipulateView?.invoke(customView, dialog)
        return dialog
    }

    /**
     * Tapping outside dismisses this one; the two listeners pick between downloading now and
     * waiting for wifi.
     */
    fun createWifiDownloadDialog(context: Context,
                                 positiveAction: DialogInterface.OnClickListener,
                                 negativeAction: DialogInterface.OnClickListener): AlertDialog = createDialog(
            context,
            title = context.getString(R.string.download_wifi_title),
            message = context.getString(R.string.download_wifi_msg),
            positiveAction = context.getString(R.string.download_now) to positiveAction,
            negativeAction = context.getString(R.string.wait_for_wifi) to negativeAction,
            tapToDismiss = true)

    /**
     * The snackbar view must still be attached when the user confirms, because the confirmation
     * snackbar is anchored there.
     */
    fun createDeleteDownloadsDialog(context: Context,
                                    snackbarView: View,
                                    callback: (() -> Unit)? = null): AlertDialog = createDialog(
            context,
            title = context.getString(R.string.delete_all_downloads),
            message = context.getString(R.string.delete_all_downloads_msg),
            iconRes = R.drawable.ic_delete_grey,
            positiveAction = context.getString(R.string.delete_all) to DialogInterface.OnClickListener { dialogInterface, i ->
                onDeleteAllConfirmed(callback, snackbarView, dialogInterface, i)
            },
            negativeAction = context.getString(R.string.keep) to DialogInterface.OnClickListener { dialogInterface, i ->
                dismissDialog(dialogInterface, i)
            },
            tapToDismiss = false)

    /**
     * Order: downloads are deleted and their notifications cleared, then the caller refreshes
     * through callback, then the snackbar confirms. AlertDialog buttons dismiss the dialog on
     * their own, so no dismiss is needed here.
     */
    private fun onDeleteAllConfirmed(callback: (() -> Unit)? = null, snackbarView: View, dialogInterface: DialogInterface, i: Int) {
        DownloadManager.deleteAllDownloads()
        DownloadManager.cancelAllNotifications()
        callback?.invoke()
        Snackbar.make(snackbarView, R.string.deleted_confirmation, Snackbar.LENGTH_SHORT).show()
    }

    private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    /**
     * When offline there is no update button, only go-back, and the message switches to the
     * offline text.
     */
    fun showCourseUpdateDialog(activity: Activity, updateCallback: () -> Unit) {
        val positive = if (NetworkMonitor.isConnected()) {
            activity.getString(R.string.dialog_course_update_content_ok) to DialogInterface.OnClickListener { dialogInterface, i ->
                onUpdateConfirmed(updateCallback, dialogInterface, i)
            }
        } else {
            null
        }
        // Connectivity is read again here, apart from the check above; the chosen string is then
        // filled with the app name through format.
        val message = activity.getString(if (NetworkMonitor.isConnected()) {
            R.string.dialog_course_outdated_text
        } else {
            R.string.dialog_course_outdated_offline
        }).format(activity.getString(R.string.app_name))
        val dialog = createDialog(
                activity,
                activity.getString(R.string.dialog_course_updated_content_title),
                message,
                positiveAction = positive,
                negativeAction = activity.getString(R.string.dialog_course_update_content_go_back) to DialogInterface.OnClickListener { dialogInterface, i ->
                    onUpdateGoBack(activity, dialogInterface, i)
                },
                tapToDismiss = false)
        // Only this helper shows its dialog; it is not returned.
        dialog.show()
    }

    /**
     * The update callback runs before the dialog closes.
     */
    private fun onUpdateConfirmed(updateCallback: () -> Unit, dialogInterface: DialogInterface, i: Int) {
        updateCallback.invoke()
        dialogInterface.dismiss()
    }

    /**
     * Going back closes the dialog and finishes the calling activity.
     */
    private fun onUpdateGoBack(activity: Activity, dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        activity.finish()
    }

    /**
     * Clears the SSO flag, last email and access key/secret first, then stops background sync and
     * downloads before discarding local data.
     */
    fun logout(context: Context) {
        //Reset shared preferences
        PreferencesHelper.setSSOUser(false)
        PreferencesHelper.setLastUsedEmail("")
        PreferencesHelper.resetUserAccessKey()
        PreferencesHelper.resetUserAccessSecret()
        //Stopping Sync worker and reset the current download
        SynchScheduler.lazyInstance.cancelPendingWork(context)
        DownloadManager.pauseAllDownloads()
        DownloadManager.cancelAllNotifications()
        DataHelper.getInstance().garbage()
        //CleanUp caches
        NetworkService.instance.clearCache(true)
        NetworkService.instance.fetchSearchConfig().subscribe(
            { PreferencesHelper.setSearchConfiguration(it) },
            { Timber.e("Error Search Config - %s", it.localizedMessage) })

        val login = Intent(context, LoginFlowActivity::class.java)
        // NEW_TASK lets this start from a non-activity context such as the application.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(login)

        // Analytics logout and reset run after the login screen is requested, then pending events
        // are flushed.
        AnalyticsHelper.logout(context)
        AnalyticsHelper.reset(context)
        AnalyticsManager.initialize(context).flush()
    }

    /**
     * The coroutine runs in GlobalScope, so it is not tied to any screen's lifecycle; results and
     * errors are only logged.
     */
    fun uploadSessions(context: Context) {
        val sessionJob = SessionSyncJob(context, null)
        GlobalScope.launch {
            sessionJob.sendAll().subscribe(
                {
                    Timber.d("Sessions uploaded with result %s", it.toString())
                },
                {
                    Timber.e("ERROR in send session: %s", it.localizedMessage)
                }
            )
        }
    }
}
