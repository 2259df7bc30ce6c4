// Stand-in for androidx.mediarouter's MediaRouteButton (not served here): the cast button view in
// the player's layout. With no media routes here it only shows and takes clicks.
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
  public MediaRouteButton(Context context) {
    super(context);
  }

  public MediaRouteButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
