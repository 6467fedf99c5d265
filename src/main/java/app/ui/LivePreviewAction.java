/*
 * Runs one of ten actions for a LivePreviewActivity, chosen by kind: close, start or stop
 * recording, capture the last frame, toggle mirroring, launch the hint coroutine, toggle audio
 * mute, start or stop animation, cycle to the next filter, and clear the filter. Each case reads
 * or changes state on the activity and, where one exists, on its LivePreviewProcessor. Kinds 9 and
 * above fall to the default case.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.bravotec.paplib.engine.FilterParam;
import com.bravotec.paplib.engine.LivePreviewProcessor;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.EditorModel;
import com.bravotec.paplib.ui.LivePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class LivePreviewAction implements z5.a_2
{
    public final int kind;
    public final LivePreviewActivity activity;

    public LivePreviewAction(LivePreviewActivity activity, int kind) { this.activity = activity; this.kind = kind; }

    @Override
    public final Object b() {
        switch (kind) {
        case 0:
        {
            final LivePreviewActivity this$0 = activity;
            this$0.finish();
            return m5.n_2.a;
        }
        case 1:
        {
            final LivePreviewActivity this$02 = activity;
            final int n = this$02.getRecordState().ordinal();
            // Ordinal 2 stops recording; ordinal 1 may start it, and any other state does nothing.
            if (n != 1) {
                if (n == 2) {
                    this$02.stopRecording();
                }
            }
            else if (this$02.getRecordState() == RecordState.READY) {
                // recording with sound needs the audio permission first
                if (!this$02.isAudioMuted() && C5.a_2.m(this$02, "android.permission.RECORD_AUDIO") != 0) {
                    this$02.recordingStarted = true;
                    // While the permission is requested, startRecording is not called.
                    this$02.galleryLauncher.j0("android.permission.RECORD_AUDIO");
                }
                else {
                    this$02.startRecording();
                }
            }
            return m5.n_2.a;
        }
        case 2:
        {
            final LivePreviewActivity obj23 = this.activity;
            Bitmap lastFrame = obj23.lastFrame;
            // With no frame yet, nothing is saved and the activity stays open.
            if (lastFrame != null) {
                if (obj23.isEffectEnabled()) {
                    final EditorModel model = LivePreviewActivity.pendingSource;
                    // Each object on the path is null-checked; if any is missing, the adjustment
                    // is skipped and the frame is still saved.
                    if (model != null) {
                        final Filter resultFilter = model.resultFilter;
                        if (resultFilter != null) {
                            final LivePreviewProcessor engine = obj23.engine;
                            if (engine != null) {
                                final FilterParam adjuster = engine.activeAdjuster;
                                if (adjuster != null) {
                                    Filter fastForward = resultFilter.fastForward();
                                    adjuster.applyToFilter(fastForward, engine.level);
                                }
                            }
                        }
                    }
                }
                try {
                    // The file name is made unique by the current time in milliseconds, in the app
                    // cache directory, at JPEG quality 95.
                    final File file = new File(obj23.getCacheDir(), "live_preview_capture_" + System.currentTimeMillis() + ".jpg");
                    final FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        lastFrame.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                    }
                    catch (Throwable t) {
                        // closes the stream, keeping the original failure
                        android.support.v4.media.session.b_2.i(fileOutputStream, t);
                        // The rethrown Throwable is caught below if it is an Exception, so the
                        // user sees a toast and the activity stays open.
                        throw t;
                    }
                    fileOutputStream.close();
                    final Intent intent = new Intent();
                    intent.putExtra("extra_image_path", file.getAbsolutePath());
                    intent.putExtra("extra_filter_active", obj23.isEffectEnabled());
                    // -1 is Activity.RESULT_OK; the caller gets the file path and whether the
                    // effect was on.
                    obj23.setResult(-1, intent);
                    obj23.finish();
                }
                catch (Exception ex) {
                    Toast.makeText(obj23, "Failed to save capture", 0).show();
                }
            }
            return m5.n_2.a;
        }
        case 3:
        {
            final LivePreviewActivity this$01 = activity;
            final w0.b0_2 mirrored = this$01.mirrored;
            // Flips the stored Boolean; a null value would fail on unboxing.
            mirrored.setValue(!(Boolean) mirrored.getValue());
            return m5.n_2.a;
        }
        case 4:
        {
            final LivePreviewActivity livePreviewActivity = activity;
            final androidx.lifecycle.v_2 lifecycle = livePreviewActivity.W;
            androidx.lifecycle.o_2 scope;
            // creates the lifecycle scope once, then launches in it
            register: while (true) {
                // If another thread installs a scope first, compareAndSet fails, the inner loop
                // ends once the reference is non-null, and the outer loop reads that scope
                // instead.
                final AtomicReference atomicReference = lifecycle.a;
                scope = (androidx.lifecycle.o_2) atomicReference.get();
                if (scope != null) {
                    break;
                }
                final q5.i_2 context = h3.a_2.P(new J5.k0_2(null), O5.n_2.a.Y);
                scope = new androidx.lifecycle.o_2(lifecycle, context);
                do {
                    if (atomicReference.compareAndSet(null, scope)) {
                        J5.x_2.n(scope, O5.n_2.a.Y, new androidx.lifecycle.n_2(scope, null), 2);
                        break register;
                    }
                } while (atomicReference.get() == null);
            }
            // The hint coroutine always runs in the shared scope, whether it was just created or
            // already there.
            J5.x_2.n(scope, null, new LivePreviewHintCoroutine(livePreviewActivity, null), 3);
            return m5.n_2.a;
        }
        case 5:
        {
            final LivePreviewActivity livePreviewActivity2 = activity;
            // The new value is the opposite of the current mute state.
            Boolean muted = !livePreviewActivity2.isAudioMuted();
            livePreviewActivity2.audioMuted.setValue(muted);
            return m5.n_2.a;
        }
        case 6:
        {
            final LivePreviewActivity livePreviewActivity3 = activity;
            livePreviewActivity3.setAnimated(true);
            return m5.n_2.a;
        }
        case 7:
        {
            final LivePreviewActivity livePreviewActivity4 = activity;
            // a null entry stands for "no filter"
            final ArrayList element = n5.k_2.o0(C5.a_2.D(null), (List) livePreviewActivity4.availableFilters);
            final FilterParam filterParam = (livePreviewActivity4.getCaptureMode() == CaptureMode.VIDEO) ? (FilterParam) livePreviewActivity4.videoResult.getValue() : (FilterParam) livePreviewActivity4.photoResult.getValue();
            int n3 = -1;
            int index = 0;
            // Lookup is by identity. The next entry wraps around: with filters [A, B] the list is
            // [null, A, B], so B at index 2 goes to (2 + 1) % 3 = 0, which is no filter, and a
            // selection not found (-1) also gives index 0.
            for (FilterParam candidate : (ArrayList<FilterParam>) element) {
                if (candidate == filterParam) {
                    n3 = index;
                    break;
                }
                ++index;
            }
            final FilterParam filterParam2 = (FilterParam) element.get((n3 + 1) % element.size());
            // Only the selection for the current capture mode changes; the other mode keeps its
            // own.
            if (livePreviewActivity4.getCaptureMode() == CaptureMode.VIDEO) {
                livePreviewActivity4.videoResult.setValue(filterParam2);
            }
            else {
                livePreviewActivity4.photoResult.setValue(filterParam2);
            }
            final LivePreviewProcessor engine2 = livePreviewActivity4.engine;
            if (engine2 != null) {
                engine2.setActiveAdjuster(filterParam2);
            }
            return m5.n_2.a;
        }
        case 8:
        {
            final LivePreviewActivity livePreviewActivity5 = activity;
            livePreviewActivity5.setAnimated(false);
            return m5.n_2.a;
        }
        default: {
            // Clears the selection for the current capture mode, drops the engine's active
            // adjuster and stops animation.
            final LivePreviewActivity livePreviewActivity6 = activity;
            if (livePreviewActivity6.getCaptureMode() == CaptureMode.VIDEO) {
                livePreviewActivity6.videoResult.setValue(null);
            }
            else {
                livePreviewActivity6.photoResult.setValue(null);
            }
            final LivePreviewProcessor engine3 = livePreviewActivity6.engine;
            if (engine3 != null) {
                engine3.setActiveAdjuster(null);
            }
            livePreviewActivity6.setAnimated(false);
            return m5.n_2.a;
        }
        }
    }
}
