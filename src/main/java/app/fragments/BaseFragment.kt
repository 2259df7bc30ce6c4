package app.fragments

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.galmenia.cloudacademyapp.R

/**
 * Base of the app's content fragments.
 */
open class BaseFragment : Fragment() {

    /**
     * Drops views a subclass keeps from its current view hierarchy; subclasses that cache views
     * override it and call it once their view is destroyed.
     */
    open fun clearViews() {}

    /**
     * A fragment's own toolbar gets the back arrow; a tap is a back press.
     */
    fun initToolbar(toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
    }
}
