/*
 * View that draws a pulsing ring animation centered on another view. start2 sets the target, the
 * color and the largest radius, fixes the duration at 4000, and starts an AnimationThread no more
 * than once. advance works out radius and alpha from the elapsed time and returns false once the
 * animation should end. onDraw draws up to three concentric rings from the current radius and
 * alpha.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.widget.AnimationThread;
import app.widget.ViewColorUtils;

public final class RippleView extends View {
    /**
     * Milliseconds after which advance returns false while the target is still shown.
     */
    public long duration;

    /**
     * 0 until the first advance call, which stamps the current time.
     */
    public long startTime;

    public View view;

    /**
     * Reached through setX and setY; onDraw centers on the target view instead of this value.
     */
    public int originX;

    public int originY;

    public int color;

    public float maxRadius;

    public float radius;

    /**
     * Paint alpha, 0 to 255, written by advance and used by onDraw.
     */
    public int alpha;

    /**
     * Created by start2 under this view's monitor, and only when still null.
     */
    public Thread updateThread;

    /**
     * Time the target was first seen not shown; a nonzero value switches advance to a 500 ms
     * fade-out.
     */
    public long invisibleTime;

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void start2(View view, int color, float maxRadius) {
        this.view = view;
        this.color = color;
        this.duration = 4000L;
        this.maxRadius = maxRadius;
        // Requests a redraw so the new target and color are drawn.
        this.invalidate();
        // Checking and setting updateThread under the monitor stops repeated start2 calls from
        // starting a second thread.
        synchronized (this) {
            if (updateThread == null) {
                updateThread = new AnimationThread(6, this);
                updateThread.start();
            }
        }
    }

    public final boolean advance() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        // invisibleTime is recorded only once; if the view is shown again later, the value is not
        // cleared.
        if (view != null && invisibleTime == 0L && !view.isShown()) {
            invisibleTime = System.currentTimeMillis();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // f is the phase, in [0,1), of a 2000 ms cycle; e.g. elapsed 2500 gives f 0.25 and a
        // radius of a quarter of maxRadius.
        float f = (float) (elapsed % 2000L) / 2000L;
        radius = maxRadius * f;
        // alpha pulses up and down once per two-second cycle
        float a = f > 0.5 ? (1f - f) * 2f : 2f * f;
        // The triangle value a is squared into alpha: f 0.25 gives a 0.5 and alpha
        // (int)(0.5*255*0.5) = 63, and f 0.5 gives 255.
        alpha = (int) (a * 255.0F * a);
        if (invisibleTime != 0L) {
            // The cap shrinks with time since invisibleTime: at 250 ms f is 0.5, so alpha is
            // capped at 63; while fading, an alpha of 0 ends the animation.
            f = 1f - Math.max(0f, (System.currentTimeMillis() - invisibleTime) / 500f);
            alpha = Math.min(alpha, (int) (255.0F * f * f));
            if (alpha <= 0) {
                return false;
            }
        } else if (elapsed > duration) {
            return false;
        }
        return true;
    }

    /**
     * Draws up to three concentric ripple circles around the target view.
     *
     * @param canvas canvas object to draw the ripple animation.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (view != null) {
            int[] windowLocation = new int[2];
            int[] viewLocation = new int[2];
            getLocationOnScreen(windowLocation);
            view.getLocationOnScreen(viewLocation);
            // The center is the target's midpoint in this view's coordinates; e.g. a target at
            // screen x 300 with width 100, and this view at x 100, gives centerX 250.
            int centerX = viewLocation[0] - windowLocation[0] + view.getWidth() / 2;
            int centerY = viewLocation[1] - windowLocation[1] + view.getHeight() / 2;
            float x = centerX;
            float y = centerY;
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            // r, from ViewColorUtils.cmToPx with 0.05F, is both the stroke width and the unit for
            // spacing the rings.
            float r = ViewColorUtils.cmToPx(this.getContext(), 0.05F);
            paint.setStrokeWidth(r);
            paint.setAlpha(alpha);
            canvas.drawArc(new RectF(x - radius, y - radius, x + radius, y + radius), 0f, 360f, false, paint);
            // Inner rings sit 2.5 r and 5 r inside the outer one and appear only once the radius
            // passes 3 r and 6 r; e.g. r 4 and radius 30 draws radii 30, 20 and 10.
            if (radius > r * 3) {
                float f = radius - r * 2.5f;
                canvas.drawArc(new RectF(x - f, y - f, x + f, y + f), 0f, 360f, false, paint);
            }
            if (radius > r * 6) {
                float f = radius - r * 5;
                canvas.drawArc(new RectF(x - f, y - f, x + f, y + f), 0f, 360f, false, paint);
            }
        }
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final View getView() {
        return view;
    }

    public final void setView(View view) {
        this.view = view;
    }

    public final int getX_2() {
        return originX;
    }

    public final void setX(int originX) {
        this.originX = originX;
    }

    public final int getY_2() {
        return originY;
    }

    public final void setY(int originY) {
        this.originY = originY;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final float getMaxRadius() {
        return maxRadius;
    }

    public final void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public final float getRadius() {
        return radius;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final int getAlpha_2() {
        return alpha;
    }

    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public final Thread getUpdateThread() {
        return updateThread;
    }

    public final void setUpdateThread(Thread updateThread) {
        this.updateThread = updateThread;
    }

    public final long getInvisibleTime() {
        return invisibleTime;
    }

    public final void setInvisibleTime(long invisibleTime) {
        this.invisibleTime = invisibleTime;
    }
}
