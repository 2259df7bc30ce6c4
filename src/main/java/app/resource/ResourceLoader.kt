package app.resource

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.galmenia.cloudacademyapp.logging.Logger
import app.progress.ResourceViewModel
import app.progress.ResourceViewModelFactory

interface ResourceLoader {

    var viewModel: ResourceViewModel
    fun loadResource(resourceUrl: String, resourceName: String)
    fun finishWithError(throwable: Throwable?, activity: Activity) = finishActivityWithError(throwable, activity)

    fun observeResource(
        owner: FragmentActivity,
        factory: ResourceViewModelFactory,
        resourceName: String
    ) {
        // The ViewModel is scoped to owner, so the same instance comes back while owner's scope
        // lives; it is stored in viewModel for the implementer's use.
        viewModel = ViewModelProviders.of(owner, factory).get(ResourceViewModel::class.java)
        // Handles the first emitted value only, then stops observing
        viewModel.permissionLiveData.observe(owner, Observer<String?> { downloadUrl ->
            if (downloadUrl != null) {
                loadResource(downloadUrl, resourceName)
            } else {
                // A null URL counts as failure; there is no throwable here, so null is passed.
                finishWithError(null, owner)
            }
            viewModel.permissionLiveData.removeObservers(owner)
        })
    }

    fun finishActivityWithError(e: Throwable?, activity: Activity) {
        activity.run {
            setResult(Activity.RESULT_CANCELED)
            // A viewer that is the loader closes itself; a screen that hosts the loader (the
            // resource screen) closes the viewer that it started with request code 180.
            if (activity === this@ResourceLoader) finish() else finishActivity(180)
            // Logging happens only when a throwable was given.
            e?.also {
                Logger.instance.d(e)
            }
        }

    }

}
