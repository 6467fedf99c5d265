package com.bravotec.glitch;

import A4.GlitchFragment;
import A4.PurchaseMainFragment;
import A4.SettingsFragment;

import B4.DialogButtonListener;
import B4.ViewState;
import B4.ViewVisibilityManager;

import Z0.Logger2;

import C5.GlCompat;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.bravotec.gui.ProgressView;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.Variable;
import com.bravotec.paplib.model.FormattedMessage;
import com.bravotec.paplib.model.UsageStats;

import app.ui.ConfirmExitRunnable;
import app.ui.EditorFragment;
import app.ui.PapActivity;
import app.ui.PreviewFragment;
import app.ui.PurchaseFragment;

import g4.NodeTypeMatcher;

import app.render2.AppUtils;
import app.render2.RunOnce;

import java.io.File;

import q2.FragmentTransaction;

import q3.StartupActions;

import app.glitch.tasks.ActivityTask;
import app.glitch.tasks.MediaImageSource;

import app.helpers.ProFeatures;

/**
 * Main activity. It builds its PapActivity base with an image source that has no initial path and
 * with startup actions that are enabled but neither reload the last state, reset on start, nor
 * apply a preset.
 */
public class GlitchActivity extends PapActivity {

    public static final String TAG3 = GlitchActivity.class.toString();

    private static StartupActions createStartupActions() {
        StartupActions startupActions = new StartupActions();
        startupActions.loadLast = false;
        startupActions.resetOnStart = false;
        startupActions.presetName = null;
        startupActions.enabled = true;
        return startupActions;
    }

    private static MediaImageSource createMediaImageSource() {
        MediaImageSource mediaImageSource = new MediaImageSource();
        mediaImageSource.imagePath = null;
        return mediaImageSource;
    }

    /**
     * Stores this instance in activityRegistry and activityHolder. Each new instance, for example
     * after the activity is recreated, overwrites the previous reference.
     */
    public GlitchActivity() {
        super(createMediaImageSource(), createStartupActions());
        activityRegistry.activity = this;
        activityHolder.activity = this;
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

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // findViewById below expects the layout to be in place once super.onCreate returns.
        // Otherwise it returns null and the colour calls throw.
        super.onCreate(savedInstanceState);
        Logger2.log(TAG3, "onCreate : " + savedInstanceState);

        // portrait only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // set the Status bar color
        getWindow().setStatusBarColor(getResources().getColor(R.color.tran0));

        // initial colours of the progress view
        ProgressView progressView = findViewById(R.id.progressbar);
        progressView.setBackgroundColor(getResources().getColor(R.color.progress_background));
        progressView.setForegroundColor(getResources().getColor(R.color.progress_dark));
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
        Logger2.log(TAG3, "***** onPause()");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.log(TAG3, "***** onResume()");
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
            maxOnlyItem.setVisible(model.features.isMaxOrDev());
        }

        popup.show();

        // hide the entries for companion apps that are not installed
        if (!AppUtils.isPackageInstalled(this, "com.bravotec.ebp")) {
            popup.getMenu().findItem(R.id.batch).setVisible(false);
        }

        if (!AppUtils.isPackageInstalled(this, "com.bravotec.chroma")) {
            popup.getMenu().findItem(R.id.palette).setVisible(false);
        }

        if (!AppUtils.isPackageInstalled(this, "com.bravotec.mirror")) {
            popup.getMenu().findItem(R.id.mirror).setVisible(false);
        }

