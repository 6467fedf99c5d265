/*
 * Holds the state for one evaluation: the Android context, a shared RenderScript, a pool of
 * reusable scripts, the cache, the task and timing and count fields. Constructors that take a
 * Context call initRenderScript, which creates one RenderScript per process in
 * BitmapUtils.renderScript; the no-argument constructor leaves renderScript null. Each script
 * getter first reuses a pooled script of the same class handed back through releaseScript, and
 * creates a new one only when none is free. getWritableBitmap reuses a cached bitmap of the
 * requested size before allocating.
 */
package com.bravotec.paplib.filter;

import com.bravotec.util.Log;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptIntrinsicBlur;

import app.render2.BitmapUtils;

import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.ui.util.FilterBasedProgressiveInteraction;
import com.bravotec.paplib.image.ScriptC_adjust;
import com.bravotec.paplib.image.ScriptC_blend;
import com.bravotec.paplib.image.ScriptC_color;
import com.bravotec.paplib.image.ScriptC_distort;
import com.bravotec.paplib.image.ScriptC_distort2;
import com.bravotec.paplib.image.ScriptC_generate;

import java.util.ArrayList;

import com.bravotec.paplib.memory.MemoryManager;

import static android.os.Build.VERSION_CODES.HONEYCOMB;

/**
 * Any variables required to control the evaluation of the scripts.
 */
public class EvalContext {
    public static final String TAG = EvalContext.class.toString();

    public Context context;

    /** The RenderScript of the application (shared, made with the first context given). */
    public RenderScript renderScript;

    /** Scripts handed back by releaseScript, to be handed out again. */
    protected final ArrayList<Script> releasedScripts = new ArrayList<Script>();
    /**
     * Used for managing the allocation of memory.
     */
    public MemoryManager memoryManager;


    /** Maximum size for a bitmap. */
    public int maxBitmapSize = 0;

    public Task task;
    /** Set to <code>true</code> if generating a preview. */
    public boolean preview = false;
    /** Whether computation time is recorded. */
    public boolean recordComputationTime = true;

    public int outOfMemoryErrors = 0;

    public FilterBasedProgressiveInteraction interaction = null;

    public Cache cache;
    public String requestedSHA1;

    public DataProvider dataProvider;

    //Special state for a progressive interaction
    public ProgressiveState progressiveState;

    public long startTime;
    public long endTime;

    public long computeTime;
    /**
     * Adds to a running total with no locking.
     */
    public void addComputeTime(long timeAdd) { computeTime += timeAdd; }

    public long transformTime;
    public void addTransformTime(long timeAdd) { transformTime += timeAdd; }

    public int cachedFilters = 0;
    public int evaluatedFilters = 0;
    public int evaluatedIdFilters = 0;

    public int previewCachedFilters = 0;
    public int previewEvaluatedFilters = 0;
    public int previewEvaluatedIdFilters = 0;
    public int previewResizes = 0;

    public int SHA1computed = 0;
    public int SHA1notComputed = 0;

    public ArrayList<String> evaluatedFilterNames = new ArrayList<String>();
    public ArrayList<String> evaluatedFilterSHA1s = new ArrayList<String>();

    /**
     * Sets no context, so renderScript stays null unless initRenderScript is run later.
     */
    public EvalContext() {}

