/*
 * Hosts LearningPathFragment inside a billing-capable activity with the learning path colour on
 * the toolbar. It reads the path id from the intent and passes it to the fragment as
 * "parent_lp_id", the key the fragment reads. The fragment is added only when the container is
 * empty, so after recreation the restored fragment is kept rather than duplicated. The home button
 * closes the screen.
 */
package com.galmenia.cloudacademyapp.learningpath

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.galmenia.cloudacademyapp.R
import app.util.ActivityThemeHelper
import billing.BillingActivity

/**
 * Activity that shows the steps of a learning path
 */

class NewLearningPathCVActivity : BillingActivity(){
    private var learningPathId: String? = null

    companion object {
        fun createIntent(learningPathID: String, context: Context): Intent {
            val intent = Intent(context, NewLearningPathCVActivity::class.java)
            intent.putExtra("arg.learning.path.id", learningPathID)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate; every device except tablets is locked to portrait.
        if (!isTablet()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library_platform)
        // Starts blank; the fragment sets the title once the learning path loads.
        title = ""
        styleNavigationBarWithColor(R.id.libraryPlatformAppBar,
                                    R.id.libraryPlatformToolbar,
                                    ContextCompat.getColor(this, R.color.colorLearningPath),
                                    true)

        // A missing extra gives an empty id.
        learningPathId = intent?.extras?.getString("arg.learning.path.id").orEmpty()
        ActivityThemeHelper.applyTheme(this)
        if (supportFragmentManager.findFragmentById(R.id.libraryPlatformFragment) == null) {
            val fragment = LearningPathFragment()
            val arguments = Bundle()
            arguments.putString("parent_lp_id", learningPathId)
            fragment.arguments = arguments
            supportFragmentManager.beginTransaction().replace(R.id.libraryPlatformFragment, fragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The toolbar's home button finishes the activity instead of handing the item to the
            // base class.
            android.R.id.home -> {
                finish()
                true
            }
            else ->  super.onOptionsItemSelected(item)
        }

    }
}
