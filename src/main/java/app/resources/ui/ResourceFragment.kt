/*
 * Shows the detail screen for one resource and manages its offline download. onViewCreated reads
 * the arguments, starts the fetch in ResourceDetailViewModel and observes entity. Each emission
 * goes to showResource, which renders the title and HTML description, wires the view button to the
 * viewer for the resource type and, for VIDEO and PDF, calls checkExistingDownload to restore the
 * download button's state. Download events reach downloadListener, which acts only on the id held
 * in mainViewModel.downloadId. The listener and the pending lookup are released in onDestroyView,
 * and after that binding must not be read. When the screen is opened with a positive parent_lp_id,
 * back press returns the entity's compound id to the calling activity.
 */
package app.resources.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.analytics.AnalyticsHelper
import app.analytics.AnalyticsSource
import app.config.NetworkMonitor
import app.content.actions.ActivityItemHandler
import app.content.actions.ContentItemClickHandler
import app.databinding.ResourceBinding
import app.progress.ResourceDetailViewModel
import app.dialogs.DialogHelper
import app.download.DownloadManager
import app.util.encode
import app.fragments.ToolbarFragment
import com.galmenia.cloudacademyapp.logging.Logger
import app.progress.ResourceViewModel
import app.progress.ResourceViewModelFactory
import app.resource.ResourceLoader
import app.util.RxSchedulers
import app.theme.AppComponents
import app.util.getResourceItem
import app.util.isAbsoluteUrl
import app.util.lastPart
import app.util.logError
import app.util.show
import app.util.toBundle
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.ResourceDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.models.enumerations.ResourceContent
import com.galmenia.cloudacademyapp.models.enumerations.ResourceTypes
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.Metadata
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.resources.viewer.ResourceWebViewerActivity
import com.galmenia.cloudacademyapp.resources.viewer.ScormWebViewerActivity
import com.galmenia.cloudacademyapp.util.kotlin.pdf.PdfViewerActivity
import com.galmenia.cloudacademyapp.video.VideoPlayerActivity
import com.galmenia.cloudacademyapp.views.DownloadButtonProgress
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import download.listeners.BaseDownloadListener
import java.nio.charset.StandardCharsets

/**
 * As a ResourceLoader, it takes the resource URL and name through loadResource, and the download
 * button later uses them.
 */
class ResourceFragment : ToolbarFragment(), ResourceLoader {

