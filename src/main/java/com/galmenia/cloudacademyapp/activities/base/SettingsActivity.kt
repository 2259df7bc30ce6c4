/*
 * Shows the settings screen: onCreate inflates the layout and places a SettingsFragment in the
 * fragment container, onResume installs the toolbar as the action bar with an up arrow, and
 * tapping that arrow runs the back action.
 */
package com.galmenia.cloudacademyapp.activities.base

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.fragments.SettingsFragment

class SettingsActivity: AppCompatActivity()   {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.elevation = 8F
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SettingsFragment())
                .commit()

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns false even for the home item, so normal menu handling continues after the back
        // action.
        return false
    }

    override fun onResume() {
        super.onResume()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
