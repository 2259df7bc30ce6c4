/*
 * Runs an SSO sign-in inside a WebView by loading the provider's request URL and watching page
 * loads for the provider's redirect URL. When that landing page finishes loading, injected
 * JavaScript passes the page body to a bridge object. The bridge parses the body as a login
 * response and finishes the activity with RESULT_OK, carrying the response and the provider. On
 * failure it finishes with RESULT_CANCELED, carrying an error message. mLandingReached is cleared
 * at every page start and set when the landing page finishes, and it gates the bridge. onCreate
 * needs the provider object put under SSO_PROVIDER_OBJ, as createIntentSSOActivity does.
 */
package com.galmenia.cloudacademyapp.activities.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.networking.response.NewLoginResponse;
import com.galmenia.cloudacademyapp.networking.response.SSOProviderResponse;

import app.util.JsonConverter;
import app.util.IdUtils;
import com.galmenia.cloudacademyapp.util.UserAgentProvider;

import timber.log.Timber;

public class WebViewSSOActivity extends Activity {

    public static final String SSO_RESPONSE = "sso-response-object";
    public static final String SSO_RESPONSE_ERROR = "sso-response-error-object";
    /**
     * The provider object is stored under this key both in the launch intent and in the success
     * result.
     */
    public static final String SSO_PROVIDER_OBJ = "load-url";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private Toolbar appToolbar;
    private SSOProviderResponse mSSOResponse;
    private String mLandingURL;
    /**
     * Volatile because JavascriptInterface methods are called on a WebView background thread,
     * while the WebViewClient callbacks that set this flag run on the UI thread.
     */
    private volatile boolean mLandingReached;

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the slide-out animation is applied.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    // region JSInterface class definition

    private class JSInterface {
        @JavascriptInterface
        public void getPageContent(String json) {
            // Only the landing page may hand over a login response.
            if (!mLandingReached) {
                return;
            }

            // Non-greedy tag stripping removes each "<...>" run. For example,
            // "<pre>{\"a\":1}</pre>" becomes "{\"a\":1}" before JSON parsing.
            String jsonStripped = json.replaceAll("<.*?>", "");
            NewLoginResponse response = JsonConverter.fromJson(jsonStripped, NewLoginResponse.class);

            Intent returnIntent = new Intent();
            // A response without a message is a successful login
            boolean error = (response == null || !IdUtils.isBlank(response.getMessage()));

            if (!error) { // Success
                returnIntent.putExtra(SSO_RESPONSE, response);
                returnIntent.putExtra(SSO_PROVIDER_OBJ, mSSOResponse);
                setResult(RESULT_OK, returnIntent);
            } else { // Error
                String errorMsg;
                if (response != null) {
                    String message = response.getMessage();
                    // A specific error is the localized prefix, a space, then the message from the
                    // server.
                    errorMsg = getResources().getString(R.string.login_no_sso_specific_error) + " " + message;
                } else {
                    // A body that did not parse into a response gets the generic message.
                    errorMsg = getResources().getString(R.string.login_no_sso_generic_error);
                }
                returnIntent.putExtra(SSO_RESPONSE_ERROR, errorMsg);
                setResult(RESULT_CANCELED, returnIntent);
            }

            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }

    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_webview);

        mWebView = findViewById(R.id.webView_webView);
        mProgressBar = findViewById(R.id.webView_progressBar);

        // The provider object supplies both the start URL and the redirect URL that marks the
        // landing page.
        mSSOResponse = getIntent().getParcelableExtra(SSO_PROVIDER_OBJ);
        String url = mSSOResponse.getRequest_url();

        // The landing page is matched by exact string equality in the client callbacks below, so a
        // URL that differs only in a query string or a trailing slash does not count.
        mLandingURL = mSSOResponse.getRedirect_url();

        appToolbar = findViewById(R.id.webViewToolbar);
        styleBackButton();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(UserAgentProvider.getUserAgent());
        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Timber.d("%s", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Timber.d("%s", url);
                // On a match the progress bar stays up while the body is read. Any other finished
                // page hides the progress bar.
                if (url.equals(mLandingURL)) {
                    mLandingReached = true;
                    // Hand the landing page body over to the JS interface
                    String jsCommand = "javascript:JSInterface.getPageContent(" +
                            "document.getElementsByTagName('body')[0].innerHTML);";
                    // Loading a javascript: URL runs the script inside the current page instead of
                    // navigating away.
                    view.loadUrl(jsCommand);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start closes the gate, so bridge calls arriving from any page load
                // other than a finished landing page are ignored.
                mLandingReached = false;
                if (url.equals(mLandingURL)) {
                    // The landing page is hidden so that its raw response body never shows on
                    // screen.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void styleBackButton() {
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black);
        backArrow.setTint(ContextCompat.getColor(this, R.color.primaryDarker));

        appToolbar.setNavigationIcon(backArrow);
        // The toolbar arrow reuses onBackPressed, so it plays the same slide-out animation.
        appToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    // region Helper Methods

    public static Intent createIntentSSOActivity(Context context, SSOProviderResponse obj) {
        Intent intent = new Intent(context, WebViewSSOActivity.class);
        intent.putExtra(SSO_PROVIDER_OBJ, obj);

        return intent;
    }


    // endregion
}
