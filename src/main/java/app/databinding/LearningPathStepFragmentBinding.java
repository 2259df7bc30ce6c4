/*
 * Gives typed, non-null access to the views of the learning_path_step_fragment layout: a toolbar,
 * a nested scroll view, a title, a RecyclerView with its progress, error and empty-state views,
 * and an included completed-entity section. bind looks up each child in order and, for the
 * included section, hands the found view to CourseCompletedBinding.bind so that part gets its own
 * binding object. The container field is not a lookup but the root itself, so container and
 * getRoot return the same RelativeLayout. Any missing child makes bind throw with that child's
 * resource name.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenia.cloudacademyapp.R;
import androidx.viewbinding.ViewBindings;

public final class LearningPathStepFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView categoriesTitle;

  /**
   * A nested binding for the included layout rather than a view; the included views are reached
   * through it.
   */
  @NonNull
  public final CourseCompletedBinding entityCompleted;

  @NonNull
  public final RecyclerView libraryStripeContentList;

  @NonNull
  public final ImageView libraryStripeEmpty;

  @NonNull
  public final LinearLayout libraryStripeEmptyLayout;

  @NonNull
  public final TextView libraryStripeErrorText;

  @NonNull
  public final ProgressBar libraryStripeProgress;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Same object as rootView; it is never looked up by id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final Toolbar toolbar;

  private LearningPathStepFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView categoriesTitle, @NonNull CourseCompletedBinding entityCompleted,
      @NonNull RecyclerView libraryStripeContentList, @NonNull ImageView libraryStripeEmpty,
      @NonNull LinearLayout libraryStripeEmptyLayout, @NonNull TextView libraryStripeErrorText,
      @NonNull ProgressBar libraryStripeProgress, @NonNull NestedScrollView nestedScrollView,
      @NonNull RelativeLayout container, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.categoriesTitle = categoriesTitle;
    this.entityCompleted = entityCompleted;
    this.libraryStripeContentList = libraryStripeContentList;
    this.libraryStripeEmpty = libraryStripeEmpty;
    this.libraryStripeEmptyLayout = libraryStripeEmptyLayout;
    this.libraryStripeErrorText = libraryStripeErrorText;
    this.libraryStripeProgress = libraryStripeProgress;
    this.nestedScrollView = nestedScrollView;
    this.container = container;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearningPathStepFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; attaching happens below so bind gets that
    // root.
    View root = inflater.inflate(R.layout.learning_path_step_fragment, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearningPathStepFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    missingId: {
      id = R.id.categories_title;
      TextView categoriesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoriesTitle == null) {
        break missingId;
      }

      id = R.id.entity_completed_view;
      View entityCompleted = ViewBindings.findChildViewById(rootView, id);
      if (entityCompleted == null) {
        break missingId;
      }
      // Only the presence of the included view is checked above; its contents are left to
      // CourseCompletedBinding.bind.
      CourseCompletedBinding binding_entityCompleted = CourseCompletedBinding.bind(entityCompleted);

      id = R.id.libraryStripeContentList;
      RecyclerView libraryStripeContentList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeContentList == null) {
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

      id = R.id.libraryStripeProgress;
      ProgressBar libraryStripeProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (libraryStripeProgress == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // Taken from rootView with a cast instead of a lookup, so it cannot be missing; a root that
      // is not a RelativeLayout throws ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      // id was last set to nested_scroll_view; reassigning it here keeps the message accurate if
      // the toolbar is absent.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LearningPathStepFragmentBinding((RelativeLayout) rootView, categoriesTitle,
          binding_entityCompleted, libraryStripeContentList, libraryStripeEmpty,
          libraryStripeEmptyLayout, libraryStripeErrorText, libraryStripeProgress, nestedScrollView,
          container, toolbar);
    }
    // Reports the resource name of the first missing id, for example the included view's id when
    // entity_completed_view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
