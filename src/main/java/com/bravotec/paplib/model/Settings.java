/*
 * The public fields hold the preference snapshot with its default values. The licence checks skip
 * those fields and read the stored flags value from the default shared preferences again on every
 * call. The flags are built with a salt taken from the device's ANDROID_ID, so a stored value is
 * checked against this device's salt. The export sizes and video import depend on these checks.
 */
package com.bravotec.paplib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;

import com.bravotec.paplib.R;
import com.bravotec.util.Flags;

/**
 * Snapshot of the app preferences (Model.loadSettings fills it) and the licence tier. appMode is
 * the tier shown to the user; hasFull, hasMax and hasDev read the unlock flags stored under
 * "app_flags" (see PapActivity.loadAppFlags), so only a recorded purchase unlocks anything.
 */
public class Settings {

    public enum SaveFormat {
        JPEG,
        PNG,
        WEBP
    }

    public enum CameraMode {
        EFFECT_CAMERA,
        SYSTEM_CAMERA
    }

    /** DEFAULT is resolved by getAoeInFiltterButtonLocation. */
    public enum AoeInFiltterButtonLocation {
        DEFAULT,
        WITH_CANCEL_CONFIRM,
        WITH_FILTER_PARAMETERS
    }

    public enum MaxMigrationState {
        DISABLED,
        ENABLED
    }

    /** Bits of the stored flags, as PapActivity writes them. */
    public static final int PRO_FLAG = 0;
    /**
     * Passed as indexes to Flags.get: hasFull accepts either bit, and hasMax accepts only
     * MAX_FLAG.
     */
    public static final int MAX_FLAG = 1;

    protected final Context context;

    /** "FREE", "PRO", "MAX" or "DEV". */
    public String appMode = "FREE";
    public String forcedAppMode = "NONE";

    /**
     * 3,000,000 pixels is, for example, a 2000 x 1500 picture.
     */
    public int maxOutputPixelCount = 3000000;
    public int sourceViewResolution = 1600;
    public int destinationSaveResolution = 2048;
    public int destinationSaveOutputPixelSize = 0;
    public Integer preferredSaveResolution = null;
    public SaveFormat saveFormat = SaveFormat.JPEG;
    public int jpegSaveQuality = 95;
    public int pngSaveQuality = 100;
    public int webpSaveQuality = 95;
    public int jpegShareQuality = 90;
    public boolean saveWithGrid = false;
    public boolean showGrid = false;
    public boolean showGridButton = true;
    public int maxTextureSize = 4096;
    /**
     * Estimated seconds a preview may take; the evaluator previews at the largest size whose
     * estimate stays below it.
     */
    public float maxPreviewComputationTime = 0.2f;

    public int maxBookmarkCount = 50;
    public boolean requireConfirmationToDeleteBookmarks = true;

    public boolean allowGoogleAnalytics = false;
    public boolean collectData = false;
    public boolean hidePlusOneButton = false;
    public AoeInFiltterButtonLocation aoeInFiltterButtonLocation = AoeInFiltterButtonLocation.DEFAULT;
    public boolean showAOEui = false;
    public boolean showBookmarkUi = false;
    public boolean preventFlicker = true;
    public boolean showScrollViewHints = true;
    public CameraMode cameraMode = CameraMode.EFFECT_CAMERA;
    public boolean singleEvalQueue = false;
    public boolean useBetaFilters = false;
    public boolean useAntialiasing = false;
    public boolean useRenderscript = false;

    public boolean useNewBilling = true;
    public boolean useWebviewPurchase = false;
    public boolean grandfatheredPro = false;
    public MaxMigrationState maxMigrationState = MaxMigrationState.ENABLED;

    public Settings(Context context) {
        this.context = context;
    }

    /** PRO, MAX or DEV. */
    public boolean hasFull() {
        // Each call reads preferences again and nothing is cached, so a value just written by
        // saveFlags is seen on the next check.
        Flags flags = loadFlags();
        return flags.get(PRO_FLAG) || flags.get(MAX_FLAG);
    }

    public boolean hasMax() {
        return loadFlags().get(MAX_FLAG);
    }

