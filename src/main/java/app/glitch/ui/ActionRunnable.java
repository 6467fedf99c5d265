/*
 * Packs many small deferred actions into one Runnable. The constructor stores a kind code and a
 * target object, and run() switches on the kind, casts the target to the type that branch expects
 * and performs one short action, such as refreshing color-picker labels, starting a fade-out,
 * committing a transaction or launching the live preview. Kind 21 delegates to a helper that hands
 * a LiveData's pending value to its observers, and kind 16 delegates to one that drains a
 * SequentialExecutor's queue. The kind and target must agree, because a mismatched pair fails with
 * a ClassCastException only when run() executes.
 */
package app.glitch.ui;

import app.widget.ColorPickerView;
import app.widget.ColorPickerLayout;
import app.widget.FilterWorker;
import app.widget.PictureAnimator;
import app.ui.EditorFragment;
import app.ui.ActionTask;
import app.ui.PapActivity;
import app.brush.ThumbnailRenderer;
import app.brush.TipDisplayTask;
import app.brush.TipManager;
import app.config.EffectInfo;
import app.glitch.tasks.MediaTask;
import app.glitch.tasks.MediaImageSource;
import app.tasks.DispatchRunnable;
import app.tasks.ResultHolder;
import app.helpers.GeneratorFilterModel;
import app.receiver.BillingClientImpl;
import app.receiver.BillingResult;
import app.receiver.BillingConstants;
import app.receiver.PurchaseFlow;
import app.receiver.Receiver;
import session.ImageSession;
import executor.SequentialExecutor;
import executor.PendingRunnable;
import descriptor.DescriptorSet;
import future.ListenableFuture;
import debug.Logger2;
import logging.Log;
import client.Logger;
import connection.Delegate;
import connection.Session;
import memory.HostListener;
import memory.MemoryManager;
import component.TransactionCommitter;
import animation.FadeAnimator;
import host.Host;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.textfield.TextInputLayout;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.gui.PictureView;
import com.bravotec.paplib.ui.LivePreviewActivity;

