/*
 * Shifts every intensity argument in a filter tree and restores the originals. release walks the
 * tree from filter and records each intensity with its value. applyValue then sets each recorded
 * argument to its original plus Comparisons.E(4, 2 * percent) * 200, and reset writes the
 * originals back and forgets them. applyToFilter instead adds the same offset to the current
 * values of another tree, recording nothing. Both walks descend into every child filter argument
 * except source.
 */
package com.bravotec.paplib.engine;

import com.bravotec.paplib.filter.Filter;

import app.filter.Comparisons;

import A5.k_2;

import java.util.ArrayList;

/**
 * Adjuster for the {@code "intensity"} argument throughout a filter tree.
 * The slider value is passed through {@code Comparisons.E} and scaled by
 * the range before being added to the saved intensity.
 */
public final class IntensityFilterAdjuster extends FilterParam {

    private final String argName = "intensity";
    private final float range = 200f;
    private final int steps = 4;
    private final ArrayList<SavedFilter> saved = new ArrayList<>();

    public IntensityFilterAdjuster(Filter filter) {
        super(filter, 2131231015, "INTNS");
    }

    @Override
    public void applyValue(float percent) {
        // Nothing happens unless release has run since the last reset, because only recorded
        // arguments are changed.
        for (var save : saved) {
            var curved = Comparisons.E(steps, 2f * percent) * range;
            save.filter.setArg(argName, save.original + curved);
        }
    }

    @Override
    public void applyToFilter(Filter target, float percent) {
        applyRecursive(target, percent);
    }

    @Override
    public boolean isActive() {
        return Comparisons.x(filter, argName);
    }

    @Override
    public void reset() {
        // The values recorded by release are written back, so any change made since release is
        // undone.
        for (var save : saved)
            save.filter.setArg(argName, save.original);
        saved.clear();
    }

    @Override
    public void release() {
        // Clearing first keeps repeated release calls from recording an argument twice.
        saved.clear();
        collectSaved(filter);
    }

    public void applyRecursive(Filter f, float percent) {
        var argCount = f.getArgCount();
        for (var n = 0; n < argCount; ++n) {
            var argName = f.getArgName(n);
            if (k_2.a(argName, this.argName)) {
                var intensity = Comparisons.f(f, argName);
                if (intensity != null) {
                    var curved = Comparisons.E(steps, 2f * percent) * range;
                    // Offsets stack: running this twice on the same tree adds the offset twice,
                    // since no original is kept.
                    f.setArg(this.argName, intensity.floatValue() + curved);
                }
            }
            // Arguments named source are not descended into.
            if (!k_2.a(argName, "source")) {
                var src = f.getArg(argName);
                if (src != null)
                    applyRecursive(src, percent);
            }
        }
    }

    public void collectSaved(Filter f) {
        var argCount = f.getArgCount();
        for (var n = 0; n < argCount; ++n) {
            var argName = f.getArgName(n);
            if (k_2.a(argName, this.argName)) {
                var intensity = Comparisons.f(f, argName);
                if (intensity != null)
                    saved.add(new SavedFilter(f, intensity.floatValue()));
            }
            if (!k_2.a(argName, "source")) {
                var src = f.getArg(argName);
                if (src != null)
                    collectSaved(src);
            }
        }
    }

}