        if (!AppUtils.isPackageInstalled(this, "com.bravotec.mosaic")) {
            popup.getMenu().findItem(R.id.mosaic).setVisible(false);
        }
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
            trackEvent();
            Logger2.log(TAG3, "Upgrade button clicked; launching purchase flow for upgrade.");
            Logger2.log(TAG3, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ launchPurchaseFlow");
            try {
                purchaseManager.launchPurchaseFlow(this, sku);
            } catch (Exception x) {
                x.getMessage();
                trackEvent();
            }
        }
    }


    public void showTutorials(MenuItem item) {
        Uri uri = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(launchBrowser);
    }


    public void showSettings(MenuItem item) {
        trackNavigation();

        SettingsFragment fragment = new SettingsFragment();
        // The fragment is added over palette_drawer_frame_layout rather than replacing it, so the
        // fragment underneath stays. onBackPressed finds it by this tag and pops the back stack
        // entry.
        FragmentTransaction transaction = new FragmentTransaction(fragmentManager());
        transaction.add(R.id.palette_drawer_frame_layout, fragment, "SETTINGS_FRAGMENT_TAG");
        transaction.addToBackStack("SETTINGS");
        transaction.commit();

        trackEvent();
    }

    public void showInstagram(MenuItem item) {
        openInstagram();

    }

    public final void openInstagram() {
        String name = "example_account";
        Uri uri = Uri.parse("http://instagram.com/_u/" + name);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Limiting the intent to this package lets the query below tell whether the app is
        // installed.
        likeIng.setPackage("com.instagram.android");

        // open the Instagram app if it is installed, the web page otherwise
        if (getPackageManager().queryIntentActivities(likeIng, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(likeIng);
        } else {
            uri = Uri.parse("http://instagram.com/" + name);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }


    public void showPurchasePresetPacks(MenuItem item) {
        showPresetPacksFragment(null);
    }

    /**
     * scrollTo is optional. It is passed as the "scroll_to" argument only when non-null, so
     * otherwise the fragment gets no arguments.
     */
    public final void showPresetPacksFragment(String scrollTo) {

        trackNavigation();

        PurchaseMainFragment fragment = new PurchaseMainFragment();

        if (scrollTo != null) {
            Bundle pppArgs = new Bundle();
            pppArgs.putString("scroll_to", scrollTo);
            fragment.setArguments(pppArgs);
        }

        FragmentTransaction transaction = new FragmentTransaction(fragmentManager());
        // This tag must match the one onBackPressed looks up, or back presses will not close this
        // screen.
        transaction.add(R.id.palette_drawer_frame_layout, fragment, "PURCHASE_PP_FRAGMENT_TAG");
        transaction.addToBackStack("PURCHASE_PP");
        transaction.commit();

        trackEvent();
    }


    public void showBatchProcess(MenuItem item) {
        // The scheme is copied so the model's filter is left untouched. If replacing matched nodes
        // with a Variable reduces the whole copy to that bare Variable, or if there is no scheme,
        // the user is asked to select a filter first.
        Identity f = model.scheme;
        if (f != null) {
            Filter filter = f.copy();
            Variable v = new Variable();
            filter.replaceAll(new NodeTypeMatcher(16), v);
            if (!(filter.fastForward() instanceof Variable)) {

                // From API 33, notification permission is granted at runtime. When it is missing,
                // only the request is made, with request code 7, and the picker is not opened in
                // this call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && GlCompat.checkPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
                {
                    GlCompat.requestPermission(this, new String[] { "android.permission.POST_NOTIFICATIONS" }, 7);
                } else
                {
                    pickMultipleImages();
                }

                // Returning here skips the error message below.
                return;
            }
        }
        showErrorMessage(getString(R.string.select_filter_first));

    }

    @Override
    public final void onBackPressed() {
        // An open tip is closed first and consumes the whole back press.
        if (previewController.currentTip != null) {
            previewController.closeTip();
            return;
        }
        Logger2.log(TAG3, "--- Back pressed");
        // Each cast assumes the fragment stored under that tag has that type. A different type
        // throws ClassCastException.
        GlitchFragment mainFragment = (GlitchFragment) fragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG");
        if (mainFragment != null) {
            if (mainFragment.canGoBack()) {
                String editorTag = EditorFragment.TAG;
                Logger2.log(editorTag, "allowBackPressed");
                // A non-empty history pops one ViewState, removes both of its views and restores
                // it. When the manager is inactive, nothing is popped.
                if (!mainFragment.viewManager.history.isEmpty()) {
                    // step back to the previously shown controls
                    ViewVisibilityManager viewManager = mainFragment.viewManager;
                    if (viewManager.isActive()) {
                        ViewState state = (ViewState) viewManager.history.pop();
                        viewManager.remove(state.first);
                        viewManager.remove(state.second);
                        viewManager.restore(state);
                    }
                } else {
                    Logger2.log(editorTag, "allowBackPressed returns true");
                    // With no history left, the user is asked to confirm exit instead of the
                    // activity finishing directly.
                    runOnUiThread(new ConfirmExitRunnable(
                            this
                            , getString(R.string.confirm_exit_title)
                            , getString(R.string.confirm_exit_message)
                            , getString(R.string.quit)
                            , new ActivityTask(this, 0)
                            , getString(R.string.standard_cancel)
                    ));
                    Logger2.log(TAG3, "--- super.onBackPressed()");
                }
            }
        }

        // These checks are independent. Every fragment found that can go back calls
        // super.onBackPressed in the same press.
        SettingsFragment settingsFragment = (SettingsFragment) fragmentManager().findFragmentByTag("SETTINGS_FRAGMENT_TAG");
        if (settingsFragment != null) {
            if (settingsFragment.canGoBack()) {
                Bundle all = settingsFragment.arguments;
                if (all != null) {
                    all.getString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT");
                }

                trackNavigation();
                super.onBackPressed();
            }
        }

        PurchaseFragment purchaseFragment = (PurchaseFragment) fragmentManager().findFragmentByTag("PURCHASE_FRAGMENT_TAG");
        if (purchaseFragment != null) {
            if (purchaseFragment.canGoBack()) {
                trackNavigation();
                super.onBackPressed();
            }
        }

        PreviewFragment previewFragment = (PreviewFragment) fragmentManager().findFragmentByTag("PURCHASEWEB_FRAGMENT_TAG");
        if (previewFragment != null) {
            if (previewFragment.canGoBack()) {
                trackNavigation();
                super.onBackPressed();
            }
        }

        PurchaseMainFragment ppFragment = (PurchaseMainFragment) fragmentManager().findFragmentByTag("PURCHASE_PP_FRAGMENT_TAG");
        if (ppFragment != null) {
            if (ppFragment.canGoBack()) {
                trackNavigation();
                super.onBackPressed();
            }
        }

    }

    @Override
    public final void handleExportResult(String path, String warningMessage, boolean success) {
        // The progress dialog is dismissed on both success and failure.
        dismissProgressDialog();

        if (success) {
            model.post(new FormattedMessage("SAVE_SUCCESS", new File(path)));
        } else {
            // A null message, or one starting with "cancel" in any case such as "Cancelled by
            // user", fails silently.
            if (warningMessage != null && !warningMessage.toLowerCase().startsWith("cancel")) {
                String prefix = getString(R.string.could_not_save);
                String msg = prefix + ": " + warningMessage;
                showErrorMessage(msg);
            }
        }
        if (success) {
            UsageStats usageStats = model.usageStats;

            // After at least 10 saved images and 3 sessions, the follow prompt runs through
            // RunOnce under the key "instagram_follow".
            if (usageStats.imagesSaved >= 10
                    && usageStats.sessionCount >= 3)
            {
                RunOnce.runOnce("instagram_follow", this, new ActivityTask(this, 1));
            }

            String msg = ")))))))))))))))))) suggest rating app - filtersRunCount = " + usageStats.filterRunCount;
            Logger2.log(TAG3, msg);

            // suggest rating the app once it has been used enough
            if (usageStats.sessionCount >= 3
                    && usageStats.filterRunCount >= usageStats.lastRatingFilterRunCount + 30000
                    && usageStats.imagesSaved + usageStats.imagesShared >= 25) {
                // Reached only when all three limits hold. With lastRatingFilterRunCount at 1000,
                // that means 3 sessions, 31000 filter runs, and 25 saves plus shares, for example
                // 20 + 5.
                usageStats.showRatingDialog(this);
            }
        }
    }

    /**
     * Shows the change log dialog built from the version and change string arrays.
     */
    @Override
    public final void refreshPurchaseState() {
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
                        .setPositiveButton("OK", new DialogButtonListener(1))
                        .create().show();
    }



    /**
     * A null item is ignored. Max or dev hides the item. Other paid tiers hide it unless status is
     * 3, in which case it is retitled. The free tier keeps it visible and retitles it only when
     * status is 3.
     */
    public final void updateUpgradeMenuItem(MenuItem upgItem) {

        if (upgItem != null) {
            ProFeatures features = model.features;
            boolean demo = features.status == 3;
            if (features.isMaxOrDev()) {
                upgItem.setVisible(false);
            } else if (features.isNotFree()) {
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
