/*
 * Plugs the glitch app into the shared App base: it hands out the model, the settings, the
 * preference screen, the store SKUs and the purchase screen, and leaves the engine, the default
 * parameters and result computation empty. Most answers are constants. The rest read the inherited
 * activity field, so it must be set before they are called. Gallery and recent-picture requests go
 * straight back to that activity's chooseImage and pickRecentPicture.
 */
package com.bravotec.glitch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.bravotec.glitch.model.GlitchModel;
import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.glitch.ui.GlitchPurchaseActivity;
import com.bravotec.paplib.App;
import com.bravotec.paplib.engine.Engine;
import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Parameters;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.ui.PapActivity;

/**
 * The glitch app's description, handed by GlitchActivity to PapActivity.
 */
public class GlitchApp extends App
{
    /**
     * One static lock for the whole process: every instance hands out this same object, so all
     * code that synchronizes on getBackgroundMutex() is serialized together.
     */
    private static final Object backgroundMutex = new Object();

    @Override
    public Model newModel() { return new GlitchModel(); }

    /** Nothing builds an engine in this app. */
    @Override
    public Engine newEngine() { return null; }

    @Override
    public Settings newSettings(PapActivity activity) { return new GlitchSettings(activity); }

    @Override
    public void initConstants() { }

    @Override
    public String getAppName() { return activity.getString(R.string.app_name); }

    /** The newest picture of the device's image collection, or null when there is none. */
    @Override
    public String getRecentPicturePath()
    {
        // Only the DATA column is projected, so column 0 is the file path. Sorting by DATE_ADDED
        // descending puts the newest picture in the first row.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        // The content resolver may return null instead of an empty cursor. Both cases end in null.
        if (cursor == null) return null;
        try {
            // moveToFirst is false for an empty collection, which gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed on every path, including when getString throws.
            cursor.close();
        }
    }

    /** Results are computed by PapActivity's own evaluator. */
    @Override
    public void computeResult(Task task) { }

    /** No analytics tracker. */
    @Override
    public int getXmlAppTracker() { return 0; }

    @Override
    public int getPreferencesXMLId() { return R.xml.preferences; }

    @Override
    public void onGallery() { activity.chooseImage(); }

    @Override
    public void onRecentPicture() { activity.pickRecentPicture(); }

    @Override
    public String getVersionName()
    {
        try {
            // Flag 0 asks for no extra package data. The versionName is read from the app's own
            // package.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null rather than an exception when the package lookup fails.
            return null;
        }
    }

    @Override
    public String getRenderingText() { return "Rendering..."; }

    @Override
    public Object getBackgroundMutex() { return backgroundMutex; }

    /** The intro's background server: the "background_image_server" preference, or the address in the resources. */
    @Override
    public String getBackgroundImageServer()
    {
        // A value saved under the "background_image_server" key wins. Until one is saved, the
        // string resource is the default.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("background_image_server",
                activity.getString(R.string.background_image_server));
    }

    @Override
    public String getBackgroundLabelString(String backgroundLabel) { return backgroundLabel; }

    @Override
    public String getRateAppTitle() { return null; }

    @Override
    public String getRateAppText() { return null; }

    @Override
    public String getApplicationId() { return activity.getPackageName(); }

    @Override
    public String getSkuPro() { return "pro"; }

    @Override
    public String getSkuMax() { return "max"; }

    @Override
    public String getSkuProToMax() { return "pro_to_max"; }

    @Override
    public String getSkuPro2026() { return "pro2026"; }

    @Override
    public String[] getSKUs()
    {
        // The four tier SKUs match the getters above. The "pp_" entries are the preset packs that
        // GlitchSettings.presetPackFlag maps to unlock bits.
        return new String[] { "pro", "pro2026", "max", "pro_to_max",
                "pp_color", "pp_art", "pp_mirror", "pp_schematics", "pp_3d" };
    }

    @Override
    public Intent getComposePurchaseIntent(PapActivity activity)
    {
        return new Intent(activity, GlitchPurchaseActivity.class);
    }

    /** Nothing asks this app for default parameters. */
    @Override
    public Parameters newDefaultParameters() { return null; }
}
