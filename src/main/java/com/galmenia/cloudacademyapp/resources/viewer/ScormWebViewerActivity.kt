/*
 * Plays a SCORM resource in the shared web view. launch passes the ids and title as extras, and
 * adds the session id only when it is non-null. onCreate parses them as integers, gets a
 * ScormViewModel, calls load, then installs the URL override and observes content. Each content
 * value is loaded as a URL, and a null value shows the error view with the view model's error. The
 * override closes the screen on the thank-you URL and sends links on other hosts to a chooser;
 * onDestroy wipes the web view's cache, history and databases.
 */
package com.galmenia.cloudacademyapp.resources.viewer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import app.util.hide
import app.util.show
import com.galmenia.cloudacademyapp.resources.viewer.ScormViewModel

class ScormWebViewerActivity: WebViewActivity() {

    var viewModel: ScormViewModel? = null
        private set
    lateinit var scormResId: String
    lateinit var scormStepId: String
    /**
     * Stays null when launch received no session id, and load then gets null.
     */
    private var activeSessionId: String? = null

    companion object {
        fun launch(
            context: Context,
            resTitle: String,
            scormResId: String,
            scormStepId: String,
            activeSessionId: String?,
        ) {
            Intent(context, ScormWebViewerActivity::class.java).apply {
                putExtra("scorm_res_id", scormResId)
                putExtra("scorm_step_id", scormStepId)
                putExtra("webview.title", resTitle)
                activeSessionId?.let { putExtra("scorm_active_session_id", it) }
                context.startActivity(this)
            }
        }
    }

    private fun updateContent(text: String?) {
        // A null content value counts as a failed load: the spinner is hidden and the error view
        // shown.
        if (text != null) mWebView?.loadUrl(text) else {
            mProgressBar?.hide()
            binding.errorView.show()
            binding.errorDescription.text =
                getString(R.string.error_loading_resource)
            if (viewModel != null) {
                // The exception text is shown in parentheses only when the view model reports an
                // error.
                viewModel?.error()?.let { error ->
                    binding.errorException.text =
                        "(${error.localizedMessage})"
                }
            }
        }
    }

    fun clearWebData() {
        mWebView?.clearCache(true)
        mWebView?.clearFormData()
        mWebView?.clearHistory()
        mWebView?.clearSslPreferences()
        // The same database names are deleted through both the application and base contexts.
        applicationContext.deleteDatabase("webview.db")
        applicationContext.deleteDatabase("webviewCache.db")
        baseContext.deleteDatabase("webview.db")
        baseContext.deleteDatabase("webviewCache.db")
    }

    fun observeContent() {
        if (viewModel != null) viewModel?.content()
            ?.let {
                it.observe(this@ScormWebViewerActivity
                ) { text ->
                    updateContent(text)
                }
            }
    }

    fun setupUrlOverride() {
        setShouldOverrideUrlCallback { _, request ->

            if (request != null) {
                // The match is an exact string comparison, trailing slash included.
                if (request.url.toString() == "https://platform.example/scorm-thank-you/") {
                    finish()
                    return@setShouldOverrideUrlCallback true
                }

                // Links are compared with the host of the last delivered content URL, so a link on
                // another host opens the chooser while same-host pages stay in the web view.
                val resourceUrl = viewModel?.content()?.value
                val resourceHost = Uri.parse(resourceUrl).host

                // Links to other hosts are opened outside the web view
                if (resourceHost != request.url.host) {
                    val intent =
                        Intent(Intent.ACTION_VIEW, request.url)
                    startActivity(
                        Intent.createChooser(
                            intent,
                            getString(R.string.choose_option)
                        )
                    )
                    return@setShouldOverrideUrlCallback true
                }
            }
            // Returning false lets the web view load the request itself, which also covers a null
            // request.
            return@setShouldOverrideUrlCallback false
        }
    }

    override fun onBackPressed() {
        mWebView?.let { webView ->
            if (webView.canGoBack()) {
                webView.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ids must be numeric strings, because toInt below throws NumberFormatException
        // otherwise.
        scormResId = intent.getStringExtra("scorm_res_id")!!
        scormStepId = intent.getStringExtra("scorm_step_id")!!
        activeSessionId = intent.getStringExtra("scorm_active_session_id")

        viewModel = ViewModelProviders.of(
           this@ScormWebViewerActivity
        )[ScormViewModel::class.java]
        viewModel?.load(
            this@ScormWebViewerActivity,
            scormResId.toInt(),
            scormStepId.toInt(),
            activeSessionId?.toInt()
        )

        // The override and the observer are set up after load has been called.
        setupUrlOverride()
        observeContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Web data is cleared on every destroy, including one caused by a configuration change.
        clearWebData()
    }

}
