/*
 * Counts user actions such as filter runs and image loads, saves and shares, and groups them into
 * sessions by idle time. It reports milestone counts through PapActivity.sendGoogleAnalyticsEvent
 * and decides when to offer a rate-the-app dialog. Each action method raises its counter, calls
 * checkSession to update the session state and lastActionDate, and then persists the counts;
 * filterRun persists only on every hundredth run. loadFromPreferences and save mirror each other
 * over the "usage" SharedPreferences file, so a field added to one must be added to the other
 * under the same key.
 */
package com.bravotec.paplib.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Save general usage statistics about the amount
 * of activities individual users do in the app.
 */
public final class UsageStats {
    /**
     * Class.toString prefixes the name with "class ", so log lines carry that prefix.
     */
    public static final String TAG = UsageStats.class.toString();

    public int filterRunCount = 0;
    public int parameterSetCount = 0;
    public int imagesSaved = 0;
    public int imagesShared = 0;
    public int imagesLoaded = 0;
    public int sessionCount = 0;
    public int proposedRatingCount = 0;
    public int proposedProCount = 0;
    /**
     * Value of filterRunCount when the dialog was last proposed; maybeProposeRating measures its
     * 300-run gap from here. It is stored under the key "filterRunCountForLastRatingProposal", not
     * under the field name.
     */
    public int filterRunCountAtLastRatingProposal = 0;
    public int adCount = 0;
    public boolean dontProposeRating = false;
    public boolean hardwareWarningShown = false;
    public boolean tutorialTapShown = false;
    public boolean tutorialFlickShown = false;

    /**
     * Raw list of session start times: checkSession appends epoch-millisecond Longs, and save
     * stores the list as JSON under "lastSessionStartDates".
     */
    public ArrayList sessionStartDates = new ArrayList();
    /**
     * Epoch milliseconds of the latest action. 0 means none is recorded yet, so the next
     * checkSession always starts a session.
     */
    public long lastActionDate = 0;
    /**
     * When the next ad may show, in epoch milliseconds; 0 means at once. Not stored.
     */
    public long timeOfNextAd = 0;

    public static boolean isMilestone(int count) {
        // Fixed steps up to 5000, then every multiple of 10000. For example, 500 and 30000 match,
        // but 3000 and 15000 do not (15000 % 10000 is 5000).
        return (count == 10 ||
                count == 20 ||
                count == 50 ||
                count == 100 ||
                count == 200 ||
                count == 500 ||
                count == 1000 ||
                count == 2000 ||
                count == 5000 ||
                (count >= 10000 && (count % 10000 == 0)));
    }

    public final void filterRun(PapActivity activity) {
        filterRunCount++;
        checkSession(activity);
        // Persists only at multiples of 100. Runs in between stay in memory until this or another
        // save, such as the one in imageLoad, writes them.
        if (filterRunCount % 100 == 0) {
            save(activity);
        }
        if (isMilestone(filterRunCount)) {
            activity.sendGoogleAnalyticsEvent("Usage", "Filters run", "" + filterRunCount);
        }
    }

    public final void maybeProposeRating(PapActivity activity) {
        // All three gates must pass. For example, with 4 sessions, filterRunCount 650 and the last
        // proposal at 300, the gap is 350; with 20 saves and 6 shares (26), the dialog is offered.
        if (sessionCount < 3)
            return;
        int actionsSinceLastAsk = filterRunCount - filterRunCountAtLastRatingProposal;
        if (actionsSinceLastAsk < 300)
            return;
        if (imagesSaved + imagesShared < 25)
            return;
        showRatingDialog(activity);
    }

    public final void checkSession(PapActivity activity) {
        long now = System.currentTimeMillis();
        long lastActionDelta = now - lastActionDate;
        // more than 30 minutes since the last action starts a new session
        if (lastActionDelta > 30 * 60 * 1000) {
            sessionStartDates.add(now);
            sessionCount++;
            Log.d("UsageStats", "sessionCount: " + sessionCount);
            if (lastActionDate != 0) {
                if (lastActionDelta < 90L * 24 * 3600 * 1000) {
                    if (lastActionDelta < 30L * 24 * 3600 * 1000) {
                        int weekComparison = Long.compare(lastActionDelta, 7L * 24 * 3600 * 1000);
                    }
                }
            }
            // Sent once per new session, with the running session count as the label.
            activity.sendGoogleAnalyticsEvent(PapActivity.GA_SESSION, "Start", "" + sessionCount);
        }
        // Set on every call, not only when a session starts, so the 30-minute gap runs from the
        // latest action rather than from the session start.
        lastActionDate = now;
    }

    public final void imageLoad(PapActivity activity) {
        imagesLoaded++;
        checkSession(activity);
        save(activity);
        // Unlike filterRun, saves on every load before the milestone check.
        if (isMilestone(imagesLoaded)) {
            activity.sendGoogleAnalyticsEvent("Usage", "Images loaded", "" + imagesLoaded);
        }
    }

