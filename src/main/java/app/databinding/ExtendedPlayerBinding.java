/*
 * Binds the widget_extended_new_caplayer layout to typed references. inflate builds the layout and
 * passes its root to bind. bind looks up the cast control view, the invisible toggle view, the
 * player view and the progress bar by ID, and builds the binding only if all four are found.
 * Otherwise it throws a NullPointerException naming the first ID not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galmenia.cloudacademyapp.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import androidx.viewbinding.ViewBindings;

public final class ExtendedPlayerBinding {
  /**
   * Holds the same RelativeLayout as rootLayout, since bind passes the one cast root to both
   * constructor parameters.
   */
  private final RelativeLayout root;

  public final PlayerControlView castControlView;

  public final View invisibleToggleBtn;

  public final PlayerView playerView;

  public final RelativeLayout rootLayout;

  public final ProgressBar playerViewProgress;

  private ExtendedPlayerBinding(RelativeLayout root,
      PlayerControlView castControlView, View invisibleToggleBtn,
      PlayerView playerView, RelativeLayout rootLayout,
      ProgressBar playerViewProgress) {
    this.root = root;
    this.castControlView = castControlView;
    this.invisibleToggleBtn = invisibleToggleBtn;
    this.playerView = playerView;
    this.rootLayout = rootLayout;
    this.playerViewProgress = playerViewProgress;
  }

  public static ExtendedPlayerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_extended_new_caplayer, parent, false);
    // The root is added by hand after inflating, so bind receives the layout's own root and not
    // parent. parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExtendedPlayerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cast_control_view;
      PlayerControlView castControlView = (PlayerControlView) ViewBindings.findChildViewById(rootView, id);
      if (castControlView == null) {
        break missingId;
      }

      id = R.id.invisible_toggle_btn;
      View invisibleToggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (invisibleToggleBtn == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The root is cast here, before the progress bar lookup. A root that is not a RelativeLayout
      // therefore throws ClassCastException even if playerViewProgress would also be absent. id is
      // left unchanged because the root needs no search.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.playerViewProgress;
      ProgressBar playerViewProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (playerViewProgress == null) {
        break missingId;
      }

      return new ExtendedPlayerBinding(rootLayout, castControlView,
          invisibleToggleBtn, playerView, rootLayout, playerViewProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
