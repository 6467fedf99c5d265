/*
 * Builds the tri-colorize effect, whose three colored shapes each have an x, y and scale property
 * on this effect. Three CircularManipulators over objectLayerView2 edit those triples. applyAction
 * starts them and hooks each color button, so that toggling the button calls
 * add2xTranslationAndScaling with that color's triple. cancelAction stops the manipulators and
 * sets those hooks to null. Until a button is toggled, the pan-and-scale gesture targets the first
 * triple, as set at the end of init.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.gui.ToggleAction
import com.bravotec.gui.ToolbarToggleColorButton
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

class TriColorizeGL(model: Model, fragment: FragmentMain) : DynamicEffectType(
        "Tri-colorize",
        {
            /**
             * Fully qualified because this class shares its simple name with the filter. Each
             * 0xff… literal is a Long in Kotlin, so toInt() keeps its bits as an ARGB int.
             */
            com.bravotec.paplib.filter.color.TriColorizeGL.create(model.preFilter, 0xffff0000.toInt(), 0xff00ff00.toInt(), 0xff0000ff.toInt(),
                    75f, 50f,
                    0.3f, -0.3f, 1f,
                    -0.3f, -0.3f, 1f,
                    0f, 0.5f, 1f)
        },
        arrayOf(Parameters.INTENSITY, Parameters.SATURATION, Parameters.COLOR1A, Parameters.COLOR2A, Parameters.COLOR3A, "moveAndScaleShape")) {

    init {
        val m1 = CircularManipulator(fragment.objectLayerView2, this, "this", "x1", "y1", "scale1")
        val m2 = CircularManipulator(fragment.objectLayerView2, this, "this", "x2", "y2", "scale2")
        val m3 = CircularManipulator(fragment.objectLayerView2, this, "this", "x3", "y3", "scale3")
        applyAction {
            m1.start()
            m2.start()
            m3.start()

            // The toggle's two arguments are ignored; only which button fired decides the triple.
            setToggleActionOnColorButton(fragment, Parameters.COLOR1A) { _, _ ->
                add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "scale1", false, false)
            }
            setToggleActionOnColorButton(fragment, Parameters.COLOR2A) { _, _ ->
                add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x2", "y2", "scale2", false, false)
            }
            setToggleActionOnColorButton(fragment, Parameters.COLOR3A) { _, _ ->
                add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x3", "y3", "scale3", false, false)
            }
        }
        cancelAction {
            m1.stop()
            m2.stop()
            m3.stop()
            setToggleActionOnColorButton(fragment, Parameters.COLOR1A, null)
            setToggleActionOnColorButton(fragment, Parameters.COLOR2A, null)
            setToggleActionOnColorButton(fragment, Parameters.COLOR3A, null)
        }

        setPictureReferential(PictureReferential.HEIGHT2)

        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "color", "this")
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "scale1", false, false)
        addChecked("moveAndScaleShape")
    }

    // Looks up the named functional view group and sets its activation button's extra toggle
    // action under the key "delegate_change". A missing group or button is skipped silently, and a
    // button of any other type makes the cast throw.
    fun setToggleActionOnColorButton(fragment: FragmentMain, name: String, action: ToggleAction?) {
        val fvg = fragment.functionalViewGroups[name]
        if (fvg != null) {
            val activationButton = fvg.activationButton
            if (activationButton != null) {
                (activationButton as ToolbarToggleColorButton).setExtraToggleAction("delegate_change", action)
            }
        }
    }
}
