// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;

/** The video surface (nothing is drawn on it) with its controller, id exo_controller, on top. */
public class PlayerView extends android.widget.FrameLayout {
  private final PlayerControlView controller;
  private Player player;
  private boolean useController = true;
  private boolean controllerHideOnTouch = true;
  private boolean controllerAutoShow = true;
  private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    controller = new PlayerControlView(context, null, 0, attrs);
    controller.setId(getResources().getIdentifier("exo_controller", "id", context.getPackageName()));
    addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public Player getPlayer() {
    return player;
  }

  /**
   * Only hands the player to the controller; ExoPlayer's also attaches the video surface and
   * player listeners, none of which happens here.
   */
  public void setPlayer(Player player) {
    this.player = player;
    controller.setPlayer(player);
    if (useController && controllerAutoShow && player != null) controller.show();
  }

  public boolean getUseController() {
    return useController;
  }

  public void setUseController(boolean useController) {
    this.useController = useController;
    if (!useController) controller.hide();
  }

  public int getControllerShowTimeoutMs() {
    return controller.getShowTimeoutMs();
  }

  public void setControllerShowTimeoutMs(int ms) {
    controller.setShowTimeoutMs(ms);
  }

  public void setControllerHideOnTouch(boolean hideOnTouch) {
    controllerHideOnTouch = hideOnTouch;
  }

  public void setControllerAutoShow(boolean autoShow) {
    controllerAutoShow = autoShow;
  }

  public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
    controller.setVisibilityListener(listener);
  }

  public void setControlDispatcher(ControlDispatcher controlDispatcher) {
    controller.setControlDispatcher(controlDispatcher);
  }

  public void hideController() {
    controller.hide();
  }

  public int getResizeMode() {
    return resizeMode;
  }

  /**
   * Only stores the mode; ExoPlayer's applies it to the content frame.
   */
  public void setResizeMode(int resizeMode) {
    this.resizeMode = resizeMode;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!useController || player == null || event.getActionMasked() != MotionEvent.ACTION_UP) return useController;
    if (controller.isVisible() && controllerHideOnTouch) controller.hide();
    else controller.show();
    return true;
  }
}
