/*
 * Shows a single question by placing QuestionFragment in the filter_activity layout. The activity
 * passes on the parcelable that the launching intent carries under QUESTION_ENTITY, and it treats
 * the toolbar home button as a back press.
 */
package com.galmenia.cloudacademyapp.question

import android.os.Bundle
import android.view.MenuItem

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.question.ui.QuestionFragment

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity

class PreviewQuestionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.neutral025)
        setContentView(R.layout.filter_activity)

        // The fragment is added only when the container is empty, because after a configuration
        // change the fragment manager restores the one already there, and adding another would
        // stack a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.filterFragContainer) == null) {

            val fragment: Fragment = QuestionFragment()
            val bundle = Bundle()
            // If the intent has no such extra, the fragment still gets the key, mapped to null.
            bundle.putParcelable("QUESTION_ENTITY", intent.extras?.getParcelable("QUESTION_ENTITY"))
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                .replace(R.id.filterFragContainer, fragment)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // The up arrow acts like the back button, and returning true marks the item as
            // handled.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
