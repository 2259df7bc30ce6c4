/*
 * Binds a layout whose RelativeLayout root holds a message text, a ViewPager and a progress bar.
 * It offers only bind, which finds the three by id in that order and throws, naming the first one
 * missing.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.galmenia.cloudacademyapp.R;

public final class QuizResultBinding2 {
  private final RelativeLayout rootView;

  public final TextView quizResultMessage;

  /**
   * A ViewPager from androidx.viewpager rather than ViewPager2; the view under quizResultPager
   * must be of this class.
   */
  public final ViewPager quizResultPager;

  public final ProgressBar quizResultProgress;

  private QuizResultBinding2(RelativeLayout rootView, TextView quizResultMessage,
      ViewPager quizResultPager, ProgressBar quizResultProgress) {
    this.rootView = rootView;
    this.quizResultMessage = quizResultMessage;
    this.quizResultPager = quizResultPager;
    this.quizResultProgress = quizResultProgress;
  }

  public static QuizResultBinding2 bind(View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.quizResultMessage;
      TextView quizResultMessage = ViewBindings.findChildViewById(rootView, id);
      if (quizResultMessage == null) {
        break missingId;
      }

      id = R.id.quizResultPager;
      ViewPager quizResultPager = ViewBindings.findChildViewById(rootView, id);
      if (quizResultPager == null) {
        break missingId;
      }

      id = R.id.quizResultProgress;
      ProgressBar quizResultProgress = ViewBindings.findChildViewById(rootView, id);
      if (quizResultProgress == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, after the lookups, so a wrong root type surfaces
      // only once all three views were found.
      return new QuizResultBinding2(((RelativeLayout) rootView), quizResultMessage, quizResultPager, quizResultProgress);
    }
    // Reached only via a break; for example, a missing progress bar leaves id at
    // R.id.quizResultProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
