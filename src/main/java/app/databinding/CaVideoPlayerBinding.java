/*
 * Binds the views of the activity_cavideo_player layout, whose root is a FrameLayout, to typed
 * final fields, including a CAExtendedVideoPlayer and the error views. Both inflate overloads end
 * in bind. bind checks five children by id and builds an instance only if none is missing;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.views.player.CAExtendedVideoPlayer;

public final class CaVideoPlayerBinding {
  private final FrameLayout rootView;

  public final ImageView closeButton;

  public final TextView errorThrowable;

  public final RelativeLayout errorView;

  public final CAExtendedVideoPlayer fullscreenContent;

  /**
   * This is the same object as rootView. bind casts the root instead of looking it up, so this
   * field needs no id check and cannot be reported missing.
   */
  public final FrameLayout frameLayout;

  public final TextView userErrorDescription;

  private CaVideoPlayerBinding(FrameLayout rootView, ImageView closeButton, TextView errorThrowable,
      RelativeLayout errorView, CAExtendedVideoPlayer fullscreenContent, FrameLayout frameLayout,
      TextView userErrorDescription) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.errorThrowable = errorThrowable;
    this.errorView = errorView;
    this.fullscreenContent = fullscreenContent;
    this.frameLayout = frameLayout;
    this.userErrorDescription = userErrorDescription;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cavideo_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaVideoPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Order matters only for the error: close button, error text, error view, player, then the
    // description. The root cast in the middle performs no lookup and cannot break out.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.errorThrowable;
      TextView errorThrowable = ViewBindings.findChildViewById(rootView, id);
      if (errorThrowable == null) {
        break missingId;
      }

      id = R.id.error_view;
      RelativeLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.fullscreen_content;
      CAExtendedVideoPlayer fullscreenContent = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContent == null) {
        break missingId;
      }

      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.userErrorDescription;
      TextView userErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (userErrorDescription == null) {
        break missingId;
      }

      return new CaVideoPlayerBinding((FrameLayout) rootView, closeButton, errorThrowable,
          errorView, fullscreenContent, frameLayout, userErrorDescription);
    }
    // Reached only by a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
