/*
 * Keeps an image-editing session's state: a chain of three filters (the source, a "pre" stage that
 * reads it, and the result that reads the pre stage), plus the area-of-effect mask, bookmarks,
 * settings and the last rendered result bitmap. Edits rewrite filter arguments and relink the
 * chain. Each change is announced to observers as a Message whose name ("SOURCE", "RESULT",
 * "AREA_OF_EFFECT", "BOOKMARKS" and so on) tells the UI what to refresh. Export works out
 * candidate output sizes by blocking pre-evaluation through the evaluator, then writes, shares or
 * scans the bitmap. Heavy filter copies and per-source property computations run on background
 * threads and post their results back to the main thread.
 */
package com.bravotec.paplib.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bravotec.paplib.Constants;
import com.bravotec.paplib.R;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Bookmarks.Bookmark;
import com.bravotec.paplib.filter.Cache;
import com.bravotec.paplib.filter.ColorizedImage;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.CroppedImage;
import com.bravotec.paplib.filter.EmptyCache;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.filter.History;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.MaskBlend;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.UsageCache;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.filter.generator.NoiseImage;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.filter.type.Type;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.paplib.ui.util.FilterBasedProgressiveInteraction;
import com.bravotec.paplib.ui.util.ProgressiveInteraction;
import com.bravotec.util.AndroidUtils;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;
import com.bravotec.util.Equality;
import com.bravotec.util.Function1;
import com.bravotec.util.Log;
import com.bravotec.util.Pair;
import com.bravotec.util.Storage;
import com.bravotec.util.TypedPredicate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Observable hub for filter state; it also implements History.Listener, so history changes come
 * back through historyChanged as a "FILTER_HISTORY" message.
 */
@SuppressWarnings("unused")
public class Model extends Observable implements History.Listener {

    /**
     * How setAreaOfEffect(Filter, AOECombineMode) merges a new shape into an existing area:
     * Replace swaps it, while Add, Sub and Intersect blend the two with "ADD", "SUB" and "MUL".
     * When no area exists yet, the new shape is used whatever the mode.
     */
    public enum AOECombineMode {
        Replace,
        Add,
        Sub,
        Intersect
    }

    /**
     * Of these values, only INTENSITY changes behaviour in this class: getFilterWithAreaOfEffect
     * takes the intensity-blend path for it and the normal mask path for every other value.
     */
    public enum BlendMode {
        NORMAL,
        ADD,
        SUB,
        LIGHTEN,
        DARKEN,
        MULTIPLY,
        INTENSITY
    }

    /**
     * Reset always builds a fresh LoadImage source. Replace first tries to re-point the existing
     * main source (or the last loadFilter) at the new data, keeping the filters around it.
     */
    public enum LoadMode {
        Reset,
        Replace
    }

    /**
     * One candidate output size for export. It either reuses an existing bitmap (optionally
     * rescaled) or asks for a fresh evaluation at computedDimensions.
     */
    public static class ExportConfiguration {
        /**
         * Bitmap to export from when no recompute is needed; it stays null when recompute is true.
         */
        public Bitmap bitmap;
        /**
         * Final size to write, in pixels; its width times height gives actualPixelCount.
         */
        public Dimensions exportDimensions;
        public Dimensions exactExportDimensions;

        public Dimensions
                computedDimensions; // dimension of the pre-evaluated result (that is bitmap if it exists)

        /**
         * Pixel budget this configuration was asked for; for an inserted "current bitmap" entry it
         * is that bitmap's own pixel count.
         */
        public int expectedPixelCount;
        /**
         * Set from exportDimensions, so it can differ from expectedPixelCount by rounding or
         * tolerance.
         */
        public int actualPixelCount;

        /**
         * Evaluation time that the evaluator reported during the blocking pre-evaluation at this
         * pixel budget; 0 when unknown.
         */
        public double computeTime;
        public double saveToDiscTime;

        /**
         * True when the result must be evaluated again at this size because no cached bitmap is
         * large enough.
         */
        public boolean recompute = false;
        /**
         * True when an existing or recomputed bitmap must be resized to reach exportDimensions.
         */
        public boolean scale = false;

        /**
         * Compares against the recomputed size when recompute is set, otherwise against the
         * attached bitmap's real pixel count. Example: a 2000x1500 bitmap (3,000,000 pixels) for
         * an expected 2,000,000 reports downscaling. With neither recompute nor a bitmap, it
         * reports false.
         */
        public boolean requiresDownscaling() {
            if (recompute) {
                return actualPixelCount > expectedPixelCount;
            } else if (bitmap != null) {
                return bitmap.getWidth() * bitmap.getHeight() > expectedPixelCount;
            } else {
                return false;
            }
        }

        /**
         * Mirror of requiresDownscaling; a 1000x1000 bitmap for an expected 2,000,000 reports
         * upscaling.
         */
        public boolean requiresUpscaling() {
            if (recompute) {
                return actualPixelCount < expectedPixelCount;
            } else if (bitmap != null) {
                return bitmap.getWidth() * bitmap.getHeight() < expectedPixelCount;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return "Expected: "
                    + expectedPixelCount
                    + " actual: "
                    + actualPixelCount
                    + " dim: "
                    + computedDimensions
                    + " exported at: "
                    + exportDimensions
                    + " time:"
                    + computeTime
                    + " pic: "
                    + bitmap
                    + " scale:"
                    + scale
                    + " recompute:"
                    + recompute;
        }
    }

    /**
     * Ordered list of candidate export sizes built by getExportConfigurations, with helpers to
     * pick one by pixel count.
     */
    public static class ExportConfigurations {
        public ExportConfiguration[] exportConfigurations;

        /**
         * Relative band used by withinTolerance: plus or minus 5%.
         */
        protected float tolerance = 0.05f;

        /**
         * Index of the entry that needs no new computation. It stays -1 when no entry reuses the
         * current bitmap and none was inserted for it.
         */
        public int bestResultForLeastComputeIndex = -1;

        /**
         * Both bounds are strict. With reference 1,000,000 the accepted range is 950,001 to
         * 1,049,999; with reference 0 no value passes.
         */
        public boolean withinTolerance(int referenceValue, int value) {
            return value > referenceValue * (1 - tolerance)
                    && value < referenceValue * (1 + tolerance);
        }

        /**
         * Picks the entry whose actual pixel count is nearest on a log scale, so halving and
         * doubling count as equally far. Ties keep the earlier index, and an empty array gives -1.
         */
        public int getConfigurationIndexClosestToPixelCount(int pixelCount) {
            int index = -1;
            float bestRatio = Float.MAX_VALUE;
            for (int i = 0; i < exportConfigurations.length; i++) {
                // Example: a target of 1,000,000 against entries of 500,000 and 2,000,000 gives
                // |ln 0.5| = |ln 2| ≈ 0.693 for both, so the first entry wins.
                float ratio =
                        (float)
                                Math.abs(Math.log((float) exportConfigurations[i].actualPixelCount / pixelCount));
                if (ratio < bestRatio) {
                    index = i;
                    bestRatio = ratio;
                }
            }
            return index;
        }

        /**
         * Returns the smallest entry that still has at least pixelCount pixels, or -1 when every
         * entry is smaller.
         */
        public int getConfigurationIndexAtLeastPixelCount(int pixelCount) {
            int index = -1;
            for (int i = 0; i < exportConfigurations.length; i++) {
                if (exportConfigurations[i].actualPixelCount >= pixelCount
                        && (index < 0
                                || exportConfigurations[i].actualPixelCount
                                        < exportConfigurations[index].actualPixelCount)) index = i;
            }
            return index;
        }

        /**
         * True when no entry from recomputeAt to the end carries a ready bitmap; a start index
         * past the end gives true.
         */
        public boolean requiresRecompute(int recomputeAt) {
            for (int i = recomputeAt; i < exportConfigurations.length; i++) {
                if (exportConfigurations[i].bitmap != null) return false;
            }
            return true;
        }

        /**
         * One line per entry, tagged " downscaled" or " upscaled" by the checks above; used only
         * for logging.
         */
        @Override
        public String toString() {
            String str = "";
            for (int i = 0; i < exportConfigurations.length; i++) {
                String text =
                        exportConfigurations[i].requiresDownscaling()
                                ? " downscaled"
                                : exportConfigurations[i].requiresUpscaling() ? " upscaled" : "";
                str += exportConfigurations[i].toString() + text + "\n";
            }
            return str;
        }
    }

    /**
     * Value of the "meta_source_priority" argument that marks a LoadImage as the user's main
     * source. repointMainSources, getMainUri and the variable-result builders search the tree for
     * it.
     */
    public static final int MAIN_SOURCE_PRIORITY = 1000000;
    public static final String TAG = Model.class.toString();
    /**
     * Posts work from background threads back to the UI thread, where filters are relinked and
     * observers notified.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public List<String> exposedParams;
    public ProgressiveInteraction interaction = null;
    /**
     * The three stages link through their "source" arguments: result reads pre, and pre reads
     * source. Methods such as sourceToResult and filterToSource rebuild these links.
     */
    public Filter resultFilter = new Identity();
    public Filter preFilter = new Identity();
    public Filter sourceFilter = new Identity();
    public AreaOfEffect areaOfEffect = new AreaOfEffect();
    public BlendMode blendMode = BlendMode.NORMAL;
    /**
     * Stack (head of the list) of area-of-effect copies pushed by saveAreaOfEffect and popped by
     * restoreSavedAreaOfEffect and popSavedAreaOfEffect.
     */
    public LinkedList<AreaOfEffect> savedAreaOfEffect = new LinkedList<>();
    /**
     * Last LoadImage placed as the source, or found in it. setSource uses it as a fallback target
     * when re-pointing in Replace mode.
     */
    public Filter loadFilter = null;
    /**
     * Must stay declared before the named refs below: their initialisers call addNamedRef, which
     * writes into this map during construction.
     */
    public HashMap<String, FilterRef> refsByName = new HashMap<>();
    /**
     * Each named ref is registered under its string name, so getRef with the same name returns
     * this object rather than a new one.
     */
    public FilterRef iterationRef = addNamedRef("iteration");
    public FilterRef countRef = addNamedRef("count");
    public FilterRef aspectRatioRef = addNamedRef("aspectRatio");
    public FilterRef flipRef = addNamedRef("flip");
    public FilterRef balanceRef = addNamedRef("balance");
    public FilterRef variabilityRef = addNamedRef("variability");
    public FilterRef intensityRef = addNamedRef("intensity");
    public FilterRef dampeningRef = addNamedRef("dampening");
    public FilterRef displacementRef = addNamedRef("displacement");
    public FilterRef perspectiveRef = addNamedRef("perspective");
    public FilterRef subAspectRatioRef = addNamedRef("subAspectRatio");
    public FilterRef shadowRef = addNamedRef("shadow");
    public FilterRef roundednessRef = addNamedRef("roundedness");
    public FilterRef angleRef = addNamedRef("angle");
    public FilterRef phaseRef = addNamedRef("phase");
    public FilterRef blendRef = addNamedRef("blend");
    public FilterRef colorRef = addNamedRef("color");
    public FilterRef sourceRef = addNamedRef("source");
    public FilterRef posterizeRef = addNamedRef("posterize");
    public FilterRef pixelCountRef = addNamedRef("pixelCount");
    public FilterRef smoothenRef = addNamedRef("smoothen");
    /**
     * Pointed at the current LoadImage whenever the loaded source is a video.
     */
    public FilterRef videoFrameRef = addNamedRef("videoFrame");
    public Bookmarks filterBookmarks = new Bookmarks();
    public int inFilterAddedBookmarksCount = 0;
    /**
     * Last rendered result, set through setResult. Export and share return early while it is null.
     */
    public Bitmap resultBitmap = null;
    public Bitmap savedResultBitmap = null;
    public Bitmap resultForSaveBitmap = null;
    /**
     * Set from the MIME type in setSource; when true, loaded sources get a "frame" argument of 0.
     */
    public boolean sourceIsVideo = false;
    public boolean cropped = false;
    /**
     * Absolute path of the most recent save target. It is set before the write, so it also holds
     * the path when the write fails.
     */
    public String resultPath = null;
    public History filterHistory;
    public MultithreadedEvaluator mEvaluator;
    public Settings settings;
    public Filter cropFilter;
    public Filter adjustmentsFilter;
    public Filter colorizer;
    public UsageStats usageStats;
    public DataProvider dataProvider;
    /**
     * Chooses which image measure getPictureScaling returns; the default is the larger side.
     */
    protected PictureReferential pictureReferential = PictureReferential.MAX_WIDTH_HEIGHT;
    /**
     * Results of the property computers for the current result, or null while not computed; read
     * and written only under sourcePropertiesMutex.
     */
    protected HashMap<String, Object> sourceProperties;
    /**
     * SHA1 of the result filter that the properties are meant for. A background computation
     * publishes only if this still matches.
     */
    protected String sourcePropertiesSHA1;
    /**
     * Single thread, so background filter copies run one at a time in submission order.
     */
    private final ExecutorService copyExecutor = Executors.newSingleThreadExecutor();