    private var _binding: ResourceBinding? = null
    /**
     * This class assigns it only in showResource, when the resource type maps to FAKE, so reading
     * it for any other type throws.
     */
    override lateinit var viewModel: ResourceViewModel
    /**
     * Assigned in onViewCreated. The download listener, the click handlers and the lookup all read
     * it, so it must be set before any of them run.
     */
    lateinit var mainViewModel: ResourceDetailViewModel
    /**
     * Set only by loadResource. The IDLE branch of the download button dereferences it with !!, so
     * a tap before loadResource throws.
     */
    private var resourceUrl: String? = null
    /**
     * Holds the disposal of the latest lookup started by checkExistingDownload, and onDestroyView
     * invokes it.
     */
    private var cancelExistingDownloadLookup: (() -> Unit)? = null
    /**
     * Every callback first compares the event's id with mainViewModel.downloadId and does nothing
     * on a mismatch or while that id is null. This filters out events from other downloads in the
     * shared download manager. The listener is registered in startDownload and again by
     * checkExistingDownload when a download is found running or paused.
     */
    val downloadListener: BaseDownloadListener = object : BaseDownloadListener("resource") {
        private val downloadButton: DownloadButtonProgress
            get() = binding.downloadButton

        // A newly queued download has no progress yet, so the button spins indeterminately until
        // onStarted switches it to determinate.
        override fun onAdded(download: Download) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id) {
                    super.onAdded(download)
                    downloadButton.setIndeterminate()
                }
            }
        }

        override fun onCancelled(download: Download) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id) {
                    super.onCancelled(download)
                    downloadButton.setIdle()
                }
            }
        }

        // The extra isAdded check guards requireActivity, which throws once the fragment is
        // detached. The finished state is written into the entity and into DownloadManager before
        // the snackbar and the finished button are shown.
        override fun onCompleted(download: Download) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id && isAdded) {
                    AnalyticsHelper.trackDownloadCompleted(requireActivity(), download.tag?.lastPart(), AnalyticsSource.RESOURCE)
                    mainViewModel.entity.value?.updateDownloadData(download)
                    DownloadManager.handleDownloadUpdate(download, mainViewModel.downloadable)
                    showDownloadCompleted()
                }
            }
        }

        override fun onDeleted(download: Download) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id) {
                    super.onDeleted(download)
                    downloadButton.setIdle()
                }
            }
        }

        // The button returns to IDLE so the user can tap it again to retry. The snackbar is shown
        // only while an activity is attached and not finishing.
        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id) {
                    downloadButton.setIdle()
                    Logger.e(throwable)
                    if (activity != null && !requireActivity().isFinishing) {
                        Snackbar.make(
                            requireActivity().findViewById(android.R.id.content),
                            R.string.generic_error,
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }

        // Only the stored download data is updated here. The button was already set to paused by
        // the click handler that paused the download.
        override fun onPaused(download: Download) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id) {
                    mainViewModel.entity.value?.updateDownloadData(download)
                    DownloadManager.handleDownloadUpdate(download, mainViewModel.downloadable)
                }
            }
        }

        // The entity's download data is refreshed on every tick, and then the button shows
        // download.progress.
        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id) {
                    mainViewModel.entity.value?.updateDownloadData(download)
                    super.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond)
                    downloadButton.setCurrentProgress(download.progress)
                }
            }
        }

        // As with onPaused, the button is not touched, because the resume click already set it to
        // determinate.
        override fun onResumed(download: Download) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id) {
                    mainViewModel.entity.value?.updateDownloadData(download)
                    DownloadManager.handleDownloadUpdate(download, mainViewModel.downloadable)
                }
            }
        }

        // Once blocks are known, the button moves from the spinner to a determinate progress
        // display.
        override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
            mainViewModel.downloadId?.let { id ->
                if (id == download.id) {
                    super.onStarted(download, downloadBlocks, totalBlocks)
                    downloadButton.setDeterminate()
                }
            }
        }
    }
    private var resourceName: String? = null

    /**
     * showResource assigns the first step here, not the observed entity itself.
     */
    lateinit var resource: Entity

    /**
     * Read from the "resource_id" argument in onViewCreated. The FAKE branch of showResource also
     * passes it to ResourceViewModelFactory.
     */
    lateinit var resourceId: String

    /**
     * Set in checkExistingDownload and invoked after a removal from the FINISHED dialog. It resets
     * the button, evicts the cached detail entry and calls observeResource again.
     */
    var downloadCallback: ((Downloadable?) -> Unit)? = null
        private set

    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     * The listener's downloadButton getter goes through here, and the listener is removed
     * in onDestroyView.
     */
    private val binding
        get() = _binding!!

    /**
     * Stores the URL and name that the download button uses, then reveals the button. Because it
     * goes through binding, it may only run while the view exists.
     */
    override fun loadResource(resourceUrl: String, resourceName: String) {
        Logger.d("Load Resource called")
        this.resourceUrl = resourceUrl
        this.resourceName = resourceName

        binding.downloadButton.show()
    }

    /**
     * Here we can open any kind of resources in their ad-hoc viewers.
     */
    fun openResource(
        entityResource: Entity,
        handle: String,
        fileName: String,
        type: ResourceTypes,
        activity: Activity
    ) {
        // Takes the first step. A null steps list gives a null step, and an empty list throws
        // NoSuchElementException.
        val step = entityResource.steps?.first()
        when {
            // SCORM is checked before the type, so a SCORM entity always opens the SCORM viewer
            // whatever the type argument is. Its title, entity id and first step's entity id are
            // required, and a missing one throws.
            entityResource.resourceType == ResourceContent.SCORM.resTypeField -> {
                ScormWebViewerActivity.launch(
                    activity,
                    entityResource.title!!,
                    entityResource.compoundId!!.entityId!!,
                    step?.compoundId!!.entityId!!,
                    entityResource.session?.activeSessionId?.toString()
                )
            }
            // The PDF viewer is the only viewer started for a result, so onActivityResult can
            // report a RESULT_CANCELED from it. The "entity_id" extra carries the whole Entity
            // from mainViewModel, not just its id.
            type == ResourceTypes.PDF -> {
                val fileDetails =
                    arrayOf("file_name" to fileName, "entity_id" to mainViewModel.entity.value, "resource_handle" to handle)
                val extras = fileDetails.toBundle()
                startActivityForResult(
                    Intent(activity, PdfViewerActivity::class.java).apply { putExtras(extras) },
                    REQUEST_CODE_RESOURCE
                )
            }
            // The step is required here. The parent and child ids come from the entity and its
            // first step, along with the entity type.
            type == ResourceTypes.VIDEO -> {
                val fileDetails =
                    arrayOf(
                        "extra-parent-id" to entityResource.compoundId?.entityId,
                        "extra-child-id" to step!!.compoundId?.entityId,
                        "entity-type" to entityResource.compoundId?.entityType
                    )
                val extras = fileDetails.toBundle()
                startActivity(
                    Intent(activity, VideoPlayerActivity::class.java).apply {
                        putExtras(extras)
                        // With CLEAR_TOP, if a VideoPlayerActivity is already in the task, the
                        // activities above it are cleared instead of a second one being stacked on
                        // top.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                )
            }
            else -> {
                // Any other type opens the generic web viewer. The entity id comes from
                // mainViewModel's entity, which must be loaded. An empty string is passed when the
                // metadata has no type.
                ResourceWebViewerActivity.launch(
                    handle,
                    mainViewModel.entity.value?.compoundId?.entityId!!,
                    fileName,
                    entityResource.resourceMetadata?.type ?: "",
                    activity
                )
            }
        }
    }

    /**
     * Acts only when the screen was opened from a learning path. Otherwise nothing happens, and
     * the back callback that calls it is disabled in that case.
     */
    fun finishWithResult() {
        val parent = mainViewModel.parentLearningPathId
        if (parent != null) {
            // The activity's own launching intent is reused as the result data, with the compound
            // id added under ActivityItemHandler.updatedChildKey when the entity is loaded.
            val resultIntent = activity?.intent?.apply {
                mainViewModel.entity.value?.compoundId?.let {
                    putExtra(ActivityItemHandler.updatedChildKey, it)
                }
            }
            activity?.setResult(Activity.RESULT_OK, resultIntent)
            activity?.finish()
        }
    }

    /**
     * Sets up the description WebView without scrollbars or overscroll and with a wide viewport.
     * Absolute link targets open in WebViewActivity, and any other link is left to the WebView.
     */
    private fun loadHtmlDescription(htmlContent: String?, title: String?) {
        binding.resourceContentDescription.show()
        binding.resourceContentDescription.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.neutral025))
        binding.resourceContentDescription.isVerticalScrollBarEnabled = false
        binding.resourceContentDescription.isHorizontalScrollBarEnabled = false
        binding.resourceContentDescription.settings.useWideViewPort = true
        binding.resourceContentDescription.overScrollMode = View.OVER_SCROLL_NEVER

        binding.resourceContentDescription.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // progressLayout is hidden only here, so the progress layout stays visible until
                // the description page has finished loading.
                binding.progressLayout.visibility = View.GONE
                super.onPageFinished(view, url)
            }
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // A request with no URL gives null, which counts as not absolute, so the WebView
                // handles it itself.
                val isAbsoluteUrl = request.url?.toString()?.isAbsoluteUrl()
                if (isAbsoluteUrl == true) {
                    // URLs with a query string are rebuilt by buildUrlWithParams so their values
                    // go through encode(true). Other URLs are passed through unchanged.
                    val navigationUrl =
                        if (request.url.queryParameterNames.isNotEmpty()) {
                            buildUrlWithParams(request)
                        } else {
                            request.url.toString()
                        }
                    // The launched page uses the resource title, or the link's URL when there is
                    // no title. Returning true stops the description WebView from navigating.
                    WebViewActivity.launchWithURL(navigationUrl, title ?: request.url.toString(), requireActivity())
                    return true
                }
                return false
            }
        }
        // The template's only format specifier is %s. The description is passed to String.format
        // as an argument, so percent signs inside it are not interpreted.
        val rawHtmlBase = "<html>" +
            "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=0.9, maximum-scale=3, user-scalable=yes\"></head>" +
            "<body>" +
            "%s" +
            "</body>" +
            "</html>"
        // Protocol-relative image sources are loaded over https
        val htmlCleaned = htmlContent?.replace("src=\"//", "src=\"https://") ?: ""
        // The page loads with a null base URL and the first WEB MIME type from ResourceTypes, as
        // UTF-8.
        binding.resourceContentDescription.loadDataWithBaseURL(
            null,
            String.format(rawHtmlBase, htmlCleaned),
            ResourceTypes.WEB.rawMimeType.first(),
            StandardCharsets.UTF_8.name(),
            null
        )
    }

    /**
     * Called from onCompleted. The snackbar's Open action runs the view button's click handler, so
     * opening goes through the same permission check as a direct tap.
     */
    fun showDownloadCompleted() {
        val snack =
            Snackbar.make(requireActivity().findViewById(android.R.id.content), R.string.download_completed, Snackbar.LENGTH_LONG)
        snack.setAction(R.string.open) { binding.viewResourceBtn.callOnClick() }
        snack.show()
        binding.downloadButton.setFinished()
    }

    /**
     * The listener is registered before the download starts, so events from its start can reach
     * it.
     */
    fun startDownload(resourceUrl: String, forceCellular: Boolean) {
        DownloadManager.addFetchListener(downloadListener)
        // Requires the entity to be loaded, because entity.value is dereferenced with !!.
        mainViewModel.downloadable = ResourceDownloadable(mainViewModel.entity.value!!, resourceUrl)
        // The learning-path branch does not take forceCellular. Only a standalone resource
        // download passes the Wi-Fi choice on.
        if (mainViewModel.parentLearningPathId != null) {
            mainViewModel.startLearningPathDownload(requireContext())
        } else {
            mainViewModel.startDownload(requireContext(), forceCellular)
        }
    }

    fun buildUrlWithParams(request: WebResourceRequest): String {
        val paramNames = request.url.queryParameterNames
        var scheme =
            request.url.scheme + "://" + request.url.authority + request.url.path
        if (paramNames.isNotEmpty()) {
            // Wrapping the value list in mutableListOf and then taking first() gives back that
            // same list. The second first() picks the parameter's first value, which always exists
            // because the name came from queryParameterNames.
            val inputParams = paramNames.map { paramName ->
                "${paramName}=${
                mutableListOf(
                    request.url.getQueryParameters(
                        paramName
                    )
                ).first().first().toString().encode(true)
                }"
            }

            // The pairs are joined with "&" and added after "?".
            scheme += "?${TextUtils.join("&", inputParams)}"
        }
        return scheme
    }

    /**
     * Only REQUEST_CODE_RESOURCE with RESULT_CANCELED shows the error snackbar. Any other result
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_RESOURCE && resultCode == Activity.RESULT_CANCELED) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                R.string.error_resource,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container. _binding is set before anything reads
        // binding.
        _binding = ResourceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removed in onDestroyView, so the listener does not outlive the view.
        super.onDestroyView()
        // The listener is removed and the lookup disposed before _binding is cleared. Neither can
        // then reach the binding getter after it starts throwing.
        DownloadManager.removeFetchListener(downloadListener)
        cancelExistingDownloadLookup?.invoke()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The status bar takes colorPrimaryDark from the current theme's resource item.
        activity?.window?.statusBarColor =
            AppComponents.from(requireContext()).getCurrentTheme().getResourceItem().colorPrimaryDark

        binding.backButton.setOnClickListener { requireActivity().onBackPressed() }

        // The view model is scoped to this fragment.
        mainViewModel = ViewModelProviders.of(this).get(ResourceDetailViewModel::class.java)
        // The "resource_id" argument is required, and the !! throws when it or the arguments are
        // missing.
        resourceId = arguments?.getString("resource_id")!!
        // Bundle.getInt returns 0 for a missing key, so a missing id and any id of 0 or less both
        // map to null. For example, 42 stays 42 and 0 becomes null.
        mainViewModel.parentLearningPathId =
            arguments?.getInt("parent_lp_id")!!.let {
                return@let if (it > 0) it else null
            }
        // The current connectivity flag is passed to the fetch.
        mainViewModel.fetchResource(resourceId, NetworkMonitor.connected)
        // The observer is bound to viewLifecycleOwner, so showResource runs only while the view
        // exists. It runs again on every new entity value.
        mainViewModel.entity.observe(viewLifecycleOwner) { showResource(it) }

        // Enabled only with a parent learning path, so other screens keep the default back
        // behaviour. The callback is removed along with the view's lifecycle.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, enabled = mainViewModel.parentLearningPathId != null) {
            finishWithResult()
        }

        setupDownloadButton()
    }

    /**
     * Each tap acts on the button's current state. IDLE starts a download, running pauses it,
     * PAUSED resumes it and FINISHED offers removal. Any other state is ignored.
     */
    private fun setupDownloadButton() {
        binding.downloadButton.setOnClickListener {
            when (binding.downloadButton.currState) {
                DownloadButtonProgress.State.IDLE -> {
                    // A null Wi-Fi flag counts as not on Wi-Fi. The first listener given to the
                    // dialog starts with forceCellular = true and the second with false.
                    if (PreferencesHelper.isWifiOnly && NetworkMonitor.wifi != true) {
                        DialogHelper.instance.createWifiDownloadDialog(
                            requireContext(),
                            { _, _ -> startDownload(resourceUrl!!, true) },
                            { _, _ -> startDownload(resourceUrl!!, false) }
                        ).show()
                    } else {
                        startDownload(resourceUrl!!, false)
                    }
                }

                DownloadButtonProgress.State.DETERMINATE,
                DownloadButtonProgress.State.INDETERMINATE -> {
                    // The button switches to paused right away, because onPaused only refreshes
                    // the stored data.
                    mainViewModel.downloadable?.pause()
                    binding.downloadButton.setPaused()
                }

                DownloadButtonProgress.State.PAUSED -> {
                    // The button returns to determinate without waiting for onResumed.
                    mainViewModel.downloadable?.resume()
                    binding.downloadButton.setDeterminate()
                }

                // Removal has three paths: through the parent learning path's downloadable when
                // there is a parent, through this session's downloadable, or otherwise through the
                // entity's downloadable tag.
                DownloadButtonProgress.State.FINISHED -> {
                    DialogHelper.instance.createDialog(
                        requireContext(),
                        getString(R.string.completed_dialog_title),
                        getString(R.string.completed_dialog_msg),
                        R.drawable.ic_delete_grey,
                        getString(R.string.remove) to DialogInterface.OnClickListener { _, _ ->
                            if (mainViewModel.parentLearningPathId != null) {
                                // The parent tag is "<simpleName>_<lpId>", e.g. lpId 42 gives
                                // "<simpleName>_42". The child found under it has its files
                                // deleted and is handed to downloadCallback.
                                NetworkService.instance
                                    .fetchDownloadable(
                                        "${StripeType.LEARNING_PATH.downloaderComponent.simpleName}_${mainViewModel.parentLearningPathId}",
                                        mainViewModel.entity.value?.downloadableTag ?: ""
                                    )
                                    .subscribe({
                                        // All request ids of the found child are deleted before
                                        // downloadCallback resets the screen.
                                        DownloadManager.deleteDownloads(it.allRequestIds)
                                        downloadCallback?.invoke(it)
                                    }, {
                                        // A failed lookup is only logged, and the button keeps its
                                        // FINISHED state.
                                        FirebaseCrashlytics.getInstance().logError(
                                            it,
                                            ResourceFragment::class.java.simpleName,
                                            "Error in showDownloadConfirmationDialog - cancel - ${mainViewModel.entity.value?.downloadableTag}, lpId: ${mainViewModel.parentLearningPathId}"
                                        )
                                    })
                            } else if (mainViewModel.downloadable != null) {
                                // The downloadable set by startDownload in this session.
                                DownloadManager.deleteDownloadable(mainViewModel.downloadable!!.tag, downloadCallback)
                            } else {
                                // Used when this session started no download, for example when a
                                // finished download was found by checkExistingDownload. Requires a
                                // loaded entity.
                                DownloadManager.deleteDownloadable(
                                    mainViewModel.entity.value!!.downloadableTag,
                                    downloadCallback
                                )
                            }
                        },
                        getString(R.string.dialog_course_update_content_go_back) to DialogInterface.OnClickListener { di, _ -> di.dismiss() }
                    ).show()
                }

                else -> {}
            }
        }
    }

    /**
     * Type, file name and handle come from the first step's metadata. The title, description,
     * permission and SCORM flag come from the entity. A missing step, metadata type, handle or
     * entity id throws.
     */
    fun showResource(resource: Entity) {
        with(resource) {
            val step = resource.steps?.first()
            val resourceType = step?.resourceMetadata?.type!!
            val resourceName = step!!.resourceMetadata?.name
            val resourceHandle = step.resourceHandle!!
            val entityId = resource.compoundId?.entityId!!
            // The resource field holds the step, not the entity being shown.
            this@ResourceFragment.resource = step

            binding.resourceExpandedTitle.text = title
            // Load resource description
            loadHtmlDescription(
                resource.description ?: resource.shortDescription,
                title
            )

            // A type that maps to FAKE hides the view button and creates a ResourceViewModel with
            // an empty handle and this resourceId. Every other type gets a labelled button.
            ResourceTypes.getResourceType(resourceType).let { type ->
                if (type != ResourceTypes.FAKE) {
                    // Show extension as resource type for SCORM to not look kinda weird on the button
                    val buttonLabel = if (resource.resourceType == ResourceContent.SCORM.resTypeField)
                        "learning"
                    else {
                        // Falls back to the file extension in upper case. For example,
                        // "notes.tar.gz" gives "GZ", and a name without a dot such as "readme"
                        // gives "README".
                        if (type.label.isNotEmpty()) {
                            type.label
                        } else {
                            resourceName!!.split(".").last().uppercase()
                        }
                    }

                    // The label fills the format slot of the view_resource string.
                    binding.viewResourceBtn.text = String.format(getString(R.string.view_resource), buttonLabel)
                    binding.viewResourceBtn.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_forward)
                } else {
                    binding.viewResourceBtn.visibility = View.GONE
                    viewModel =
                        ViewModelProviders.of(
                            this@ResourceFragment,
                            ResourceViewModelFactory(
                                requireActivity().application,
                                "",
                                resourceId,
                                true
                            )
                        )
                            .get(ResourceViewModel::class.java)
                }
            }

            binding.viewResourceBtn.isEnabled = true
            // Only canAccess == true opens the resource. A null permission goes to the access
            // check with a null required action.
            binding.viewResourceBtn.setOnClickListener {
                if (resource.permission?.canAccess != true) {
                    ContentItemClickHandler.checkAccess(
                        requireContext(),
                        resource.permission?.actionRequired, resource.isPaywallProtected
                    )
                } else {
                    // The entity itself, not the step, is passed on. The resource's name must be
                    // non-null here or the !! throws.
                    openResource(this@with, resourceHandle, resourceName!!, ResourceTypes.getResourceType(resourceType), requireActivity())
                }
            }

            // Only VIDEO and PDF resources look for an existing download.
            if (listOf(
                    ResourceTypes.VIDEO,
                    ResourceTypes.PDF
                ).contains(ResourceTypes.getResourceType(resourceType))
            ) {
                checkExistingDownload(step.resourceMetadata!!, resourceHandle, entityId)
            }
        }
    }

    /**
     * The returned Disposable is kept and disposed in onDestroyView.
     */
    @SuppressLint("CheckResult")
    fun checkExistingDownload(metadata: Metadata, handle: String, entityId: String) {
        // Requires the entity to be loaded, since showResource is called with it from the
        // observer.
        val entity = mainViewModel.entity.value!!
        // After a removal, the callback resets the button, evicts the cached user entity detail
        // for this resource id and calls observeResource with needsProgress = false.
        downloadCallback = {
            binding.downloadButton.setIdle()
            NetworkService.instance.evictKey("userEntityDetail-${StripeType.RESOURCE.extendedName}-$entityId")
            observeResource(
                requireActivity(),
                ResourceViewModelFactory(
                    requireActivity().application,
                    handle,
                    entityId,
                    needsProgress = false
                ),
                metadata.name!!
            )
        }
        // The true argument is passed through to findDownloadable. Results are delivered on the UI
        // scheduler.
        val lookup = NetworkService.instance
            .findDownloadable(entity.downloadableTag, true)
            .onErrorReturn {
                FirebaseCrashlytics.getInstance().logError(
                    it,
                    ResourceFragment::class.java.simpleName,
                    "Error in retrieveDownload - ${entity.downloadableTag}"
                )
                // A lookup failure is logged and replaced with INVALID. It then takes the success
                // path's not-valid branch and ends in observeResource.
                return@onErrorReturn GroupEntityDownloadable.INVALID
            }
            .observeOn(RxSchedulers.ui())
            .subscribe({ downloadable ->
                // If we have any pending, show progress immediately
                if (downloadable != null && downloadable.isValid) {
                    binding.downloadButton.show()
                    // The first request's id is used until the matching download is found. It is
                    // then replaced with that download's own request id.
                    mainViewModel.downloadId = downloadable.requests.first().first

                    // A download matches when either its downloadable_tag or its
                    // downloadable_child_tag extra equals the entity's downloadable tag.
                    DownloadManager.fetchInstance.getDownloads { downloads ->
                        downloads.firstOrNull { it.extras.map["downloadable_tag"] == entity.downloadableTag || it.extras.map["downloadable_child_tag"] == entity.downloadableTag }
                            ?.let { download ->
                                mainViewModel.downloadId = download.request.id
                                // Downloads that are running or paused re-register the listener
                                // and restore their progress. Any other status is shown as
                                // finished.
                                when (download.status) {
                                    Status.DOWNLOADING -> {
                                        DownloadManager.addFetchListener(downloadListener)
                                        binding.downloadButton.setDeterminate()
                                        binding.downloadButton.setCurrentProgress(download.progress)
                                    }
                                    Status.PAUSED -> {
                                        DownloadManager.addFetchListener(downloadListener)
                                        binding.downloadButton.setPaused()
                                        binding.downloadButton.setCurrentProgress(download.progress)
                                    } else -> {
                                        binding.downloadButton.setFinished()
                                    }
                                }
                            }
                            ?: run {
                                // A valid downloadable with no matching download in the download
                                // manager is handled as if there were no download.
                                observeResource(
                                    requireActivity(),
                                    ResourceViewModelFactory(
                                        requireActivity().application,
                                        handle,
                                        entityId,
                                        needsProgress = false
                                    ),
                                    metadata.name!!
                                )
                            }
                    }
                } else {
                    // A null or invalid downloadable, including the INVALID fallback, goes
                    // straight to observeResource.
                    observeResource(
                        requireActivity(),
                        ResourceViewModelFactory(
                            requireActivity().application,
                            handle,
                            entityId,
                            needsProgress = false
                        ),
                        metadata.name!!
                    )
                }
            }, {
                // Errors raised after onErrorReturn land here. They also fall back to
                // observeResource and are then logged.
                observeResource(
                    requireActivity(),
                    ResourceViewModelFactory(
                        requireActivity().application,
                        handle,
                        entityId,
                        needsProgress = false
                    ),
                    metadata.name!!
                )

                Logger.e(it)
            })
        // The Disposable is wrapped in a lambda, so onDestroyView can cancel it without holding
        // the Disposable type.
        cancelExistingDownloadLookup = { lookup.dispose() }
    }

    companion object {
        /**
         * Lets onActivityResult tell the PDF viewer's result apart from other results.
         */
        private const val REQUEST_CODE_RESOURCE = 180
    }
}
