/*
 * Holds the views of a learning-paths screen: an empty-state image and its container, an error
 * text, a progress container, a pull-to-refresh wrapper and a ViewPager. The caller must inflate
 * the layout and pass the root to bind, because this class offers neither inflate nor getRoot.
 * bind looks up the six ids in field order and either builds the holder or throws a
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

public final class LearningPathsBinding {
  /**
   * The root given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView learningPathsEmpty;

  @NonNull
  public final LinearLayout learningPathsEmptyLayout;

  @NonNull
  public final TextView learningPathsErrorText;

  @NonNull
  public final LinearLayout learningPathsProgress;

  /**
   * A SwipeRefreshLayout from AndroidX; the holder stores only the reference, and refresh handling
   * is set up elsewhere.
   */
  @NonNull
  public final SwipeRefreshLayout learningPathsSwipeRefresh;

  /**
   * The ViewPager here is the AndroidX ViewPager, not ViewPager2, so adapters set on it must fit
   * that API.
   */
  @NonNull
  public final ViewPager learningPathsViewPager;

  /**
   * Private, so bind is the sole factory and all six fields are non-null once it returns.
   */
  private LearningPathsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView learningPathsEmpty, @NonNull LinearLayout learningPathsEmptyLayout,
      @NonNull TextView learningPathsErrorText, @NonNull LinearLayout learningPathsProgress,
      @NonNull SwipeRefreshLayout learningPathsSwipeRefresh,
      @NonNull ViewPager learningPathsViewPager) {
    this.rootView = rootView;
    this.learningPathsEmpty = learningPathsEmpty;
    this.learningPathsEmptyLayout = learningPathsEmptyLayout;
    this.learningPathsErrorText = learningPathsErrorText;
    this.learningPathsProgress = learningPathsProgress;
    this.learningPathsSwipeRefresh = learningPathsSwipeRefresh;
    this.learningPathsViewPager = learningPathsViewPager;
  }

  @NonNull
  public static LearningPathsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // The order of lookups decides which id is reported when several are missing; with
    // learningPathsErrorText and learningPathsViewPager both absent, the message names
    // learningPathsErrorText.
    missingId: {
      id = R.id.learningPathsEmpty;
      ImageView learningPathsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (learningPathsEmpty == null) {
        break missingId;
      }

      id = R.id.learningPathsEmptyLayout;
      LinearLayout learningPathsEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (learningPathsEmptyLayout == null) {
        break missingId;
      }

      id = R.id.learningPathsErrorText;
      TextView learningPathsErrorText = ViewBindings.findChildViewById(rootView, id);
      if (learningPathsErrorText == null) {
        break missingId;
      }

      id = R.id.learningPathsProgress;
      LinearLayout learningPathsProgress = ViewBindings.findChildViewById(rootView, id);
      if (learningPathsProgress == null) {
        break missingId;
      }

      id = R.id.learningPathsSwipeRefresh;
      // findChildViewById looks among the root's descendants, so views nested inside the
      // SwipeRefreshLayout are still found.
      SwipeRefreshLayout learningPathsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (learningPathsSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.learningPathsViewPager;
      ViewPager learningPathsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (learningPathsViewPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; other root types throw ClassCastException here.
      return new LearningPathsBinding((RelativeLayout) rootView, learningPathsEmpty,
          learningPathsEmptyLayout, learningPathsErrorText, learningPathsProgress,
          learningPathsSwipeRefresh, learningPathsViewPager);
    }
    // id still holds the id whose lookup failed, and getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
