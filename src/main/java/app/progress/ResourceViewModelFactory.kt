/*
 * Creates ResourceViewModel instances with a handle, entity id and progress flag, and tracks
 * progress unless told otherwise.
 */
package app.progress

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ResourceViewModelFactory(private val application: Application, private val handle: String, private val entityId: String, private val needsProgress: Boolean = true) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass, so the unchecked cast fits only a ResourceViewModel request.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ResourceViewModel(application, handle, entityId, needsProgress) as T
}
