/*
 * Shows a course entity's HTML text in the TextPage React screen, backed by a CourseViewModel
 * built from the intent's course Entity. onCreate styles the screen, loads the course if needed
 * and starts the observers, which replace the loading props with data or an error. onReactLoaded
 * loads the lecture named by entity_id, and going back returns the main entity.
 */
package com.galmenia.cloudacademyapp.course

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseReactActivity
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import app.util.ActivityThemeHelper

class TextPageActivity : BaseReactActivity() {

    val viewModel: CourseViewModel?
            by viewModels {
                val course = intent?.extras?.getParcelable<Entity>("course")
                // Falls back to an empty Entity when there is no course extra, so the factory
                // always gets a non-null entity.
                val parameter = course ?: Entity()

                val application = this@TextPageActivity.application
                CourseViewModel.CourseViewModelFactory(parameter, application)
            }

    /**
     * Starting props show empty HTML with loading on until one of the observers replaces them.
     */
    override var componentExtras: Bundle = Bundle().apply {
        putString("html", "")
        putBoolean("loading", true)
        putString("screenName", "TextPage")
    }

    private fun observeData() {
        viewModel?.courseLiveData?.observe(this) { entity ->
            updateProps(Bundle().apply {
                putString("title", entity.title)
                putString("html", entity.description?.replace("src=\"//", "src=\"https://"))
                putBoolean("loading", false)
                // Bundle has no setResult, so this call goes to the activity and marks the result
                // OK once content arrives.
                setResult(Activity.RESULT_OK)
            })
        }

        viewModel?.stateLiveData?.observe(this) { apiError ->
            updateProps(Bundle().apply {
                putString("html", "<p>An unexpected error occurred. Please try again<p>. (${apiError.friendlyMessage})")
                putBoolean("loading", false)
                setResult(Activity.RESULT_OK)
            })
        }
    }

    override fun onReactLoaded() {
        val entityID = intent.extras?.getString("entity_id")
        viewModel?.loadLecture(entityID)
    }

    fun setupActionBar() {
        title = ""
        val courseColor = ContextCompat.getColor(this, R.color.course600)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(courseColor))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setElevation(0f)
        window.statusBarColor = courseColor
        ActivityThemeHelper.applyLightThemeForActivity(this)
    }

    override fun onBackPressed() {
        // The launching intent itself is reused as the result and carries the main entity under
        // param_update_entity.
        if (viewModel?.hasMainEntity() == true) {
            intent.apply {
                putExtra("param_update_entity", viewModel?.mainEntity)
            }
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()

        // Called after super so this closing animation replaces the default exit transition.
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        setupActionBar()
        // Reloads by the compound entity id unless the passed entity is already valid.
        if (viewModel?.entity?.isValid != true) {
            viewModel?.loadCourse(viewModel?.entity?.compoundId?.entityId)
        }

        observeData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow acts like back, so the same result and animation apply.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            false
        }
    }

    companion object {

    }

}
