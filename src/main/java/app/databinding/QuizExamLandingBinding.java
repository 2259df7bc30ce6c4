/*
 * Gives typed, non-null access to the activity_quiz_exam_landing layout: a CoordinatorLayout root
 * with an app bar, a toolbar and an included exam section. bind checks the app bar, then the
 * toolbar, then the included view, which it wraps in a QuizExamLandingBinding2 so its contents are
 * reached through contentExam. If any of the three is absent, bind throws with that id's resource
 * name.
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
import androidx.viewbinding.ViewBindings;

public final class QuizExamLandingBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final QuizExamLandingBinding2 contentExam;

  @NonNull
  public final Toolbar toolbar;

  private QuizExamLandingBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull QuizExamLandingBinding2 contentExam, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentExam = contentExam;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuizExamLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuizExamLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the CoordinatorLayout root; addView below attaches it only
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_quiz_exam_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuizExamLandingBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    missingId: {
      id = R.id.activityExamLandingAppbar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.activityExamLandingtoolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.contentExamLanding;
      View contentExam = ViewBindings.findChildViewById(rootView, id);
      if (contentExam == null) {
        break missingId;
      }
      // Only the presence of the included view is checked here; its children are left to
      // QuizExamLandingBinding2.bind.
      QuizExamLandingBinding2 binding_contentExam = QuizExamLandingBinding2.bind(contentExam);

      // The root cast requires a CoordinatorLayout at the top of the layout, else
      // ClassCastException.
      return new QuizExamLandingBinding((CoordinatorLayout) rootView, appBar,
          binding_contentExam, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
