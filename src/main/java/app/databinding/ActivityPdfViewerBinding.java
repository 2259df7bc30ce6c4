/*
 * Gives typed access to the views of the pdf_activity layout. inflate builds the layout and passes
 * the root to bind, which looks up a progress bar, a page pager and a toolbar by id, in that fixed
 * order. A binding is constructed only after all three are found; otherwise bind throws, naming
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.galmenia.cloudacademyapp.R;

public final class ActivityPdfViewerBinding {
  private final RelativeLayout rootView;

  public final ProgressBar baseProgressBar;

  public final ViewPager2 pageViewPager;

  public final Toolbar pdfToolbar;

  private ActivityPdfViewerBinding(RelativeLayout rootView, ProgressBar baseProgressBar,
      ViewPager2 pageViewPager, Toolbar pdfToolbar) {
    this.rootView = rootView;
    this.baseProgressBar = baseProgressBar;
    this.pageViewPager = pageViewPager;
    this.pdfToolbar = pdfToolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityPdfViewerBinding inflate(
      LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and the layout is built without layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  public static ActivityPdfViewerBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching is done by hand below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.pdf_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPdfViewerBinding bind(View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    // Any break out of this block skips the constructor and lands on the throw, with id left at
    // the lookup that failed.
    missingId: {
      id = R.id.baseProgressBar;
      ProgressBar baseProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (baseProgressBar == null) {
        break missingId;
      }

      id = R.id.pageViewPager;
      ViewPager2 pageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (pageViewPager == null) {
        break missingId;
      }

      id = R.id.pdfToolbar;
      Toolbar pdfToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pdfToolbar == null) {
        break missingId;
      }

      return new ActivityPdfViewerBinding(((RelativeLayout) rootView),
          baseProgressBar, pageViewPager, pdfToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
