/*
 * Moves the four model placement arguments of a filter and of its non-source sub-filters by adding
 * a wave-shaped offset driven by a single value. release snapshots each such argument into saved,
 * applyValue rewrites the arguments from those snapshots, and reset writes the snapshots back and
 * empties the list. Because of this, release must come before applyValue, or nothing moves.
 * applyToFilter works on any tree passed in and adds the offset to the values already there rather
 * than to snapshots.
 */
package com.bravotec.paplib.engine;

import app.filter.Comparisons;
import com.bravotec.paplib.filter.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class MoveAdjuster extends FilterParam {
    public final ArrayList<SavedArg> saved = new ArrayList<>();
    /**
     * Per-argument amplitude that the wave output is multiplied by; it is held as Object and cast
     * back to a Map at each use.
     */
    public final Object scales;
    /**
     * Per-argument phase index passed to Comparisons.wave, so each of the four arguments gets its
     * own phase.
     */
    public final Object offsets;
    public final Set<String> moveArgNames;

    public MoveAdjuster(Filter filter) {
        super(filter, 2131231057, "MOVE");
        Map<String, Float> scales = new LinkedHashMap<>();
        scales.put("model_x", 0.5f);
        scales.put("model_y", 0.5f);
        scales.put("model_scale", 0.5f);
        scales.put("model_angle", 1.0f);
        this.scales = scales;
        moveArgNames = new LinkedHashSet<>(Arrays.asList("model_x", "model_y", "model_scale", "model_angle"));
        Map<String, Integer> offsets = new LinkedHashMap<>();
        offsets.put("model_x", 0);
        offsets.put("model_y", 1);
        offsets.put("model_scale", 2);
        offsets.put("model_angle", 3);
        this.offsets = offsets;
    }

    @Override
    public final void applyValue(float value) {
        for (SavedArg s : saved) {
            Float _scale = ((Map<String, Float>) scales).get(s.argName);
            // The 0.05 scale and phase 0 fallbacks apply only to names missing from the maps;
            // collectSaved records only names from moveArgNames, and each of those is a key in
            // both maps.
            final float scale = (_scale != null) ? _scale.floatValue() : 0.05f;
            Integer _phase = ((Map<String, Integer>) offsets).get(s.argName);
            final int phase = (_phase != null) ? _phase.intValue() : 0;
            final float gain = 4.0f;
            // For model_angle with value 0.25, the call is wave(3, 1.0) and the result is added to
            // the original value at scale 1.0; for model_x, it is wave(0, 1.0) scaled by 0.5.
            final float waveVal = Comparisons.wave(phase, value * gain);
            final float deflection = waveVal * scale;
            // Each write starts from the snapshot, so repeated calls with changing values do not
            // build up drift.
            final float newValue = s.originalValue + deflection;
            s.filter.setArg(s.argName, newValue);
        }
    }

    @Override
    public final void applyToFilter(Filter tree, float value) {
        applyRecursive(tree, value);
    }

    public final void applyRecursive(Filter f, float value) {
        int argCount = f.getArgCount();
        for (int i = 0; i < argCount; i++) {
            String name = f.getArgName(i);
            if (moveArgNames.contains(name)) {
                Number no = Comparisons.getNumberArg(f, name);
                if (no != null) {
                    float _v = no.floatValue();
                    Float _scale = ((Map<String, Float>) scales).get(name);
                    final float scale = (_scale != null) ? _scale.floatValue() : 0.05f;
                    Integer _phase = ((Map<String, Integer>) offsets).get(name);
                    final int phase = (_phase != null) ? _phase.intValue() : 0;
                    final float gain = 4.0f;
                    final float waveVal = Comparisons.wave(phase, value * gain);
                    final float deflection = waveVal * scale;
                    // Here the offset is added to the current value, so running this twice on the
                    // same tree adds both offsets.
                    final float newValue = _v + deflection;
                    f.setArg(name, newValue);
                }
            }
            // Sub-filters under every argument except source are visited, so the source chain
            // below is left untouched.
            if (!"source".equals(name)) {
                Filter sub = f.getArg(name);
                if (sub != null) {
                    applyRecursive(sub, value);
                }
            }
        }
    }

    @Override
    public final boolean isActive() {
        for (String name : moveArgNames) {
            if (Comparisons.hasArg(filter, name))
                return true;
        }
        return false;
    }

    @Override
    public final void reset() {
        // Writes the snapshots back and then clears them, so a second reset does nothing.
        for (SavedArg s : saved) {
            s.filter.setArg(s.argName, s.originalValue);
        }
        saved.clear();
    }

    @Override
    public final void release() {
        // Clearing first keeps a repeated release from recording duplicate entries.
        saved.clear();
        collectSaved(filter);
    }

    public final void collectSaved(Filter f) {
        int argCount = f.getArgCount();
        for (int i = 0; i < argCount; i++) {
            String name = f.getArgName(i);
            if (moveArgNames.contains(name)) {
                Number no = Comparisons.getNumberArg(f, name);
                if (no != null) {
                    float v = no.floatValue();
                    saved.add(new SavedArg(f, name, v));
                }
            }
            if (!"source".equals(name)) {
                Filter sub = f.getArg(name);
                if (sub != null) {
                    collectSaved(sub);
                }
            }
        }
    }
}
