/*
 * Hosts the photo-effect editor screen. In onCreate it builds the Model, settings, evaluator and
 * data provider, then turns result-filter changes into background compute tasks whose bitmaps go
 * back into the model. Compute requests pass through nextTask and computeTask under taskMutex: a
 * single current task is tracked, only the latest pending request waits behind it, and a request
 * of high enough priority cancels the running one. Saves and batch saves go through ExportService,
 * whose broadcasts are received between onStart and onStop, with a buffered result replayed on the
 * next onStart. The activity also observes model messages, leaves the intro screen once an image
 * is loaded, keeps the filter tree across re-creation, and drives purchases, persisted PRO/MAX
 * flags and dialogs.
 */
package com.bravotec.paplib.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.ProgressView;
import com.bravotec.iap.DefaultIAPHandler;
import com.bravotec.iap.IAPHandler;
import com.bravotec.paplib.App;
import com.bravotec.paplib.Constants;
import com.bravotec.paplib.R;
import com.bravotec.paplib.engine.BackgroundTask;
import com.bravotec.paplib.engine.DataProvider;
import com.bravotec.paplib.engine.ExportRequest;
import com.bravotec.paplib.engine.ExportService;
import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.engine.TaskCanceledException;
import com.bravotec.paplib.filter.Bookmarks;
import com.bravotec.paplib.filter.Cache;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Evaluator;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.History;
import com.bravotec.paplib.filter.FilterListener;
import com.bravotec.paplib.filter.FilterState;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.ImageFilter;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.UsageCache;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.memory.MemoryManager;
import com.bravotec.paplib.model.Message;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.model.UsageStats;
import com.bravotec.paplib.ui.util.CameraIntentHelper;
import com.bravotec.paplib.ui.util.FilterBasedProgressiveInteraction;
import com.bravotec.paplib.ui.util.PreviewCropper;
import com.bravotec.paplib.ui.util.TipDisplay;
import com.bravotec.util.AndroidUtils;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Counter;
import com.bravotec.util.Crash;
import com.bravotec.util.Dimensions;
import com.bravotec.util.Flags;
import com.bravotec.util.Function1;
import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.Log;
import com.bravotec.util.PermissionHandler;
import com.bravotec.util.RunOnce;
import com.bravotec.util.Strings;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedThunk2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so the model's Message objects arrive in update(), the shared-preference
 * listener so any preference change reloads settings, and MemoryManager.Listener, whose taskFailed
 * reports out-of-memory failures as an alert.
 */
public class PapActivity extends Activity implements Observer, SharedPreferences.OnSharedPreferenceChangeListener, MemoryManager.Listener {

    // General
    public static final String GA_NEW = "Accept";
    /**
     * Analytics label strings passed as category, action or label to the sendGoogleAnalyticsEvent
     * helpers; for example chooseImage passes GA_SOURCE_IMAGE with GA_LOAD and the label "pick",
     * and doSave passes GA_ACTION with GA_SAVE.
     */
    public static final String GA_DELETE = "Delete";
    public static final String GA_ACCEPT = "Accept";
    public static final String GA_CANCEL = "Cancel";
    public static final String GA_YES = "Yes";
    public static final String GA_LATER = "Later";
    public static final String GA_NEVER = "Never";
    public static final String GA_START = "Start";
    public static final String GA_MAKE = "Make";
    public static final String GA_CONTRAST = "Contrast";
    public static final String GA_BRIGHTNESS = "Brightness";
    public static final String GA_SATURATION = "Saturation";
    public static final String GA_CONFIRM = "Confirm";
    public static final String GA_REPEAT = "Repeat";
    public static final String GA_TOGGLED_ANALYTICS = "Toggled analytics";
    public static final String GA_UNKNOWN = "Unknown";
    public static final String GA_IMAGE = "Image";
    public static final String GA_HARDWARE = "Hardware";
    public static final String GA_OPENGL = "OpenGL";
    public static final String GA_TYPE = "Type";
    public static final String GA_SAVE_FORMAT = "Save format";
    public static final String GA_SAVE_TYPE = "Save type";
    public static final String GA_SAVE_RESOLUTION = "Save resolution";
    public static final String GA_RESOLUTION = "Resolution";
    public static final String GA_SEE_PRO = "See PRO";
    public static final String GA_SHOW_PRO = "Show PRO";
    public static final String GA_LAST_SESSION = "Last session";
    public static final String GA_SESSION = "Session";
    public static final String GA_OUT_OF_MEMORY = "Out of memory";
    public static final String GA_ERROR = "Error";
    public static final String GA_IMAGE_AND_FILTER = "Image+Filter";
    public static final String GA_USER = "User";
    public static final String GA_SAND_TOY = "Sand Toy";

    // Settings results
    public static final String GA_SETTINGS = "Settings";
    public static final String GA_ATTRIBUTES = "Attributes";
    public static final String GA_TIPS = "Tips";
    public static final String GA_PRESETS = "Presets";
    public static final String GA_SAVE_PARAMETERS = "Save Parameters";
    public static final String GA_PALETTE = "Palette";
    public static final String GA_PALETTE_EDIT = "Palette edit";
    public static final String GA_PALETTE_SAVED = "Palette saved";
    public static final String GA_PALETTE_DELETED = "Palette saved";

    // Count Results
    public static final String GA_LOAD_COUNT = "Load count";
    public static final String GA_MAKE_COUNT = "Make count";
    public static final String GA_SAVE_COUNT = "Save count";
    public static final String GA_SHARE_COUNT = "Share count";
    public static final String GA_SESSION_COUNT = "Session count";
    public static final String GA_SESSION_COUNT_TYPE = "Session count/type";

    // User actions
    public static final String GA_ACTION = "Action";
    public static final String GA_SOURCE_IMAGE = "Source";
    public static final String GA_FILTERS = "Filters";
    public static final String GA_LOAD = "Load";
    public static final String GA_SAVE = "Save";
    public static final String GA_SHARE = "Share";
    public static final String GA_DICE = "Dice";
    public static final String GA_SELECTION = "Select";
    public static final String GA_CAMERA = "Camera";
    public static final String GA_PARAMETERS = "Parameters";

    // Filters
    public static final String GA_PARAMETERS_COUNT = "Parameters count";
    public static final String GA_FILTER = "Filter";
    public static final String GA_ADD = "Add";
    public static final String GA_POST = "PostProcessing";
    public static final String GA_PRE = "PreProcessing";
    public static final String GA_ERASER = "Eraser";
    public static final String GA_STICKER = "Sticker";
    public static final String GA_TEXT = "Text";
    public static final String GA_WALLPAPER = "Wallpaper";

    // Advanced Filters
    public static final String GA_PIXEL_SHAPE = "Pixel shape";
    public static final String GA_SPECIAL = "SpecialProcessing";

    // Legacy glitch logs
    public static final String GA_GLITCH_SCATTER = "Scatter";
    public static final String GA_GLITCH_BLOCKS = "Blocks";
    public static final String GA_GLITCH_RGB_BLOCKS = "RGB Blocks";
    public static final String GA_GLITCH_RGB_OFFSET = "RGB Offset";
    public static final String GA_GLITCH_HSORT = "HSort";
    public static final String GA_GLITCH_VSORT = "VSort";
    public static final String GA_GLITCH_4SQUARE = "4 Squares";
    public static final String GA_GLITCH_WINDOWS = "Windows";
    public static final String GA_GLITCH_MELT = "Melt";
    public static final String GA_GLITCH_GOL = "Game of Life";
    public static final String GA_GLITCH_BUBBLE = "Bubble";
    public static final String GA_GLITCH_SIMILAR_REPLACE = "Similar replace";
    public static final String GA_GLITCH_INTERLACE = "Interlace";
    public static final String GA_GLITCH_HSORT_ORDERED = "HSort ordered";
    public static final String GA_GLITCH_VSORT_ORDERED = "VSort ordered";
    public static final String GA_GLITCH_OTHER = "Other";
    public static final String GA_GLITCH_REFERENCE_POINT = "Reference point";

    // Glitch
    public static final String GA_GLITCH = "Glitch";

    // New
    public static final String GA_RESULT_FOLDER = ("Result Folder");
    public static final String GA_RESULT_IMAGE = ("Result");

    public static final String GA_RESULT_AS_SOURCE = "Result as source";
    public static final String GA_CROP_AND_REFRESH = "Crop source";
    public static final String GA_CROP = "Crop result";

    // **** Rating ****

    /** Opportunity to rate or not */
    public static final String GA_PROPOSE_RATING = "Propose rating";
    public static final String GA_PROPOSE_RATING_RESPONSE = "Rating response";

    // **** Func ****

    public static final String GA_DITHERING = "Dithering";
    public static final String GA_LOCAL_CONTRAST = "Local contrast";


    // **** Noticed PRO page opportunity ****
    public static final String GA_OPTION_TO_SEE_PRO = "Option to see PRO";
    public static final String GA_DONT_SEE_PRO = "Don't see PRO";

    // **** PRO page content ****
    public static final String GA_PRO_PAGE = "Pro page";
    public static final String GA_PURCHASE_PRO = "Purchase PRO";
    public static final String GA_PURCHASED_PRO = "PRO Purchased!";
    public static final String GA_PURCHASED_MAX = "MAX Purchased!";
    public static final String GA_MOSAIC_ART_LAB = "Mosaic Art Lab";

    // **** IAB ****
    public static final String GA_IAP = "In App Purchase";


    // **** Ads ****
    public static final String GA_ADS = "Ads";
    public static final String GA_AD_SHOWN = "Shown";
    public static final String GA_AD_NOT_READY = "Not ready";

    public static final String GA_INSTAGRAM_RESULTS = "Instagram";

    public static final String GA_TWITTER_RESULTS = "Twitter";

    // **** Video recording ****
    public static final String GA_RESULT_VIDEO = "ResultVideo";

    /** Open source components license */
    public static final String GA_OPEN_SOURCE_LICENSES = "Open Source Licenses";

    public static final String GA_INSTAGRAM_FOLLOW = "Instagram follow";
    public static final String GA_OPEN_EXISTING_RESULT = "Open existing result";


    /**
     * Activity request codes, matched in onActivityResult. They share numeric values with the
     * permission codes below (RESULT_LOAD_IMAGE and CAMERA_REQUEST_PERMISSIONS are both 1) without
     * clashing, because permission answers arrive in onRequestPermissionsResult, a separate
     * callback.
     */
    public static final int PLUS_ONE_REQUEST_CODE = 0;
    public static final int RESULT_LOAD_IMAGE = 1;
    public static final int RESULT_BATCH_IMAGES = 2;
    /**
     * Permission request codes handled by the switch in onRequestPermissionsResult; a code with no
     * case of its own, such as FLICK_LOAD_PERMISSIONS, falls to the default branch and reaches
     * permissionHandler.onPermission only when every permission was granted.
     */
    public static final int CAMERA_REQUEST_PERMISSIONS = 1;
    public static final int WALLPAPER_REQUEST_PERMISSIONS = 2;
    public static final int RESULT_FOLDER_REQUEST_PERMISSIONS = 3;
    public static final int SAVE_REQUEST_PERMISSIONS = 4;
    public static final int SHARE_REQUEST_PERMISSIONS = 5;
    public static final int FLICK_LOAD_PERMISSIONS = 6;
    public static final int BATCH_NOTIFICATIONS_PERMISSIONS = 7;
    /**
     * Camera capture request; when it returns RESULT_OK, onActivityResult loads the photo from
     * cameraIntentHelper's current URI with a reset.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 111;
    /**
     * Request code of the compose purchase screen started by showPurchase; the result code it
     * returns decides which SKU onActivityResult buys.
     */
    public static final int REQUEST_COMPOSE_PURCHASE = 7001;

    // Result codes of the compose purchase screen
    public static final int RESULT_BUY_PRO = 1;
    /**
     * Both codes are above RESULT_CANCELED (0) and RESULT_OK (-1), so a purchase screen closed
     * without a choice maps to neither SKU and onActivityResult launches no purchase.
     */
    public static final int RESULT_BUY_MAX = 2;

    // Extras passed to the compose purchase screen
    public static final String EXTRA_PRO_PRICE = "com.bravotec.paplib.EXTRA_PRO_PRICE";
    /**
     * Extras filled by showPurchase before starting the compose purchase screen: a price is an
     * empty string when unknown, the matching availability boolean records whether a price was
     * found, and the license label is set only for full licenses.
     */
    public static final String EXTRA_MAX_PRICE = "com.bravotec.paplib.EXTRA_MAX_PRICE";
    public static final String EXTRA_PRO_AVAILABLE = "com.bravotec.paplib.EXTRA_PRO_AVAILABLE";
    public static final String EXTRA_MAX_AVAILABLE = "com.bravotec.paplib.EXTRA_MAX_AVAILABLE";
    public static final String EXTRA_HAS_FULL = "com.bravotec.paplib.EXTRA_HAS_FULL";
    public static final String EXTRA_HAS_MAX = "com.bravotec.paplib.EXTRA_HAS_MAX";
    public static final String EXTRA_HAS_DEV = "com.bravotec.paplib.EXTRA_HAS_DEV";
    public static final String EXTRA_LICENSE_LABEL = "com.bravotec.paplib.EXTRA_LICENSE_LABEL";
    public static final String EXTRA_PRO_EFFECTS_COUNT = "com.bravotec.paplib.EXTRA_PRO_EFFECTS_COUNT";

    public static final String BRAVOTEC_PUBLISHER_NAME = "Bravotec";

    // In app purchase
    static final String SKU_PRO = "pro";
    /**
     * initIAP matches purchase SKUs against string literals equal to these values rather than
     * against the constants themselves.
     */
    static final String SKU_PRO_2026 = "pro2026";
    static final String SKU_MAX = "max";
    static final String SKU_PRO_TO_MAX = "pro_to_max";

    static final int RC_REQUEST_PRO = 10001;

    /** Delay before the progress bar is shown for a compute task */
    private static final int DELAY_BEFORE_SHOWING_PROGRESS_IN_MS = 500;

    /** Keys and bounds for saving the filter tree in the instance-state bundle.
     *  Only the filter tree (result + pre + source) is stored, as JSON; the
     *  source pixels are written through the DataProvider. */
    private static final String ISS_KEY_VERSION = "pap.iss.version";
    /**
     * The version is stored next to the JSON; restoreFilterTreeFromBundle ignores a bundle whose
     * version is absent (read as -1) or differs from ISS_VERSION. ISS_MAX_JSON_LEN is 262144 = 256
     * × 1024 characters; a longer tree is not stored at all.
     */
    private static final String ISS_KEY_FILTER_TREE_JSON = "pap.iss.filterTreeJson";
    private static final int ISS_VERSION = 1;
    private static final int ISS_MAX_JSON_LEN = 262144;

    /**
     * Every delay is counted from the same scheduleIntroRecovery call, so the checks run 1 s, 2 s
     * and 3 s after it, not 1 s, 3 s and 6 s.
     */
    private static final long[] INTRO_RECOVERY_DELAYS_MS = {1000L, 2000L, 3000L};

    /** Set in onSaveInstanceState, cleared in onPostResume; exposed through
     * areFragmentTransactionsBlocked(). */
    private boolean fragmentTransactionsBlocked = false;

    /** Runs the delayed intro -> main recovery checks; cleared in onStop. */
    private final android.os.Handler introRecoveryHandler = new android.os.Handler();

