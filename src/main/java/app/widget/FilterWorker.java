/*
 * Background thread whose job is fixed by mode, with owner and payload cast differently in each
 * mode. The modes clear a selection view's pending state, fetch a cached thumbnail, and evaluate
 * converters on a bitmap. Others run a task on the UI thread after a delay, wake a waiter after a
 * video filter error, animate a compile progress value, or host a Looper for rendering. The
 * no-argument constructor picks the Looper mode; a caller can wait on this thread's monitor until
 * payload is set.
 */
package app.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.os.Looper;

import app.brush.ThumbnailRenderer;
import app.glitch.ui.ActionRunnable;
import app.glitch.ui.FilterTask;
import app.log.Logger2;
import app.render2.Converter;
import app.render2.GlRenderer;
import app.render2.GlResources;
import app.render2.ShaderDrawTask;
import app.ui.PapActivity;
import app.ui.TaskRunnable;
import app.video.FilterLockHolder;

import com.google.android.gms.internal.measurement.F_2;
import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.paplib.engine.ProgressReporter;
import com.bravotec.paplib.model.EditorModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FilterWorker extends Thread
{
    public final int mode;
    /**
     * Not final because the Looper mode overwrites it with the thread's Looper.
     */
    public Object owner;
    public Object payload;

    public FilterWorker()
    {
        super();
        mode = 6;
    }

    public FilterWorker(Object owner, int mode, Object payload)
    {
        super();
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    private void clearFilterPreview()
    {
        PapActivity papActivity = (PapActivity)((BitmapSelectionView)owner).getContext();
        // Submits a FilterTask with argument 2 and an id 0 ActivityTask before clearing the state.
        papActivity.memoryManager.submit(new FilterTask(1, this), 2, new ActivityTask(papActivity, 0));
        BitmapSelectionView bitmapSelectionView;
        // pendingState is cleared under the view's monitor, and the redraw is then requested from
        // this thread through postInvalidate.
        synchronized((BitmapSelectionView)owner)
        {
            bitmapSelectionView = (BitmapSelectionView)owner;
            bitmapSelectionView.pendingState = null;
        }
        bitmapSelectionView.postInvalidate();
    }

    private void evaluateFilters()
    {
        // Results go into a fresh map, which replaces the cache only after the whole pass.
        HashMap hashMap = new HashMap();
        Iterator iterator = ((EditorModel)owner).pendingSourceRequests.entrySet().iterator();
        do
        {
            if(!iterator.hasNext()) {
                // Publishes only if this task is still the current one, checked under the model
                // lock so that a replacement cannot happen in between.
                synchronized(((EditorModel)owner).lock) {
                    if(((EditorModel)owner).sourcePropsTask == this) {
                        ((EditorModel)owner).sourceBitmapCache = hashMap;
                    }
                }
                return;
            }
            // Stop once a newer task has replaced this one
            if(((EditorModel)owner).sourcePropsTask != this) {
                return;
            }
            Map.Entry entryValue = (Map.Entry)iterator.next();
            try {
                hashMap.put((String)entryValue.getKey(), ((Converter)entryValue.getValue()).eval((Bitmap)payload));
            }
            catch(Throwable e) {
                // A failing converter stores an error string under its key, for example "Error:
                // null" when the exception has no message, and the loop carries on.
                hashMap.put((String)entryValue.getKey(), "Error: " + e.getMessage());
            }
        }
        while (true);
    }

    private void reportFilterError()
    {
        synchronized(((FilterLockHolder)owner).lock) {
            Logger2.log(ProgressReporter.logTag, "******** VIDEO: filter: notify (error: " + (String)payload + ")");
            ((FilterLockHolder)owner).lock.notify();
            return;
        }
    }

    @Override
    public void run()
    {
        switch(mode)
        {
            case 0:
                clearFilterPreview();
                break;
            case 1:
                Object obj = payload;
                ThumbnailRenderer thumbnailRenderer = (ThumbnailRenderer)owner;
                try {
                    long lastUpdate = thumbnailRenderer.lastUpdate;
                    thumbnailRenderer.cache.get(obj);
                    // If lastUpdate changed while the entry was being fetched, the entry is
                    // removed instead of being shown.
                    if(lastUpdate != thumbnailRenderer.lastUpdate) {
                        thumbnailRenderer.cache.remove(obj);
                    } else {
                        ((Activity)thumbnailRenderer.view.getContext()).runOnUiThread(new ActionRunnable(7, this));
                    }
                } catch(Throwable e) {
                    A5.k_2.e("Problem generating image in CachedObjectPainter: " + e.getMessage(), "msg");
                }
                break;
            case 2: // evaluate filters
                evaluateFilters();
                break;
            case 3:
                try {
                    // An interrupt only shortens the delay; the task still runs.
                    Thread.sleep(500L);
                }
                catch (InterruptedException ex) {}
                ((PapActivity)owner).runOnUiThread((TaskRunnable)payload);
                break;
            case 4:
                reportFilterError();
                break;
            case 5:
                // Advances the reported compilation progress until it is set below zero or a minute has passed
                long currentTimeMillis = System.currentTimeMillis();
                while(true) {
                    float[] progress = (float[])payload;
                    if(!(progress[0] >= 0.0f) || System.currentTimeMillis() - currentTimeMillis >= 60000L) {
                        return;
                    }
                    try {
                        Thread.sleep(100L);
                    }
                    catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    float value = progress[0];
                    if(value >= 0.0f) {
                        // Each 100 ms step adds 0.05 and wraps to 0 once the value passes 1, so
                        // starting from 0 it climbs for about 2 seconds before starting again.
                        if((progress[0] = value + 0.05f) > 1.0f) {
                            progress[0] = 0.0f;
                        }
                        Logger2.log(GlRenderer.logTag, "reporting compilation progress for "+hashCode()+" : "+progress[0]);
                        ((ShaderDrawTask)owner).progressListener.onProgress("compile", progress[0]);
                    }
                }
            case 6:
            default:
                // Looper thread for rendering; releases the EGL resources once the looper quits
                Looper.prepare();
                owner = Looper.myLooper();
                synchronized(this) {
                    // Set under this thread's monitor and followed by notify, so a thread waiting
                    // for payload can continue once the Looper exists.
                    payload = new F_2();
                    notify();
                }
                Looper.loop();
                // Runs only after the Looper quits. An IllegalArgumentException from the EGL
                // teardown is ignored, and the shared caches are cleared either way.
                try {
                    EGL14.eglReleaseThread();
                    EGL14.eglDestroySurface(GlRenderer.display, GlRenderer.surface);
                    EGL14.eglDestroyContext(GlRenderer.display, GlRenderer.eglContext);
                } catch (IllegalArgumentException e) {
                }
                GlRenderer.renderer.cache.clear();
                GlResources.shaders.clear();
                GlResources.programs.clear();
        }
    }
}
