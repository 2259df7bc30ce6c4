/*
 * Holds direct, typed references to the views of the fragment_entity_about layout so callers can
 * reach them without their own lookups. inflate builds the layout and hands its root to bind. bind
 * finds each of twenty-four required child views by resource ID in a fixed order and stops at the
 * first one that is absent. Only when every lookup succeeds does it call the private constructor,
 * which stores the views in final fields. An absent view ends in a NullPointerException naming its
 * resource ID, never in a half-filled binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.ImageLabelView;

import androidx.viewbinding.ViewBindings;

public final class EntityAboutBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the given root to NestedScrollView,
   * so a layout with another root type fails there with a ClassCastException.
   */
  private final NestedScrollView rootView;

  public final ImageView authorAvatar;

  public final TextView authorCourses;

  public final TextView authorDescription;

  public final TextView authorHeader;

  public final LinearLayout authorInfoContainer;

  public final TextView authorInfoContainerCoursesLabel;

  public final TextView authorInfoContainerLearningPathsLabel;

  public final TextView authorLabs;

  public final TextView authorLps;

  public final TextView authorName;

  public final TextView authorPosition;

  public final TextView authorStudents;

  public final ImageLabelView classroomCount;

  public final LinearLayout contentContainer;

  public final TextView contents;

  public final ImageLabelView coursesCount;

  /**
   * Typed as WebView, so the view carrying this ID must be a WebView or a subclass, or the cast in
   * bind throws.
   */
  public final WebView entityContentDescription;

  public final ImageLabelView examsCount;

  /**
   * Held as a plain View, so bind applies no cast and a view of any type with this ID is accepted.
   */
  public final View fragmentLearningPathAboutDivider;

  public final ImageLabelView labChallengeCount;

  public final ImageLabelView labPlaygroundCount;

  public final ImageLabelView labsCount;

  public final ImageLabelView quizCount;

  public final ImageLabelView resourcesCount;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   * Many neighbouring parameters share the type TextView or ImageLabelView, so swapping two of
   * them here or at the call in bind would still compile.
   */
  private EntityAboutBinding(NestedScrollView rootView, ImageView authorAvatar,
      TextView authorCourses, TextView authorDescription,
      TextView authorHeader, LinearLayout authorInfoContainer,
      TextView authorInfoContainerCoursesLabel,
      TextView authorInfoContainerLearningPathsLabel, TextView authorLabs,
      TextView authorLps, TextView authorName, TextView authorPosition,
      TextView authorStudents, ImageLabelView classroomCount,
      LinearLayout contentContainer, TextView contents,
      ImageLabelView coursesCount, WebView entityContentDescription,
      ImageLabelView examsCount, View fragmentLearningPathAboutDivider,
      ImageLabelView labChallengeCount, ImageLabelView labPlaygroundCount,
      ImageLabelView labsCount, ImageLabelView quizCount,
      ImageLabelView resourcesCount) {
    this.rootView = rootView;
    this.authorAvatar = authorAvatar;
    this.authorCourses = authorCourses;
    this.authorDescription = authorDescription;
    this.authorHeader = authorHeader;
    this.authorInfoContainer = authorInfoContainer;
    this.authorInfoContainerCoursesLabel = authorInfoContainerCoursesLabel;
    this.authorInfoContainerLearningPathsLabel = authorInfoContainerLearningPathsLabel;
    this.authorLabs = authorLabs;
    this.authorLps = authorLps;
    this.authorName = authorName;
    this.authorPosition = authorPosition;
    this.authorStudents = authorStudents;
    this.classroomCount = classroomCount;
    this.contentContainer = contentContainer;
    this.contents = contents;
    this.coursesCount = coursesCount;
    this.entityContentDescription = entityContentDescription;
    this.examsCount = examsCount;
    this.fragmentLearningPathAboutDivider = fragmentLearningPathAboutDivider;
    this.labChallengeCount = labChallengeCount;
    this.labPlaygroundCount = labPlaygroundCount;
    this.labsCount = labsCount;
    this.quizCount = quizCount;
    this.resourcesCount = resourcesCount;
  }

  /**
   * Returns the root passed to bind, already cast to NestedScrollView; no lookup happens here.
   */
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with parent so the root gets layout parameters generated from it, but passes false so
   * the inflated root itself is returned.
   */
  public static EntityAboutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_entity_about, parent, false);
    // Attaching by hand instead of passing true to inflate matters because inflate would then
    // return parent, and bind would search the wrong view. parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EntityAboutBinding bind(View rootView) {
    // Declared outside the labelled block so its last value survives the break. It is set to the
    // ID about to be searched before every lookup, so after a failure it holds exactly the ID that
    // was not found.
    int id;
    // break missingId skips the return and lands on the error code after the block. Lookups run
    // top to bottom, so when several views are absent only the first in this order is reported.
    missingId: {
      id = R.id.author_avatar;
      // The cast is checked at run time, so a view with this ID but of another type throws
      // ClassCastException here rather than the missing-view error.
      ImageView authorAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.author_courses;
      TextView authorCourses = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorCourses == null) {
        break missingId;
      }

      id = R.id.author_description;
      TextView authorDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorDescription == null) {
        break missingId;
      }

      id = R.id.author_header;
      TextView authorHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorHeader == null) {
        break missingId;
      }

      id = R.id.author_info_container;
      LinearLayout authorInfoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (authorInfoContainer == null) {
        break missingId;
      }

      id = R.id.authorInfoContainerCoursesLabel;
      TextView authorInfoContainerCoursesLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorInfoContainerCoursesLabel == null) {
        break missingId;
      }

      id = R.id.authorInfoContainerLearningPathsLabel;
      TextView authorInfoContainerLearningPathsLabel =
          (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorInfoContainerLearningPathsLabel == null) {
        break missingId;
      }

      id = R.id.author_labs;
      TextView authorLabs = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorLabs == null) {
        break missingId;
      }

      id = R.id.author_lps;
      TextView authorLps = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorLps == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.author_position;
      TextView authorPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorPosition == null) {
        break missingId;
      }

      id = R.id.author_students;
      TextView authorStudents = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorStudents == null) {
        break missingId;
      }

      id = R.id.classroom_count;
      ImageLabelView classroomCount = (ImageLabelView) ViewBindings.findChildViewById(rootView, id);
      if (classroomCount == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.contents;
      TextView contents = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.courses_count;
      ImageLabelView coursesCount = (ImageLabelView) ViewBindings.findChildViewById(rootView, id);
      if (coursesCount == null) {
        break missingId;
      }

      id = R.id.entity_content_description;
      WebView entityContentDescription = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (entityContentDescription == null) {
        break missingId;
      }

      id = R.id.exams_count;
      ImageLabelView examsCount = (ImageLabelView) ViewBindings.findChildViewById(rootView, id);
      if (examsCount == null) {
        break missingId;
      }

      id = R.id.fragment_learning_path_about_divider;
      View fragmentLearningPathAboutDivider = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLearningPathAboutDivider == null) {
        break missingId;
      }

      id = R.id.lab_challenge_count;
      ImageLabelView labChallengeCount = (ImageLabelView) ViewBindings.findChildViewById(rootView, id);
      if (labChallengeCount == null) {
        break missingId;
      }

      id = R.id.lab_playground_count;
      ImageLabelView labPlaygroundCount = (ImageLabelView) ViewBindings.findChildViewById(rootView, id);
      if (labPlaygroundCount == null) {
        break missingId;
      }

      id = R.id.labs_count;
      ImageLabelView labsCount = (ImageLabelView) ViewBindings.findChildViewById(rootView, id);
      if (labsCount == null) {
        break missingId;
      }

      id = R.id.quiz_count;
      ImageLabelView quizCount = (ImageLabelView) ViewBindings.findChildViewById(rootView, id);
      if (quizCount == null) {
        break missingId;
      }

      id = R.id.resources_count;
      ImageLabelView resourcesCount = (ImageLabelView) ViewBindings.findChildViewById(rootView, id);
      if (resourcesCount == null) {
        break missingId;
      }

      // Reached only when all twenty-four views were found, so the constructor never receives
      // null. The root is cast only here, after every search.
      return new EntityAboutBinding((NestedScrollView) rootView, authorAvatar, authorCourses,
          authorDescription, authorHeader, authorInfoContainer, authorInfoContainerCoursesLabel,
          authorInfoContainerLearningPathsLabel, authorLabs, authorLps, authorName, authorPosition,
          authorStudents, classroomCount, contentContainer, contents, coursesCount,
          entityContentDescription, examsCount, fragmentLearningPathAboutDivider, labChallengeCount,
          labPlaygroundCount, labsCount, quizCount, resourcesCount);
    }
    // Worked case: if the layout lacks author_courses, the author_avatar lookup succeeds and id is
    // then set to R.id.author_courses. That lookup returns null, so the break leaves id on that
    // value. getResourceName then gives its package:id/author_courses form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a binding with absent fields. The
    // message carries the resource name rather than the raw integer ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