    /** The DEV mode counts only on top of a stored MAX unlock. */
    public boolean hasDev() {
        // The string test comes first, so the stored flags are read only when appMode is DEV;
        // hasMax on its own ignores appMode.
        return "DEV".equals(appMode) && hasMax();
    }

    /**
     * The unlock flags stored for this device; stored data that fails the check against the
     * device's salt counts as no flag at all.
     */
    protected Flags loadFlags() {
        long salt = getSalt();
        try {
            // A missing key yields 0, which is treated as never stored.
            long k = getPreferences().getLong("app_flags", 0);
            if (k != 0) {
                Flags flags = new Flags(k, salt);
                // A failed checkData and a RuntimeException both end at the same fallback below,
                // so callers never get an exception from here.
                if (flags.checkData()) return flags;
            }
        } catch (RuntimeException e) {
            // unreadable value: no flags
        }
        return new Flags(salt);
    }

    protected void saveFlags(Flags flags) {
        // commit writes before returning, so a following loadFlags sees the new value.
        getPreferences().edit().putLong("app_flags", flags.getData()).commit();
    }

    /** Same salt as PapActivity.getSalt. */
    protected long getSalt() {
        String id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        // String.valueOf turns a null id into the four-letter string null, so hashCode always has
        // a string to work on; the int hash is widened to long before the XOR.
        return String.valueOf(id).hashCode() ^ 0x79F33D6;
    }

    protected SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Pixel counts offered for export; the full list for PRO and up, larger sizes for MAX/DEV. */
    public int[] getAvailableOutputResolutions(Context context) {
        // PRO and above read the full resource list and FREE reads the free one; every entry must
        // parse as an integer, or parseInt throws NumberFormatException.
        String[] scaleRes = context.getResources().getStringArray(
                hasFull() ? R.array.scale_sizes_full : R.array.scale_sizes_free);
        int[] extra;
        // The checks go from the highest tier down, so a DEV user gets only the DEV extras, not
        // all the lists combined. Example: with a MAX unlock and appMode FREE, the resource list
        // is followed by 14, 16, 20 and 22 million.
        if (hasDev()) {
            extra = new int[] {14_000_000, 16_000_000, 20_000_000, 24_000_000, 32_000_000,
                    48_000_000, 64_000_000};
        } else if (hasMax()) {
            extra = new int[] {14_000_000, 16_000_000, 20_000_000, 22_000_000};
        } else if (hasFull()) {
            extra = new int[] {14_000_000};
        } else {
            extra = new int[0];
        }
        // The result is the resource entries in order, followed by the extras; for example, 6
        // resource sizes plus the 4 MAX extras give 10 entries.
        int[] scales = new int[scaleRes.length + extra.length];
        for (int i = 0; i < scaleRes.length; i++) scales[i] = Integer.parseInt(scaleRes[i]);
        System.arraycopy(extra, 0, scales, scaleRes.length, extra.length);
        return scales;
    }

    /** DEFAULT puts the area-of-effect button with the cancel / confirm buttons. */
    public AoeInFiltterButtonLocation getAoeInFiltterButtonLocation(Context context) {
        // Only DEFAULT is remapped, and the other two values are returned as set.
        if (aoeInFiltterButtonLocation == AoeInFiltterButtonLocation.DEFAULT) {
            return AoeInFiltterButtonLocation.WITH_CANCEL_CONFIRM;
        }
        return aoeInFiltterButtonLocation;
    }

    public boolean getShowBookmarkButtonInCancelConfirm() {
        return showBookmarkUi;
    }

    /** Video files are offered by the image picker only in DEV mode. */
    public boolean canHandleVideoImport() {
        return hasDev();
    }

    /** Milliseconds the hand icons stay up after a touch mode is chosen. */
    public int getHandIconDuration(Context context) {
        // Fixed at 2000 ms for every context.
        return 2000;
    }

    public int getMaximumKeyFrameCount() {
        return 10;
    }

    /** Longest live-preview recording. */
    public int getVideoMaxDurationInS() {
        return 10;
    }

    /** Largest side of each video size offered, smallest first. */
    public int[] getVideoSupportedLargestDims() {
        // Eight fixed sizes, returned as a new array on each call, so callers may change it.
        return new int[] {320, 480, 640, 720, 960, 1080, 1280, 1920};
    }
}
