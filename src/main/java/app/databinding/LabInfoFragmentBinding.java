/*
 * Gives typed, non-null references to the children of the lab_info_fragment layout. The
 * three-argument inflate builds the layout under an optional parent and passes the root to bind.
 * bind looks up eight children in a fixed order. It builds the instance only if every one is
 * found, and otherwise throws a NullPointerException naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.card.MaterialCardView;

public final class LabInfoFragmentBinding {
  /**
   * Private and exposed by getRoot. bind casts the given view to RelativeLayout after the child
   * lookups, so another root type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Read from the itemWarning id, not from an id matching the field name.
   */
  @NonNull
  public final MaterialCardView warningCard;

  /**
   * emptyImage, emptyLayout and errorText come from labEmpty, labEmptyLayout and labErrorText, so
   * search the layout by those ids.
   */
  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LinearLayout labLayout;

  /**
   * Read from the lab_step_list id.
   */
  @NonNull
  public final RecyclerView stepList;

  @NonNull
  public final TextView warningMessage;

  @NonNull
  public final TextView warningTitle;

  private LabInfoFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView warningCard, @NonNull ImageView emptyImage,
      @NonNull LinearLayout emptyLayout, @NonNull TextView errorText,
      @NonNull LinearLayout labLayout, @NonNull RecyclerView stepList,
      @NonNull TextView warningMessage, @NonNull TextView warningTitle) {
    this.rootView = rootView;
    this.warningCard = warningCard;
    this.emptyImage = emptyImage;
    this.emptyLayout = emptyLayout;
    this.errorText = errorText;
    this.labLayout = labLayout;
    this.stepList = stepList;
    this.warningMessage = warningMessage;
    this.warningTitle = warningTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters, and addView attaches it; attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.lab_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabInfoFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first missing child, and the
    // lookups after it are skipped.
    missingId: {
      id = R.id.itemWarning;
      MaterialCardView warningCard = ViewBindings.findChildViewById(rootView, id);
      if (warningCard == null) {
        break missingId;
      }

      id = R.id.labEmpty;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.labEmptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.labErrorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.labLayout;
      LinearLayout labLayout = ViewBindings.findChildViewById(rootView, id);
      if (labLayout == null) {
        break missingId;
      }

      id = R.id.lab_step_list;
      RecyclerView stepList = ViewBindings.findChildViewById(rootView, id);
      if (stepList == null) {
        break missingId;
      }

      id = R.id.warningMessage;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      id = R.id.warningTitle;
      TextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // warningMessage and warningTitle are both TextViews, so swapping them here would compile
      // but bind each field to the other view.
      return new LabInfoFragmentBinding((RelativeLayout) rootView, warningCard, emptyImage,
          emptyLayout, errorText, labLayout, stepList, warningMessage, warningTitle);
    }
    // The message carries the full package:type/entry name of the missing id, for example ending
    // in id/lab_step_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