    protected Object sourcePropertiesMutex = new Object();
    protected HashMap<String, Function1> propertyComputers = new HashMap<>();
    /**
     * The newest property thread. An older thread sees it has been replaced and stops before its
     * next computer.
     */
    protected Thread sourcePropertiesComputeThread = null;

    /**
     * Order matters: the source must exist before the crop and colorizer filters, which are built
     * on preFilter. mEvaluator is still null here, so getCache returns null and setSourceFilter
     * skips its cache-priority step.
     */
    public Model() {
        setSourceFilter(new Variable());
        initCropFilter();
        initAdjustmentsFilter();
    }

    /**
     * Uses the saved "resultPath" preference only if it still names an existing directory;
     * otherwise falls back to the app's folder under the public Pictures directory.
     */
    public static File getResultDir(PapActivity context) {
        String resultDirPath =
                PreferenceManager.getDefaultSharedPreferences(context).getString("resultPath", null);
        if (resultDirPath != null) {
            File f = new File(resultDirPath);
            if (f.exists() && f.isDirectory()) return f;
        }
        return new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getApp().getSaveResultDir());
    }

    /**
     * No preference lookup here; the share folder is always the app's share directory under public
     * Pictures.
     */
    public static File getShareDir(PapActivity context) {
        return new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getApp().getShareResultDir());
    }

    /**
     * Same lookup as getResultDir, but with the "videoPath" preference and the public Movies
     * directory.
     */
    public static File getVideoDir(PapActivity context) {
        String videoDirPath =
                PreferenceManager.getDefaultSharedPreferences(context).getString("videoPath", null);
        if (videoDirPath != null) {
            File f = new File(videoDirPath);
            if (f.exists() && f.isDirectory()) return f;
        }
        return new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                context.getApp().getSaveVideoDir());
    }

    public static File getWallpaperDir(PapActivity context) {
        return new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getApp().getWallpaperDir());
    }

    /**
     * API 30 and later use WEBP_LOSSY; older devices get the deprecated WEBP constant, which is
     * the only WebP value they have.
     */
    @SuppressWarnings("deprecation")
    public static CompressFormat getWebpCompressFormat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? CompressFormat.WEBP_LOSSY
                : CompressFormat.WEBP;
    }

    /**
     * Depth-first walk that points every node tagged with MAIN_SOURCE_PRIORITY at newSource, not
     * just the first one found. It returns the first match in walk order: the node itself before
     * its arguments, and earlier arguments before later ones.
     */
    private static Filter repointMainSources(Filter topFilter, Constant newSource, boolean isVideo) {
        // Replace old source by the new one
        if (topFilter == null) return null;
        Filter returnValue = null;
        Filter prio = topFilter.getArg("meta_source_priority");
        if (prio instanceof Constant) {
            Value prioVal = ((Constant) prio).getValue();
            // equals compares against the boxed Integer, so the priority only matches when it was
            // stored as an Integer.
            if (prioVal != null && prioVal.getValue() != null && prioVal.getValue().equals(MAIN_SOURCE_PRIORITY)) {
                topFilter.setArg("uri", newSource);

                // A new video starts again at frame 0.
                if (isVideo) {
                    topFilter.setArg("frame", 0f);
                }
                returnValue = topFilter;
            }
        }
        // Recursion continues after a match, so nested main sources are re-pointed too;
        // returnValue keeps only the first one.
        for (int i = 0; i < topFilter.getArgCount(); i++) {
            Filter subFilterReturnValue =
                    repointMainSources(topFilter.getArg(topFilter.getArgName(i)), newSource, isVideo);
            if (returnValue == null) returnValue = subFilterReturnValue;
        }
        return returnValue;
    }

    /**
     * Climbs from a non-directory (a file or a missing path) to its parents until it reaches a
     * directory, then stores that directory if it exists. Example: passing
     * ".../Pictures/out/a.jpg" stores ".../Pictures/out".
     */
    public static void setResultDir(PapActivity context, File f) {
        // The else belongs to the inner if, so a null argument does nothing, and a directory is
        // stored only when it exists.
        if (f != null) if (!f.isDirectory()) {
            File pf = f.getParentFile();
            if (pf != null) setResultDir(context, pf);
        } else if (f.exists()) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("resultPath", f.getAbsolutePath())
                    .commit();
        }
    }

    /**
     * Same walk as setResultDir, stored under "videoPath".
     */
    public static void setVideoDir(PapActivity context, File f) {
        if (f != null) if (!f.isDirectory()) {
            File pf = f.getParentFile();
            if (pf != null) setVideoDir(context, pf);
        } else if (f.exists()) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("videoPath", f.getAbsolutePath())
                    .commit();
        }
    }

    /**
     * The bookmark is added and announced at once. The data it refers to is then copied off the UI
     * thread, and the provider's index is saved to shared preferences after all keys have been
     * tried.
     */
    public void addBookmark(final Bookmark bookmark, final PapActivity activity) {
        filterBookmarks.addBookmark(bookmark);
        fireBookmarksChanged();
        // Each data key is copied separately; a failing key shows a toast and the loop moves on to
        // the next one.
        Thread t =
                new Thread() {
                    @Override
                    public void run() {
                        for (String key : bookmark.state.result.getDataKeys()) {
                            try {
                                dataProvider.cacheCopy(key);
                            } catch (Exception e) {
                                activity.toast("Problem on bookmark creation: data copy failed.");
                                e.printStackTrace();
                            }
                        }
                        dataProvider.saveToSharedPreferences(activity);
                    }
                };
        t.start();
    }

    /**
     * Returns true only when the bookmark was added during this call. Duplicates return false, and
     * so does a full list that needs confirmation, because the add then happens later from the
     * confirmation callback.
     */
    public boolean addBookmarkIfPossible(final Bookmark bookmark, final PapActivity activity) {
        if (filterBookmarks.contains(bookmark)) return false;
        // A full list makes room first, through deleteBookmarkThenAdd.
        if (filterBookmarks.getBookmarkCount() >= settings.maxBookmarkCount) {
            if (settings.requireConfirmationToDeleteBookmarks)
                activity.proposeAction(
                        activity.getString(R.string.delete_bookmark_for_add_title),
                        activity.getString(R.string.delete_bookmark_for_add_text),
                        new Runnable() {
                            @Override
                            public void run() {
                                deleteBookmarkThenAdd(bookmark, activity);
                            }
                        });
            else return deleteBookmarkThenAdd(bookmark, activity);
            // Reached only in the confirmation branch: the dialog is shown and the add waits for
            // the user.
            return false;
        } else {
            addBookmark(bookmark, activity);
            return true;
        }
    }

    /**
     * Wraps the state in a bookmark with a name generated by the bookmark list, then applies the
     * same limit and duplicate rules.
     */
    public boolean addBookmarkIfPossible(final FilterState state, final PapActivity activity) {
        Bookmark bookmark = new Bookmark(state, filterBookmarks.generateName());
        return addBookmarkIfPossible(bookmark, activity);
    }

    /**
     * Replaces any ref already stored under the same name. getRef, by contrast, reuses an existing
     * one.
     */
    public FilterRef addNamedRef(String name) {
        FilterRef r = new FilterRef();
        refsByName.put(name, r);
        return r;
    }

    /**
     * A computer is run on the result bitmap each time source properties are computed; its return
     * value, or "Error: " plus the thrown message, is stored under name.
     */
    public void addPropertyComputer(String name, Function1 computer) {
        synchronized (sourcePropertiesMutex) {
            propertyComputers.put(name, computer);
        }
    }

    /**
     * Rebuilds the live chain from a saved state. Each stage's inner source is copied into the
     * existing stage objects, so observers holding sourceFilter, preFilter or resultFilter keep
     * valid references.
     */
    public void applyFilterState(FilterState state) {
        Log.d(TAG, "&&&&&&&&&& set source=" + state.source.outShort());
        Log.d(TAG, "&&&&&&&&&& set pre=" + state.pre.outShort());
        Log.d(TAG, "&&&&&&&&&& set result=" + state.result.outShort());
        // Source first: the pre stage's relinking below needs the live sourceFilter in place.
        setSourceFilterSilent(state.source.getArg("source").copy());
        Filter newPre = state.pre.getArg("source").copy();
        preFilter.setArg("source", newPre, "SILENT");

        // Swaps the copied source node inside the new pre tree for the live sourceFilter object,
        // so pre reads the live source again; the boolean result is only logged.
        boolean replace1 = preFilter.replace(sourceFilter, sourceFilter);
        Log.d(TAG, "&&&&&&&&&& preFilter post SR=" + preFilter.outShort() + " : " + preFilter.equals(state.pre));
        Filter newResult = state.result.getArg("source").copy();
        resultFilter.setArg("source", newResult, "SILENT");

        // Same relinking one level up: the result tree is made to read the live preFilter.
        boolean replace2 = resultFilter.replace(preFilter, preFilter);
        Log.d(TAG, "&&&&&&&&&& replacements: " + replace1 + " " + replace2);

        Log.d(TAG, "&&&&&&&&&& sourceFilter=" + sourceFilter.outShort());
        Log.d(TAG, "&&&&&&&&&& preFilter=" + preFilter.outShort());
        Log.d(TAG, "&&&&&&&&&& resultFilter=" + resultFilter.outShort());

        // The setArg calls above pass "SILENT", and the change is announced once here, followed by
        // a "SOURCE" message.
        resultFilter.fireChange(Filter.PRIORITY_0);
        fireSourceBitmapChanged();
    }

    /**
     * All-or-nothing: if any named argument is missing, not a Constant, or not a Float, the method
     * returns without changing anything. Example: a factor of 2 on width 100f and height 50f sets
     * 200f and 100f.
     */
    public void applyScaling(Filter filter, float scaleFactor, String... argNames) {
        Filter[] args = new Filter[argNames.length];
        for (int i = 0; i < argNames.length; i++) {
            Filter arg = filter.getArg(argNames[i]);
            // An Integer constant such as Constant(0) also aborts, because only Float values are
            // scaled.
            if (arg == null || !(arg instanceof Constant)) {
                return;
            }
            Object value = ((Constant) arg).getValue().getValue();
            if (value instanceof Float) {
                float scaledValue = (Float) value * scaleFactor;
                args[i] = new Constant(scaledValue);
            } else {
                return;
            }
        }
        // All arguments are set in one call, then checked against the output pixel limit, then
        // announced.
        filter.setArgs(argNames, args, "SILENT");
        mEvaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
        filter.fireChange(Filter.PRIORITY_0);
    }

    /**
     * Moves a position by a drag delta multiplied by the filter's current scale argument (1 when
     * that argument is absent or not a Float). Example: x = 10, dX = 2, scale = 3 gives a new x of
     * 4.
     */
    public void applyScalingTranslation(
            Filter filter,
            float dX,
            float dY,
            String positionArgXName,
            String positionArgYName,
            String scaleArgName) {

        Filter arg = filter.getArg(positionArgXName);
        Object xValue = null;
        if (arg != null && arg instanceof Constant) xValue = ((Constant) arg).getValue().getValue();

        Filter argY = filter.getArg(positionArgYName);
        Object yValue = null;
        if (argY != null && argY instanceof Constant) yValue = ((Constant) argY).getValue().getValue();

        Filter scaleArg = filter.getArg(scaleArgName);
        Object scaleValue = null;
        if (scaleArg != null && scaleArg instanceof Constant)
            scaleValue = ((Constant) scaleArg).getValue().getValue();
        // Without a usable scale argument, the delta is applied unscaled.
        float moduleScale = 1f;
        if (scaleValue instanceof Float) moduleScale = (Float) scaleValue;

        // Updates both coordinates when both are Float constants, otherwise only the one that is;
        // if neither is, nothing changes and nothing is announced.
        if (xValue instanceof Float && yValue instanceof Float) {
            float newX = ((Float) xValue) - dX * moduleScale;
            float newY = ((Float) yValue) - dY * moduleScale;
            filter.setArgs(
                    new String[] {positionArgXName, positionArgYName},
                    new Filter[] {new Constant(newX), new Constant(newY)},
                    "SILENT");
            mEvaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        } else if (xValue instanceof Float) {
            float newX = ((Float) xValue) - dX * moduleScale;
            filter.setArg(positionArgXName, new Constant(newX), "SILENT");
            mEvaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        } else if (yValue instanceof Float) {
            float newY = ((Float) yValue) - dY * moduleScale;
            filter.setArg(positionArgYName, new Constant(newY), "SILENT");
            mEvaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        }
    }

    /**
     * Like applyScaling, but argument i uses scaleFactors[i], so scaleFactors must hold at least
     * as many entries as there are argument names.
     */
    public void applyScalings(Filter filter, float[] scaleFactors, String... argNames) {
        Filter[] args = new Filter[argNames.length];
        for (int i = 0; i < argNames.length; i++) {
            Filter arg = filter.getArg(argNames[i]);
            if (arg == null || !(arg instanceof Constant)) {
                return;
            }
            Object value = ((Constant) arg).getValue().getValue();
            if (value instanceof Float) {
                float scaledValue = (Float) value * scaleFactors[i];
                args[i] = new Constant(scaledValue);
            } else {
                return;
            }
        }
        filter.setArgs(argNames, args, "SILENT");
        mEvaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
        filter.fireChange(Filter.PRIORITY_0);
    }

    /**
     * Uses the conventional "x" and "y" argument names.
     */
    public void applyTranslation(Filter filter, float dX, float dY) {
        applyTranslation(filter, dX, dY, "x", "y");
    }

    /**
     * Subtracts the delta from each Float position constant; a coordinate that is not a Float
     * constant is left alone.
     */
    public void applyTranslation(
            Filter filter, float dX, float dY, String positionArgXName, String positionArgYName) {
        Filter arg = filter.getArg(positionArgXName);
        Object xValue = null;
        if (arg != null && arg instanceof Constant) xValue = ((Constant) arg).getValue().getValue();
        Filter argY = filter.getArg(positionArgYName);
        Object yValue = null;
        if (argY != null && argY instanceof Constant) yValue = ((Constant) argY).getValue().getValue();
        // Example: x = 40f, y = 10f, dX = 5, dY = -5 gives x = 35f and y = 15f.
        if (xValue instanceof Float && yValue instanceof Float) {
            float newX = ((Float) xValue) - dX;
            float newY = ((Float) yValue) - dY;
            filter.setArgs(
                    new String[] {positionArgXName, positionArgYName},
                    new Filter[] {new Constant(newX), new Constant(newY)},
                    "SILENT");
            mEvaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        } else if (xValue instanceof Float) {
            float newX = ((Float) xValue) - dX;
            filter.setArg(positionArgXName, new Constant(newX), "SILENT");
            mEvaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        } else if (yValue instanceof Float) {
            float newY = ((Float) yValue) - dY;
            filter.setArg(positionArgYName, new Constant(newY), "SILENT");
            mEvaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        }
    }

    /**
     * Keeps the AreaOfEffect object and its negative and blendMode flags; only the mask is
     * dropped.
     */
    public void clearAreaOfEffect() {
        areaOfEffect.area = null;
        fireMessage(new Message("AREA_OF_EFFECT"));
    }

    /**
     * Starts a background run of all property computers on bitmap. It does nothing when there are
     * no computers, when properties are already known, or when sha1 no longer matches the result
     * the properties are wanted for.
     */
    public void computeSourceProperties(final String sha1, final Bitmap bitmap) {
        synchronized (sourcePropertiesMutex) {
            if (propertyComputers.isEmpty()) return;
            if (sourceProperties != null) return;
            if (!TextUtils.equals(sha1, sourcePropertiesSHA1)) return;

            Log.d(TAG, "@@@@@@@@@@@@@@@@@ Got SHA1 match - computing source properties");
            // Replacing the field is what cancels any older thread: that thread checks the field
            // before each computer and before publishing.
            sourcePropertiesComputeThread =
                    new Thread() {
                        @Override
                        public void run() {
                            HashMap<String, Object> localProperties = new HashMap<>();
                            for (Map.Entry<String, Function1> propertyEntry : propertyComputers.entrySet()) {
                                // Stops early once a newer computation has taken over.
                                if (sourcePropertiesComputeThread != this) return;
                                try {
                                    localProperties.put(propertyEntry.getKey(), propertyEntry.getValue().eval(bitmap));
                                } catch (Throwable t) {
                                    // A failing computer does not stop the others; its slot gets
                                    // the error text instead of a value.
                                    localProperties.put(propertyEntry.getKey(), "Error: " + t.getMessage());
                                }
                            }
                            // Publishes only if this thread is still the newest and the source has
                            // not changed since it started.
                            synchronized (sourcePropertiesMutex) {
                                if (sourcePropertiesComputeThread == this && TextUtils.equals(sha1, sourcePropertiesSHA1))
                                    sourceProperties = localProperties;
                            }
                        }
                    };
            sourcePropertiesComputeThread.start();
        }
    }

    /**
     * Writes the changed arguments into the filter first, so getSHA1 afterwards gives the key of
     * the updated filter, and the already-computed progressive result is cached under that key.
     */
    public void confirmProgressiveFilterInteraction(Filter filter, ProgressiveState pState) {
        if (pState == null || pState.result == null) return;
        // Nothing changes when there is no progressive result yet.
        Filters.changeConstantArgs(filter, pState.changedArgs);
        getCache().set(filter.getSHA1(), pState.result);
    }

    /**
     * Deletes by key and always notifies, whether or not the key existed.
     */
    public void deleteBookmark(String key) {
        filterBookmarks.delete(key);
        fireBookmarksChanged();
    }

    public boolean deleteBookmarkThenAdd(final Bookmark bookmark, final PapActivity activity) {
        // Number of bookmarks to remove so that one slot is free. Example: max 20 and count 20
        // give 1; count 22 gives 3.
        int needToFreeCount = filterBookmarks.getBookmarkCount() - (settings.maxBookmarkCount - 1);
        // The lock values 1 and 0 are passed through to the bookmark list unchanged. When nothing
        // could be deleted, the add is refused with an alert.
        int deletedBookmarkCount = deleteBookmarks(needToFreeCount, 1, 0);
        if (deletedBookmarkCount == 0) {
            activity.alert(activity.getString(R.string.bookmarks_cannot_delete));
            return false;
        }
        addBookmark(bookmark, activity);
        return true;
    }

    /**
     * A negative count returns 0 without asking the list or notifying.
     */
    public int deleteBookmarks(int count, float lock1, float lock2) {
        if (count < 0) return 0;
        int result = filterBookmarks.deleteBookmarks(count, lock1, lock2);
        fireBookmarksChanged();
        return result;
    }

    public void enableIAP(String iapName) {}

    // inhibate current mode if dev
    public void enableMaxAppMode(boolean enable) {
        // DEV mode is left as it is; only FREE or PRO are raised to MAX, and only when enable is
        // true.
        if (settings.appMode.equals("DEV")) return;
        if (!enable) return;
        if (!settings.appMode.equals("FREE") && !settings.appMode.equals("PRO")) {
            return;
        }
        settings.appMode = "MAX";
        fireSettingsChanged();
    }

    // inhibate current mode if dev
    public void enableProAppMode(boolean enable) {
        // DEV is skipped only when the forced mode is FREE; in every other case, only FREE moves
        // to PRO, and only when enable is true.
        if (settings.appMode.equals("DEV") && settings.forcedAppMode.equals("FREE")) return;
        if (!enable) return;
        if (!settings.appMode.equals("FREE")) return;
        settings.appMode = "PRO";
        fireSettingsChanged();
    }

    /**
     * The copy is what becomes the source, so sourceFilter never points back into the live chain
     * it feeds; resultToSource depends on this. The chain is relinked and a history point is
     * recorded.
     */
    public void filterToSource(Filter filter) {
        setSourceFilterSilent(filter.copy());
        preFilter.setArg("source", sourceFilter, "SILENT");
        resultFilter.setArg("source", preFilter, Filter.PRIORITY_0);
        historyPoint();
        fireSourceBitmapChanged();
    }

    /**
     * Asynchronous form of filterToSource. The copy runs on copyExecutor, relinking happens on the
     * main thread, and the history state is then built in a second background task and pushed on
     * the main thread before the callback runs.
     */
    public void filterToSourceAsync(final Filter filter, final Runnable onMainThreadAfter) {
        // If the copy throws, the work falls back to the synchronous filterToSource on the main
        // thread, which also records history.
        copyExecutor.submit(() -> {
            Filter asyncPre;
            try {
                asyncPre = filter.copy();
            } catch (Exception e) {
                Log.d(TAG, "filterToSourceAsync: background copy failed, falling back to sync", e);
                mainHandler.post(() -> {
                    filterToSource(filter);
                    if (onMainThreadAfter != null) onMainThreadAfter.run();
                });
                return;
            }
            final Filter pre = asyncPre;
            // Same relinking as filterToSource, but history is deferred so that its own copy is
            // also made off the UI thread.
            mainHandler.post(() -> {
                setSourceFilterSilent(pre);
                preFilter.setArg("source", sourceFilter, "SILENT");
                resultFilter.setArg("source", preFilter, Filter.PRIORITY_0);
                fireSourceBitmapChanged();
                copyExecutor.submit(() -> {
                    FilterState asyncState;
                    try {
                        asyncState = getCurrentFilterState();
                    } catch (Exception e) {
                        Log.d(TAG, "filterToSourceAsync: history copy failed", e);
                        // If building the history state fails, no history point is pushed, but the
                        // caller's callback still runs.
                        if (onMainThreadAfter != null) mainHandler.post(onMainThreadAfter);
                        return;
                    }
                    final FilterState state = asyncState;
                    mainHandler.post(() -> {
                        filterHistory.push(state);
                        if (onMainThreadAfter != null) onMainThreadAfter.run();
                    });
                });
            });
        });
    }

    public void fireBookmarkChanged(Bookmark bookmark) {
        setChanged();
        notifyObservers(new Message("BOOKMARK", bookmark));
        clearChanged();
    }

    /**
     * Every fire method uses the Observable pattern: setChanged must come before notifyObservers,
     * or observers are not called.
     */
    public void fireBookmarksChanged() {
        setChanged();
        notifyObservers(new Message("BOOKMARKS"));
        clearChanged();
    }

    public void fireCustomPalettesChanged() {
        Log.d(TAG, "@@@@@@@@@@@ fireCustomPalettesChanged");
        setChanged();
        notifyObservers(new Message("PALETTES"));
        clearChanged();
    }

    public void fireFilterArgumentChanged(Filter filter, String argName) {}

    /**
     * Calls the per-argument hook once for each argument, in argument order.
     */
    public void fireFilterChanged(Filter filter) {
        for (int i = 0; i < filter.getArgCount(); i++) {
            fireFilterArgumentChanged(filter, filter.getArgName(i));
        }
    }

    public void fireFilterHistoryChanged() {
        setChanged();
        notifyObservers(new Message("FILTER_HISTORY"));
        clearChanged();
    }

    /**
     * Sends any prepared Message; the named fire methods are fixed-name forms of this call.
     */
    public void fireMessage(Message message) {
        setChanged();
        notifyObservers(message);
        clearChanged();
    }

    /**
     * Observers receive a two-element payload: index 0 holds the priority, index 1 the property
     * name.
     */
    public void fireParametersChanged(int priority, String property) {
        Log.d(TAG, "@@@@@@@@@@@ fireParametersChanged p=" + priority);

        setChanged();
        Object[] msgArgs = new Object[2];
        msgArgs[0] = priority;
        msgArgs[1] = property;
        notifyObservers(new Message("PARAMETERS", msgArgs));
        clearChanged();
    }

    public void fireParametersChanged(String property) {
        fireParametersChanged(0, property);
    }

    public void fireResultBitmapChanged() {
        setChanged();
        notifyObservers(new Message("RESULT"));
        clearChanged();
    }

    public void fireResultInstancesChanged() {
        Log.d(TAG, "@@@@@@@@@@@ fireResultInstancesChanged");
        setChanged();
        notifyObservers(new Message("RESULT_INSTANCES"));
        clearChanged();
    }

    public void fireSettingsChanged() {
        setChanged();
        notifyObservers(new Message("SETTINGS"));
        clearChanged();
    }

    /**
     * A new source also invalidates the source properties, which requestComputeSourceProperties
     * then starts rebuilding when a cached result bitmap exists.
     */
    public void fireSourceBitmapChanged() {
        Log.d(TAG, "@@@@@@@@@@@ fireSourceBitmapChanged");
        setChanged();
        notifyObservers(new Message("SOURCE"));
        clearChanged();
        requestComputeSourceProperties();
    }

    public void fireSyncSelectorRequest() {
        setChanged();
        notifyObservers(new Message("SYNC_SELECTOR_REQUEST"));
        clearChanged();
    }

    /**
     * Builds "<source name>_<SAVE_RESULT_EXTENSION>.<format extension>". A number from 2 upward is
     * added until no file with that stem exists in any of the three formats, so a name is not
     * reused across formats. Example: with "photo_X.jpg" present, a PNG save gets "photo_X2.png".
     */
    public String generateDefaultResultFileName(File resultDir, String sourceName) {
        String bitmapFileName = sourceName;
        // Strips only the last extension: "a.tar.gz" becomes "a.tar", and a name without a dot is
        // kept as it is.
        bitmapFileName = bitmapFileName.replaceFirst("[.][^.]+$", "");
        bitmapFileName = bitmapFileName.replace("%", "");
        String extension = null;
        switch (settings.saveFormat) {
            case PNG:
                extension = "png";
                break;
            case WEBP:
                extension = "webp";
                break;
            default:
                extension = "jpg";
                break;
        }
        // todo : refactor with other save
        int fileCounter = 2;
        // The counter goes between the suffix and the dot, with no separator.
        String suffix = "_" + Constants.SAVE_RESULT_EXTENSION;
        String defaultFileName = bitmapFileName + suffix + "." + extension;
        String fileNameJPG = bitmapFileName + suffix + ".jpg";
        String fileNamePNG = bitmapFileName + suffix + ".png";
        String fileNameWEBP = bitmapFileName + suffix + ".webp";

        // The loop checks all three formats, not only the chosen one.
        while ((new File(resultDir, fileNameJPG)).exists()
                || (new File(resultDir, fileNamePNG)).exists()
                || (new File(resultDir, fileNameWEBP)).exists()) {
            defaultFileName = bitmapFileName + suffix + fileCounter + "." + extension;
            fileNameJPG = bitmapFileName + suffix + fileCounter + ".jpg";
            fileNamePNG = bitmapFileName + suffix + fileCounter + ".png";
            fileNameWEBP = bitmapFileName + suffix + fileCounter + ".webp";
            fileCounter++;
        }
        return defaultFileName;
    }

    /**
     * Names the video by the current local time, adding a counter from 2 upward when that name is
     * taken.
     */
    public String generateDefaultVideoFileName(File resultDir) {
        int fileCounter = 2;
        SimpleDateFormat format = new SimpleDateFormat();
        // yyMMdd_HHmmss gives second resolution, so saves within the same second rely on the
        // counter.
        format.applyPattern("yyMMdd_HHmmss");
        String bitmapFileName = format.format(new Date());
        String suffix = "_" + Constants.SAVE_RESULT_EXTENSION;
        String defaultFileName = bitmapFileName + suffix + ".mp4";
        while ((new File(resultDir, defaultFileName)).exists()) {
            defaultFileName = bitmapFileName + suffix + fileCounter + ".mp4";
            fileCounter++;
        }
        return defaultFileName;
    }

    /**
     * Returns a copy of the result in which every node tagged as the main source is replaced by
     * one shared Variable, so the same chain can be re-run over other inputs.
     */
    public Filter getBatchVariableResultFilter() {
        if (resultFilter == null) return null;
        Filter preExp = resultFilter.copy();
        Variable variableFilter = new Variable();
        // replaceAll receives a single Variable instance, so every replaced spot refers to that
        // one object.
        preExp.replaceAll(
                new TypedPredicate<Filter>() {
                    @Override
                    public boolean eval(Filter value) {
                        if (value == null) return false;
                        Filter prio = value.getArg("meta_source_priority");
                        return prio != null
                                && prio instanceof Constant
                                && ((Constant) prio).getValue().getValue().equals(MAIN_SOURCE_PRIORITY);
                    }
                },
                variableFilter);
        return preExp;
    }

    /**
     * Only ever enlarges. When no fixed output pixel size is set, the scale is the largest factor
     * that keeps both sides within destinationSaveResolution, floored at 1. Example: 512x256 with
     * a resolution of 2048 gives factors 4 and 8, so 4 is used and the output is 2048x1024.
     */
    public Bitmap getBitmapForExport() {
        if (resultBitmap == null) return null;
        int saveW, saveH;
        float pixelSize = 1f;
        // loadSettings sets this to 1 for the "min" option, which keeps pixelSize at 1 and exports
        // at the rendered size.
        if (settings.destinationSaveOutputPixelSize <= 0) {
            float pixelSizeX = (float) settings.destinationSaveResolution / ((float) resultBitmap.getWidth());
            float pixelSizeY = (float) settings.destinationSaveResolution / ((float) resultBitmap.getHeight());
            pixelSize = Math.max(1f, Math.min(pixelSizeX, pixelSizeY));
        }
        saveW = Math.round((float) resultBitmap.getWidth() * pixelSize);
        saveH = Math.round((float) resultBitmap.getHeight() * pixelSize);
        // Whole-number factors keep hard pixel edges through nearest-neighbour scaling. Example:
        // 300x200 at 2048 gives a factor of about 6.83, so a smooth resize is used unless the grid
        // is saved.
        boolean nearestNeighbor =
                settings.saveWithGrid || (Equality.approxEqual(Math.round(pixelSize), pixelSize, 1e-3f));
        Log.d(
                TAG,
                ">>>>>>>>> saving : pixelSizeX="
                        + pixelSize
                        + " pixelSize="
                        + pixelSize
                        + " saveW="
                        + saveW
                        + " saveH="
                        + saveH
                        + " nearestNeighbor="
                        + nearestNeighbor);
        if (nearestNeighbor) return Bitmaps.resizeNearestNeighbor(resultBitmap, saveW, saveH);
        else return Bitmaps.resize(resultBitmap, saveW, saveH);
    }

    /**
     * Null until an evaluator has been assigned.
     */
    public Cache getCache() {
        if (mEvaluator != null) return mEvaluator.getCache();
        return null;
    }

    /**
     * With a mask present, wraps the two filters in a MaskBlend: originalFilter is shown inside
     * the area and combineTo outside (reversed when the area is negative). Without a mask,
     * originalFilter is returned unchanged.
     */
    public Filter getCombinedWithAreaOfEffect(Filter originalFilter, Filter combineTo) {
        if (areaOfEffect.area != null) {
            MaskBlend maskBlend = new MaskBlend();
            maskBlend.setArg("source", originalFilter);
            maskBlend.setArg("source2", combineTo);
            maskBlend.setArg("source mask", areaOfEffect.area);
            maskBlend.setArg("blend_type", new Constant("NORMAL"));
            maskBlend.setArg("invert_area", new Constant(!areaOfEffect.negative));
            return maskBlend;
        } else {
            return originalFilter;
        }
    }

    /**
     * Snapshot for history and bookmarks. The result is copied, and pre and source are located
     * inside that copy, so the three parts of the state share nodes just as the live chain does.
     */
    public FilterState getCurrentFilterState() {
        Filter filter = resultFilter.copy();
        if (filter == null) {
            filter = new Variable();
        }
        // If the live stage cannot be found in the copy, the whole copy stands in for it.
        Filter pre = filter.find(preFilter);
        if (pre == null) {
            pre = filter.copy();
        }
        Filter source = pre.find(sourceFilter);
        if (source == null) {
            source = pre.copy();
        }
        return new FilterState(filter, pre, source);
    }

    /**
     * A fixed 20x20 noise generator, used as a stand-alone source.
     */
    public Filter getDefaultNoiseFilter() {
        Filter defaultFilter = new NoiseImage();
        defaultFilter.setArg("width", new Constant(20));
        defaultFilter.setArg("height", new Constant(20));
        return defaultFilter;
    }

    /**
     * Uses the resolutions the settings offer for this context.
     */
    public ExportConfigurations getExportConfigurations(PapActivity context) {
        return getExportConfigurations(context, settings.getAvailableOutputResolutions(context));
    }

    // if(scale == true) -> meaning an upscaling or downscaling will have to occur
    public ExportConfigurations getExportConfigurations(
            PapActivity context, final int[] expectedPixelCounts) {
        // For each expected pixel count, decides whether the current cached result can be reused,
        // rescaled, or must be recomputed. It relies on blocking pre-evaluations, so it is slow on
        // large filter chains. It returns null if dimensions cannot be worked out and there is no
        // cached bitmap.
        long t1 = System.currentTimeMillis();
        Bitmap currentBitmap = null;
        if (resultFilter == null) return null;

        // Accepts a plain Bitmap or the bitmap inside a ScaledBitmap.
        Value mainValue = getCache().get(resultFilter.getSHA1());
        if (mainValue != null) {
            if (mainValue.getValue() instanceof Bitmap)
                currentBitmap = (Bitmap) mainValue.getValue();
            else if (mainValue.getValue() instanceof ScaledBitmap)
                currentBitmap = ((ScaledBitmap) mainValue.getValue()).bitmap;
        }
        if (currentBitmap == null) {
            Log.w(TAG, ">>>>>>>>>>>>>>>>>> getExportConfigurations - currentBitmap==null - Cache data to follow:");
            getCache().debugLogContent();
        }
        // A missing bitmap counts as 0 pixels, which never passes withinTolerance for a positive
        // target and always forces recompute in the branches below.
        int currentBitmapPixelCount =
                currentBitmap == null ? 0 : currentBitmap.getWidth() * currentBitmap.getHeight();

        ExportConfigurations result = new ExportConfigurations();

        result.exportConfigurations = new ExportConfiguration[expectedPixelCounts.length];
        // Two blocking passes per pixel count: one for dimensions, one for compute times.
        Dimensions[] resultDimensions = getResultDimensions(context, expectedPixelCounts);
        double[] computeTimes = getResultComputeTimes(context, expectedPixelCounts);
        boolean haveAnyExportBitmap = false;
        for (int i = 0; i < expectedPixelCounts.length; i++) {
            ExportConfiguration config = new ExportConfiguration();
            result.exportConfigurations[i] = config;
            config.expectedPixelCount = expectedPixelCounts[i];
            config.computeTime = (computeTimes != null) ? computeTimes[i] : 0;
            config.saveToDiscTime = 0;

            if (resultDimensions != null && resultDimensions[i] != null) {
                config.computedDimensions = resultDimensions[i]; // for information

                // Current bitmap within 5% of the target: it is exported as it is. When several
                // targets match, the last one becomes bestResultForLeastComputeIndex.
                if (result.withinTolerance(config.expectedPixelCount, currentBitmapPixelCount)) {
                    // use preexisting bitmap
                    config.bitmap = currentBitmap;
                    config.scale = false;
                    config.recompute = false;
                    config.exportDimensions =
                            new Dimensions(config.bitmap.getWidth(), config.bitmap.getHeight());
                    result.bestResultForLeastComputeIndex = i;
                    haveAnyExportBitmap = true;
                } else {
                    int computedPixelCount = resultDimensions[i].width * resultDimensions[i].height;
                    // The evaluator can reach the target: recompute only when the current bitmap
                    // is smaller; otherwise downscale it to the target at its own aspect ratio.
                    if (result.withinTolerance(config.expectedPixelCount, computedPixelCount)) {
                        // we do not recompute if we already have a higher resolution than what we have.
                        config.recompute = (currentBitmapPixelCount < config.expectedPixelCount);
                        // not modifying computed dimensions
                        config.exportDimensions =
                                config.recompute
                                        ? config.computedDimensions
                                        : Bitmaps.getDimensions(
                                                (float) currentBitmap.getWidth() / currentBitmap.getHeight(),
                                                config.expectedPixelCount);
                        // scale and recompute are exclusive here: the result is either a fresh
                        // render at computed size or a resize of the current bitmap.
                        config.scale = !config.recompute;
                        config.bitmap = config.recompute ? null : currentBitmap;
                    } else {
                        // the pixel count to scale to is outside of tolerance
                        config.scale = true;
                        // we do not recompute if we already have a higher resolution than what we have.
                        // we don't either if the recomputed value can't be higher than what we
                        // already have.
                        config.recompute =
                                (currentBitmapPixelCount < config.expectedPixelCount)
                                        && (currentBitmapPixelCount < computedPixelCount);
                        // not modifying computed dimensions
                        config.bitmap = config.recompute ? null : currentBitmap;
                        // Out-of-tolerance case. Recompute happens only when it would beat the
                        // current bitmap. Example: target 8,000,000, computed 3,000,000, current
                        // 2,000,000 gives a recompute scaled up to 8,000,000 at the computed
                        // aspect ratio; with a current bitmap of 3,500,000 it is upscaled instead.
                        config.exportDimensions =
                                config.recompute
                                        ? Bitmaps.getDimensions(
                                                (float) config.computedDimensions.width
                                                        / config.computedDimensions.height,
                                                config.expectedPixelCount)
                                        : Bitmaps.getDimensions(
                                                (float) currentBitmap.getWidth() / currentBitmap.getHeight(),
                                                config.expectedPixelCount);
                    }
                }
            } else {
                // Without dimensions or a bitmap, no configuration can be built, so the whole
                // result is null.
                if (currentBitmap == null) {
                    Log.w(TAG, ">>>>>>>>>>>>>>>>>> getExportConfigurations fails: can't compute dimension and no current bitmap");
                    return null;
                } else {
                    config.bitmap = currentBitmap;
                }
                // Rescale only when the bitmap misses the target by more than 5%.
                config.scale =
                        !result.withinTolerance(config.expectedPixelCount, currentBitmapPixelCount);
                config.exportDimensions =
                        config.scale
                                ? Bitmaps.getDimensions(
                                        (float) config.bitmap.getWidth() / config.bitmap.getHeight(),
                                        config.expectedPixelCount)
                                : new Dimensions(config.bitmap.getWidth(), config.bitmap.getHeight());
                config.recompute = false;
            }
            // Derived from the chosen export size, so the selection helpers compare real output
            // sizes.
            config.actualPixelCount = config.exportDimensions.width * config.exportDimensions.height;
        }

        // When no entry reuses the current bitmap, an extra entry for it is inserted just before
        // the first larger target. Example: targets of 1, 4 and 12 million with a 2-million bitmap
        // give [1M, 2M current, 4M, 12M], with index 1 as the least-compute entry.
        if (currentBitmap != null && !haveAnyExportBitmap) {
            // insert currentBitmap in between
            int indexOffset = 0;
            List<ExportConfiguration> resizedConfigurations = new ArrayList<>();
            for (int i = 0; i < expectedPixelCounts.length; i++) {
                // If every target is at or below the bitmap's size, nothing is inserted and the
                // best index stays -1.
                if (expectedPixelCounts[i] > currentBitmapPixelCount && indexOffset == 0) {
                    result.bestResultForLeastComputeIndex = i;
                    ExportConfiguration config = new ExportConfiguration();
                    config.bitmap = currentBitmap;
                    config.expectedPixelCount = currentBitmapPixelCount;
                    config.actualPixelCount = currentBitmapPixelCount;
                    config.computeTime = 0;
                    config.saveToDiscTime = 0;
                    config.computedDimensions =
                            new Dimensions(config.bitmap.getWidth(), config.bitmap.getHeight());
                    config.exportDimensions =
                            new Dimensions(config.bitmap.getWidth(), config.bitmap.getHeight());
                    config.scale = false;
                    config.recompute = false;
                    resizedConfigurations.add(config);
                    indexOffset = 1;
                }

                resizedConfigurations.add(result.exportConfigurations[i]);
            }
            result.exportConfigurations =
                    resizedConfigurations.toArray(new ExportConfiguration[0]);
        }

        long t2 = System.currentTimeMillis();
        Log.d(
                TAG,
                ">>>>>>>>>>>>>>>>>>>>> Export Configurations ("
                        + (t2 - t1)
                        + "ms)\n"
                        + result.toString());
        return result;
    }

    /**
     * Applies the area of effect to a new filter. A filter that can carry its own mask and reads
     * directly from pre is changed in place; otherwise it is wrapped in a MaskBlend against pre.
     * Without an area, or when no rule applies, it is returned unchanged.
     */
    public Filter getFilterWithAreaOfEffect(Filter originalFilter) {
        if (areaOfEffect.area != null) {
            Filter sourceArg = originalFilter.getArg("source");
            // check if the source of the filter we are applying on top of is
            // the source we selected (= pre)
            boolean stackedOnPre =
                    sourceArg == null || preFilter.equalsIgnoringId(sourceArg);
            // Uses the mode stored on the area itself, which setAreaOfEffect(Filter,
            // AOECombineMode) copies from the model's blendMode.
            if (areaOfEffect.blendMode != BlendMode.INTENSITY) {
                // The in-place form is used only when the filter reads pre directly and has no
                // mask yet, so an existing mask is never overwritten.
                if (originalFilter.isBlendable()
                        && stackedOnPre
                        && originalFilter.getArg("source mask") == null) {
                    // short-cut to area-of-effectize filters having option "blend_type"
                    originalFilter.setArg("source mask", areaOfEffect.area);
                    originalFilter.setArg("blend_type", new Constant("NORMAL"));
                    originalFilter.setArg("invert_area", new Constant(!areaOfEffect.negative));
                    return originalFilter;
                } else {
                    // filter the source
                    MaskBlend maskBlend = new MaskBlend();
                    // Outside the area, the wrapper shows preFilter, the image before this filter.
                    maskBlend.setArg("source", originalFilter);
                    maskBlend.setArg("source2", preFilter);
                    maskBlend.setArg("source mask", areaOfEffect.area);
                    maskBlend.setArg("blend_type", new Constant("NORMAL"));
                    maskBlend.setArg("invert_area", new Constant(!areaOfEffect.negative));
                    return maskBlend;
                }
            }
            // short cut to do an intensity blend on filters that are intensity only
            if (originalFilter.isIntensityBlendable()
                    && stackedOnPre
                    && originalFilter.getArg("source mask") == null) {
                // Intensity blending stores the blend type as MaskBlend's integer code, whereas
                // the normal paths above store the string "NORMAL".
                originalFilter.setArg("source mask", areaOfEffect.area);
                originalFilter.setArg(
                        "blend_type", new Constant(MaskBlend.blendTypeToInt("INTENSITY_BLEND")));
                originalFilter.setArg("invert_area", new Constant(!areaOfEffect.negative));
                return originalFilter;
            }
        }
        return originalFilter;
    }

    // returns the source image uri with highest priority back-propagated & the priority
    public Pair<Uri, Integer> getMainUri(Filter filter) {
        // A LoadImage returns its resolved original location and priority (0 when untagged), or
        // null when it has no uri key.
        if (filter instanceof LoadImage) {
            String uriHashKey = Filter.getConstantValue(String.class, filter, "uri", null);
            if (uriHashKey == null) return null;
            Uri uri = Uri.parse(dataProvider.getOriginalPath(uriHashKey));
            Integer priority =
                    Filter.getConstantValue(Integer.class, filter, "meta_source_priority", 0);
            return uri != null ? new Pair<>(uri, priority) : null;
        }
        // For any other node, the child with the strictly highest priority wins and ties keep the
        // first. A tree with no LoadImage gives a pair of null and Integer.MIN_VALUE rather than
        // null.
        Pair<Uri, Integer> returnValue = new Pair<>(null, Integer.MIN_VALUE);
        for (int i = 0; i < filter.getArgCount(); i++) {
            Pair<Uri, Integer> childValue = getMainUri(filter.getArg(filter.getArgName(i)));
            if (childValue != null && childValue.right > returnValue.right) returnValue = childValue;
        }
        return returnValue;
    }

    /**
     * Example for a 300x400 bitmap: WIDTH 300, HEIGHT2 200, DIAGONAL 500, MAX_WIDTH_HEIGHT 400. A
     * null bitmap gives 0.
     */
    public float getPictureScaling(Bitmap bitmap) {
        if (bitmap == null) return 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        switch (pictureReferential) {
            case WIDTH:
                return width;
            case HEIGHT:
                return height;
            case WIDTH2:
                return (float) width / 2;
            case HEIGHT2:
                return (float) height / 2;
            case DIAGONAL:
                return (float) Math.sqrt(width * width + height * height);
            case MAX_WIDTH_HEIGHT:
                return Math.max(width, height);
            case MIN_WIDTH_HEIGHT:
                return Math.min(width, height);
        }
        return height;
    }

    /**
     * Lazily creates and registers a ref, so repeated lookups of a name share one FilterRef.
     */
    public FilterRef getRef(String refName) {
        FilterRef ref = refsByName.get(refName);
        if (ref != null) {
            return ref;
        } else {
            ref = new FilterRef();
            refsByName.put(refName, ref);
            return ref;
        }
    }

    // returns the last pre-evaluated result bitmap
    public Bitmap getResultBitmap() {
        // Only a plain cached Bitmap counts; a ScaledBitmap entry gives null here, unlike in
        // getExportConfigurations.
        Bitmap result = null;
        if (resultFilter != null && !resultFilter.isVariable()) {
            Value resultValue = getCache().get(resultFilter.getSHA1());
            if (resultValue == null) {
                // pre-evaluate not done yet
                return null;
            } else if (resultValue.getValue() instanceof Bitmap) {
                result = (Bitmap) resultValue.getValue();
            }
        }
        return result;
    }

    /**
     * Runs one blocking pre-evaluation per pixel count and records its reported time. Any failed
     * evaluation makes the whole result null, and so does a Variable result filter.
     */
    public double[] getResultComputeTimes(PapActivity context, final int[] expectedPixelCounts) {
        double[] computeTimes = null;

        // evaluate to extract computation time for bitmaps of interest (blocking operations)
        if (resultFilter != null && !resultFilter.isVariable()) {
            computeTimes = new double[expectedPixelCounts.length];
            for (int i = 0; i < expectedPixelCounts.length; i++) {
                EvalContext evalContext = new EvalContext();
                evalContext.context = context;
                evalContext.maxBitmapSize = expectedPixelCounts[i];
                // At the maximum output size the cache is left null; other sizes use EmptyCache.
                evalContext.cache =
                        evalContext.maxBitmapSize == settings.maxOutputPixelCount
                                ? null
                                : new EmptyCache();
                PreValue topPreEval = mEvaluator.preEval(resultFilter, null, null, evalContext);
                if (topPreEval == null) {
                    return null;
                } else {
                    computeTimes[i] = topPreEval.getComputationTime();
                }
            }
        }
        return computeTimes;
    }

    /**
     * Prefers the size of the cached result; otherwise pre-evaluates at the maximum output size
     * and reads the width and height from the Bitmap type. Returns null when either is unknown.
     */
    public Dimensions getResultDimensions() {
        Bitmap currentBitmap = getResultBitmap();
        if (currentBitmap != null) {
            return new Dimensions(currentBitmap.getWidth(), currentBitmap.getHeight());
        } else {
            // use internal (blocking operations)
            Dimensions exportDimensions = null;
            if (resultFilter != null && !resultFilter.isVariable()) {
                EvalContext evalContext = new EvalContext();
                evalContext.maxBitmapSize = settings.maxOutputPixelCount;
                PreValue topPreEval = mEvaluator.preEval(resultFilter, null, null, evalContext);
                if (topPreEval == null) {
                    return null;
                } else if (topPreEval.getType() instanceof com.bravotec.paplib.filter.type.Bitmap) {
                    com.bravotec.paplib.filter.type.Bitmap type =
                            (com.bravotec.paplib.filter.type.Bitmap) topPreEval.getType();
                    if (type.getWidth() != null && type.getHeight() != null)
                        exportDimensions = new Dimensions(type.getWidth(), type.getHeight());
                }
            }
            return exportDimensions;
        }
    }

    /**
     * Per-count form: an entry stays null when the evaluated type is not a Bitmap or has an
     * unknown size, and any failed evaluation nulls the whole array.
     */
    public Dimensions[] getResultDimensions(PapActivity context, final int[] expectedPixelCounts) {
        Dimensions[] exportDimensions = null;

        if (resultFilter != null && !resultFilter.isVariable()) {
            exportDimensions = new Dimensions[expectedPixelCounts.length];
            for (int i = 0; i < expectedPixelCounts.length; i++) {
                EvalContext evalContext = new EvalContext();
                evalContext.context = context;
                evalContext.maxBitmapSize = expectedPixelCounts[i];
                // EmptyCache is used, so these sizing passes leave the shared cache untouched.
                evalContext.cache = new EmptyCache();
                evalContext.dataProvider = dataProvider;
                PreValue topPreEval = mEvaluator.preEval(resultFilter, null, null, evalContext);
                if (topPreEval == null) {
                    return null;
                } else {
                    if (topPreEval.getType() instanceof com.bravotec.paplib.filter.type.Bitmap) {
                        com.bravotec.paplib.filter.type.Bitmap type =
                                (com.bravotec.paplib.filter.type.Bitmap) topPreEval.getType();
                        if (type.getWidth() != null && type.getHeight() != null) {
                            exportDimensions[i] = new Dimensions(type.getWidth(), type.getHeight());
                            Log.d(TAG, "############### preeval at " + evalContext.maxBitmapSize + " = " + exportDimensions[i]);
                        }
                    }
                }
            }
        }
        return exportDimensions;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Aspect ratio of the source stage only (width / height, so 1920x1080 gives about 1.78),
     * falling back to 1 when the source or its size is unknown.
     */
    public float getSourceAspectRatio(PapActivity context) {
        if (sourceFilter == null) return 1;
        PreValue preEval = preEval(sourceFilter, context);
        if (preEval == null) return 1;
        Type type = preEval.getType();
        if (type instanceof com.bravotec.paplib.filter.type.Bitmap) {
            com.bravotec.paplib.filter.type.Bitmap mainType =
                    (com.bravotec.paplib.filter.type.Bitmap) type;
            if (mainType.getWidth() != null && mainType.getHeight() != null)
                return (float) mainType.getWidth() / mainType.getHeight();
        }
        return 1;
    }

    /**
     * Returns "generated" when no main source URI exists.
     */
    public String getSourceFileName() {
        Uri uri = getSourcePath();
        if (uri == null) return "generated";
        else {
            File f = new File(uri.toString());
            return f.getName();
        }
    }

    // returns the source image uri
    public Uri getSourcePath() {
        if (sourceFilter == null) return null;

        // Searched from the result, so a main source added above the source stage is found too.
        Pair<Uri, Integer> mainUri = getMainUri(resultFilter);

        return mainUri != null ? mainUri.left : null;
    }

    /**
     * Returns null while properties are still being computed or were invalidated.
     */
    public Object getSourceProperty(String name) {
        synchronized (sourcePropertiesMutex) {
            if (sourceProperties != null) return sourceProperties.get(name);
        }
        return null;
    }

    /**
     * Skips Identity wrappers to name the first real filter; returns "null" when only wrappers
     * remain.
     */
    public String getTopFilterName() {
        Filter filter = resultFilter;
        while (filter instanceof Identity) filter = filter.getArg("source");
        return filter == null ? "null" : filter.getName();
    }

    /**
     * Like getBatchVariableResultFilter, but also turns into the shared Variable any source-less
     * ImageTransform that needs no source bitmap.
     */
    public Filter getVariableResultFilter() {
        if (resultFilter == null) return null;
        Filter preExp = resultFilter.copy();
        Variable variableFilter = new Variable();
        preExp.replaceAll(
                new TypedPredicate<Filter>() {
                    @Override
                    public boolean eval(Filter value) {
                        if (value == null) return false;
                        Filter prio = value.getArg("meta_source_priority");
                        if (prio != null
                                && prio instanceof Constant
                                && ((Constant) prio).getValue().getValue().equals(MAIN_SOURCE_PRIORITY))
                            return true;

                        if (value instanceof ImageTransform) {
                            ImageTransform vstep = (ImageTransform) value;
                            return value.getArg("source") == null && !vstep.requiresSourceBitmap();
                        }
                        return false;
                    }
                },
                variableFilter);
        return preExp;
    }

    /**
     * Null-safe, so it also works after removeAreaOfEffect.
     */
    public boolean hasAreaOfEffect() {
        return areaOfEffect != null && areaOfEffect.area != null;
    }

    @Override
    public void historyChanged() {
        fireFilterHistoryChanged();
    }

    public void historyPoint() {
        historyPush();
    }

    /**
     * A null state is logged and then still pushed.
     */
    public void historyPush() {
        FilterState current = getCurrentFilterState();
        if (current == null) Log.d(TAG, "Could not push history: null state.");
        filterHistory.push(current);
    }

    /**
     * The colorizer reads preFilter and starts with colour -1.
     */
    protected void initAdjustmentsFilter() {
        colorizer = new ColorizedImage();
        resetAdjustmentsFilter();
    }

    /**
     * Crop reads preFilter, with all four bounds starting at 0.
     */
    protected void initCropFilter() {
        cropFilter = new CroppedImage();
        cropFilter.setArg("source", preFilter);
        cropFilter.setArg("x1", new Constant(0));
        cropFilter.setArg("x2", new Constant(0));
        cropFilter.setArg("y1", new Constant(0));
        cropFilter.setArg("y2", new Constant(0));
    }

    public void initEffectFilters() {}

    /**
     * Flips which side of the mask the effect applies to; the mask itself is unchanged.
     */
    public void invertAreaOfEffect() {
        areaOfEffect.negative = !areaOfEffect.negative;
        fireMessage(new Message("AREA_OF_EFFECT"));
    }

    public void loadImage(Context context, Uri uri, LoadMode mode) {
        loadImage(context, uri, mode, null);
    }

    /**
     * Clears the source first with a non-silent setSource, so observers see an empty source before
     * the new one arrives; outputReduction is not read.
     */
    public void loadImage(Context context, Uri uri, LoadMode mode, Integer outputReduction) {
        setSource(context, null); // setting no source first
        setSource(context, mode, uri);
        cropped = false;
    }

    /**
     * Same sequence without observer notifications.
     */
    public void loadImageSilent(Context context, Uri uri, LoadMode mode, Integer outputReduction) {
        setSource(context, null, null, true); // setting no source first
        setSource(context, mode, uri, true);
        cropped = false;
    }

    /**
     * Reads user preferences into settings. Numeric strings that cannot be parsed throw
     * NumberFormatException, unknown enum names throw IllegalArgumentException, and an unknown
     * file format leaves saveFormat as it was.
     */
    public void loadSettings(Activity context) {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        settings.saveWithGrid =
                sPrefs.getBoolean("pixel_grid_in_saved_files", false);
        settings.showGrid =
                sPrefs.getBoolean("show_pixel_grid", false); // enable pixel grid display
        settings.showGridButton =
                !sPrefs.getBoolean("hide_grid_button", false); // show pixel grid button
        settings.sourceViewResolution =
                Integer.parseInt(sPrefs.getString("source_resolution", "1600"));
        Log.d(TAG, "settings: sourceViewResolution=" + settings.sourceViewResolution);
        settings.maxOutputPixelCount =
                Integer.parseInt(sPrefs.getString("max_output_resolution", "3000000"));
        Log.d(TAG, "settings: maxOutputPixelCount=" + settings.maxOutputPixelCount);

        // "min" means export at the rendered size (see getBitmapForExport); any other value is a
        // target side length in pixels.
        String outputResolution = sPrefs.getString("output_save_resolution", "2048");
        if ("min".equals(outputResolution)) {
            settings.destinationSaveResolution = 0;
            settings.destinationSaveOutputPixelSize = 1;
        } else {
            settings.destinationSaveOutputPixelSize = 0;
            settings.destinationSaveResolution = Integer.parseInt(outputResolution);
        }

        Log.d(
                TAG,
                "settings: destinationSaveOutputPixelSize="
                        + settings.destinationSaveOutputPixelSize);
        Log.d(TAG, "settings: destinationSaveResolution=" + settings.destinationSaveResolution);

        String format = sPrefs.getString("file_format", "JPEG");

        if ("JPEG".equals(format)) settings.saveFormat = Settings.SaveFormat.JPEG;
        else if ("PNG".equals(format)) settings.saveFormat = Settings.SaveFormat.PNG;
        else if ("WEBP".equals(format)) settings.saveFormat = Settings.SaveFormat.WEBP;

        Log.d(TAG, "settings: saveFormat=" + settings.saveFormat);

        // These flags are forced here and not read from preferences.
        settings.allowGoogleAnalytics = false;
        settings.collectData = false;
        settings.hidePlusOneButton = sPrefs.getBoolean("google_plus_one", false);
        settings.aoeInFiltterButtonLocation =
                Settings.AoeInFiltterButtonLocation.valueOf(
                        sPrefs.getString("selection_button_location", "DEFAULT"));
        settings.showAOEui = sPrefs.getBoolean("show_aoe_ui", false);
        settings.showBookmarkUi = sPrefs.getBoolean("show_bookmark_ui", false);
        settings.preventFlicker = true;
        settings.showScrollViewHints = sPrefs.getBoolean("show_scroll_hints", true);
        settings.cameraMode =
                Settings.CameraMode.valueOf(sPrefs.getString("camera_mode", "EFFECT_CAMERA"));
        settings.singleEvalQueue = sPrefs.getBoolean("single_eval_queue", false);
        settings.useBetaFilters = sPrefs.getBoolean("use_beta_filters", false);
        settings.useAntialiasing = false;

        settings.useRenderscript = sPrefs.getBoolean("use_renderscript", false);
    }

    /**
     * Adds random variation to the mask with amount 17; observers are notified even when there is
     * no mask.
     */
    public void perturbateAreaOfEffect() {
        if (areaOfEffect.area != null) {
            areaOfEffect.area = Shapes.perturbate(areaOfEffect.area, 17f);
        }
        fireMessage(new Message("AREA_OF_EFFECT"));
    }

    /**
     * Discards the most recent saved area without applying it.
     */
    public void popSavedAreaOfEffect() {
        if (!savedAreaOfEffect.isEmpty()) {
            savedAreaOfEffect.pop();
        }
    }

    /**
     * Uses the activity's model settings and filter cache, not this model's evaluator cache.
     */
    public PreValue preEval(Filter filter, PapActivity context) {
        EvalContext evalContext = new EvalContext();
        evalContext.context = context;
        evalContext.maxBitmapSize = context.getModel().getSettings().maxOutputPixelCount;
        evalContext.cache = context.getFilterCache();
        return mEvaluator.preEval(filter, null, null, evalContext);
    }

    /**
     * Casts interaction to FilterBasedProgressiveInteraction, so it must be of that type. Like
     * confirmProgressiveFilterInteraction, it writes args first and then caches the result under
     * the updated SHA1.
     */
    public void progressiveFilterInteractionCheckpoint() {
        if (interaction == null) return;
        FilterBasedProgressiveInteraction fpInteraction = (FilterBasedProgressiveInteraction) interaction;
        Filter aseuranceFilter = fpInteraction.getFilter();
        ProgressiveState pState = fpInteraction.getState();
        if (pState == null || pState.result == null) return;
        Filters.changeConstantArgs(aseuranceFilter, pState.changedArgs);
        getCache().set(aseuranceFilter.getSHA1(), pState.result);
    }

    /**
     * Drops the whole area object, not just its mask; hasAreaOfEffect then returns false.
     */
    public void removeAreaOfEffect() {
        areaOfEffect = null;
        fireMessage(new Message("AREA_OF_EFFECT"));
    }

    /**
     * Puts a copy of the whole result in pre's source slot, so the current effect stack becomes
     * the input to further filters.
     */
    public void repeatResult() {
        preFilter.setArg("source", resultFilter.copy());
    }

    /**
     * resultFilter is captured at call time, so a later replacement of the field does not affect
     * this copy.
     */
    public void repeatResultAsync(final Runnable onMainThreadAfter) {
        final Filter source = resultFilter;
        copyExecutor.submit(() -> {
            Filter asyncCopy;
            try {
                asyncCopy = source.copy();
            } catch (Exception e) {
                Log.d(TAG, "repeatResultAsync: background copy failed, falling back to sync", e);
                mainHandler.post(() -> {
                    repeatResult();
                    if (onMainThreadAfter != null) onMainThreadAfter.run();
                });
                return;
            }
            final Filter copy = asyncCopy;
            mainHandler.post(() -> {
                preFilter.setArg("source", copy);
                if (onMainThreadAfter != null) onMainThreadAfter.run();
            });
        });
    }

    /**
     * Called on every source change: it clears old properties and records the result's SHA1.
     * Computation starts here only if that result is already cached as a Bitmap; otherwise a later
     * computeSourceProperties call with a matching SHA1 is needed.
     */
    protected void requestComputeSourceProperties() {
        synchronized (sourcePropertiesMutex) {
            sourceProperties = null;
            sourcePropertiesSHA1 = resultFilter.getSHA1();

            Value result = getCache().get(sourcePropertiesSHA1);
            if (result != null && result.getValue() instanceof Bitmap) {
                Log.d(TAG, "@@@@@@@@@@@@@@@@@ computing source property for " + sourcePropertiesSHA1);
                computeSourceProperties(sourcePropertiesSHA1, (Bitmap) result.getValue());
            }
        }
    }

    /**
     * Reconnects the colorizer to the current preFilter and resets its colour to -1.
     */
    protected void resetAdjustmentsFilter() {
        colorizer.setArg("source", preFilter);
        colorizer.setArg("color", new Constant(-1));
    }

    public void resetEffectFilters() {}

    /**
     * Pops and applies the most recent saved area; an empty stack changes nothing.
     */
    public void restoreSavedAreaOfEffect() {
        if (!savedAreaOfEffect.isEmpty()) {
            setAreaOfEffect(savedAreaOfEffect.pop());
        }
    }

    public void resultToSource() {
        filterToSource(resultFilter);
    }

    /**
     * Stores a copy, so later edits to the live area do not change the saved one.
     */
    public void saveAreaOfEffect() {
        savedAreaOfEffect.push(areaOfEffect.copy());
    }

    /**
     * Writes the given bitmap as it is, creating one missing directory level if needed. On
     * success, it announces "SAVE_SUCCESS", asks the media scanner to index the file, and
     * remembers the directory for getResultDir.
     */
    @SuppressWarnings("deprecation")
    public void saveResult(
            Bitmap bitmap,
            PapActivity activity,
            final File resultDir,
            final String fileName,
            CompressFormat compressFormat,
            int quality) {
        try {
            if (!resultDir.exists()) {
                try {
                    resultDir.mkdir();
                } catch (Exception e) {
                    fireMessage(new Message("SAVE_COULD_NOT_CREATE_DIR"));
                }
            }
            String[] scanFileNames = new String[1];
            final File savedFile = new File(resultDir, fileName);
            // Set before writing, so after a failure it still names the target path.
            resultPath = savedFile.getAbsolutePath();
            FileOutputStream stream = new FileOutputStream(savedFile);
            bitmap.compress(compressFormat, quality, stream);
            stream.close();
            fireMessage(new Message("SAVE_SUCCESS", savedFile));
            // this will call the Media scanner to add the result file to the android gallery
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(savedFile));
            activity.sendBroadcast(intent);
            scanFileNames[0] = savedFile.getAbsolutePath();
            MediaScannerConnection.scanFile(activity, scanFileNames, null, null);
            // Only reached after a successful write, so failed saves never change the remembered
            // folder.
            setResultDir(activity, resultDir);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
            fireMessage(new Message("SAVE_FAILED_WRITE_ERROR"));
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            fireMessage(new Message("SAVE_FAILED_WRITE_ERROR"));
        } catch (OutOfMemoryError e) {
            fireMessage(new Message("SAVE_FAILED_OUT_OF_MEMORY"));
        }
    }

    /**
     * Chooses format and quality from settings, finds an unused file name, and saves the upscaled
     * export bitmap through the five-argument overload.
     */
    @SuppressWarnings("deprecation")
    public void saveResult(final PapActivity activity) {
        if (resultBitmap == null) return;

        if (!Storage.isExternalStorageWritable()) {
            fireMessage(new Message("SAVE_FAILED_EXTERNAL_STORAGE_NOT_WRITABLE"));
            return;
        }
        File resultDir = getResultDir(activity);
        // mkdirs returns false for an existing directory, hence the extra exists check.
        if (!resultDir.mkdirs() && !resultDir.exists()) {
            fireMessage(new Message("SAVE_FAILED_WRITE_ERROR"));
            return;
        }
        String sourceName = getSourceFileName();

        final int quality;
        String extension;
        CompressFormat compressFormat = CompressFormat.JPEG;
        switch (settings.saveFormat) {
            case JPEG:
                extension = "jpg";
                compressFormat = CompressFormat.JPEG;
                quality = settings.jpegSaveQuality;
                break;
            case PNG:
                extension = "png";
                compressFormat = CompressFormat.PNG;
                quality = settings.pngSaveQuality;
                break;
            case WEBP:
                extension = "webp";
                compressFormat = getWebpCompressFormat();
                quality = settings.webpSaveQuality;
                break;
            // Unreachable with the three current formats; it keeps JPEG at quality 95.
            default:
                extension = "jpg";
                quality = 95;
        }

        int fileCounter = 2;
        String defaultFileName = generateDefaultResultFileName(resultDir, sourceName);
        // Re-checks the generated name and, if it exists, tries numbered names from 2 upward.
        while ((new File(resultDir, defaultFileName)).exists()) {
            defaultFileName =
                    sourceName.replaceFirst("[.][^.]+$", "")
                            + "_"
                            + Constants.SAVE_RESULT_EXTENSION
                            + fileCounter
                            + "."
                            + extension;
            fileCounter++;
        }
        saveResult(activity, resultDir, defaultFileName, compressFormat, quality);
    }

    /**
     * Unlike the overload that takes a bitmap, this one neither creates the directory nor records
     * it with setResultDir.
     */
    @SuppressWarnings("deprecation")
    public void saveResult(
            PapActivity activity,
            final File resultDir,
            final String fileName,
            CompressFormat compressFormat,
            int quality) {
        String[] scanFileNames = new String[1];

        try {
            final File savedFile = new File(resultDir, fileName);
            resultPath = savedFile.getAbsolutePath();
            FileOutputStream stream = new FileOutputStream(savedFile);
            // Exports the rendered result, enlarged per getBitmapForExport, rather than
            // resultBitmap as it is.
            Bitmap bitmap = getBitmapForExport();
            bitmap.compress(compressFormat, quality, stream);
            stream.close();
            fireMessage(new Message("SAVE_SUCCESS", savedFile));
            // this will call the Media scanner to add the result file to the android gallery
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(savedFile));
            activity.sendBroadcast(intent);
            scanFileNames[0] = savedFile.getAbsolutePath();
            MediaScannerConnection.scanFile(activity, scanFileNames, null, null);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
            fireMessage(new Message("SAVE_FAILED_WRITE_ERROR"));
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            fireMessage(new Message("SAVE_FAILED_WRITE_ERROR"));
        } catch (OutOfMemoryError e) {
            fireMessage(new Message("SAVE_FAILED_OUT_OF_MEMORY"));
        }
    }

    public void setAreaOfEffect(Filter filter) {
        areaOfEffect.area = filter;
        fireMessage(new Message("AREA_OF_EFFECT"));
    }

    /**
     * Merges a new shape into the area according to mode, then stamps the model's current
     * blendMode on the area.
     */
    public void setAreaOfEffect(Filter filter, AOECombineMode mode) {
        // The first shape is stored directly, whatever the mode.
        if (areaOfEffect.area == null) areaOfEffect.area = filter;
        else {
            switch (mode) {
                case Replace:
                    areaOfEffect.area = filter;
                    break;
                case Add:
                    areaOfEffect.area = Shapes.blend(areaOfEffect.area, filter, "ADD");
                    break;
                case Sub:
                    areaOfEffect.area = Shapes.blend(areaOfEffect.area, filter, "SUB");
                    break;
                case Intersect:
                    areaOfEffect.area = Shapes.blend(areaOfEffect.area, filter, "MUL");
                    break;
            }
        }
        areaOfEffect.blendMode = blendMode;
        fireMessage(new Message("AREA_OF_EFFECT"));
    }

    /**
     * Replaces the whole area object, including its negative flag and blend mode.
     */
    public void setAreaOfEffect(AreaOfEffect aoe) {
        areaOfEffect = aoe;
        fireMessage(new Message("AREA_OF_EFFECT"));
    }

    /**
     * Notifies only when the key exists and the list reports that something changed.
     */
    public void setBookmarkNameAndPriority(String key, String name, int priority) {
        Bookmark bookmark = filterBookmarks.getBookmarkByKey(key);
        if (bookmark != null && filterBookmarks.setNameAndPriority(key, name, priority))
            fireBookmarkChanged(bookmark);
    }

    public void setPictureReferential(PictureReferential pictureReferential) {
        this.pictureReferential = pictureReferential;
    }

    // if the passed new bitmap is different from the old one, causes a GC() on pre-O devices
    public void setResult(Bitmap bitmap) {
        // A GC is requested only when a different bitmap replaces an existing one, and only below
        // API 26.
        boolean mustGC = resultBitmap != null && resultBitmap != bitmap;
        resultBitmap = bitmap;
        if (mustGC && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) System.gc();
        fireResultBitmapChanged();
    }

    public void setSource(Context context, LoadMode mode) {
        setSource(context, mode, null);
    }

    public void setSource(Context context, LoadMode mode, Uri uri) {
        setSource(context, mode, uri, false);
    }

    /**
     * A null uri empties the source (Variable). Otherwise the data is registered with the
     * provider. Replace mode tries to re-point existing main sources in place; Reset mode, or a
     * failed re-point, installs a new tagged LoadImage and records a history point.
     */
    public void setSource(Context context, LoadMode mode, Uri uri, boolean silent) {
        if (uri != null) {
            String mimeType = AndroidUtils.getMimeType(context, uri);
            // Only a MIME type starting with "video" counts as video; an unknown type counts as an
            // image.
            sourceIsVideo = mimeType != null && mimeType.startsWith("video");
            String imageKey = dataProvider.putData(uri);
            // If the provider cannot store the data, the method returns early and sends no
            // notifications.
            if (imageKey == null) return;
            Constant newSource = new Constant(new Value(imageKey));
            Filter topFilter = null;
            // Fallback when no tagged source is found: re-point the last loadFilter if it still
            // appears inside the source.
            if (mode == LoadMode.Replace) {
                topFilter = repointMainSources(sourceFilter, newSource, sourceIsVideo);
                if (topFilter == null && loadFilter != null) {
                    topFilter = sourceFilter.find(loadFilter);
                    if (topFilter != null) {
                        topFilter.setArg("uri", newSource);
                        if (sourceIsVideo) {
                            topFilter.setArg("frame", 0f);
                        }
                    }
                }
            }
            // A re-pointed source is changed in place, so no new source filter or history point is
            // created here.
            if (topFilter != null) {
                loadFilter = topFilter;
                if (sourceIsVideo) videoFrameRef.setRef(loadFilter);
            } else {
                // The new LoadImage is tagged with MAIN_SOURCE_PRIORITY so that later Replace
                // loads and getMainUri can find it.
                loadFilter = new LoadImage();
                loadFilter.setArg("meta_source_priority", new Constant(MAIN_SOURCE_PRIORITY));
                loadFilter.setArg("uri", newSource);
                if (sourceIsVideo) {
                    loadFilter.setArg("frame", 0f);
                    videoFrameRef.setRef(loadFilter);
                }
                setSourceFilter(loadFilter);
                historyPoint();
            }
        } else {
            setSourceFilter(new Variable());
        }
        // Silent loads leave it to the caller to notify observers.
        if (!silent) {
            Log.d(TAG, "**** fireSource & Result bitmaps changed");
            fireSourceBitmapChanged();
            fireResultBitmapChanged();
        }
    }

    public void setSourceFilter(Filter filter) {
        setSourceFilter(filter, null);
    }

    /**
     * Sets the inner source and, for a UsageCache, moves the special cache priority of 1000 from
     * the old source's SHA1 to the new one. The to argument (null or "SILENT") is passed through
     * to setArg.
     */
    public void setSourceFilter(Filter filter, Object to) {
        Filter oldSource = sourceFilter.getArg("source");
        sourceFilter.setArg("source", filter, to);
        Cache cache = getCache();
        if (cache != null && cache instanceof UsageCache) {
            UsageCache usageCache = (UsageCache) cache;
            usageCache.removeSpecialPriority(oldSource.getSHA1());
            usageCache.setSpecialPriority(filter.getSHA1(), 1000d);
        }
    }

    /**
     * Same as setSourceFilter, with the "SILENT" tag passed to setArg.
     */
    public void setSourceFilterSilent(Filter filter) {
        setSourceFilter(filter, "SILENT");
    }

    public void setSourceSilent(Context context, LoadMode mode, Uri uri) {
        setSource(context, mode, uri, true);
    }

    @SuppressWarnings("deprecation")
    public void shareResult(PapActivity activity) {
        // Writes a JPEG at share quality to a fixed file name in the share folder, replacing any
        // earlier share, then reports "SHARE_SUCCESS" with the file.
        if (resultBitmap == null) return;

        Bitmap bitmap = getBitmapForExport();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compression happens in memory before the folder is checked, so a folder failure wastes
        // only this step.
        bitmap.compress(CompressFormat.JPEG, settings.jpegShareQuality, stream);
        File dir = getShareDir(activity);
        if (!dir.isDirectory()) {
            if (!dir.mkdirs()) {
                fireMessage(new Message("SHARE_FAILED_WRITE_ERROR"));
                return;
            }
        }
        File file = new File(dir, Constants.SHARE_FILENAME + ".jpg");
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(TAG, "Error writing to file: " + e);
            fireMessage(new Message("SHARE_FAILED_WRITE_ERROR"));
            return;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        fireMessage(new Message("SHARE_SUCCESS", file));
    }

    /**
     * Hand icons appear only for users without the full version, during their first five sessions.
     */
    public boolean showHandIcons() {
        return !settings.hasFull() && usageStats.sessionCount <= 5;
    }

    /**
     * Softens the mask edges with strength 50; observers are notified even without a mask.
     */
    public void softenAreaOfEffect() {
        if (areaOfEffect.area != null) {
            areaOfEffect.area = Shapes.soften(areaOfEffect.area, 50);
        }
        fireMessage(new Message("AREA_OF_EFFECT"));
    }

    /**
     * Relinks the chain directly, without copying: whatever pre held before is dropped, so the
     * result falls back to the plain source output.
     */
    public void sourceToResult() {
        preFilter.setArg("source", sourceFilter, "SILENT");
        resultFilter.setArg("source", preFilter, Filter.PRIORITY_0);
    }
}
