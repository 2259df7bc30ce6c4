/*
 * Asks the user to allow posting notifications. The enable button checks POST_NOTIFICATIONS and
 * launches the system prompt only when it is not yet granted, through a launcher registered when
 * the activity is constructed. The answer is logged and the activity then finishes. The ignore
 * button just finishes.
 */
package com.galmenia.cloudacademyapp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import app.databinding.NotificationPermissionBinding
import com.galmenia.cloudacademyapp.logging.Logger

class NotificationPermissionActivity : AppCompatActivity() {
    private lateinit var binding: NotificationPermissionBinding

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity reaches STARTED.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult(this, it)
    }

    /**
     * The permission constant comes from API 33; the annotation silences lint's warning about
     * using it on older levels.
     */
    @SuppressLint("InlinedApi")
    private fun requestNotificationPermission() {
        // If the permission is already granted nothing is launched, and the screen stays open
        // until the ignore button finishes it.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // ask for permission
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationPermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.permissionButtonEnable.setOnClickListener { onRequestClick(this, it) }
        binding.permissionButtonIgnore.setOnClickListener { onCancelClick(this, it) }
    }

    companion object {

        private fun onRequestClick(activity: NotificationPermissionActivity, v: View) {
            activity.requestNotificationPermission()
        }

        private fun onCancelClick(activity: NotificationPermissionActivity, v: View) {
            activity.finish()
        }

        private fun onPermissionResult(activity: NotificationPermissionActivity, ok: Boolean){
            Logger.log("Notification permission status: $ok")
            // close the activity regardless of the result
            activity.finish()
        }
    }
}
