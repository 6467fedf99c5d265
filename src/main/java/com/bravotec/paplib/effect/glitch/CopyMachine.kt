/*
 * Wraps a geometry-break glitch filter as a pro dynamic effect with count, angle and
 * shape-manipulator controls. The anonymous Generator builds a fresh filter on each eval call. The
 * init block ties count, phase and aspect_ratio to that filter before the shape gestures are
 * registered with invert set to true.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

/**
 * The "Copy Machine" effect. The trailing "moveAndScaleShape" is the same key that init marks
 * checked below.
 */
class CopyMachine(model: Model) : DynamicEffectType("Copy Machine",
         object : Generator<Filter> {
             /**
              * This runs on every eval() call, so it reads whatever preFilter the model holds
              * then, not at construction.
              */
             override fun eval(): Filter? = com.bravotec.paplib.filter.glitch.GeomBreak4.create(model.preFilter, 0.5f, 0.5f, 0.1f, 1)
         },
                 Parameters.Utils.COUNT_1_100, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, "moveAndScaleShape") {


    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // In ScaleAndPanShape mode, pan and scale gestures are routed to model_x, model_y and
        // model_scale.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        addChecked("moveAndScaleShape")
        // setPro is the last step, after every binding and control is registered.
        setPro()
    }
}
