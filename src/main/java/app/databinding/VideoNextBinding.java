/*
 * Inflates or binds the video_next layout and gives typed references to its close button,
 * countdown, next-lecture panel, texts and nested course-completed layout. Each inflate overload
 * inflates detached and passes the root to bind, which checks each required child by id in
 * declaration order; the root must be a RelativeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

/**
 * Holds the views of video_next. The included completed_course layout is held as its own binding.
 */
public final class VideoNextBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final CompletedCourseBinding courseCompletedLayout;

  @NonNull
  public final LinearLayout nextLectureView;

  @NonNull
  public final TextView rewatchText;

  @NonNull
  public final TextView titleText;

  private VideoNextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView countdownText, @NonNull CompletedCourseBinding courseCompletedLayout,
      @NonNull LinearLayout nextLectureView, @NonNull TextView rewatchText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.countdownText = countdownText;
    this.courseCompletedLayout = courseCompletedLayout;
    this.nextLectureView = nextLectureView;
    this.rewatchText = rewatchText;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching and added afterwards, so it keeps layout params from
    // the parent; attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.video_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoNextBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      // The close button and the rewatch text keep the ids VideoNextActivity's click handler
      // compares against.
      id = R.id.video_options_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.countdownText;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.courseCompletedLayout;
      // Looked up as a plain View because the next step wraps it in its own binding instead of
      // storing it directly.
      View courseCompletedLayout = ViewBindings.findChildViewById(rootView, id);
      if (courseCompletedLayout == null) {
        break missingId;
      }
      // The nested bind runs before nextLectureView, rewatchText and titleText are looked up, so
      // any exception it throws comes before those checks.
      CompletedCourseBinding binding_courseCompletedLayout = CompletedCourseBinding.bind(courseCompletedLayout);

      id = R.id.nextLectureView;
      LinearLayout nextLectureView = ViewBindings.findChildViewById(rootView, id);
      if (nextLectureView == null) {
        break missingId;
      }

      id = R.id.video_next_rewatch_text;
      TextView rewatchText = ViewBindings.findChildViewById(rootView, id);
      if (rewatchText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root happens last, only once all six children are found.
      return new VideoNextBinding((RelativeLayout) rootView, closeButton, countdownText,
          binding_courseCompletedLayout, nextLectureView, rewatchText, titleText);
    }
    // id keeps the value set just before the failed lookup; for example, a missing titleText
    // leaves R.id.titleText here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
