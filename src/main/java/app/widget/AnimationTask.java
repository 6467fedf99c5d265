/*
 * A Thread whose run behaviour is picked by the integer kind, with the three Object fields cast to
 * different types for each kind. Kind 0 waits for an ImageView to be laid out, then ticks every 15
 * ms. Each tick drives a bouncing pan-and-zoom (BouncePhysics) or a cosine zoom through an
 * ImageTransformer, until the shared AnimationState asks to stop. Kind 1 schedules a FilterTask
 * and a DeferredTask on the activity's TaskRunner. Kind 2 stores a computed video frame, reports
 * progress and wakes the thread waiting on the FrameHolder lock. The Runnable constructor sets
 * kind 3, which runs the Runnable once and records a flag in SharedPreferences.
 */
package app.widget;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravotec.paplib.engine.CancelledException;
import com.bravotec.paplib.engine.ProgressReporter;
import com.bravotec.paplib.filter.Filter;

import app.glitch.ui.FilterTask;
import app.render2.RunOnce;
import app.service.TaskRunner;
import app.ui.DeferredTask;
import app.ui.FilterChangeListener;
import app.ui.VideoFrameEvaluator;
import app.util.Logger2;
import app.video.FrameHolder;

public final class AnimationTask extends Thread {
    /**
     * Meaning depends on kind: the AnimationState for 0, the FilterChangeListener for 1, the
     * FrameHolder for 2, and the preference key String for the run-once case.
     */
    public final Object target;
    /**
     * The ImageView for kind 0, the computed Bitmap for kind 2, and the Runnable for the run-once
     * case.
     */
    public final Object state;
    /**
     * The ImageTransformer carrying the animation name and parameters for kind 0, the Filter for
     * kind 2, and the SharedPreferences for the run-once case.
     */
    public final Object extra;
    public final int kind;

