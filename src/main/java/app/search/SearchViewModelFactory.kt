package app.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig

@Suppress("UNCHECKED_CAST")
class SearchViewModelFactory(private val searchConfig: SearchConfig) : ViewModelProvider.Factory {

    companion object {
        /**
         * Shared across factory instances. Once a model exists, later searchConfig values and the
         * requested modelClass are ignored.
         */
        private var sharedViewModel: SearchViewModel? = null
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Create a new viewmodel only if one is not available
        if (sharedViewModel == null) {
            sharedViewModel = SearchViewModel(searchConfig)
        }
        return sharedViewModel as T
    }
}
