/*
 * Builds the "Guilloche" effect as a three-stage filter chain. A Rosaces2GL pattern reads
 * model.preFilter and feeds DefectPap2GL, which in turn feeds LumGradGL; the lambda returns
 * LumGradGL as the root. The root registers the first two stages under "rosaces" and "defect", and
 * the init block addresses them by those names. Window gestures pan the rosace, and shape gestures
 * place the defect.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.generator.Rosaces2GL
import com.bravotec.paplib.filter.glitch.DefectPap2GL
import com.bravotec.paplib.filter.statistical.LumGradGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Guilloche(model: Model, fragment: FragmentMain): DynamicEffectType(
            "Guilloche",
            {
                // security print
                val rosace = Rosaces2GL.create(model.preFilter)
                rosace.setArg("color2", Rosaces2GL.SCHEMA5_COLOR2)
                rosace.setArg("aspect_ratio",
                    DEFAULT_ASPECT_RATIO
                )
                rosace.setArg("view_x",
                    ROSACE_VIEW_X
                )
                rosace.setArg("view_y",
                    ROSACE_VIEW_Y
                )

                /**
                 * Takes the rosace as its input, so the defect is applied to the generated pattern
                 * and not to the original picture. It starts with mode 6709 and a fixed pose from
                 * the companion constants.
                 */
                val defect = DefectPap2GL.create(rosace)
                defect.setArg("mode", 6709)
                defect.setArg("model_x",
                    DEFECT_X
                )
                defect.setArg("model_y",
                    DEFECT_Y
                )
                defect.setArg("model_scale",
                    DEFECT_SCALE
                )
                defect.setArg("model_angle",
                    DEFECT_ANGLE
                )

                /**
                 * Reads the defect output. The two addRef keys must match the names used in
                 * applySetRefAction and setAsDelegatedFilters in init, otherwise those calls
                 * target nothing.
                 */
                val add = LumGradGL.create(defect)
                add.setArg("mode", 0f)
                add.addRef("rosaces", rosace)
                add.addRef("defect", defect)

                add
            },
            Parameters.ASPECT_RATIO,
            Parameters.RANDOMSEED,
            "moveAndScale",
            "moveAndScaleShape"
        ) {

        // Starting values written into the chain when it is built. DEFECT_ANGLE is π/2, which
        // gives 1.5707964 radians, a quarter turn.
        companion object {
            const val DEFAULT_ASPECT_RATIO = 0.8f
            const val ROSACE_VIEW_X = 1.1410882f
            const val ROSACE_VIEW_Y = 0.4709611f
            const val DEFECT_X = 58.141922f
            const val DEFECT_Y = -4.2114263f
            const val DEFECT_SCALE = 3.691001f
            const val DEFECT_ANGLE = (Math.PI / 2).toFloat()
        }


        init {
            // The picture referential is set first, before any delegations are added.
            setPictureReferential(PictureReferential.HEIGHT2)
            applySetRefAction(model, "aspect_ratio", "rosaces")
            applySetRefAction(model, "random", "defect")
            // Window gestures are sent to the rosace filter, so its view_x, view_y, view_scale and
            // view_angle move the pattern and not the root.
            setAsDelegatedFilters(FragmentMain.DelegationMode.Window, "rosaces")
            add2xTranslation(FragmentMain.DelegationMode.Window,
                "view_x",
                "view_y",
                true,
                "view_scale",
                "view_angle")
            addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
            // Shape gestures are sent to the defect filter, driving its model_x, model_y and
            // model_scale. Both flags are false, unlike the window mode above.
            setAsDelegatedFilters(FragmentMain.DelegationMode.ScaleAndPanShape, "defect")
            add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape,"model_x",
                "model_y",
                "model_scale",
                false,
                false)
            addChecked("moveAndScaleShape")
        }
    }
