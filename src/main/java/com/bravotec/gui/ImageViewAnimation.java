/*
 * Pans and zooms an ImageView's drawable from a background thread by giving the view a new image
 * matrix roughly every 15 ms. The constructor starts a thread that waits for layout, reads the
 * drawable's intrinsic size and the view's size, and hands them to one of two motion models chosen
 * by Parameters.name. Each model step yields a centre and a scale, and the client callback turns
 * them into a matrix posted to the UI thread. stop() sets the flag that both the wait loop and the
 * animation loop check; an unrecognised name ends the thread at once.
 */
package com.bravotec.gui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.bravotec.util.Log;

import java.util.Random;

/**
 * Animate an image view
 */
@SuppressWarnings("UnusedDeclaration")
public class ImageViewAnimation {
    public static final String TAG = ImageViewAnimation.class.toString();

    public static final String RECTANGLE_BOUNCE = "RECTANGLE_BOUNCE";
    public static final String ZOOM_IN_OUT = "ZOOM_IN_OUT";
    protected Random rnd = new Random();
    /**
     * Read by the worker thread before every step, so setting it ends the thread after the step in
     * progress.
     */
    protected boolean stopped = false;
    protected ImageView imageView;


    /**
     * Initialize with the default settings
     */
    public ImageViewAnimation(ImageView iv) {
        // Uses the bouncing-window animation; the default speed factor and phase only affect
        // ZOOM_IN_OUT.
        this(iv, new Parameters(RECTANGLE_BOUNCE));
    }


