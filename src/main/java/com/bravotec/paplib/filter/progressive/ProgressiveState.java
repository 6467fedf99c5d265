/*
 * A plain holder with public mutable fields and no locking. result starts null and both maps start
 * empty until a step fills them.
 */
package com.bravotec.paplib.filter.progressive;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The working state of a progressive filter between steps: the bitmap built so far, the filter's
 * own working values, and the arguments changed by the steps (written back to the filter when
 * the interaction is confirmed).
 */
public class ProgressiveState {
    public Bitmap result;
    public HashMap<String, Object> values = new HashMap<>();
    public HashMap<String, Object> changedArgs = new HashMap<>();
}
