/*
 * Wraps a LinearLayout that shows an up-next item: an image, a type label, a title and a button.
 * bind takes a view already inflated elsewhere and looks up the four children in a fixed order. If
 * a child is absent, it throws a NullPointerException naming the first absent id instead of
 * returning a partial binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmenia.cloudacademyapp.R;
import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBindings;

public final class UpNextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton upNextButton;

  @NonNull
  public final TextView upNextEntityType;

  @NonNull
  public final ImageView upNextImage;

  @NonNull
  public final TextView upNextTitle;

  private UpNextBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton upNextButton,
      @NonNull TextView upNextEntityType, @NonNull ImageView upNextImage,
      @NonNull TextView upNextTitle) {
    this.rootView = rootView;
    this.upNextButton = upNextButton;
    this.upNextEntityType = upNextEntityType;
    this.upNextImage = upNextImage;
    this.upNextTitle = upNextTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * bind is the only way to get an instance, so callers must supply a root that already contains
   * all four ids.
   */
  @NonNull
  public static UpNextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Leaving the block by break skips the return; if up_next_image is absent, for instance,
    // up_next_title is never looked up and the message names up_next_image.
    missingId: {
      id = R.id.up_next_button;
      MaterialButton upNextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (upNextButton == null) {
        break missingId;
      }

      id = R.id.up_next_entity_type;
      TextView upNextEntityType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (upNextEntityType == null) {
        break missingId;
      }

      id = R.id.up_next_image;
      ImageView upNextImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (upNextImage == null) {
        break missingId;
      }

      id = R.id.up_next_title;
      TextView upNextTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (upNextTitle == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout; any other root type throws ClassCastException.
      return new UpNextBinding((LinearLayout) rootView, upNextButton, upNextEntityType,
          upNextImage, upNextTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
