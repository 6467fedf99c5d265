package com.bravotec.glitch;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.glitch.ui.FragmentIntro;
import com.bravotec.glitch.ui.FragmentPurchasePresetPacks;
import com.bravotec.glitch.ui.FragmentSettings;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.model.UsageStats;
import com.bravotec.paplib.ui.FragmentMain;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.paplib.ui.ScreenManager;
import com.bravotec.util.AndroidUtils;
import com.bravotec.util.Log;
import com.bravotec.util.RunOnce;

import app.glitch.tasks.ActivityTask;

/**
 * Main activity. It builds its PapActivity base with the glitch app's description and a screen
 * manager that shows FragmentIntro first and FragmentGlitch once an image is loaded.
 */
public class GlitchActivity extends PapActivity {

    public static final String TAG3 = GlitchActivity.class.toString();

    protected static final String PURCHASE_PP_FRAGMENT_TAG = "PURCHASE_PP_FRAGMENT_TAG";

    /**
     * Hands this instance to the app description and the screen manager. Each new instance, for
     * example after the activity is recreated, overwrites the previous reference.
     */
    public GlitchActivity() {
        super(new GlitchApp(), new ScreenManager() {
            @Override
            protected Fragment newIntro() {
                return FragmentIntro.newInstance();
            }

            @Override
            protected Fragment newMain() {
                return FragmentGlitch.newInstance();
            }
        });
        app.setActivity(this);
        screenManager.setActivity(this);
    }

