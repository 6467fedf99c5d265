/*
 * Base class each app extends to supply its model, engine, settings, names, directories and
 * purchase setup, with defaults for optional features. It keeps the PapActivity given to
 * setActivity, which getRequestQueue, onCamera, the feature-guide builders and the resource-id
 * PurchaseSection constructors all reach through, so setActivity must run before any of them. Most
 * optional hooks return null, false or zero by default. In those defaults, null means the feature
 * or item is absent.
 */
package com.bravotec.paplib;

import android.content.Intent;

import com.android.volley.RequestQueue;
import com.bravotec.paplib.engine.Engine;
import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Parameters;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.ui.LivePreviewActivity;
import com.bravotec.paplib.ui.PapActivity;

abstract public class App
{
    /**
     * Null until setActivity is called; every method that reads it fails before then.
     */
    protected PapActivity activity = null;

    public void setActivity(PapActivity _activity)
    {
        activity = _activity;
    }

    public boolean forceNoAnalytics()
    {
        return false;
    }

    public abstract Model newModel();

    public abstract Engine newEngine();

    public abstract Settings newSettings(PapActivity activity);

    public abstract void initConstants();

    /**
     * Default directory name; subclasses may override it.
     */
    public String getCachedFilesDir()
    {
        return "cache";
    }

    abstract public String getAppName();

    public String getAppHashTag() { return "#glitchlab"; }

    /**
     * Built from getSaveResultDir, so the default is "lab/wallpaper". Overriding getSaveResultDir
     * also moves the wallpaper, video and share directories.
     */
    public String getWallpaperDir() { return getSaveResultDir() + "/wallpaper"; }

    public String getSaveResultDir() { return "lab"; }

    public String getSaveVideoDir() { return getSaveResultDir(); }

    public String getShareResultDir() { return getSaveResultDir() + "/share"; }

    abstract public String getRecentPicturePath();
    abstract public void computeResult(Task task);

    /**
     * Delegates to the activity, so it needs setActivity first.
     */
    public RequestQueue getRequestQueue()
    {
        return activity.getRequestQueue();
    }

    abstract public int getXmlAppTracker();

    abstract public int getPreferencesXMLId();

    public boolean getDefaultUseOpenGL() { return true; }

