/*
 * Shows a lab entity in the shared entity pager screen, giving the base activity the lab stripe
 * type, a lab view model and a steps pager adapter. Callers build the launching intent with
 * createIntent, and onCreate reads its title extra back for analytics. The start button reads
 * resume or start depending on whether the entity's session has no end date, and its click goes to
 * startEntity, which does nothing here, as does redirectToEntity. Swipe refresh is disabled on
 * create, section visibility follows sessionActive, and the options menu layout depends on whether
 * lpId is set.
 */
package com.galmenia.cloudacademyapp.labs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import app.landing.EntityViewPagerViewModel
import app.lab.LabViewModel
import app.lab.LabViewModelFactory
import app.lab.StepsPagerAdapter
import app.pager.BasePagerAdapter
import app.util.capitalizeWords
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.EntityPagerActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import app.analytics.AnalyticsHelper

class LabActivity : EntityPagerActivity() {

    private val stripeType = StripeType.LAB
    private var sessionActive = false

    override fun getStripeType(): StripeType = stripeType

    override fun redirectToEntity(entity: Entity) {}

    override fun startEntity(entity: Entity) {}

    companion object {
        fun createIntent(labId: String, lpId: String?, title: String?, context: Context) : Intent {
            val intent = Intent(context, LabActivity::class.java)
            intent.putExtra("entity_id", labId)
            intent.putExtra("lp_id", lpId)
            // A null title is stored as an empty string, so the title extra is always a String.
            intent.putExtra("entity_title", title ?: "")
            return intent
        }
    }

    override fun bindStartButton(entity: Entity) {
        // A session counts as active only when it exists and its endDate is null, and a missing
        // session gives false.
        val hasActiveSession = entity.session?.let {
            it.endDate == null
        } ?: false
        val startStringResource = if (hasActiveSession) {
            R.string.resume_content
        } else {
            R.string.start_content
        }
        // The chosen string's placeholder is filled with the entity type's label name with its
        // words capitalised.
        binding.startButton.text = String.format(getString(startStringResource), entity.entityTypeEnum().labelName.capitalizeWords())
        binding.startButton.setOnClickListener {
            startEntity(entity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.entityContent.learningPathsSwipeRefresh.isClickable = false
        // With the trigger distance at Integer.MAX_VALUE a swipe can never reach it, so no refresh
        // starts.
        binding.entityContent.learningPathsSwipeRefresh.setDistanceToTriggerSync(Integer.MAX_VALUE)
        val title = intent?.extras?.getString("entity_title")
        AnalyticsHelper.trackContent(
            this, title = title, property = "laboratory_content"
        )
    }

    override val isSectionsVisible: Boolean get() = sessionActive

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
            if (lpId != null) R.menu.menu_learning_path else R.menu.menu_course, menu
        )
        optionsMenu = menu
        optionsMenu?.apply {
            val menuBookmark: MenuItem? = findItem(R.id.menu_course_add_bookmark)
            menuBookmark?.apply {
                // A null entity, null interactions or a null bookmark all give the outlined icon.
                val bookmarked = (entity?.interactions?.bookmark) != null
                setIcon(if (bookmarked) R.drawable.ic_bookmark else R.drawable.ic_bookmark_outlined)
            }
        }

        return true
    }

    override fun createPresenter(): EntityViewPagerViewModel {
        // entityId!! throws a NullPointerException if entityId is null when the presenter is
        // created.
        return LabViewModelFactory(application, entityId!!).create(LabViewModel::class.java)
    }

    override fun createAdapter(fragmentManager: FragmentManager, context: Context): BasePagerAdapter {
        return StepsPagerAdapter(fragmentManager, context)
    }
}
