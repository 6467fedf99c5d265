/*
 * Base activity for the image editor, hosting fragments and connecting the filter model, the
 * evaluator, billing, exports and image picking. onCreate builds the model, its evaluator queues,
 * the on-disk data provider and the settings. It then derives the license mode from device-bound
 * flags, sets up billing and memory management, and either loads an incoming image or restores a
 * saved filter tree. Preview requests move through pendingTask and runningTask under lock, so at
 * most one preview renders at a time. Export results come back through a broadcast receiver that
 * is registered between onStart and onStop. Model changes reach the UI through the Observer update
 * callback.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.google.android.gms.internal.play_billing.r0;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.ui.GlitchPurchaseActivity;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.ProgressView;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.engine.ExportAction;
import com.bravotec.paplib.engine.ExportService;
import com.bravotec.paplib.engine.ProcessTask;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Evaluator;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.History;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.ImageFilter;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.UsageCache;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.model.EditorModel;
import com.bravotec.paplib.model.FormattedMessage;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;
import com.bravotec.paplib.model.UsageStats;
import com.bravotec.paplib.ui.MoreAppsActivity;

import billing.BillingConnection;
import billing.BillingSetup;
import billing.ServiceBillingConnection;
import bookmarks.LoadResult;
import branding.AppInfo;
import broadcast.LocalBroadcasts;
import app.receiver2.ReceiverRecord;
import app.render.ActionDispatcher;
import compat.Colors;
import compat.KeyboardController;
import app.glitch.tasks.MediaImageSource;
import display.EdgeToEdge;
import effects.EffectGroup;
import app.config.EffectInfo;
import export.ExportResult;
import formats.ExportFormats;
import fragment.FragmentHostActivity;
import fragment.HostFragment;
import fragment.HostFragmentManager;
import fragment.HostTransaction;
import glitch.GlitchModel;
import app.helpers.ProFeatures;
import insets.InsetsController;
import insets.InsetsControllerApi23;
import insets.InsetsControllerApi26;
import app.glitch.ui.IntroFragment;
import log.Logger;
import memory.HostListener;
import memory.MemoryManager;
import overlay.OverlayHost;
import app.brush.ProgressiveBrush;
import permissions.PermissionCallbacks;
import preview.FilterLockHolder;
import promo.PromoChoice;
import purchases.PendingPurchases;
import startup.StartupActions;
import stats.ImageStats;
import app.widget.ActionClickListener;
import app.widget.ActivityTask;
import app.widget.FilterWorker;
import tasks.Units;
import util.AppContext;
import app.render2.AppUtils;
import app.render2.BiConsumer;
import app.render2.BitmaskHash;
import app.render2.Converter;
import app.render2.GlRenderer;
import app.render2.RunOnce;
import app.render2.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public abstract class PapActivity extends FragmentHostActivity
        implements Observer, SharedPreferences.OnSharedPreferenceChangeListener, HostListener {
    /**
     * Log tag shared by the methods below; several of them copy it into a local before logging.
     */
    public static final String TAG = PapActivity.class.toString();

    /**
     * Preference key holding the license flag word that saveAppFlags writes and loadAppFlags
     * checks.
     */
    private static final String AF_KEY = "app_flags";

    public ProgressView progressBar;

    public ProgressDialog purchaseDialog;

    public PictureView pictureView;

    /**
     * Shared editor model; almost every method dereferences it without a null check, so it must be
     * set before onCreate continues past model creation.
     */
    public GlitchModel model;

    /**
     * Feature and pricing settings from the environment; onCreate also stores the same object as
     * model.settings, so both names point to one instance.
     */
    public ProFeatures entitlements;

    public MemoryManager memoryManager;

    /**
     * The preview currently rendering. Reads and writes that decide which task runs happen under
     * lock, and it is reset to null only by onTaskFinished.
     */
    public PreviewTask runningTask;
    /**
     * The most recent preview request not yet started; a newer request replaces it, so only the
     * latest waiting request survives.
     */
    public PreviewTask pendingTask;

    public OverlayHost overlayHost;

    public ImageStats stats;

    // Tracks the current export operation
    public ProgressDialog progressDialog;

    /**
     * Holds the most recently shown alert, replaced on every showAlert call.
     */
    public int counter;

    public String label;

    public CoordinatorLayout rootLayout;

    public TooltipView tipView;

    public BillingManager billingManager;

    public AlertDialog alertDialog = null;

    /**
     * Text that prioritizeFilterCache builds by prepending one entry per image filter it visits,
     * so the newest entry is at the front.
     */
    public String debugTrail = "";

    // Receives progress and completion updates from the export service
    public final ExportProgressReceiver exportReceiver = new ExportProgressReceiver(0, this);

    /**
     * Used by onRequestPermissionsResult to open the camera once request code 1 is granted.
     */
    public final ActionDispatcher cameraHelper = new ActionDispatcher(1, false);

    /**
     * Monitor that guards the handoff between pendingTask and runningTask in queuePreview and
     * onTaskFinished.
     */
    public final Object lock = new Object();

    public final StartupActions startupActions;
    public final MediaImageSource environment;
    /**
     * Keyed by permission request code; the default branch of onRequestPermissionsResult runs and
     * removes the matching Runnable.
     */
    public final PermissionCallbacks permissionCallbacks;

    static {
        PapActivity.class.toString();
    }

    /**
     * Stores the injected environment and startup actions, and creates the permission callback
     * table with an empty map and this activity as its host.
     */
    public PapActivity(MediaImageSource environment, StartupActions startupActions) {
        new Evaluator();
        this.startupActions = startupActions;
        this.environment = environment;
        PermissionCallbacks callbacks = new PermissionCallbacks(2);
        callbacks.callbacks = new HashMap<>();
        callbacks.host = this;
        permissionCallbacks = callbacks;
    }

    /**
     * Scans bookmarks in order. A bookmark with no state counts as missing and is marked bad in
     * both modes. A bookmark whose top filter reports null args is marked bad too. In silent mode
     * each corrupted one adds a warning string and nothing is deleted. Otherwise the corrupted
     * count rises and every bad bookmark is deleted after the scan. Deleting only after the loop
     * keeps getBookmarkByOrder indices stable while iterating. Example: three bookmarks, one
     * stateless and one with a null arg, non-silent, gives missing 1, corrupted 1 and two
     * deletions.
     */
    public static LoadResult validateBookmarks(Bookmarks marks, boolean silent) {
        LoadResult result = new LoadResult();

        // Collect bookmarks without a state or whose top-level filter has null args
        ArrayList<Bookmarks.Bookmark> bad = new ArrayList<>();
        for (int i = 0; i < marks.getBookmarkCount(); i++) {
            Bookmarks.Bookmark mark = marks.getBookmarkByOrder(i);
            FilterState state = mark.state;
            if (state == null) {
                result.missing++;
                bad.add(mark);
            } else {
                Filter top = state.result;
                HashSet nullArgs = top.getNullArgs();
                if (!nullArgs.isEmpty()) {
                    bad.add(mark);
                    if (silent) result.warnings.add("Warning: loaded corrupted Bookmark: " + top.outShort()
                            + " // null args: " + r0.m(nullArgs));
                    else result.corrupted++;
                }
            }
        }
        if (!silent) for (Bookmarks.Bookmark b : bad) {
            marks.delete(b);
        }
        return result;
    }

    /**
     * Loads the validated flag word, turns on bits 0 and 1 and commits it synchronously under
     * AF_KEY. onCreate reads bit 1 as MAX mode and bit 0 as PRO mode.
     */
    public static void saveAppFlags(PapActivity act) {
        BitmaskHash f = act.loadAppFlags();
        f.setBit(1, true);
        f.setBit(0, true);
        PreferenceManager.getDefaultSharedPreferences(act).edit().putLong(AF_KEY, f.state).commit();
        final String TAG = PapActivity.TAG;
        Logger.debug(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} Saved flags: " + Long.toHexString(f.state));
        Logger.debug(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} set max mode Saved flags: " + Long.toHexString(f.state));
    }

    /**
     * Called when a preview task ends. Under lock it acts only if the task is still the running
     * one, so a task that was cancelled and replaced cannot clear its successor. It then posts UI
     * work, frees the slot and starts any waiting request.
     */
    public static void onTaskFinished(PapActivity act, PreviewTask task) {
        synchronized (act.lock) {
            if (task == act.runningTask) {
                act.runOnUiThread(new ActivityTask(act, 2));
                act.runningTask = null;
                if (act.pendingTask != null) {
                    act.startPendingTask();
                }
            }
        }
    }

    /**
     * If the target app is installed and a result image exists, the image is encoded as JPEG at
     * the configured quality. It is written to cache/share/share.jpg, which each share overwrites,
     * and sent to the given class through a FileProvider chooser. An installed app with no result
     * image is simply launched. If the app is missing, its store page opens with the menu or popup
     * referrer, chosen by fromMenu.
     */
    public final void openPromoApp(String packageName, String className, String popupReferrer, String menuReferrer,
            boolean fromMenu) {
        if (AppUtils.isInstalled(this, packageName)) {
            EditorModel localModel = model;
            // The share branch returns here even when the second resultBitmap check fails, so the
            // launch-app path below runs only when no result image exists.
            if (localModel.resultBitmap != null) {
                localModel.viewState.onImageShared(this);
                EditorModel current = model;
                if (current.resultBitmap != null) {
                    Bitmap bitmap = current.getShareBitmap();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setClassName(packageName, className);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_TEXT, "#Glitchlab");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, model.settings.jpegQuality, bytes);
                    File dir = new File(getCacheDir(), "share");
                    // Fails only when the directory is missing and cannot be created; an existing
                    // directory skips mkdirs.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        showErrorMessage(getString(2131886288));
                        return;
                    }
                    File file = new File(dir, "share.jpg");
                    FileOutputStream out = null;
                    try {
                        file.createNewFile();
                        out = new FileOutputStream(file);
                        out.write(bytes.toByteArray());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showErrorMessage(getString(2131886288));
                        return;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    intent.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(this, "com.bravotec.glitch.provider", file));
                    startActivity(Intent.createChooser(intent, "Share Image"));
                }
                return;
            }
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
            return;
        }
        if (fromMenu) {
            openMarketPage(packageName, menuReferrer);
        } else {
            openMarketPage(packageName, popupReferrer);
        }
        trackEvent();
    }

    /**
     * Rebuilds the flag word and checks it against a seed taken from the hash of the device's
     * ANDROID_ID. A stored zero means nothing was saved, which gives a fresh BitmaskHash.
     * Otherwise the word is kept only if BitmaskHash.mix(state, seed) equals the top 16 bits of
     * the rebuilt state, read as a signed short. A mismatch or any exception falls back to a fresh
     * word, so flags copied from another device do not validate.
     */
    public final BitmaskHash loadAppFlags() {
        final String TAG = PapActivity.TAG;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String seed = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        long seedLong = 0x079F33D6L ^ seed.hashCode();
        try {
            long state = prefs.getLong(AF_KEY, 0L);
            Logger.debug(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} Loaded flags: " + Long.toHexString(state));
            if (state == 0L) return new BitmaskHash(seedLong);
            BitmaskHash result = new BitmaskHash(state, seedLong);
            // The unsigned shift moves bits 48 to 63 into the low half, and the short cast keeps
            // those 16 bits with their sign, matching the short returned by mix.
            if (BitmaskHash.mix(state, seedLong) == (short) (result.state >>> 48)) {
                Logger.debug(TAG, "}}}}}}}}}}}} flags ok");
                return result;
            }
            Logger.debug(TAG, "}}}}}}}}}}}} flags compromised");
            return new BitmaskHash(seedLong);
        } catch (Exception e) {
            Logger.debug(TAG, "}}}}}}}}}}}} e=" + e);
            return new BitmaskHash(seedLong);
        }
    }

    public final void loadImageFromUri(Uri uri) {
        Logger.debug(TAG, "############## loadImageFromURI : " + uri);
        EditorModel localModel = model;
        // The null image goes to index 0 before the URI is set at index 1, so this order is kept
        // whenever a new image is loaded.
        localModel.setImage(0, this, null);
        localModel.setImage(1, this, uri);
    }

    public final void showMessage(String message) {
        // Posts to the UI thread, so it can be called from worker threads. The trailing 2 selects
        // the MessageRunnable variant; showErrorMessage uses 0 and the batch-limit notice uses 1.
        runOnUiThread(new MessageRunnable(this, message, 2));
    }

    /**
     * Tries the store app's market scheme first and falls back to the web page when no activity
     * can handle it.
     */
    public final void rateApp() {
        String packageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Walks the filter tree depth first and raises cache priority for each ImageFilter so those
     * results are kept. Identity nodes do not add to depth, but their args are still visited. With
     * a starting depth of 0, the root becomes 1 and its non-Identity children become 2. Image
     * filters at exactly 2 get 100000, along with their size-capped preview entries for every
     * preview size. All others, at depth 1 or 3 and deeper, get 10000. Every image filter visited
     * also records a cache hit or miss in stats.
     */
    public final void prioritizeFilterCache(UsageCache cache, Filter filter, int depth) {
        if (filter != null) {
            if (!(filter instanceof Identity)) {
                depth++;
                // Non-Identity filters that are not ImageFilter still raise depth, which shifts
                // which descendants land at depth 2.
                if (filter instanceof ImageFilter) {
                    // filters two levels down get the highest priority, together with their cached previews
                    if (depth == 2) {
                        cache.setSpecialPriority(filter.getSHA1(), 100000.0);
                        debugTrail = MultithreadedEvaluator.debugGetFilterType(filter) + "["
                                + MultithreadedEvaluator.getAbbreviatedSHA1(filter.getSHA1()) + "]-100000 " + debugTrail;
                        for (int size : model.evaluator.getPreviewSizes()) {
                            cache.setSpecialPriority(MultithreadedEvaluator.getSizeCapSHA1(filter.getSHA1(), size),
                                    100000.0);
                        }
                    } else {
                        cache.setSpecialPriority(filter.getSHA1(), 10000.0);
                        debugTrail = MultithreadedEvaluator.debugGetFilterType(filter) + "["
                                + MultithreadedEvaluator.getAbbreviatedSHA1(filter.getSHA1()) + "]-10000 " + debugTrail;
                    }
                    final Value current = cache.silentGet(filter.getSHA1());
                    final ImageStats localStats = this.stats;
                    final String key;
                    if (current == null) {
                        key = "miss";
                    } else {
                        key = "hit";
                    }
                    // counts maps "hit" and "miss" to totals, and keys records each key only the
                    // first time it appears, keeping first-seen order.
                    HashMap counts = (HashMap) localStats.counts;
                    final Integer sValue = (Integer) counts.get(key);
                    if (sValue == null) {
                        ((ArrayList) localStats.keys).add(key);
                    }
                    counts.put(key, sValue != null ? 1 + sValue.intValue() : 1);
                }
            }

            int argCount = filter.getArgCount();
            for (int i = 0; i < argCount; i++) {
                // A null arg is logged and then passed to the recursive call, which does nothing
                // for null.
                Filter f = filter.getArg(filter.getArgName(i));
                if (f == null) {
                    final String message = "~~~~~~~ !!!!!!!!!!!!!!!!!!! NULL arg: " + filter.getClass().getName() + "."
                            + filter.getArgName(i);
                    Logger.debug(TAG, message);
                }
                prioritizeFilterCache(cache, f, depth);
            }
        }
    }

    /**
     * Asks the evaluator to release memory, then tells the main editor fragment, if one is
     * showing, to run its after-resume step. Called from onTrimMemory and onDestroy.
     */
    public final void releaseMemory() {
        EditorModel localModel = model;
        if (localModel != null) {
            MultithreadedEvaluator ev = localModel.evaluator;
            if (ev != null) {
                ev.releaseMemory();
            }
        }
        HostFragment frag = getHostFragmentManager().findByTag("MAIN_FRAGMENT_TAG");
        if (frag instanceof EditorFragment) {
            ((EditorFragment) frag).onAfterResume();
        }
    }

    /**
     * Saves the filter tree as JSON for onCreate to restore. It skips when settings, a fixed
     * source filter, the result filter or the pre filter is missing, when serialising fails or
     * yields null, or when the JSON is longer than 262144 characters, keeping the saved state
     * small. Before writing the two bundle keys it flushes uncached data-provider images to disk,
     * because the restored tree refers to them. A flush failure is logged and the JSON is still
     * saved.
     */
    public final void saveFilterTreeToBundle(Bundle outState) {
        final String tag = TAG;
        EditorModel localModel = model;
        if (localModel == null || localModel.settings == null) return;
        if (localModel.sourceFilter == null || localModel.sourceFilter.isVariable()) return;
        if (model.resultFilter == null || model.preFilter == null) return;

        String json;
        try {
            FilterState st = new FilterState(model.resultFilter, model.preFilter, model.sourceFilter);
            json = st.outJSON();
            if (json == null) return;
        } catch (Throwable t) {
            Logger.error(tag, "saveFilterTreeToBundle: outJSON failed", t);
            return;
        }

        if (json.length() > 262144) {
            Logger.warn(tag, "saveFilterTreeToBundle: payload " + json.length() + " > cap 262144, skipping");
            return;
        }

        // Write cached images to disk so the restored tree can find them
        DataProvider dataProvider = model.dataProvider;
        if (dataProvider != null) {
            try {
                dataProvider.cacheAllUncached();
                model.dataProvider.save(this);
            } catch (Throwable t) {
                Logger.error(tag, "saveFilterTreeToBundle: dataProvider cache/flush failed, restore may not find image", t);
            }
        }

        outState.putInt("pap.iss.version", 1);
        outState.putString("pap.iss.filterTreeJson", json);
    }

    /**
     * Shows a progress dialog, packs the image, size, directory, file name, format and quality
     * into an ExportAction with the model's data provider and evaluator cache, records the save in
     * usage stats and queues the action on the export service. Completion arrives through
     * exportReceiver, or through lastExportResult in onStart if the activity was stopped.
     */
    public final void startExport(Bitmap bitmap, int startPage, Size dimensions, File destination, String parentTask,
            Bitmap.CompressFormat format, int outputQuality) {
        showProgressDialog(false, false);

        ExportAction action = new ExportAction();
        action.bitmap = bitmap;
        action.silent = false;
        action.resolution = startPage;
        action.size = dimensions;
        action.directory = destination;
        action.fileName = parentTask;
        action.format = format;
        action.quality = outputQuality;

        EditorModel localModel = model;
        action.dataProvider = localModel.dataProvider;
        action.cache = localModel.evaluator.getCache();

        model.viewState.onImageSaved(this);

        ExportService.enqueue(this, action);
    }

    public final void trackEvent() {
    }

    public final void trackNavigation() {
    }

    public final void trackScreen() {
    }

    /**
     * Records the share in usage stats and runs a ProcessTask whose completion goes to an
     * ImageLoadCallback bound to this activity.
     */
    public final void startAsyncLoad() {
        ImageLoadCallback callback = new ImageLoadCallback(this);
        model.viewState.onImageShared(this);
        new ProcessTask(this, callback).execute(new Void[0]);
    }

    /**
     * referrer is appended directly to the query string, so it must begin with "&"; the show… menu
     * handlers pass values shaped that way.
     */
    public final void openMarketPage(String packageName, String referrer) {
        Uri uri = Uri.parse("market://details?id=" + packageName + referrer);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName + referrer)));
        }
    }

    /**
     * The menu lists five promo choices and the popup four, each built from a pair of string
     * resources. The dialog is posted to the UI thread, so this can run off it.
     */
    public final boolean showPromoChoices(boolean fromMenu) {
        MediaImageSource env = environment;
        PromoChoice[] choices;
        if (fromMenu) {
            choices = new PromoChoice[]{new PromoChoice(env, 2131886337, 2131886336),
                    new PromoChoice(env, 2131886335, 2131886334), new PromoChoice(env, 2131886333, 2131886332),
                    new PromoChoice(env, 2131886339, 2131886338), new PromoChoice(env, 2131886331, 2131886330)};
        } else {
            choices = new PromoChoice[]{new PromoChoice(env, 2131886345, 2131886344),
                    new PromoChoice(env, 2131886347, 2131886346), new PromoChoice(env, 2131886343, 2131886342),
                    new PromoChoice(env, 2131886341, 2131886340)};
        }
        if (choices.length == 0) {
            return false;
        }
        runOnUiThread(new ActionRunnable(0, this, choices, fromMenu));
        return true;
    }

    /**
     * Does nothing once the activity is finishing or destroyed. One TooltipView is created lazily
     * and added to the root layout a single time. The synchronized block keeps two callers from
     * adding two views. The tip is shown only if the anchor view is currently on screen, offset by
     * 1.5 dp converted to pixels.
     */
    public final void showTip(View view, int textId) {
        if (!isDestroyed() && !isFinishing()) {
            synchronized (this) {
                if (tipView == null) {
                    TooltipView tip = tipView = new TooltipView(this, null, 0);
                    rootLayout.addView(tip);
                }
                if (view.isShown()) {
                    tipView.show(view, textId, Units.dpToPx(this, 1.5F));
                }
            }
        }
    }

    /**
     * Under pricing model 3 a separate purchase activity opens for request code 7001. It receives
     * prices, whether each product is available, the current entitlements and a count of pro
     * effects. A missing billing manager or price sends an empty price and availability false.
     * Other pricing models replace the main container with a web or in-app purchase fragment and
     * push it on the back stack as "PURCHASE".
     */
    public final void showPurchaseScreen() {
        trackScreen();
        if (entitlements.pricingModel == 3) {
            Intent intent = new Intent(this, GlitchPurchaseActivity.class);
            BillingManager manager = this.billingManager;
            String proPrice;
            if (manager != null) {
                proPrice = manager.getPrice(getProProductId());
            } else {
                proPrice = null;
            }
            BillingManager manager2 = this.billingManager;
            String maxPrice;
            if (manager2 != null) {
                maxPrice = manager2.getPrice(getMaxProductId());
            } else {
                maxPrice = null;
            }
            // A null price becomes an empty string for the price extra, while the matching
            // availability extra carries the null check.
            intent.putExtra("com.bravotec.paplib.EXTRA_PRO_PRICE", proPrice != null ? proPrice : "");
            intent.putExtra("com.bravotec.paplib.EXTRA_MAX_PRICE", maxPrice != null ? maxPrice : "");
            intent.putExtra("com.bravotec.paplib.EXTRA_PRO_AVAILABLE", proPrice != null);
            intent.putExtra("com.bravotec.paplib.EXTRA_MAX_AVAILABLE", maxPrice != null);
            intent.putExtra("com.bravotec.paplib.EXTRA_HAS_FULL", entitlements.hasFull());
            intent.putExtra("com.bravotec.paplib.EXTRA_HAS_MAX", entitlements.isMaxOrDev());
            intent.putExtra("com.bravotec.paplib.EXTRA_HAS_DEV", entitlements.isDev());
            String licenseLabel = entitlements.hasFull() ? entitlements.mode : null;
            intent.putExtra("com.bravotec.paplib.EXTRA_LICENSE_LABEL", licenseLabel);
            // The pro-effect count is added only when the editor fragment is showing; null groups,
            // effect arrays and entries are skipped.
            HostFragment frag = getHostFragmentManager().findByTag("MAIN_FRAGMENT_TAG");
            if (frag instanceof EditorFragment) {
                // count the pro effects shown by the editor
                int proEffects = 0;
                EffectGroup[] groups = ((EditorFragment) frag).effectGroups;
                if (groups != null) {
                    for (EffectGroup group : groups) {
                        if (group != null) {
                            EffectInfo[] effects = group.effects;
                            if (effects != null) {
                                for (EffectInfo effect : effects) {
                                    if (effect != null && effect.isPro) {
                                        proEffects++;
                                    }
                                }
                            }
                        }
                    }
                }
                intent.putExtra("com.bravotec.paplib.EXTRA_PRO_EFFECTS_COUNT", proEffects);
            }
            startActivityForResult(intent, 7001);
            trackEvent();
            return;
        }
        HostFragmentManager fragmentManager = getHostFragmentManager();
        HostTransaction transaction = new HostTransaction(fragmentManager);
        ProFeatures features = entitlements;
        if (features.pricingModel == 3) {
            transaction.replace(2131296456, new PurchaseFreeToProOrMaxFragment(), "PURCHASE_FREE_TO_PRO_OR_MAX_FRAGMENT_TAG");
        } else if (features.webPurchase) {
            transaction.replace(2131296456, new PurchaseWebFragment(), "PURCHASEWEB_FRAGMENT_TAG");
        } else {
            transaction.replace(2131296456, new PurchaseFragment(), "PURCHASE_FRAGMENT_TAG");
        }
        transaction.addToBackStack("PURCHASE");
        transaction.commit();
        trackEvent();
    }

    /**
     * Any earlier dialog is dismissed first, so only one progress dialog is tracked at a time. The
     * numeric counter is hidden. A cancel listener tied to the export is attached only when the
     * dialog is cancelable.
     */
    public final void showProgressDialog(boolean indeterminate, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressNumberFormat(null); // hide the progress counter
        if (indeterminate) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(getString(2131886812));
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(2131886813));
        }
        progressDialog.setCancelable(cancelable);
        if (cancelable) {
            progressDialog.setOnCancelListener(new ExportCancelListener(0, this));
        }
        progressDialog.show();
    }

    public final void showErrorMessage(String message) {
        runOnUiThread(new MessageRunnable(this, message, 0));
    }

    /**
     * Evaluates on the "vignettes" queue, created in onCreate with 2 as its second argument, using
     * a preview context capped at maxSize. The bitmap goes to receiver through BitmapEvalListener
     * together with the lock holder.
     */
    public final void renderPreview(Filter source, int maxSize, BiConsumer receiver, FilterLockHolder settings) {
        final MultithreadedEvaluator ev = model.evaluator;
        EvalContext context = new EvalContext(this, null);
        context.dataProvider = model.dataProvider;
        context.cache = ev.getCache();
        context.maxBitmapSize = maxSize;
        context.preview = true;
        ev.eval(source, "vignettes", context, new BitmapEvalListener(receiver, settings));
    }

    /**
     * Skipped while finishing; any failure to build or show the dialog is swallowed, because an
     * alert is not worth crashing for.
     */
    public final void showAlert(String message) {
        if (!isFinishing()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message);
                builder.setNeutralButton(getString(2131886294), null);
                Logger.debug(TAG, "Showing alert dialog: " + message);
                (alertDialog = builder.create()).show();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Result of the purchase screen: launch the billing flow for the chosen product
        if (requestCode == 7001) {
            String chosenProductId = null;
            if (resultCode == 1) {
                chosenProductId = getProProductId();
            } else if (resultCode == 2) {
                chosenProductId = getMaxProductId();
            }
            if (chosenProductId != null && model.settings.billingEnabled) {
                BillingManager manager = this.billingManager;
                if (manager != null) {
                    try {
                        manager.launchPurchase(this, chosenProductId);
                    } catch (Exception e) {
                        e.getMessage();
                        trackEvent();
                        showAlert("There was a problem while trying to launch the purchase: " + e.getMessage());
                    }
                }
            }
            return;
        }
        // Camera capture results are handled before super; a null image path falls through to the
        // generic handling below.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK && data != null) {
            // Camera capture; the flag tells whether a live filter was active
            String path = data.getStringExtra("extra_image_path");
            if (path != null) {
                boolean filterActive = data.getBooleanExtra("extra_filter_active", false);
                final Uri imageUri = Uri.fromFile(new File(path));
                Logger.debug("LivePreview",
                        "capture: filterActive=" + filterActive + " resultFilter=" + model.resultFilter.outShort());
                // The two DeferredActionRunnable modes, 0 and 1, are picked by whether a live
                // filter was active during capture; both run through runSafely.
                if (filterActive) {
                    runSafely(new DeferredActionRunnable(this, imageUri, 0));
                    return;
                }
                runSafely(new DeferredActionRunnable(this, imageUri, 1));
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is a single picked image, handled by TaskRunnable mode 6 inside runSafely so a
        // failure turns into a UI message.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            final Uri pickedUri = data.getData();
            runSafely(new TaskRunnable(6, this, pickedUri, false));
            return;
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                // At most 99 images are taken. For example, 120 selected items keep the first 99
                // and post a notice formatted with 99. Null URIs are dropped and do not use up a
                // slot.
                int maxCount = 99;
                int count = Math.min(clipData.getItemCount(), maxCount);
                for (int i = 0; i < count; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) uris.add(uri);
                }
                if (clipData.getItemCount() > maxCount) {
                    final String msg = getString(2131886155, maxCount);
                    runOnUiThread(new MessageRunnable(this, msg, 1));
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            if (!uris.isEmpty()) {
                DecimalFormat megaPixelDecimalFormat = ResolutionLabels.megapixelFormat;
                View dialogView = getLayoutInflater().inflate(2131492896, null);

                final GlitchModel localModel = model;
                // Batch processing needs a result filter to apply, so without one an error is
                // shown and no dialog is built.
                if (localModel.resultFilter == null) {
                    showErrorMessage(getString(2131886268));
                    return;
                }
                int total = uris.size();
                // Arrays of length one act as mutable holders that listeners and the init task can
                // update after this method returns, such as the chosen output directory.
                final File[] outputDirectory = new File[]{EditorModel.getResultDirectory(this)};

                final TextView directoryPath = (TextView) dialogView.findViewById(2131296746);
                directoryPath.setText(outputDirectory[0].getAbsolutePath());
                ViewClickListenerImpl dirListener2 = new ViewClickListenerImpl(this, outputDirectory, directoryPath, 0);
                directoryPath.setOnClickListener(dirListener2);
                ImageButton directoryBrowseButton = (ImageButton) dialogView.findViewById(2131296743);
                directoryBrowseButton.setOnClickListener(dirListener2);

                final EditText pattern = (EditText) dialogView.findViewById(2131296748);
                pattern.setText("{timestamp}_{original}");

                final TextView previewText = (TextView) dialogView.findViewById(2131296750);
                final TextView addSymbol = (TextView) dialogView.findViewById(2131296749);
                final String[] symbols = getResources().getStringArray(2130903040);
                ActionClickListener symbolListener = new ActionClickListener(this, symbols, pattern);
                addSymbol.setOnClickListener(symbolListener);
                int initialIndex = localModel.settings.exportFormat;
                final Spinner formatSpinner = (Spinner) dialogView.findViewById(2131296951);

                ArrayAdapter<CharSequence> formatAdapter = ArrayAdapter.createFromResource(this, 2130903047,
                        android.R.layout.simple_spinner_item);
                formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formatSpinner.setAdapter(formatAdapter);
                formatSpinner.setSelection(formatAdapter.getPosition(ExportFormats.nameOf(initialIndex)));

                // One runner is shared by the pattern watcher and the format spinner, and it runs
                // once now so the preview text is filled before the user edits anything.
                TaskRunner multiTaskRunner = new TaskRunner(pattern, formatSpinner, this, uris, previewText, 0);

                pattern.addTextChangedListener(new TextWatcherAdapter(0, multiTaskRunner));
                formatSpinner.setOnItemSelectedListener(new SelectionListener(0, multiTaskRunner));

                multiTaskRunner.run();

                final View previewArea = dialogView.findViewById(2131296804);
                final SeekBar qualitySeek = (SeekBar) dialogView.findViewById(2131296807);
                final TextView qualityTxt = (TextView) dialogView.findViewById(2131296808);
                final TextView resolutionLabel = (TextView) dialogView.findViewById(2131296805);

                qualityTxt.setText("unknown");
                // Holders filled in later by ResolutionInitTask: the resolution estimate, a ready
                // flag and the last chosen scale.
                final ScaleResults[] estimationResults = new ScaleResults[1];
                final boolean[] readyFlag = new boolean[]{false};
                final ScaleResult[] cachedScale = new ScaleResult[]{null};

                ResolutionInitTask initTask = new ResolutionInitTask(localModel, this, estimationResults,
                        qualitySeek, readyFlag, cachedScale, qualityTxt, resolutionLabel,
                        dialogView, previewArea, total, pattern, formatSpinner, directoryPath, uris);
                initTask.execute(new String[0]);
            }
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            runSafely(new ActivityTask(this, 5));
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("PapActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! onAttachedToWindow");
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        KeyboardController keyboardController = new KeyboardController(decorView);
        int sdk = Build.VERSION.SDK_INT;
        InsetsController insetsController;
        if (sdk >= 30) {
            insetsController = new InsetsController(window.getInsetsController(), keyboardController);
            insetsController.window = window;
        } else if (sdk >= 26) {
            insetsController = new InsetsControllerApi26(window, keyboardController);
        } else if (sdk >= 23) {
            insetsController = new InsetsControllerApi23(window, keyboardController);
        } else {
            insetsController = new InsetsController(window, keyboardController);
        }
        int statusBarColor = getWindow().getStatusBarColor();
        float luminance = (float) Colors.luminance(statusBarColor);
        // translucent or bright status bar backgrounds get dark icons
        boolean lightBackground;
        if (Color.alpha(statusBarColor) >= 100 && !(luminance > 0.5F)) {
            lightBackground = false;
        } else {
            lightBackground = true;
        }
        Logger.debug("PapActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! set bars to $isLightBackground");
        if (Build.VERSION.SDK_INT >= 23) {
            insetsController.setLightStatusBars(lightBackground);
            insetsController.setLightNavigationBars(lightBackground);
            Logger.debug("PapActivity", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! set bars to $isLightBackground");
        }
        // night mode
        if ((getResources().getConfiguration().uiMode & 0x30) == 32) {
            insetsController.setLightStatusBars(false);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Logger.debug(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ PapActivity.onCreate " + bundle + " model=" + model);
        PreferenceManager.setDefaultValues(this, 2132082689, false);
        GlitchActivity activity = (GlitchActivity) this;
        MediaImageSource env = activity.environment;
        try {
            AppInfo.name = "Glitch";
            activity.entitlements = env.createFeatures();
            activity.model = env.createModel();
            activity.model.evaluator = MultithreadedEvaluator.createDefault(activity);
            activity.model.evaluator.createQueue("vignettes", 2, 0.0F);
            EditorModel created = activity.model;
            File cacheDir = new File(activity.getFilesDir(), "cache");
            DataProvider dataProvider = new DataProvider();
            dataProvider.records = new HashMap<>();
            dataProvider.resources = new HashMap<>();
            dataProvider.context = activity;
            dataProvider.directory = cacheDir;
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            created.dataProvider = dataProvider;
            activity.model.dataProvider.load(activity);
            EditorModel configured = activity.model;
            configured.settings = activity.entitlements;
            configured.viewState = new UsageStats();
            activity.model.loadSettings(activity);
            activity.model.viewState.restore(activity);
            Context applicationContext = activity.getApplicationContext();
            boolean dev = activity.entitlements.isDev();
            new Thread(new ActionRunnable(1, activity, applicationContext, dev), "BookmarkLoader").start();
        } catch (OutOfMemoryError e) {
            activity.showAlert(activity.getString(2131886266));
        }
        // History keeps up to 100 entries, and the model listens to its own history.
        activity.model.history = new History(100);
        EditorModel withHistory = activity.model;
        withHistory.history.addListener(withHistory);
        activity.model.resultFilter.addListener(new FilterChangeListener(activity));

        EditorModel loaded = model;
        if (loaded != null && loaded.settings != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            BitmaskHash flags = loadAppFlags();
            Logger.debug(TAG, "@@@@@@@@@@@@@@\u00a0Flags= " + Long.toHexString(flags.state));
            try {
                prefs.getString("saved_app_mode", "NONE");
            } catch (Exception e) {
                Logger.warn(TAG, "Incorrect value stored in saved_app_mode: " + prefs.getString("saved_app_mode", "NONE"));
            }
            // Bit 1 takes precedence over bit 0, and DEV mode is never downgraded. For example,
            // flags with both bits set give "MAX", and bit 0 alone gives "PRO".
            if ((flags.state & 2L) != 0L && !TextUtils.equals(model.settings.mode, "DEV")) {
                model.settings.mode = "MAX";
            } else if ((flags.state & 1L) != 0L && !TextUtils.equals(model.settings.mode, "DEV")) {
                model.settings.mode = "PRO";
            }
        }
        // The content view, insets and intro fragment are set up only after the model exists,
        // since later steps read model.settings.
        super.onCreate(bundle);
        EdgeToEdge.enable(getWindow(), true);
        setContentView(2131492893);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        KeyboardController keyboardController = new KeyboardController(decorView);
        int sdk = Build.VERSION.SDK_INT;
        InsetsController insetsController;
        if (sdk >= 30) {
            WindowInsetsController platformController = window.getInsetsController();
            insetsController = new InsetsController(platformController, keyboardController);
            insetsController.window = window;
        } else if (sdk >= 26) {
            insetsController = new InsetsControllerApi26(window, keyboardController);
        } else if (sdk >= 23) {
            insetsController = new InsetsControllerApi23(window, keyboardController);
        } else {
            insetsController = new InsetsController(window, keyboardController);
        }
        insetsController.setLightStatusBars(true);
        // A fresh start shows the intro fragment; on recreation the fragment manager restores its
        // own fragments.
        if (bundle == null) {
            IntroFragment intro = new IntroFragment();
            HostTransaction transaction = new HostTransaction(getHostFragmentManager());
            transaction.add(2131296456, intro, null, 1);
            transaction.commit();
        }
        (progressBar = (ProgressView) findViewById(2131296791)).setVisibility(View.GONE);
        rootLayout = (CoordinatorLayout) findViewById(2131296465);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        pictureView = (PictureView) findViewById(2131296592);
        EditorModel ready = model;
        if (ready != null && ready.settings != null) {
            // RunOnce keys this on "advanced filters", so the TaskRunnable mode 4 step runs once
            // and is not repeated on every create.
            RunOnce.run("advanced filters", this, new TaskRunnable(4, this, prefs, false));
            // DEV mode logs at level 1 and other modes at level 3.
            if ("DEV".equals(model.settings.mode)) {
                Logger.level = 1;
            } else {
                Logger.level = 3;
            }
            if (model.settings.billingEnabled) {
                BillingManager manager = new BillingManager(this, this);
                billingManager = manager;
                PapActivity host = (GlitchActivity) environment.activity;
                String[] productIds;
                EditorModel hostModel;
                ProFeatures hostFeatures;
                // Pricing model 3 adds the "pro2026", "max" and "pro_to_max" products that
                // getProProductId and getMaxProductId can return; other models register "pro" and
                // the add-on packs only.
                if (host != null && (hostModel = host.model) != null && (hostFeatures = hostModel.settings) != null
                        && hostFeatures.pricingModel == 3) {
                    productIds = new String[]{"pro", "pro2026", "max", "pro_to_max", "pp_color", "pp_art", "pp_mirror",
                            "pp_schematics", "pp_3d"};
                } else {
                    productIds = new String[]{"pro", "pp_color", "pp_art", "pp_mirror", "pp_schematics", "pp_3d"};
                }
                for (String productId : productIds) {
                    manager.productIds.add(productId);
                }
                // Pending one-time purchases and a purchases listener are both required before the
                // billing connection is built; missing either throws IllegalArgumentException.
                PendingPurchases pendingPurchases = new PendingPurchases(8);
                BillingSetup setup = new BillingSetup(this);
                setup.pendingPurchases = pendingPurchases;
                setup.listener = manager;
                if (setup.listener == null) {
                    throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                }
                if (setup.pendingPurchases == null) {
                    throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
                }
                BillingConnection client;
                if (setup.listener != null) {
                    PendingPurchases pending = (PendingPurchases) setup.pendingPurchases;
                    BillingManager listener = (BillingManager) setup.listener;
                    // useServiceConnection chooses between the two connection types; either one is
                    // stored on the manager and connect starts it.
                    client = setup.useServiceConnection() ? new ServiceBillingConnection(pending, this, listener, setup)
                            : new BillingConnection(pending, this, listener, setup);
                } else {
                    PendingPurchases pending = (PendingPurchases) setup.pendingPurchases;
                    client = setup.useServiceConnection() ? new ServiceBillingConnection(pending, this, setup)
                            : new BillingConnection(pending, this, setup);
                }
                manager.client = client;
                billingManager.connect();
            }
            AppContext.context = getApplicationContext();
            FrameLayout layout = (FrameLayout) findViewById(2131296456);
            OverlayHost overlay = new OverlayHost();
            overlay.current = null;
            overlay.activity = this;
            overlay.container = layout;
            overlayHost = overlay;
            // The memory manager tracks history and the model's memory client, and lists this
            // activity as a listener for memory events.
            MemoryManager manager = new MemoryManager();
            manager.clients = new HashSet<>();
            manager.listeners = new HashSet<>();
            memoryManager = manager;
            History history = model.history;
            synchronized (manager) {
                manager.clients.add(history);
            }
            memoryManager.register(model.getMemoryClient());
            memoryManager.listeners.add(this);
            // On a fresh start an incoming image is taken from the intent data, or else from
            // EXTRA_STREAM, then loaded and counted as an image load.
            if (bundle == null) {
                Intent intent = getIntent();
                if (intent != null) {
                    Uri data = intent.getData();
                    if (data == null) {
                        BaseBundle extras = intent.getExtras();
                        if (extras != null) {
                            data = (Uri) extras.get(Intent.EXTRA_STREAM);
                        }
                    }
                    if (data != null) {
                        loadImageFromUri(data);
                        model.viewState.onImageLoaded(this);
                        trackEvent();
                    }
                }
            } else {
                StartupActions actions = startupActions;
                FragmentHostActivity hostActivity = (GlitchActivity) actions.activity;
                if (hostActivity != null) {
                    // After recreation, startup actions wait for a result if no main editor
                    // fragment was restored.
                    actions.awaitingResult = hostActivity.getHostFragmentManager().findByTag("MAIN_FRAGMENT_TAG") == null;
                }
                // restore the filter tree saved by saveFilterTreeToBundle
                final String tag = TAG;
                try {
                    // Only version 1 of the bundle layout written by saveFilterTreeToBundle is
                    // read; any other value, including a missing key (-1), leaves the fresh model.
                    if (bundle.getInt("pap.iss.version", -1) == 1) {
                        String json = bundle.getString("pap.iss.filterTreeJson");
                        if (json != null && !json.isEmpty()) {
                            FilterState state;
                            try {
                                state = FilterState.inJSON(json);
                            } catch (Throwable t) {
                                Logger.error(tag, "restoreFilterTreeFromBundle: inJSON failed, leaving fresh model", t);
                                return;
                            }
                            if (state != null && state.result != null && state.pre != null) {
                                Filter source = state.source;
                                if (source != null) {
                                    Filter arg = source.getArg("source");
                                    // The tree is restored only if its source filter has a fixed
                                    // "source" arg, meaning the image it refers to can be found. A
                                    // history point is then seeded so undo returns to the restored
                                    // state.
                                    if (arg != null && !arg.isVariable()) {
                                        model.restoreState(state);
                                        try {
                                            model.addHistoryPoint();
                                            // These returns leave onCreate early, which works only
                                            // because restoration is its last step; code added
                                            // after this block would be skipped on these paths.
                                            return;
                                        } catch (Throwable t) {
                                            Logger.error(tag,
                                                    "restoreFilterTreeFromBundle: historyPoint seeding failed (undo from first effect won't return to restored state)",
                                                    t);
                                            return;
                                        }
                                    }
                                    Logger.debug(tag, "restoreFilterTreeFromBundle: no usable source, skipping");
                                    return;
                                }
                            }
                            Logger.warn(tag, "restoreFilterTreeFromBundle: parsed state incomplete, skipping");
                        }
                    }
                } catch (Throwable t) {
                    Logger.error(tag, "restoreFilterTreeFromBundle: unexpected failure, leaving fresh model", t);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        if (model.settings.billingEnabled) {
            BillingManager manager = this.billingManager;
            BillingConnection client = manager.client;
            if (client.isConnected()) {
                manager.client.close();
            }
        }

        EditorModel localModel = model;
        if (localModel != null) {
            MultithreadedEvaluator ev = localModel.evaluator;
            if (ev != null) {
                ev.shutdown();
            }
        }

        releaseMemory();

        if (pictureView != null) {
            pictureView.applyBitmap(null, getResources());
        }
        if (model != null) model.resultBitmap = null;

        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        Logger.debug(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%% onLowMemory!!!");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the evaluator and stopping the GL thread here is undone by onResume, which
        // starts them again in reverse order.
        model.evaluator.pause();
        GlRenderer.stopThread();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // Fire deferred startup actions now that the activity is resumed
        StartupActions actions = startupActions;
        if (actions != null) {
            // pending is cleared before run, so a re-entrant or repeated callback cannot fire the
            // same deferred action twice; onStart uses the same check.
            if (actions.pending) {
                actions.pending = false;
                boolean flag = actions.pendingFlag;
                actions.run(actions.pendingTarget, flag);
            }
            if (actions.awaitingResult) {
                EditorModel localModel = model;
                if (localModel != null) {
                    Filter result = localModel.resultFilter;
                    // Startup actions waiting for a result run only once the result filter is
                    // fixed.
                    if (result != null && !result.isVariable()) {
                        actions.run(null, false);
                    }
                }
            }
        }
    }

    /**
     * Calls onBackPressed first, then launches the max purchase if billing is enabled. With
     * billing disabled it shows a non-cancelable spinner with a string resource message and
     * launches nothing. Launch errors appear as an alert. getMaxProductId picks "pro_to_max" for
     * existing PRO users under pricing model 3.
     */
    public void onPurchaseMaxButton(View view) {
        String productId = getMaxProductId();
        onBackPressed();
        Logger.debug(TAG, "MAX upgrade button clicked; launching purchase flow.");
        if (!model.settings.billingEnabled) {
            String message = getString(2131886446);
            (purchaseDialog = new ProgressDialog(this)).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            purchaseDialog.setMessage(message);
            purchaseDialog.setCancelable(false);
            purchaseDialog.show();
        }
        try {
            if (model.settings.billingEnabled) {
                billingManager.launchPurchase(this, productId);
            }
        } catch (Exception e) {
            e.getMessage();
            trackEvent();
            showAlert("There was a problem while trying to launch the purchase: " + e.getMessage());
        }
    }

    /**
     * Same flow as onPurchaseMaxButton, but for the product from getProProductId, which is
     * "pro2026" under pricing model 3 and "pro" otherwise.
     */
    public void onPurchaseProButton(View view) {
        String productId = getProProductId();
        onBackPressed();
        final String tag = TAG;
        Logger.debug(tag, "Upgrade button clicked; launching purchase flow for upgrade.");
        if (!model.settings.billingEnabled) {
            String message = getString(2131886446);
            (purchaseDialog = new ProgressDialog(this)).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            purchaseDialog.setMessage(message);
            purchaseDialog.setCancelable(false);
            purchaseDialog.show();
        }
        Logger.debug(tag, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ launchPurchaseFlow");
        try {
            if (model.settings.billingEnabled) {
                billingManager.launchPurchase(this, productId);
            }
        } catch (Exception e) {
            e.getMessage();
            trackEvent();
            showAlert("There was a problem while trying to launch the purchase: " + e.getMessage());
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // The camera opens only if at least one result arrived and all of them were
                // granted; an empty result, such as a cancelled request, counts as refused.
                boolean ok = false;
                if (grantResults.length > 0) {
                    ok = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            ok = false;
                            break;
                        }
                    }
                }
                String tag = TAG;
                if (ok) {
                    Logger.debug(tag, "+++++++++++++++++++ CAMERA permission granted.");
                    cameraHelper.startCamera(this);
                } else {
                    Logger.debug(tag, "+++++++++++++++++++ CAMERA permission refused.");
                }
                return;
            }
            case 2:
                return;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new ActivityTask(this, 6));
                }
                return;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showGrandfatheredNotice();
                }
                return;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startAsyncLoad();
                }
                return;
            case 7:
                // Request 7 opens the multi-image picker whatever the grant results are.
                pickMultipleImages();
                return;
            default: {
                // Dispatch to a deferred callback registered for this request code
                boolean ok = true;
                for (int val : grantResults) {
                    if (ok && val == PackageManager.PERMISSION_GRANTED) ok = true;
                    else ok = false;
                }
                if (ok) {
                    HashMap callbacks = (HashMap) permissionCallbacks.callbacks;
                    Runnable r = (Runnable) callbacks.get(requestCode);
                    if (r != null) {
                        callbacks.remove(Integer.valueOf(requestCode));
                        r.run();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ PapActivity.onResume model=" + model);

        super.onResume();
        GlRenderer.startThread(this);
        model.evaluator.resume();

        BillingManager manager = this.billingManager;
        if (manager != null) manager.queryExistingPurchases();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The save is wrapped so a serialisation problem can never break the platform's own state
        // saving.
        try {
            saveFilterTreeToBundle(outState);
        } catch (Throwable t) {
            Logger.error(TAG, "onSaveInstanceState: filter tree save failed, skipping", t);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        Logger.debug(TAG, "Shared preference setNameAndPriority");

        EditorModel localModel = model;
        // Settings are reloaded only after they exist; this listener is registered in onCreate
        // after the model is set up.
        if (localModel.settings == null) return;

        localModel.loadSettings(this);
    }

    @Override
    public final void onStart() {
        super.onStart();

        Logger.debug(TAG, "@@@@@@@@@@ add MAinActivity observer");
        model.addObserver(this);

        IntentFilter exportIntentFilter = new IntentFilter("com.bravotec.paplib.EXPORT_DONE");
        exportIntentFilter.addAction("com.bravotec.paplib.EXPORT_PROGRESS");

        // register the export receiver with the local broadcast registry
        LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(this);
        ExportProgressReceiver receiver = this.exportReceiver;
        synchronized (broadcasts.receivers) {
            ReceiverRecord record = new ReceiverRecord(exportIntentFilter, receiver);
            ArrayList records = (ArrayList) broadcasts.receivers.get(receiver);
            if (records == null) {
                records = new ArrayList<>(1);
                broadcasts.receivers.put(receiver, records);
            }
            records.add(record);
            for (int i = 0; i < exportIntentFilter.countActions(); i++) {
                String action = exportIntentFilter.getAction(i);
                ArrayList entries = (ArrayList) broadcasts.actions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    broadcasts.actions.put(action, entries);
                }
                entries.add(record);
            }
        }

        // Handle an export result that arrived while no receiver was registered
        ExportResult lr = ExportService.lastExportResult;
        // The stored result is cleared before it is handled, so each result is delivered only
        // once.
        ExportService.lastExportResult = null;
        if (lr != null) {
            boolean success = lr.success;
            handleExportResult((String) lr.filePath, (String) lr.fileName, success);
        }

        // Fire deferred startup actions
        StartupActions s = startupActions;
        if (s.pending) {
            s.pending = false;
            boolean flag = s.pendingFlag;
            s.run(s.pendingTarget, flag);
        }
        Filter result = model.resultFilter;
        // Startup actions waiting for a result also run here if the result filter is already fixed
        // when the activity starts.
        if (result != null && startupActions.awaitingResult && !result.isVariable()) {
            startupActions.run(null, false);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // unregister the export receiver from the local broadcast registry
        LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(this);
        ExportProgressReceiver receiver = this.exportReceiver;
        synchronized (broadcasts.receivers) {
            ArrayList records = (ArrayList) broadcasts.receivers.remove(receiver);
            if (records != null) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    ReceiverRecord record = (ReceiverRecord) records.get(i);
                    record.dead = true;
                    for (int j = 0; j < record.filter.countActions(); j++) {
                        String action = record.filter.getAction(j);
                        ArrayList entries = (ArrayList) broadcasts.actions.get(action);
                        if (entries != null) {
                            for (int k = entries.size() - 1; k >= 0; k--) {
                                ReceiverRecord entry = (ReceiverRecord) entries.get(k);
                                if (entry.receiver == receiver) {
                                    entry.dead = true;
                                    entries.remove(k);
                                }
                            }
                            if (entries.size() <= 0) {
                                broadcasts.actions.remove(action);
                            }
                        }
                    }
                }
            }
        }

        Logger.debug(TAG, "@@@@@@@@@@ del MAinActivity observer");
        model.deleteObserver(this);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN and every higher level, including the background levels, release
        // evaluator memory.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            releaseMemory();
        }
    }

    /**
     * Counts an image load and asks for content by type, any type in DEV mode and images
     * otherwise. If that launch throws, it falls back to the media gallery picker. If no activity
     * handles either, an alert is shown. Both paths use request code 1, which onActivityResult
     * handles.
     */
    public final void pickImage() {
        model.viewState.onImageLoaded(this);

        trackEvent();

        try {
            Intent getMediaIntent = new Intent();

            if (entitlements.isDev()) {
                getMediaIntent.setType("*/*");
            } else {
                getMediaIntent.setType("image/*");
            }

            getMediaIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(getMediaIntent, 1);
        } catch (Throwable f) {
            try {
                Intent pickPhotoFromGalleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhotoFromGalleryIntent, 1);
            } catch (ActivityNotFoundException e) {
                showAlert(getString(2131886262));
            }
        }
    }

    /**
     * Fixed-result filters are ignored. Priority comes from the "PRIORITY" entry when property is
     * a HashMap, and is 2 otherwise. The new request always becomes pendingTask. Under lock it
     * starts at once when nothing is running. When priority is 1 or more, or above the running
     * task's priority, the running task is cancelled and replaced. For example, the default 2
     * always preempts, while priority 0 against a running 0 waits until onTaskFinished starts it.
     */
    public final void queuePreview(Filter filter, Object property, ProgressiveBrush brush) {
        if (filter.isVariable())
            return;
        int priority;
        if (property instanceof HashMap) {
            priority = (Integer) ((HashMap) property).get("PRIORITY");
        } else {
            priority = 2;
        }

        pendingTask = new PreviewTask(this, brush, filter);
        synchronized (lock) {
            PreviewTask running = runningTask;
            if (running == null) {
                startPendingTask();
            } else if (pendingTask != null && (priority >= 1 || priority > running.priority)) {
                running.cancel();
                startPendingTask();
            }
        }
    }

    /**
     * With mainQueuePreviews the "main" queue and a full context from createEvalContext are used;
     * otherwise the "vignettes" queue and a bare context. In both cases the bitmap cap is replaced
     * by the evaluator's recommendation for maxDimension and cacheSize. Failures are logged with
     * the filter's text, not rethrown.
     */
    public final void computePreview(Filter source, int maxDimension, int cacheSize, Converter callback) {
        final MultithreadedEvaluator ev = model.evaluator;
        final EvalContext context;
        final String queue;
        if (entitlements.mainQueuePreviews) {
            context = createEvalContext(null);
            queue = "main";
        } else {
            context = new EvalContext(this, null);
            queue = "vignettes";
        }
        context.dataProvider = model.dataProvider;
        context.cache = ev.getCache();
        context.maxBitmapSize = ev.getRecommendedMaxBitmapSize(maxDimension, cacheSize);
        context.preview = true;

        try {
            ev.eval(source, queue, context, new EvalResultForwarder(callback));
        } catch (Exception e) {
            final String message = "Error computing preview for filter: " + source.out();
            Logger.severe(TAG, message);
            e.printStackTrace();
        }
    }

    public final void dismissProgressDialog() {
        Dialog dialog = this.progressDialog;
        // The field is cleared only when the dialog was showing; dismissal errors are swallowed,
        // for example when the window is already gone.
        if (dialog != null && dialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Throwable t) {
            }
            this.progressDialog = null;
        }
    }

    public void show8BitPhotoLab(MenuItem item) {
        // A null item means the call did not come from the menu, which selects the popup referrer
        // in openPromoApp.
        boolean fromMenu = item != null;
        openPromoApp("com.bravotec.ebp", "com.bravotec.ebp.ui.MainActivity",
                "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dmenu", fromMenu);
    }

    public void showChromaLab(MenuItem item) {
        boolean fromMenu = item != null;
        openPromoApp("com.bravotec.chroma", "com.bravotec.chroma.ChromaActivity",
                "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dmenu", fromMenu);
    }

    public void showBravotecApps(MenuItem item) {
        trackEvent();
        startActivity(new Intent(this, MoreAppsActivity.class));
    }

    public void showMenu(View view) {
    }

    public void showMirrorLab(MenuItem item) {
        boolean fromMenu = item != null;
        openPromoApp("com.bravotec.mirror", "com.bravotec.mirror.MirrorActivity",
                "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dmenu", fromMenu);
    }

    public void showMosaicArtLab(MenuItem item) {
        boolean fromMenu = item != null;
        openPromoApp("com.bravotec.mosaic", "com.bravotec.mosaic.gui.MosaicActivity",
                "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + r0.K(AppUtils.getAppName(this)) + "%26utm_medium%3Dmenu", fromMenu);
    }

    public void showPurchase(MenuItem item) {
        showPurchaseScreen();
    }

    /**
     * Makes sure ActivityTask mode 4 runs in every case: at once unless the user is grandfathered,
     * not MAX or DEV, and the activity is not finishing. It also runs at once if the run-once
     * preference shows the notice was already seen. Otherwise it runs from the dialog's button or
     * cancel handlers, and at once if the dialog cannot be shown.
     */
    public final void showGrandfatheredNotice() {
        ActivityTask nextTask = new ActivityTask(this, 4);

        ProFeatures s = model.settings;
        if (s.grandfathered && !s.isMaxOrDev() && !isFinishing()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getBoolean("runOnce_grandfathered_resolution_notice", false)) {
                nextTask.run();
                return;
            }

            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getString(2131886312));
                alertDialogBuilder.setMessage(getString(2131886311, "Glitch Lab"));

                DialogInterfaceOnClickListenerImpl listener = new DialogInterfaceOnClickListenerImpl(prefs, nextTask);
                alertDialogBuilder.setNeutralButton(getString(2131886294), listener);

                Dialog dialog = alertDialogBuilder.create();
                dialog.setOnCancelListener(new DialogInterfaceOnCancelListenerImpl(prefs, nextTask));
                dialog.show();
                return;
            } catch (Throwable t) {
                nextTask.run();
                return;
            }
        }
        nextTask.run();
    }

    /**
     * Existing PRO users under pricing model 3 get the upgrade product "pro_to_max"; all others
     * get "max".
     */
    public final String getMaxProductId() {
        if ("PRO".equals(model.settings.mode) && model.settings.pricingModel == 3) {
            return "pro_to_max";
        }
        return "max";
    }

    @Override
    public final void update(Observable observable, Object data) {
        FormattedMessage fm = (FormattedMessage) data;
        String key = fm.key;
        Object[] args = fm.args;
        if (key.equals("SOURCE") || key.equals("PARAMETERS")) {
            Logger.debug(TAG, "@@@@@@@@@@ MAinActivity got SOURCE or PARAMETERS udate");
        }

        if (key.equals("SOURCE") || key.equals("RESULT")) {
            StartupActions s = startupActions;
            if (s.awaitingResult) {
                s.run(null, false);
            }
        }

        if (key.equals("SAVE_SUCCESS")) {
            final File out = (File) args[0];
            final String text = out.getAbsolutePath();
            SnackbarBuilder snack = SnackbarBuilder.make(rootLayout, getString(2131886290) + ": " + text);
            snack.setAction(2131886921, new OpenFileClickListener(this, out, 1));
            snack.show();
            return;
        }
        if (key.equals("SAVE_FAILED_EXTERNAL_STORAGE_NOT_WRITABLE")) {
            showErrorMessage(getString(2131886286));
            return;
        }
        if (key.equals("SAVE_FAILED_OUT_OF_MEMORY")) {
            showErrorMessage(getString(2131886285));
            return;
        }
        if (key.equals("SAVE_FAILED_WRITE_ERROR")) {
            showErrorMessage(getString(2131886287));
            return;
        }
        if (key.equals("SAVE_COULD_NOT_CREATE_DIR")) {
            showErrorMessage(getString(2131886289));
            return;
        }
        if (key.equals("SHARE_SUCCESS")) {
            if (model.resultBitmap != null) {
                final File out = (File) args[0];
                Logger.debug(TAG, "###\u00a0Share image");
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_TEXT, "#Glitchlab");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.bravotec.glitch.provider", out));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        } else if (key.equals("SHARE_FAILED_WRITE_ERROR")) {
            showErrorMessage(getString(2131886288));
        }
    }

    public final String getProProductId() {
        if (model.settings.pricingModel == 3) {
            return "pro2026";
        }
        return "pro";
    }

    /**
     * Full evaluation context that carries the memory manager and the settings' maxBitmapSize; the
     * PreviewTask is passed through to EvalContext and may be null, as in computePreview.
     */
    public final EvalContext createEvalContext(PreviewTask task) {
        EvalContext context = new EvalContext(this, task);
        EditorModel localModel = model;
        context.dataProvider = localModel.dataProvider;
        context.cache = localModel.evaluator.getCache();
        context.memoryManager = memoryManager;
        context.maxBitmapSize = model.settings.maxBitmapSize;
        return context;
    }

    /**
     * Runs r on the calling thread. An OutOfMemoryError triggers a GC request and posts
     * ActivityTask mode 1. Any other Throwable is printed and posted to the UI through
     * TaskRunnable mode 2, so callers never see the exception.
     */
    public final void runSafely(Runnable r) {
        try {
            r.run();
        } catch (OutOfMemoryError e) {
            System.gc();
            runOnUiThread(new ActivityTask(this, 1));
        } catch (Throwable t) {
            t.printStackTrace();
            runOnUiThread(new TaskRunnable(2, this, t, false));
        }
    }

    /**
     * Uses request code 2, which onActivityResult turns into the batch dialog, and shows an alert
     * if no picker can be launched.
     */
    public final void pickMultipleImages() {
        try {
            Intent getMediaIntent = new Intent();
            getMediaIntent.setType("image/*");
            getMediaIntent.setAction(Intent.ACTION_GET_CONTENT);
            getMediaIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(getMediaIntent, 2);
        } catch (Throwable f) {
            showAlert(getString(2131886262));
        }
    }

    /**
     * Callers hold lock. It starts a FilterWorker for the pending task, resets the progress bar
     * and moves pendingTask to runningTask, clearing pendingTask so onTaskFinished does not start
     * it again. A ProcessTask for the same preview is run only when a task was actually pending.
     */
    public final void startPendingTask() {
        PreviewTask task = pendingTask;
        TaskRunnable startWorker = new TaskRunnable(5, this, task, false);
        new FilterWorker(this, 3, startWorker).start();

        progressBar.setProgress(0f);
        PreviewTask started = runningTask = pendingTask;
        pendingTask = null;
        if (started == null) return;

        PreviewTask current = runningTask;
        ((GlitchActivity) environment.activity).getString(2131886909);
        new ProcessTask(this, current).execute(new Void[0]);
    }

    /**
     * Called by onStart for export results that arrived while stopped; filePath and fileName come
     * from the stored ExportResult.
     */
    public abstract void handleExportResult(String filePath, String fileName, boolean success);

    public abstract void refreshPurchaseState();
}
