/*
 * Registers the Quicksilver effect on a generic DisplacementMapGL filter over model.preFilter,
 * created with a single starting number. Phase, source and intensity are bound, window translation
 * and scaling are added under "moveAndScale", and setPro is called last.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.distort.DisplacementMapGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class QuickSilverGL(model: Model) : DynamicEffectType("Quicksilver", {
        DisplacementMapGL.create(model.preFilter, 75f)
}, Utils.INTENSITY, Utils.DISPLACEMENT_FIELD, Utils.ANGLE, "moveAndScale") {
    init {
        applySetRefAction(model, "phase", "this");
        // The "source" ref pairs with Utils.DISPLACEMENT_FIELD in the constructor list.
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this");
        add2xTranslation(DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(DelegationMode.Window, arrayOf("model_scale"), true);
        addChecked("moveAndScale")
        setPro()
    }
}
