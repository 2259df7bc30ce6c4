/*
 * Gives typed access to the views of the fragment_course_list layout, whose root is a
 * NestedScrollView. inflate builds the view tree and hands its root to bind, which looks up each
 * required child by id, casts it to its widget type and passes them all to the private
 * constructor, which only stores the references. If any lookup finds nothing, bind throws a
 * NullPointerException naming that id, so a binding exists only when all eleven child views were
 * found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBindings;

public final class CourseListBinding {
  /**
   * Kept private and returned by getRoot; it is the same object passed to bind, cast to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView courseAuthor;

  @NonNull
  public final TextView courseDescription;

  @NonNull
  public final LinearLayout courseDescriptionLayout;

  @NonNull
  public final RecyclerView courseList;

  @NonNull
  public final MaterialButton courseReportIssueButton;

  @NonNull
  public final ImageView kcCellIcon;

  @NonNull
  public final ConstraintLayout knowledgeCheckCell;

  @NonNull
  public final TextView knowledgeCheckItem;

  @NonNull
  public final TextView knowledgeCheckTitle;

  @NonNull
  public final TextView numQuestionsLabel;

  @NonNull
  public final MaterialButton startCqButton;

  /**
   * Private, so instances come only from bind, which supplies every argument as a non-null view
   * found under rootView.
   */
  private CourseListBinding(@NonNull NestedScrollView rootView, @NonNull TextView courseAuthor,
      @NonNull TextView courseDescription, @NonNull LinearLayout courseDescriptionLayout,
      @NonNull RecyclerView courseList, @NonNull MaterialButton courseReportIssueButton,
      @NonNull ImageView kcCellIcon, @NonNull ConstraintLayout knowledgeCheckCell,
      @NonNull TextView knowledgeCheckItem, @NonNull TextView knowledgeCheckTitle,
      @NonNull TextView numQuestionsLabel, @NonNull MaterialButton startCqButton) {
    this.rootView = rootView;
    this.courseAuthor = courseAuthor;
    this.courseDescription = courseDescription;
    this.courseDescriptionLayout = courseDescriptionLayout;
    this.courseList = courseList;
    this.courseReportIssueButton = courseReportIssueButton;
    this.kcCellIcon = kcCellIcon;
    this.knowledgeCheckCell = knowledgeCheckCell;
    this.knowledgeCheckItem = knowledgeCheckItem;
    this.knowledgeCheckTitle = knowledgeCheckTitle;
    this.numQuestionsLabel = numQuestionsLabel;
    this.startCqButton = startCqButton;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true: parent only supplies
    // layout params, and the addView below does the attaching. When attachToParent is true, parent
    // must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_course_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw. Later lookups are never tried, so only the first absent view is reported; if
    // courseList and startCqButton are both absent, the message names courseList.
    missingId: {
      id = R.id.courseAuthor;
      // findChildViewById searches below the root, not the root itself; the cast throws
      // ClassCastException if a view with this id has a different widget type.
      TextView courseAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (courseAuthor == null) {
        break missingId;
      }

      id = R.id.courseDescription;
      TextView courseDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (courseDescription == null) {
        break missingId;
      }

      id = R.id.courseDescriptionLayout;
      LinearLayout courseDescriptionLayout =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (courseDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.courseList;
      RecyclerView courseList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (courseList == null) {
        break missingId;
      }

      id = R.id.courseReportIssueButton;
      MaterialButton courseReportIssueButton =
          (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (courseReportIssueButton == null) {
        break missingId;
      }

      id = R.id.kc_cell_icon;
      ImageView kcCellIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (kcCellIcon == null) {
        break missingId;
      }

      id = R.id.knowledge_check_cell;
      ConstraintLayout knowledgeCheckCell =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (knowledgeCheckCell == null) {
        break missingId;
      }

      id = R.id.knowledge_check_item;
      TextView knowledgeCheckItem = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (knowledgeCheckItem == null) {
        break missingId;
      }

      id = R.id.knowledge_check_title;
      TextView knowledgeCheckTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (knowledgeCheckTitle == null) {
        break missingId;
      }

      id = R.id.num_questions_label;
      TextView numQuestionsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numQuestionsLabel == null) {
        break missingId;
      }

      id = R.id.start_cq_button;
      MaterialButton startCqButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (startCqButton == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast assumes the layout's root is a
      // NestedScrollView.
      return new CourseListBinding((NestedScrollView) rootView, courseAuthor, courseDescription,
          courseDescriptionLayout, courseList, courseReportIssueButton, kcCellIcon,
          knowledgeCheckCell, knowledgeCheckItem, knowledgeCheckTitle, numQuestionsLabel,
          startCqButton);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, such as one
    // ending in id/courseAuthor, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
