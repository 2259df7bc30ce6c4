/*
 * Binds the download_fragment layout. inflate creates it and bind resolves nine child views by id:
 * a list, an empty-state layout, a filter toolbar with a button, and a sync banner with its
 * labels, percentage text and progress bar. If any of the nine lookups returns null, bind throws
 * naming that view, and no binding is built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.button.MaterialButton;

public final class DownloadFragmentBinding {
  private final LinearLayout rootView;

  /**
   * Looked up by the id container under the root; the root itself is kept separately in rootView.
   */
  public final LinearLayout container;

  public final RecyclerView downloadsList;

  public final LinearLayout emptyView;

  public final RelativeLayout filterToolbar;

  public final RelativeLayout syncLabels;

  public final TextView synchPercentage;

  public final RelativeLayout synchProgressBanner;

  public final ProgressBar synchProgressBar;

  public final MaterialButton toolbarButton;

  private DownloadFragmentBinding(LinearLayout rootView, LinearLayout container,
      RecyclerView downloadsList, LinearLayout emptyView, RelativeLayout filterToolbar,
      RelativeLayout syncLabels, TextView synchPercentage, RelativeLayout synchProgressBanner,
      ProgressBar synchProgressBar, MaterialButton toolbarButton) {
    this.rootView = rootView;
    this.container = container;
    this.downloadsList = downloadsList;
    this.emptyView = emptyView;
    this.filterToolbar = filterToolbar;
    this.syncLabels = syncLabels;
    this.synchPercentage = synchPercentage;
    this.synchProgressBanner = synchProgressBanner;
    this.synchProgressBar = synchProgressBar;
    this.toolbarButton = toolbarButton;
  }

  public static DownloadFragmentBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the root take layout params from the
    // parent. The addView below then attaches it only when asked.
    View root = inflater.inflate(R.layout.download_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so when a view is missing the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  public static DownloadFragmentBinding bind(
      View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    missingId: {
      // Lookups go in the order of the fields, so the first absent id in this sequence is the one
      // reported.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.downloads_list;
      RecyclerView downloadsList = ViewBindings.findChildViewById(rootView, id);
      if (downloadsList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filterToolbar;
      RelativeLayout filterToolbar = ViewBindings.findChildViewById(rootView, id);
      if (filterToolbar == null) {
        break missingId;
      }

      id = R.id.sync_labels;
      RelativeLayout syncLabels = ViewBindings.findChildViewById(rootView, id);
      if (syncLabels == null) {
        break missingId;
      }

      id = R.id.synch_percentage;
      TextView synchPercentage = ViewBindings.findChildViewById(rootView, id);
      if (synchPercentage == null) {
        break missingId;
      }

      // The banner, its bar and the percentage text are each required here, so a layout without
      // any of them cannot be bound.
      id = R.id.synch_progress_banner;
      RelativeLayout synchProgressBanner = ViewBindings.findChildViewById(rootView, id);
      if (synchProgressBanner == null) {
        break missingId;
      }

      id = R.id.synch_progress_bar;
      ProgressBar synchProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (synchProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbar_button;
      MaterialButton toolbarButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButton == null) {
        break missingId;
      }

      return new DownloadFragmentBinding(((LinearLayout) rootView),
          container, downloadsList, emptyView, filterToolbar, syncLabels, synchPercentage,
          synchProgressBanner, synchProgressBar, toolbarButton);
    }
    // Example: if only toolbar_button is absent, the eight earlier lookups pass, id holds
    // R.id.toolbar_button, and the exception text ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
