/*
 * Gives typed, non-null references to the children of the activity_entity_view_pager layout, so
 * callers skip their own id lookups. Either inflate overload builds the layout and hands its root
 * to bind; code that already holds the inflated root calls bind directly. bind looks up each
 * required child by id in a fixed order, and it calls the private constructor only after every
 * lookup succeeds, so a returned instance never holds a null view field. The entity_content and
 * entity_redirect children are wrapped in their own nested bindings instead of being exposed as
 * raw views. When a child is missing, bind builds nothing and throws a NullPointerException naming
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class ActivityEntityViewPagerBinding {
  /**
   * Kept private and reached through getRoot. bind casts the view it is given to CoordinatorLayout
   * only after all child lookups pass, so a root of another type fails late with a
   * ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * appBar, tabLayout and collapsingToolbar are read from ids prefixed activity_learning_paths_
   * (appBar, tabs, toolbar), so search the layout by those ids, not by these field names.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Not the same view as the toolbar field below: this one comes from
   * activity_learning_paths_toolbar, while toolbar comes from the plain toolbar id.
   */
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView durationLabel;

  /**
   * Holds the nested binding built from the entity_content child, so the views inside it are
   * reached through this object rather than by lookups on this root.
   */
  @NonNull
  public final LearningPathsBinding entityContent;

  @NonNull
  public final RelativeRootBinding entityRedirect;

  /**
   * Read from the entityStartButton id.
   */
  @NonNull
  public final MaterialButton startButton;

  @NonNull
  public final LinearLayout headerInfo;

  @NonNull
  public final TextView lpDifficulty;

  @NonNull
  public final TextView lpDuration;

  @NonNull
  public final ImageButton lpNegativeFeedbackButton;

  @NonNull
  public final ImageButton lpPositiveFeedbackButton;

  @NonNull
  public final TextView lpStudents;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final TextView offsetTitle;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEntityViewPagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TabLayout tabLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextView durationLabel,
      @NonNull LearningPathsBinding entityContent, @NonNull RelativeRootBinding entityRedirect,
      @NonNull MaterialButton startButton, @NonNull LinearLayout headerInfo,
      @NonNull TextView lpDifficulty, @NonNull TextView lpDuration,
      @NonNull ImageButton lpNegativeFeedbackButton, @NonNull ImageButton lpPositiveFeedbackButton,
      @NonNull TextView lpStudents, @NonNull RelativeLayout mainContainer,
      @NonNull TextView offsetTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.tabLayout = tabLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.durationLabel = durationLabel;
    this.entityContent = entityContent;
    this.entityRedirect = entityRedirect;
    this.startButton = startButton;
    this.headerInfo = headerInfo;
    this.lpDifficulty = lpDifficulty;
    this.lpDuration = lpDuration;
    this.lpNegativeFeedbackButton = lpNegativeFeedbackButton;
    this.lpPositiveFeedbackButton = lpPositiveFeedbackButton;
    this.lpStudents = lpStudents;
    this.mainContainer = mainContainer;
    this.offsetTitle = offsetTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout parameters from a container and is not
   * attached anywhere; the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityEntityViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEntityViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is always false here and is done by addView below, so attachToParent true with a
    // null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_entity_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEntityViewPagerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in the shared id variable before searching. A break therefore
    // leaves id holding the first missing child, which the code after the block reports; children
    // later in the order are never looked up.
    missingId: {
      id = R.id.activity_learning_paths_appBar;
      // The typed local forces a cast, so a view of another class under this id throws
      // ClassCastException instead of taking the missing-id path.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.activity_learning_paths_tabs;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.activity_learning_paths_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.entity_content;
      View entityContent = ViewBindings.findChildViewById(rootView, id);
      if (entityContent == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found, before the remaining lookups, so any
      // exception it throws leaves this method without reaching the missing-id report.
      LearningPathsBinding binding_entityContent = LearningPathsBinding.bind(entityContent);

      id = R.id.entity_redirect;
      View entityRedirect = ViewBindings.findChildViewById(rootView, id);
      if (entityRedirect == null) {
        break missingId;
      }
      RelativeRootBinding binding_entityRedirect = RelativeRootBinding.bind(entityRedirect);

      id = R.id.entityStartButton;
      MaterialButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.headerInfo;
      LinearLayout headerInfo = ViewBindings.findChildViewById(rootView, id);
      if (headerInfo == null) {
        break missingId;
      }

      id = R.id.lpDifficulty;
      TextView lpDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (lpDifficulty == null) {
        break missingId;
      }

      id = R.id.lpDuration;
      TextView lpDuration = ViewBindings.findChildViewById(rootView, id);
      if (lpDuration == null) {
        break missingId;
      }

      id = R.id.lpNegativeFeedbackButton;
      ImageButton lpNegativeFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (lpNegativeFeedbackButton == null) {
        break missingId;
      }

      id = R.id.lpPositiveFeedbackButton;
      ImageButton lpPositiveFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (lpPositiveFeedbackButton == null) {
        break missingId;
      }

      id = R.id.lpStudents;
      TextView lpStudents = ViewBindings.findChildViewById(rootView, id);
      if (lpStudents == null) {
        break missingId;
      }

      id = R.id.main_container;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.offsetTitle;
      TextView offsetTitle = ViewBindings.findChildViewById(rootView, id);
      if (offsetTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityEntityViewPagerBinding((CoordinatorLayout) rootView, appBar, tabLayout,
          collapsingToolbar, durationLabel, binding_entityContent, binding_entityRedirect,
          startButton, headerInfo, lpDifficulty, lpDuration, lpNegativeFeedbackButton,
          lpPositiveFeedbackButton, lpStudents, mainContainer, offsetTitle, toolbar);
    }
    // getResourceName turns the int id into its full package:type/entry form; a missing toolbar,
    // for example, yields a message ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
