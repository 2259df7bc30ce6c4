package com.galmenia.cloudacademyapp.activities.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.databinding.WebViewActivityBinding
import com.galmenia.cloudacademyapp.activities.base.BaseActivity

/**
 * Shows a web page under a toolbar with the page title. Subclasses load their own content into
 * mWebView and may decide which links the web view follows.
 */
open class WebViewActivity : BaseActivity() {

    protected lateinit var binding: WebViewActivityBinding
    protected var mWebView: WebView? = null
    protected var mProgressBar: ProgressBar? = null

    /**
     * Returns true when the link was handled and the web view must not load it.
     */
    private var shouldOverrideUrl: ((WebView?, WebResourceRequest?) -> Boolean)? = null

    companion object {
        private const val EXTRA_URL = "webview.url"
        private const val EXTRA_TITLE = "webview.title"
        private const val EXTRA_COLOR = "webview.color"

        fun launchWithURL(url: String?, title: String?, activity: Activity?) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            activity?.startActivity(intent)
        }
    }

    fun setShouldOverrideUrlCallback(callback: (WebView?, WebResourceRequest?) -> Boolean) {
        shouldOverrideUrl = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.webViewToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra(EXTRA_TITLE)
        // A caller's entity colour tints the toolbar; without one the layout's colour stays.
        val color = intent.getIntExtra(EXTRA_COLOR, 0)
        if (color != 0) binding.webViewToolbar.setBackgroundColor(color)

        binding.errorView.visibility = View.GONE
        mProgressBar = binding.webViewProgressBar
        mWebView = binding.webView
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mProgressBar?.progress = newProgress
                mProgressBar?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        mWebView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                shouldOverrideUrl?.invoke(view, request) ?: false

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.errorView.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only a failed page replaces the content; failed images or scripts inside it do not.
                if (request?.isForMainFrame == true) {
                    mProgressBar?.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                    binding.errorDescription.text = error?.description
                    binding.errorException.text = request.url?.toString()
                }
            }
        }

        intent.getStringExtra(EXTRA_URL)?.let { mWebView?.loadUrl(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back walks the page history first, and leaves the screen at its first page.
     */
    override fun onBackPressed() {
        val webView = mWebView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
