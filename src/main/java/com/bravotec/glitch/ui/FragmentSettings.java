/*
 * Builds the settings screen from a preference XML resource and wires its entries to the hosting
 * GlitchActivity, which supplies the model settings and carries out the dialogs, purchase flow and
 * external links. All wiring in onCreate runs only when the activity, its model and the model's
 * settings all exist; otherwise the inflated entries are left without listeners or tier changes.
 * The settings' appMode and hasMax() decide which entries are enabled and which resolution and
 * file format lists are offered. Toggle entries show an activated or deactivated summary, set once
 * from the stored value and again by each change listener. Two public helpers stand apart from
 * onCreate: one shows a component license dialog, the other refreshes an OpenGL toggle's summary
 * on the UI thread.
 */
package com.bravotec.glitch.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.model.Settings;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;
import com.bravotec.util.GLFrameBufferWorker;

/**
 * As a PreferenceFragment, each entry's value is kept under its key by the framework, which is
 * what isChecked() reads back below.
 */
public class FragmentSettings extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before every findPreference call, since those lookups only find entries
        // inflated from this resource.
        addPreferencesFromResource(R.xml.preferences);

        // The cast requires the host to be a GlitchActivity; any other host throws
        // ClassCastException here.
        final GlitchActivity activity = (GlitchActivity) getActivity();
        if (activity != null && activity.getModel() != null && activity.getModel().settings != null) {
            final Preference purchasePro = findPreference("purchase_pro");
            purchasePro.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) {
                    // Settings are read again at click time rather than captured earlier, so the
                    // branch follows the tier as it is when the user taps.
                    final Settings settings = activity.getModel().settings;
                    // Free mode opens the purchase flow; paid modes open the feature guide, with
                    // hasMax() as the first argument, so a MAX user gets
                    // showFeatureGuideDialog(true, true).
                    if (settings.appMode == "FREE") {
                        activity.showPurchase();
                    }
                    else if (settings.hasMax()) {
                        activity.showFeatureGuideDialog(true, true);
                    }
                    else {
                        activity.showFeatureGuideDialog(false, true);
                    }
                    return true;
                }
            });

            final Preference customAspectRatios = findPreference("custom_aspect_ratios");
            // The tier is checked once here, so a non-MAX user never gets a click listener on this
            // entry during this screen's life.
            if (activity.getModel().settings.hasMax()) {
                customAspectRatios.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        CustomAspectRatioActivity.start(activity);
                        return true;
                    }
                });
            }
            else {
                customAspectRatios.setEnabled(false);
                // A disabled entry marks its required tier in the summary, for example "<summary>
                // (MAX)".
                customAspectRatios.setSummary(activity.getString(R.string.custom_aspect_ratios_summary) + " (MAX)");
            }

            // These three are looked up early but only changed in the tier block at the end of
            // onCreate.
            final ListPreference maxOutputResolution = (ListPreference) findPreference("max_output_resolution");
            final CheckBoxPreference quickSave = (CheckBoxPreference)findPreference("quick_save");
            final Preference fileFormat = findPreference("file_format");

            findPreference("follow_instagram").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) {
                    activity.showInstagramGlitchLabUserAccount();
                    return true;
                }
            });
            findPreference("contact").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) {
                    // ACTION_SEND with the message/rfc822 type narrows the chooser to apps that
                    // handle mail; the body is empty and the subject is "topic: " followed by the
                    // app name.
                    final Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.support_email) });
                    email.putExtra(Intent.EXTRA_SUBJECT, "topic: " + activity.getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        // If no app can take the intent the exception is swallowed and nothing is
                        // shown, but the click still counts as handled.
                        activity.startActivity(Intent.createChooser(email, "Send Email"));
                    } catch (ActivityNotFoundException ex) {
                        // cannot send email for some reason
                    }
                    return true;
                }
            });
            findPreference("privacy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) {
                    activity.showPrivacyNotice();
                    return true;
                }
            });
            findPreference("thanks").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) {
                    activity.showThanksNotice();
                    return true;
                }
            });
            findPreference("rate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) { activity.rateApp(); return true; }
            });
            findPreference("version").setSummary("1.7.4");
            // The summary spans two lines, one for Build.HARDWARE and one for Build.DEVICE.
            findPreference("device").setSummary("Hardware: " + Build.HARDWARE + "\nDevice: " + Build.DEVICE);
            findPreference("changelog").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) { activity.showChangeLog(); return true; }
            });

            // The button location entry is only usable while the AOE toggle is on; the listener
            // and the initial check below keep the two in step.
            final Preference selectionButtonLocation = findPreference("selection_button_location");
            final CheckBoxPreference showAoeUi = (CheckBoxPreference)findPreference("show_aoe_ui");
            showAoeUi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference pref, Object newValue) {
                    // The listener runs before the new value is stored, so it tests newValue
                    // rather than isChecked(); any non-Boolean value is treated as off.
                    if ((newValue instanceof Boolean) && ((Boolean)newValue)) {
                        pref.setSummary(getString(R.string.activated));
                        activity.alert(getString(R.string.beta_aoe_message));
                        selectionButtonLocation.setEnabled(true);
                    }
                    else {
                        pref.setSummary(getString(R.string.deactivated));
                        selectionButtonLocation.setEnabled(false);
                    }
                    // Returning true lets the framework store the new value; false would reject
                    // the change.
                    return true;
                }
            });
            // Change listeners fire only on user changes, so the initial summary has to be set
            // from the stored state here.
            showAoeUi.setSummary(showAoeUi.isChecked() ? getString(R.string.activated) : getString(R.string.deactivated));
            // Mirrors the listener's off branch for the stored state, so a screen opened with AOE
            // off starts with the location entry disabled.
            if (!showAoeUi.isChecked()) {
                selectionButtonLocation.setEnabled(false);
            }

            // Same toggle pattern as the AOE entry, but with no dependent entry to enable or
            // disable.
            final CheckBoxPreference showBookmarkUi = (CheckBoxPreference)findPreference("show_bookmark_ui");
            showBookmarkUi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference pref, Object newValue) {
                    if ((newValue instanceof Boolean) && ((Boolean)newValue)) {
                        pref.setSummary(getString(R.string.activated));
                        activity.alert(getString(R.string.beta_bookmark_message));
                    }
                    else {
                        pref.setSummary(getString(R.string.deactivated));
                    }
                    return true;
                }
            });
            showBookmarkUi.setSummary(showBookmarkUi.isChecked() ? getString(R.string.activated) : getString(R.string.deactivated));

            final CheckBoxPreference useBetaFilters = (CheckBoxPreference)findPreference("use_beta_filters");
            useBetaFilters.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference pref, Object newValue) {
                    if ((newValue instanceof Boolean) && ((Boolean)newValue)) {
                        pref.setSummary(getString(R.string.activated));
                        activity.alert(getString(R.string.beta_filters_message));
                    }
                    else {
                        pref.setSummary(getString(R.string.deactivated));
                    }
                    return true;
                }
            });
            useBetaFilters.setSummary(useBetaFilters.isChecked() ? getString(R.string.activated) : getString(R.string.deactivated));

            final CheckBoxPreference useRenderscript = (CheckBoxPreference)findPreference("use_renderscript");
            // findPreference returns null when no entry has this key, so this toggle is wired only
            // when the resource defines it.
            if (useRenderscript != null) {
                useRenderscript.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference pref, Object newValue) {
                        if ((newValue instanceof Boolean) && ((Boolean)newValue)) {
                            pref.setSummary(getString(R.string.activated));
                        }
                        else {
                            pref.setSummary(getString(R.string.deactivated));
                        }
                        return true;
                    }
                });
                useRenderscript.setSummary(useRenderscript.isChecked() ? getString(R.string.activated) : getString(R.string.deactivated));
            }

            // Customize the UI based on the model settings.
            if (activity.getModel() != null && activity.getModel().settings != null && activity.getModel().settings.appMode != "FREE") {
                // Every non-free mode gets the pro resolution lists; only MAX also gets the
                // extended file format lists.
                maxOutputResolution.setEntries(R.array.output_resolutions_pro_entries);
                maxOutputResolution.setEntryValues(R.array.output_resolutions_pro_values);
                // The summary starts with the mode name, for example "<appMode> <purchased
                // summary>".
                purchasePro.setSummary(activity.getModel().settings.appMode + " " + activity.getString(R.string.pref_purchase_pro_purchased_summary));
                // The instanceof check skips the file format change when that entry is not a list
                // preference.
                if (activity.getModel().settings.hasMax() && fileFormat instanceof ListPreference) {
                    final ListPreference fileFormatPreference = (ListPreference) fileFormat;
                    fileFormatPreference.setEntries(R.array.file_formats_entries_max);
                    fileFormatPreference.setEntryValues(R.array.file_formats_values_max);
                }
            }
            else {
                // In free mode quick save and file format stay visible but cannot be changed.
                quickSave.setEnabled(false);
                fileFormat.setEnabled(false);
            }
        }
    }

    /**
     * Logs an event under the "Settings" category with the component name, then shows a dialog
     * titled with that name; each link that is null leaves out its button.
     */
    public void showSoftwareComponentInfo(Activity activity, String componentName, String message, String link, final String licenseLink) {
        // The passed activity must be a GlitchActivity, both for the event call and for launching
        // the link intents.
        final GlitchActivity glitchActivity = (GlitchActivity)activity;
        glitchActivity.sendGoogleAnalyticsEvent("Settings", "Open Source Licenses", componentName);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(componentName);
        builder.setMessage(message);
        if (link != null) {
            // The website link uses the negative button slot and the license link the positive
            // one, so with both present they sit on opposite sides of the dialog.
            builder.setNegativeButton("View website", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final Intent homepage = new Intent(Intent.ACTION_VIEW);
                    // Uri.parse does not validate the link; a link no app can open ends in the
                    // swallowed exception below.
                    homepage.setData(Uri.parse(link));
                    try {
                        glitchActivity.startActivity(homepage);
                    } catch (ActivityNotFoundException ex) {
                        // cannot view homepage for some reason
                    }
                }
            });
        }
        if (licenseLink != null) {
            builder.setPositiveButton("View license", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final Intent license = new Intent(Intent.ACTION_VIEW);
                    license.setData(Uri.parse(licenseLink));
                    try {
                        glitchActivity.startActivity(license);
                    } catch (ActivityNotFoundException ex) {
                        // cannot view license for some reason
                    }
                }
            });
        }
        // Builds and displays the dialog in one step; the dialog is not kept, so nothing here can
        // dismiss it later.
        builder.show();
    }

    /**
     * runOnUiThread runs the update at once when called on the UI thread and otherwise queues it
     * there, since preference summaries must be changed on that thread.
     */
    public void syncOpenGLSummary(final CheckBoxPreference openglUse) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (openglUse.isChecked()) {
                    // maxTextureSize is read when the runnable runs, so the summary shows its
                    // value at that moment, for example "<activated> (Max size: 4096)" when it
                    // holds 4096.
                    openglUse.setSummary(getString(R.string.activated) + " (Max size: " + GLFrameBufferWorker.maxTextureSize + ")");
                } else {
                    openglUse.setSummary(getString(R.string.deactivated));
                }
            }
        });
    }
}
