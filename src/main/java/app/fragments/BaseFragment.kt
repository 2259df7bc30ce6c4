package app.fragments

import androidx.fragment.app.Fragment

/**
 * Base of the app's content fragments.
 */
open class BaseFragment : Fragment() {

    /**
     * Drops views a subclass keeps from its current view hierarchy; subclasses that cache views
     * override it and call it once their view is destroyed.
     */
    open fun clearViews() {}
}
