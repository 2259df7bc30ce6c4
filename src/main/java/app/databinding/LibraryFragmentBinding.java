/*
 * Gives typed access to the views of the fragment_library layout, whose root is a LinearLayout.
 * inflate builds the layout and passes its root to bind. bind searches for sixteen views by ID in
 * a fixed order, stops at the first that is absent, and only then builds the binding with final
 * references. An absent view is reported as a NullPointerException carrying its resource name, and
 * a view of the wrong type as a ClassCastException from the cast at its lookup.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmenia.cloudacademyapp.R;

import androidx.viewbinding.ViewBindings;

public final class LibraryFragmentBinding {
  /**
   * Returned by getRoot. It is the view bind was given, cast to LinearLayout only after every
   * child lookup succeeds.
   */
  private final LinearLayout rootView;

  public final ImageView imageView;

  public final RecyclerView libraryPlatformList;

  public final TextView libraryPlatformTitle;

  public final RecyclerView libraryProductList;

  public final TextView libraryProductTitle;

  public final ImageView libraryStripeEmpty;

  public final LinearLayout libraryStripeEmptyLayout;

  public final TextView libraryStripeErrorText;

  public final NestedScrollView libraryStripeLayout;

  public final RecyclerView libraryStripeList;

  public final ProgressBar libraryStripeProgress;

  public final SwipeRefreshLayout libraryStripeSwipeRefresh;

  public final RelativeLayout lockedLayout;

  public final TextView textView3;

  public final TextView textView4;

  /**
   * Typed as the androidx AppCompat Toolbar, so an android.widget.Toolbar under this ID would fail
   * the cast in bind.
   */
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind. Three parameters are RecyclerViews and several are
   * TextViews, so the order here and at the call in bind must stay in step; a swap would still
   * compile.
   */
  private LibraryFragmentBinding(LinearLayout rootView, ImageView imageView,
      RecyclerView libraryPlatformList, TextView libraryPlatformTitle,
      RecyclerView libraryProductList, TextView libraryProductTitle,
      ImageView libraryStripeEmpty, LinearLayout libraryStripeEmptyLayout,
      TextView libraryStripeErrorText, NestedScrollView libraryStripeLayout,
      RecyclerView libraryStripeList, ProgressBar libraryStripeProgress,
      SwipeRefreshLayout libraryStripeSwipeRefresh, RelativeLayout lockedLayout,
      TextView textView3, TextView textView4, Toolbar toolbar) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.libraryPlatformList = libraryPlatformList;
    this.libraryPlatformTitle = libraryPlatformTitle;
    this.libraryProductList = libraryProductList;
    this.libraryProductTitle = libraryProductTitle;
    this.libraryStripeEmpty = libraryStripeEmpty;
    this.libraryStripeEmptyLayout = libraryStripeEmptyLayout;
    this.libraryStripeErrorText = libraryStripeErrorText;
    this.libraryStripeLayout = libraryStripeLayout;
    this.libraryStripeList = libraryStripeList;
    this.libraryStripeProgress = libraryStripeProgress;
    this.libraryStripeSwipeRefresh = libraryStripeSwipeRefresh;
    this.lockedLayout = lockedLayout;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LibraryFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_library, parent, false);
    // The root is inflated detached and added only on request, so bind always receives the layout
    // root, never parent. A true attachToParent needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * May also be called directly with a view inflated from this layout. Each call repeats all
   * sixteen searches and returns a new binding.
   */
  public static LibraryFragmentBinding bind(View rootView) {
    // Assigned before each search, so after a break it holds the ID that was not found, and the
    // error message can name it.
    int id;
    // Each failed check breaks past the return to the error code. Checks run top to bottom, so if
    // both textView3 and toolbar are absent, only textView3 is reported.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.libraryPlatformList;
      RecyclerView libraryPlatformList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (libraryPlatformList == null) {
        break missingId;
      }

      id = R.id.libraryPlatformTitle;
      TextView libraryPlatformTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (libraryPlatformTitle == null) {
        break missingId;
      }

      id = R.id.libraryProductList;
      RecyclerView libraryProductList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (libraryProductList == null) {
        break missingId;
      }

      id = R.id.libraryProductTitle;
      TextView libraryProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (libraryProductTitle == null) {
        break missingId;
      }

      id = R.id.libraryStripeEmpty;
      ImageView libraryStripeEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeEmpty == null) {
        break missingId;
      }

      id = R.id.libraryStripeEmptyLayout;
      LinearLayout libraryStripeEmptyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeEmptyLayout == null) {
        break missingId;
      }

      id = R.id.libraryStripeErrorText;
      TextView libraryStripeErrorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeErrorText == null) {
        break missingId;
      }

      id = R.id.libraryStripeLayout;
      // This cast needs the androidx NestedScrollView named in the imports; another scrolling view
      // under this ID throws ClassCastException.
      NestedScrollView libraryStripeLayout = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeLayout == null) {
        break missingId;
      }

      id = R.id.libraryStripeList;
      RecyclerView libraryStripeList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeList == null) {
        break missingId;
      }

      id = R.id.libraryStripeProgress;
      ProgressBar libraryStripeProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeProgress == null) {
        break missingId;
      }

      id = R.id.libraryStripeSwipeRefresh;
      SwipeRefreshLayout libraryStripeSwipeRefresh =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.lockedLayout;
      RelativeLayout lockedLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (lockedLayout == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every local passed here has been checked for null, so all public fields of the binding are
      // non-null.
      return new LibraryFragmentBinding((LinearLayout) rootView, imageView, libraryPlatformList,
          libraryPlatformTitle, libraryProductList, libraryProductTitle, libraryStripeEmpty,
          libraryStripeEmptyLayout, libraryStripeErrorText, libraryStripeLayout, libraryStripeList,
          libraryStripeProgress, libraryStripeSwipeRefresh, lockedLayout, textView3, textView4,
          toolbar);
    }
    // getResourceName gives the package:id/name form. For example, an absent lockedLayout yields a
    // message ending in id/lockedLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never holds a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
