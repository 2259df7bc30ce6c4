/*
 * Displays a locally stored PDF in a ViewPager2 whose neighbouring pages peek in through a page
 * transformer. onCreate reads the entity, resource handle and file name from the intent, then
 * looks up a stored download and shows it. loadResource repeats the lookup and, if the lookup
 * fails, registers the shared fetchListener and enqueues a new download; that listener shows the
 * file on completion or finishes the activity on cancel, delete or error. showPdf swaps the
 * descriptor and adapter fields, and onDestroy disposes the subscriptions, removes the listener
 * and releases those fields.
 */
package com.galmenia.cloudacademyapp.util.kotlin.pdf

import android.graphics.Color
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import io.reactivex.disposables.Disposable
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.downloads.model.entity.ResourceDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.FetchListener
import app.databinding.ActivityPdfViewerBinding
import app.download.DownloadManager
import download.listeners.BaseDownloadListener
import pdf.PdfAdapter
import app.progress.ResourceViewModel
import app.progress.ResourceViewModelFactory
import app.resource.ResourceLoader
import timber.log.Timber
import app.util.logError
import java.io.File
import java.util.ArrayList

class PdfViewerActivity : BaseActivity(), ResourceLoader {
    //region Properties
    lateinit var pageViewPager: ViewPager2
    /**
     * Hidden by showPdf as soon as it is called, even if opening the file then fails.
     */
    lateinit var baseProgressBar: ProgressBar
    private lateinit var binding: ActivityPdfViewerBinding
    /**
     * The read-only handle behind the current adapter. It is replaced on each showPdf and closed
     * in onDestroy.
     */
    private var descriptor: ParcelFileDescriptor? = null
    private var pdfAdapter: PdfAdapter? = null

    lateinit var entity: Entity
    /**
     * Holds every subscription made in onCreate and loadResource, so onDestroy can dispose them
     * all.
     */
    private val disposables: MutableList<Disposable> = ArrayList()
    override lateinit var viewModel: ResourceViewModel

    /**
     * A single instance, so the object added in loadResource is the same one removed in onDestroy.
     */
    val fetchListener: FetchListener =
        PdfDownloadListener(
            this,
            StripeType.RESOURCE.downloaderComponent
                .simpleName
        )
    //endregion

    //region Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before the pager and progress bar are
        // read from it.
        binding = ActivityPdfViewerBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // The extra named "entity_id" must hold an Entity, or the non-null assertion and cast
        // throw.
        entity = intent.extras!!.getParcelable<Parcelable>("entity_id")!! as Entity
        val resourceHandle: String? = intent?.extras?.getString("resource_handle")
        val fileName: String? = intent?.extras?.getString("file_name")
        // resourceHandle, fileName and the entity's compound entityId are all asserted non-null,
        // so a missing value fails onCreate.
        observeResource(
            this,
            ResourceViewModelFactory(
                application, resourceHandle!!,
                entity
                    .compoundId?.entityId!!
            ), fileName!!
        )

