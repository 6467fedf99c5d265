/*
 * Sets up the Datamosh preset. The generator builds a Datamosh filter over model.preFilter with no
 * extra start values, and five model keys are bound to it. A Window-mode translation and scaling
 * pair lets gestures move and zoom it, and moveAndScale is checked.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.LocusEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class Datamosh extends LocusEffectType {
    public Datamosh(Model model, FragmentMain fragment) {
        // The control list includes both the locus and the window move-and-scale groups, and only
        // moveAndScale is passed to addChecked below.
        super(model, fragment, "Datamosh", () -> com.bravotec.paplib.filter.glitch.Datamosh.create(model.preFilter), "intensity", "count_1_32b", "random_seed", "balance", "locus_mode_with_cd", "moveAndScaleLocus", "moveAndScale");
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "count", "this");
        applySetRefAction(model, "random", "this");
        applySetRefAction(model, "balance", "this");
        applySetRefAction(model, "aspect_ratio", "this");
        // Window mode moves model_x/model_y and scales model_scale. The flag is true in both
        // calls.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale");
        addScaling(FragmentMain.DelegationMode.Window, new String[]{"model_scale"}, true);
        addChecked("moveAndScale");
    }
}
