/*
 * Binds the preview_question_fragment layout. inflate builds it and bind resolves twenty-three
 * child views by id, covering a header, an answers list, an explanation block, an error card and a
 * related-entities section with its own list. All twenty-three are required: bind stops at the
 * first lookup that returns null and throws with that view's resource name. As a result, no
 * binding exists with a partly filled set of fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.card.MaterialCardView;

public final class PreviewQuestionBinding {
  /**
   * Root of the tree, cast to LinearLayout in bind; every other field is looked up under it.
   */
  private final LinearLayout rootView;

  public final ImageView addExplanationBtn;

  /**
   * One of two RecyclerViews here; the other is relatedEntitiesList, and each is found by its own
   * id.
   */
  public final RecyclerView answersList;

  public final TextView difficultyLabel;

  public final MaterialCardView errorCard;

  public final TextView errorDescription;

  public final ImageView expIcon;

  public final LinearLayout explLinear;

  public final RelativeLayout explainationContainer;

  public final TextView explainationDescription;

  public final TextView explainationLabel;

  public final ImageView explainationPlaceholder;

  public final RelativeLayout header;

  public final TextView learnMore;

  public final TextView multianswerLabel;

  public final ImageView questionImg;

  public final TextView questionPlatform;

  public final TextView questionTitle;

  public final LinearLayout relatedEntitiesContainer;

  public final TextView relatedEntitiesLabel;

  public final RecyclerView relatedEntitiesList;

  public final Toolbar sectionsToolbar;

  /**
   * Typed only as View, so bind accepts any view class under the separator id.
   */
  public final View separator;

  /**
   * Typed as TextView, so the view under this id must be a TextView or the cast on lookup fails.
   */
  public final TextView tagsContainer;

  private PreviewQuestionBinding(LinearLayout rootView, ImageView addExplanationBtn,
      RecyclerView answersList, TextView difficultyLabel, MaterialCardView errorCard,
      TextView errorDescription, ImageView expIcon, LinearLayout explLinear,
      RelativeLayout explainationContainer, TextView explainationDescription,
      TextView explainationLabel, ImageView explainationPlaceholder, RelativeLayout header,
      TextView learnMore, TextView multianswerLabel, ImageView questionImg,
      TextView questionPlatform, TextView questionTitle, LinearLayout relatedEntitiesContainer,
      TextView relatedEntitiesLabel, RecyclerView relatedEntitiesList, Toolbar sectionsToolbar,
      View separator, TextView tagsContainer) {
    this.rootView = rootView;
    this.addExplanationBtn = addExplanationBtn;
    this.answersList = answersList;
    this.difficultyLabel = difficultyLabel;
    this.errorCard = errorCard;
    this.errorDescription = errorDescription;
    this.expIcon = expIcon;
    this.explLinear = explLinear;
    this.explainationContainer = explainationContainer;
    this.explainationDescription = explainationDescription;
    this.explainationLabel = explainationLabel;
    this.explainationPlaceholder = explainationPlaceholder;
    this.header = header;
    this.learnMore = learnMore;
    this.multianswerLabel = multianswerLabel;
    this.questionImg = questionImg;
    this.questionPlatform = questionPlatform;
    this.questionTitle = questionTitle;
    this.relatedEntitiesContainer = relatedEntitiesContainer;
    this.relatedEntitiesLabel = relatedEntitiesLabel;
    this.relatedEntitiesList = relatedEntitiesList;
    this.sectionsToolbar = sectionsToolbar;
    this.separator = separator;
    this.tagsContainer = tagsContainer;
  }

  /**
   * Returns the same LinearLayout that bind received, so changes through it affect the inflated
   * tree.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PreviewQuestionBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root gets layout params from parent, then attaches only if
    // asked, then binds.
    View root = inflater.inflate(R.layout.preview_question_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so with attachToParent true a missing view leaves the root
    // already added to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on an already inflated root as well as from inflate; it only reads the tree and neither
   * inflates nor attaches anything.
   */
  public static PreviewQuestionBinding bind(
      View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so with several views missing the one reported is the
      // earliest in this sequence.
      id = R.id.addExplanationBtn;
      ImageView addExplanationBtn = ViewBindings.findChildViewById(rootView, id);
      if (addExplanationBtn == null) {
        break missingId;
      }

      id = R.id.answersList;
      RecyclerView answersList = ViewBindings.findChildViewById(rootView, id);
      if (answersList == null) {
        break missingId;
      }

      id = R.id.difficulty_label;
      TextView difficultyLabel = ViewBindings.findChildViewById(rootView, id);
      if (difficultyLabel == null) {
        break missingId;
      }

      // The error card and its description text are both required, whatever their visibility,
      // since a lookup by id does not depend on visibility.
      id = R.id.errorCard;
      MaterialCardView errorCard = ViewBindings.findChildViewById(rootView, id);
      if (errorCard == null) {
        break missingId;
      }

      id = R.id.errorDescription;
      TextView errorDescription = ViewBindings.findChildViewById(rootView, id);
      if (errorDescription == null) {
        break missingId;
      }

      // expIcon through explainationPlaceholder are six separate lookups; any one missing aborts
      // the whole bind, not just that group.
      id = R.id.expIcon;
      ImageView expIcon = ViewBindings.findChildViewById(rootView, id);
      if (expIcon == null) {
        break missingId;
      }

      id = R.id.explLinear;
      LinearLayout explLinear = ViewBindings.findChildViewById(rootView, id);
      if (explLinear == null) {
        break missingId;
      }

      id = R.id.explainationContainer;
      RelativeLayout explainationContainer = ViewBindings.findChildViewById(rootView, id);
      if (explainationContainer == null) {
        break missingId;
      }

      id = R.id.explainationDescription;
      TextView explainationDescription = ViewBindings.findChildViewById(rootView, id);
      if (explainationDescription == null) {
        break missingId;
      }

      id = R.id.explainationLabel;
      TextView explainationLabel = ViewBindings.findChildViewById(rootView, id);
      if (explainationLabel == null) {
        break missingId;
      }

      id = R.id.explainationPlaceholder;
      ImageView explainationPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (explainationPlaceholder == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.learnMore;
      TextView learnMore = ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.multianswerLabel;
      TextView multianswerLabel = ViewBindings.findChildViewById(rootView, id);
      if (multianswerLabel == null) {
        break missingId;
      }

      id = R.id.questionImg;
      ImageView questionImg = ViewBindings.findChildViewById(rootView, id);
      if (questionImg == null) {
        break missingId;
      }

      id = R.id.questionPlatform;
      TextView questionPlatform = ViewBindings.findChildViewById(rootView, id);
      if (questionPlatform == null) {
        break missingId;
      }

      id = R.id.questionTitle;
      TextView questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }

      // The related-entities container, label and list are three independent lookups; bind does
      // not check that the list sits inside the container.
      id = R.id.relatedEntitiesContainer;
      LinearLayout relatedEntitiesContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedEntitiesContainer == null) {
        break missingId;
      }

      id = R.id.relatedEntitiesLabel;
      TextView relatedEntitiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (relatedEntitiesLabel == null) {
        break missingId;
      }

      id = R.id.relatedEntitiesList;
      RecyclerView relatedEntitiesList = ViewBindings.findChildViewById(rootView, id);
      if (relatedEntitiesList == null) {
        break missingId;
      }

      id = R.id.sectionsToolbar;
      Toolbar sectionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (sectionsToolbar == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tagsContainer;
      TextView tagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagsContainer == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; the cast to LinearLayout fails with
      // ClassCastException if the root is another type.
      return new PreviewQuestionBinding(((LinearLayout) rootView),
          addExplanationBtn, answersList, difficultyLabel, errorCard, errorDescription, expIcon,
          explLinear, explainationContainer, explainationDescription, explainationLabel,
          explainationPlaceholder, header, learnMore, multianswerLabel, questionImg,
          questionPlatform, questionTitle, relatedEntitiesContainer, relatedEntitiesLabel,
          relatedEntitiesList, sectionsToolbar, separator, tagsContainer);
    }
    // Example: with only questionImg missing, the fourteen lookups before it pass, id holds
    // R.id.questionImg, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