        // Remove the status bar overlay
        // Makes the status bar transparent and draws the content behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.setStatusBarColor(Color.TRANSPARENT)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        pageViewPager = binding.pageViewPager
        baseProgressBar = binding.baseProgressBar
        // Turning off clipping lets translated neighbour pages draw outside the pager's padded
        // area, so they stay visible.
        pageViewPager.setClipToPadding(false)
        pageViewPager.setClipChildren(false)
        pageViewPager.offscreenPageLimit = 3
        val nextItemVisibleOffset: Int =
            getResources().getDimensionPixelOffset(R.dimen.pageMargin)
        val currentItemHorizontalMargin: Int =
            getResources().getDimensionPixelOffset(R.dimen.offset)
        // The dimen named offset becomes nextItemWidth and pageMargin becomes pageMargin inside
        // transformPage.
        pageViewPager.setPageTransformer { page: View, pos: Float ->
            transformPage(
                currentItemHorizontalMargin, nextItemVisibleOffset,
                page, pos
            )
        }
        // A null downloadable means nothing is stored yet, so the progress bar stays visible.
        disposables.add(
            NetworkService.instance
                .findDownloadable(
                    entity.downloadableTag
                )
                .subscribe({ downloadable: GroupEntityDownloadable? ->
                    if (downloadable != null) {
                        // The file path is the second value of the first request pair, cast to
                        // String.
                        showPdf(File(downloadable.requests.first().second as String))
                    }
                }, { throwable: Throwable? ->
                    FirebaseCrashlytics.getInstance()
                        .logError(
                            throwable, PdfViewerActivity::class.java.simpleName,
                            "Error in retrieveDownload - " +
                                    entity!!.downloadableTag
                        )
                    Timber.e(throwable)
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener is done unconditionally, including when loadResource never added
        // it.
        DownloadManager.removeFetchListener(fetchListener)
        for (disposable in disposables) {
            disposable.dispose()
        }
        // The descriptor is closed before the adapter is released.
        if (descriptor != null) {
            descriptor?.close()
        }
        if (pdfAdapter != null) {
            pdfAdapter!!.release()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Every item reports as handled, not only the home button.
        return true
    }

    private fun transformPage(
        nextItemWidth: Int, pageMargin: Int, page: View,
        pos: Float
    ) {
        // A page's parent is the pager's inner RecyclerView, whose parent is the ViewPager2
        // itself.
        val parent: ViewPager2 = page.getParent().getParent() as ViewPager2
        // With nextItemWidth 16 and pageMargin 24, offset = pos × -56. The page at pos 1 moves 56
        // px toward the current page and pos -1 moves 56 px the other way.
        val offset = pos * -(2 * nextItemWidth + pageMargin)
        if (parent.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
            // In right-to-left layouts the shift is negated so that neighbours still move toward
            // the centre.
            if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                page.setTranslationX(-offset)
            } else {
                page.setTranslationX(offset)
            }
        } else {
            page.setTranslationY(offset)
        }
    }

    fun showPdf(pdfFile: File) {
        try {
            pageViewPager.visibility = View.VISIBLE
            baseProgressBar.visibility = View.GONE
            // The old pair is kept until the pager holds the new adapter, so the pager never
            // points at a released adapter.
            val oldDescriptor = descriptor
            val oldAdapter = pdfAdapter
            descriptor =
                ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
            pdfAdapter = PdfAdapter(descriptor!!, this)
            pageViewPager.adapter = pdfAdapter
            oldAdapter?.release()
            oldDescriptor?.close()
        } catch (e: Exception) {
            // Any failure, including a file that cannot be opened, deletes the file, and the pager
            // stays visible.
            pdfFile.delete()
            Timber.e(e)
        }
    }

    override fun loadResource(resourceUrl: String, resourceName: String) {
        // If the stored download cannot be found (a miss completes with no item, which
        // firstOrError turns into an error), the error branch starts a new download. The
        // listener then shows the file when it completes.
        disposables.add(
            NetworkService.instance
                .findDownloadable(
                    entity.downloadableTag, true,
                    false
                )
                .firstOrError()
                .subscribe({ downloadable: GroupEntityDownloadable? ->
                    showPdf(File(downloadable!!.requests.first().second as String))
                }, { throwable: Throwable? ->
                    FirebaseCrashlytics.getInstance()
                        .logError(
                            throwable, PdfViewerActivity::class.java.simpleName,
                            "Error in retrieveDownload - " +
                                    entity.downloadableTag
                        )
                    // Download the resource again when it cannot be retrieved
                    DownloadManager.addFetchListener(fetchListener)
                    // The listener is registered before enqueueing, so it is in place when the
                    // download reports back.
                    DownloadManager.enqueueDownloadable(this, ResourceDownloadable(entity, resourceUrl))
                })
        )
    }

    /**
     * Each callback acts only when the download tag contains the resource downloader's simple
     * name, so other downloads are ignored. A null tag throws.
     */
    class PdfDownloadListener(private val activity: PdfViewerActivity, simpleName: String) :
        BaseDownloadListener(simpleName) {
        override fun onCompleted(download: Download) {
            if (download.tag!!.contains(
                    StripeType.RESOURCE
                        .downloaderComponent
                        .simpleName
                )
            ) {
                // Downloaded files go through the same showPdf path as files found in storage.
                activity.showPdf(File(download.file))
            }
        }

        override fun onCancelled(download: Download) {
            if (download.tag!!.contains(
                    StripeType.RESOURCE
                        .downloaderComponent
                        .simpleName
                )
            ) {
                // Cancelling or deleting the download closes the viewer with no throwable.
                activity.finishWithError(null, activity)
            }
        }

        override fun onDeleted(download: Download) {
            if (download.tag!!.contains(
                    StripeType.RESOURCE
                        .downloaderComponent
                        .simpleName
                )
            ) {
                activity.finishWithError(null, activity)
            }
        }

        override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {
            if (download.tag!!.contains(
                    StripeType.RESOURCE
                        .downloaderComponent
                        .simpleName
                )
            ) {
                // Unlike cancel and delete, this passes the download's throwable on to
                // finishWithError.
                activity.finishWithError(throwable, activity)
            }
        }
    }
    //endregion
}
