/*
 * A button that paints its own progress indicator in one of two modes, starting as ENDLESS. The
 * overridden i(Canvas) restores the normal background and then dispatches on mode. PROGRESS draws
 * a thin bottom bar sized by progress over max. ENDLESS lazily creates, sizes, colors and starts
 * an IndeterminateDrawer, whose draw2 paints a 2000 ms loop of growing colored circles.
 */
package com.dd.processbutton.iml;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import g.h.s.u;

import h.d.a.d;

public class ActionProcessButton extends h.d.a.b {

    /**
     * The mode of the progress
     */
    private Mode mode;

    /**
     * Only used when {@link com.dd.processbutton.iml.ActionProcessButton.Mode#ENDLESS}
     */
    private IndeterminateDrawer drawer;
    /**
     * These colors are read once from resources in initColors. They are copied into the drawer
     * only when drawEndless creates it.
     */
    private int baseColor;
    private int ringColor;
    private int minColor;
    private int fadeColor;

    public ActionProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    /**
     * The drawer is created, bounded, colored and started on the first endless draw only, and
     * later draws reuse it. The animation starts even at progress zero, but nothing is painted
     * until getProgress() is above zero.
     */
    private void drawEndless(Canvas canvas) {
        if (drawer == null) {
            drawer = new IndeterminateDrawer(this);
            updateBounds();
            drawer.setColors(baseColor, minColor, fadeColor, ringColor);
            drawer.start();
        }
        if (getProgress() > 0) {
            drawer.draw2(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        // Example: progress 50 of max 100 on a 200 x 40 view gives 0.5, so the bar is 100 px wide
        // with its top at 40 - 2 = 38, covering the bottom 5% of the height.
        float mProgressPercent = getProgress() / (float) getMaxProgress();

        int progressWidth = (int) (getMeasuredWidth() * mProgressPercent);
        int progressHeight = (int) (getMeasuredHeight() - getMeasuredHeight() * 0.05);

        getProgressDrawable().setBounds(0, progressHeight, progressWidth, getMeasuredHeight());

        getProgressDrawable().draw(canvas);
    }

    private void initColors(Context context) {
        Resources resources = context.getResources();
        // Each new button starts in ENDLESS mode; setMode is the only other writer of mode.
        mode = Mode.ENDLESS;
        baseColor = resources.getColor(h.d.a.c.d);
        minColor = resources.getColor(h.d.a.c.e);
        fadeColor = resources.getColor(h.d.a.c.f);
        ringColor = resources.getColor(h.d.a.c.g);
    }

    /**
     * Spans the full width and a bottom band whose height is the value of d(d.b). This runs when
     * the drawer is created and again on size changes.
     */
    private void updateBounds() {
        double progressAreaHeight = d(d.b);
        int top = (int) (getMeasuredHeight() - progressAreaHeight);
        drawer.setBounds2(0, top, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void i(Canvas canvas) {
        // Re-applies the normal drawable whenever another background is set, before the mode's
        // indicator is painted.
        if (getBackground() != getNormalDrawable()) {
            setBackgroundDrawable(getNormalDrawable());
        }

        switch (mode) {
            case ENDLESS:
                drawEndless(canvas);
                break;
            case PROGRESS:
                drawProgress(canvas);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This is skipped before the first endless draw, because updateBounds dereferences drawer.
        // That first draw sets the bounds itself.
        if (drawer != null) {
            updateBounds();
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public static class IndeterminateDrawer {

        private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        private final RectF layerBounds = new RectF();
        private final Paint paint = new Paint();
        private View view;
        /**
         * The current progress (from 0 to 1).
         */
        private float progress;
        /**
         * The colors used by the animation.
         */
        private int colorBase;
        private int colorAlt;
        private int colorFade;
        private int colorRing;
        /**
         * The boundaries of the drawn area.
         */
        private Rect clipBounds = new Rect();
        /**
         * The start time (in ms).
         */
        private long startTime;
        private long fadeStartTime;
        private boolean running;

        /**
         * These defaults are overwritten at once, because drawEndless calls setColors right after
         * construction.
         */
        public IndeterminateDrawer(View targetView) {
            view = targetView;
            colorBase = -1291845632;
            colorAlt = -2147483648;
            colorFade = 1291845632;
            colorRing = 436207616;
        }

        private void drawScaledCircle(Canvas canvas, float x, float y, int color, float scale) {
            paint.setColor(color);
            canvas.save();
            canvas.translate(x, y);
            // The scale is eased by the interpolator. The radius is x, so at scale 1 the circle's
            // diameter equals the bounds width.
            scale = interpolator.getInterpolation(scale);
            canvas.scale(scale, scale);
            canvas.drawCircle(0.0F, 0.0F, x, paint);
            canvas.restore();
        }

        private void drawProgressCircle(Canvas canvas, int cx, int cy) {
            paint.setColor(colorBase);
            canvas.drawCircle(cx, cy, progress * cx, paint);
        }

        /**
         * The initial save count lets the final restoreToCount undo the clip and any fade layer.
         */
        void draw2(Canvas canvas) {
            int width = clipBounds.width();
            int height = clipBounds.height();
            int cx = width / 2;
            int cy = height / 2;
            int saveCount = canvas.save();
            canvas.clipRect(clipBounds);
            if (!running && fadeStartTime <= 0L) {
                // Idle: only the progress circle, while progress is within (0, 1]
                if (progress > 0.0F && progress <= 1.0) {
                    drawProgressCircle(canvas, cx, cy);
                }
            } else {
                long now = AnimationUtils.currentAnimationTimeMillis();
                // Time within the 2000 ms loop is scaled to a rawProgress of 0 to 100. Example:
                // 3300 ms after start gives elapsed 1300, iterations 1 and rawProgress 65.
                long elapsed = (now - startTime) % 2000L;
                long iterations = (now - startTime) / 2000L;
                float rawProgress = elapsed / 20.0F;
                boolean fading = false;
                if (!running) {
                    // Finishing: clear a growing area from the center
                    if (now - fadeStartTime >= 1000L) {
                        // After 1000 ms the fade ends, and resetting fadeStartTime sends later
                        // draws into the idle branch.
                        fadeStartTime = 0L;
                        return;
                    }
                    // Example: 400 ms into the fade gives pct 0.4. After easing, clearRadius is
                    // that fraction of the half-width, and it spans either side of the center over
                    // the full height.
                    float pct = (now - fadeStartTime) % 1000L / 10.0F / 100.0F;
                    float halfWidth = cx;
                    float clearRadius = interpolator.getInterpolation(pct) * halfWidth;
                    layerBounds.set(halfWidth - clearRadius, 0.0F, halfWidth + clearRadius, height);
                    // Content drawn into this alpha-0 layer is invisible once the layer is
                    // restored, so the cleared band widens as the fade goes on.
                    canvas.saveLayerAlpha(layerBounds, 0, 0);
                    fading = true;
                }
                // The first loop always fills with colorBase. After that, each quarter of the loop
                // has its own color; for example, rawProgress 65 gives colorAlt.
                if (iterations == 0L) {
                    canvas.drawColor(colorBase);
                } else if (rawProgress >= 0.0F && rawProgress < 25.0F) {
                    canvas.drawColor(colorRing);
                } else if (rawProgress >= 25.0F && rawProgress < 50.0F) {
                    canvas.drawColor(colorBase);
                } else if (rawProgress >= 50.0F && rawProgress < 75.0F) {
                    canvas.drawColor(colorAlt);
                } else {
                    canvas.drawColor(colorFade);
                }
                // The circles are drawn in sequence, so later ones cover earlier ones. At
                // rawProgress 65 only colorFade (scale 0.8) and colorRing (scale 0.3) are drawn.
                if (rawProgress >= 0.0F && rawProgress <= 25.0F) {
                    drawScaledCircle(canvas, cx, cy, colorBase, (rawProgress + 25.0F) * 2.0F / 100.0F);
                }
                if (rawProgress >= 0.0F && rawProgress <= 50.0F) {
                    drawScaledCircle(canvas, cx, cy, colorAlt, rawProgress * 2.0F / 100.0F);
                }
                if (rawProgress >= 25.0F && rawProgress <= 75.0F) {
                    drawScaledCircle(canvas, cx, cy, colorFade, (rawProgress - 25.0F) * 2.0F / 100.0F);
                }
                if (rawProgress >= 50.0F && rawProgress <= 100.0F) {
                    drawScaledCircle(canvas, cx, cy, colorRing, (rawProgress - 50.0F) * 2.0F / 100.0F);
                }
                if (rawProgress >= 75.0F && rawProgress <= 100.0F) {
                    drawScaledCircle(canvas, cx, cy, colorBase, (rawProgress - 75.0F) * 2.0F / 100.0F);
                }
                // Restoring composites the fade layer. A fresh clipped save then paints the
                // progress circle on top of the cleared band.
                if (progress > 0.0F && fading) {
                    canvas.restoreToCount(saveCount);
                    saveCount = canvas.save();
                    canvas.clipRect(clipBounds);
                    drawProgressCircle(canvas, cx, cy);
                }
                u.a0(view);
            }
            canvas.restoreToCount(saveCount);
        }

        void setBounds2(int left, int top, int right, int bottom) {
            clipBounds.left = left;
            clipBounds.top = top;
            clipBounds.right = right;
            clipBounds.bottom = bottom;
        }

        /**
         * The arguments are applied in base, alternate, fade, ring order; drawEndless passes
         * minColor as the alternate.
         */
        void setColors(int base, int alt, int fade, int ring) {
            colorBase = base;
            colorAlt = alt;
            colorFade = fade;
            colorRing = ring;
        }

        /**
         * Calls made while already running are ignored. The first call resets progress, stamps the
         * start time and posts an invalidate.
         */
        void start() {
            if (!running) {
                progress = 0.0F;
                startTime = AnimationUtils.currentAnimationTimeMillis();
                running = true;
                view.postInvalidate();
            }
        }

    }

    public static enum Mode {
        PROGRESS, ENDLESS
    }
}
