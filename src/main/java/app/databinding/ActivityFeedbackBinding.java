/*
 * Gives typed, non-null references to the children of the activity_feedback layout. The views form
 * two parallel groups, exp and question. Each group has a CardView layout, a title, yes and no
 * buttons with their container, a karma-gained row and its text, a report-issue button, image and
 * karma row, and a separator. Three more views stand outside the groups: closeButton,
 * seeResultButton and secondaryText. Either inflate overload builds the layout and hands its root
 * to bind. bind looks up every child in a fixed order and builds the instance only if all are
 * found; otherwise it throws a NullPointerException naming the first id it missed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;

public final class ActivityFeedbackBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the given view to RelativeLayout only
   * after all 27 child lookups succeed, so a root of another type ends in a ClassCastException
   * rather than the missing-id exception.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Read from the feedbackActivityClose id, an ImageView used as the close control.
   */
  @NonNull
  public final ImageView closeButton;

  /**
   * The fields from here through expYesButton come from ids prefixed feedbackExp and mirror the
   * question fields one for one. bind looks up each group in the same order, so a view added to
   * one group needs its own lookup and constructor slot.
   */
  @NonNull
  public final LinearLayout expButtonLayout;

  @NonNull
  public final LinearLayout expKarmaGained;

  @NonNull
  public final TextView expKarmaGainedText;

  /**
   * A CardView read from feedbackExpLayout; it is the only exp view with this type.
   */
  @NonNull
  public final CardView expLayout;

  @NonNull
  public final Button expNoButton;

  /**
   * Typed as TextView although named as a button. Its id spells ReportAnIssue, while the fields
   * shorten it to ReportIssue, so search the layout for feedbackExpReportAnIssueButton.
   */
  @NonNull
  public final TextView expReportIssueButton;

  @NonNull
  public final ImageView expReportIssueImage;

  @NonNull
  public final LinearLayout expReportIssueKarmaGained;

  @NonNull
  public final TextView expReportIssueKarmaGainedText;

  /**
   * Typed as a plain View, so any view class under feedbackExpSeparator satisfies the lookup
   * without a cast failure.
   */
  @NonNull
  public final View expSeparator;

  @NonNull
  public final TextView expTitle;

  @NonNull
  public final Button expYesButton;

  /**
   * The fields from here through questionYesButton come from ids prefixed feedbackQuestion and
   * follow the same layout of roles as the exp group above.
   */
  @NonNull
  public final LinearLayout questionButtonLayout;

  @NonNull
  public final LinearLayout questionKarmaGained;

  @NonNull
  public final TextView questionKarmaGainedText;

  @NonNull
  public final CardView questionLayout;

  @NonNull
  public final Button questionNoButton;

  /**
   * Also a TextView, read from feedbackQuestionReportAnIssueButton, the same naming mismatch as on
   * the exp side.
   */
  @NonNull
  public final TextView questionReportIssueButton;

  @NonNull
  public final ImageView questionReportIssueImage;

  @NonNull
  public final LinearLayout questionReportIssueKarmaGained;

  @NonNull
  public final TextView questionReportIssueKarmaGainedText;

  /**
   * A plain View like expSeparator, so the lookup for feedbackQuestionSeparator accepts any view
   * class.
   */
  @NonNull
  public final View questionSeparator;

  @NonNull
  public final TextView questionTitle;

  @NonNull
  public final Button questionYesButton;

  /**
   * Read from feedbackSeeResultButton and outside both groups.
   */
  @NonNull
  public final Button seeResultButton;

  /**
   * Read from the textView2 id, not from an id matching the field name; renaming that id in the
   * layout breaks the lookup below.
   */
  @NonNull
  public final TextView secondaryText;

  private ActivityFeedbackBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeButton,
      @NonNull LinearLayout expButtonLayout, @NonNull LinearLayout expKarmaGained,
      @NonNull TextView expKarmaGainedText, @NonNull CardView expLayout,
      @NonNull Button expNoButton, @NonNull TextView expReportIssueButton,
      @NonNull ImageView expReportIssueImage, @NonNull LinearLayout expReportIssueKarmaGained,
      @NonNull TextView expReportIssueKarmaGainedText, @NonNull View expSeparator,
      @NonNull TextView expTitle, @NonNull Button expYesButton,
      @NonNull LinearLayout questionButtonLayout, @NonNull LinearLayout questionKarmaGained,
      @NonNull TextView questionKarmaGainedText, @NonNull CardView questionLayout,
      @NonNull Button questionNoButton, @NonNull TextView questionReportIssueButton,
      @NonNull ImageView questionReportIssueImage,
      @NonNull LinearLayout questionReportIssueKarmaGained,
      @NonNull TextView questionReportIssueKarmaGainedText, @NonNull View questionSeparator,
      @NonNull TextView questionTitle, @NonNull Button questionYesButton,
      @NonNull Button seeResultButton, @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.expButtonLayout = expButtonLayout;
    this.expKarmaGained = expKarmaGained;
    this.expKarmaGainedText = expKarmaGainedText;
    this.expLayout = expLayout;
    this.expNoButton = expNoButton;
    this.expReportIssueButton = expReportIssueButton;
    this.expReportIssueImage = expReportIssueImage;
    this.expReportIssueKarmaGained = expReportIssueKarmaGained;
    this.expReportIssueKarmaGainedText = expReportIssueKarmaGainedText;
    this.expSeparator = expSeparator;
    this.expTitle = expTitle;
    this.expYesButton = expYesButton;
    this.questionButtonLayout = questionButtonLayout;
    this.questionKarmaGained = questionKarmaGained;
    this.questionKarmaGainedText = questionKarmaGainedText;
    this.questionLayout = questionLayout;
    this.questionNoButton = questionNoButton;
    this.questionReportIssueButton = questionReportIssueButton;
    this.questionReportIssueImage = questionReportIssueImage;
    this.questionReportIssueKarmaGained = questionReportIssueKarmaGained;
    this.questionReportIssueKarmaGainedText = questionReportIssueKarmaGainedText;
    this.questionSeparator = questionSeparator;
    this.questionTitle = questionTitle;
    this.questionYesButton = questionYesButton;
    this.seeResultButton = seeResultButton;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root is neither attached nor given container layout
    // parameters; the caller must place getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, because attaching is done by addView only when asked. The parent
    // still supplies layout parameters, and attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so when a break fires it still names the child that
    // failed. For example, if both feedbackExpNo and feedbackQuestionNo were absent, id would hold
    // feedbackExpNo, because that lookup comes first, and only it would be reported.
    missingId: {
      id = R.id.feedbackActivityClose;
      // The generic lookup is assigned to a typed local, so a view of the wrong class under an id
      // throws ClassCastException here rather than breaking out as missing.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.feedbackExpButtonLayout;
      LinearLayout expButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (expButtonLayout == null) {
        break missingId;
      }

      id = R.id.feedbackExpKarmaGained;
      LinearLayout expKarmaGained = ViewBindings.findChildViewById(rootView, id);
      if (expKarmaGained == null) {
        break missingId;
      }

      id = R.id.feedbackExpKarmaGainedText;
      TextView expKarmaGainedText = ViewBindings.findChildViewById(rootView, id);
      if (expKarmaGainedText == null) {
        break missingId;
      }

      id = R.id.feedbackExpLayout;
      CardView expLayout = ViewBindings.findChildViewById(rootView, id);
      if (expLayout == null) {
        break missingId;
      }

      id = R.id.feedbackExpNo;
      Button expNoButton = ViewBindings.findChildViewById(rootView, id);
      if (expNoButton == null) {
        break missingId;
      }

      id = R.id.feedbackExpReportAnIssueButton;
      TextView expReportIssueButton = ViewBindings.findChildViewById(rootView, id);
      if (expReportIssueButton == null) {
        break missingId;
      }

      id = R.id.feedbackExpReportAnIssueImg;
      ImageView expReportIssueImage = ViewBindings.findChildViewById(rootView, id);
      if (expReportIssueImage == null) {
        break missingId;
      }

      id = R.id.feedbackExpReportAnIssueKarmaGained;
      LinearLayout expReportIssueKarmaGained = ViewBindings.findChildViewById(rootView, id);
      if (expReportIssueKarmaGained == null) {
        break missingId;
      }

      id = R.id.feedbackExpReportAnIssueKarmaGainedText;
      TextView expReportIssueKarmaGainedText = ViewBindings.findChildViewById(rootView, id);
      if (expReportIssueKarmaGainedText == null) {
        break missingId;
      }

      id = R.id.feedbackExpSeparator;
      View expSeparator = ViewBindings.findChildViewById(rootView, id);
      if (expSeparator == null) {
        break missingId;
      }

      id = R.id.feedbackExpTitle;
      TextView expTitle = ViewBindings.findChildViewById(rootView, id);
      if (expTitle == null) {
        break missingId;
      }

      id = R.id.feedbackExpYes;
      Button expYesButton = ViewBindings.findChildViewById(rootView, id);
      if (expYesButton == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionButtonLayout;
      LinearLayout questionButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionButtonLayout == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionKarmaGained;
      LinearLayout questionKarmaGained = ViewBindings.findChildViewById(rootView, id);
      if (questionKarmaGained == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionKarmaGainedText;
      TextView questionKarmaGainedText = ViewBindings.findChildViewById(rootView, id);
      if (questionKarmaGainedText == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionLayout;
      CardView questionLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionLayout == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionNo;
      Button questionNoButton = ViewBindings.findChildViewById(rootView, id);
      if (questionNoButton == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionReportAnIssueButton;
      TextView questionReportIssueButton = ViewBindings.findChildViewById(rootView, id);
      if (questionReportIssueButton == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionReportAnIssueImg;
      ImageView questionReportIssueImage = ViewBindings.findChildViewById(rootView, id);
      if (questionReportIssueImage == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionReportAnIssueKarmaGained;
      LinearLayout questionReportIssueKarmaGained = ViewBindings.findChildViewById(rootView, id);
      if (questionReportIssueKarmaGained == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionReportAnIssueKarmaGainedText;
      TextView questionReportIssueKarmaGainedText = ViewBindings.findChildViewById(rootView, id);
      if (questionReportIssueKarmaGainedText == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionSeparator;
      View questionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (questionSeparator == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionTitle;
      TextView questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }

      id = R.id.feedbackQuestionYes;
      Button questionYesButton = ViewBindings.findChildViewById(rootView, id);
      if (questionYesButton == null) {
        break missingId;
      }

      id = R.id.feedbackSeeResultButton;
      Button seeResultButton = ViewBindings.findChildViewById(rootView, id);
      if (seeResultButton == null) {
        break missingId;
      }

      // The last lookup; reaching past it means all 27 children were found.
      id = R.id.textView2;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must match the constructor's
      // parameter order, which is checked only by type, so swapping two Button or TextView
      // arguments would still compile but wire fields to the wrong views.
      return new ActivityFeedbackBinding((RelativeLayout) rootView, closeButton, expButtonLayout,
          expKarmaGained, expKarmaGainedText, expLayout, expNoButton, expReportIssueButton,
          expReportIssueImage, expReportIssueKarmaGained, expReportIssueKarmaGainedText,
          expSeparator, expTitle, expYesButton, questionButtonLayout, questionKarmaGained,
          questionKarmaGainedText, questionLayout, questionNoButton, questionReportIssueButton,
          questionReportIssueImage, questionReportIssueKarmaGained,
          questionReportIssueKarmaGainedText, questionSeparator, questionTitle, questionYesButton,
          seeResultButton, secondaryText);
    }
    // getResourceName gives the id's full package:type/entry name, so the message ends in, for
    // example, id/textView2 when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
