/*
 * Creates the Cross preset around a FindMaxXYGL filter built from the current pre-filter with a
 * starting value of 10. It exposes intensity, angle and locus controls and binds intensity and
 * phase to the generated filter before checking moveAndScaleLocus.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Locus-only preset. It registers no interaction mode, so
 * placement comes only from the locus controls.
 */
public final class FindMaxXYGL extends LocusEffectType {
    public FindMaxXYGL(final Model model, final FragmentMain fragment) {
        super(model, fragment, "Cross",
            () -> com.bravotec.paplib.filter.glitch.FindMaxXYGL.create(model.preFilter, 10.0F),
            "intensity_relative",
            "angle",
            "locus_mode_with_cd",
            "moveAndScaleLocus");

        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "phase", "this");

        this.addChecked("moveAndScaleLocus");
    }
}