    /** Opens the live effect preview in effect camera mode, otherwise takes a picture. */
    public void onCamera()
    {
        if (activity.getModel().settings.cameraMode == Settings.CameraMode.EFFECT_CAMERA) {
            // The preview is launched on the UI thread. The model and activity are handed over
            // through LivePreviewActivity's static setters before the intent starts. The result
            // returns to the activity's onActivityResult under LivePreviewActivity.REQUEST_CODE.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    LivePreviewActivity.setPendingModel(activity.getModel());
                    LivePreviewActivity.setPendingActivity(activity);
                    Intent previewIntent = new Intent(activity, LivePreviewActivity.class);
                    activity.startActivityForResult(previewIntent, LivePreviewActivity.REQUEST_CODE);
                }
            });
        } else {
            // Every other camera mode goes through handleUserRequest, which is given
            // checkPermissionsAndTakePicture as a lambda to run.
            activity.handleUserRequest(() -> activity.checkPermissionsAndTakePicture());
        }
    }

    abstract public void onGallery();
    abstract public void onRecentPicture();
    
    abstract public String getVersionName();

    /**
     * Null means no URL is supplied.
     */
    public String getPlusOneUrl() { return null; }

    abstract public String getRenderingText();

    abstract public Object getBackgroundMutex();

    abstract public String getBackgroundImageServer();

    abstract public String getBackgroundLabelString(String backgroundLabel);

    abstract public String getRateAppTitle();
    
    abstract public String getRateAppText();

    abstract public String getApplicationId();

    /**
     * Pixel aspect ratio (width/height).
     * @return pixel aspect ratio, or 1.0 for square pixels (default).
     */
    public float getPixelAspectRatio() {
        return 1.0f;
    }

    /**
     * Null by default, as are every SKU getter below; subclasses with purchases override them.
     */
    public String getIAPPublicKey() { return null; }

    /** Product IDs for the Pro and Max tiers. */
    public String getSkuPro() { return null; }
    public String getSkuMax() { return null; }

    public String getSkuProToMax() { return null; }

    public String getSkuPro2026() { return null; }

    public String[] getSKUs() { return null; }

    public PurchaseSection[] getMaxPurchaseSections() { return null; }

    /**
     * No-op hook that subclasses can override to react to a finished purchase.
     */
    public void onPurchaseCompleted(String skuId) { }

    public String getPurchaseParagraph1() { return "Better & More fun!"; }

    public String getPurchaseProURL() { return null; }

    public String getPurchaseProURLFallback() { return null; }

    public String getPurchaseTitle() { return "Purchase"; }

    /** Returns null by default. Override to provide sections. */
    public PurchaseSection[] getPurchaseSections() { return null; }

    /**
     * Reuses the Max sections, so it returns null unless getMaxPurchaseSections is overridden.
     */
    public PurchaseSection[] getProToMaxUpgradeSections() { return getMaxPurchaseSections(); }

    /** Sections for the Pro version guide dialog. */
    public PurchaseSection[] getProFeatureGuide() {
        // Strings are resolved through activity.getString on each call, so this needs an activity.
        // Icon 0 marks sections that have no icon.
        return new PurchaseSection[] {
            new PurchaseSection(R.string.guide_pro_resolution_title, R.string.guide_pro_resolution_text, 0),
            new PurchaseSection(R.string.guide_pro_save_dialog_title, R.string.guide_pro_save_dialog_text, 0),
            new PurchaseSection(R.string.guide_pro_png_title, R.string.guide_pro_png_text, 0),
            new PurchaseSection(R.string.guide_pro_eraser_title, R.string.guide_pro_eraser_text, 0)
        };
    }

    /** Sections for the Max version feature guide dialog. */
    public PurchaseSection[] getMaxFeatureGuide() {
        return new PurchaseSection[] {
            new PurchaseSection(R.string.guide_max_resolution_title, R.string.guide_max_resolution_text, 0),
            new PurchaseSection(R.string.guide_max_precise_title, R.string.guide_max_precise_text, 0),
            new PurchaseSection(R.string.guide_max_batch_title, R.string.guide_max_batch_text, 0),
            new PurchaseSection(R.string.guide_max_webp_title, R.string.guide_max_webp_text, 0),
            new PurchaseSection(R.string.guide_max_aspect_title, R.string.guide_max_aspect_text, 0)
        };
    }

    /** Returns null if not supported. */
    public Intent getComposePurchaseIntent(PapActivity activity) { return null; }

    /**
     * Defaults to false; a subclass returns true to use Firebase analytics.
     */
    public boolean useFirebaseRatherThanGoogleAnalytics() {
        return false;
    }

    public boolean isIntroBackgroundAnimated() {
        return false;
    }

    /** Title resource shown on the intro screen; 0 (default) shows none. */
    public int getIntroTitleResId() { return 0; }

    /**
     * Defaults to true, so the intro label is hidden unless a subclass overrides this.
     */
    public boolean hideIntroLabel() { return true; }

    abstract public Parameters newDefaultParameters();

    /**
     * A non-static inner class, so each section belongs to an App instance and the resource-id
     * constructors read that App's activity. Fields not set by the chosen constructor stay null.
     */
    public class PurchaseSection
    {
        public String maxTag;
        public String proTag;
        public String title;
        public int iconId;
        public String content;
        public String extraLabel;

        /**
         * The resource-id constructors resolve their strings right away through the activity; the
         * String constructors below need no activity.
         */
        public PurchaseSection(int _titleResId, int _iconId)
        {
            title = activity.getString(_titleResId);
            iconId = _iconId;
        }

        public PurchaseSection(int _titleResId, int _contentResId, int _iconId)
        {
            title = activity.getString(_titleResId);
            content = activity.getString(_contentResId);
            iconId = _iconId;
        }

        public PurchaseSection(int _titleResId, int _contentResId, String _extraLabel, int _iconId)
        {
            title = activity.getString(_titleResId);
            content = activity.getString(_contentResId);
            extraLabel = _extraLabel;
            iconId = _iconId;
        }

        public PurchaseSection(String _title, int _iconId)
        {
            title = _title;
            iconId = _iconId;
        }

        public PurchaseSection(String _title, String _content, int _iconId)
        {
            title = _title;
            content = _content;
            iconId = _iconId;
        }

        public PurchaseSection(String _title, String _content, String _extraLabel, int _iconId)
        {
            title = _title;
            content = _content;
            extraLabel = _extraLabel;
            iconId = _iconId;
        }

        /**
         * Overwrites both tags and returns this, so it can be chained onto a constructor.
         */
        public PurchaseSection withTiers(String _proTag, String _maxTag)
        {
            proTag = _proTag;
            maxTag = _maxTag;
            return this;
        }
    }
}
