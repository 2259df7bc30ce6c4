/*
 * Shows a learning path in the shared entity pager screen, adding a forced-update dialog, a
 * one-time smart downloads prompt and a redirect into one of the path's steps. createIntent packs
 * the id, title and redirect flag as extras, and the presenter is a LearningPathViewModel keyed by
 * entityId. When an entity is bound, a true forceUpdateVersion opens the update dialog, whose
 * confirmation asks the view model to refresh session data; the same flag stops redirectToEntity
 * from opening a step. The entity stored through setCurrentEntity is cached through NetworkService
 * each time the screen stops.
 */
package com.galmenia.cloudacademyapp.learningpath

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.EntityPagerActivity
import app.content.actions.ActivityItemHandler
import app.content.actions.ContentItemClickHandler
import app.content.actions.ContentItemHandler
import app.dialogs.DialogHelper
import app.landing.EntityViewPagerViewModel
import app.pager.BasePagerAdapter
import app.pager.LearningPathPagerAdapter
import app.util.ActivityThemeHelper
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper

class LearningPathActivity : EntityPagerActivity() {

    companion object {
        fun createIntent(learningPathID: String, title: String?, context: Context, redirect: Boolean = false): Intent {
            val learningPathDetailIntent = Intent(context, LearningPathActivity::class.java)
            learningPathDetailIntent.putExtra("entity_id", learningPathID)
            // A null title is stored as an empty string, so the extra is always a String.
            learningPathDetailIntent.putExtra("entity_title", title ?: "")
            learningPathDetailIntent.putExtra("needsRedirect", redirect)
            return learningPathDetailIntent
        }
    }

    override fun getStripeType() = StripeType.LEARNING_PATH
    private var currentEntity: Entity? = null

    /**
     * if the [entity] has a [Entity.forceUpdateVersion] = true - show the update dialog and return true
     */
    private fun handleForceUpdate(entity: Entity): Boolean {
        if (entity.forceUpdateVersion) {
            // The safe cast means the confirmation does nothing if the presenter is some other
            // view model type.
            DialogHelper.instance.showCourseUpdateDialog(this) {
                (presenter as? LearningPathViewModel)?.updateSessionData(this, entity)
            }
            // bindEntity ignores this result; only the dialog side effect is used there.
            return true
        }
        return false
    }

    /**
     * Runs when OK is tapped in the smart downloads dialog; it sets the flag first so the prompt
     * is not shown again, then calls the base startDownload directly instead of this class's
     * override.
     */
    private fun onSmartDownloadsConfirmed(forceCellularDownload: Boolean, di: DialogInterface, i: Int) {
        PreferencesHelper.hasShownSmartDownloadsDialog = true
        super.startDownload(forceCellularDownload)
        di.dismiss()
    }

    override fun redirectToEntity(entity: Entity) {
        // A step is opened only when there is no forced update and checkAccess passes for the
        // permission action and paywall flag; the step is resolved from the screen's own entity
        // property, whose !! throws if it is unset.
        if (!entity.forceUpdateVersion && ContentItemClickHandler.checkAccess(this, entity.permission?.actionRequired, entity.isPaywallProtected)) {
            val itemHandler: ContentItemClickHandler = ContentItemHandler(this, this.entity)
            itemHandler.onClick(resolveStepToOpen(this.entity!!))
            return
        }
        // With a forced update, the redirect overlay is hidden and the status bar takes the
        // learning path stripe colour instead of a step opening; if only the access check failed,
        // nothing happens here.
        if (entity.forceUpdateVersion) {
            ActivityThemeHelper.hideRedirect(binding.entityRedirect.root)
            window.statusBarColor = ContextCompat.getColor(this, StripeType.LEARNING_PATH.color)
        }
    }

    override fun bindEntity(entity: Entity) {
        super.bindEntity(entity)
        handleForceUpdate(entity)
    }

    fun setCurrentEntity(entity: Entity?) {
        currentEntity = entity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 981 hides the redirect overlay whatever the result code is.
        if (requestCode == 981) ActivityThemeHelper.hideRedirect(binding.entityRedirect.root)
        if (resultCode == Activity.RESULT_OK) {
            // Only OK results from ActivityItemHandler that carry data are handled; the updated
            // child id goes to the view model, and the hard cast throws if the presenter is
            // another type.
            if (requestCode == ActivityItemHandler.requestCode && data != null) {
                data.getParcelableExtra<CompoundID>(ActivityItemHandler.updatedChildKey)?.let {
                    (presenter as LearningPathViewModel).onChildUpdated(it)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_course, menu)
        optionsMenu = menu
        return true
    }

    override fun onStop() {
        // Runs before super.onStop, and is skipped when no current entity was set.
        currentEntity?.let { NetworkService.instance.cacheEntityDetail(it, StripeType.LEARNING_PATH.toString()) }
        super.onStop()
    }

    override fun createAdapter(fm: FragmentManager, context: Context): BasePagerAdapter = LearningPathPagerAdapter(supportFragmentManager, this)

    // Held by the screen, so that leaving it clears the model and its download listener.
    override fun createPresenter(): EntityViewPagerViewModel = ViewModelProviders.of(this, LearningPathViewModel.LearningPathViewModelFactory(application, entityId!!)).get(LearningPathViewModel::class.java)
    /**
     * Until the smart downloads dialog has been confirmed once, the download waits for OK in that
     * dialog; after that it goes straight to the base implementation.
     */
    override fun startDownload(forceCellularDownload: Boolean) {
        val smartDownloadsMessage = getString(R.string.smart_downloads_msg)
        if (!PreferencesHelper.hasShownSmartDownloadsDialog) {
            DialogHelper.instance.createDialog(this, getString(R.string.smart_downloads_title), smartDownloadsMessage,
                            null,
                            getString(android.R.string.ok) to DialogInterface.OnClickListener { di, i -> onSmartDownloadsConfirmed(forceCellularDownload, di, i) },
                            null, false).show()
        } else {
            super.startDownload(forceCellularDownload)
        }
    }
}
