/*
 * Creates the AssignmentsViewModel from the application and the assignment statuses given to the
 * factory, for a ViewModelProvider to keep.
 */
package com.galmenia.cloudacademyapp.dashboard.assignment

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galmenia.cloudacademyapp.networking.response.v5.Assignment

class AssignmentsViewModelFactory(
    private val application: Application,
    private val statuses: Array<Assignment.Status>
) : ViewModelProvider.Factory {
    /**
     * modelClass is never read, so the cast holds only when AssignmentsViewModel is the class
     * requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AssignmentsViewModel(application, statuses) as T
}
