/*
 * Wraps a RelativeLayout root with no child lookups. bind rejects null with a NullPointerException
 * and casts anything else, so a root that is not a RelativeLayout throws ClassCastException.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

public final class RelativeRootBinding {
  private final RelativeLayout rootView;

  private RelativeRootBinding(RelativeLayout rootView) {
    this.rootView = rootView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RelativeRootBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RelativeRootBinding((RelativeLayout) rootView);
  }
}
