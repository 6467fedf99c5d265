/*
 * Writes one value into every random_seed argument of a filter and of the sub-filters reached
 * through any argument other than source. Nothing is captured beforehand, so reset and release do
 * nothing. applyValue on the stored filter and applyToFilter on a given tree run the same walk.
 */
package com.bravotec.paplib.engine;

import app.filter.Comparisons;
import com.bravotec.paplib.filter.Filter;

/**
 * Sets random_seed on a filter and on its sub-filters, except those reached through "source".
 */
public final class RandomSeedAdjuster extends FilterParam {
    public RandomSeedAdjuster(Filter filter, int iconRes, String label) {
        super(filter, iconRes, label);
    }

    public static void setRandomSeed(Filter f, float value) {
        int argCount = f.getArgCount();
        for (int i = 0; i < argCount; i++) {
            String name = f.getArgName(i);
            // A match does not end the loop, so sub-filters under later arguments are seeded too.
            if ("random_seed".equals(name)) {
                f.setArg(name, value);
            }
            if (!"source".equals(name)) {
                Filter sub = f.getArg(name);
                if (sub != null) {
                    setRandomSeed(sub, value);
                }
            }
        }
    }

    @Override
    public final void applyValue(float value) {
        setRandomSeed(filter, value);
    }

    @Override
    public final void applyToFilter(Filter tree, float value) {
        setRandomSeed(tree, value);
    }

    @Override
    public final boolean isActive() {
        return Comparisons.hasArg(filter, "random_seed");
    }

    /**
     * There is nothing to restore: seeds written earlier stay in place after reset.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void release() {
    }
}
