/*
 * Inflates or binds the library_stripe_content layout and keeps typed references to its title,
 * empty view, loading bar, list and toolbar. Both inflate overloads inflate detached and then pass
 * the root to bind, which looks up each child by id and throws a NullPointerException for any that
 * is absent; the root must be a LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

/**
 * Binds library_stripe_content. The list is exposed twice: as recyclerView, its id, and as
 * stripeList, the name the stripe screen uses for it.
 */
public final class LibraryStripeContentBinding {
  private final LinearLayout rootView;

  public final TextView categoriesTitle;

  public final LinearLayout emptyView;

  public final ProgressBar loadingView;

  public final RecyclerView recyclerView;

  public final RecyclerView stripeList;

  public final Toolbar toolbar;

  private LibraryStripeContentBinding(LinearLayout rootView, TextView categoriesTitle,
      LinearLayout emptyView, ProgressBar loadingView, RecyclerView recyclerView, Toolbar toolbar) {
    this.rootView = rootView;
    this.categoriesTitle = categoriesTitle;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    // stripeList and recyclerView point to the same RecyclerView object, so an adapter or layout
    // manager set through one is seen through the other.
    this.stripeList = recyclerView;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LibraryStripeContentBinding inflate(LayoutInflater inflater) {
    // A null parent with no attachment returns the root unattached and without layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  public static LibraryStripeContentBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding by hand still gives the root the parent's layout params;
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.library_stripe_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first missing view in field order is the one reported.
   */
  public static LibraryStripeContentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.categories_title;
      TextView categoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoriesTitle == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all five lookups succeed, so a root of another class
      // throws ClassCastException only when every child is present.
      return new LibraryStripeContentBinding((LinearLayout) rootView, categoriesTitle, emptyView,
          loadingView, recyclerView, toolbar);
    }
    // id keeps the value assigned just before the failed lookup; for example, a missing
    // loadingView leaves R.id.loadingView, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
