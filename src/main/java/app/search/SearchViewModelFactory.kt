package app.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galmenia.cloudacademyapp.networking.response.v3.SearchConfig

@Suppress("UNCHECKED_CAST")
class SearchViewModelFactory(private val searchConfig: SearchConfig) : ViewModelProvider.Factory {

    companion object {
        /**
         * Shared across factory instances. Not read by create, which builds a new model each time
         * from this factory's searchConfig.
         */
        private var sharedViewModel: SearchViewModel? = null
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Create a new viewmodel; the ViewModelProvider caches it per owner
        return SearchViewModel(searchConfig) as T
    }
}
