/*
 * Holds a user-defined aspect ratio with a display name, and persists the whole list of them as
 * one JSON string under a single key in the default shared preferences. load and save go through
 * one shared Gson instance. createReciprocal derives the flipped ratio for the other orientation.
 */
package com.bravotec.paplib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomAspectRatio {

    public static final float MAX_RATIO = 10.0f;
    public static final float MIN_RATIO = 0.1f;

    public float ratio;
    public String name;
    public boolean isReciprocal;

    public CustomAspectRatio() {}

    public CustomAspectRatio(float ratio, String name, boolean isReciprocal) {
        // Clamps to the range 0.1 to 10, so 25 becomes 10. Objects made by the no-argument
        // constructor or filled in by Gson skip this clamp.
        this.ratio = Math.max(MIN_RATIO, Math.min(MAX_RATIO, ratio));
        this.name = name;
        this.isReciprocal = isReciprocal;
    }

    private static final String PREF_KEY = "custom_aspect_ratios";
    private static final Gson gson = new Gson();
    /**
     * Captures the generic list type so that Gson builds CustomAspectRatio elements rather than
     * generic maps.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<CustomAspectRatio>>(){}.getType();

    public static List<CustomAspectRatio> load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key, a stored JSON null and unparseable text all yield a new empty list, so
        // callers never receive null.
        String json = prefs.getString(PREF_KEY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<CustomAspectRatio> result = gson.fromJson(json, LIST_TYPE);
            return result != null ? result : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the whole stored list at once; apply() writes it asynchronously.
     */
    public static void save(Context context, List<CustomAspectRatio> ratios) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_KEY, gson.toJson(ratios))
                .apply();
    }

    public CustomAspectRatio createReciprocal() {
        String reciprocalName;
        // A name like "16:9" is flipped to "9:16". Other names get " (P)" when the ratio is above
        // 1 and " (L)" otherwise, so "Wide" at 1.5 becomes "Wide (P)" at about 0.667.
        if (name.matches("\\d+:\\d+")) {
            String[] parts = name.split(":");
            reciprocalName = parts[1] + ":" + parts[0];
        } else {
            String suffix = ratio > 1.0f ? " (P)" : " (L)";
            reciprocalName = name + suffix;
        }
        // The new ratio goes through the clamping constructor and is marked as reciprocal.
        return new CustomAspectRatio(1.0f / ratio, reciprocalName, true);
    }
}
