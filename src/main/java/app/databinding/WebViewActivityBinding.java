/*
 * Holds the views of the activity_web_view layout: a WebView with its progress bar, an app bar and
 * toolbar, and an error panel with image, description and exception texts. Either inflate overload
 * builds the layout and passes the root to bind; the one-argument form delegates with no parent
 * and no attaching. bind looks up the eight ids in field order and either returns the holder or
 * throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.appbar.AppBarLayout;

public final class WebViewActivityBinding {
  /**
   * The activity root as passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorDescription;

  @NonNull
  public final TextView errorException;

  @NonNull
  public final ImageView errorImg;

  @NonNull
  public final LinearLayout errorView;

  /**
   * Material AppBarLayout wrapping the toolbar; stored separately so callers can reach it without
   * searching.
   */
  @NonNull
  public final AppBarLayout webViewAppBar;

  @NonNull
  public final ProgressBar webViewProgressBar;

  @NonNull
  public final Toolbar webViewToolbar;

  /**
   * The field name webView differs from its id, webView_webView, which is the id bind searches
   * for.
   */
  @NonNull
  public final WebView webView;

  /**
   * Private, so instances come only from bind with all eight views found.
   */
  private WebViewActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorDescription, @NonNull TextView errorException,
      @NonNull ImageView errorImg, @NonNull LinearLayout errorView,
      @NonNull AppBarLayout webViewAppBar, @NonNull ProgressBar webViewProgressBar,
      @NonNull Toolbar webViewToolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.errorDescription = errorDescription;
    this.errorException = errorException;
    this.errorImg = errorImg;
    this.errorView = errorView;
    this.webViewAppBar = webViewAppBar;
    this.webViewProgressBar = webViewProgressBar;
    this.webViewToolbar = webViewToolbar;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false means the root gets no parent layout parameters and is never added
    // anywhere, which suits an activity that sets the returned root as its content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent only supplies layout parameters, and
    // attaching depends on attachToParent alone.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewActivityBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // The error-panel views are searched first, so when both error_img and webViewToolbar are
    // missing, the message names error_img.
    missingId: {
      // id is set before each search so that a break leaves it naming the view that failed.
      id = R.id.error_description;
      TextView errorDescription = ViewBindings.findChildViewById(rootView, id);
      if (errorDescription == null) {
        break missingId;
      }

      id = R.id.error_exception;
      TextView errorException = ViewBindings.findChildViewById(rootView, id);
      if (errorException == null) {
        break missingId;
      }

      id = R.id.error_img;
      ImageView errorImg = ViewBindings.findChildViewById(rootView, id);
      if (errorImg == null) {
        break missingId;
      }

      id = R.id.error_view;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.webViewAppBar;
      AppBarLayout webViewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (webViewAppBar == null) {
        break missingId;
      }

      id = R.id.webView_progressBar;
      ProgressBar webViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webViewProgressBar == null) {
        break missingId;
      }

      id = R.id.webViewToolbar;
      Toolbar webViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (webViewToolbar == null) {
        break missingId;
      }

      id = R.id.webView_webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException at this cast.
      return new WebViewActivityBinding((LinearLayout) rootView, errorDescription, errorException,
          errorImg, errorView, webViewAppBar, webViewProgressBar, webViewToolbar, webView);
    }
    // Reached only by a break; getResourceName renders the failed id as package:type/entry, e.g.
    // ending in id/webView_webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
