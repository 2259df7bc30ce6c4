/*
 * Hosts the contextual quiz navigation graph. Phones are locked to portrait, and on first creation
 * a NavHostFragment for cq_graph is installed with the quiz id and name copied from the launching
 * intent.
 */
package com.galmenia.cloudacademyapp.contextualquiz.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity

class CQFlowActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isTablet()) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.login_flow_activity)
        super.onCreate(savedInstanceState)

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing host, and replacing it again would restart the flow.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.login_flow_container, NavHostFragment.create(R.navigation.cq_graph, Bundle().apply {
                    putString("cq_id", this@CQFlowActivity.intent?.extras?.getString("cq_id"))
                    putString("cq_name", this@CQFlowActivity.intent?.extras?.getString("cq_name"))
                }))
                .commit()
        }
    }
}