    // Lets other classes run the default back handling of this activity.
    public static void callSuperOnBackPressed(GlitchActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * A static helper cannot call super on another object, so this wrapper exposes the base back
     * handling and skips the override below.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * The result filter listener is registered as soon as the model exists, so an image handed
     * to the activity at start is computed too.
     */
    @Override
    protected void initModel() {
        super.initModel();
        if (model != null) {
            initResultFilterHandling();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress view below is set by super.onCreate. Before that it is null and the colour
        // calls throw.
        super.onCreate(savedInstanceState);
        Log.d(TAG3, "onCreate : " + savedInstanceState);

        // portrait only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // set the Status bar color
        getWindow().setStatusBarColor(getResources().getColor(R.color.tran0));

        // initial colours of the progress view
        progress.setBackgroundColor(getResources().getColor(R.color.progress_background));
        progress.setForegroundColor(getResources().getColor(R.color.progress_dark));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // updateUpgradeMenuItem ignores a null item, so the menu still works if it has no upgrade
        // entry.
        getMenuInflater().inflate(R.menu.menu_activity_glitch, menu);
        updateUpgradeMenuItem(menu.findItem(R.id.upgrade));
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Selecting this item id is consumed here and never reaches the base class.
        if (item.getItemId() == 2131296330) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d(TAG3, "***** onPause()");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d(TAG3, "***** onResume()");
    }

    @Override
    public void showMenu(View anchorView) {
        PopupMenu popup = new PopupMenu(this, anchorView);
        popup.getMenuInflater().inflate(R.menu.menu_activity_glitch, popup.getMenu());

        MenuItem upgItem = popup.getMenu().findItem(R.id.upgrade);
        updateUpgradeMenuItem(upgItem);

        // The item may be absent from the menu, hence the null check. It is shown only for the max
        // or dev tier.
        MenuItem maxOnlyItem = popup.getMenu().findItem(2131296316);
        if (maxOnlyItem != null) {
            maxOnlyItem.setVisible(settings.hasMax() || settings.hasDev());
        }

        popup.show();

        // hide the entries for companion apps that are not installed
        if (!AndroidUtils.isPackageInstalled(this, "com.bravotec.ebp")) {
            popup.getMenu().findItem(R.id.batch).setVisible(false);
        }

        if (!AndroidUtils.isPackageInstalled(this, "com.bravotec.chroma")) {
            popup.getMenu().findItem(R.id.palette).setVisible(false);
        }

        if (!AndroidUtils.isPackageInstalled(this, "com.bravotec.mirror")) {
            popup.getMenu().findItem(R.id.mirror).setVisible(false);
        }

        if (!AndroidUtils.isPackageInstalled(this, "com.bravotec.mosaic")) {
            popup.getMenu().findItem(R.id.mosaic).setVisible(false);
        }
    }

    /**
     * Starts from the generators: the default noise image becomes the source, without a history
     * point, and the editor opens with the generate group selected.
     */
    public void showGenerators() {
        Bundle arguments = new Bundle();
        arguments.putString("mode", FragmentGlitch.SHOW_GENERATORS);
        screenManager.showMain(arguments);
        model.setSourceFilter(model.getDefaultNoiseFilter());
    }

    public void onPurchaseColorButton(View view) {
        launchPurchase("color");
    }

    public void onPurchaseMirrorButton(View view) {
        launchPurchase("mirror");

    }

    public void onPurchaseSchematicsButton(View view) {
        launchPurchase("schematics");

    }

    public void onPurchaseArtButton(View view) {
        launchPurchase("art");

    }

    public void onPurchase3dButton(View view) {
        launchPurchase("3d");

    }


    /**
     * The SKU is "pp_" followed by the key, so "color" becomes "pp_color". Any exception from the
     * purchase flow is caught so a failed launch does not crash the activity, and an event is
     * tracked again on that path.
     */
    public final void launchPurchase(String key) {
        String sku = "pp_".concat(key);
        if (sku != null) {
            sendGoogleAnalyticsEvent(GA_IAP, GA_PRO_PAGE, sku);
            Log.d(TAG3, "Upgrade button clicked; launching purchase flow for upgrade.");
            Log.d(TAG3, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ launchPurchaseFlow");
            try {
                iapHandler.launchPurchase(this, sku);
            } catch (Exception x) {
                sendGoogleAnalyticsEvent(GA_ERROR, "launchPurchase", x.getMessage());
            }
        }
    }


    public void showTutorials(MenuItem item) {
        Uri uri = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(launchBrowser);
    }


    public void showSettings(MenuItem item) {
        showSettings();
    }

    @Override
    public void showSettings() {
        sendGoogleAnalyticsScreenView("/SETTINGS");

        // Back pops the back stack entry and returns to the screen underneath.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new FragmentSettings(), SETTINGS_FRAGMENT_TAG);
        transaction.addToBackStack("SETTINGS");
        transaction.commit();
    }

    public void showInstagram(MenuItem item) {
        showInstagramGlitchLabUserAccount();

    }

    public final void showInstagramGlitchLabUserAccount() {
        showInstagramUserAccount("example_account");
    }

    public void showThanksNotice() {
        AndroidUtils.showHtmlNotice(this, AndroidUtils.assetToString(this, "text/thanks.html"));
    }


    public void showPurchasePresetPacks(MenuItem item) {
        showPurchasePresetPacks((String) null);
    }

    /**
     * scrollTo is optional. It is passed as the "scroll_to" argument only when non-null, so
     * otherwise the fragment gets no arguments.
     */
    public final void showPurchasePresetPacks(String scrollTo) {

        sendGoogleAnalyticsScreenView("/PURCHASE_PP");

        FragmentPurchasePresetPacks fragment = new FragmentPurchasePresetPacks();

        if (scrollTo != null) {
            Bundle pppArgs = new Bundle();
            pppArgs.putString("scroll_to", scrollTo);
            fragment.setArguments(pppArgs);
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, PURCHASE_PP_FRAGMENT_TAG);
        transaction.addToBackStack("PURCHASE_PP");
        transaction.commit();
    }


    public void showBatchProcess(MenuItem item) {
        // The result filter is copied with its main sources replaced by a Variable, so the model's
        // filter is left untouched. If that copy is the bare Variable, no effect is applied yet and
        // the user is asked to select a filter first.
        Filter filter = model.getBatchVariableResultFilter();
        if (filter != null && !(filter.fastForward() instanceof Variable)) {
            // From API 33 the notification permission is asked first.
            chooseBatchImages();
            return;
        }
        alert(getString(R.string.select_filter_first));

    }

    /**
     * The settings, purchase and preset pack screens sit on the back stack and go back first. On
     * the editor, back steps through the previously shown controls and then asks to confirm exit.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG3, "--- Back pressed");
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            FragmentMain mainFragment = (FragmentMain) getFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
            if (mainFragment != null) {
                if (mainFragment.allowBackPressed()) {
                    proposeAction(
                            getString(R.string.confirm_exit_title)
                            , getString(R.string.confirm_exit_message)
                            , getString(R.string.quit)
                            , getString(R.string.standard_cancel)
                            , new ActivityTask(this, 0));
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onExportComplete(boolean success, String resultPath, String error) {
        super.onExportComplete(success, resultPath, error);
        if (success) {
            UsageStats usageStats = model.usageStats;

            // After at least 10 saved images and 3 sessions, the follow prompt runs through
            // RunOnce under the key "instagram_follow".
            if (usageStats.imagesSaved >= 10
                    && usageStats.sessionCount >= 3)
            {
                RunOnce.run("instagram_follow", this, new ActivityTask(this, 1));
            }
        }
    }

    /**
     * Shows the change log dialog built from the version and change string arrays.
     */
    @Override
    public void showChangeLog() {
        String[] versionStrings = getResources().getStringArray(R.array.changelog_versions);
        String[] changeStrings = getResources().getStringArray(R.array.changelog_changes);
        // Only indexes present in both arrays are paired, and extra entries in the longer array
        // are ignored. The loop runs from the last index down, so the array's final entry is shown
        // first.
        int maxLen = Math.min(versionStrings.length, changeStrings.length);
        String strDialogTitle = "Change Log";
        String text = "<small>";
        for (int iNum = maxLen - 1; iNum >= 0; iNum--) {
            text += ("<b><u>Version " + versionStrings[iNum] + "</u></b><br>");


            // Each newline in a change string becomes its own bullet line.
            String[] splitText = changeStrings[iNum].split("\n");
            for (String changeString : splitText) {
                text += ("\u2022 " + changeString + "<br>");
            }

            text += "<br><br>";
        }
        text += "<small>";

        new AlertDialog.Builder(this)
                .setTitle(strDialogTitle)
                .setMessage(Html.fromHtml(text))
                        .setPositiveButton("OK", null)
                        .create().show();
    }



    /**
     * A null item is ignored. Max or dev hides the item. Other paid tiers hide it unless the MAX
     * migration is enabled, in which case it is retitled. The free tier keeps it visible and
     * retitles it only when the migration is enabled.
     */
    public final void updateUpgradeMenuItem(MenuItem upgItem) {

        if (upgItem != null) {
            boolean demo = settings.maxMigrationState == Settings.MaxMigrationState.ENABLED;
            if (settings.hasMax() || settings.hasDev()) {
                upgItem.setVisible(false);
            } else if (settings.hasFull()) {
                if (demo) {
                    upgItem.setTitle(R.string.purchase_item_general_title);
                } else {
                    upgItem.setVisible(false);
                }
            } else {
                if (demo) {
                    upgItem.setTitle(R.string.purchase_item_pro);
                }
            }
        }

    }

}
