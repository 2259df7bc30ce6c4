/*
 * Shows a profile screen built from launch intent extras: a user's name and company, or otherwise
 * a slug title shown in a toolbar with an up button. It loads an optional rounded picture, creates
 * a ProfileViewModel for the stored user id and hosts a ProfileFragment that receives the slug
 * when one is given. Up and back both leave with a slide animation.
 */
package com.galmenia.cloudacademyapp.profile

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import app.util.ImageLoader
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import com.galmenia.cloudacademyapp.profile.ProfileViewModel
import com.galmenia.cloudacademyapp.profile.ProfileViewModelFactory
import androidx.core.os.bundleOf

class ProfileActivity : BaseActivity() {

    private var userName: String? = null
    private var companyName: String? = null
    private var profilePicture: String? = null
    private var slug: String? = null
    private var slugTitle: String? = null
    lateinit var profileViewModel: ProfileViewModel

    fun getProfilePicture(): String? = profilePicture

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)
        // The intent must carry extras or these reads throw; each individual key may still be
        // absent and yield null.
        userName = intent.extras!!.getString("user_name")
        companyName = intent.extras!!.getString("company_name")
        profilePicture = intent.extras!!.getString("profile_picture")
        slug = intent.extras!!.getString("slug")
        slugTitle = intent.extras!!.getString("slug_title")
        if (this.userName != null) {
            findViewById<TextView>(R.id.profileName).text = this.userName
            findViewById<TextView>(R.id.profileCompany).text = this.companyName
        } else {
            findViewById<TextView>(R.id.profileCompany).visibility = View.GONE
            findViewById<LinearLayout>(R.id.profileInfoLayout).visibility = View.GONE
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setTitle(slugTitle)
            findViewById<TextView>(R.id.profileName).text = slugTitle
        }
        if (profilePicture != null) {
            // RoundedCornersTransformation(50, 5) rounds with radius 50 and margin 5.
            ImageLoader.with(this)
                    .load(getProfilePicture())
                    .transform(RoundedCornersTransformation(50, 5))
                    .into(findViewById<ImageView>(R.id.profileImage))
        }

        // -1 is passed as the id when no user data is stored.
        profileViewModel = ViewModelProviders.of(
                this,
                ProfileViewModelFactory(application, PreferencesHelper.getUserData()?.id ?: -1)
        )[ProfileViewModel::class.java]

        // Adding only into an empty container keeps a restored fragment after recreation instead
        // of stacking a new one.
        if (supportFragmentManager.findFragmentById(R.id.profileFragContainer) == null) {
            val fragment = if (slug != null) {
                ProfileFragment::class.java.newInstance().apply {
                    arguments = bundleOf("slug" to slug!!)
                }
            } else {
                ProfileFragment()
            }

            supportFragmentManager.beginTransaction()
                    .replace(R.id.profileFragContainer, fragment)
                    .commit()
        }
    }

    /**
     * Every item reports handled, not only home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the back handling so the slide applies to the closing transition.
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    companion object {
    }
}
