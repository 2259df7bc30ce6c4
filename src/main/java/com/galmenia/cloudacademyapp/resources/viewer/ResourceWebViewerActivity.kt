/*
 * Shows a course resource inside the shared web view screen, or hands it to an external app.
 * launch packs the handle, entity id, mime type, file name and a theme color into intent extras,
 * and onCreate reads them back. onCreate then builds a ResourceViewModelFactory from the handle
 * and entity id and passes it to observeResource. loadResource, the ResourceLoader override,
 * receives the URL and uses the mime type saved in onCreate to choose between the web view and a
 * chooser.
 */
package com.galmenia.cloudacademyapp.resources.viewer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import com.galmenia.cloudacademyapp.models.enumerations.ResourceTypes
import app.theme.AppComponents
import app.resource.ResourceLoader
import app.util.getResourceItem
import app.progress.ResourceViewModel
import app.progress.ResourceViewModelFactory

class ResourceWebViewerActivity: WebViewActivity(), ResourceLoader  {

    lateinit var resHandle: String
    lateinit var resName: String

    private var mimeType: String? = null

    companion object {
        fun launch(
                handle: String,
                entityId: String,
                resName: String,
                mimeType: String,
                parentActivity: Activity?,
        ) {
            val intent = Intent(parentActivity, ResourceWebViewerActivity::class.java)
            intent.putExtra("resource_handle", handle)
            intent.putExtra("entity_id", entityId)
            intent.putExtra("mime_type", mimeType)
            intent.putExtra("file_name", resName)
            // The color comes from the resource item in the parent's AppComponents and travels as
            // the webview.color extra.
            intent.putExtra("webview.color",
                    AppComponents.from(parentActivity!!).items().getResourceItem().color())
            parentActivity?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each extra is force-unwrapped, so starting this activity without all four keys set by
        // launch throws here.
        val entityId = intent.extras?.getString("entity_id")!!
        resHandle = intent?.extras?.getString("resource_handle")!!
        resName = intent?.extras?.getString("file_name")!!
        mimeType = intent?.extras?.getString("mime_type")!!

        val viewModelFactory = ResourceViewModelFactory(
                application,
                resHandle,
                entityId
        )

        observeResource(this@ResourceWebViewerActivity, viewModelFactory, resName)

    }

    override lateinit var viewModel: ResourceViewModel

    override fun loadResource(resourceUrl: String, resourceName: String) {
        supportActionBar?.title = resourceName
        // A null mime type is mapped through an empty string; only the WEB and IMAGE results load
        // in the web view, and every other type goes to the chooser.
        when (ResourceTypes.getResourceType(mimeType ?: "")) {
            ResourceTypes.WEB, ResourceTypes.IMAGE -> mWebView!!.loadUrl(resourceUrl)
            else -> {
                // Other resource types are handed to an external app
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(resourceUrl)
                }
                startActivity(Intent.createChooser(intent, "Open With..."))
                // The screen closes after handing off, since its web view has nothing loaded.
                finish()
            }
        }
    }

}
