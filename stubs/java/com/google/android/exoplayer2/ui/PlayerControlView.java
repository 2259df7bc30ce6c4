// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;

/**
 * The playback controls. Its layout is the app's controller layout (attribute controller_layout_id,
 * else a layout named exo_player_control_view); the exo_play, exo_pause, exo_ffwd and exo_rew
 * views in it drive the player through the control dispatcher.
 */
public class PlayerControlView extends FrameLayout {
  public interface VisibilityListener {
    void onVisibilityChange(int visibility);
  }

  private static final long SKIP_MS = 10000;
  private Player player;
  private ControlDispatcher controlDispatcher;
  private VisibilityListener visibilityListener;
  private int showTimeoutMs = 5000;
  private final Runnable hideAction = this::hide;

  public PlayerControlView(Context context) {
    this(context, null);
  }

  public PlayerControlView(Context context, AttributeSet attrs) {
    this(context, attrs, 0, attrs);
  }

  public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet playbackAttrs) {
    super(context, attrs, defStyleAttr);
    int layout = 0;
    for (int i = 0; playbackAttrs != null && i < playbackAttrs.getAttributeCount(); i++) {
      if ("controller_layout_id".equals(playbackAttrs.getAttributeName(i))) layout = playbackAttrs.getAttributeResourceValue(i, 0);
    }
    if (layout == 0) layout = getResources().getIdentifier("exo_player_control_view", "layout", context.getPackageName());
    if (layout != 0) LayoutInflater.from(context).inflate(layout, this);
    // The play button only sets play-when-ready; ExoPlayer's also prepares an idle player and
    // restarts an ended one.
    bind("exo_play", () -> dispatchPlayWhenReady(true));
    bind("exo_pause", () -> dispatchPlayWhenReady(false));
    // With no dispatcher this skips a fixed 10 s each way and does not cap at the duration,
    // whereas ExoPlayer uses the player's seek increments and caps.
    bind("exo_ffwd", () -> {
      if (controlDispatcher != null) controlDispatcher.dispatchFastForward(player);
      else player.seekTo(player.getCurrentPosition() + SKIP_MS);
    });
    bind("exo_rew", () -> {
      if (controlDispatcher != null) controlDispatcher.dispatchRewind(player);
      else player.seekTo(Math.max(0, player.getCurrentPosition() - SKIP_MS));
    });
  }

  private void bind(String idName, Runnable action) {
    int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
    View view = id == 0 ? null : findViewById(id);
    if (view != null) view.setOnClickListener(v -> {
      if (player != null) action.run();
    });
  }

  private void dispatchPlayWhenReady(boolean playWhenReady) {
    if (controlDispatcher != null) controlDispatcher.dispatchSetPlayWhenReady(player, playWhenReady);
    else player.setPlayWhenReady(playWhenReady);
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlayer(Player player) {
    this.player = player;
  }

  public void setControlDispatcher(ControlDispatcher controlDispatcher) {
    this.controlDispatcher = controlDispatcher;
  }

  public void setVisibilityListener(VisibilityListener listener) {
    visibilityListener = listener;
  }

  public void setShowTimeoutMs(int showTimeoutMs) {
    this.showTimeoutMs = showTimeoutMs;
  }

  public int getShowTimeoutMs() {
    return showTimeoutMs;
  }

  public boolean isVisible() {
    return getVisibility() == VISIBLE;
  }

  public void show() {
    changeVisibility(VISIBLE);
    removeCallbacks(hideAction);
    if (showTimeoutMs > 0) postDelayed(hideAction, showTimeoutMs);
  }

  public void hide() {
    removeCallbacks(hideAction);
    changeVisibility(GONE);
  }

  private void changeVisibility(int visibility) {
    if (getVisibility() == visibility) return;
    setVisibility(visibility);
    if (visibilityListener != null) visibilityListener.onVisibilityChange(visibility);
  }
}
