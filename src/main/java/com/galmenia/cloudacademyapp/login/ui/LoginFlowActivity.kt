/*
 * Hosts the login navigation graph and locks the screen to portrait on non-tablets. The
 * NavHostFragment is added only on first creation because the fragment manager restores it after
 * recreation, which avoids a duplicate. The "redirect" extra is forwarded as a graph argument and
 * may be null.
 */
package com.galmenia.cloudacademyapp.login.ui

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity

class LoginFlowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isTablet()) {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.login_flow_activity)
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.login_flow_container,
            NavHostFragment.create(R.navigation.login_graph, Bundle().apply {
                putString("redirect", intent.extras?.getString("redirect"))
            })
        ).commit()
    }
}