    /**
     * Callers must pass objects of the exact types that the chosen kind casts to in run, or run
     * throws ClassCastException.
     */
    public AnimationTask(Object target, Object state, Object extra, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ImageTransformer transformer = (ImageTransformer) this.extra;
                AnimationState animationState = (AnimationState) this.target;
                ImageView view = (ImageView) this.state;

                try {
                    // wait until the view has been laid out
                    while (!animationState.stopRequested
                            && (view.getWidth() <= 0 || view.getHeight() <= 0)) {
                        Logger2.log(AnimationState.TAG, "################ INtro not ready");
                        // Polls every 15 ms. If a stop arrives during this wait, the code below
                        // still runs, but each animation loop exits on its first check.
                        Thread.sleep(15);
                    }

                    Logger2.log(AnimationState.TAG, "############################ >>>>>>> STARTING ANIMATION");

                    // The drawable's intrinsic size is the image-space coordinate system in which
                    // positions are handed to updateMatrix.
                    int w = view.getDrawable().getIntrinsicWidth();
                    int h = view.getDrawable().getIntrinsicHeight();

                    float viewWidth = (float) view.getWidth();
                    float viewHeight = (float) view.getHeight();

                    // For kind 0 the caller's transformer keeps the animation name in source. A
                    // name other than the two handled here ends the task without animating.
                    if ("RECTANGLE_BOUNCE".equals((String) transformer.source)) {
                        float imageWidth = (float) w;
                        float imageHeight = (float) h;
                        // A new transformer whose source is this task. Through source.target the
                        // loop reaches the AnimationState, and through source.state updateMatrix
                        // reaches the ImageView.
                        ImageTransformer bounceTransformer = new ImageTransformer(this, viewWidth, viewHeight, 0);

                        try {
                            BouncePhysics bouncePhysics = new BouncePhysics(viewWidth, viewHeight, imageWidth, imageHeight);

                            // The loop ends on the tick after stopRequested is set. Any Throwable,
                            // including an interrupt during sleep, also ends it quietly.
                            while (!(((AnimationState) ((AnimationTask) bounceTransformer.source).target).stopRequested)) {
                                bouncePhysics.step();
                                bounceTransformer.updateMatrix(bouncePhysics.posX, bouncePhysics.posY, bouncePhysics.scale);
                                Thread.sleep(15);
                            }
                        } catch (Throwable ignored) {
                            // the animation just ends
                        }
                    } else if ("ZOOM_IN_OUT".equals((String) transformer.source)) {
                        float imageWidth = (float) w;
                        float imageHeight = (float) h;

                        // For ZOOM_IN_OUT the caller's transformer carries the speed and phase in
                        // its width and height fields, not sizes.
                        float speed = transformer.width;
                        float phase = transformer.height;

                        ImageTransformer zoomTransformer = new ImageTransformer(this, viewWidth, viewHeight, 1);

                        try {
                            float centerX = imageWidth * 0.5f;
                            float centerY = 0.5f * imageHeight;
                            // The smaller image-to-view ratio, i.e. the scale at which one image
                            // dimension exactly fills the view.
                            float zoom = Math.min(imageWidth / viewWidth, imageHeight / viewHeight);

                            float i = 0.f;
                            while (!(((AnimationState) ((AnimationTask) zoomTransformer.source).target).stopRequested)) {
                                i += 1.f;
                                // The denominator cos(...)+2 runs from 1 to 3, so the scale passed
                                // swings between zoom/3 and zoom around the image centre. For
                                // example, zoom 2 gives 0.67 to 2. At speed 1 one full cycle takes
                                // i = 200π ≈ 628 ticks.
                                zoomTransformer.updateMatrix(centerX, centerY,
                                        zoom * 1.0f
                                        / ((((float) Math.cos(i * speed * 0.01f + phase)) + 1.0f) * 1.0f + 1.0f));
                                Thread.sleep(15);
                            }
                        } catch (Throwable ignored) {
                            // the animation just ends
                        }
                    }

                    Logger2.log(AnimationState.TAG, "############################ <<<<<<<< STOPPING ANIMATION");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                // Kind 1 schedules nothing when the activity has no TaskRunner.
                TaskRunner runner = ((FilterChangeListener) this.target).activity.taskRunner;
                if (runner != null) {
                    // This task is passed into both the FilterTask and the DeferredTask so they
                    // can read its fields.
                    runner.schedule(new FilterTask(2, this), 2, new DeferredTask(1, this));
                    return;
                }

                return;
            }
            case 2: {
                Logger2.log(ProgressReporter.TAG, "******** VIDEO: filter: computed : " + (Bitmap) this.state);
                FrameHolder holder = (FrameHolder) this.target;
                // The computed frame goes into slot 0 of the holder's frame array, and the same
                // bitmap goes to the renderer.
                Bitmap bitmap = ((Bitmap[]) holder.frames)[0] = (Bitmap) this.state;
                ((VideoFrameEvaluator) holder.evaluator).renderer.setBitmap(bitmap);
                // A progress strictly between 0 and 1 marks an intermediate frame. Its cache
                // entry, keyed by the filter's SHA1, is dropped, while the first and last frames
                // stay cached.
                boolean intermediate = ((Double) holder.progress).doubleValue() != 0 &&
                        ((Double) holder.progress).doubleValue() != 1;

                if (intermediate) {
                    ((VideoFrameEvaluator) holder.evaluator).renderer.getCache()
                            .remove((((Filter) this.extra)).getSHA1());
                }

                float progress = ((Double) holder.progress).floatValue();
                // A CancelledException from the reporter is swallowed so that the waiting thread
                // below is still notified.
                try {
                    ((VideoFrameEvaluator) holder.evaluator).reporter.report("generate", progress);
                } catch(CancelledException e) {

                }

                // Wakes one thread waiting on holder.lock. notify requires holding that monitor,
                // which is why the block is synchronized.
                synchronized(holder.lock) {
                    Logger2.log(ProgressReporter.TAG, "******** VIDEO: filter: notify");
                    holder.lock.notify();
                    return;
                }
            }
            // Run-once case: the preference key is committed as true only after the Runnable
            // returns normally. On any Throwable the key stays unset and the error is logged.
            default: {
                try {
                    ((Runnable) this.state).run();
                    ((SharedPreferences) this.extra).edit().putBoolean(((String) this.target), true)
                            .commit();
                } catch(Throwable e) {
                    Logger2.error(RunOnce.logTag, "runOnce: " + e.getMessage());
                }

                return;
            }
        }
    }

    /**
     * Builds the run-once task. Kind 3 falls into the default branch of run, and the signature
     * serves as the preference key.
     */
    public AnimationTask(Runnable runnable, SharedPreferences prefs, String signature) {
        super();
        this.kind = 3;
        this.state = runnable;
        this.extra = prefs;
        this.target = signature;
    }

}
