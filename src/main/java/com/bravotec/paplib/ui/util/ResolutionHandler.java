/*
 * Remembers the sourceViewResolution seen at construction and compares against it on each check.
 */
package com.bravotec.paplib.ui.util;

import com.bravotec.paplib.ui.PapActivity;

/**
 * Recomputes the result when the source view resolution of the settings has changed since it last
 * looked.
 */
public class ResolutionHandler {
    private final PapActivity activity;
    private int resolution;

    public ResolutionHandler(PapActivity activity) {
        this.activity = activity;
        this.resolution = activity.getModel().getSettings().sourceViewResolution;
    }

    public void checkForResolutionChange() {
        int current = activity.getModel().getSettings().sourceViewResolution;
        if (current != resolution) {
            // The new value is stored before recomputing, so a change from 1024 to 2048 triggers
            // one recompute, and later checks stay quiet until the value changes again.
            resolution = current;
            activity.clearCacheAndRecomputeResult();
        }
    }
}
