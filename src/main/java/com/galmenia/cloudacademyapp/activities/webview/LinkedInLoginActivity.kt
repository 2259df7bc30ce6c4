/*
 * Runs a LinkedIn OAuth login inside a WebView and returns the outcome to the calling activity. A
 * random state value is fixed per instance and embedded in the authorization URL. The
 * WebViewClient watches each page start, and once a URL begins with the landing address it checks
 * the returned state. It then puts either the authorization code or the error into a result intent
 * and finishes.
 */
package com.galmenia.cloudacademyapp.activities.webview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.util.UserAgentProvider
import java.math.BigInteger
import timber.log.Timber
import java.security.SecureRandom

class LinkedInLoginActivity : BaseActivity() {

  private val landingURL = "https://learning-portal.example/social/return/linkedinOauth2/?action=authentication"
  /**
   * 130 random bits written in base 32 give a string of at most 26 characters, which is later
   * matched against the redirect's state parameter.
   */
  private val oauthState: String = BigInteger(130, SecureRandom()).toString(32)
  private val loadURL = "https://www.linkedin.com/oauth/v2/authorization" + "?response_type=code&client_id=YOUR_LINKEDIN_CLIENT_ID&redirect_uri=" + 
          landingURL + "&state=" + oauthState + "&scope=r_basicprofile%20r_emailaddress"

  private lateinit var webView: WebView
  private lateinit var progressBar: ProgressBar

  override fun onCreate(savedInstanceState: Bundle?) {
    if (!isTablet()) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web_view)
    webView = findViewById(R.id.webView_webView)
    progressBar = findViewById(R.id.webView_progressBar)
    webView.settings.javaScriptEnabled = true
    webView.settings.userAgentString = UserAgentProvider.userAgent()
    webView.loadUrl(loadURL)
    webView.webViewClient = object : WebViewClient() {
      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Timber.d("%s", url?.substringBefore("?"))
        progressBar.visibility = View.GONE
      }

      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar.visibility = View.VISIBLE
        Timber.d("%s", url?.substringBefore("?"))
        // Intercept the OAuth redirect and hand the code or the error back to the caller
        url?.let { 
          if (url.startsWith(landingURL)) {
            // For landingURL + "&code=abc&state=xyz" the pieces are the landing part, "code=abc"
            // and "state=xyz", so each parameter after the landing query is found by its prefix.
            val queryParameters = url.split("&")
            val returnedState = queryParameters.firstOrNull { it.startsWith("state=") }?.removePrefix("state=")
            // A missing or different state yields a null code, which takes the cancel path below.
            val code = if (returnedState == oauthState) {
              queryParameters.firstOrNull { it.startsWith("code=") }?.replace("code=","")
            } else {
              null
            }
              
            val intent = Intent()
            if (code.isNullOrEmpty()) {
              // The error value may itself be null when the redirect carries no error parameter.
              val error = queryParameters.firstOrNull { it.startsWith("error=") }?.replace("error=","")
              intent.putExtra("linkedin.access.problem", error)
              setResult(Activity.RESULT_CANCELED, intent)
            } else {
              intent.putExtra("linkedin.access.token", code)
              setResult(Activity.RESULT_OK, intent)
            }
            finish()
          }
        }
      }
    }
  }
}
