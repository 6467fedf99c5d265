/*
 * Sets up the Tube preset over a PresetTV filter generated from the current pre-filter with start
 * values 10, 60, 10, 0 and 0. It registers a cancel action and an apply action, both obtained from
 * the fragment, binds intensity and phase, and wires window gestures to model position and scale.
 */
package com.bravotec.paplib.effect.glitch;

import com.bravotec.paplib.effect.DynamicEffectType;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

public final class PresetTV extends DynamicEffectType {
    public PresetTV(Model model, FragmentMain fragment) {
        super("Tube", () -> com.bravotec.paplib.filter.glitch.PresetTV.create(model.preFilter, 10.0F, 60.0F, 10.0F, 0.0F, 0.0F),
                "intensity", "moveAndScale");
        // Adds a cancel action but no required names.
        this.cancelAction(fragment.cancelDelegationMode());
        this.applySetRefAction(model, "intensity", "this");
        this.applySetRefAction(model, "phase", "this");
        FragmentMain.DelegationMode windowMode = FragmentMain.DelegationMode.Window;
        this.add2xTranslation(windowMode, "model_x", "model_y", false);
        this.addScaling(windowMode, new String[]{"model_scale"}, false);
        // The apply task receives the same Window mode used for the controls above.
        this.applyAction(fragment.setDelegationMode(windowMode));
    }
}
