/*
 * Binds the views of the fragment_resource layout to typed final fields on a CoordinatorLayout
 * root. bind checks fifteen children by id in a fixed order and constructs an instance only when
 * none is missing; otherwise it throws a NullPointerException naming the first absent id. The root
 * is exposed twice, through getRoot and through the coordinatorLayout field, and both refer to the
 * same object. Nothing is configured during binding: the WebView, the list and the buttons are
 * only located.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.DownloadButtonProgress;
import com.google.android.material.button.MaterialButton;

public final class ResourceBinding {
  private final CoordinatorLayout rootView;

  public final ImageView backButton;

  /**
   * Holds the root itself, cast rather than searched for, so it is always the same object as
   * rootView.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final LinearLayout contentLayout;

  /**
   * Uses the app's DownloadButtonProgress type, so bind's typed assignment fails with
   * ClassCastException if the layout puts another widget class under download_button.
   */
  public final DownloadButtonProgress downloadButton;

  public final ImageView offlineIcon;

  public final LinearLayout progressLayout;

  public final LinearLayout relatedLpContainer;

  public final RecyclerView relatedLpList;

  public final RelativeLayout relativeLayout;

  public final MaterialButton reportIssueBtn;

  public final LinearLayout resourceContainer;

  /**
   * Located but not configured here; its settings and content are left to whoever holds the
   * binding.
   */
  public final WebView resourceContentDescription;

  public final TextView resourceExpandedTitle;

  public final NestedScrollView sv;

  /**
   * Typed as LinearLayout rather than a toolbar widget, so code using it gets only LinearLayout
   * methods.
   */
  public final LinearLayout toolbar;

  public final MaterialButton viewResourceBtn;

  /**
   * Parameter order matches field order, with the root passed both as rootView and as
   * coordinatorLayout.
   */
  private ResourceBinding(CoordinatorLayout rootView, ImageView backButton,
      CoordinatorLayout coordinatorLayout, LinearLayout contentLayout,
      DownloadButtonProgress downloadButton, ImageView offlineIcon, LinearLayout progressLayout,
      LinearLayout relatedLpContainer, RecyclerView relatedLpList, RelativeLayout relativeLayout,
      MaterialButton reportIssueBtn, LinearLayout resourceContainer,
      WebView resourceContentDescription, TextView resourceExpandedTitle, NestedScrollView sv,
      LinearLayout toolbar, MaterialButton viewResourceBtn) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.coordinatorLayout = coordinatorLayout;
    this.contentLayout = contentLayout;
    this.downloadButton = downloadButton;
    this.offlineIcon = offlineIcon;
    this.progressLayout = progressLayout;
    this.relatedLpContainer = relatedLpContainer;
    this.relatedLpList = relatedLpList;
    this.relativeLayout = relativeLayout;
    this.reportIssueBtn = reportIssueBtn;
    this.resourceContainer = resourceContainer;
    this.resourceContentDescription = resourceContentDescription;
    this.resourceExpandedTitle = resourceExpandedTitle;
    this.sv = sv;
    this.toolbar = toolbar;
    this.viewResourceBtn = viewResourceBtn;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent only lending layout parameters. attachToParent true then
    // adds the root and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The first lookup runs before the root cast. A layout without back_button therefore fails
    // with the missing-view message even if its root is not a CoordinatorLayout.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // When the root has another type, this cast throws ClassCastException before any further id
      // is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Ids mix snake and camel case as in the layout, for example contentLayout next to
      // related_lp_list.
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.download_button;
      DownloadButtonProgress downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.offline_icon;
      ImageView offlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineIcon == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.related_lp_container;
      LinearLayout relatedLpContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedLpContainer == null) {
        break missingId;
      }

      id = R.id.related_lp_list;
      RecyclerView relatedLpList = ViewBindings.findChildViewById(rootView, id);
      if (relatedLpList == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.report_issue_btn;
      MaterialButton reportIssueBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueBtn == null) {
        break missingId;
      }

      id = R.id.resource_container;
      LinearLayout resourceContainer = ViewBindings.findChildViewById(rootView, id);
      if (resourceContainer == null) {
        break missingId;
      }

      id = R.id.resource_content_description;
      WebView resourceContentDescription = ViewBindings.findChildViewById(rootView, id);
      if (resourceContentDescription == null) {
        break missingId;
      }

      id = R.id.resourceExpandedTitle;
      TextView resourceExpandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (resourceExpandedTitle == null) {
        break missingId;
      }

      id = R.id.sv;
      NestedScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is the last lookup; reaching the constructor means all fifteen children were found.
      id = R.id.view_resource_btn;
      MaterialButton viewResourceBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewResourceBtn == null) {
        break missingId;
      }

      return new ResourceBinding((CoordinatorLayout) rootView, backButton, coordinatorLayout,
          contentLayout, downloadButton, offlineIcon, progressLayout, relatedLpContainer,
          relatedLpList, relativeLayout, reportIssueBtn, resourceContainer,
          resourceContentDescription, resourceExpandedTitle, sv, toolbar, viewResourceBtn);
    }
    // Reached only by a break, with id still set to the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