    /**
     * Attempt to retrieve a bitmap from the cache that is the correct size,
     * otherwise create a new one.
     *
     * Only a UsageCache is searched.
     */
    public Bitmap getWritableBitmap(String originalSHA1, int width, int height) {
        // The cache is searched only when a SHA1 is given and the cache is a UsageCache. In every
        // other case a new bitmap is allocated.
        if(originalSHA1 != null && cache instanceof UsageCache) {
            Value v = cache.get(originalSHA1);
            Log.d(TAG, "%%%%%%%%%%% getWritableBitmap for " + originalSHA1 + " got " + v);
            if(v != null) {
                if(v.getValue() instanceof Bitmap) {
                    Bitmap b = (Bitmap) v.getValue();
                    // Width and height must both match exactly; a larger bitmap is not cropped for
                    // reuse.
                    if (b.getWidth() == width && b.getHeight() == height) {
                        // Removed because the caller will write into the bitmap, so the cache must
                        // no longer serve it under the old SHA1.
                        cache.remove(originalSHA1);
                        Log.d(TAG, "%%%%%%%%%%% Reusing bitmap " + b);
                        return b;
                    }
                } else if(v.getValue() instanceof ScaledBitmap) {
                    Bitmap b = ((ScaledBitmap) v.getValue()).bitmap;
                    if (b.getWidth() == width && b.getHeight() == height) {
                        cache.remove(originalSHA1);
                        Log.d(TAG, "%%%%%%%%%%% Reusing scaled bitmap " + b);
                        return b;
                    }
                }
            }
        }
        // A fresh ARGB_8888 bitmap, with every pixel transparent.
        Bitmap result = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        return result;
    }

    /**
     * Leaves task null; the two-argument constructor also sets it.
     */
    @TargetApi(HONEYCOMB)
    @Deprecated
    public EvalContext(Context context) {
        this.context = context;
        initRenderScript();
    }

    @TargetApi(HONEYCOMB)
    public EvalContext(Context context, Task task) {
        this.context = context;
        this.task = task;
        initRenderScript();
    }

    protected void initRenderScript() {
        // The lock on BitmapUtils.class makes concurrent constructors create the shared
        // RenderScript only once. It is built from the application context, not the one given.
        synchronized (BitmapUtils.class) {
            if (BitmapUtils.renderScript == null && context != null)
                BitmapUtils.renderScript = RenderScript.create(context.getApplicationContext());
        }
        // Read after the lock is released; it stays null if no context was ever given.
        renderScript = BitmapUtils.renderScript;
    }

    /** A released script of the given class, or null. */
    protected synchronized <T extends Script> T takeScript(Class<T> type) {
        // Linear scan that removes and returns the first pooled script that is an instance of the
        // class, subclasses included. It shares this object's lock with releaseScript.
        for (int i = 0; i < releasedScripts.size(); i++) {
            if (type.isInstance(releasedScripts.get(i)))
                return type.cast(releasedScripts.remove(i));
        }
        return null;
    }

    /** The script is done with and can be handed out again. */
    public synchronized void releaseScript(Script script) {
        // The pool keeps no record of which scripts are out, so a caller must release a script
        // only once and stop using it afterwards.
        releasedScripts.add(script);
    }

    public ScriptC_adjust getScriptC_adjust() {
        // Each getter follows this pattern: reuse a pooled script of the class, else build a new
        // one on the shared renderScript.
        ScriptC_adjust s = takeScript(ScriptC_adjust.class);
        return s != null ? s : new ScriptC_adjust(renderScript);
    }

    public ScriptC_blend getScriptC_blend() {
        ScriptC_blend s = takeScript(ScriptC_blend.class);
        return s != null ? s : new ScriptC_blend(renderScript);
    }

    public ScriptC_color getScriptC_color() {
        ScriptC_color s = takeScript(ScriptC_color.class);
        return s != null ? s : new ScriptC_color(renderScript);
    }

    public ScriptC_distort getScriptC_distort() {
        ScriptC_distort s = takeScript(ScriptC_distort.class);
        return s != null ? s : new ScriptC_distort(renderScript);
    }

    public ScriptC_distort2 getScriptC_distort2() {
        ScriptC_distort2 s = takeScript(ScriptC_distort2.class);
        return s != null ? s : new ScriptC_distort2(renderScript);
    }

    public ScriptC_generate getScriptC_generate() {
        ScriptC_generate s = takeScript(ScriptC_generate.class);
        return s != null ? s : new ScriptC_generate(renderScript);
    }

    public ScriptIntrinsicBlur getScriptBlur() {
        ScriptIntrinsicBlur s = takeScript(ScriptIntrinsicBlur.class);
        // U8_4 is four unsigned bytes per pixel, the layout of the ARGB_8888 bitmaps made here.
        return s != null ? s : ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

}
