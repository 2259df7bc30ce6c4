/*
 * Gives typed, non-null access to the views of the list_category_item layout: an arrow image, an
 * icon, a title and an item count. The only inflate overload takes a parent and an attach flag and
 * then calls bind, which checks the four children in order and throws naming the first absent one.
 * getRoot returns the enclosing RelativeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.galmenia.cloudacademyapp.R;
import androidx.viewbinding.ViewBindings;

public final class ListCategoryItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView categoryArrow;

  /**
   * Typed as AppCompatImageView while categoryArrow is a plain ImageView; the cast in bind needs
   * the view at categoryItemIcon to be an AppCompatImageView.
   */
  @NonNull
  public final AppCompatImageView categoryItemIcon;

  @NonNull
  public final TextView categoryItemTitle;

  @NonNull
  public final TextView itemsCount;

  private ListCategoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView categoryArrow, @NonNull AppCompatImageView categoryItemIcon,
      @NonNull TextView categoryItemTitle, @NonNull TextView itemsCount) {
    this.rootView = rootView;
    this.categoryArrow = categoryArrow;
    this.categoryItemIcon = categoryItemIcon;
    this.categoryItemTitle = categoryItemTitle;
    this.itemsCount = itemsCount;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true the code below does, so bind still
    // gets the item root instead of the parent.
    View root = inflater.inflate(R.layout.list_category_item, parent, false);
    // parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCategoryItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out at the first one that is missing.
    int id;
    missingId: {
      id = R.id.categoryArrow;
      ImageView categoryArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (categoryArrow == null) {
        break missingId;
      }

      id = R.id.categoryItemIcon;
      AppCompatImageView categoryItemIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (categoryItemIcon == null) {
        break missingId;
      }

      id = R.id.categoryItemTitle;
      TextView categoryItemTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryItemTitle == null) {
        break missingId;
      }

      id = R.id.itemsCount;
      TextView itemsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemsCount == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout; a different root type throws ClassCastException.
      return new ListCategoryItemBinding((RelativeLayout) rootView, categoryArrow, categoryItemIcon,
          categoryItemTitle, itemsCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