    /**
     * Class.toString() yields "class " followed by the qualified class name, and that string is
     * the log tag; TAG_COMPUTE appends ".Compute".
     */
    public static final String TAG = PapActivity.class.toString();
    public static final String TAG_COMPUTE = TAG + ".Compute";

    public static final boolean LOG_COMPUTE = false;
    public static final boolean MONITOR_TASKS = false;
    /**
     * Bit indexes into the persisted Flags: setProMode sets PRO_FLAG, setMaxMode sets both, and
     * handleAppFlags lets MAX_FLAG take precedence when it maps flags to an app mode.
     */
    protected static final int PRO_FLAG = 0;
    protected static final int MAX_FLAG = 1;

    /**
     * Tags under which fragments are placed in the container; showPurchase uses the purchase tags
     * and looks up MAIN_FRAGMENT_TAG to count PRO effects for the compose purchase screen.
     */
    protected static final String PURCHASE_FRAGMENT_TAG = "PURCHASE_FRAGMENT_TAG";
    protected static final String PURCHASE_FREE_TO_PRO_OR_MAX_FRAGMENT_TAG = "PURCHASE_FREE_TO_PRO_OR_MAX_FRAGMENT_TAG";
    protected static final String PURCHASEWEB_FRAGMENT_TAG = "PURCHASEWEB_FRAGMENT_TAG";
    protected static final String SETTINGS_FRAGMENT_TAG = "SETTINGS_FRAGMENT_TAG";
    protected static final String TIPS_FRAGMENT_TAG = "TIPS_FRAGMENT_TAG";
    protected static final String MAIN_FRAGMENT_TAG = "MAIN_FRAGMENT_TAG";
    protected static final String RESULTS_FRAGMENT_TAG = "RESULTS_FRAGMENT_TAG";

    protected App app;
    protected ScreenManager screenManager;
    protected Model model;
    public IAPHandler iapHandler;

    protected Settings settings;

    protected CoordinatorLayout coordinatorLayout;

    /**
     * Progress bar over the picture during computation; launchComputeTask reveals it after the
     * delay, notifyProgress updates it, and taskNext hides it.
     */
    protected ProgressView progress;
    /**
     * Spinner dialog from showWaitDialog; dismissWaitDialog dismisses it and clears this
     * reference.
     */
    private ProgressDialog progressDialog;
    /**
     * Dialog for single and batch exports; showSaveProgressDialog dismisses any previous one
     * before creating a new one, and the export callbacks update it only while it is showing.
     */
    private ProgressDialog saveProgressDialog;
    /**
     * Failure tally for the running batch, reset by showBatchProgressDialog and read by
     * onBatchExportDone after the last item; batchFirstError keeps the text of the first
     * non-cancel failure for the summary toast.
     */
    private int batchFailureCount;
    private String batchFirstError;

    protected PictureView pictureView;

    protected MemoryManager memoryManager;

    protected TipDisplay tipDisplay;

    /**
     * Last dialog built by alert(); isAlertShown inspects it so a compute error does not open a
     * second alert on top of a visible one.
     */
    protected AlertDialog alertDialog = null;
    protected RequestQueue requestQueue;

    /**
     * Overlay created on the first showFocus call, added to coordinatorLayout, and reused by later
     * calls.
     */
    protected ViewFocus focusPoint;

    /** SHA1 of the requested result filter */
    protected String requestedResultFilterSHA1 = null;

    /** The priority of the requested result filter */
    protected int requestedResultFilterPriority = 0;

    /**
     * Hit and miss tally, replaced by a new Counter on each updateFilterPriorities pass and filled
     * by recurseFilterTreeAndUpdatePriorities.
     */
    Counter cacheCounter;

    /**
     * Debug text naming the image filters that received priorities; each visited filter is
     * prepended, so the deepest filters end up first.
     */
    String updateFilterPrioritiesLogStr = "";

    protected com.bravotec.paplib.model.Parameters renderingParameters;

    /**
     * Receives ExportService broadcasts through LocalBroadcastManager. It is registered in onStart
     * and unregistered in onStop, so results sent while stopped are not seen here; onStart picks
     * them up from ExportService's pending result instead.
     */
    private final BroadcastReceiver exportReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int batchIndex = intent.getIntExtra("batch_index", 0);
            int batchTotal = intent.getIntExtra("batch_total", 0);
            // Single exports don't carry batch_total, so it reads as 0 and the item is handled as
            // a single export; any positive total marks a batch item.
            boolean isBatch = batchTotal > 0;

