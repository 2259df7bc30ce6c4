/*
 * Builds a LabViewModel for the given lab id whatever modelClass is requested; the unchecked cast
 * holds only when LabViewModel fits that class.
 */
package app.lab

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LabViewModelFactory(private val application: Application, private val entityId: String): ViewModelProvider.Factory{

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LabViewModel(application, entityId) as T
}
