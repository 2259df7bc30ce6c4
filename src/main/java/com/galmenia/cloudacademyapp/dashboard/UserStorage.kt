package com.galmenia.cloudacademyapp.dashboard

import android.content.Context
import com.galmenia.cloudacademyapp.networking.response.NewUserResponse
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper

/**
 * The signed-in user as last stored on the device.
 */
object UserStorage {

    fun getUser(context: Context): NewUserResponse? = PreferencesHelper.userData
}
