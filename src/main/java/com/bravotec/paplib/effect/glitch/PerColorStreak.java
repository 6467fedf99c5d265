/*
 * Defines the Cell Streak preset, whose generator wraps the current pre-filter in a PerColorStreak
 * filter with start values 3 and 0. It binds count, phase, color and thickness to that filter and
 * registers no translation or scaling targets.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

/**
 * Every binding below targets "this".
 */
public final class PerColorStreak extends LocusEffectType {
    public PerColorStreak(Model model, FragmentMain fragment) {
        super(model, fragment, "Cell Streak",
                () -> com.bravotec.paplib.filter.glitch.PerColorStreak.create(model.preFilter, 3, 0.0F),
                "count_1_100b", "angle", "locus_mode_with_cd", "moveAndScaleLocus");
        this.applySetRefAction(model, "count", "this");
        this.applySetRefAction(model, "phase", "this");
        this.applySetRefAction(model, "color", "this");
        this.applySetRefAction(model, "thickness", "this");
        // Only moveAndScaleLocus is required; the other names passed to super are not.
        this.addChecked("moveAndScaleLocus");
    }
}
