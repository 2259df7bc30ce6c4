/*
 * Shows the React Native component "App" as the dashboard, with a screenName launch option of
 * "RCTDashboard". It also hides the activity's action bar for users who are not anonymous.
 */
package com.galmenia.cloudacademyapp.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.facebook.react.ReactFragment

class RCTDashboardFragment : ReactFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val reactNativeOptions: Bundle = Bundle()
        reactNativeOptions.putString("screenName", "RCTDashboard")
        // The arguments are created if missing and filled before super.onCreate, so ReactFragment
        // can read the component name and launch options during its own setup.
        arguments = arguments ?: Bundle()

        requireArguments().putString("arg_component_name", "App")
        requireArguments().putBundle("arg_launch_options", reactNativeOptions)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!PreferencesHelper.isUserAnonymous()) {
            // The hosting activity must be an AppCompatActivity, or this cast throws.
            val compatActivity: AppCompatActivity = requireActivity() as AppCompatActivity
            val ab: ActionBar? = compatActivity.supportActionBar
            ab?.hide()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
