/*
 * Hosts a single fragment whose class arrives in the "class" extra. The fragment is created
 * reflectively and gets the "fragment_params" bundle as its arguments. It is added only while the
 * container is empty, so a recreated activity keeps its restored fragment rather than stacking
 * another. Back and toolbar-home both finish with the right_in/right_out animation.
 */
package com.galmenia.cloudacademyapp.search.filters

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity

class BaseFragmentActivity : BaseActivity() {

    companion object {}

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the closing activity uses these animations.
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.filter_activity)

        val extras = intent.extras
        // The "class" extra is required, since a null cannot be cast to Class<*>. The class needs
        // a public no-arg constructor for newInstance.
        val fragmentClass = extras?.getSerializable("class") as Class<*>
        if (supportFragmentManager.findFragmentById(R.id.filterFragContainer) == null) {
            val fragment = fragmentClass.newInstance() as Fragment

            if (intent != null) {
                intent.extras?.let { argumentsBundle ->
                    argumentsBundle.getBundle("fragment_params")?.let {
                        fragment.arguments = it
                    }
                }
            }
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.filterFragContainer, fragment)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // Home goes through onBackPressed so it gets the same transition as the back key.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