    public final synchronized void loadFromPreferences(Context activity) {
        // Mode 0 is Context.MODE_PRIVATE, so this reads the same file save writes.
        SharedPreferences sp = activity.getSharedPreferences("usage", 0);
        this.filterRunCount = sp.getInt("filtersRunCount", 0);
        this.parameterSetCount = sp.getInt("parametersSetCount", 0);
        this.imagesSaved = sp.getInt("imagesSaved", 0);
        this.imagesShared = sp.getInt("imagesShared", 0);
        this.imagesLoaded = sp.getInt("imagesLoaded", 0);
        this.sessionCount = sp.getInt("sessionCount", 0);
        this.proposedProCount = sp.getInt("proposedProCount", 0);
        this.lastActionDate = sp.getLong("lastActionDate", 0);
        this.proposedRatingCount = sp.getInt("proposedRatingCount", 0);
        this.filterRunCountAtLastRatingProposal = sp.getInt("filterRunCountForLastRatingProposal", 0);
        this.adCount = sp.getInt("adCount", 0);
        this.dontProposeRating = sp.getBoolean("dontProposeRating", false);
        this.tutorialTapShown = sp.getBoolean("tutorialTapShown", false);
        this.tutorialFlickShown = sp.getBoolean("tutorialFlickShown", false);
        this.hardwareWarningShown = sp.getBoolean("hardwareWarningShown", false);
        // The "[]" default makes a first run parse to an empty list.
        String sessionStartDatesJSON = sp.getString("lastSessionStartDates", "[]");
        try {
            Gson gson = new Gson();
            TypeToken<ArrayList> typeToken = new TypeToken<ArrayList>() {
            };
            // Gson reads the numbers of a raw list as Double, so after a load the list holds
            // Doubles alongside the Longs that checkSession appends.
            Object val = gson.fromJson(sessionStartDatesJSON, typeToken.getType());
            // A null or non-list result, like a parse exception, leaves the current
            // sessionStartDates in place.
            if (val instanceof ArrayList) {
                this.sessionStartDates = (ArrayList) val;
            }
        } catch (Exception e) {
        }
        String usageStatsJSON = new Gson().toJson(this);
        Log.d(TAG, "Loaded UsageStats: " + usageStatsJSON);
    }

    public final void showRatingDialog(PapActivity activity) {
        // Returns before any counter changes, so an opted-out user is neither counted nor
        // reported.
        if (dontProposeRating)
            return;

        proposedRatingCount++;
        // Resets the 300-run gap in maybeProposeRating whichever button is pressed.
        filterRunCountAtLastRatingProposal = filterRunCount;

        activity.sendGoogleAnalyticsEvent("Rating", "Propose", "" + proposedRatingCount);

        final AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(activity.getApp().getRateAppTitle());
        adb.setMessage(activity.getApp().getRateAppText());

        adb.setPositiveButton(activity.getString(2131886251), new DialogClickHandler(this, activity, 0));
        // "Later" only closes the dialog; the next proposal waits for another 300 runs.
        adb.setNeutralButton(activity.getString(2131886248), null);
        adb.setNegativeButton(activity.getString(2131886247), new DialogClickHandler(this, activity, 1));

        // The dialog is built on the calling thread but shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adb.show();
            }
        });
    }

    public final synchronized void save(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("usage", Context.MODE_PRIVATE);
        String startDatesJSON = "[]";
        try {
            // If serialization throws, the "[]" default is stored instead.
            startDatesJSON = new Gson().toJson(sessionStartDates);
        } catch (Exception e) {
        }
        Log.d(TAG, "UsageStats: imagesSaved=" + imagesSaved + " filtersRun=" + filterRunCount);
        // commit writes synchronously; its boolean result is ignored.
        sp.edit().putInt("filtersRunCount", filterRunCount)
                .putInt("parametersSetCount", parameterSetCount)
                .putInt("imagesSaved", imagesSaved)
                .putInt("imagesShared", imagesShared)
                .putInt("imagesLoaded", imagesLoaded)
                .putInt("sessionCount", sessionCount)
                .putLong("lastActionDate", lastActionDate)
                .putInt("proposedRatingCount", proposedRatingCount)
                .putInt("proposedProCount", proposedProCount)
                .putBoolean("dontProposeRating", dontProposeRating)
                .putString("lastSessionStartDates", startDatesJSON)
                .putInt("filterRunCountForLastRatingProposal", filterRunCountAtLastRatingProposal)
                .putBoolean("tutorialTapShown", tutorialTapShown)
                .putBoolean("tutorialFlickShown", tutorialFlickShown)
                .putBoolean("hardwareWarningShown", hardwareWarningShown)
                .putInt("adCount", adCount)
                .commit();
        String usageStatsJSON = new Gson().toJson(this);
        Log.d(TAG, "Saved UsageStats: " + usageStatsJSON);
    }

    public final void imageSave(PapActivity activity) {
        imagesSaved++;
        checkSession(activity);
        // Called before save so that a proposal's counter changes are written in the same commit.
        maybeProposeRating(activity);
        save(activity);

        if (isMilestone(imagesSaved)) {
            activity.sendGoogleAnalyticsEvent("Usage", "Images saved", "" + imagesSaved);
        }
    }

    public final void imageShare(PapActivity activity) {
        imagesShared++;
        checkSession(activity);
        maybeProposeRating(activity);
        save(activity);

        if (isMilestone(imagesShared)) {
            activity.sendGoogleAnalyticsEvent("Usage", "Images shared", "" + imagesShared);
        }
    }

}
