/*
 * Bundles a numeric kind, an argument and a target into one Runnable whose run() switches on kind
 * and performs a small deferred action, casting argument and target to the types that branch
 * expects. Callers must pair each kind with matching argument and target types, or run() fails
 * with a ClassCastException. The branches complete futures and callbacks, start brush and filter
 * tasks, update views and animations, relay billing results and timeouts, report connection
 * results, rescale a seek bar, and refresh the editor's preview and effect controls. Only the
 * kind-16 branch mutates argument, replacing it with each next queued task.
 */
package app.tasks;

import app.glitch.ui.MainFragment;
import app.glitch.ui.ViewUpdateHolder;
import app.glitch.ui.ActionRunnable;
import app.glitch.ui.GlitchFragment;
import app.glitch.ui.BackgroundLoader;
import app.glitch.ui.IntroFragment;
import app.glitch.ui.EffectPreset;

import app.widget.ImageTransformer;
import app.widget.AnimationTask;
import app.widget.AnimationState;

import app.receiver.TaskRunner;

import app.ui.InteractionMode;
import app.ui.EditorFragment;
import app.ui.PurchaseFragment;
import app.ui.BillingManager;
import app.ui.PapActivity;
import app.ui.FilterModelObserver;
import app.ui.ResolutionInitTask;

import app.config.BaseEffect;
import app.config.FilterEffect;
import app.config.EffectInfo;

import app.brush.SimpleBrush;
import app.brush.EffectEntry;

import app.render2.BitmapUtils;
import app.render2.Evaluator2;
import app.render2.RunOnce;

import app.billing.BillingListener;

