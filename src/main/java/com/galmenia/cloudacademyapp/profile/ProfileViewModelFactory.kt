/*
 * Lets ProfileViewModel be created with a user id and an optional slug. The create call always
 * returns a ProfileViewModel, whatever class is requested.
 */
package com.galmenia.cloudacademyapp.profile

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProfileViewModelFactory(
    private val application: Application,
    private val userId: Int,
    private val slug: String? = null
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ProfileViewModel(application, userId, slug) as T
}
