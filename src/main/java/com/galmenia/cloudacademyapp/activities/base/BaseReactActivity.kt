/*
 * Hosts a React Native component as the whole content of an activity, using the application's
 * shared ReactInstanceManager. onCreate builds the root view, takes props from the launch intent
 * and starts the component. Lifecycle and back presses are forwarded to the manager, and
 * updateProps merges new keys into the running view's props.
 */
package com.galmenia.cloudacademyapp.activities.base

import android.os.Bundle
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.soloader.SoLoader

open class BaseReactActivity : BaseActivity(), DefaultHardwareBackBtnHandler {

    private var reactRootView: ReactRootView? = null
    private var reactInstanceManager: ReactInstanceManager? = null
    /**
     * Name passed to startReactApplication; onCreate throws if it is null or empty.
     */
    private var componentName: String? = "App"
    open var componentExtras: Bundle = Bundle.EMPTY

    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    private fun onReactEvent(event: ReactRootView) {
        onReactLoaded()
    }

    open fun onReactLoaded() {
        // Optional callback
    }

    fun updateProps(propsToUpdate: Bundle) {
        // Builds a new bundle so Bundle.EMPTY is never written to; later keys win, e.g. existing
        // {a=1} plus {a=2, b=3} gives {a=2, b=3}.
        componentExtras = Bundle().apply {
            putAll(componentExtras)
            putAll(propsToUpdate)
        }

        reactRootView?.setAppProperties(componentExtras)
    }

    override fun onBackPressed() {
        // The fallback runs only when the manager is null; otherwise React handles back and may
        // return through invokeDefaultOnBackPressed.
        reactInstanceManager?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null means the superclass restores no saved state; the React view is rebuilt
        // from the intent props.
        super.onCreate(null)
        SoLoader.init(this, false)
        reactRootView = ReactRootView(this)
        reactInstanceManager = galmeNiaApplication.reactNativeHost.reactInstanceManager

        intent.extras?.apply {
            // Keeps the current props when the intent has no bundle under the extras key.
            componentExtras = getBundle(PARAM_COMPONENT_EXTRAS) ?: componentExtras
        }

        if (componentName.isNullOrEmpty()) {
            throw IllegalArgumentException("Please add a valid component name that is declared in the src/main.tsx file.")
        }

        reactRootView?.startReactApplication(
            reactInstanceManager,
            componentName!!,
            componentExtras
        )

        setContentView(reactRootView)

        reactRootView?.setEventListener { onReactEvent(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        reactInstanceManager?.onHostDestroy(this)
        reactRootView?.unmountReactApplication()
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager?.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager?.onHostResume(this, this)
    }

    companion object {
        private const val PARAM_COMPONENT_EXTRAS = "component_extras"
    }
}
