/*
 * Keeps the editing pipeline as three linked Identity nodes: sourceFilter wraps the filter that
 * loads the image, preFilter feeds the edits, and resultFilter ends the chain that yields the
 * result image. Setting a source, restoring a history state, dragging or scaling constant args and
 * combining area-of-effect masks all rewire or edit these filters. Each change then fires a filter
 * change or tells the Observable observers what changed through a FormattedMessage, such as
 * RESULT, SOURCE, AREA_OF_EFFECT, BOOKMARKS, SETTINGS or FILTER_HISTORY. Saving, sharing and
 * export sizing read resultBitmap or the result cached under the chain's SHA1. The evaluator,
 * dataProvider, settings and history fields are not assigned here and must be set before most
 * methods run. lock guards the SHA1 request state shared between notifySourceChanged and
 * onSourceBitmapReady.
 */
package com.bravotec.paplib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.brush.ProgressiveBrush;
import app.helpers.ProFeatures;
import app.render2.BitmapUtils;
import app.render2.Pair;
import app.render2.Size;
import app.ui.PapActivity;
import app.util.CollectionUtil;
import app.widget.FilterWorker;

import matcher.FilterMatcher;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.filter.Bookmarks;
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
import com.bravotec.paplib.filter.LoadImage;
import com.bravotec.paplib.filter.MaskBlend;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.UsageCache;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.filter.progressive.ProgressiveState;

import files.FileSuffixes;

import support.LogSettings;

import eval.EvalArgs;

import logging.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base editor model: holds the source, pre and result filter chain, the area of effect,
 * the settings and the bookmarks, and notifies its observers of changes.
 */
public abstract class EditorModel extends Observable implements History.Listener {
    /**
     * Log tag; Class.toString yields "class " followed by the qualified name.
     */
    public static final String TAG = EditorModel.class.toString();

    /**
     * The filter loading the current source (normally a LoadImage).
     */
    public Filter sourceLoadFilter = null;
    /**
     * Set by setSource from the source's MIME type; it decides whether the load filter gets a
     * "frame" arg of 0.0f and whether videoFrameRef is pointed at that filter.
     */
    public boolean isVideo = false; // is the source a video?

    /**
     * Identity whose "source" is the current source filter.
     *
     * NOTE: you can reset its "source" via setSourceFilter!
     */
    public final Identity sourceFilter = new Identity();

    /**
     * Identity feeding the filters; its chain leads back to sourceFilter.
     */
    public final Identity preFilter = new Identity();

    /**
     * Identity at the end of the filter chain feeding the result image.
     */
    public final Identity resultFilter = new Identity();
    /**
     * This is the output bitmap, from the resultFilter.
     */
    public Bitmap resultBitmap = null;

    public int defaultLevel = 6;

    /**
     * Area of Effect - mask filter, invert flag and blend index
     */
    public FilterSlot areaOfEffect = new FilterSlot();
    /**
     * Copied into areaOfEffect.index at the end of every combineAreaOfEffect call, so it decides
     * which path applyAreaOfEffect takes next; an index of 7 selects the intensity blend.
     */
    public int blendMode = 1;
    /**
     * LIFO of area-of-effect snapshots: LinkedList.push and pop both work at the head, so
     * undoAreaOfEffect restores the most recently pushed slot.
     */
    public final LinkedList<FilterSlot> areaStack = new LinkedList<FilterSlot>();

    /**
     * Not assigned in this class; getCache returns null until it is set, and scaleArgs, the offset
     * methods and the export sizing methods call it directly.
     */
    public MultithreadedEvaluator evaluator;

    /**
     * Turns source Uris into keys stored in a LoadImage "uri" arg (register) and turns those keys
     * back into paths (getOriginalPath).
     */
    public DataProvider dataProvider;

    /**
     * Keep a record of the filter references, indexed by their names.
     *
     * By doing this we can find a reference easily and assign its value.
     */
    public final HashMap<String, FilterRef> filterRefs = new HashMap<String, FilterRef>();
    /**
     * Java runs field initializers in textual order, so filterRefs above already exists when these
     * calls run; moving these lines above it would throw a NullPointerException during
     * construction.
     */
    public final FilterRef iterationRef = createFilterRef("iteration");
    public final FilterRef countRef = createFilterRef("count");
    public final FilterRef intensityRef = createFilterRef("intensity");
    public final FilterRef perspectiveRef = createFilterRef("perspective");
    public final FilterRef angleRef = createFilterRef("angle");
    public final FilterRef phaseRef = createFilterRef("phase");
    public final FilterRef colorRef = createFilterRef("color");
    public final FilterRef sourceRef = createFilterRef("source");
    public final FilterRef smoothenRef = createFilterRef("smoothen");
    public final FilterRef videoFrameRef = createFilterRef("videoFrame");

    /**
     * HashMap.put replaces any ref already stored under the name, so after a second call with the
     * same name only the newer ref is found by name.
     */
    public final FilterRef createFilterRef(String name) {
        FilterRef f = new FilterRef();
        filterRefs.put(name, f);
        return f;
    }

    public final Handler mainHandler;

    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Monitor for sourceSha1, sourceBitmapCache and pendingSourceRequests, taken by
     * onSourceBitmapReady and notifySourceChanged.
     */
    public final Object lock = new Object();

    /**
     * Worker computing the properties of the source bitmap.
     */
    public FilterWorker sourcePropsTask = null;

    /**
     * Pending source requests.
     */
    public final HashMap pendingSourceRequests = new HashMap();

    public int pendingCount = 0;

    public ProgressiveBrush progressiveTask = null;

    public ProFeatures settings;

    public UsageStats viewState;

    /**
     * History of filter states.
     */
    public History history;

    public ArrayList<String> recentFilters;

    /**
     * Starts as the placeholder returned by Bookmarks.notYetLoaded rather than null, so bookmark
     * methods can be called before loading.
     */
    public Bookmarks bookmarks = Bookmarks.notYetLoaded();

    /**
     * SHA1 last requested from the cache; sourceBitmapCache is cleared when the source changes.
     */
    public String sourceSha1;
    /**
     * Reset to null by notifySourceChanged; onSourceBitmapReady treats a non-null value as work
     * already done for the current source.
     */
    public HashMap sourceBitmapCache;

    public final CroppedImage cropFilter;
    public final ColorizedImage colorFilter;

    public EditorModel() {
        // refs only looked up by name
        createFilterRef("aspectRatio");
        createFilterRef("flip");
        createFilterRef("balance");
        createFilterRef("variability");
        createFilterRef("dampening");
        createFilterRef("displacement");
        createFilterRef("subAspectRatio");
        createFilterRef("shadow");
        createFilterRef("roundedness");
        createFilterRef("blend");
        createFilterRef("posterize");
        createFilterRef("pixelCount");

        // Bound to the main looper, so anything posted through it runs on the UI thread whatever
        // thread built the model.
        mainHandler = new Handler(Looper.getMainLooper());

        // The slot starts with no mask, so applyAreaOfEffect leaves filters unchanged until
        // combineAreaOfEffect supplies one; enabled=false later becomes invert_area=true.
        areaOfEffect.enabled = false;
        areaOfEffect.index = 1;

        // start with an empty source
        setSourceFilter(new Variable(), null);

        // The setSourceFilter call above runs before evaluator is set, so getCache returns null
        // and the cache-priority step is skipped; the old source of the fresh Identity is
        // therefore never dereferenced there.
        cropFilter = new CroppedImage();
        cropFilter.setArg("source", preFilter);

        // All four crop bounds start at 0 and are linked to preFilter like colorFilter.
        cropFilter.setArg("x1", new Constant(new Integer(0)));
        cropFilter.setArg("x2", new Constant(new Integer(0)));
        cropFilter.setArg("y1", new Constant(new Integer(0)));
        cropFilter.setArg("y2", new Constant(new Integer(0)));

        colorFilter = new ColorizedImage();
        colorFilter.setArg("source", preFilter);
        // 0xffffffff is fully opaque white in Android's ARGB layout.
        colorFilter.setArg("color", new Constant(new Integer(0xff_ff_ff_ff)));
    }

