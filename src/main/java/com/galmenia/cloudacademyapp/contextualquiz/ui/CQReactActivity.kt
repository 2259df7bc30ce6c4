/*
 * Shows the KnowledgeCheck React screen with the launch intent's extras, hides the action bar, and
 * sets an OK result before the user does anything.
 */
package com.galmenia.cloudacademyapp.contextualquiz.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galmenia.cloudacademyapp.activities.base.BaseReactActivity

class CQReactActivity : BaseReactActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! throws if the intent carries no extras.
        componentExtras = intent.extras?.also {
            it.putString("screenName", "KnowledgeCheck")
        }!!

        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        val data = Intent()
        data.putExtra("extra-result-finished-course", true)
        data.putExtra("from_cq", true)
        setResult(Activity.RESULT_OK, data)
    }

    companion object {

    }

}
