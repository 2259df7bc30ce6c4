/*
 * Gives typed, non-null access to the activity_new_quiz_result layout: a CoordinatorLayout root
 * holding an app bar, a toolbar, a tab strip and an included result section. bind checks the app
 * bar, toolbar and tabs first, then the included view, and wraps that view in a QuizResultBinding2
 * so its contents are reached through contentQuizResult. A missing child makes bind throw with
 * that child's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBindings;

public final class NewQuizResultBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final QuizResultBinding2 contentQuizResult;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TabLayout tabLayout;

  private NewQuizResultBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull QuizResultBinding2 contentQuizResult, @NonNull Toolbar toolbar,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentQuizResult = contentQuizResult;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewQuizResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewQuizResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the CoordinatorLayout root; addView
    // below attaches it, and needs parent non-null.
    View root = inflater.inflate(R.layout.activity_new_quiz_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewQuizResultBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    missingId: {
      // The app bar and toolbar ids carry an activity_library_main prefix, which the field names
      // drop.
      id = R.id.activity_library_main_appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.activity_library_main_toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Lookup order differs from constructor order: tabs are checked before the included content,
      // though tabLayout is the last constructor argument.
      id = R.id.activityQuizTabs;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.contentNewQuizResult;
      View contentQuizResult = ViewBindings.findChildViewById(rootView, id);
      if (contentQuizResult == null) {
        break missingId;
      }
      // Only the included view's presence is checked here; its children are bound by
      // QuizResultBinding2.bind.
      QuizResultBinding2 binding_contentQuizResult = QuizResultBinding2.bind(contentQuizResult);

      return new NewQuizResultBinding((CoordinatorLayout) rootView, appBar,
          binding_contentQuizResult, toolbar, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
