/*
 * Holds the views of a quiz or exam landing screen: area name and required-score texts, a list of
 * areas, a content container, a message, a progress bar, a start button and a title. The class has
 * no inflate or getRoot, so the caller inflates the layout and passes its root to bind. bind looks
 * up the eight ids in field order and either returns the holder or throws a NullPointerException
 * naming the first id that is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

public final class QuizExamLandingBinding2 {
  /**
   * The root given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView examAreaItemName;

  @NonNull
  public final TextView examAreaItemReqScore;

  /**
   * A RecyclerView; the holder stores only the reference, and its adapter and layout manager are
   * set elsewhere.
   */
  @NonNull
  public final RecyclerView quizExamLandingAreasList;

  @NonNull
  public final LinearLayout quizExamLandingLayout;

  @NonNull
  public final TextView quizExamLandingMessage;

  @NonNull
  public final ProgressBar quizExamLandingProgress;

  @NonNull
  public final Button quizExamLandingStartExam;

  @NonNull
  public final TextView quizExamLandingTitle;

  /**
   * Private, so bind is the only source of instances and every field it passes in has been found.
   */
  private QuizExamLandingBinding2(@NonNull RelativeLayout rootView,
      @NonNull TextView examAreaItemName, @NonNull TextView examAreaItemReqScore,
      @NonNull RecyclerView quizExamLandingAreasList, @NonNull LinearLayout quizExamLandingLayout,
      @NonNull TextView quizExamLandingMessage, @NonNull ProgressBar quizExamLandingProgress,
      @NonNull Button quizExamLandingStartExam, @NonNull TextView quizExamLandingTitle) {
    this.rootView = rootView;
    this.examAreaItemName = examAreaItemName;
    this.examAreaItemReqScore = examAreaItemReqScore;
    this.quizExamLandingAreasList = quizExamLandingAreasList;
    this.quizExamLandingLayout = quizExamLandingLayout;
    this.quizExamLandingMessage = quizExamLandingMessage;
    this.quizExamLandingProgress = quizExamLandingProgress;
    this.quizExamLandingStartExam = quizExamLandingStartExam;
    this.quizExamLandingTitle = quizExamLandingTitle;
  }

  @NonNull
  public static QuizExamLandingBinding2 bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // findChildViewById returns null when rootView is not a ViewGroup, so such a root fails at the
    // first step and the message names examAreaItemName.
    missingId: {
      // The id is recorded before each search; e.g. if the first four views are found and
      // quizExamLandingMessage is not, the break leaves id naming quizExamLandingMessage, and the
      // later ids are never searched.
      id = R.id.examAreaItemName;
      TextView examAreaItemName = ViewBindings.findChildViewById(rootView, id);
      if (examAreaItemName == null) {
        break missingId;
      }

      id = R.id.examAreaItemReqScore;
      TextView examAreaItemReqScore = ViewBindings.findChildViewById(rootView, id);
      if (examAreaItemReqScore == null) {
        break missingId;
      }

      id = R.id.quizExamLandingAreasList;
      RecyclerView quizExamLandingAreasList = ViewBindings.findChildViewById(rootView, id);
      if (quizExamLandingAreasList == null) {
        break missingId;
      }

      id = R.id.quizExamLandingLayout;
      LinearLayout quizExamLandingLayout = ViewBindings.findChildViewById(rootView, id);
      if (quizExamLandingLayout == null) {
        break missingId;
      }

      id = R.id.quizExamLandingMessage;
      TextView quizExamLandingMessage = ViewBindings.findChildViewById(rootView, id);
      if (quizExamLandingMessage == null) {
        break missingId;
      }

      id = R.id.quizExamLandingProgress;
      ProgressBar quizExamLandingProgress = ViewBindings.findChildViewById(rootView, id);
      if (quizExamLandingProgress == null) {
        break missingId;
      }

      id = R.id.quizExamLandingStartExam;
      // Typed as a plain Button, so whatever view is found under this id must be a Button or a
      // subclass of it.
      Button quizExamLandingStartExam = ViewBindings.findChildViewById(rootView, id);
      if (quizExamLandingStartExam == null) {
        break missingId;
      }

      id = R.id.quizExamLandingTitle;
      TextView quizExamLandingTitle = ViewBindings.findChildViewById(rootView, id);
      if (quizExamLandingTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; other root types throw ClassCastException even
      // after all eight lookups have succeeded.
      return new QuizExamLandingBinding2((RelativeLayout) rootView, examAreaItemName,
          examAreaItemReqScore, quizExamLandingAreasList, quizExamLandingLayout,
          quizExamLandingMessage, quizExamLandingProgress, quizExamLandingStartExam,
          quizExamLandingTitle);
    }
    // getResourceName turns the failed id into package:type/entry text, e.g. one ending in
    // id/quizExamLandingTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