import java.util.HashSet;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch of run(): values 0 to 28 have explicit cases, and any other value falls
     * to the default branch, which treats the target as an ActionTask.
     */
    public final int kind;
    /**
     * Its runtime type must be the one the chosen branch casts to; nothing checks this at
     * construction.
     */
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Hands the value posted from another thread over to the observers
    private final void dispatchPendingValue() {
        Object pendingData;
        // The pending value is read and reset to NOT_SET under the data lock, so a concurrent post
        // sees the reset and can queue a fresh value. setValue runs after the lock is released, so
        // observers never run while it is held.
        synchronized (((LiveData) this.target).mDataLock) {
            pendingData = ((LiveData) this.target).mPendingData;
            ((LiveData) this.target).mPendingData = LiveData.NOT_SET;
        }
        ((LiveData) this.target).setValue(pendingData);
    }

    // Runs queued tasks one after another until the queue is empty
    public void drainQueue() {
        // Once this becomes true, the call owns the drain, and later passes of the loop only poll
        // instead of rechecking the executor state.
        boolean running = false;
        boolean interrupted = false;
        try {
            while (true) {
                SequentialExecutor sequentialExecutor = (SequentialExecutor) this.target;
                Runnable runnable;
                synchronized (sequentialExecutor.queue) {
                    if (!running) {
                        // State 4 means another drain already owns the queue, so this call returns
                        // without running anything.
                        if (sequentialExecutor.state == 4) {
                            break;
                        }
                        // runCount goes up once for each drain that claims the executor, not once
                        // for each task.
                        sequentialExecutor.runCount += 1L;
                        sequentialExecutor.state = 4;
                        running = true;
                    }
                    runnable = (Runnable) sequentialExecutor.queue.poll();
                    // An empty queue ends the drain and drops the state back to 1, which lets the
                    // next submitted task start a new drain.
                    if (runnable == null) {
                        sequentialExecutor.state = 1;
                        break;
                    }
                }
                // Clearing the interrupt flag before each task keeps one task's interrupt from
                // reaching the next. The flag is accumulated here and restored on the thread when
                // the drain ends.
                interrupted |= Thread.interrupted();
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    // Runtime exceptions are logged and the loop continues, so one failing task
                    // does not stop the rest of the queue.
                    Log.warn("SequentialExecutor", "Exception while executing runnable " + runnable, e);
                }
            }
        } catch (Throwable th) {
            // The thread's interrupt is restored even when a Throwable escapes, before that
            // Throwable is rethrown.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            throw th;
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                UiActionRunnable uiActionRunnable = (UiActionRunnable) this.target;
                GlitchFragment glitchFragment = uiActionRunnable.owner;
                // Shows a tooltip anchored on the fragment's first button, drawn in white.
                glitchFragment.activity2.showTooltip(glitchFragment.buttons[0], glitchFragment.resources().getColor(R.color.white));
                return;
            case 1:
                MediaImageSource mediaImageSource = ((DelayedClickListener) this.target).owner.imageSource;
                ((GlitchActivity) mediaImageSource.activity).runTask(new MediaTask(mediaImageSource, 0));
                return;
            case 2:
                ((DelayedClickListener) this.target).owner.imageSource.reload();
                return;
            case 3:
                ImageSession imageSession = ((DelayedClickListener) this.target).owner;
                // Does nothing when the fragment is detached and getActivity returns null.
                // Otherwise it requests read access to external storage and passes a kind 5 action
                // built around the session as the callback.
                PapActivity papActivity = (GlitchActivity) imageSession.getActivity();
                if (papActivity != null) {
                    papActivity.permissionCallbacks.requestPermissions(new ActionRunnable(5, imageSession), new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
                    return;
                }
                return;
            case 4:
                GlitchActivity glitchActivity = (GlitchActivity) ((DelayedClickListener) this.target).owner.getActivity();
                // The preference is skipped when the activity is gone, finishing or destroyed.
                if (glitchActivity == null || glitchActivity.isFinishing() || glitchActivity.isDestroyed()) {
                    return;
                }
                glitchActivity.prefs.set("SHOW_GENERATORS", true);
                return;
            case 5:
                MediaImageSource introImageSource = ((IntroFragment) this.target).imageSource;
                ((GlitchActivity) introImageSource.activity).runTask(new MediaTask(introImageSource, 1));
                return;
            case 6:
                ((View) this.target).setVisibility(8);
                return;
            case 7:
                ((ThumbnailRenderer) ((FilterWorker) this.target).owner).view.invalidate();
                return;
            case 8:
                ColorPickerLayout colorPickerLayout = (ColorPickerLayout) this.target;
                // The selector's fraction is scaled to degrees, so a value of 0.5 shows as "180°".
                colorPickerLayout.label.setText(Math.round(colorPickerLayout.componentSelector.getComponentValue() * 360.0f) + "°");
                return;
            case 9:
                ColorPickerView colorPickerView = (ColorPickerView) this.target;
                // RGB values are scaled to 0–255, hue to 0–360, and saturation, luminosity and
                // both alphas to 0–100. For example, a red fraction of 0.5 gives 127.5, which
                // Math.round turns into "128".
                colorPickerView.redLabel.setText("" + Math.round(colorPickerView.redSelector.getComponentValue() * 255.0f));
                colorPickerView.greenLabel.setText("" + Math.round(colorPickerView.greenSelector.getComponentValue() * 255.0f));
                colorPickerView.blueLabel.setText("" + Math.round(colorPickerView.blueSelector.getComponentValue() * 255.0f));
                colorPickerView.hueLabel.setText("" + Math.round(colorPickerView.hueSelector.getComponentValue() * 360.0f));
                colorPickerView.saturationLabel.setText("" + Math.round(colorPickerView.saturationSelector.getComponentValue() * 100.0f));
                colorPickerView.luminosityLabel.setText("" + Math.round(colorPickerView.luminositySelector.getComponentValue() * 100.0f));
                colorPickerView.alphaLabel.setText("" + Math.round(colorPickerView.alphaSelector.getComponentValue() * 100.0f));
                colorPickerView.secondAlphaLabel.setText("" + Math.round(colorPickerView.secondAlphaSelector.getComponentValue() * 100.0f));
                return;
            case 10:
                PictureAnimator pictureAnimator = (PictureAnimator) this.target;
                // The translation is clamped before the matrix is applied, so the view never
                // renders an out-of-bounds position.
                pictureAnimator.view.clampTranslation();
                pictureAnimator.view.applyMatrix();
                return;
            case 11:
                PictureView pictureView = ((PictureAnimator) this.target).view;
                Logger2.debug(PictureView.TAG, "inertial zoom " + pictureView.zoomSpeed);
                pictureView.clampTranslation();
                pictureView.applyMatrix();
                return;
            case 12:
                FadeAnimator fadeAnimator = (FadeAnimator) this.target;
                int state = fadeAnimator.state;
                ValueAnimator valueAnimator = fadeAnimator.animator;
                // In state 1 the running animation is cancelled and reversed, and in state 2 a
                // fade starts. Any other state returns without effect, and because the state is
                // set to 3 here, a repeated run does nothing. For example, an animated value of
                // 0.8 fades from 0.8 to 0 over 500 ms.
                if (state == 1) {
                    valueAnimator.cancel();
                } else if (state != 2) {
                    return;
                }
                fadeAnimator.state = 3;
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            case 13:
                ((StaggeredGridLayoutManager) this.target).A0();
                return;
            case 14:
                // The model and activity are stored in static fields before the activity is
                // launched so that LivePreviewActivity can pick them up. The result comes back to
                // the caller's onActivityResult under request code 112.
                LivePreviewActivity.pendingSource = ((GlitchActivity) ((Host) this.target).activity).model;
                LivePreviewActivity.glitchActivity = (GlitchActivity) ((Host) this.target).activity;
                Intent intent = new Intent((GlitchActivity) ((Host) this.target).activity, (Class<?>) LivePreviewActivity.class);
                Activity caller = (GlitchActivity) ((Host) this.target).activity;
                GeneratorFilterModel generatorFilterModel = LivePreviewActivity.pendingSource;
                caller.startActivityForResult(intent, 112);
                return;
            case 15:
                ViewUpdateHolder viewUpdateHolder = (ViewUpdateHolder) this.target;
                // getAndSet(null) clears the pending marker atomically, so only the run that finds
                // it non-null removes the runnable from the handler, and a second run does
                // nothing.
                if (((PendingRunnable) viewUpdateHolder.task).pending.getAndSet(null) != null) {
                    ((Handler) viewUpdateHolder.handler).removeCallbacks((PendingRunnable) viewUpdateHolder.task);
                    return;
                }
                return;
            case 16:
                try {
                    drainQueue();
                    return;
                } catch (Error error) {
                    // If an Error escapes the drain, the state is reset to 1 under the queue lock
                    // before the Error is rethrown. Without this, the executor would stay in state
                    // 4 and every later drain would return at once.
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                    }
                    throw error;
                }
            case 17:
                ((ListenableFuture) this.target).cancel(true);
                return;
            case 18:
                ResultHolder resultHolder = (ResultHolder) this.target;
                // Both references are dropped so the holder no longer keeps the callback or its
                // value reachable.
                resultHolder.callback = null;
                resultHolder.value = null;
                return;
            case 19:
                PurchaseFlow purchaseFlow = (PurchaseFlow) this.target;
                BillingClientImpl billingClientImpl = purchaseFlow.client;
                // The client state is reset to 0 before setup restarts, and the same default
                // result used for setup is reported to the purchase flow.
                billingClientImpl.setState(0);
                BillingResult billingResult = BillingConstants.defaultResult;
                billingClientImpl.startSetup(24, billingResult);
                purchaseFlow.notifyResult(billingResult);
                return;
            case 20:
                View endIconView = ((TextInputLayout) this.target).V.c0;
                // jumpDrawablesToCurrentState makes the icon show its post-click state immediately
                // instead of animating to it.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            case 21:
                dispatchPendingValue();
                return;
            case 22:
                ((Session) this.target).reload();
                return;
            case 23:
                Session session = (Session) ((DescriptorSet) this.target).session;
                Logger logger = session.logger;
                // The disconnect reason names the logger's concrete class.
                logger.disconnect(logger.getClass().getName() + " disconnecting because it was signed out.");
                return;
            case 24:
                throw null;
            case 25:
                try {
                    TransactionCommitter.commit((TransactionCommitter) this.target);
                    return;
                } catch (IllegalStateException e) {
                    // Only these two exact messages are swallowed; any other IllegalStateException
                    // or NullPointerException is rethrown to the caller.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                    return;
                }
            case 26:
                // Every registered listener is cast to PapActivity and shown the disk-space alert.
                // A listener of any other type would throw a ClassCastException and stop the loop.
                for (HostListener hostListener : (HashSet<HostListener>) ((MemoryManager) this.target).listeners) {
                    PapActivity papActivity2 = (PapActivity) hostListener;
                    papActivity2.showAlert(papActivity2.getString(R.string.dialog_disk_hungry));
                }
                return;
            case 27:
                ((AlertDialog.Builder) this.target).show();
                return;
            case 28:
                DispatchRunnable dispatchRunnable = (DispatchRunnable) this.target;
                String description = ((EffectInfo) dispatchRunnable.argument).description;
                // An effect without a description shows no tip. Otherwise the tip is posted to the
                // UI thread through the manager's activity.
                if (description != null) {
                    TipManager tipManager = ((EditorFragment) dispatchRunnable.target).activity.tipManager;
                    int[] emptyArgs = new int[0];
                    tipManager.getClass();
                    tipManager.activity.runOnUiThread(new TipDisplayTask(tipManager, description, emptyArgs, 0));
                    return;
                }
                return;
            default:
                ((ActionTask) this.target).host.activity.showGrandfatheredNotice();
                return;
        }
    }

    /**
     * This constructor always produces kind 24, with the receiver as the target.
     */
    public ActionRunnable(Delegate delegate, Receiver receiver) {
        this.kind = 24;
        this.target = receiver;
    }
}