    public static Filter applyUriToSources(Filter seq, Constant uri, boolean isVideo) {

        // Holds the first marked node found; nodes matched later still get the uri but are not
        // returned.
        Filter filter = null;
        if (seq == null)
            return null;

        // check current filter for the source priority
        Filter prio = seq.getArg("meta_source_priority");
        if (prio instanceof Constant) {
            Constant c = (Constant) prio;
            Value value = c.getValue();
            if (value != null && value.getValue() != null) {
                // 1000000 is the same value setSource writes into meta_source_priority of every
                // LoadImage it creates, so this finds those load filters.
                if (value.getValue().equals(new Integer(1000000))) {
                    seq.setArg("uri", uri);
                    if (isVideo)
                        seq.setArg("frame", 0.0f);
                    filter = seq;
                }
            }
        }

        // The recursion runs on after a match, so every marked node in the tree receives the uri;
        // for the return value the node itself beats its descendants, and descendants are taken in
        // arg index order.
        for (int i = 0; i < seq.getArgCount(); i++) {
            String argName = seq.getArgName(i);
            Filter arg = seq.getArg(argName);
            Filter a = applyUriToSources(arg, uri, isVideo);
            if (filter == null)
                filter = a;
        }

        return filter;
    }

    public static void saveVideoPath(PapActivity context, File movie) {
        // A file path climbs to its parent, e.g. /a/b/clip.mp4 then /a/b, which is stored if it
        // exists; a path that does not exist is not a directory either, so it keeps climbing until
        // an existing directory is found or getParentFile returns null.
        if (!movie.isDirectory()) {
            File dir = movie.getParentFile();
            if (dir != null)
                saveVideoPath(context, dir);
        } else if (movie.exists()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("videoPath", movie.getAbsolutePath());
            // commit writes synchronously; its boolean result is ignored.
            editor.commit();
        }
    }
    /**
     * Depth-first search that checks a node before its args and stops at the first node carrying
     * the 1000000 priority marker, unlike applyUriToSources, which visits the whole tree.
     */
    public static Filter findPrioritySource(Filter seq) {
        if (seq == null)
            return null;

        // check if specified
        Filter prio = seq.getArg("meta_source_priority");
        if (prio instanceof Constant) {
            Constant c = (Constant) prio;
            Value value = c.getValue();
            if (value != null && value.getValue() != null) {
                if (value.getValue().equals(new Integer(1000000)))
                    return seq;
            }
        }

        for (int i = 0; i < seq.getArgCount(); i++) {
            String argName = seq.getArgName(i);
            Filter arg = seq.getArg(argName);
            Filter a = findPrioritySource(arg);
            if (a != null)
                return a;
        }

        return null;
    }