            // The only other action registered in onStart is EXPORT_DONE, so every non-progress
            // broadcast is treated as a completion.
            if ("com.bravotec.paplib.EXPORT_PROGRESS".equals(action)) {
                int progress = intent.getIntExtra("progress", 0);
                if (isBatch) {
                    onBatchExportProgress(progress, batchIndex, batchTotal);
                } else {
                    onExportProgress(progress);
                }
            } else {
                // Consume buffered result to avoid double-handling
                ExportService.consumePendingResult();

                // A completion without extras reads as a failure with a null path and a null
                // error, which the handlers then report as nothing.
                boolean success = intent.getBooleanExtra("success", false);
                String filePath = intent.getStringExtra("file_path");
                String error = intent.getStringExtra("error");
                if (isBatch) {
                    onBatchExportDone(success, filePath, batchIndex, batchTotal, error);
                } else {
                    onExportComplete(success, filePath, error);
                }
            }
        }
    };

    /**
     * Pending compute request. Only one request waits: computeBitmap overwrites this field, so
     * intermediate requests made while a task runs are dropped. Guarded by taskMutex together with
     * computeTask.
     */
    protected Task nextTask;
    /**
     * Task currently handed to a BackgroundTask, or null when idle; notComputing is true only when
     * this and nextTask are both null.
     */
    protected Task computeTask;
    protected boolean googlePlayServicesAvailable = false;
    protected CameraIntentHelper cameraIntentHelper = new CameraIntentHelper();
    protected PreviewCropper previewCropper = null;
    protected int queryInventoryAttempts = 0;
    protected int taskPriority = 0;
    /**
     * Debug monitor reference; onPause sets it to null, which ends the loop in TaskMonitor.run.
     */
    protected TaskMonitor monitorThread = null;
    /**
     * Lock for nextTask, computeTask and task priorities; the evaluator callbacks inside
     * computeBitmap take it before comparing or changing them.
     */
    protected Object taskMutex = new Object();
    private Evaluator evaluator = new Evaluator();
    /**
     * Read through flickLoadDisabled and changed by setFlickLoadEnabled.
     */
    protected boolean flickLoadEnabled = true;
    protected PermissionHandler permissionHandler;

    /**
     * Subclasses pass in the App and ScreenManager. The PermissionHandler is bound to this
     * activity and receives the permission answers that onRequestPermissionsResult doesn't handle
     * itself.
     */
    public PapActivity(App app, ScreenManager screenManager) {
        this.screenManager = screenManager;
        this.app = app;
        permissionHandler = new PermissionHandler(this);
    }

    private boolean checkPlayServices() {
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return true;
    }

    /**
     * dismiss() can throw when the dialog's window is already gone; the exception is swallowed and
     * the reference cleared anyway. A dialog that is not showing keeps its reference.
     */
    private void dismissSaveProgressDialog() {
        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
            try { saveProgressDialog.dismiss(); } catch (Throwable ignored) {}
            saveProgressDialog = null;
        }
    }

    /**
     * Maps the persisted flags to the app mode after initModel: MAX_FLAG wins over PRO_FLAG, DEV
     * mode is never overwritten, and with neither bit set appMode stays as the settings loaded it.
     * Runs in onCreate before the mode-based log level is chosen.
     */
    private void handleAppFlags() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Flags flags = loadAppFlags();

        Log.d(TAG, "@@@@@@@@@@@@@@\u00a0Flags= " + Long.toHexString(flags.getData()));

        try {
            prefs.getString("saved_app_mode", "NONE");
        } catch(Exception e) {
            String v = prefs.getString("saved_app_mode", "NONE");
            Log.w(TAG, "Incorrect value stored in saved_app_mode: " + v);
        }

        // Don't switch modes for DEV
        if(flags.get(MAX_FLAG) && !TextUtils.equals(model.getSettings().appMode, "DEV")) {
            model.getSettings().appMode = "MAX";
        } else if(flags.get(PRO_FLAG) && !TextUtils.equals(model.getSettings().appMode, "DEV")) {
            model.getSettings().appMode = "PRO";
        }
    }

    /**
     * Asks for several images through ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE; the answer
     * comes back to onActivityResult under RESULT_BATCH_IMAGES. If no activity can handle the
     * intent, an alert is shown and the exception reported.
     */
    private void launchBatchImagePicker() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, RESULT_BATCH_IMAGES);
        } catch (Throwable t) {
            alert(getString(R.string.error_no_pick_activity));
            Crash.logException(t);
        }
    }

    /**
     * Called with taskMutex held, from computeBitmap and taskNext. Promotes nextTask to
     * computeTask and runs it in a BackgroundTask. The progress bar is made visible only if the
     * same task is still current 500 ms later, so short computations never flash it.
     */
    private void launchComputeTask() {
        // Captured before nextTask is cleared, so the delayed check compares against the task
        // started by this call and not a later one.
        final Task computeTaskAtThatTime = nextTask;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (taskMutex) {
                    if (computeTask == computeTaskAtThatTime) {
                        progress.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, DELAY_BEFORE_SHOWING_PROGRESS_IN_MS);
        // Reset before the new task starts, so its bar begins empty instead of showing the last
        // task's progress.
        progress.setProgress(0f);
        computeTask = nextTask;
        nextTask = null;
        // With nothing queued, computeTask ends up null and no BackgroundTask is started.
        if (computeTask == null) {
            return;
        }
        BackgroundTask task = new BackgroundTask(this, computeTask, app.getRenderingText());
        task.execute();
    }

    /** Called for each finished item of a batch export; reports the outcome after the last one */
    private void onBatchExportDone(boolean success, String resultPath, int batchIndex, int batchTotal, String error) {
        // A failure whose error starts with "cancel" (any case) is not counted. Example for 5
        // items: no failures → completion snackbar; 1 failure → "1 of 5 failed: <first error>"; 3
        // failures → "3 of 5 failed"; 5 failures → "5 of 5 failed: <first error>".
        if (!success && error != null && !error.toLowerCase().startsWith("cancel")) {
            batchFailureCount++;
            if (batchFirstError == null) {
                batchFirstError = error;
            }
        }

        // batchIndex is 1-based, so the item whose index equals batchTotal is the last one; the
        // dialog closes and the summary appears only then. The snackbar action opens resultPath,
        // which is the last item's file.
        if (batchIndex == batchTotal) {
            dismissSaveProgressDialog();
            if (batchFailureCount == 0) {
                showBatchCompleteSnackbar(batchTotal, resultPath);
            } else if (batchFailureCount == batchTotal) {
                toastShort(batchTotal + " of " + batchTotal + " failed: " + batchFirstError);
            } else if (batchFailureCount == 1) {
                toastShort("1 of " + batchTotal + " failed: " + batchFirstError);
            } else {
                toastShort(batchFailureCount + " of " + batchTotal + " failed");
            }
        } else if (!success && error != null && error.toLowerCase().startsWith("cancel")) {
            // A cancelled item before the last index closes the dialog at once rather than waiting
            // for the final summary.
            dismissSaveProgressDialog();
        }
    }

    /** Batch save and encoding can be slow, we use the progress dialog to inform the user */
    private void onBatchExportProgress(int progress, int batchIndex, int batchTotal) {
        // Updates only a dialog that is still showing, so progress arriving after a cancel or
        // dismissal is ignored. Switches to determinate mode and rewrites the message as "index of
        // total".
        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
            saveProgressDialog.setIndeterminate(false);
            saveProgressDialog.setProgress(progress);
            saveProgressDialog.setMessage(
                    getString(R.string.batch_saving_progress, batchIndex, batchTotal));
        }
    }

    /** Save and encoding can be slow, we use the progress dialog to inform the user */
    private void onExportProgress(int progress) {
        // The dialog keeps ProgressDialog's default maximum of 100, since showSaveProgressDialog
        // never sets one, so progress is expected as a percentage.
        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
            saveProgressDialog.setIndeterminate(false);
            saveProgressDialog.setProgress(progress);
        }
    }

    /** Forces showMain() if a result is loaded but the intro screen is still shown. */
    private void recoverIntroIfStuck() {
        // Each guard returns quietly: activity going away, not on the intro screen, no model, no
        // or variable result filter, or fragment commits blocked after onSaveInstanceState.
        if (isFinishing() || isDestroyed()) return;
        if (screenManager == null || !screenManager.isInIntro()) return;
        if (model == null) return;
        if (model.resultFilter == null) return;
        if (model.resultFilter.isVariable()) return;
        if (fragmentTransactionsBlocked) return;
        Log.w(TAG, "recoverIntroIfStuck: stuck on intro with a loaded result -- re-issuing showMain()");
        screenManager.showMain();
    }

    /** Rebuilds the filter tree from the bundle written in onSaveInstanceState.
     *  Any missing, malformed or version-mismatched entry leaves the model as
     *  initialized; failures are only logged. */
    private void restoreFilterTreeFromBundle(Bundle savedInstanceState) {
        // The outer catch keeps any failure from aborting onCreate; the model then stays exactly
        // as initModel built it.
        try {
            // An absent key reads as -1, so a bundle not written by saveFilterTreeToBundle is
            // skipped.
            int version = savedInstanceState.getInt(ISS_KEY_VERSION, -1);
            if (version != ISS_VERSION) {
                return;
            }
            String json = savedInstanceState.getString(ISS_KEY_FILTER_TREE_JSON);
            if (json == null || json.isEmpty()) {
                return;
            }
            FilterState restored;
            try {
                restored = FilterState.inJSON(json);
            } catch (Throwable t) {
                Log.w(TAG, "restoreFilterTreeFromBundle: inJSON failed, leaving fresh model", t);
                return;
            }
            // applyFilterState receives the full state, so all three roots must be present before
            // anything in the model is replaced.
            if (restored == null || restored.result == null
                    || restored.pre == null || restored.source == null) {
                Log.w(TAG, "restoreFilterTreeFromBundle: parsed state incomplete, skipping");
                return;
            }
            // Skip restore if there is no usable source arg
            Filter sourceArg = restored.source.getArg("source");
            // Without a concrete source argument there is no image to rebuild from, so the fresh
            // model is kept instead of an empty tree.
            if (sourceArg == null || sourceArg.isVariable()) {
                Log.d(TAG, "restoreFilterTreeFromBundle: no usable source, skipping");
                return;
            }
            model.applyFilterState(restored);
            // Seed the undo stack so the user can revert to the restored state
            try {
                model.historyPoint();
            } catch (Throwable t) {
                Log.w(TAG, "restoreFilterTreeFromBundle: historyPoint seeding failed (undo from first effect won't return to restored state)", t);
            }
        } catch (Throwable t) {
            Log.w(TAG, "restoreFilterTreeFromBundle: unexpected failure, leaving fresh model", t);
        }
    }

    /** Writes the current filter tree to the bundle. The source pixels are not
     *  stored here; the DataProvider copies and records them instead. */
    private void saveFilterTreeToBundle(Bundle outState) {
        // Nothing is written unless the model has settings, a concrete source filter and both
        // result and pre filters; restore then finds no version key and keeps the fresh model.
        if (model == null) return;
        if (model.settings == null) return;
        if (model.sourceFilter == null || model.sourceFilter.isVariable()) return;
        if (model.resultFilter == null) return;
        if (model.preFilter == null) return;

        String json;
        try {
            FilterState state = new FilterState(
                    model.resultFilter,
                    model.preFilter,
                    model.sourceFilter);
            json = state.outJSON();
            if (json == null) return;
        } catch (Throwable t) {
            Log.w(TAG, "saveFilterTreeToBundle: outJSON failed", t);
            return;
        }
        // Compared against the string's character count; a tree of 300000 characters exceeds the
        // 262144 cap and neither key is written.
        if (json.length() > ISS_MAX_JSON_LEN) {
            Log.w(TAG, "saveFilterTreeToBundle: payload " + json.length() + " > cap " + ISS_MAX_JSON_LEN + ", skipping");
            return;
        }

        // Copy the DataProvider content into the local cache and record it,
        // so the restored filter can find its source image.
        if (model.dataProvider != null) {
            try {
                // Runs before the keys are written; if it fails the failure is logged and the JSON
                // is still stored.
                model.dataProvider.cacheCopyAllUncached();
                model.dataProvider.saveToSharedPreferences(this);
            } catch (Throwable t) {
                Log.w(TAG, "saveFilterTreeToBundle: dataProvider cache/flush failed, restore may not find image", t);
            }
        }

        // Version and JSON are written together, and only after every check above has passed.
        outState.putInt(ISS_KEY_VERSION, ISS_VERSION);
        outState.putString(ISS_KEY_FILTER_TREE_JSON, json);
    }

    private void setFakeProMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = prefs.edit().putLong("app_flags", 1);
        editor.commit();
    }

    /**
     * Reads the stored flags, sets both MAX and PRO and writes them back, so a later removeMaxMode
     * still leaves PRO set.
     */
    private void setMaxMode() {
        Flags flags = loadAppFlags();
        flags.set(MAX_FLAG, true);
        flags.set(PRO_FLAG, true);
        saveAppFlags(flags);
        Log.d(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} set max mode Saved flags: " + Long.toHexString(flags.getData()));
    }

    /**
     * Read-modify-write of the stored flags; a MAX bit already stored is kept.
     */
    private void setProMode() {
        Flags flags = loadAppFlags();
        flags.set(PRO_FLAG, true);
        saveAppFlags(flags);
        Log.d(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} set pro mode Saved flags: " + Long.toHexString(flags.getData()));
    }

    @Deprecated
    private void setSavedAppModeToPRO() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("saved_app_mode", "PRO").commit();
    }

    /**
     * The action opens the last saved file through a FileProvider URI with authority applicationId
     * + ".provider" and a read grant; a failure to open it is only logged.
     */
    private void showBatchCompleteSnackbar(int count, final String lastFilePath) {
        String text = getString(R.string.batch_complete, count);
        Snackbar snackbar = Snackbar.make(getCoordinatorLayout(), text, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.show_image_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File file = new File(lastFilePath);
                    Uri uri = FileProvider.getUriForFile(PapActivity.this, app.getApplicationId() + ".provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Could not open image", e);
                }
            }
        });
        snackbar.show();
    }

    /**
     * recompute selects a determinate bar with the recomputing message; otherwise the bar is
     * indeterminate with the saving message until onExportProgress switches it.
     * setProgressNumberFormat(null) hides the numeric count below the bar.
     */
    private void showSaveProgressDialog(boolean recompute, boolean cancelable) {
        dismissSaveProgressDialog();
        saveProgressDialog = new ProgressDialog(this);
        saveProgressDialog.setProgressNumberFormat(null);
        if (recompute) {
            saveProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            saveProgressDialog.setIndeterminate(false);
            saveProgressDialog.setMessage(getString(R.string.progress_recomputing));
        } else {
            saveProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            saveProgressDialog.setIndeterminate(true);
            saveProgressDialog.setMessage(getString(R.string.progress_saving));
        }
        saveProgressDialog.setCancelable(cancelable);
        // Only a cancelable dialog gets a listener; cancelling sends CANCEL_EXPORT to
        // ExportService through startService, and onExportComplete and onBatchExportDone don't
        // report errors that start with "cancel" as failures.
        if (cancelable) {
            saveProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Ask the export service to stop the running export
                    Intent intent = new Intent(PapActivity.this, ExportService.class);
                    intent.setAction("com.bravotec.paplib.CANCEL_EXPORT");
                    startService(intent);
                    toast(getString(R.string.info_save_cancelled));
                }
            });
        }
        saveProgressDialog.show();
    }

    /**
     * Clears the current task unconditionally, unlike taskNext(Task): hides the progress bar on
     * the UI thread and starts any queued request, all under taskMutex.
     */
    private void taskNext() {
        synchronized (taskMutex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.GONE);
                }
            });
            computeTask = null;
            if (nextTask != null) {
                launchComputeTask();
            }
        }
    }

    /**
     * Acts only while task is still the current one, so a cancelled task finishing late can't
     * clear or replace the newer task that took its place.
     */
    private void taskNext(Task task) {
        synchronized (taskMutex) {
            if (task == computeTask) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });
                computeTask = null;
                if (nextTask != null) {
                    launchComputeTask();
                }
            }
        }
    }

    /**
     * handlePurchase calls this once per SKU of a purchase that matches neither MAX nor PRO; the
     * same activation message is shown each time.
     */
    public void acknowledgeIAP(String purchaseToken) {
        alert("The in-app purchase has been activated!");
    }

    /**
     * Acts only in FREE mode. When now is strictly after startDate and strictly before endDate, it
     * stores the PRO flag, enables PRO in the model, turns quick save off through
     * upgradeSettingsToPro, and shows dialogText on the UI thread, so it may be called from a
     * background thread.
     */
    public void activateProWithinDates(Calendar startDate, Calendar endDate, final String dialogText) {
        if (model.getSettings().appMode == "FREE") {
            GregorianCalendar now = new GregorianCalendar();

            Log.d(TAG, "*****************************  activateProWithinDates: now=" + now
                    + " cond=" + (now.after(startDate) && now.before(endDate)));

            if(now.after(startDate) && now.before(endDate)){
                // Enable PRO-only features
                setProMode();
                model.enableProAppMode(true);
                upgradeSettingsToPro();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alert(dialogText);
                    }
                });
            }
        }
    }

    // convenience
    public void alert(String text) {
        // Does nothing once the activity is finishing. Builds the dialog directly, so it must run
        // on the UI thread; postAlert wraps it for other threads. The new dialog replaces
        // alertDialog, which isAlertShown checks.
        if (isFinishing()) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(text);
            builder.setNeutralButton(getString(R.string.general_OK), null);
            Log.d(TAG, "Showing alert dialog: " + text);
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Throwable t) {
            Crash.logException(t);
        }
    }

    public boolean areFragmentTransactionsBlocked() {
        return fragmentTransactionsBlocked;
    }

    /**
     * Rebuilds the bookmark list, dropping empty bookmarks (no state) and corrupted ones (a result
     * filter with null arguments). In DEV mode every bookmark is kept, and a corrupted one shows a
     * detailed alert instead of being counted. Runs from the Runnable posted in initModel, right
     * after bookmarks are loaded.
     */
    protected void checkBookmarksValid() {

        Bookmarks newBookmarks = new Bookmarks();

        int removedCount = 0;
        int corruptedBookmarks = 0;
        int emptyBookmarks = 0;

        // Walks the bookmarks by order, so newBookmarks keeps the original ordering of the entries
        // it retains.
        for (int i = 0; i < model.filterBookmarks.getBookmarkCount(); i++) {
            Bookmarks.Bookmark bookmark = model.filterBookmarks.getBookmarkByOrder(i);
            HashSet nullArgs;
            boolean add = true;

            if (bookmark.state == null) {
                add = false;
                emptyBookmarks++;
            } else {
                Filter result = bookmark.state.result;
                if (!(nullArgs = result.getNullArgs()).isEmpty()) {
                    if (getSettings().hasDev()) {
                        alert("Warning: loaded corrupted Bookmark: " + result.outShort()
                                + " // null args: " + Strings.commaSeparate(nullArgs));
                    } else {
                        corruptedBookmarks++;
                    }
                    add = false;
                }

            }

            if (add || settings.hasDev()) {
                newBookmarks.addBookmark(bookmark);
            }
        }

        // Example outside DEV mode: 2 corrupted and 1 empty bookmark give removedCount 3, so the
        // trimmed list is saved and both warnings appear.
        removedCount += corruptedBookmarks;
        removedCount += emptyBookmarks;

        model.filterBookmarks = newBookmarks;

        if (removedCount > 0) {
            try {
                model.filterBookmarks.saveToSharedPreferences(this);
            } catch (Throwable t) {
                Log.e(TAG, t.getMessage());
            }
        }

        if (corruptedBookmarks > 0) {
            alert("Warning: " + corruptedBookmarks + " bookmarks could not be loaded (this may occasionally be caused by updates to the app)");
        }

        if (emptyBookmarks > 0) {
            alert("Warning: loaded " + emptyBookmarks + " empty bookmarks.");
        }
    }

    /**
     * Saves at once when storage permission isn't needed (Android 13+) or is already granted;
     * otherwise the answer comes back under SAVE_REQUEST_PERMISSIONS and doSave runs only if it
     * was granted.
     */
    public void checkPermissionsAndSaveResult() {
        // From API 33, saving does not request WRITE_EXTERNAL_STORAGE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            doSave();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            doSave();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_REQUEST_PERMISSIONS);
        }
    }

    /**
     * Same permission flow as saving, with the answer arriving under SHARE_REQUEST_PERMISSIONS and
     * calling shareResult when granted.
     */
    public void checkPermissionsAndShareResult() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            shareResult();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareResult();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_REQUEST_PERMISSIONS);
        }
    }

    /**
     * The helper handles the camera permission; a granted CAMERA_REQUEST_PERMISSIONS answer calls
     * its takePicture from onRequestPermissionsResult.
     */
    public void checkPermissionsAndTakePicture() {
        cameraIntentHelper.checkPermissionsAndTakePicture(this);
    }

    /**
     * On Android 13+ without notification permission, requests it and returns; the
     * BATCH_NOTIFICATIONS_PERMISSIONS answer opens the picker whatever the user chose, so a
     * refusal never blocks batch saving.
     */
    public void chooseBatchImages() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        BATCH_NOTIFICATIONS_PERMISSIONS);
                return;
            }
        }
        launchBatchImagePicker();
    }

    public void chooseImage() {
        // Stats
        model.usageStats.imageLoad(this);
        sendGoogleAnalyticsEvent(GA_SOURCE_IMAGE, GA_LOAD, "pick");

        // Use the stock content picker, fall back to ACTION_PICK
        try {
            Intent intent = new Intent();

            if(getSettings().canHandleVideoImport()) {
                intent.setType("*/*");
            } else {
                intent.setType("image/*");
            }

            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
        } catch (Throwable e) {
            try {
                startActivityForResult(
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        RESULT_LOAD_IMAGE);
            } catch (ActivityNotFoundException ex) {
                alert(getString(R.string.error_no_pick_activity));
                Crash.logException(ex);
            }
        }
    }

    /**
     * Empties the filter cache, then queues the result when it is concrete. Filter.PRIORITY_1
     * arrives in computeBitmap as a boxed Integer, not a HashMap, so the task keeps the default
     * priority 2.
     */
    public void clearCacheAndRecomputeResult() {
        getFilterCache().clear();
        if(model.resultFilter != null && !model.resultFilter.isVariable()) {
            computeBitmap(model.resultFilter, Filter.PRIORITY_1);
        }
    }

    /**
     * Removes the legacy saved_app_mode string with a synchronous commit.
     */
    public void clearSavedAppMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit().remove("saved_app_mode");
        editor.commit();
    }

    /**
     * Logs the error and shows it behind the localized prefix; it goes through alert, so it must
     * be called on the UI thread.
     */
    public void complain(String s) {
        Log.e(TAG, "**** Error: " + s);
        alert(getString(R.string.main_complain_prefix) + " " + s);
    }

    /**
     * Evaluates on the vignettes queue in preview mode, capped at maxOutputPixelCount, outside the
     * nextTask/computeTask queue. whenDone receives every partial value, the final value and any
     * error text through the same call, so it may run several times and must check what type it
     * was given.
     */
    public void computeBitmap(Filter finalFilter, final Function1 whenDone) {
        MultithreadedEvaluator me = getModel().mEvaluator;
        final EvalContext ec = new EvalContext(this, null);
        ec.dataProvider = model.dataProvider;
        ec.cache = me.getCache();
        ec.maxBitmapSize = model.getSettings().maxOutputPixelCount;
        ec.preview = true;
        me.eval(finalFilter, "vignettes", ec, new MultithreadedEvaluator.EvalListener() {

            @Override
            public void onEvalPartialResult(Filter f, String arg, Value v) {
                whenDone.eval(v.getValue());
            }

            @Override
            public void onEvalResult(Filter f, String arg, Value v) {
                whenDone.eval(v.getValue());
            }

            @Override
            public void onEvalError(Filter f, String arg, String errorText) {
                whenDone.eval(errorText);
            }

        });
    }

    /**
     * Shorthand for the three-argument form without progressive interaction.
     */
    public void computeBitmap(Filter finalFilter, Object args) {
        computeBitmap(finalFilter, args, null);
    }

    /**
     * Queues evaluation of finalFilter as the next compute task; variable filters are ignored.
     * Priority is 2 unless args is a HashMap, whose "PRIORITY" entry is then unboxed as an
     * Integer. The new task replaces any queued one and is either launched at once or left for
     * taskNext.
     */
    public void computeBitmap(final Filter finalFilter, Object args, final FilterBasedProgressiveInteraction progressiveInteraction) {
        if(finalFilter.isVariable()) {
            return;
        }

        int priority = 2;
        if (args instanceof HashMap<?, ?>) {
            priority = (Integer) ((HashMap<?, ?>) args).get("PRIORITY");
        }
        final int fpriority = priority;
        // The task keeps a reference to itself in self because inside the listener callbacks
        // "this" is the listener; taskNext(Task) needs the task.
        nextTask = new Task() {
            Task self = this;

            @Override
            public void onCancel(String data) {
                // Cancellation with "OOM_ERROR" becomes an out-of-memory alert posted to the UI
                // thread; other cancellation reasons are silent.
                if ("OOM_ERROR".equals(data)) {
                    PapActivity.this.postAlert(PapActivity.this.getString(R.string.error_out_of_memory_text));
                }
            }

            @Override
            public void run() {
                addListener(new Listener() {

                    @Override
                    public void notifyError(final String message) {
                        // This should not happen, do nothing
                    }

                    @Override
                    public void notifyProgress(float f) {
                        PapActivity.this.setProgress(f);
                    }
                });
                // The priority is set only when the task starts running, and under taskMutex so it
                // can't change in the middle of a comparison in computeBitmap or in a
                // partial-result check.
                synchronized (PapActivity.this.taskMutex) {
                    // The task's own priority field
                    setPriority(fpriority);
                }
                try {
                    // Requests of priority 0 or below are not reported as a Make event.
                    if(fpriority > 0) {
                        PapActivity.this.sendGoogleAnalyticsEvent(GA_FILTERS, GA_MAKE, "");
                    }
                    // The default context carries this task, the memory manager and the
                    // maxOutputPixelCount cap, and the progressive interaction is attached to it
                    // afterwards.
                    final EvalContext ec = PapActivity.this.getDefaultEvalContext(this);
                    ec.interaction = progressiveInteraction;

                    MultithreadedEvaluator me = PapActivity.this.model.mEvaluator;
                    me.eval(finalFilter, "main", ec, new MultithreadedEvaluator.EvalListener() {

                        @Override
                        public void onEvalPartialResult(Filter f, String arg, Value v) {
                            // Each partial result counts a filter run and, when it is a
                            // ScaledBitmap, shows the intermediate bitmap as the model result.
                            PapActivity.this.model.usageStats.filterRun(PapActivity.this);
                            if (v.getValue() instanceof ScaledBitmap) {
                                PapActivity.this.getModel().setResult(((ScaledBitmap) v.getValue()).bitmap);
                            }
                            // At each partial result the task checks the queued request: if that
                            // request reports a higher priority than this task, this task cancels
                            // itself and hands over through taskNext(self).
                            synchronized (PapActivity.this.taskMutex) {
                                if (PapActivity.this.nextTask != null && PapActivity.this.nextTask.getPriority() > getPriority()) {
                                    cancel();
                                    PapActivity.this.taskNext(self);
                                }
                            }
                        }

                        @Override
                        public void onEvalResult(Filter f, String arg, Value v) {
                            PapActivity.this.model.usageStats.filterRun(PapActivity.this);

                            // A Bitmap or ScaledBitmap final value becomes the model result and
                            // releases the queue through taskNext(self).
                            Bitmap b = null;
                            if (v.getValue() instanceof Bitmap) {

                                b = (Bitmap)v.getValue();

                                PapActivity.this.getModel().setResult(b);
                                PapActivity.this.taskNext(self);
                            } else if (v.getValue() instanceof ScaledBitmap) {

                                b = ((ScaledBitmap)v.getValue()).bitmap;

                                PapActivity.this.getModel().setResult(b);
                                PapActivity.this.taskNext(self);
                            } else if (v.getValue() instanceof ProgressiveState && ec.interaction != null) {

                                // A progressive state goes back to the interaction, and its result
                                // bitmap, when present, becomes the model result.
                                ProgressiveState ps = (ProgressiveState) v.getValue();
                                progressiveInteraction.setState(ps);

                                if(ps.result != null) {
                                    PapActivity.this.getModel().setResult(ps.result);
                                }

                                PapActivity.this.taskNext(self);
                            } else {
                                Log.d(Task.TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!! compute did not return a bitmap: " + v.getValue());
                            }
                            // Source properties are computed only for bitmap results, keyed by the
                            // value's SHA1; progressive results leave b null and skip this step.
                            if (b != null) {
                                PapActivity.this.model.computeSourceProperties(v.getSHA1(), b);
                            }
                        }

                        @Override
                        public void onEvalError(Filter f, String arg, final String errorMessage) {
                            // Errors cancel the task and release the queue; only messages starting
                            // with "Unexpected" are shown, and only when no alert is already
                            // visible.
                            cancel();
                            PapActivity.this.taskNext(self);
                            if (errorMessage.startsWith("Unexpected")) {
                                PapActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!PapActivity.this.isAlertShown()) {
                                            PapActivity.this.alert(errorMessage);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } catch (TaskCanceledException e) {
                }
            }

        };
        // Scheduling decision. Idle → launch now. Running task and a new request of priority 1 or
        // 2 → the running task is cancelled and the new one launched. Priority 0 → launched only
        // if 0 exceeds the running task's priority; otherwise it waits in nextTask until taskNext.
        synchronized (taskMutex) {
            if (computeTask == null) {
                launchComputeTask();
            } else {
                if (nextTask != null && (fpriority >= 1 || fpriority > computeTask.getPriority())) {
                    computeTask.cancel();
                    launchComputeTask();
                }
            }
        }

    }

    /**
     * Renders a preview sized for width × height. With singleEvalQueue set it uses the main queue
     * and the default context (memory manager included); otherwise the vignettes queue and a bare
     * context. Either way the cap comes from the evaluator's recommendation for these dimensions
     * and preview mode is on. An exception while queuing is logged and whenDone is not called.
     */
    public void computePreviewBitmap(Filter finalFilter, int width, int height, final Function1 whenDone) {
        MultithreadedEvaluator me = getModel().mEvaluator;
        EvalContext ec;
        String evalQueue;
        if(getSettings().singleEvalQueue) {
            ec = getDefaultEvalContext(null);
            evalQueue = "main";
        } else {
            ec = new EvalContext(this, null);
            evalQueue = "vignettes";
        }
        ec.dataProvider = model.dataProvider;
        ec.cache = me.getCache();
        ec.maxBitmapSize = me.getRecommendedMaxBitmapSize(width, height);
        ec.preview = true;

        try {
            me.eval(finalFilter, evalQueue, ec, new MultithreadedEvaluator.EvalListener() {
                @Override
                public void onEvalResult(Filter f, String arg, Value v) {
                    whenDone.eval(v.getValue());
                }

                @Override
                public void onEvalError(Filter f, String arg, String errorText) {
                    whenDone.eval(errorText);
                }

            });
        } catch (Exception e) {
            Log.e(TAG, "Error computing preview for filter: "+finalFilter.out());
            e.printStackTrace();
        }
    }

    /**
     * Empty in this class; update() calls it with the quality carried by SOURCE and PARAMETERS
     * messages, or 1 when none is given.
     */
    public void computeResult(int computeSize) {
    }

    /**
     * Expects a dialog opened by showWaitDialog; it is dismissed and the reference cleared, except
     * while finishing, when nothing is touched.
     */
    public void dismissWaitDialog() {
        if (isFinishing()) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Shows the grandfathered-resolution notice first when it applies, then saves. Saving
     * checkpoints the progressive interaction, then quick-saves (quick_save defaults to true) or
     * opens the save dialog; upgradeSettingsToPro turns quick_save off. The analytics label names
     * the path and app mode, e.g. "quicksave/PRO".
     */
    public void doSave() {
        suggestGrandfatheredResolutionNotice(new Runnable() {
            @Override
            public void run() {
                model.progressiveFilterInteractionCheckpoint();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PapActivity.this);
                String analyticsLabel;
                if (prefs.getBoolean("quick_save", true)) {
                    analyticsLabel = "quicksave/" + model.getSettings().appMode;
                    sendGoogleAnalyticsEvent(GA_ACTION, GA_SAVE, analyticsLabel);
                    saveResult();
                } else {
                    analyticsLabel = "savedialog/" + model.getSettings().appMode;
                    sendGoogleAnalyticsEvent(GA_ACTION, GA_SAVE, analyticsLabel);
                    showSaveDialog();
                }
            }
        });
    }

    public boolean flickLoadDisabled() {
        return !flickLoadEnabled;
    }

    public App getApp() {
        return app;
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    /** Returns the SKU the user should purchase to upgrade to MAX.
     * Returns the pro-to-max SKU when the app build has one configured, the user
     * is in PRO mode and the MAX migration is enabled; otherwise the standard max SKU. */
    public String getCurrentMaxSku() {
        String proToMaxSku = app.getSkuProToMax();
        if (proToMaxSku != null
                && "PRO".equals(model.getSettings().appMode)
                && model.getSettings().maxMigrationState == Settings.MaxMigrationState.ENABLED) {
            return proToMaxSku;
        }
        return app.getSkuMax();
    }

    /** Returns the SKU the user should purchase to upgrade to the current PRO.
     * Returns the 2026 PRO SKU when the app build has one configured and the MAX
     * migration is enabled; otherwise the standard pro SKU. */
    public String getCurrentProSku() {
        String sku2026 = app.getSkuPro2026();
        if (sku2026 != null && model.getSettings().maxMigrationState == Settings.MaxMigrationState.ENABLED) {
            return sku2026;
        }
        return app.getSkuPro();
    }

    /**
     * Unlike the ad hoc contexts in computeBitmap(Filter, Function1) and withBitmap, this context
     * carries the task and the memory manager, and it does not set the preview flag.
     */
    public EvalContext getDefaultEvalContext(Task task) {
        EvalContext ec = new EvalContext(this, task);
        ec.dataProvider = model.dataProvider;
        ec.cache = model.mEvaluator.getCache();
        ec.memoryManager = getMemoryManager();
        ec.maxBitmapSize = model.settings.maxOutputPixelCount;
        return ec;
    }

    public Cache getFilterCache() {
        return model.getCache();
    }

    public MemoryManager getMemoryManager() {
        return memoryManager;
    }

    public Model getModel() {
        return model;
    }

    public PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    /** Loads the camera photo, downscaled to the source view resolution */
    protected Bitmap getPhoto() {
        // sourceViewResolution is passed as both the maximum width and the maximum height for the
        // camera photo.
        int requestedMaxWidth = model.getSettings().sourceViewResolution;
        int requestedMaxHeight = model.getSettings().sourceViewResolution;
        Bitmap b = Bitmaps.loadBitmap(this, cameraIntentHelper.getCurrentPhotoURI(),
                requestedMaxWidth, requestedMaxHeight, null);
        return b;
    }

    public PreviewCropper getPreviewCropper() {
        // Created on first use and kept for the activity's lifetime.
        if (previewCropper == null) {
            previewCropper = new PreviewCropper(this);
        }
        return previewCropper;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /** Get a salt value to protect flags from simple attacks */
    protected long getSalt() {
        // Mixes the hash of the device's ANDROID_ID string with a fixed constant; loadAppFlags
        // passes the result to every Flags it builds, so the value depends on the device.
        return android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID).hashCode() ^ 0x79F33D6;
    }

    public Settings getSettings() {
        return settings;
    }

    public TipDisplay getTipDisplay() {
        return tipDisplay;
    }

    // Get an image shared from another app
    protected void handleIntent() {
        // Takes the image from the intent data, or from EXTRA_STREAM as used by share intents.
        // onCreate calls this only on a fresh start, so a re-created activity doesn't load the
        // same image again.
        Intent intent = getIntent();
        if(intent != null) {
            Uri data = intent.getData();
            if (data == null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    data = (Uri) extras.get(Intent.EXTRA_STREAM);
                }
            }
            if (data != null) {
                loadImageFromURI(data, Model.LoadMode.Reset);
                model.usageStats.imageLoad(this);

                sendGoogleAnalyticsEvent(GA_SOURCE_IMAGE, GA_LOAD, "intent");
            }
        }
    }

    /**
     * Runs r synchronously on the calling thread. An OutOfMemoryError triggers a GC request and an
     * out-of-memory dialog; any other Throwable is printed and shown with its message. Dialogs are
     * posted to the UI thread and skipped once the activity is finishing, so callers may be on any
     * thread.
     */
    public void handleUserRequest(final Runnable r) {
        try {
            r.run();
        } catch(final OutOfMemoryError oome) {
            System.gc();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()) {
                        new AlertDialog
                                .Builder(PapActivity.this)
                                .setTitle(getString(R.string.error_out_of_memory_title))
                                .setMessage(getString(R.string.error_out_of_memory_text))
                                .setPositiveButton(getString(R.string.general_OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                .show();
                    }
                }
            });
        } catch(final Throwable t) {
            t.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()) {
                        new AlertDialog
                                .Builder(PapActivity.this)
                                .setTitle(getString(R.string.unexpected_error_title))
                                .setMessage(getString(R.string.unexpected_error_text) + " : " +  t.getMessage())
                                .setPositiveButton(getString(R.string.general_OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Returns early when the user hasn't allowed data collection; onSharedPreferenceChanged calls
     * it again once the setting is on.
     */
    protected void initAnalytics() {

        // Check if user acceptance and settings prevent sending data
        if(!model.getSettings().collectData) {
            return;
        }

        app.useFirebaseRatherThanGoogleAnalytics();
    }

    protected void initBitmaps() {
        // Bitmaps receives this activity as its context before the rest of onCreate loads any
        // image.
        Bitmaps.setContext(this);
    }

    protected void initCrashReport() {
    }

    /**
     * Does nothing unless useNewBilling is set, leaving iapHandler null; onDestroy, onResume and
     * the purchase paths guard on that flag or on null. The anonymous handler below maps purchased
     * SKUs to app modes.
     */
    protected void initIAP() {
        if (model.getSettings().useNewBilling) {
            // Invoke the new billing
            DefaultIAPHandler handler = new DefaultIAPHandler(this) {
                @Override
                public void handleItemAlreadyOwned(final String sku) {
                    // Already owning MAX or PRO-to-MAX stores the MAX and PRO flags; an owned
                    // legacy "pro" enables PRO in the model and marks the user grandfathered
                    // unless migration is disabled; the alternative PRO SKU only enables PRO.
                    if ("max".equals(sku) || "pro_to_max".equals(sku)) {
                        PapActivity.this.model.enableMaxAppMode(true);
                        PapActivity.this.setMaxMode();
                        alert("Item already owned - MAX unlocked.");
                    } else if ("pro".equals(sku)) {
                        PapActivity.this.model.enableProAppMode(true);
                        if (PapActivity.this.model.settings.maxMigrationState != Settings.MaxMigrationState.DISABLED) {
                            PapActivity.this.model.settings.grandfatheredPro = true;
                        }
                        alert("Item already owned - PRO unlocked.");
                    } else if ("pro2026".equals(sku)) {
                        PapActivity.this.model.enableProAppMode(true);
                        alert("Item already owned - PRO unlocked.");
                    } else {
                        alert(getString(R.string.purchase_item_already_owned));
                    }
                }

                @Override
                public void handlePurchase(final Purchase p, boolean subscribeToState) {
                    // MAX is checked first, so a purchase listing both a MAX and a PRO SKU unlocks
                    // MAX. subscribeToState controls only the analytics event and the thank-you
                    // dialog; the mode is enabled and stored either way.
                    if (p.getSkus().contains("max") || p.getSkus().contains("pro_to_max")) {
                        if (subscribeToState) {
                            PapActivity.this.sendGoogleAnalyticsEvent(GA_IAP, GA_PURCHASED_MAX, null);
                            // Full thank-you + feature guide alert
                            if (!PapActivity.this.showFeatureGuideDialog(true, true)) {
                                // The plain alert is the fallback for when no feature guide is
                                // configured for this app.
                                alert(PapActivity.this.getString(R.string.main_iap_max_notification));
                            }
                        }
                        // Enable MAX specific features
                        PapActivity.this.model.enableMaxAppMode(true);
                        PapActivity.this.setMaxMode();
                    } else if (p.getSkus().contains("pro") || p.getSkus().contains("pro2026")) {
                        if (subscribeToState) {
                            PapActivity.this.sendGoogleAnalyticsEvent(GA_IAP, GA_PURCHASED_PRO, null);
                            // Full thank-you + feature guide alert
                            if (!PapActivity.this.showFeatureGuideDialog(false, true)) {
                                alert(PapActivity.this.getString(R.string.main_iap_pro_notification));
                            }
                        }
                        // Enable PRO-only features
                        PapActivity.this.model.enableProAppMode(true);
                        PapActivity.this.setProMode();
                        // Grandfathering applies only to legacy "pro" purchasers
                        if (p.getSkus().contains("pro") && PapActivity.this.model.settings.maxMigrationState != Settings.MaxMigrationState.DISABLED) {
                            PapActivity.this.model.settings.grandfatheredPro = true;
                        }
                    } else {
                        // SKUs matching neither MAX nor PRO are acknowledged when subscribeToState
                        // is set and each is enabled through model.enableIAP.
                        if (subscribeToState) {
                            for (String sku : p.getSkus()) {
                                PapActivity.this.acknowledgeIAP(sku);
                            }
                        }
                        for (String sku : p.getSkus()) {
                            PapActivity.this.model.enableIAP(sku);
                        }
                    }
                }
            };
            iapHandler = handler;
            handler.init(this, getApp().getSKUs());
            iapHandler.start();
        }
    }

    /**
     * Registers the undo history and the filter cache as memory users and this activity as
     * listener, so taskFailed reports failures. Must run after initModel, which creates both.
     */
    protected void initMemoryManager() {
        memoryManager = new MemoryManager();
        memoryManager.addMemoryUser(model.filterHistory);
        memoryManager.addMemoryUser(model.getCache());
        memoryManager.addListener(this);
    }

    /**
     * Builds the model in a fixed order: constants, settings, model, evaluator with its extra
     * "vignettes" queue, data provider restored from preferences, usage stats and undo history;
     * settings are loaded after those exist. An OutOfMemoryError leaves the model partly built and
     * shows an unrecoverable alert.
     */
    protected void initModel() {
        try {
            app.initConstants();

            settings = app.newSettings(this);

            model = app.newModel();

            model.mEvaluator = MultithreadedEvaluator.createDefault(this);
            model.mEvaluator.createQueue("vignettes", 2, 0.0F);

            model.dataProvider = new DataProvider(this, new File(getFilesDir(), app.getCachedFilesDir()));
            model.dataProvider.loadFromSharedPreferences(this);
            // model.settings is the same object the activity keeps in its settings field.
            model.settings = settings;
            model.usageStats = new UsageStats();
            model.filterHistory = new History(100);
            model.filterHistory.addListener(model);

            model.loadSettings(this);
            model.usageStats.loadFromPreferences(this);

            // Load bookmarks after the current message
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    model.filterBookmarks.loadFromSharedPreferences(PapActivity.this);
                    checkBookmarksValid();
                    model.fireBookmarksChanged();
                }
            });
        } catch (OutOfMemoryError err) {
            alert(getString(R.string.error_out_of_memory_unrecoverable));
        }
    }

    protected void initNetwork() {
        // Volley queue with a 1 MiB (1024 × 1024 bytes) disk cache in the app's cache directory,
        // started at once so requests can be added right away.
        DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        // The intro fetches its server background through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** Launched each time a new result is requested by the model through the result filter */
    public void initResultFilterHandling() {
        // Each change starts a new thread, so the listener returns immediately. Inside, the memory
        // manager's attempt runs the work and calls the fallback when it can't, which posts an
        // unrecoverable out-of-memory alert. Cache priorities are refreshed before the compute
        // request, so the new tree's filters already carry their special priorities.
        model.resultFilter.addListener(new FilterListener() {
            @Override
            public void onChange(final Filter filter, final Object arg) {
                new Thread() {
                    @Override
                    public void run() {
                        // Changes that arrive while getMemoryManager() returns null are dropped.
                        if(getMemoryManager() == null) {
                            return;
                        }
                        getMemoryManager().attempt(new TypedFunction0<Object>() {
                            @Override
                            public Object eval() {
                                updateFilterPriorities();
                                if(model.interaction instanceof FilterBasedProgressiveInteraction) {
                                    computeBitmap(filter, arg, (FilterBasedProgressiveInteraction)model.interaction);
                                } else {
                                    computeBitmap(filter, arg, null);
                                }
                                return null;
                            }
                        }, 2, new Runnable() {
                            @Override
                            public void run() {
                                postAlert(getString(R.string.error_out_of_memory_unrecoverable));
                            }
                        });
                    }
                }.start();
            }
        });
    }

    protected void initTips() {
        // Tips draw into the container frame; the one-time tips are forced to show only in DEV
        // mode with Constants.ALWAYS_SHOW_ON_TIME_TIPS_FOR_DEV enabled.
        tipDisplay = new TipDisplay(this, (FrameLayout) findViewById(R.id.container));
        tipDisplay.setAlwaysShowOneTime(getModel().getSettings().appMode == "DEV" && Constants.ALWAYS_SHOW_ON_TIME_TIPS_FOR_DEV);
    }

    public boolean isAlertShown() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * When the package is installed, shares the current result to className inside it, or just
     * launches the app if there is no result. Otherwise opens its store page with popupReferral or
     * menuReferral appended, chosen by fromMenu, and reports the pane to analytics.
     */
    public void launchOrshowApp(boolean fromMenu, String packageName, String className, String popupReferral, String menuReferral) {
        if (AndroidUtils.isPackageInstalled(this, packageName)) {
            if (model.resultBitmap != null) {
                shareResult(packageName, className);
            } else {
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(intent);
            }
            return;
        } else {
            if (fromMenu) {
                showApp(packageName, menuReferral);
            } else {
                showApp(packageName, popupReferral);
            }
            sendGoogleAnalyticsEvent(GA_ACTION, "showPane2 " + packageName, Boolean.toString(fromMenu));
        }
    }

    /** Return the application flags for this application */
    protected Flags loadAppFlags() {
        // A stored zero, a value failing Flags.checkData, or any exception all give a fresh new
        // Flags(salt); getLong throws ClassCastException when the key holds another type, and the
        // catch absorbs it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        long salt = getSalt();
        try {
            Long k = prefs.getLong("app_flags", 0);

            Log.d(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} Loaded flags: " + Long.toHexString(k));

            if(k == 0) {
                return new Flags(salt);
            }

            Flags flags = new Flags(k, salt);
            if (flags.checkData()) {
                Log.d(TAG, "}}}}}}}}}}}} flags ok");
                return flags;
            } else {
                Log.d(TAG, "}}}}}}}}}}}} flags compromised");
                return new Flags(salt);
            }

        } catch (Exception e){
            Log.d(TAG, "}}}}}}}}}}}} e=" + e);
            return new Flags(salt);
        }
    }

    protected void loadImageFromURI(Uri uri, final Model.LoadMode loadMode) {
        loadImageFromURI(uri, loadMode, null);
    }

    /**
     * requestedSize may be null and is passed to Model.loadImage unchanged. The recovery checks
     * cover the case where the load completes but the screen stays on the intro.
     */
    protected void loadImageFromURI(Uri uri, final Model.LoadMode loadMode, final Integer requestedSize) {
        Log.d(TAG, "############## loadImageFromURI : " + uri);
        model.loadImage(this, uri, loadMode, requestedSize);
        scheduleIntroRecovery();
    }

    /**
     * Uses the model's silent load and schedules no intro recovery.
     */
    protected void loadImageFromURISilent(Uri uri, final Model.LoadMode loadMode, final Integer requestedSize) {
        Log.d(TAG, "############## loadImageFromURI : " + uri);
        model.loadImageSilent(this, uri, loadMode, requestedSize);
    }

    /**
     * Read under taskMutex so both fields are seen consistently.
     */
    public boolean notComputing() {
        synchronized (taskMutex) {
            return computeTask == null && nextTask == null;
        }
    }

    /**
     * Dispatch order: compose purchase results return early, then live-preview captures return
     * early, and only after that does super run and the image, batch and camera codes get handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"onActivityResult("+requestCode+","+resultCode+","+data);

        // RESULT_BUY_PRO buys the current PRO SKU and RESULT_BUY_MAX the current MAX SKU; any
        // other code buys nothing. A purchase also needs new billing and a handler.
        if (requestCode == REQUEST_COMPOSE_PURCHASE) {
            String productId = null;
            if (resultCode == RESULT_BUY_PRO) {
                productId = getCurrentProSku();
            } else if (resultCode == RESULT_BUY_MAX) {
                productId = getCurrentMaxSku();
            }
            if (productId != null && model.getSettings().useNewBilling && iapHandler != null) {
                try {
                    iapHandler.launchPurchase(this, productId);
                } catch (Exception e) {
                    sendGoogleAnalyticsEvent(GA_ERROR, "onComposePurchaseResult", e.getMessage());
                    alert("There was a problem while trying to launch the purchase: " + e.getMessage());
                }
            }
            return;
        }

        // Result from LivePreviewActivity
        if (requestCode == LivePreviewActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The capture comes back as a file path. With the filter active it replaces the source
            // in the existing chain, clears cropped and records an undo point; otherwise it is
            // loaded as a fresh image with a reset.
            String capturePath = data.getStringExtra("extra_image_path");
            if (capturePath != null) {
                boolean filterActive = data.getBooleanExtra("extra_filter_active", false);
                Uri captureUri = Uri.fromFile(new java.io.File(capturePath));
                Log.d("LivePreview", "capture: filterActive=" + filterActive + " resultFilter=" + model.resultFilter.outShort());
                if (filterActive) {
                    // Set as new source but keep the filter chain
                    handleUserRequest(() -> {
                        model.setSource(this, Model.LoadMode.Replace, captureUri);
                        model.cropped = false;
                        model.historyPoint();
                    });
                } else {
                    // Just set as new source
                    handleUserRequest(() -> {
                        loadImageFromURI(captureUri, Model.LoadMode.Reset);
                    });
                }
                return; // skip super
            }
        }

        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            final Uri selectedImageUri = data.getData();

            handleUserRequest(new Runnable() {
                @Override
                public void run() {
                    loadImageFromURI(selectedImageUri, Model.LoadMode.Reset);
                }
            });
        } else if (requestCode == RESULT_BATCH_IMAGES && resultCode == RESULT_OK
                && null != data) {
            List<Uri> uris = new ArrayList<>();

            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                // At most 99 images are taken from a multi-selection; with 120 selected, the first
                // 99 are used and a long toast reports the limit. A single pick arrives through
                // getData instead of ClipData.
                int count = Math.min(clipData.getItemCount(), 99);
                for (int i = 0; i < count; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
                if (clipData.getItemCount() > 99) {
                    toastLong(getString(R.string.batch_too_many_images, 99));
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }

            // An empty selection opens no dialog.
            if (!uris.isEmpty()) {
                BatchSaveDialog.show(this, uris);
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            handleUserRequest(new Runnable() {
                @Override
                public void run() {
                    loadImageFromURI(cameraIntentHelper.getCurrentPhotoURI(), Model.LoadMode.Reset);
                }
            });
        }
    }

    /** Sets light or dark system bar icons depending on the status bar color;
     * in night mode the status bar icons are always light. */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("PapActivity","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! onAttachedToWindow");
        final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        int color =  getWindow().getStatusBarColor();
        float brightness = (float) ColorUtils.calculateLuminance(color);
        // Light means alpha below 100 or luminance above 0.5. Example: opaque white (luminance
        // 1.0) → light, so dark icons; opaque black (0.0) → light icons; any color with alpha 80 →
        // treated as light.
        boolean isLightBackground = Color.alpha(color) < 100 || brightness > 0.5f;

        Log.d("PapActivity","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! set bars to $isLightBackground");

        // Bar appearance is set only from API 23; the night-mode override below applies on every
        // version.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowInsetsController.setAppearanceLightStatusBars(isLightBackground);
            windowInsetsController.setAppearanceLightNavigationBars(isLightBackground);

            Log.d("PapActivity","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! set bars to $isLightBackground");
        }
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            windowInsetsController.setAppearanceLightStatusBars(false);
        }
    }

    /**
     * The model and app mode are ready before super.onCreate re-creates saved fragments. The intro
     * fragment is added only on a fresh start, since on re-creation the fragment manager restores
     * the previous screens. The init chain runs only when settings loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ PapActivity.onCreate " + savedInstanceState
                + " model=" + this.model);

        // With readAgain false the XML defaults are applied only once, so values the user changed
        // are not reset on each start.
        PreferenceManager.setDefaultValues(this, app.getPreferencesXMLId(), false);

        initModel();

        if (model != null && model.getSettings() != null) {
            handleAppFlags();
        }

        super.onCreate(savedInstanceState);

        // setDecorFitsSystemWindows(true) keeps the content laid out inside the system bars
        // instead of behind them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

        setContentView(R.layout.activity_pap_main);

        final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);

        if (savedInstanceState == null) {
            Fragment fragment = screenManager.getIntro();
            if (fragment != null) {
                getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }

        progress = (ProgressView) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // From here on, any preference change, including the use_beta_filters write below, calls
        // onSharedPreferenceChanged and reloads the settings.
        sharedPref.registerOnSharedPreferenceChangeListener(this);
        pictureView = (PictureView) findViewById(R.id.img_view);

        if (model != null && model.getSettings() != null) {

            // RunOnce keyed by "advanced filters" runs the detection once. When one of the listed
            // manufacturer, device or hardware strings matches, use_beta_filters is stored as true
            // and applied to settings; no match writes nothing, so the user's own choice stands.
            // The non-short-circuit | evaluates every test.
            RunOnce.run("advanced filters", this, new Runnable() {
                @Override
                public void run() {
                    // If supported hardware detected, set this option, no need for the user to tweak the setting
                    boolean useBetaFilters = ("samsung".equals(Build.MANUFACTURER.toLowerCase())
                            && ( Build.DEVICE.contains("hero")
                                    || Build.DEVICE.contains("dream")
                                    || Build.DEVICE.contains("star")
                                    || Build.DEVICE.contains("beyond"))
                    ) | "HWSHT".equals(Build.DEVICE)
                            | "HWMAR".equals(Build.DEVICE)
                            | "samsungexynos8895".equals(Build.HARDWARE.toLowerCase())
                            | "exynos9611".equals(Build.HARDWARE.toLowerCase())
                            | "exynos9825".equals(Build.HARDWARE.toLowerCase())
                            | "samsungexynos9810".equals(Build.HARDWARE.toLowerCase())
                            | (Build.HARDWARE.toLowerCase().contains("snapdragon")
                                && (
                                        Build.HARDWARE.toLowerCase().contains("865")
                                     || Build.HARDWARE.toLowerCase().contains("855")
                                     || Build.HARDWARE.toLowerCase().contains("845")
                                     || Build.HARDWARE.toLowerCase().contains("835")));

                    if(useBetaFilters) {
                        sharedPref.edit().putBoolean("use_beta_filters", useBetaFilters).commit();
                        getSettings().useBetaFilters = useBetaFilters;
                    }
                }
            });

            // Set log level depending on app mode
            if ("DEV".equals(model.getSettings().appMode)) {
                // Debug level only in DEV mode; every other mode logs at WARNING.
                Log.level = Log.Level.DEBUG;
            } else {
                Log.level = Log.Level.WARNING;
            }
            initNetwork();

            initAnalytics();

            initCrashReport();

            initIAP();

            initBitmaps();

            initTips();

            initMemoryManager();

            // A fresh start reads the launch intent; a re-creation restores the saved filter tree
            // instead, so the shared image is not loaded again.
            if (savedInstanceState == null) {
                handleIntent();
            } else {
                restoreFilterTreeFromBundle(savedInstanceState);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Stops billing only under useNewBilling, matching the condition under which initIAP
        // created the handler.
        if (model.getSettings().useNewBilling) {
            iapHandler.stop();
        }

        super.onDestroy();
    }

    /** Single export finished: announce the saved file, or report the failure. */
    protected void onExportComplete(boolean success, String resultPath, String error) {
        // Called by the receiver and by onStart for a buffered result. Success records resultPath
        // and fires SAVE_SUCCESS, which update() turns into a snackbar while the activity observes
        // the model; failures other than cancellations show a toast.
        dismissSaveProgressDialog();
        if(success) {
            File resultFile = new File(resultPath);
            model.resultPath = resultPath;
            model.fireMessage(new Message("SAVE_SUCCESS", resultFile));
        } else if(error != null && !error.toLowerCase().startsWith("cancel")) {
            toastShort(getString(R.string.export_failed) + ": " + error);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%% onLowMemory!!!");
    }

    /**
     * Pauses evaluation and stops the GL worker, both restarted in onResume; clearing
     * monitorThread ends any TaskMonitor loop.
     */
    @Override
    public void onPause() {
        super.onPause();
        model.mEvaluator.pause();
        GLFrameBufferWorker.stop();
        monitorThread = null;
    }

    @Override
    protected void onPostResume() {
        // Runs after fragments have resumed, when commits are allowed again: it clears the block,
        // lets screenManager flush its pending main switch, leaves the intro when a concrete
        // result exists, and schedules the delayed checks as a fallback.
        super.onPostResume();
        // Fragments may commit transactions again
        fragmentTransactionsBlocked = false;

        if (screenManager != null) {
            screenManager.flushPendingMain();
            // If still on intro but an image is loaded, move to the main screen
            if (screenManager.isInIntro() && model != null
                    && model.resultFilter != null
                    && !model.resultFilter.isVariable()) {
                screenManager.showMain();
            }
        }
        scheduleIntroRecovery();
    }

    /**
     * Closes the current page with onBackPressed before launching the purchase. With old billing
     * only the wait dialog appears and nothing is launched here. A launch exception is reported to
     * analytics and shown in an alert.
     */
    public void onPurchaseMaxButton(View event) {
        String maxSku = getCurrentMaxSku();
        if (maxSku != null) {
            onBackPressed();
            Log.d(TAG, "MAX upgrade button clicked; launching purchase flow.");
            if (!model.getSettings().useNewBilling) {
                showWaitDialog(getString(R.string.main_iap_purchase_pending));
            }
            try {
                if (model.getSettings().useNewBilling) {
                    iapHandler.launchPurchase(this, maxSku);
                }
            } catch (Exception e) {
                sendGoogleAnalyticsEvent(GA_ERROR, "onPurchaseMaxButton", e.getMessage());
                alert("There was a problem while trying to launch the purchase: " + e.getMessage());
            }
        }
    }

    /**
     * Same flow as onPurchaseMaxButton, using the current PRO SKU.
     */
    public void onPurchaseProButton(View event) {
        String proSku = getCurrentProSku();
        if (proSku != null) {
            onBackPressed();
            Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
            if (!model.getSettings().useNewBilling) {
                showWaitDialog(getString(R.string.main_iap_purchase_pending));
            }
            Log.d(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ launchPurchaseFlow");
            try {
                if (model.getSettings().useNewBilling) {
                    iapHandler.launchPurchase(this, proSku);
                }
            } catch (Exception e) {
                sendGoogleAnalyticsEvent(GA_ERROR, "onPurchaseProButton", e.getMessage());
                alert("There was a problem while trying to launch the purchase: " + e.getMessage());
            }
        }
    }

    /**
     * Camera and the default branch need every permission granted, and an empty result array (a
     * cancelled request) counts as refused; the single-permission cases check only the first
     * result. The results folder is opened through runOnUiThread.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    Log.d(TAG, "+++++++++++++++++++ CAMERA permission granted.");
                    cameraIntentHelper.takePicture(this);
                } else {
                    Log.d(TAG, "+++++++++++++++++++ CAMERA permission refused.");
                }
                break;
            }
            case WALLPAPER_REQUEST_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showWallpaper();
                }
                break;
            }
            case RESULT_FOLDER_REQUEST_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResultsFolder();
                        }
                    });
                }
                break;
            }
            case SAVE_REQUEST_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doSave();
                }
                break;
            }
            case SHARE_REQUEST_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareResult();
                }
                break;
            }
            case BATCH_NOTIFICATIONS_PERMISSIONS: {
                // Launch picker regardless of the answer
                launchBatchImagePicker();
                break;
            }
            default: {
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    permissionHandler.onPermission(requestCode);
                }
            }
        }
    }

    /**
     * Restarts the GL worker and the evaluator paused in onPause, and re-queries purchases when a
     * billing handler exists, so items bought elsewhere are picked up on return.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$ PapActivity.onResume model=" + model);
        super.onResume();
        GLFrameBufferWorker.start(this);
        model.mEvaluator.resume();
        getModel().usageStats.timeOfNextAd = 0L;

        if (iapHandler != null) {
            iapHandler.queryPurchases();
        }
    }

    /**
     * The block is set before the tree is saved: after this call Android rejects fragment commits
     * with IllegalStateException, so recoverIntroIfStuck and callers of
     * areFragmentTransactionsBlocked hold back. A failed tree save is logged and the bundle keeps
     * what super wrote.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentTransactionsBlocked = true;

        // Store the current filter tree; failures are only logged
        try {
            saveFilterTreeToBundle(outState);
        } catch (Throwable t) {
            Log.w(TAG, "onSaveInstanceState: filter tree save failed, skipping", t);
        }
    }

    /**
     * Reloads all settings on any key change. If data collection is on afterwards, analytics and
     * crash reporting are initialized again; turning it off does nothing more here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "Shared preference setNameAndPriority");
        if (model.getSettings() != null) {
            boolean analyticsEnabledBefore = model.getSettings().collectData;
            int maxOutputPixelCountBefore = model.getSettings().maxOutputPixelCount;

            model.loadSettings(this);

            if (model.getSettings().collectData) {
                initAnalytics();
                initCrashReport();
            } else {
                if (analyticsEnabledBefore) {
                    boolean analyticsEnabledAfter = model.getSettings().collectData;
                }
            }
        }
    }

    /**
     * Registers as model observer and for export broadcasts, then replays a result buffered while
     * stopped; the receiver consumes the same buffer, so each result is handled once. Finally
     * leaves the intro when a concrete result exists.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "@@@@@@@@@@ add MAinActivity observer");
        getModel().addObserver(this);

        IntentFilter filter = new IntentFilter("com.bravotec.paplib.EXPORT_DONE");
        filter.addAction("com.bravotec.paplib.EXPORT_PROGRESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(exportReceiver, filter);

        // Handle a result that arrived while the Activity was stopped
        ExportService.PendingResult pr = ExportService.consumePendingResult();
        if (pr != null) {
            onExportComplete(pr.success, pr.filePath, pr.error);
        }

        // If still on intro but an image is loaded, move to the main screen
        if (model.resultFilter != null
                && screenManager.isInIntro()
                && !model.resultFilter.isVariable()) {
            screenManager.showMain();
        }
    }

    /**
     * Undoes onStart: export broadcasts and model messages are no longer handled here, and pending
     * intro checks are dropped.
     */
    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(exportReceiver);

        Log.d(TAG, "@@@@@@@@@@ del MAinActivity observer");
        getModel().deleteObserver(this);

        // Remove pending intro-recovery callbacks
        introRecoveryHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The snackbar action opens the video as video/mp4 through the FileProvider authority with a
     * read grant; failures to open it are logged.
     */
    public void onVideoSaved(final File videoFile) {
        Snackbar snackbar = Snackbar.make(getCoordinatorLayout(), getString(R.string.video_saved_text),
                Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.show_video_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = FileProvider.getUriForFile(PapActivity.this, app.getApplicationId() + ".provider", videoFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Could not open video", e);
                }
            }
        });
        snackbar.show();
    }

    public void pickRecentPicture() {
        // Nothing happens when the app has no recent picture path.
        String lastLoadedPicturePath = app.getRecentPicturePath();
        if(lastLoadedPicturePath != null) {
            pickRecentPicture(lastLoadedPicturePath);
        }
    }

    public void pickRecentPicture(String pictureFileName) {
        // Loads the local file with a reset, counts the load and tags analytics with the label
        // "recent".
        loadImageFromURI(Uri.fromFile(new File(pictureFileName)), Model.LoadMode.Reset);
        model.usageStats.imageLoad(this);
        sendGoogleAnalyticsEvent(GA_SOURCE_IMAGE, "Load", "recent");
    }

    public void postAlert(final String alertText) {
        // Lets other threads show an alert by posting alert() to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alert(alertText);
            }
        });
    }

    /** Prompt the user to confirm something */
    public void proposeAction(String title, String message, final Runnable action) {
        // Uses the localized confirm and cancel labels; cancel only closes the dialog.
        proposeAction(title, message, getString(R.string.general_confirm), getString(R.string.general_cancel), action);
    }

    /** Prompt the user to confirm something */
    public void proposeAction(final String title, final String message, final String confirmText, final String cancelText, final Runnable action) {
        // Builds the dialog on the UI thread, so it may be called from any thread; the negative
        // button only closes the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog
                        .Builder(PapActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                action.run();
                            }
                        })
                        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /** Prompt the user to confirm something */
    public void proposeAction(final String title, final String message, final String confirmText, final String cancelText, final Runnable action, final Runnable cancel) {
        // Same as above, but the negative button runs cancel, which therefore must not be null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog
                        .Builder(PapActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                action.run();
                            }
                        })
                        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                cancel.run();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /** Ask the user whether analytics may be collected */
    public void proposeAnalytics() {

        // Skipped when analytics are forced off; Yes and No store true or false under the
        // "analytics" preference.
        if(app.forceNoAnalytics()) {
            return;
        }

        proposeAction(getString(R.string.propose_analytics_title), getString(R.string.propose_analytics_text),
                getString(R.string.general_yes), getString(R.string.general_no),
                new Runnable() {
                    public void run() {
                        AndroidUtils.setDefaultPreference(PapActivity.this, "analytics", true);
                    }
                },
                new Runnable() {
                    public void run() {
                        AndroidUtils.setDefaultPreference(PapActivity.this, "analytics", false);
                    }
                });
    }

    /** Ask the user whether analytics may be collected, with a link to the privacy notice */
    public void proposeAnalyticsWithPrivacy() {

        // Skipped when analytics are forced off. Part of the text becomes a clickable span that
        // opens the privacy notice; LinkMovementMethod makes it react to taps and the transparent
        // highlight avoids a colored flash. The dialog is built directly, so this must run on the
        // UI thread.
        if(app.forceNoAnalytics()) {
            return;
        }

        SpannableString s = AndroidUtils.makeClickableBetweenHash(getString(R.string.propose_analytics_with_privacy_text),
                new Runnable() {
                    public void run() {
                        showPrivacyNotice();
                    }
                });

        View layout = LayoutInflater.from(this).inflate(R.layout.basic_text_dialog, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(s);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setHighlightColor(Color.TRANSPARENT);

        new AlertDialog
                .Builder(PapActivity.this)
                .setTitle(getString(R.string.propose_analytics_title))
                .setView(layout)
                .setPositiveButton(getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtils.setDefaultPreference(PapActivity.this, "analytics", true);
                    }
                })
                .setNegativeButton(getString(R.string.general_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtils.setDefaultPreference(PapActivity.this, "analytics", false);
                    }
                })
                .create()
                .show();
    }

    public void proposeYesNoAction(String title, String message, final Runnable action) {
        proposeAction(title, message, getString(R.string.general_yes), getString(R.string.general_no), action);
    }

    public void rateApp() {
        // Opens this package's page in the store app, or the web store page when no app handles
        // the market URI.
        final String appPackageName = this.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /** Recursively explore the filter tree and give image filters a special cache priority.
     * The image filter at distance 2 from the result gets the highest priority, also for its preview sizes.
     */
    protected void recurseFilterTreeAndUpdatePriorities(UsageCache cache, Filter f, int distance) {
        // distance counts non-Identity nodes from the root, so the result sits at 1 and its first
        // non-Identity descendant at 2. Image filters at 2 get 100000, plus the same for each
        // preview-size key; other image filters get 10000. Example: result → Identity → image A →
        // image B gives A 100000 and B 10000. A null argument is logged and its recursive call
        // returns at once.
        if (f != null) {
            if(!(f instanceof Identity)) {
                distance++;
                if(f instanceof ImageFilter) {

                    if(distance == 2) {
                        cache.setSpecialPriority(f.getSHA1(), 100000.0);
                        updateFilterPrioritiesLogStr = MultithreadedEvaluator.debugGetFilterType(f) + "["+ MultithreadedEvaluator.getAbbreviatedSHA1(f.getSHA1())+"]-100000 " + updateFilterPrioritiesLogStr;
                        for (int prevSize: model.mEvaluator.getPreviewSizes()) {
                            cache.setSpecialPriority(MultithreadedEvaluator.getSizeCapSHA1(f.getSHA1(), prevSize), 100000.0);
                        }
                    } else {
                        cache.setSpecialPriority(f.getSHA1(), 10000.0);
                        updateFilterPrioritiesLogStr = MultithreadedEvaluator.debugGetFilterType(f) + "["+ MultithreadedEvaluator.getAbbreviatedSHA1(f.getSHA1())+"]-10000 " + updateFilterPrioritiesLogStr;
                    }
                    // Each prioritized image filter is counted as a cache hit or miss in
                    // cacheCounter.
                    Value value = cache.silentGet(f.getSHA1());
                    cacheCounter.inc(value == null ? "miss":"hit");
                }
            }

            for (int i = 0; i < f.getArgCount(); i++) {
                Filter arg = f.getArg(f.getArgName(i));
                if(arg == null) {
                    Log.d(TAG, "~~~~~~~ !!!!!!!!!!!!!!!!!!! NULL arg: " + f.getClass().getName()+"."+f.getArgName(i));
                }
                recurseFilterTreeAndUpdatePriorities(cache, arg, distance);
            }
        }
    }

    /**
     * Clears only MAX; PRO stays set, so handleAppFlags then selects PRO.
     */
    public void removeMaxMode() {
        Flags flags = loadAppFlags();

        flags.set(MAX_FLAG, false);
        saveAppFlags(flags);
        Log.d(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} remove max mode Saved flags: " + Long.toHexString(flags.getData()));
    }

    /**
     * Clears only PRO; a stored MAX bit is kept.
     */
    public void removeProMode() {
        Flags flags = loadAppFlags();
        flags.set(PRO_FLAG, false);
        saveAppFlags(flags);
        Log.d(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} remove pro mode Saved flags: " + Long.toHexString(flags.getData()));
    }

    /**
     * Delayed variant of Activity.runOnUiThread: a new thread sleeps delayInMillis and then posts
     * r; an interrupt ends the sleep early and r still runs. Each call starts one thread.
     */
    public void runOnUiThread(final Runnable r, final long delayInMillis) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayInMillis);
                } catch (InterruptedException e) {
                }
                runOnUiThread(r);
            }
        };
        t.start();
    }

    /**
     * commit() writes synchronously, so a following loadAppFlags sees the new value.
     */
    protected void saveAppFlags(Flags flags) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = prefs.edit().putLong("app_flags", flags.getData());
        editor.commit();

        Log.d(TAG, "}}}}}}}}}}}}}}}}}}}}}}}}}}} Saved flags: " + Long.toHexString(flags.getData()));
    }

    /** Save the result with a generated file name in the result folder */
    public void saveResult() {

        // Nothing to save without a result bitmap. PNG and JPEG take their quality from settings;
        // any other format falls back to JPEG at 95. Example: saveFormat PNG with pngSaveQuality
        // 100 → PNG at 100.
        if(model.resultBitmap == null) {
            return;
        }

        final File folder = Model.getResultDir(this);
        final String fileName = model.generateDefaultResultFileName(folder, model.getSourceFileName());

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 95;

        switch (model.getSettings().saveFormat) {
            case PNG:
                format = Bitmap.CompressFormat.PNG;
                quality = model.getSettings().pngSaveQuality;
                break;
            case JPEG:
                format = Bitmap.CompressFormat.JPEG;
                quality = model.getSettings().jpegSaveQuality;
                break;
            default:
                format = Bitmap.CompressFormat.JPEG;
                break;
        }

        // Shown before the request is enqueued, so the dialog exists when the first progress
        // broadcast arrives; it can't be cancelled.
        showSaveProgressDialog(false, false);

        // The export bitmap is written as is: recompute false and targetPixelCount 0.
        Bitmap bitmapToSave = model.getBitmapForExport();

        ExportRequest request = new ExportRequest();
        request.bitmap = bitmapToSave;
        request.recompute = false;
        request.targetPixelCount = 0;
        request.outputDir = folder;
        request.fileName = fileName;
        request.format = format;
        request.quality = quality;
        request.dataProvider = model.dataProvider;
        request.cache = model.mEvaluator.getCache();

        model.usageStats.imageSave(this);
        // ExportService writes the file; completion comes back through exportReceiver or, while
        // stopped, through the pending result read in onStart.
        ExportService.enqueue(this, request);
    }

    public void saveResult(ProgressDialog progressDialog, final Bitmap bitmap, int targetPixelCount, Dimensions dimensions, File folder, String fileName, final Bitmap.CompressFormat format, int quality) {

        // The caller's dialog is replaced by the activity's own save dialog, which receives export
        // progress. dimensions may be null, as the seven-argument overload passes.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Throwable ignored) {
            }
        }
        showSaveProgressDialog(false, false);

        ExportRequest request = new ExportRequest();
        request.bitmap = bitmap;
        request.recompute = false;
        request.targetPixelCount = targetPixelCount;
        request.targetDimensions = dimensions;
        request.outputDir = folder;
        request.fileName = fileName;
        request.format = format;
        request.quality = quality;
        request.dataProvider = model.dataProvider;
        request.cache = model.mEvaluator.getCache();

        model.usageStats.imageSave(this);
        ExportService.enqueue(this, request);
    }

    public void saveResult(ProgressDialog progressDialog, Bitmap bitmap, int targetPixelCount, File folder, String fileName, Bitmap.CompressFormat format, int quality) {
        saveResult(progressDialog, bitmap, targetPixelCount, null, folder, fileName, format, quality);
    }

    /** Save the bitmap to the selected filename */
    public void saveResult(File folder, String fileName, final Bitmap.CompressFormat format, int quality) {

        // Same as saveResult() but with a caller-chosen folder, name, format and quality, and
        // without the resultBitmap check.
        showSaveProgressDialog(false, false);

        Bitmap bitmapToSave = model.getBitmapForExport();

        ExportRequest request = new ExportRequest();
        request.bitmap = bitmapToSave;
        request.recompute = false;
        request.targetPixelCount = 0;
        request.outputDir = folder;
        request.fileName = fileName;
        request.format = format;
        request.quality = quality;
        request.dataProvider = model.dataProvider;
        request.cache = model.mEvaluator.getCache();

        model.usageStats.imageSave(this);
        ExportService.enqueue(this, request);
    }

    /** Recompute the result filter at the given size and save it */
    public void saveResultRecompute(int targetPixelCount, Dimensions targetDimensions, File folder, String fileName, final Bitmap.CompressFormat format, int quality) {

        // The dialog is determinate and cancelable from the start, and cancelling sends
        // CANCEL_EXPORT. The request carries resultFilter.copy() instead of the model's live
        // filter, and targetDimensions may be null.
        showSaveProgressDialog(true, true);

        ExportRequest request = new ExportRequest();
        request.filterGraph = model.resultFilter.copy();
        request.recompute = true;
        request.targetPixelCount = targetPixelCount;
        request.targetDimensions = targetDimensions;
        request.outputDir = folder;
        request.fileName = fileName;
        request.format = format;
        request.quality = quality;
        request.dataProvider = model.dataProvider;
        request.cache = model.mEvaluator.getCache();

        model.usageStats.imageSave(this);
        ExportService.enqueue(this, request);
    }

    /** Recompute the result filter at the given size and save it */
    public void saveResultRecompute(int targetPixelCount, File folder, String fileName, final Bitmap.CompressFormat format, int quality) {
        // Shorthand without explicit target dimensions.
        saveResultRecompute(targetPixelCount, null, folder, fileName, format, quality);
    }

    /** Schedules checks at 1s/2s/3s that move from the intro screen to main if it got stuck. */
    public void scheduleIntroRecovery() {
        // Removing earlier callbacks first keeps repeated calls from stacking checks, so only the
        // latest three remain; onStop removes them as well.
        introRecoveryHandler.removeCallbacksAndMessages(null);
        for (long delayMs : INTRO_RECOVERY_DELAYS_MS) {
            introRecoveryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recoverIntroIfStuck();
                }
            }, delayMs);
        }
    }

    public void sendGoogleAnalyticsEvent(String category, String action, String label) {
        if(app.forceNoAnalytics()) {
            return;
        }
        sendGoogleAnalyticsEvent(category, action, label, null);
    }

    /** Wrapped so that nothing is sent when analytics are forced off */
    public void sendGoogleAnalyticsEvent(String category, String action, String label, Integer value) {
        if(app.forceNoAnalytics()) {
            return;
        }


        app.useFirebaseRatherThanGoogleAnalytics();
    }

    /** Wrapped so that nothing is sent when analytics are forced off */
    public void sendGoogleAnalyticsException(Throwable throwable, boolean isFatal) {
        if(app.forceNoAnalytics()) {
            return;
        }

        app.useFirebaseRatherThanGoogleAnalytics();

    }

    /** Wrapped so that nothing is sent when analytics are forced off */
    public void sendGoogleAnalyticsScreenView(String screenName) {
        if(app.forceNoAnalytics()) {
            return;
        }

        app.useFirebaseRatherThanGoogleAnalytics();
    }

    public void setFlickLoadEnabled(boolean enabled) {
        flickLoadEnabled = enabled;
    }

    public void setProgress(float p) {
        progress.setProgress(p);
    }

    /** Share the result in a background task */
    public void shareResult() {
        // Runs model.shareResult in a BackgroundTask; an OutOfMemoryError triggers a GC request
        // and a short toast. update() handles the SHARE_SUCCESS and SHARE_FAILED_WRITE_ERROR
        // messages.
        Task shareTask = new Task() {

            @Override
            public void run() {
                try {
                    PapActivity.this.model.shareResult(PapActivity.this);
                } catch(OutOfMemoryError oome) {
                    System.gc();
                    PapActivity.this.toastShort(PapActivity.this.getString(R.string.toast_out_of_memory));
                }
            }
        };

        model.usageStats.imageShare(this);
        BackgroundTask task = new BackgroundTask(this, shareTask, "");
        task.execute();
    }

    /** Share the result as a JPEG, optionally to a given activity */
    public void shareResult(String packageName, String className) {

        // Compresses the export bitmap to JPEG at jpegShareQuality, writes it to a fixed file in
        // the share directory, overwriting the previous one, and sends it through a chooser with a
        // FileProvider URI and the app hashtag. With both names non-null the intent targets that
        // activity. A write failure is printed and the intent is still sent.
        model.usageStats.imageShare(this);

        if(model.resultBitmap == null) {
            return;
        }

        Bitmap bitmap = model.getBitmapForExport();
        Intent share = new Intent(Intent.ACTION_SEND);

        if (packageName != null && className != null) {
            share.setClassName(packageName, className);
        }

        share.setType("image/jpeg");

        // Add hashtag
        share.putExtra(Intent.EXTRA_TEXT, app.getAppHashTag());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, model.getSettings().jpegShareQuality, bytes);
        File f = new File(Model.getShareDir(this), Constants.SHARE_FILENAME + ".jpg");
        FileOutputStream fo = null;
        try {
            f.createNewFile();
            fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Uri finalUri = FileProvider.getUriForFile(this, app.getApplicationId() + ".provider", f);
        share.putExtra(Intent.EXTRA_STREAM, finalUri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    public void show8BitPhotoLab(MenuItem item) {
        // item is null when called outside a menu, which selects the popup referral instead of the
        // menu referral; the other companion-app methods below follow the same pattern.
        launchOrshowApp(item != null, "com.bravotec.ebp", "com.bravotec.ebp.ui.MainActivity",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dmenu"
        );
    }

    /**
     * Store app first, web store page as fallback.
     */
    public void showApp(String appName) {
        Uri uri = Uri.parse("market://details?id=" + appName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }

    /**
     * queryString is appended to both URIs as given, so it must start with "&" like the referral
     * strings built by the show methods.
     */
    public void showApp(String appName, String queryString) {
        Uri uri = Uri.parse("market://details?id=" + appName + queryString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName + queryString)));
        }
    }

    /**
     * Call before a batch export: resets the failure tally and shows a cancelable dialog reading
     * "1 of total" until the first progress broadcast rewrites it.
     */
    public void showBatchProgressDialog(int total, File folder) {
        batchFailureCount = 0;
        batchFirstError = null;
        showSaveProgressDialog(true, true);
        if (saveProgressDialog != null) {
            saveProgressDialog.setMessage(getString(R.string.batch_saving_progress, 1, total));
        }
    }

    public void showChangeLog() {
    }

    public void showChangeLogOnFirstNewRun() {
        // Nothing happens in the first session; from the second on, RunOnce keyed by the version
        // name calls showChangeLog once per version.
        if (getModel().usageStats.sessionCount > 1) {
            RunOnce.run("changelog_" + app.getVersionName(), this, new Runnable() {
                @Override
                public void run() {
                    showChangeLog();
                }
            });
        }
    }

    public void showChromaLab(MenuItem item) {
        launchOrshowApp(item != null, "com.bravotec.chroma", "com.bravotec.chroma.ChromaActivity",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dmenu"
        );
    }

    /** Show feature guide. Returns true if guide was shown, false if no guide available. */
    public boolean showFeatureGuideDialog(final boolean isMax, final boolean isNewPurchase) {
        // Returns false without a guide so callers can fall back to a plain alert. Otherwise
        // builds HTML on the UI thread: an optional thank-you paragraph, then one paragraph per
        // section with a bold title and optional content, skipping sections without a title.
        // Returns true as soon as the work is posted, even if the activity finishes before the
        // dialog shows.
        App.PurchaseSection[] guide = isMax ? app.getMaxFeatureGuide() : app.getProFeatureGuide();
        if (guide == null || guide.length == 0) return false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                StringBuilder html = new StringBuilder();
                if (isNewPurchase) {
                    html.append("<p>");
                    html.append(getString(R.string.feature_guide_thank_you, app.getAppName()));
                    html.append("</p>");
                }
                for (App.PurchaseSection section : guide) {
                    if (section == null || section.title == null) continue;
                    html.append("<p><b>");
                    html.append(section.title);
                    html.append("</b>");
                    if (section.content != null) {
                        html.append("<br>");
                        html.append(section.content);
                    }
                    html.append("</p>");
                }
                try {
                    new AlertDialog.Builder(PapActivity.this)
                            .setTitle(app.getAppName() + (isMax ? " MAX" : " PRO"))
                            .setMessage(Html.fromHtml(html.toString()))
                            .setNeutralButton(getString(R.string.general_OK), null)
                            .show();
                } catch (Throwable t) {
                    Crash.logException(t);
                }
            }
        });
        return true;
    }

    public void showFocus(View view, int color) {
        // Synchronized on the activity so two callers can't both create the overlay. Views not
        // shown are skipped; the focus call gets 1.5 cm converted to pixels and 4000 ms.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        synchronized (this) {
            if (focusPoint == null) {
                focusPoint = new ViewFocus(this);
                coordinatorLayout.addView(focusPoint);
            }
            if (view.isShown()) {
                android.content.Context c = this;
                focusPoint.focus(view, color,
                        com.bravotec.gui.AndroidUtils.cmToPixels(c, 1.5f),
                        4000L);
            }
        }
    }

    public void showGlitchLab(MenuItem item) {
        launchOrshowApp(item != null, "com.bravotec.glitch", "com.bravotec.glitch.GlitchActivity",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dmenu"
        );
    }

    public void showBravotecApps() {
        sendGoogleAnalyticsEvent(GA_ACTION, "showBravotecApps", null);
        MoreAppsActivity.start(this);
    }

    public void showBravotecApps(MenuItem item) {
        showBravotecApps();
    }

    public void showInstagramUserAccount(String userName){
        // Targets the Instagram app's package first; when no activity can handle that intent, the
        // profile opens in a browser instead.
        Uri uri = Uri.parse("http://instagram.com/_u/" + userName);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        if (AndroidUtils.isIntentAvailable(this, likeIng)) {
            startActivity(likeIng);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + userName)));
        }
    }

    public void showMenu(View view) {
    }

    public void showMirrorLab(MenuItem item) {
        launchOrshowApp(item != null, "com.bravotec.mirror", "com.bravotec.mirror.MirrorActivity",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dmenu"
        );
    }

    public void showMosaicArtLab(final MenuItem item) {
        launchOrshowApp(item != null, "com.bravotec.mosaic", "com.bravotec.mosaic.gui.MosaicActivity",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dpopup",
                "&referrer=utm_source%3D" + Strings.removeWhiteSpace(AndroidUtils.getApplicationName(this)) + "%26utm_medium%3Dmenu"
        );
    }

    public void showPrivacyNotice() {
        // Reads the privacy notice from the bundled assets and shows it as HTML.
        AndroidUtils.showHtmlNotice(this, AndroidUtils.assetToString(this, "text/privacy_en.html"));
    }

    /**
     * Show the Pro page for In App Purchase
     */
    public void showPurchase() {
        // With MAX migration enabled and a compose intent from the app, prices and license state
        // go into extras and the answer returns to onActivityResult. Otherwise a fragment replaces
        // the container and joins the back stack: the free-to-PRO-or-MAX page under migration, the
        // web page when useWebviewPurchase is set, else the classic page.
        sendGoogleAnalyticsScreenView("/PURCHASE");

        // If the MAX migration is enabled, try the compose purchase screen
        if (settings.maxMigrationState == Settings.MaxMigrationState.ENABLED) {
            Intent composeIntent = getApp().getComposePurchaseIntent(this);
            if (composeIntent != null) {
                // A null price, including when billing isn't set up, marks that product
                // unavailable and is sent as an empty string.
                String proPrice = iapHandler != null ? iapHandler.getPrice(getCurrentProSku()) : null;
                String maxPrice = iapHandler != null ? iapHandler.getPrice(getCurrentMaxSku()) : null;
                composeIntent.putExtra(EXTRA_PRO_PRICE, proPrice != null ? proPrice : "");
                composeIntent.putExtra(EXTRA_MAX_PRICE, maxPrice != null ? maxPrice : "");
                composeIntent.putExtra(EXTRA_PRO_AVAILABLE, proPrice != null);
                composeIntent.putExtra(EXTRA_MAX_AVAILABLE, maxPrice != null);
                composeIntent.putExtra(EXTRA_HAS_FULL, settings.hasFull());
                composeIntent.putExtra(EXTRA_HAS_MAX, settings.hasMax());
                composeIntent.putExtra(EXTRA_HAS_DEV, settings.hasDev());
                composeIntent.putExtra(EXTRA_LICENSE_LABEL,
                        settings.hasFull() ? settings.appMode : null);
                // Pass pro effects count for the promo banner
                Fragment f = getFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
                if (f instanceof FragmentMain) {
                    composeIntent.putExtra(EXTRA_PRO_EFFECTS_COUNT, ((FragmentMain) f).countProEffects());
                }
                startActivityForResult(composeIntent, REQUEST_COMPOSE_PURCHASE);
                sendGoogleAnalyticsEvent(GA_ACTION, GA_PRO_PAGE, "false");
                return;
            }
        }

        // Fall back to XML fragments
        FragmentTransaction t = getFragmentManager().beginTransaction();

        if (settings.maxMigrationState == Settings.MaxMigrationState.ENABLED) {
            t.replace(R.id.container, new FragmentPurchaseFreetoProOrMax(), PURCHASE_FREE_TO_PRO_OR_MAX_FRAGMENT_TAG);
        } else if (settings.useWebviewPurchase) {
            FragmentPurchaseWeb fragmentPurchaseWeb = new FragmentPurchaseWeb();
            t.replace(R.id.container, fragmentPurchaseWeb, PURCHASEWEB_FRAGMENT_TAG);
        } else {
            t.replace(R.id.container, new FragmentPurchase(), PURCHASE_FRAGMENT_TAG);
        }

        // Added to the back stack so Back returns to the previous screen; the purchase buttons
        // close the page with onBackPressed.
        t.addToBackStack("PURCHASE");
        t.commit();
        sendGoogleAnalyticsEvent(GA_ACTION, GA_PRO_PAGE, "false");
    }

    public void showPurchase(MenuItem menuItem) {
        showPurchase();
    }

    public void showResultsFolder() {
    }

    public void showSaveDialog() {
        SaveDialog.show(this);
    }

    public void showSettings() {
    }

    public void showWaitDialog(String text) {
        // Non-cancelable spinner, closed later by dismissWaitDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void showWallpaper() {
    }

    public void showYoutube(String videoId) {
        // The argument is parsed as a complete URI and opened with ACTION_VIEW.
        Uri uri = Uri.parse(videoId);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Shows a one-time notice to grandfathered PRO users without MAX, then runs the action
     * (right away if the notice does not apply or was already shown). */
    public void suggestGrandfatheredResolutionNotice(final Runnable action) {
        // A null action becomes a no-op. The action runs immediately when the user isn't
        // grandfathered PRO, already has MAX, the activity is finishing, or the notice was shown
        // before. Otherwise OK and cancel both record the preference and continue with the action;
        // if the dialog can't be shown, the action runs directly.
        Runnable finish = action != null ? action : new Runnable() { public void run() {} };
        if (!model.getSettings().grandfatheredPro || model.getSettings().hasMax() || isFinishing()) {
            finish.run();
            return;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("runOnce_grandfathered_resolution_notice", false)) {
            finish.run();
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.grandfathered_resolution_title));
            builder.setMessage(getString(R.string.grandfathered_resolution_message, app.getAppName()));
            final Runnable cont = finish;
            DialogInterface.OnClickListener action_ = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putBoolean("runOnce_grandfathered_resolution_notice", true).apply();
                    cont.run();
                }
            };
            builder.setNeutralButton(getString(R.string.general_OK), action_);
            AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    prefs.edit().putBoolean("runOnce_grandfathered_resolution_notice", true).apply();
                    cont.run();
                }
            });
            dialog.show();
        } catch (Throwable t) {
            Crash.logException(t);
            finish.run();
        }
    }

    /**
     * MemoryManager.Listener callback; the message, when present, follows the out-of-memory text
     * on a new line.
     */
    @Override
    public void taskFailed(int priority, String message) {
        String alertText = getString(R.string.error_out_of_memory_text);
        if (message != null)
            alertText += "\n" + message;
        alert(alertText);
    }

    public void toast(String s) {
        // Toasts are posted to the UI thread, so these helpers work from background tasks such as
        // shareResult.
        toastShort(s);
    }

    public void toastLong(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PapActivity.this, s, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void toastShort(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PapActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Observer callback for model Messages, active between onStart and onStop; data must be a
     * Message. SOURCE and PARAMETERS call computeResult with args[0] as quality, or 1 without
     * args; SOURCE and RESULT leave the intro; save and share messages become snackbars, toasts or
     * a share chooser.
     */
    @Override
    public void update(Observable observable, Object data) {
        Message msg = (Message) data;
        if (msg.type.equals("PARAMETERS")) {
        }
        if (msg.type.equals("SOURCE")
                || msg.type.equals("PARAMETERS")) {
            Log.d(TAG, "@@@@@@@@@@ MAinActivity got SOURCE or PARAMETERS udate");
            if (msg.args.length > 0) {
                int quality = (Integer) msg.args[0];
                computeResult(quality);
            } else {
                computeResult(1);
            }
        }

        // Move from the intro screen to main once an image is loaded
        if ((msg.type.equals("SOURCE")
                || msg.type.equals("RESULT"))
                && screenManager.isInIntro()) {
            screenManager.showMain();
        }

        // SAVE_SUCCESS carries the saved File in args[0]; the snackbar action opens it through the
        // FileProvider authority with a read grant.
        if (msg.type.equals("SAVE_SUCCESS")) {
            final File f = (File)msg.args[0];
            String path = f.getAbsolutePath();
            Snackbar snackbar = Snackbar.make(getCoordinatorLayout(),
                    getString(R.string.file_saved) + ": " + path, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.show_image_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = FileProvider.getUriForFile(PapActivity.this, app.getApplicationId() + ".provider", f);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "Could not open image", e);
                    }
                }
            });
            snackbar.show();
        } else if (msg.type.equals("SAVE_FAILED_EXTERNAL_STORAGE_NOT_WRITABLE")) {
            toastShort(getString(R.string.file_not_saved_storage_not_writable));
        } else if (msg.type.equals("SAVE_FAILED_OUT_OF_MEMORY")) {
            toastShort(getString(R.string.file_not_saved_out_of_memory));
        } else if (msg.type.equals("SAVE_FAILED_WRITE_ERROR")) {
            toastShort(getString(R.string.file_not_saved_write_error));
        } else if (msg.type.equals("SAVE_COULD_NOT_CREATE_DIR")) {
            toastShort(getString(R.string.file_save_could_not_create_dir));
        } else if (msg.type.equals("SHARE_SUCCESS")) {
            // SHARE_SUCCESS shares the file in args[0] only while a result bitmap exists.
            if (model.resultBitmap != null) {
                File file = (File)msg.args[0];
                Log.d(PapActivity.TAG, "###\u00a0Share image");
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_TEXT, app.getAppHashTag());
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, app.getApplicationId() + ".provider", file));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        } else if (msg.type.equals("SHARE_FAILED_WRITE_ERROR")) {
            toastShort(getString(R.string.file_not_shared_write_error));
        }
    }

    /**
     * Resets the special cache priorities and sets them again from the result filter tree
     */
    protected synchronized void updateFilterPriorities() {
        // Synchronized on the activity, so the threads started per change in
        // initResultFilterHandling can't interleave a clear with another pass. Only a UsageCache
        // takes special priorities; any other cache is left alone.
        if (model.resultFilter != null) {
            if (model.mEvaluator.getCache() instanceof UsageCache) {
                UsageCache cache = (UsageCache) model.mEvaluator.getCache();
                cache.clearSpecialPriorities();
                cacheCounter = new Counter();
                updateFilterPrioritiesLogStr = "";
                recurseFilterTreeAndUpdatePriorities(cache, model.resultFilter, 0 );
            }
        }
    }

    /**
     * Turns quick_save off with a synchronous commit, so doSave then opens the save dialog instead
     * of saving straight away.
     */
    protected void upgradeSettingsToPro() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit()
                .putBoolean("quick_save", false)
        ;
        editor.commit();
    }

    /** Defaults to maxOutputPixelCount */
    public void withBitmap(Filter finalFilter, final TypedThunk2<Filter, Bitmap> whenDone) {
        withBitmap(finalFilter, whenDone, null);
    }

    /** Defaults to maxOutputPixelCount */
    public void withBitmap(Filter finalFilter, final TypedThunk2<Filter, Bitmap> whenDone, final TypedThunk2<Filter, String> whenError) {
        // maxOutputPixelCount becomes the allocation cap.
        withBitmap(finalFilter, model.getSettings().maxOutputPixelCount, whenDone, whenError);
    }

    /**
     * Evaluates on the vignettes queue in preview mode. whenDone may run several times, once per
     * partial bitmap and once for the final one; non-bitmap values and errors go to whenError when
     * given and are dropped otherwise.
     */
    public void withBitmap(Filter finalFilter, int maxPixelCountForAllocation, final TypedThunk2<Filter, Bitmap> whenDone, final TypedThunk2<Filter, String> whenError) {
        MultithreadedEvaluator me = getModel().mEvaluator;
        EvalContext ec = new EvalContext(this, null);
        ec.dataProvider = model.dataProvider;
        ec.cache = me.getCache();
        ec.maxBitmapSize = maxPixelCountForAllocation;
        ec.preview = true;
        me.eval(finalFilter, "vignettes", ec, new MultithreadedEvaluator.EvalListener() {
            @Override
            public void onEvalPartialResult(Filter f, String arg, Value v) {
                if(v.getValue() instanceof Bitmap) {
                    whenDone.eval(f, (Bitmap) v.getValue());
                } else if(v.getValue() instanceof ScaledBitmap) {
                    whenDone.eval(f, ((ScaledBitmap) v.getValue()).bitmap);
                } else if(whenError != null) {
                    whenError.eval(f, "partial result not a bitmap:" + v.getValue());
                }
            }

            @Override
            public void onEvalResult(Filter f, String arg, Value v) {
                if(v.getValue() instanceof Bitmap) {
                    whenDone.eval(f, (Bitmap) v.getValue());
                } else if(v.getValue() instanceof ScaledBitmap) {
                    whenDone.eval(f, ((ScaledBitmap) v.getValue()).bitmap);
                } else if(whenError != null) {
                    whenError.eval(f, "result not a bitmap:" + v.getValue());
                }

            }

            @Override
            public void onEvalError(Filter f, String arg, String errorText) {
                if(whenError != null) {
                    whenError.eval(f, errorText);
                }
            }

        });
    }

    /** Useful for debugging */
    public class TaskData {
        /**
         * Set by TaskMonitor.launch; log() measures how long a task has run from it.
         */
        public long launchDate;
        public TaskState state;

        public TaskData(TaskState state) {
            this.state = state;
        }
    }

    /**
     * States recorded by TaskMonitor: create sets CREATED, launch LAUNCHED, partialResult
     * PARTIAL_RESULT, cancel CANCEL, and result returns an entry to CREATED.
     */
    public enum TaskState {
        CREATED,
        LAUNCHED,
        PARTIAL_RESULT,
        RESULT,
        CANCEL
    }

    /** Useful for debugging */
    public class TaskMonitor extends Thread {
        /**
         * Keyed by Task.hashCode(), so two tasks with equal hash codes share one entry.
         */
        public HashMap<Integer, TaskData> states = new HashMap<Integer, TaskData>();
        public ArrayList<String> warnings = new ArrayList<String>();

        public synchronized void addWarning(String text) {
            warnings.add(System.currentTimeMillis() + " : " + text);
        }

        /**
         * Warns when cancelling from a state other than LAUNCHED or PARTIAL_RESULT, but records
         * CANCEL anyway.
         */
        public synchronized void cancel(Task task) {
            if (task == null) {
                addWarning("Result on a null task");
                return;
            }
            int h = task.hashCode();
            TaskData data = states.get(h);

            if (data == null) {
                addWarning("Cancelling a task from null state");
                return;
            }
            TaskState state = data.state;
            if (state != TaskState.LAUNCHED && state != TaskState.PARTIAL_RESULT) {
                addWarning("Cancel in state: " + state);
            }

            data.state = TaskState.CANCEL;
        }

        /**
         * Creating an entry that already exists adds a warning and overwrites it with a fresh
         * CREATED state.
         */
        public synchronized void create(Task task) {
            if (task == null) {
                addWarning("Attempt to createTritone a null task");
                return;
            }

            int h = task.hashCode();
            TaskData data = states.get(h);

            if (data != null) {
                addWarning("Creating a task that was already created.");
            }
            states.put(h, new TaskData(TaskState.CREATED));
        }

        /**
         * Only a CREATED entry can be launched; otherwise a warning is added and the state stays
         * unchanged. The launch time is stored for log().
         */
        public synchronized void launch(Task task) {
            if (task == null) {
                addWarning("Attempt to launch a null task");
                return;
            }

            int h = task.hashCode();
            TaskData data = states.get(h);

            if (data == null) {
                addWarning("Launching a task from null state");
                return;
            }

            TaskState state = data.state;
            if (state != TaskState.CREATED) {
                addWarning("Launching a task in state: " + state);
                return;
            }
            data.launchDate = System.currentTimeMillis();
            data.state = TaskState.LAUNCHED;
        }

        /**
         * Lists tasks still LAUNCHED or PARTIAL_RESULT after more than 2000 ms, then every warning
         * collected so far; warnings are never cleared, so each pass repeats them.
         */
        public synchronized void log() {
            Log.d(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ TASK MONITOR");
            long now = System.currentTimeMillis();
            for (Integer h : states.keySet()) {
                TaskData data = states.get(h);
                if (data.state == TaskState.PARTIAL_RESULT || data.state == TaskState.LAUNCHED) {
                    long delay = now - data.launchDate;
                    if (delay > 2000) {
                        Log.d(TAG, "$$$$$ Task " + h + " state: " + data.state + " running for " + delay + "ms.");
                    }
                }
            }
            for (String text : warnings) {
                Log.d(TAG, "$$$$$ Warning: " + text);
            }
        }

        /**
         * Warns unless the task was LAUNCHED, then sets PARTIAL_RESULT regardless.
         */
        public synchronized void partialResult(Task task) {
            if (task == null) {
                addWarning("Partial result on a null task");
                return;
            }
            int h = task.hashCode();
            TaskData data = states.get(h);

            if (data == null) {
                addWarning("Partial resulting a task from null state");
                return;
            }

            TaskState state = data.state;
            if (state != TaskState.LAUNCHED) {
                addWarning("Partial result in state: " + state);
            }

            data.state = TaskState.PARTIAL_RESULT;
        }

        /**
         * Warns unless the task was running, then resets the entry to CREATED, so launch accepts
         * it again.
         */
        public synchronized void result(Task task) {
            if (task == null) {
                addWarning("Result on a null task");
                return;
            }

            int h = task.hashCode();
            TaskData data = states.get(h);

            if (data == null) {
                addWarning("Resulting a task from null state");
                return;
            }

            TaskState state = data.state;
            if (state != TaskState.LAUNCHED && state != TaskState.PARTIAL_RESULT) {
                addWarning("Result in state: " + state);
            }

            data.state = TaskState.CREATED;
        }

        /**
         * Logs every 5 s until monitorThread becomes null; an interrupt only cuts one sleep short.
         */
        @Override
        public void run() {
            while (monitorThread != null) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                log();
            }
        }
    }

}