import app.util.Logger2;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.play_billing.q_2;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.internal.play_billing.v_2;
import com.google.android.gms.internal.play_billing.w_2;
import com.bravotec.gui.PixelGridView;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.progressive.Progressive;
import com.bravotec.paplib.model.ModelEvent;
import com.bravotec.paplib.model.ScaleResults;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch run() takes; it is final, so one instance always performs the same
     * action.
     */
    public final int kind;
    /**
     * Payload for the branch; it is not final because the kind-16 loop swaps in each next task.
     */
    public Object argument;
    public final Object target;

    public DispatchRunnable(Object argument, int kind, Object target) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Alternative parameter order that fills the same three fields.
     */
    public DispatchRunnable(int kind, Object target, Object argument, boolean forResign) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Used by kind 27 with a FilterModelObserver target and a ModelEvent argument. It refreshes
     * the editor preview only when u0 is false, q() returns true, updates are not suspended, the
     * event key is RESULT and a result bitmap exists; every other case returns without touching
     * the views.
     */
    private final void updateResultPreview() {
        EditorFragment fragment = ((FilterModelObserver)this.target).fragment;
        if (!fragment.u0 && fragment.q()) {
            if (!fragment.updatesSuspended) {
                Bitmap bitmap = fragment.activity.model.resultBitmap;
                if (((ModelEvent)this.argument).key.equals("RESULT") && bitmap != null) {
                    int previewSize = fragment.activity.model.settings.previewSize;
                    try {
                        // Every later size comes from this scaled copy, bounded by previewSize in
                        // both dimensions, not from the full result bitmap.
                        Bitmap scaled = BitmapUtils.limitSize(bitmap, previewSize, previewSize);
                        PixelGridView grid = fragment.pixelGridView;
                        float width = scaled.getWidth();
                        float height = scaled.getHeight();
                        // The grid bounds span the scaled bitmap in pixels so its overlay matches
                        // the preview; postInvalidate lets the redraw be requested from any
                        // thread.
                        grid.minX = 0.0F;
                        grid.maxX = width;
                        grid.minY = 0.0F;
                        grid.maxY = height;
                        grid.postInvalidate();
                        fragment.sizeIndicator.setSize(scaled.getWidth(), scaled.getHeight());
                        // Falls back to the scaled bitmap as the monitor when the render state has
                        // no lock, so the synchronized block always gets a non-null object.
                        Object lock = fragment.renderState.lock;
                        if (lock == null) {
                            lock = scaled;
                        }
                        synchronized (lock) {
                            Bitmap current = fragment.pictureView.getBitmap();
                            // A changed aspect ratio requires re-fitting the picture view.
                            if (current != null && Math.abs((float) current.getWidth() / current.getHeight()
                                    - (float) scaled.getWidth() / scaled.getHeight()) > 0.02) {
                                // Example: a current view of 600x400 has ratio 1.5 and a new
                                // 400x300 bitmap has 1.333; they differ by 0.167, which exceeds
                                // 0.02, so a refit is forced. Ratios closer than 0.02 keep the
                                // cheaper in-place update.
                                fragment.aspectChanged = true;
                            }
                            // aspectChanged can already be true before this check. A refit fits
                            // the bitmap, sets both insets to 1.3 times a dimension resource, then
                            // clears the flag so later results update in place.
                            if (fragment.aspectChanged) {
                                fragment.pictureView.setBitmapAndFit(scaled, fragment.l());
                                float dimension = fragment.l().getDimension(2131166061);
                                float inset = dimension * 1.3F;
                                fragment.pictureView.setInsets(inset, inset);
                                new PointF(scaled.getWidth(), scaled.getHeight());
                                fragment.aspectChanged = false;
                            } else {
                                fragment.pictureView.updateBitmap(scaled, fragment.l());
                            }
                        }
                        fragment.showResult(scaled);
                        return;
                    } catch (OutOfMemoryError e) {
                        fragment.activity.showAlert(fragment.m(2131886263));
                        fragment.activity.releaseMemory();
                        return;
                    }
                }
                ((ModelEvent)this.argument).key.equals("SOURCE");
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts target and argument to the types its kind was created with.
        switch (this.kind) {
            case 0: {
                // Delivers a finished future to a callback: l0 receives the value, and f0 receives
                // the failure, unwrapped from ExecutionException when a cause exists. getDone
                // first checks isDone, so this kind must run only after the future completes;
                // FutureUtils.addCallback hands it to the future's a method together with an
                // executor.
                H.c_2 callback = (H.c_2)this.target;
                Object value;
                try {
                    value = FutureUtils.getDone((U3.a_2)this.argument);
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        callback.f0(e);
                        return;
                    }
                    callback.f0(cause);
                    return;
                } catch (RuntimeException | Error e) {
                    callback.f0(e);
                    return;
                }
                callback.l0(value);
                break;
            }
            case 1: {
                GlitchFragment glitchFragment = (GlitchFragment)this.target;
                // Builds a Progressive from the preset, wraps it in a SimpleBrush with the model's
                // progressive flag, and stores it as the model's progressiveTask before starting
                // it with the activity.
                glitchFragment.model.progressiveTask = new SimpleBrush((Progressive)((EffectPreset)this.argument).create(), glitchFragment.model.settings.progressiveFlag);
                glitchFragment.model.progressiveTask.start(glitchFragment.activity2);
                break;
            }
            case 2: {
                // Same steps as kind 1.
                GlitchFragment glitchFragment2 = (GlitchFragment)this.target;
                glitchFragment2.model.progressiveTask = new SimpleBrush((Progressive)((EffectPreset)this.argument).create(), glitchFragment2.model.settings.progressiveFlag);
                glitchFragment2.model.progressiveTask.start(glitchFragment2.activity2);
                break;
            }
            case 3: {
                String tag = GlitchFragment.TAG2;
                ((GlitchFragment)this.target).activity.model.effectRef.setRef(((FilterEffect)this.argument).createFilter());
                break;
            }
            case 4: {
                ((BackgroundLoader)this.target).owner.backgroundView.setImageBitmap((Bitmap)this.argument);
                break;
            }
            case 5: {
                // Does nothing when q() returns false.
                if (!((IntroFragment)this.target).q()) break;
                ((IntroFragment)this.target).logoView.setImageDrawable((Drawable)this.argument);
                String tag = IntroFragment.TAG;
                Logger2.log(tag, "################### '''''''''' prepareBackground()");
                // Locking the fragment makes the paused check and the animation swap atomic with
                // respect to other code that synchronizes on the same fragment.
                synchronized (this.target) {
                    Logger2.log(tag, "################### '''''''''' prepareBackground/synchronized");
                    if (!((IntroFragment)this.target).paused) {
                        Logger2.log(tag, "################### '''''''''' prepareBackground/new ImageViewAnimation");
                        ((IntroFragment)this.target).logoView.setScaleType(ImageView.ScaleType.MATRIX);
                        // Asks the previous animation to stop before a new one starts driving the
                        // logo's matrix.
                        if (((IntroFragment)this.target).imageViewAnimation != null) {
                            ((IntroFragment)this.target).imageViewAnimation.stopRequested = true;
                        }
                        // Transform settings for the new animation. The fresh AnimationState
                        // starts with stopRequested false and is stored in the fragment so a later
                        // run can stop it.
                        ImageTransformer tt = new ImageTransformer();
                        tt.source = "ZOOM_IN_OUT";
                        tt.width = 0.1f;
                        tt.height = 2.3561945f;
                        AnimationState ims = new AnimationState();
                        new Random();
                        ims.stopRequested = false;
                        new AnimationTask(ims, ((IntroFragment)this.target).logoView, tt, 0).start();
                        ((IntroFragment)this.target).imageViewAnimation = ims;
                    }
                }
                break;
            }
            case 6: {
                ((PapActivity)this.argument).showAlert(((MainFragment)this.target).m(2131886266));
                break;
            }
            case 7: {
                ((ImageView)((AnimationTask)((ImageTransformer)this.target).source).target).setImageMatrix((Matrix)this.argument);
                break;
            }
            case 8: {
                ((ImageView)((AnimationTask)((ImageTransformer)this.target).source).target).setImageMatrix((Matrix)this.argument);
                break;
            }
            case 9: {
                try {
                    // Forwards the argument future's outcome to the target's completer U: a value
                    // goes to a, and an ExecutionException's cause goes to b. Cancellation instead
                    // cancels the target without interrupting. getUninterruptibly keeps waiting
                    // across thread interrupts.
                    H.d_2 future = (H.b_2)this.target;
                    Object result = FutureUtils.getUninterruptibly((U3.a_2)this.argument);
                    H1.i_2 completer = future.U;
                    if (completer != null) {
                        completer.a(result);
                    }
                }
                catch (CancellationException cause) {
                    ((H.b_2)this.target).cancel(false);
                }
                catch (ExecutionException cause) {
                    H.d_2 future = (H.b_2)this.target;
                    Throwable failure = cause.getCause();
                    H1.i_2 completer = future.U;
                    if (completer != null) {
                        completer.b(failure);
                    }
                }
                finally {
                    ((H.b_2)this.target).Z = null;
                }
                return;
            }
            case 10: {
                // Reports the fixed result k twice: to the client's A with codes 24 and 3, and to
                // the listener's a.
                J2.g_2 result = J2.z_2.k;
                ((J2.c_2)this.argument).A(24, 3, result);
                ((BillingListener)this.target).a(result);
                break;
            }
            case 11: {
                J2.c_2 client = (J2.c_2)this.argument;
                J2.g_2 result = (J2.g_2)this.target;
                // Passes the result to the BillingManager held in client.f.V, or logs that no
                // listener is set when that field is null.
                if ((BillingManager)client.f.V != null) {
                    ((BillingManager)client.f.V).i(result, null);
                    break;
                }
                v_2.h("BillingClient", "No valid listener is set in BroadcastManager");
                break;
            }
            case 12: {
                // Timeout guard. A future that is already done is left alone. A future that is not
                // done is cancelled with interruption and logged, and the optional target runnable
                // then runs as a fallback.
                Future future = (Future)this.argument;
                if (!future.isDone()) {
                    if (future.isCancelled()) break;
                    future.cancel(true);
                    v_2.h("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable runnable = (Runnable)this.target;
                    if (runnable == null) break;
                    runnable.run();
                    break;
                }
                break;
            }
            case 13: {
                // Like kind 10 but with code 7; the listener's b then receives an i1_2 built from
                // the X product.
                J2.g_2 result = J2.z_2.k;
                ((J2.c_2)this.argument).A(24, 7, result);
                q_2 pricingPhase = s_2.U;
                w_2 product = w_2.X;
                i1_2 r = new i1_2(product, product);
                ((BillingListener)this.target).b(result, r);
                break;
            }
            case 14: {
                // Like kind 10 but with code 9; the listener's c receives the X product.
                J2.g_2 result = J2.z_2.k;
                ((J2.c_2)this.argument).A(24, 9, result);
                q_2 pricingPhase = s_2.U;
                w_2 product = w_2.X;
                ((BillingListener)this.target).c(result, product);
                break;
            }
            case 15: {
                ((J5.f_2)this.argument).F((K5.c_2)this.target);
                break;
            }
            case 16: {
                Runnable runnable;
                int handledTasks = 0;
                // Runs queued tasks, handing back to the dispatcher after 16 of them.
                do {
                    try {
                        ((Runnable)this.argument).run();
                    }
                    catch (Throwable exception) {
                        // A task that throws is reported through J5.x_2.j and does not stop the
                        // loop.
                        J5.x_2.j(exception, q5.j.T);
                    }
                    // p() supplies the next queued task. When it returns null the loop exits
                    // without rescheduling.
                    if ((runnable = ((O5.h_2)this.target).p()) != null) {
                        this.argument = runnable;
                        continue;
                    }
                    return;
                } while (++handledTasks < 16);
                ((O5.h_2)this.target).V.m((O5.h_2)this.target, (Runnable)this);
                break;
            }
            case 17: {
                ((R1.d_2)this.argument).T = this.target;
                break;
            }
            case 18: {
                ((Application)this.argument).unregisterActivityLifecycleCallbacks((R1.d_2)this.target);
                break;
            }
            case 19: {
                try {
                    // Invokes a reflective stop method on the argument with the target and false.
                    // When d is available it also passes a reason string; otherwise it falls back
                    // to e.
                    Method performStopActivity = R1.e.d;
                    if (performStopActivity != null) {
                        performStopActivity.invoke(this.argument, this.target, Boolean.FALSE, "AppCompat recreation");
                        return;
                    }
                    R1.e.e.invoke(this.argument, this.target, Boolean.FALSE);
                }
                catch (RuntimeException failure) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Other RuntimeExceptions are ignored, and any remaining throwable
                    // is logged.
                    if (failure.getClass() == RuntimeException.class && failure.getMessage() != null && failure.getMessage().startsWith("Unable to stop")) {
                        throw failure;
                    }
                }
                catch (Throwable failure) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", failure);
                }
                return;
            }
            case 20: {
                // Hands the typeface to the argument's U through k when U is set.
                T1.a_2 ca = (T1.a_2)((U1.g_2)this.argument).U;
                if (ca == null) break;
                ca.k((Typeface)this.target);
                break;
            }
            case 21: {
                ((J2.r_2)this.argument).a(this.target);
                break;
            }
            case 22: {
                // Looks up the connection for the request's key and does nothing if none is
                // registered. A result code of 0 marks the request. The client's n is then called
                // either with the stored callbacks and set when j() is true, or with null and f().
                // In the second form a SecurityException becomes a failure result with code 10.
                // Any nonzero code is forwarded to the connection's o.
                J2.C_2 connectionRequest = (J2.C_2)this.target;
                b3.j connection = (b3.j)((b3.d_2)connectionRequest.Y).j_2.get((b3.a_2)connectionRequest.V);
                if (connection == null) break;
                Z2.b_2 result = (Z2.b_2)this.argument;
                if (result.U == 0) {
                    connectionRequest.T_3 = true;
                    a3.a_2 client = (a3.a_2)connectionRequest.U;
                    if (client.j()) {
                        if (!connectionRequest.T_3) break;
                        c3.h_2 callbacks = (c3.h_2)connectionRequest.W;
                        if (callbacks == null) break;
                        client.n(callbacks, (Set)connectionRequest.X);
                        break;
                    }
                    try {
                        client.n(null, client.f());
                    }
                    catch (SecurityException e) {
                        Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                        client.i("Failed to get service from broker.");
                        connection.o(new Z2.b_2(10), null);
                    }
                    break;
                }
                connection.o(result, null);
                break;
            }
            case 23: {
                // Toggles the seek bar between two scales using busyFlags[0]. When the flag is
                // clear, the bar switches to a 0..200 range and maps the current index
                // proportionally. Example: with 5 results and progress 2, the new progress is
                // round(200 * 2 / 4) = 100. A single result gives 100.
                ResolutionInitTask seekBarResInitTask = (ResolutionInitTask)this.target;
                seekBarResInitTask.seekBar.performHapticFeedback(0);
                ScaleResults scaleResults = (ScaleResults)this.argument;
                if (!seekBarResInitTask.busyFlags[0]) {
                    seekBarResInitTask.busyFlags[0] = true;
                    int progress = seekBarResInitTask.seekBar.getProgress();
                    int max = 100;
                    if (scaleResults.results.length > 1) {
                        max = Math.round(200.0f * ((float)progress / (float)(scaleResults.results.length - 1)));
                    }
                    seekBarResInitTask.seekBar.setMax(200);
                    seekBarResInitTask.seekBar.setProgress(max);
                    break;
                }
                // When the flag is set, the bar returns to a 0..length-1 range, positioned at the
                // result closest to entries[0].actual, or at 0 when no entry exists. The flag and
                // the entry are then cleared for the next toggle.
                int nextPos = 0;
                if (seekBarResInitTask.entries[0] != null) {
                    nextPos = scaleResults.findClosestIndex(seekBarResInitTask.entries[0].actual);
                }
                seekBarResInitTask.busyFlags[0] = false;
                seekBarResInitTask.entries[0] = null;
                seekBarResInitTask.seekBar.setMax(scaleResults.results.length - 1);
                seekBarResInitTask.seekBar.setProgress(nextPos);
                break;
            }
            case 24: {
                ((EditorFragment)this.target).pictureView.setDelegateTouchMotion(true);
                ((EditorFragment)this.target).interactionMode = (InteractionMode)this.argument;
                break;
            }
            case 25: {
                BaseEffect effect = (BaseEffect)this.argument;
                ViewUpdateHolder holder = (ViewUpdateHolder)this.target;
                // A pending action registered under one of the effect's names runs once and is
                // removed from pendingActions.
                Iterator nameIterator = effect.names.iterator();
                while (nameIterator.hasNext()) {
                    String name = (String)nameIterator.next();
                    if (((EditorFragment)holder.fragment).pendingActions.containsKey(name)) {
                        EditorFragment fragment = (EditorFragment)holder.fragment;
                        ((Runnable)fragment.pendingActions.get(name)).run();
                        fragment.pendingActions.remove(name);
                        EffectEntry effectEntry = (EffectEntry)fragment.effectEntries.get(name);
                    }
                }
                EditorFragment fragment = (EditorFragment)holder.fragment;
                // Shows the effect views that the effect contains and hides the rest. A toggle
                // button is checked when listed directly or through its key; this code only ever
                // checks buttons and never unchecks them.
                Iterator viewIterator = fragment.effectViews.iterator();
                while (viewIterator.hasNext()) {
                    View view = (View)viewIterator.next();
                    if (effect.containsView(fragment, view)) {
                        fragment.viewToggler.show(view);
                    } else {
                        fragment.viewToggler.hide(view);
                    }
                    if (!(view instanceof ToggleButton)) continue;
                    ToggleButton button = (ToggleButton)view;
                    String key = (String)fragment.toggleKeys.get(button);
                    if (!effect.checkedButtons.contains(button) && (key == null || !effect.checkedKeys.contains(key))) continue;
                    ((ToggleButton)view).setChecked(true);
                }
                // Fixed views get the same show, hide and checking treatment.
                for (View view2 : fragment.fixedViews) {
                    if (effect.containsView(fragment, view2)) {
                        fragment.viewToggler.show(view2);
                    } else {
                        fragment.viewToggler.hide(view2);
                    }
                    if (!(view2 instanceof ToggleButton)) continue;
                    ToggleButton button = (ToggleButton)view2;
                    String key = (String)fragment.toggleKeys.get(button);
                    if (!effect.checkedButtons.contains(button) && (key == null || !effect.checkedKeys.contains(key))) continue;
                    ((ToggleButton)view2).setChecked(true);
                }
                U1.g_2 hint = effect.getHint();
                // Schedules the hint 250 ms later only when this effect is still the fragment's
                // current one, and keeps the task in delayedTask.
                if (hint == null || effect != fragment.currentEffect) break;
                TaskRunner task = fragment.delayedTask = new TaskRunner(this, effect, hint, 4, false);
                fragment.handler.postDelayed(task, 250L);
                break;
            }
            case 26: {
                // Passes a key built from the effect name to RunOnce.runOnceAsync, together with a
                // kind-28 ActionRunnable wrapping this runnable.
                RunOnce.runOnceAsync("first_run_tip_" + ((EffectInfo)this.argument).name, ((EditorFragment)this.target).activity, new ActionRunnable(28, this));
                break;
            }
            case 27: {
                updateResultPreview();
                break;
            }
            case 28: {
                ((EditorFragment)this.target).activity.model.intensityRef.setRef((Filter)((Evaluator2)this.argument).eval());
                break;
            }
            default: {
                ((PapActivity)this.argument).showAlert(((PurchaseFragment)this.target).m(2131886266));
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Kind 0 reports the class name and its target; other kinds use Object's default.
        switch (this.kind) {
            case 0: {
                return DispatchRunnable.class.getSimpleName() + "," + this.target;
            }
        }
        return super.toString();
    }
}