    /**
     * Initialize and start animating the image view.
     *
     * @param iv         The image view to animate
     * @param parameters Additional parameters for the animation
     */
    public ImageViewAnimation(final ImageView iv, final ImageViewAnimation.Parameters parameters) {
        imageView = iv;

        Thread t = new Thread() {
            public void run() {
                try {
                    // A view reports zero width or height until it is laid out, so poll every 15
                    // ms; calling stop() first also ends this wait, and the animation loop then
                    // runs no steps.
                    while (!stopped && (iv.getWidth() <= 0 || iv.getHeight() <= 0)) {
                        Log.d(TAG, "################ INtro not ready");
                        Thread.sleep(15);
                    }

                    Log.d(TAG, "############################ >>>>>>> STARTING ANIMATION");

                    // If the view has no drawable, getDrawable returns null and the resulting
                    // exception is caught below, ending the thread.
                    final float intrw = iv.getDrawable().getIntrinsicWidth();
                    final float intrh = iv.getDrawable().getIntrinsicHeight();
                    final float extw = iv.getWidth();
                    final float exth = iv.getHeight();

                    if (RECTANGLE_BOUNCE.equals(parameters.name)) {
                        // Through the parameter names of animateInnerRectangleBounce and
                        // InnerRectangleBounce, the view size becomes the model's inner rectangle
                        // and the drawable size its outer one. The model therefore moves a
                        // view-shaped window, scaled by s, across the picture.
                        animateInnerRectangleBounce(extw, exth, intrw, intrh, new AnimationClient() {
                            public boolean isAnimationStopped() {
                                return stopped;
                            }

                            public void onError(Throwable t) {
                            }

                            public void onNewRectanglePosition(float cx, float cy, float s) {
                                // Scaling by 1/s makes the window fill the view, and the
                                // translation puts drawable point (cx, cy) at the view centre.
                                // Example: s = 2, cx = 400, extw = 300 give scale 0.5 and x shift
                                // -(200 - 150) = -50, and 400 * 0.5 - 50 = 150.
                                final Matrix m = new Matrix();
                                float invs = 1.0f / s;
                                m.postScale(invs, invs);
                                m.postTranslate(-(cx / s - extw / 2f), -(cy / s - exth / 2f));

                                Context context = iv.getContext();
                                Activity act;
                                // Only one wrapper level is unwrapped: a non-Activity
                                // ContextWrapper must have an Activity as its base context, or the
                                // cast throws and the loop ends through onError.
                                if (context instanceof ContextWrapper && !(context instanceof Activity)) {
                                    act = (Activity) ((ContextWrapper) context).getBaseContext();
                                } else {
                                    act = (Activity) context;
                                }

                                // setImageMatrix must run on the UI thread; each step builds a
                                // fresh final matrix, so queued runnables never share one.
                                act.runOnUiThread(new Runnable() {
                                    public void run() {
                                        iv.setImageMatrix(m);
                                    }
                                });
                            }
                        });
                    } else if (ZOOM_IN_OUT.equals(parameters.name)) {
                        // Same view and drawable order as above; maxZoom 2 lets the scale shrink
                        // to a third of the fitting scale.
                        animateZoomInOut(extw, exth, intrw, intrh, parameters.speedFactor, parameters.phase, 2.0f, new AnimationClient() {
                            public boolean isAnimationStopped() {
                                return stopped;
                            }

                            public void onError(Throwable t) {
                            }

                            public void onNewRectanglePosition(float cx, float cy, float s) {
                                final Matrix m = new Matrix();
                                float invs = 1.0f / s;
                                m.postScale(invs, invs);
                                m.postTranslate(-(cx / s - extw / 2f), -(cy / s - exth / 2f));

                                Context context = iv.getContext();
                                Activity act;
                                if (context instanceof ContextWrapper && !(context instanceof Activity)) {
                                    act = (Activity) ((ContextWrapper) context).getBaseContext();
                                } else {
                                    act = (Activity) context;
                                }

                                act.runOnUiThread(new Runnable() {
                                    public void run() {
                                        iv.setImageMatrix(m);
                                    }
                                });
                            }
                        });
                    }

                    Log.d(TAG, "############################ <<<<<<<< STOPPING ANIMATION");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Runs on the calling thread until the client reports stopped, one model step per 15 ms sleep;
     * any Throwable, including an interrupted sleep, leaves the loop and goes to onError.
     */
    public void animateInnerRectangleBounce(float outerWidth, float outerHeight, float innerWidth, float innerHeight, AnimationClient ac) {
        try {
            InnerRectangleBounce rb = new InnerRectangleBounce(outerWidth, outerHeight, innerWidth, innerHeight);
            while (!ac.isAnimationStopped()) {
                rb.iterate();
                ac.onNewRectanglePosition(rb.cx, rb.cy, rb.s);
                Thread.sleep(15);
            }
        } catch (Throwable t) {
            ac.onError(t);
        }
    }


    /**
     * Animate a periodic zoom in and out.
     */
    public void animateZoomInOut(float outerWidth, float outerHeight, float innerWidth, float innerHeight, float speedFactor, float phase, float maxZoom, AnimationClient ac) {
        try {
            ZoomInOut rb = new ZoomInOut(outerWidth, outerHeight, innerWidth, innerHeight, speedFactor, phase, maxZoom);
            while (!ac.isAnimationStopped()) {
                rb.iterate();
                ac.onNewRectanglePosition(rb.cx, rb.cy, rb.s);
                Thread.sleep(15);
            }
        } catch (Throwable t) {
            ac.onError(t);
        }
    }

    public void stop() {
        this.stopped = true;
    }

    /**
     * Keeps the window centred on the outer rectangle and varies only its scale along a cosine, so
     * cx and cy never change after construction.
     */
    public static class ZoomInOut {
        public float innerWidth;
        public float innerHeight;
        public float outerWidth;
        public float outerHeight;

        public float cx;
        public float cy;
        public float s;

        public float sx;
        public float sy;

        public float dx;
        public float dy;
        public float ds;

        float speedFactor;
        float maxZoom;

        public float fittingScale;
        float phase;

        public float time = 0;

        public ZoomInOut(float innerWidth, float innerHeight, float outerWidth, float outerHeight, float speedFactor, float phase, float maxZoom) {
            this.innerWidth = innerWidth;
            this.innerHeight = innerHeight;
            this.outerWidth = outerWidth;
            this.outerHeight = outerHeight;
            this.speedFactor = speedFactor;
            this.maxZoom = maxZoom;
            this.phase = phase;

            this.cx = 0.5f * outerWidth;
            this.cy = 0.5f * outerHeight;

            // Largest window scale that still fits inside the outer rectangle; for example, outer
            // 1000 x 600 and inner 500 x 200 give min(2, 3) = 2.
            this.fittingScale = Math.min(outerWidth / innerWidth, outerHeight / innerHeight);
        }

        public void iterate() {
            time++;
            // The angle advances 0.01 * speedFactor radians per step, so one period takes about
            // 628 steps at speedFactor 1.
            float ds = (float) Math.cos(phase + time * speedFactor * 0.01f);
            // The divisor (maxZoom - 1)(1 + cos) + 1 runs from 1 at cos = -1 to 2 * maxZoom - 1 at
            // cos = 1, so with maxZoom 2 the scale swings between fittingScale and fittingScale /
            // 3.
            this.s = fittingScale * 1.0f / ((maxZoom - 1) * (1 + ds) + 1);
        }
    }

    /**
     * Moves a window of s times the inner size inside the outer rectangle, clamping it at the
     * edges, choosing a new random direction after each bounce and letting s drift by a small
     * random factor each step.
     */
    public static class InnerRectangleBounce {
        protected Random rnd = new Random();
        float MAXSPEED;
        /**
         * The per-step scale factor is drawn within 1 ± MAXSCALE / 2, a change of at most 0.25%
         * per step.
         */
        float MAXSCALE = 0.005f;

        float maxZoom;

        public float innerWidth, innerHeight;
        public float outerWidth, outerHeight;

        public float cx, cy, s;     // Coordinates of the center and scale
        public float sx, sy;        // Size of the inner rectangle

        public float dx;
        public float dy;
        public float ds;

        public InnerRectangleBounce(float iw, float ih, float ow, float oh) {
            // Defaults: maximum speed 0.25 and maxZoom 4.
            this(iw, ih, ow, oh, 0.25f, 4);
        }

        public InnerRectangleBounce(float iw, float ih, float ow, float oh, float maxs) {
            this(iw, ih, ow, oh, maxs, 4);
        }

        /**
         * Initialize a random rectangle inside a rectangle which will bounce around.
         * When the inner rectangle reaches the inner dimensions, it will get bigger or smaller.
         *
         * @param iw   Inner width
         * @param ih   Inner height
         * @param ow   Outer width
         * @param oh   Outer Height
         * @param maxs Maximum speed &lt;=1
         */
        public InnerRectangleBounce(float iw, float ih, float ow, float oh, float maxs, float maxZoom) {
            innerWidth = iw;
            innerHeight = ih;
            outerWidth = ow;
            outerHeight = oh;
            MAXSPEED = maxs;
            this.maxZoom = maxZoom;

            // Each centre coordinate starts between 45% and 55% of the outer size.
            cx = ow * 0.45f + rnd.nextFloat() * ow * 0.10f;
            cy = oh * 0.45f + rnd.nextFloat() * oh * 0.10f;

            // Largest scale whose window still fits on both sides of the centre, per axis. For
            // example, ow 1000, cx 500 and iw 200 give min(5, 5) = 5; s takes the smaller axis, so
            // the window starts as large as fits.
            float maxs1 = Math.min(2.0f * cx / iw, 2.0f * (ow - cx) / iw);
            float maxs2 = Math.min(2.0f * cy / ih, 2.0f * (oh - cy) / ih);

            s = Math.min(maxs1, maxs2);
            sx = s * iw;
            sy = s * ih;

            // The initial velocity is random within ±half of MAXSPEED times the outer size, but
            // iterate rescales its length every step, so only its direction lasts.
            dx = (rnd.nextFloat() - 0.5f) * ow * MAXSPEED;
            dy = (rnd.nextFloat() - 0.5f) * oh * MAXSPEED;
            ds = 1 + (rnd.nextFloat() - 0.5f) * MAXSCALE;
        }

        public void iterate() {
            boolean reflectX = false;
            boolean reflectY = false;
            cx += dx;
            cy += dy;
            s *= ds;
            sx = innerWidth * s;
            sy = innerHeight * s;

            // Left overflow pushes the window back to the edge and counts as a bounce only while
            // moving left.
            if (cx - sx / 2 < 0) {
                cx = sx / 2;
                reflectX = dx < 0;
            }

            // Right overflow is clamped unless the left edge already bounced this step; in that
            // case the window is wider than the outer rectangle and is centred instead.
            if (cx + sx / 2 > outerWidth) {
                if (!reflectX) {
                    cx = outerWidth - sx / 2;
                    reflectX = dx > 0;
                } else {
                    cx = outerWidth / 2;
                }
            }

            // Top overflow always counts as a bounce, whatever the sign of dy.
            if (cy - sy / 2 < 0) {
                cy = sy / 2;
                reflectY = true;
            }

            // Mirrors the right-edge case, so a window taller than the outer rectangle ends up
            // centred vertically.
            if (cy + sy / 2 > outerHeight) {
                if (!reflectY) {
                    cy = outerHeight - sy / 2;
                    reflectY = dy > 0;
                } else {
                    cy = outerHeight / 2;
                }
            }

            // when scale is at limit, choose new scaling factor
            boolean isAtLimit = (sx >= outerWidth || sy >= outerHeight || Math.min(outerWidth / sx, outerHeight / sy) >= maxZoom);
            // At a limit the window covers a full side, or the outer rectangle is at least maxZoom
            // times larger on its tighter axis. For example, outer 1000 x 800 and window 240 x 200
            // give min(4.17, 4) = 4. A small window then gets ds in [1, 1 + MAXSCALE / 2] and
            // grows; a covering one gets ds in [1 - MAXSCALE / 2, 1] and shrinks.
            if (isAtLimit) {
                if (sx < outerWidth && sy < outerHeight) {
                    ds = 1 + 0.5f * rnd.nextFloat() * MAXSCALE;
                } else {
                    ds = 1 + rnd.nextFloat() * -0.5f * MAXSCALE;
                }
            }

            // After a bounce, the velocity on that axis flips sign with a random size up to half
            // of MAXSPEED times the outer size; away from a scale limit, the drift factor is drawn
            // again too.
            if (reflectX) {
                if (dx < 0) {
                    dx = rnd.nextFloat() * 0.5f * outerWidth * MAXSPEED;
                } else {
                    dx = rnd.nextFloat() * -0.5f * outerWidth * MAXSPEED;
                }

                if (!isAtLimit) ds = 1 + (rnd.nextFloat() - 0.5f) * MAXSCALE;
            }

            if (reflectY) {
                if (dy < 0) {
                    dy = rnd.nextFloat() * 0.5f * outerHeight * MAXSPEED;
                } else {
                    dy = rnd.nextFloat() * -0.5f * outerHeight * MAXSPEED;
                }

                if (!isAtLimit) ds = 1 + (rnd.nextFloat() - 0.5f) * MAXSCALE;
            }

            // if we are moving vertically in a w>h rectangle, the speed must be smaller
            if (dx * dy == 0) dx = 1;
            // Caps the slope at the outer aspect ratio: |dy| / |dx| at most outerHeight /
            // outerWidth on a wide area, and |dx| / |dy| at most outerWidth / outerHeight on a
            // tall one. For example, outer 1000 x 500 with dx 2 and dy 3 sets dy to 1.
            if (outerWidth > outerHeight) {
                if (Math.abs(dy) * outerWidth > Math.abs(dx) * outerHeight) {
                    dy = Math.abs(dx * outerHeight / outerWidth) * Math.signum(dy);
                }
            } else {
                if (Math.abs(dy) * outerWidth < Math.abs(dx) * outerHeight) {
                    dx = Math.abs(dy * outerWidth / outerHeight) * Math.signum(dx);
                }
            }

            // calculate norm dx,dy
            float norm = (float) Math.sqrt(dx * dx + dy * dy);
            // The step length is fixed at MAXSPEED * shorter outer side / 500; for example, 0.25
            // with a 1000-unit side gives 0.5 per step.
            float targetNorm = MAXSPEED * Math.min(outerWidth, outerHeight) / 500;

            if (norm != 0) {
                dx = dx * targetNorm / norm;
                dy = dy * targetNorm / norm;
            }
        }
    }

    /**
     * The name selects the animation; speedFactor and phase feed only ZOOM_IN_OUT, as the cosine's
     * rate and starting angle in radians.
     */
    public static class Parameters {
        public String name;
        public float speedFactor = 1;
        public float phase = 0;

        public Parameters(String name) {
            this.name = name;
        }

        public Parameters(String name, float speedFactor) {
            this(name);
            this.speedFactor = speedFactor;
        }

        public Parameters(String name, float speedFactor, float phase) {
            this(name);
            this.speedFactor = speedFactor;
            this.phase = phase;
        }

    }

    /**
     * Called from the animation thread: isAnimationStopped before each step,
     * onNewRectanglePosition after it with the window centre and scale in outer-rectangle units,
     * and onError once when the loop fails.
     */
    public interface AnimationClient {
        public boolean isAnimationStopped();

        public void onError(Throwable t);

        public void onNewRectanglePosition(float cx, float cy, float s);
    }
}
