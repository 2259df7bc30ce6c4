/*
 * Gives typed, non-null references to the children of the fragment_search layout, where every
 * field name equals its id name. Unlike the activity bindings, it offers only the three-argument
 * inflate, which builds the layout under an optional parent and passes the root to bind. bind
 * looks up the 13 children in a fixed order, stopping at the first one missing. It returns an
 * instance only when all are present, and otherwise throws a NullPointerException naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

public final class FragmentSearchBinding {
  /**
   * Private and reached through getRoot. bind casts the given view to RelativeLayout after all
   * lookups pass, so another root type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageView filterButton;

  @NonNull
  public final ChipGroup filterTags;

  @NonNull
  public final TextView headerMostPopular;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final LinearLayout resultsPlaceholder;

  /**
   * resultsRecyclerView and suggestionRecyclerView share the RecyclerView type, so their
   * constructor arguments can be swapped without a compile error; keep the order matched to the
   * parameters.
   */
  @NonNull
  public final RecyclerView resultsRecyclerView;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView. The layout must
   * declare that class, or the typed lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final RecyclerView suggestionRecyclerView;

  @NonNull
  public final MaterialCardView suggestionsCard;

  @NonNull
  public final LinearLayout suggestionsContainer;

  /**
   * The androidx.appcompat Toolbar, found under the plain toolbar id.
   */
  @NonNull
  public final Toolbar toolbar;

  private FragmentSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView contentScrollView, @NonNull LinearLayout emptyView,
      @NonNull ImageView filterButton, @NonNull ChipGroup filterTags,
      @NonNull TextView headerMostPopular, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull LinearLayout resultsPlaceholder, @NonNull RecyclerView resultsRecyclerView,
      @NonNull SearchView searchView, @NonNull RecyclerView suggestionRecyclerView,
      @NonNull MaterialCardView suggestionsCard, @NonNull LinearLayout suggestionsContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentScrollView = contentScrollView;
    this.emptyView = emptyView;
    this.filterButton = filterButton;
    this.filterTags = filterTags;
    this.headerMostPopular = headerMostPopular;
    this.horizontalScrollView = horizontalScrollView;
    this.resultsPlaceholder = resultsPlaceholder;
    this.resultsRecyclerView = resultsRecyclerView;
    this.searchView = searchView;
    this.suggestionRecyclerView = suggestionRecyclerView;
    this.suggestionsCard = suggestionsCard;
    this.suggestionsContainer = suggestionsContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * There is no parent-less overload, so callers without a container pass null and false. The
   * inflater receives the parent only for layout parameters, and addView below attaches it, which
   * throws NullPointerException if attachToParent is true and parent is null.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so the break leaves id pointing at the first
    // missing child. Later children are not searched, so one missing view hides any others.
    missingId: {
      id = R.id.contentScrollView;
      // The typed local casts the found view; a child of another class under this id throws
      // ClassCastException instead of breaking out as missing.
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filterButton;
      ImageView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filterTags;
      ChipGroup filterTags = ViewBindings.findChildViewById(rootView, id);
      if (filterTags == null) {
        break missingId;
      }

      id = R.id.headerMostPopular;
      TextView headerMostPopular = ViewBindings.findChildViewById(rootView, id);
      if (headerMostPopular == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.resultsPlaceholder;
      LinearLayout resultsPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (resultsPlaceholder == null) {
        break missingId;
      }

      id = R.id.resultsRecyclerView;
      RecyclerView resultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.suggestionRecyclerView;
      RecyclerView suggestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (suggestionRecyclerView == null) {
        break missingId;
      }

      id = R.id.suggestionsCard;
      MaterialCardView suggestionsCard = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsCard == null) {
        break missingId;
      }

      id = R.id.suggestionsContainer;
      LinearLayout suggestionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only after all 13 lookups returned non-null views, so every public field of the
      // result is set.
      return new FragmentSearchBinding((RelativeLayout) rootView, contentScrollView, emptyView,
          filterButton, filterTags, headerMostPopular, horizontalScrollView, resultsPlaceholder,
          resultsRecyclerView, searchView, suggestionRecyclerView, suggestionsCard,
          suggestionsContainer, toolbar);
    }
    // The integer id is turned into its package:type/entry name, so a missing searchView yields a
    // message ending in id/searchView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