    /**
     * The saved result folder, or the "Glitchlab" folder in the public pictures directory.
     */
    public static File getResultDirectory(PapActivity context) {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString("resultPath", null);
        // A stored path is used only while it still names an existing directory; otherwise the
        // fallback below is returned.
        if (path != null) {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory())
                return dir;
        }
        // The fallback folder under the public Pictures directory is only named here, not created;
        // callers must create it before writing.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, "Glitchlab");
    }

    /**
     * File name of the highest priority source uri, or "generated" if there is none.
     */
    public final String getSourceFileName() {
        Uri uri = null;
        if (sourceFilter != null) {
            // findSourceUri returns a Pair even when no LoadImage is found, with a null first
            // element, so the uri null check below covers that case as well as a null Pair.
            Pair found = findSourceUri(resultFilter);
            if (found != null)
                uri = (Uri) found.first;
        }
        if (uri == null)
            return "generated";
        return new File(uri.toString()).getName();
    }

    /**
     * Name of the first non-identity filter in the result chain.
     */
    public final String getActiveFilterName() {
        Filter filter;
        // Follows "source" args while the node is an Identity, so the result, pre and source
        // identities are skipped and the first other filter is named; if the chain ends in null,
        // the literal string "null" is returned.
        for (filter = resultFilter; filter instanceof Identity; filter = filter.getArg("source")) {
        }
        if (filter == null)
            return "null";
        return filter.getName();
    }

    /**
     * Copy of the result chain with the matched parts replaced by a Variable.
     */
    public final Filter copyResultFilterWithVariable() {
        Identity master = resultFilter;
        if (master == null)
            return null;
        // The copy is modified rather than the live chain; every part matched by FilterMatcher(16)
        // is replaced with the same Variable instance.
        Filter copy = master.copy();
        Variable variable = new Variable();
        copy.replaceAll(new FilterMatcher(16), variable);
        return copy;
    }

    public final void pushHistory() {
        // captureState works on copies, so later edits to the live chain do not change the pushed
        // state; history must be assigned before this runs.
        FilterState state = captureState();
        history.push(state);
    }

    public final void loadSettings(PapActivity context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Each value overwrites the matching settings field; settings must already be assigned.
        settings.pixelGridInSavedFiles = preferences.getBoolean("pixel_grid_in_saved_files", false);
        // read but not applied
        preferences.getBoolean("show_pixel_grid", false);
        preferences.getBoolean("hide_grid_button", false);
        // Integer.parseInt throws NumberFormatException for a stored string that is not a number;
        // the defaults are "1600" here and "3000000" below.
        settings.sourceViewResolution = Integer.parseInt(
                preferences.getString("source_resolution", "1600"));
        Logger2.log(TAG, "settings: sourceViewResolution=" + settings.sourceViewResolution);

        settings.maxOutputPixelCount = Integer.parseInt(
            preferences.getString("max_output_resolution", "3000000"));
        Logger2.log(TAG, "settings: maxOutputPixelCount=" + settings.maxOutputPixelCount);

        String resString = preferences.getString("output_save_resolution", "2048");
        // "min" sets pixel size 1 and resolution 0, which renderSaveBitmap treats as full size;
        // any other value must be numeric, e.g. "2048", and becomes the save resolution.
        if ("min".equals(resString)) {
            settings.destinationSaveOutputPixelSize = 1;
            settings.destinationSaveResolution = 0;
        } else {
            settings.destinationSaveOutputPixelSize = 0; // no particular size
            settings.destinationSaveResolution = Integer.parseInt(resString);
        }

        Logger2.log(TAG, "settings: destinationSaveOutputPixelSize=" + settings.destinationSaveOutputPixelSize);
        Logger2.log(TAG, "settings: destinationSaveResolution=" + settings.destinationSaveResolution);

        String format = preferences.getString("file_format", "JPEG");
        // A name other than JPEG, PNG or WEBP leaves saveFormat unchanged.
        if ("JPEG".equals(format))
            settings.saveFormat = 1;
        else if ("PNG".equals(format))
            settings.saveFormat = 2;
        else if ("WEBP".equals(format))
            settings.saveFormat = 3;

        Logger2.log(TAG, "settings: saveFormat=" + (
            settings.saveFormat == 1 ? "JPEG" :
            settings.saveFormat == 2 ? "PNG" :
            settings.saveFormat == 3 ? "WEBP" : "null"));

        preferences.getBoolean("google_plus_one", false);

        String location = preferences.getString("selection_button_location", "DEFAULT");
        // getString returns the "DEFAULT" fallback when the key is missing, so null appears only
        // if null is stored.
        if (location == null)
            throw new NullPointerException("Name is null");
        int locationValue;
        // The four names map to 1 to 4 in settings.quality; any other stored name throws
        // IllegalArgumentException out of loadSettings.
        if (location.equals("WITH_FILTER_PARAMETERS"))
            locationValue = 1;
        else if (location.equals("WITH_CANCEL_CONFIRM"))
            locationValue = 2;
        else if (location.equals("DEFAULT"))
            locationValue = 3;
        else if (location.equals("HIDE"))
            locationValue = 4;
        else
            throw new IllegalArgumentException(
                "No enum constant com.bravotec.paplib.model.Settings.AoeInFiltterButtonLocation.".concat(location));
        settings.quality = locationValue;

        // The show_aoe_ui and show_bookmark_ui preferences are stored into proEnabled and
        // trialActive, while hintsEnabled is always forced to true.
        settings.proEnabled = preferences.getBoolean("show_aoe_ui", false);
        settings.trialActive = preferences.getBoolean("show_bookmark_ui", false);
        settings.hintsEnabled = true;
        settings.showScrollHints = preferences.getBoolean("show_scroll_hints", true);

        try {
            // settings.maxWidth must be 1, 2 or 3; any other value throws NullPointerException out
            // of this method, since only IllegalArgumentException is caught. A stored name that
            // fails to parse makes maxHeight copy maxWidth.
            String defaultLocation =
                settings.maxWidth == 1 ? "TOP_BAR" :
                    settings.maxWidth == 2 ? "OVER_IMAGE" :
                        settings.maxWidth == 3 ? "HIDE" :
                            null;
            if (defaultLocation == null)
                throw new NullPointerException();
            settings.maxHeight = EvalArgs.parseButtonLocation(
                preferences.getString("before_after_button_location", defaultLocation));
        } catch (IllegalArgumentException ex) {
            // do nothing - defaults
            settings.maxHeight = settings.maxWidth;
        }

        String mode = preferences.getString("camera_mode", "EFFECT_CAMERA");
        if (mode == null)
            throw new NullPointerException("Name is null");
        int cameraMode;
        // Only SYSTEM_CAMERA (1) and EFFECT_CAMERA (2) are accepted; other stored names throw
        // IllegalArgumentException.
        if (mode.equals("SYSTEM_CAMERA"))
            cameraMode = 1;
        else if (mode.equals("EFFECT_CAMERA"))
            cameraMode = 2;
        else
            throw new IllegalArgumentException(
                "No enum constant com.bravotec.paplib.model.Settings.CameraMode.".concat(mode));
        settings.cameraMode = cameraMode;

        settings.singleEvalQueue = preferences.getBoolean("single_eval_queue", false);
        settings.useBetaFilters = preferences.getBoolean("use_beta_filters", false);

        // read but not applied
        preferences.getBoolean("use_renderscript", false);
    }

    /**
     * Applies the progressive task's changed args to its filter and stores its result in the cache.
     */
    public final void applyProgressiveResult() {
        // Nothing is applied until the task exists and its state holds a result.
        if (progressiveTask == null)
            return;

        Filter active = (Filter) progressiveTask.filter;
        ProgressiveState state = progressiveTask.state;

        if (state == null || state.result == null)
            return;

        // apply all the changes to the filter
        Filters.changeConstantArgs(active, state.changedArgs);

        // store the progressive result in the cache
        Cache cache = getCache();
        // The SHA1 is read after the changed args are applied, so the result is stored under the
        // key of the updated filter; getCache returns null while evaluator is unset.
        cache.set(active.getSHA1(), state.result);
    }

    public final void undoAreaOfEffect() {
        if (!areaStack.isEmpty()) {
            // The popped snapshot object itself becomes the live slot, and observers get
            // AREA_OF_EFFECT.
            areaOfEffect = areaStack.pop();
            notifyListeners(new FormattedMessage("AREA_OF_EFFECT"));
        }
    }

    public final void pushAreaOfEffect() {
        // Copies the three fields into a new slot because combineAreaOfEffect and
        // clearAreaOfEffect change areaOfEffect in place; pushing the live slot would let those
        // edits alter the snapshot.
        FilterSlot slot = new FilterSlot();
        slot.filter = areaOfEffect.filter;
        slot.enabled = areaOfEffect.enabled;
        slot.index = areaOfEffect.index;
        areaStack.push(slot);
    }

    public final void combineAreaOfEffect(Filter filter, int index) {
        // With no current mask the new filter is taken as is, whatever the index.
        if (areaOfEffect.filter == null) {
            areaOfEffect.filter = filter;
        } else {
            // we're already set - do a blend
            switch (LogSettings.indexOf(index)) {
                // LogSettings.indexOf maps the index to a case: 0 replaces the mask, 1 to 3 blend
                // the current mask with the new one using ADD, SUB or MUL, and any other value
                // leaves the mask unchanged.
                case 0:
                    areaOfEffect.filter = filter;
                    break;

                case 1:
                    areaOfEffect.filter = FilterOps.blend(areaOfEffect.filter, filter, "ADD");
                    break;

                case 2:
                    areaOfEffect.filter = FilterOps.blend(areaOfEffect.filter, filter, "SUB");
                    break;

                case 3:
                    areaOfEffect.filter = FilterOps.blend(areaOfEffect.filter, filter, "MUL");
                    break;

                default:
                    break;
            }
        }
        // The slot index always comes from blendMode, not from the index argument, which only
        // picked the combine operation.
        areaOfEffect.index = blendMode;
        notifyListeners(new FormattedMessage("AREA_OF_EFFECT"));
    }

    public final void updateBookmark(String key, String name, int priority) {
        Bookmarks.Bookmark bookmark = bookmarks.getBookmarkByKey(key);
        // setNameAndPriority runs only when the key exists, and observers hear only when it
        // reports a change; the message carries the bookmark object looked up before the update.
        if (bookmark != null && bookmarks.setNameAndPriority(key, name, priority)) {
            setChanged();
            notifyObservers(new FormattedMessage("BOOKMARK", bookmark));
            clearChanged();
        }
    }

    /**
     * Sets the result bitmap and notifies the observers.
     */
    public final void setResultBitmap(Bitmap bitmap) {
        // True only when a different, non-null bitmap is being replaced; setting the same bitmap
        // again or the first bitmap does not count.
        boolean old = (resultBitmap != null && resultBitmap != bitmap);

        resultBitmap = bitmap;

        // An explicit collection is requested only for such replacements and only below API level
        // 26.
        if (old && Build.VERSION.SDK_INT < 26) {
            System.gc();
        }

        setChanged();
        notifyObservers(new FormattedMessage("RESULT"));
        clearChanged();
    }

    /**
     * Sets the source image.
     *
     * @param type 2 to reuse the existing priority source filter if there is one
     * @param source uri of image to use (can be null)
     */
    public final void setSource(int type, Context context, Uri source) {
        if (source != null) {
            String mime;
            if ("content".equals(source.getScheme())) {
                mime = context.getContentResolver().getType(source);
            } else {
                String extension = MimeTypeMap.getFileExtensionFromUrl(source.toString());
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
            // e.g. "video/mp4" gives true, while "image/jpeg" or an unknown (null) type gives
            // false.
            isVideo = mime != null && mime.startsWith("video");

            String key = dataProvider.register(source);
            // If registration fails the method returns before any notification, but isVideo has
            // already been updated.
            if (key == null) {
                return;
            }

            Constant constant = new Constant(new Value(key));

            Filter apply = null;
            // Type 2 reuses the graph: every marked load filter under sourceFilter gets the new
            // key, and failing that, the last load filter is updated if it is still inside
            // sourceFilter's tree.
            if (type == 2) {
                apply = applyUriToSources(sourceFilter, constant, isVideo);
                if (apply == null && sourceLoadFilter != null) {
                    apply = sourceFilter.find(sourceLoadFilter);
                    if (apply != null) {
                        apply.setArg("uri", constant);
                        if (isVideo)
                            apply.setArg("frame", 0.0f);
                    }
                }
            }

            // On reuse the source graph and history stay as they are; only the load filter
            // reference and, for video, videoFrameRef move.
            if (apply != null) {
                sourceLoadFilter = apply;
                if (isVideo)
                    videoFrameRef.setRef(sourceLoadFilter);
            } else {
                // A new LoadImage carries the 1000000 priority marker so later type-2 calls and
                // findPrioritySource find it; it replaces the whole source and a history entry is
                // pushed.
                sourceLoadFilter = new LoadImage();

                sourceLoadFilter.setArg("meta_source_priority", new Constant(new Integer(1000000)));
                sourceLoadFilter.setArg("uri", constant);
                if (isVideo) {
                    sourceLoadFilter.setArg("frame", 0.0f);
                    // Register as the time frame target for editor model automatically.
                    videoFrameRef.setRef(sourceLoadFilter);
                }

                setSourceFilter(sourceLoadFilter, null);
                pushHistory();
            }
        } else {
            // A null Uri resets the source to an empty Variable without a history entry; isVideo
            // keeps its previous value.
            setSourceFilter(new Variable(), null);
        }

        Logger2.log(TAG, "**** fireSource & Result bitmaps changed");
        // Runs for every outcome except a failed registration: notifySourceChanged sends SOURCE
        // and re-requests the result from the cache, then RESULT follows.
        notifySourceChanged();
        setChanged();
        notifyObservers(new FormattedMessage("RESULT"));
        clearChanged();
    }

    public final void setSourceFilter(Filter sourceFilter, String metadata) {

        Filter filter = this.sourceFilter;
        // The old source is read before relinking so its cache priority can be removed below.
        Filter old = filter.getArg("source");
        filter.setArg("source", sourceFilter, metadata);

        // Adjust priority of source cache references
        Cache cache = getCache();
        // Only a UsageCache keeps special priorities: the replaced source's SHA1 loses its entry
        // and the new source's SHA1 gets 1000. Other caches, or none, skip this step.
        if (cache != null && cache instanceof UsageCache) {
            UsageCache cu = (UsageCache) cache;
            cu.removeSpecialPriority(old.getSHA1());
            cu.setSpecialPriority(sourceFilter.getSHA1(), 1000d);
        }
    }

    /**
     * Writes the save-scaled result as JPEG into the "share" cache folder and notifies the observers.
     */
    public final void shareResult(PapActivity context) {

        // Nothing is shared, and no message is sent, while there is no result.
        if (resultBitmap == null)
            return;

        // Shares the bitmap scaled by the save settings, so the shared image has the size a save
        // would produce, compressed with settings.shareQuality.
        Bitmap bitmap = renderSaveBitmap();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // convert the resultBitmap into jpeg
        bitmap.compress(Bitmap.CompressFormat.JPEG, settings.shareQuality, stream);

        // make sure cache directory exists
        File folder = new File(context.getCacheDir(), "share");
        // mkdirs runs only when the folder is missing; if it cannot be created, observers get
        // SHARE_FAILED_WRITE_ERROR and nothing is written.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            notifyListeners(new FormattedMessage("SHARE_FAILED_WRITE_ERROR"));
            return;
        }

        // write the bitmap to the file
        File result = new File(folder, "share.jpg");

        FileOutputStream fos = null;
        try {
            // The name is fixed, so each share overwrites the last one; createNewFile returns
            // false for an existing file, and FileOutputStream truncates it anyway.
            result.createNewFile();
            fos = new FileOutputStream(result);

            fos.write(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.logError(TAG,"Error writing to file: " + e);
            notifyListeners(new FormattedMessage("SHARE_FAILED_WRITE_ERROR"));
            return;
        } finally {
            // A failed close is only printed; SHARE_SUCCESS is still sent with the file.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        notifyListeners(new FormattedMessage("SHARE_SUCCESS", result));
    }

    /**
     * Add the sequence as a bookmark, returns true if it was saved,
     * false if it couldn't add.
     */
    public final boolean addBookmark(FilterState state, PapActivity context) {
        // The name is generated before the duplicate check; whether contains compares names or
        // states depends on Bookmarks.
        Bookmarks.Bookmark bookmark = new Bookmarks.Bookmark(state, bookmarks.generateName());

        if (bookmarks.contains(bookmark))
            return false;
            
        // we want to calculate how many we have to delete to support this
        // and this item - otherwise we delete items and still only support
        // settings.maxBookmarks-1 rather than settings.maxBookmarks

        // now see if we've maxed out
        int bookmarkCount = bookmarks.getBookmarkCount();
        // At the limit, enough entries are removed to leave room for the new one, e.g. a limit of
        // 10 with 10 stored gives needed = 10 - 9 = 1, and 12 stored gives 3.
        if (bookmarkCount >= settings.maxBookmarks) {
            // remove a non-high priority item to make space
            int needed = bookmarkCount - (settings.maxBookmarks-1);
            if (needed < 0)
                needed = 0; // none
            int removed = 0;
            if (needed > 0) {
                // deleteBookmarks returns how many it removed; observers are told even when that
                // is zero.
                removed = bookmarks.deleteBookmarks(needed, 1.0f, 0.0f);
                notifyBookmarksChanged();
            }
            // Any nonzero removal lets the add go ahead, even if fewer than needed were removed;
            // with none removed the user sees the max-bookmarks alert and false is returned.
            if (removed == 0) {
                // cannot bookmark
                context.showAlert(context.getString(R.string.max_bookmark_message));
                return false;
            }
            bookmarks.addBookmark(bookmark);
            notifyBookmarksChanged();

            // The copy thread starts only after the bookmark is added and observers are told.
            new BookmarkCopyThread(this, bookmark, context).start();

            return true;
        } else { // we can safely add it
            // Below the limit the bookmark is added directly, observers are told, and the same
            // copy thread starts.
            bookmarks.addBookmark(bookmark);
            notifyBookmarksChanged();

            new BookmarkCopyThread(this, bookmark, context).start();
            return true;
        }
    }

    /**
     * Restores the existing state passed in
     */
    public final void restoreState(FilterState state) {
        // state.source, state.pre and state.result must all be non-null; they are dereferenced
        // here before any change.
        Logger2.log(TAG, "&&&&&&&&&& set source=" + state.source.outShort());
        Logger2.log(TAG, "&&&&&&&&&& set pre=" + state.pre.outShort());
        Logger2.log(TAG, "&&&&&&&&&& set result=" + state.result.outShort());

        ///////////////////// source part ////////

        // clone the source image onto the previous filter source
        Filter sourceSrc = state.source.getArg("source");
        // The source is rebuilt from a copy of the state's "source" arg, so the stored history
        // state is never linked into the live chain.
        setSourceFilter(sourceSrc.copy(), "SILENT");

        ///////////////////// pre part /////////////////////////

        // clone the pre-Filter source and link it against the source
        Filter preSource = state.pre.getArg("source");
        preSource = preSource.copy();

        Filter preFilterO = preSource;
        Filter preFilterN = this.preFilter;

        // The copied pre chain is linked under the live preFilter identity, with "SILENT" passed
        // as metadata like the other two relinks.
        preFilterN.setArg("source", preFilterO, "SILENT");

        // replace is called with the live sourceFilter as both target and replacement; its boolean
        // result is only logged.
        boolean sourceRep = preFilterN.replace(sourceFilter, sourceFilter);

        Logger2.log(TAG, "&&&&&&&&&& preFilter post SR=" + preFilterN.outShort()
            + " : " + (preFilterN.equals(state.pre)));

        ////////////////////////// result part //////////////////////////

        // clone the result Filter source and link it against the preFilter
        Filter resultSource = state.result.getArg("source");
        resultSource = resultSource.copy();

        // The copied result chain is hung under resultFilter and passed to replace with preFilter
        // the same way as the pre part.
        resultFilter.setArg("source", resultSource, "SILENT");
        boolean preRep = resultFilter.replace(preFilter, preFilter);

        Logger2.log(TAG, "&&&&&&&&&& replacements: " + sourceRep + " " + preRep);
        Logger2.log(TAG, "&&&&&&&&&& sourceFilter=" + sourceFilter.outShort());
        Logger2.log(TAG, "&&&&&&&&&& preFilter=" + preFilter.outShort());
        Logger2.log(TAG, "&&&&&&&&&& resultFilter=" + resultFilter.outShort());

        // A single change at PRIORITY_0 on resultFilter and one SOURCE notification follow once
        // all three parts are linked.
        resultFilter.fireChange(Filter.PRIORITY_0);
        notifySourceChanged();
    }

    /**
     * Scale all of the specified args in the filter by a multitude
     * @param scale amount to scale all of the values by
     * @param args the name of arguments in filter to scale
     */
    public final void scaleArgs(Filter filter, float scale, String ... args) {
        // All new values are built before anything is set, so the change is all-or-nothing: if any
        // named arg is missing, not a Constant or not a Float, the method returns with the filter
        // untouched.
        Filter[] values = new Filter[args.length];
        for (int i = 0; i < args.length; i++) {
            Filter arg = filter.getArg(args[i]);

            // can only handle const items for now (no point renormalising other large filters)
            if (arg == null || !(arg instanceof Constant))
                return;

            // get it
            Constant con = (Constant) arg;
            Value val = con.getValue();
            Object obj = val.getValue();
            if (!(obj instanceof Float))
                return;

            Float r = (Float) obj;
            // e.g. an arg of 0.25 with scale 2.0 becomes 0.5.
            r = r * scale;
            values[i] = new Constant(r);
        }

        // set into the current filter as "SILENT" then do an apply to update images
        filter.setArgs(args, values, "SILENT");

        // The args are validated against maxOutputPixelCount before the change is fired.
        evaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
        filter.fireChange(Filter.PRIORITY_0);
    }

    /**
     * Offsets the position args of the filter, with the drag scaled by the scale arg (1 if missing).
     * @param dx amount to drag x coordinate by
     * @param dy amount to drag y coordinate by
     * @param posX name of X parameter to offset
     * @param posY name of Y parameter to offset
     * @param scale name of the parameter scaling the drag
     */
    public final void offsetThreeArgs(Filter filter, float dx, float dy,
                                      String posX, String posY, String scale) {
        Filter fx = filter.getArg(posX);
        Filter fy = filter.getArg(posY);
        Filter fs = filter.getArg(scale);

        // can only handle const items for now (no point renormalising other large filters)
        Object bx = null;
        if (fx != null && fx instanceof Constant)
            bx = ((Constant) fx).getValue().getValue();

        Object by = null;
        if (fy != null && fy instanceof Constant)
            by = ((Constant) fy).getValue().getValue();

        Object bs = null;
        if (fs != null && fs instanceof Constant)
            bs = ((Constant) fs).getValue().getValue();
        // The drag is multiplied by the scale arg when it is a constant Float, otherwise by 1.0.
        float s2 = bs instanceof Float ? (Float) bs : 1.0f;

        if (bx instanceof Float && by instanceof Float) {
            // The drag is subtracted, e.g. x = 0.5, scale arg 2.0 and dx = 0.1 give 0.5 - 0.2 =
            // 0.3.
            float vx = ((Float) bx) - (s2 * dx);
            float vy = ((Float) by) - (s2 * dy);
            Filter[] values = new Filter[] { new Constant(vx), new Constant(vy) };

            filter.setArgs(new String[] {posX, posY}, values, "SILENT");

            evaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);

        } else if (bx instanceof Float) {
            float vx = ((Float) bx) - (s2 * dx);

            Filter value = new Constant(vx);

            filter.setArg(posX, value, "SILENT");

            evaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);

        } else if (by instanceof Float) {
            float vy = ((Float) by) - (s2 * dy);

            Filter value = new Constant(vy);
            filter.setArg(posY, value, "SILENT");

            evaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        }
    }

    /**
     * Offsets the position args of the filter.
     * @param dx amount to drag x coordinate by
     * @param dy amount to drag y coordinate by
     * @param posX name of X parameter to offset
     * @param posY name of Y parameter to offset
     */
    public final void offsetTwoArgs(float dx, float dy, Filter filter, String posX, String posY) {
        // Same as offsetThreeArgs without a scale arg; note the different parameter order, with dx
        // and dy before the filter.
        Filter fx = filter.getArg(posX);
        Filter fy = filter.getArg(posY);

        // can only handle const items for now (no point re-normalising other large filters)
        Object bx = null;
        if (fx != null && fx instanceof Constant)
            bx = ((Constant) fx).getValue().getValue();

        Object by = null;
        if (fy != null && fy instanceof Constant)
            by = ((Constant) fy).getValue().getValue();
        
        if (bx instanceof Float && by instanceof Float) {
            // e.g. x = 0.5 and dx = 0.1 give 0.4.
            float vx = ((Float) bx) - dx;
            float vy = ((Float) by) - dy;
            Filter[] values = new Filter[] { new Constant(vx), new Constant(vy) };

            filter.setArgs(new String[] {posX, posY}, values, "SILENT");

            evaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);

        } else if (bx instanceof Float) {
            float vx = ((Float) bx) - dx;

            Filter value = new Constant(vx);

            filter.setArg(posX, value, "SILENT");

            evaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);

        } else if (by instanceof Float) {
            float vy = ((Float) by) - dy;

            Filter value = new Constant(vy);
            filter.setArg(posY, value, "SILENT");

            evaluator.validateArgs(this, filter, settings.maxOutputPixelCount);
            filter.fireChange(Filter.PRIORITY_0);
        }
    }

    public final void clearAreaOfEffect() {
        // Only the mask is removed; enabled and index stay, and nothing is pushed, so
        // undoAreaOfEffect restores only what an earlier pushAreaOfEffect saved.
        areaOfEffect.filter = null;
        notifyListeners(new FormattedMessage("AREA_OF_EFFECT"));
    }

    /**
     * Starts computing the source properties when the bitmap matches the current source SHA1.
     * @param sha1 SHA1 of the filter the bitmap belongs to
     */
    public final void onSourceBitmapReady(final String sha1, final Bitmap bitmap) {
        // Held while checking and starting the worker, so notifySourceChanged cannot swap
        // sourceSha1 between the check and the start.
        synchronized (lock) {
            // Does nothing unless a source request is pending.
            if (pendingSourceRequests.isEmpty())
                return; // none to do

            if (sourceBitmapCache != null)
                return; // already done

            // A bitmap for an older SHA1 is ignored; only one matching the SHA1 last set by
            // notifySourceChanged starts the worker.
            if (TextUtils.equals(sha1, sourceSha1)) {
                // OK to compute
                Logger2.log(TAG, "@@@@@@@@@@@@@@@@@ Got SHA1 match - computing source properties");
                sourcePropsTask = new FilterWorker(this, 2, bitmap);
                sourcePropsTask.start();
            }
        }
    }

    @Override
    public final void historyChanged() {
        setChanged();
        notifyObservers(new FormattedMessage("FILTER_HISTORY"));
        clearChanged();
    }

    public final void upgradeToMax() {
        // DEV stays as it is; FREE and PRO become MAX and observers are told; any other edition,
        // MAX included, is left without a notification.
        if (settings.edition.equals("DEV"))
            return;
        if (!settings.edition.equals("FREE") && !settings.edition.equals("PRO"))
            return;
        settings.edition = "MAX";

        notifySettingsChanged();
    }

    public final void upgradeToPro() {
        // leave DEV edition as it is
        if (settings.edition.equals("DEV")) {
            return;
        }

        // Only FREE moves to PRO; PRO, MAX and DEV stay unchanged without a notification.
        if (settings.edition.equals("FREE")) {
            settings.edition = "PRO";

            notifySettingsChanged();
        }
    }

    /**
     * 
     * @param cand the item we're going to clone & apply
     */
    public final void applySourceCopy(Filter cand) {
        // A copy is installed so the candidate can be reused without sharing nodes with the live
        // chain.
        setSourceFilter(cand.copy(), "SILENT");

        // this needs to link to "preFilter"
        Filter preSource = preFilter;

        Filter cloneSource = sourceFilter;
        // preFilter is linked straight to the source identity, so any pre edits are dropped from
        // the chain.
        preSource.setArg("source", cloneSource, "SILENT");

        Filter master = resultFilter;

        // this needs to link to the preSource
        master.setArg("source", preSource, Filter.PRIORITY_0);

        // The new source is recorded in history before observers are told.
        pushHistory();
        notifySourceChanged();
    }

    public final void notifyBookmarksChanged() {
        setChanged();
        notifyObservers(new FormattedMessage("BOOKMARKS"));
        clearChanged();
    }

    public final void notifyListeners(FormattedMessage message) {
        // Observable delivers to observers only after setChanged; the other notify helpers use the
        // same three steps.
        setChanged();
        notifyObservers(message);
        clearChanged();
    }

    public final void notifySettingsChanged() {
        setChanged();
        notifyObservers(new FormattedMessage("SETTINGS"));
        clearChanged();
    }

    /**
     * Notifies the source change and requests the result from the cache.
     */
    public final void notifySourceChanged() {
        Logger2.log(TAG, "@@@@@@@@@@@ fireSourceBitmapChanged");
        // notify the listeners
        setChanged();
        // Observers hear SOURCE before the cache request state is reset below.
        notifyObservers(new FormattedMessage("SOURCE"));
        clearChanged();

        // remember the result SHA1 and request it from the cache
        synchronized (lock) {
            // Clearing sourceBitmapCache and storing the new result SHA1 makes onSourceBitmapReady
            // ignore bitmaps for earlier SHA1s; the value returned by the cache is not used here,
            // and getCache must not be null.
            sourceBitmapCache = null;
            sourceSha1 = resultFilter.getSHA1();

            getCache().get(sourceSha1);
        }
    }

    public final String uniqueFileName(File directory, String name) {

        // see if static name ends with a format and we should strip it
        name = name.replaceFirst("[.][^.]+$", "").replace("%", "");

        // LogSettings.indexOf maps saveFormat to a case: 1 gives png, 2 webp, and anything else
        // jpg. The name has already lost its last extension and every '%'.
        String ext = switch (LogSettings.indexOf(settings.saveFormat)) {
            default -> "jpg";
            case 1 -> "png";
            case 2 -> "webp";
        };
        String tag = FileSuffixes.uniqueTag;
        // Suffix numbering starts at 2, so names go name_tag.ext, then name_tag2.ext,
        // name_tag3.ext and so on.
        int clash = 2;
        String result = name + "_" + tag +"." + ext;
        String jpg = name +"_"+ tag + ".jpg";
        String png = name +"_"+ tag + ".png";
        String webp = name +"_"+ tag + ".webp";
        // A candidate is rejected if the same base exists with any of the three extensions, so
        // files saved in different formats never share a base name; e.g. "photo.jpg" first becomes
        // "photo_<tag>.<ext>".
        while (new File(directory, jpg).exists() ||
               new File(directory, png).exists() ||
               new File(directory, webp).exists())
        {
            result = name+"_"+ tag + clash +"."+ ext;
            jpg = name+"_"+ tag + clash +".jpg";
            png = name+"_"+ tag + clash +".png";
            webp = name+"_"+ tag + clash +".webp";
            clash++;
        }
        return result;
    }

    /**
     * This creates the bitmap to use for rendering into files, using settings.
     * @return The scaled bitmap
     */
    public final Bitmap renderSaveBitmap() {
        Bitmap working = this.resultBitmap;
        // Returns null when there is no result yet; shareResult checks resultBitmap before
        // calling.
        if (working == null) {
            return null;
        }

        float pixelSize;

        // The "min" setting (pixel size > 0) always saves at full size, with no scaling.
        if (settings.destinationSaveOutputPixelSize > 0) {
            pixelSize = 1; // full-size
        } else {
            // The scale fits the longer side to the save resolution but never shrinks, e.g. 2048
            // on 1024x512 gives min(2.0, 4.0) = 2.0 and 2048x1024, while 4000x3000 gives 0.512,
            // which is raised to 1.
            pixelSize = Math.max(1.0f,
                Math.min(
                    (settings.destinationSaveResolution / (float) working.getWidth()),
                    (settings.destinationSaveResolution / (float) working.getHeight())));
        }

        int saveWidth = Math.round(working.getWidth() * pixelSize);
        int saveHeight = Math.round(working.getHeight() * pixelSize);
        boolean nearestNeighbor = settings.pixelGridInSavedFiles;
        // also when the scale is (close to) a whole number
        if (!nearestNeighbor) {
            // A near-whole scale also uses nearest neighbour, e.g. 2.0 gives 2/2 = 1, while 1.365
            // gives 1/1.365 = 0.73 and keeps filtering.
            float other = Math.round(pixelSize) / pixelSize;
            if (other > 0.999f && other < 1.001f)
                nearestNeighbor = true;
        }

        String message = ">>>>>>>>> saving : pixelSizeX=" + pixelSize + " pixelSize=" + pixelSize + " saveW=" + saveWidth + " saveH=" + saveHeight +
            " nearestNeighbor=" + nearestNeighbor;
        Logger2.log(TAG, message);

        // create bitmap to use
        Bitmap scaled;
        Paint paint = new Paint();

        // Both branches draw the whole source into a new ARGB_8888 bitmap of the save size; only
        // the Paint's anti-alias and bitmap filtering differ.
        if (nearestNeighbor) {
            scaled = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
            paint.setAntiAlias(false);
            paint.setFilterBitmap(false);
            new Canvas(scaled).drawBitmap(working,
                    new Rect(0,0,working.getWidth(), working.getHeight()),
                    new Rect(0, 0, saveWidth, saveHeight), paint);
        } else {
            scaled = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            new Canvas(scaled).drawBitmap(working,
                    new Rect(0,0,working.getWidth(), working.getHeight()),
                    new Rect(0, 0, saveWidth, saveHeight), paint);
        }

        return scaled;
    }

    public final Cache getCache() {
        // Returns null while evaluator is unset; most callers here do not check.
        return evaluator != null ? evaluator.getCache() : null;
    }

    public final FilterState captureState() {

        // The whole result chain is copied first, so the state shares no nodes with the live
        // filters.
        Filter master = resultFilter.copy();

        if (master == null)
            master = new Variable();

        // traverse to source preFilter & copy that
        Filter pre = master.find(preFilter);
        if (pre == null)
            pre = master.copy();
        Filter source = pre.find(sourceFilter);
        if (source == null)
            source = pre.copy();
        return new FilterState(master, pre, source);
    }

    /**
     * Computes the export sizes offered for the current result.
     * @return size info, or null if not available
     */
    public final ScaleResults getExportConfigurations(PapActivity context) {

        int[] scales = null;
        // Scale options come from string resources only for the activity type checked here; for
        // any other context scales stays null and the method returns null.
        if (context instanceof GlitchActivity) {
            String[] scaleRes;
            if (settings.isNotFree())
                scaleRes = context.getResources().getStringArray(R.array.scale_sizes_full);
            else
                scaleRes = context.getResources().getStringArray(R.array.scale_sizes_free);
            scales = new int[scaleRes.length];
            for (int i = 0; i < scaleRes.length; i++)
                scales[i] = Integer.parseInt(scaleRes[i]);
            // isDev is tested first, so the isMaxOrDev branch only runs for non-dev editions; each
            // branch appends extra pixel-count scales after the resource list.
            if (settings.isDev()) {
                // Add dev scales
                ArrayList<Integer> ext = CollectionUtil.toList(scales);
                ext.add(14_000_000);
                ext.add(16_000_000);
                ext.add(20_000_000);
                ext.add(24_000_000);
                ext.add(32_000_000);
                ext.add(48_000_000);
                ext.add(64_000_000);
                scales = CollectionUtil.toIntArray(ext);
            } else if (settings.isMaxOrDev()) {
                // Add extra Max-only scales
                ArrayList<Integer> ext = CollectionUtil.toList(scales);
                ext.add(14_000_000);
                ext.add(16_000_000);
                ext.add(20_000_000);
                ext.add(22_000_000);
                scales = CollectionUtil.toIntArray(ext);
            } else if (settings.isNotFree()) {
                // Add extra pro scales
                ArrayList<Integer> ext = CollectionUtil.toList(scales);
                ext.add(14_000_000);
                // Pro editions gain 16 and 18 million only when maxBookmarksFlag is set.
                if (settings.maxBookmarksFlag) {
                    ext.add(16_000_000);
                    ext.add(18_000_000);
                }
                scales = CollectionUtil.toIntArray(ext);
            }
        }

        if (scales == null)
            return null;

        long start = System.currentTimeMillis();

        Filter master = resultFilter;

        if (master == null)
            return null;

        int currentWidth = 0;
        int currentHeight = 0;
        Bitmap current;

        // The current result is looked up in the cache by the result chain's SHA1 and may be a
        // plain Bitmap or a ScaledBitmap; anything else counts as missing.
        Value ret = getCache().get(master.getSHA1());
        if (ret != null) {
            Object value = ret.getValue();
            if (value instanceof Bitmap)
                current = (Bitmap) value;
            else if (value instanceof ScaledBitmap)
                current = ((ScaledBitmap) value).bitmap;
            else
                current = null;
        } else {
            current = null;
        }

        // With no cached bitmap, the cache contents are logged and current sizes stay 0, so later
        // comparisons treat the current size as 0.
        if (current == null) {
            Logger2.logError(TAG, ">>>>>>>>>>>>>>>>>> getExportConfigurations - currentBitmap==null - Cache data to follow:");
            getCache().debugLogContent();
        } else {
            currentWidth = current.getWidth();
            currentHeight = current.getHeight();
        }

        ScaleResults results = new ScaleResults();
        // count is the index of the entry matching the current image, or -1 while none is chosen.
        results.count = -1;
        results.results = new ScaleResult[scales.length];
        int currentSize = currentWidth * currentHeight;

        // run preEval to get the result sizes (null if not available)
        Size[] resultDimensions = preEvalDimensions(context, scales);

        double[] times = null;

        // Times are measured per scale; one failed preEval drops every time, so all entries report
        // 0.
        if (!master.isVariable()) {
            // run in eval
            times = new double[scales.length];
            for (int i = 0; i < scales.length; i++) {
                EvalContext ctx = new EvalContext();
                ctx.context = context;
                ctx.maxBitmapSize = scales[i];
                // The scale equal to maxOutputPixelCount runs with a null cache, every other scale
                // with an EmptyCache.
                ctx.cache = ctx.maxBitmapSize == settings.maxOutputPixelCount
                    ? null : new EmptyCache();
                PreValue value = evaluator.preEval(master, null, null, ctx);

                if (value == null) {
                    times = null;
                    break;
                }

                times[i] = value.getComputationTime();
            }
        }

        boolean canCopyCurrent = false;
        for (int i = 0; i < scales.length; i++) {
            ScaleResult result = new ScaleResult();
            results.results[i] = result;

            result.expected = scales[i];
            result.time = times != null ? times[i] : 0.0d;

            if (resultDimensions != null && resultDimensions[i] != null) {

                result.dimension = resultDimensions[i];

                // A scale judged to match the current size reuses the current picture unscaled and
                // marks this index as the chosen count.
                if (ScaleResults.isSameAspectRatio(result.expected, currentSize)) {
                    // is this the exact image we're after?
                    result.picture = current;
                    result.scale = false;
                    result.recompute = false;
                    result.exportedAt = new Size(current.getWidth(), result.picture.getHeight());
                    results.count = i; // this is in range (as current image will match)
                    canCopyCurrent = true;
                } else if (ScaleResults.isSameAspectRatio(result.expected, resultDimensions[i].width * resultDimensions[i].height)) {
                    // is this smaller/bigger than the exported version? 
                    result.recompute = (currentSize < result.expected);

                    // what will I export at?
                    if (result.recompute) {
                        result.exportedAt = result.dimension;
                    } else {
                        float ratio = (float) current.getWidth() / current.getHeight();
                        result.exportedAt = BitmapUtils.sizeForArea(result.expected, ratio);
                    }
                    // Here recompute is true only when the current image is smaller than the
                    // expected size; otherwise the current picture is scaled to the expected area
                    // at its own aspect ratio.
                    result.scale = !result.recompute;

                    result.picture = result.recompute ? null : current;
                } else {
                    // Otherwise the result is always scaled, and it is recomputed only when the
                    // current size is below both the expected size and the pre-evaluated size.
                    result.scale = true;
                    // are we smaller and therefore good at max size?
                    result.recompute = (currentSize < result.expected) && (currentSize < resultDimensions[i].width * resultDimensions[i].height);
                    result.picture = result.recompute ? null : current;

                    // what will I export at?
                    if (result.recompute) {
                        result.exportedAt = BitmapUtils.sizeForArea(result.expected, (float) result.dimension.width / result.dimension.height);
                    } else {
                        float ratio = (float) current.getWidth() / current.getHeight();
                        result.exportedAt = BitmapUtils.sizeForArea(result.expected, ratio);
                    }
                }
            } else {
                // fall back as we have some info we can infer
                if (current == null) {
                    Logger2.logError(TAG, ">>>>>>>>>>>>>>>>>> getExportConfigurations fails: can't compute dimension and no current bitmap");
                    return null;
                }

                result.picture = current;

                // Without pre-evaluated dimensions the current picture must exist; it is used as
                // is when its size matches the scale, or scaled to the expected area at its aspect
                // ratio.
                result.scale = !ScaleResults.isSameAspectRatio(result.expected, currentSize);
                result.exportedAt = !result.scale ? new Size(result.picture.getWidth(), result.picture.getHeight()) :
                        BitmapUtils.sizeForArea(
                            result.expected,
                            (float)result.picture.getWidth()/result.picture.getHeight());
                result.recompute = false;
            }
            // actual is the pixel area of the chosen export size, e.g. 2048x1024 gives 2,097,152.
            result.actual = (result.exportedAt.width * result.exportedAt.height);
        }

        // add the current export size at the chosen pos
        if (current != null && !canCopyCurrent) {
            // When no scale matched the current image, an entry for the current size is inserted
            // before the first larger scale and becomes count, e.g. scales 1M, 4M, 8M with a
            // 1920x1080 current image (2,073,600) put it at index 1 of four entries.
            boolean added = false;
            ArrayList<ScaleResult> collect = new ArrayList<>();
            for (int i = 0; i < scales.length; i++) {
                // If no scale is larger than the current size, nothing is inserted and count stays
                // as it was.
                if (scales[i] > currentSize && !added) {
                    results.count = i;

                    ScaleResult result = new ScaleResult();
                    result.picture = current;
                    result.expected = currentSize;
                    result.actual = currentSize;
                    result.time = 0L;
                    result.dimension = new Size(current.getWidth(), result.picture.getHeight());
                    result.exportedAt = new Size(result.picture.getWidth(), result.picture.getHeight());
                    result.scale = false;
                    result.recompute = false;
                    collect.add(result);
                    added = true;
                }
                collect.add(results.results[i]);
            }
            results.results = collect.toArray(new ScaleResult[0]);
        }

        Logger2.log(TAG, ">>>>>>>>>>>>>>>>>>>>> Export Configurations ("+ (System.currentTimeMillis()-start)+"ms)\n"+results.toString());

        return results;
    }

    /**
     * Apply the area-of-effect (if any) to this filter, either on the filter itself
     * or through an added MaskBlend.
     */
    public final Filter applyAreaOfEffect(Filter active) {
        if (areaOfEffect.filter != null) {

            Filter src = active.getArg("source");
            // The filter "follows" the pre input when it has no source or its source equals
            // preFilter ignoring ids; only such filters take the mask directly.
            boolean follow = (src == null || preFilter.equalsIgnoringId(src));

            // Any index but 7 takes the normal blend; 7 takes the intensity blend.
            if (areaOfEffect.index != 7) {
                // easy blend

                if (active.isBlendable() && follow && active.getArg("source mask") == null) {
                    // Direct masking needs a blendable filter that follows preFilter and has no
                    // mask yet; the mask is inverted when the area is not enabled.
                    active.setArg("source mask", areaOfEffect.filter);
                    active.setArg("blend_type", new Constant("NORMAL"));
                    active.setArg("invert_area", new Constant(!areaOfEffect.enabled));
                    return active;
                } else {
                    // NOT blendable directly - just add another filter
                    Filter blend = new MaskBlend();

                    // Otherwise the filter is wrapped in a MaskBlend that mixes its output with
                    // the untouched preFilter through the mask, and the wrapper is returned
                    // instead of the filter.
                    blend.setArg("source", active);
                    blend.setArg("source2", preFilter); // full source as source
                    blend.setArg("source mask", areaOfEffect.filter);
                    blend.setArg("blend_type", new Constant("NORMAL"));
                    blend.setArg("invert_area", new Constant(!areaOfEffect.enabled));

                    Filter abled = blend;
                    return abled;
                }
            } else {
                // intensity blend
                if (active.isIntensityBlendable() && follow && active.getArg("source mask") == null) {
                    // The intensity path only applies the mask directly; a filter that does not
                    // qualify is returned unchanged, without a MaskBlend.
                    active.setArg("source mask", areaOfEffect.filter);
                    active.setArg("blend_type", new Constant(MaskBlend.blendTypeToInt("INTENSITY_BLEND")));
                    active.setArg("invert_area", new Constant(!areaOfEffect.enabled));
                    return active;
                }
            }
        }
        return active;
    }

    public final Pair findSourceUri(Filter filter) {
        // A LoadImage yields its original path, via the dataProvider key in "uri", paired with its
        // meta_source_priority (0 when missing); a LoadImage without a key yields null.
        if (filter instanceof LoadImage) {
            String key = Filter.getConstantValue(String.class, filter, "uri", null);
            if (key == null) {
                return null;
            }
            String path = dataProvider.getOriginalPath(key);
            Uri uri = Uri.parse(path);
            Integer priority = Filter.getConstantValue(Integer.class, filter, "meta_source_priority", 0);
            return uri != null ? new Pair(uri, priority) : null;
        }

        Uri winning = null;
        Integer priority = Integer.MIN_VALUE;
        // Among the args, the Uri with the highest priority wins; the strict > keeps the first of
        // equal priorities.
        for (int i = 0; i < filter.getArgCount(); i++) {
            String argName = filter.getArgName(i);
            Filter arg = filter.getArg(argName);
            Pair subResult = findSourceUri(arg);
            if (subResult != null && ((Integer)subResult.second) > priority) {
                priority = (Integer) subResult.second;
                winning = (Uri) subResult.first;
            }
        }

        // A Pair is returned even when nothing was found, holding a null Uri and
        // Integer.MIN_VALUE.
        return new Pair(winning, priority);
    }

    public final FilterRef getFilterRef(String name) {
        // Unlike createFilterRef, an existing ref is kept and a new one is made and stored only
        // for a name not yet seen.
        FilterRef ref = filterRefs.get(name);
        if (ref == null) {
            ref = new FilterRef();
            filterRefs.put(name, ref);
        }
        return ref;
    }

    /**
     *
     * @param context The pap activity where the pre-eval is performed.
     * @param scales List of max dimension sizes to compute
     * @return all of the sizes, or null if not available
     */
    public final Size[] preEvalDimensions(PapActivity context, int[] scales) {
        Filter master;
        master = resultFilter;

        Size[] resultDimensions = null;

        // Extract the different dimensions of our results
        if (master != null && !master.isVariable()) {
            // A Variable result, or a null chain, yields null rather than an array.
            resultDimensions = new Size[scales.length];
            for (int i = 0; i < scales.length; i++) {
                EvalContext ctx = new EvalContext();
                ctx.context = context;

                ctx.maxBitmapSize = scales[i];
                // Each scale is pre-evaluated with its own EmptyCache and the model's
                // dataProvider, at a max bitmap size equal to the scale.
                ctx.cache = new EmptyCache();
                ctx.dataProvider = dataProvider;
                PreValue value = evaluator.preEval(master, null, null, ctx);

                // One failed pre-evaluation makes the whole result null, which
                // getExportConfigurations treats as having no dimensions.
                if (value == null) {
                    return null;
                }

                // An entry stays null when the pre-evaluated type is not a bitmap or lacks a width
                // or height.
                if (value.getType() instanceof com.bravotec.paplib.filter.type.Bitmap) {
                    com.bravotec.paplib.filter.type.Bitmap bmp = (com.bravotec.paplib.filter.type.Bitmap) value.getType();
                    if (bmp.getWidth() != null && bmp.getHeight() != null) {
                        resultDimensions[i] = new Size(bmp.getWidth(), bmp.getHeight()); // dimension ONLY (not position)
                        String message = "############### preeval at " + ctx.maxBitmapSize + " = " + resultDimensions[i];
                        Logger2.log(TAG, message);
                    }
                }
            }
        }

        return resultDimensions;
    }
}
