package com.bravotec.paplib.ui

import android.view.View
import com.bravotec.gui.Toolbar
import com.bravotec.paplib.R
import com.bravotec.paplib.ui.util.SelectorBuilder
import com.bravotec.util.Collections
import com.bravotec.util.TypedThunk1

/**
 * Holds no state. All setup lives in the companion, so callers reach it as
 * Parameters.initColorParameters.
 */
class Parameters {


    companion object Utils {

        /**
         * Registers every color-related selector against the given fragment, toolbar and placer in
         * a single pass. Each call ties one constant to one key of one model ref, and the model is
         * read once, so every ref comes from the same model object.
         */
        fun initColorParameters(fragment: FragmentMain, toolbar: Toolbar, placer:TypedThunk1<View>) {
            val model = fragment.model

            Selectors.makeFloatSelector(RED, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_red),
                null,
                model.getRef("color"),
                "red",
                R.drawable.ic_red_intensity,
                false, false)

            Selectors.makeFloatSelector(GREEN, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_green),
                null,
                model.getRef("color"),
                "green",
                R.drawable.ic_green_intensity,
                false, false)

            Selectors.makeFloatSelector(BLUE, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_blue),
                null,
                model.getRef("color"),
                "blue",
                R.drawable.ic_blue_intensity,
                false, false)

            Selectors.makeFloatSelector(CONTRAST, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_contrast),
                null,
                model.getRef("contrast"),
                "contrast",
                R.drawable.ic_action_contrast,
                false, false, 1, false)

            Selectors.makeFloatSelector(SATURATION, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_saturation),
                null,
                model.getRef("saturation"),
                "saturation",
                R.drawable.ic_action_saturation,
                false, false, 1, false)

            // SATURATION2 reuses SATURATION's label string and icon. Only the key "saturation2"
            // tells them apart, and SATURATION_OUT binds that same key further down.
            Selectors.makeFloatSelector(SATURATION2, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_saturation),
                null,
                model.getRef("saturation"),
                "saturation2",
                R.drawable.ic_action_saturation,
                false, false, 1, false)

            Selectors.makeHueSelector(HUE, fragment, toolbar, placer,
                fragment.getString(R.string.parameter_hue),
                null,
                model.getRef("hue"),
                "hue",
                R.drawable.ic_hue,
                false)

            // The key is "hue_offsets" in the hue ref, separate from the "hue" key above, even
            // though both use the same icon.
            Selectors.makeHueSelector(HUE_OFFSET, fragment, toolbar, placer,
                fragment.getString(R.string.parameter_hue_offset),
                null,
                model.getRef("hue"),
                "hue_offsets",
                R.drawable.ic_hue,
                false)

            // COLOR_VARIABILITY shares the "color" ref with the red, green and blue channels, but
            // it passes +0f where they pass -100f.
            Selectors.makeFloatSelector(COLOR_VARIABILITY, fragment, toolbar, placer,
                500f, +0f, +100f,
                fragment.activity.getString(R.string.parameter_color_variability),
                null,
                model.getRef("color"),
                "color_variability",
                R.drawable.ic_hue_var,
                false, false)

            // DISPERSION, SCATTER and FOG each have their own ref and key; they share only the
            // triangle icon.
            Selectors.declareFloatSelector(DISPERSION, fragment, toolbar, placer,
                500f, +0f, +100f,
                fragment.activity.getString(R.string.parameter_dispersion),
                fragment.activity.getString(R.string.parameter_dispersion_short),
                model.getRef("dispersion"),
                "dispersion",
                R.drawable.ic_triangle,
                false, false, 1, true)

            // note similar to dispersion:
            Selectors.declareFloatSelector(SCATTER, fragment, toolbar, placer,
                500f, +0f, +100f,
                fragment.activity.getString(R.string.parameter_scatter),
                null,
                model.getRef("scatter"),
                "scatter",
                R.drawable.ic_triangle,
                false, false, 1, true)

            // note similar to dispersion:
            Selectors.declareFloatSelector(FOG, fragment, toolbar, placer,
                500f, +0f, +100f,
                fragment.activity.getString(R.string.parameter_fog),
                null,
                model.getRef("fog"),
                "fog",
                R.drawable.ic_triangle,
                false, false, 1, true)


            // The stored key is "dampening", not "falloff"; renaming it to match the constant or
            // the ref would change which value this control reads and writes.
            Selectors.makeFloatSelector(FALLOFF, fragment, toolbar, placer,
                500f, +0f, +100f,
                fragment.activity.getString(R.string.parameter_falloff),
                null,
                model.getRef("falloff"),
                "dampening",
                R.drawable.ic_dampening,
                false, false, 1, false
            )

            // These item ids are strings, while the solarize items use the Int ids 0 and 1, so the
            // two mode lists do not share an id type. The last three items reuse the wave bitmap,
            // so only their labels tell them apart in the list.
            val halftoneModeItems = Collections.makeArrayList(
                SelectorBuilder.Item(
                    "RGB_GRID", "Grid RGB",
                    fragment.bitmapFromId(R.drawable.s_grid_points), false, false
                ),
                SelectorBuilder.Item(
                    "CIRCULAR_POINTS_RGB", "Circular RGB",
                    fragment.bitmapFromId(R.drawable.s_circular), false, false
                ),
                SelectorBuilder.Item(
                    "WAVE_RGB", "Wave RGB",
                    fragment.bitmapFromId(R.drawable.s_wave), false, false
                ),
                SelectorBuilder.Item(
                    "L3", "L3",
                    fragment.bitmapFromId(R.drawable.s_wave), false, false
                ),
                SelectorBuilder.Item(
                    "MIXED_RGB", "MIXED_RGB",
                    fragment.bitmapFromId(R.drawable.s_wave), false, false
                ),
                SelectorBuilder.Item(
                    "L6", "L6",
                    fragment.bitmapFromId(R.drawable.s_wave), false, false
                )
            )

            // This selector and SOLARIZE_MODE both use key "mode". They stay apart only because
            // they read different refs, "halftone" here and "solarize" below.
            Selectors.makeItemSelector(COLOR_HALFTONE_MODES, fragment, toolbar, placer,
                fragment.getString(R.string.parameter_mode),
                null,
                halftoneModeItems,
                model.getRef("halftone"),
                "mode",
                R.drawable.ic_mode_dial,
                false
            )

            // BLADE_COUNT is the only selector here that passes +5f and 15f and true in these
            // positions. Its short label comes from parametershort_blade_count.
            Selectors.makeFloatSelector(
                BLADE_COUNT, fragment, toolbar, placer,
                500f, +5f, 15f,
                fragment.activity.getString(R.string.parameter_blade_count),
                fragment.activity.getString(R.string.parametershort_blade_count),
                model.getRef("count"),
                "count",
                R.drawable.ic_diaphragm,
                true,
                false, 1, true
            )


            // The nine shadows, midtones and highlights entries each write their own key of the
            // single "color_balance" ref, and preserve_luminosity shares that ref.
            Selectors.makeFloatSelector(SHADOWS_RED, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_shadows_red),
                null,
                model.getRef("color_balance"),
                "shadows_red",
                R.drawable.ic_cb_shadows_r,
                false, false
            )


            Selectors.makeFloatSelector(SHADOWS_GREEN, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_shadows_green),
                null,
                model.getRef("color_balance"),
                "shadows_green",
                R.drawable.ic_cb_shadows_g,
                false, false
            )


            Selectors.makeFloatSelector(SHADOWS_BLUE, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_shadows_blue),
                null,
                model.getRef("color_balance"),
                "shadows_blue",
                R.drawable.ic_cb_shadows_b,
                false, false
            )

            Selectors.makeFloatSelector(MIDTONES_RED, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_midtones_red),
                null,
                model.getRef("color_balance"),
                "midtones_red",
                R.drawable.ic_cb_midtones_r,
                false, false
            )


            Selectors.makeFloatSelector(MIDTONES_GREEN, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_midtones_green),
                null,
                model.getRef("color_balance"),
                "midtones_green",
                R.drawable.ic_cb_midtones_g,
                false, false
            )


            Selectors.makeFloatSelector(MIDTONES_BLUE, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_midtones_blue),
                null,
                model.getRef("color_balance"),
                "midtones_blue",
                R.drawable.ic_cb_midtones_b,
                false, false
            )

            Selectors.makeFloatSelector(HIGHLIGHTS_RED, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_highlights_red),
                null,
                model.getRef("color_balance"),
                "highlights_red",
                R.drawable.ic_cb_highlights_r,
                false, false
            )


            Selectors.makeFloatSelector(HIGHLIGHTS_GREEN, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_highlights_green),
                null,
                model.getRef("color_balance"),
                "highlights_green",
                R.drawable.ic_cb_highlights_g,
                false, false
            )


            Selectors.makeFloatSelector(HIGHLIGHTS_BLUE, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_highlights_blue),
                null,
                model.getRef("color_balance"),
                "highlights_blue",
                R.drawable.ic_cb_highlights_b,
                false, false
            )


            // PRESERVE_LUMINOSITY passes +0f and +1f where the other color_balance entries pass
            // -100f and +100f.
            Selectors.makeFloatSelector(PRESERVE_LUMINOSITY, fragment, toolbar, placer,
                500f, +0f, +1f,
                fragment.activity.getString(R.string.parameter_preserve_luminosity),
                null,
                model.getRef("color_balance"),
                "preserve_luminosity",
                R.drawable.ic_action_luminosity,
                false, false
            )


            Selectors.makeFloatSelector(OFFSET, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_offset),
                null,
                model.getRef("solarize"),
                "offset",
                R.drawable.ic_offset,
                false, false
            )


            // Each item carries its own fixed Int id, so reordering this list keeps every id with
            // its label, but renumbering changes it.
            val solarizeModeItems = Collections.makeArrayList(
                SelectorBuilder.Item(
                    0, fragment.getString(R.string.parameter_solarize_mode_amplified),
                    fragment.bitmapFromId(R.drawable.s_solarize_amplified), false, false
                ),
                SelectorBuilder.Item(
                    1, fragment.getString(R.string.parameter_solarize_mode_faithful),
                    fragment.bitmapFromId(R.drawable.s_solarize_faithful), false, false
                )
            )

            Selectors.makeItemSelector(SOLARIZE_MODE, fragment, toolbar, placer,
                fragment.getString(R.string.parameter_solarize_mode),
                null,
                solarizeModeItems,
                model.getRef("solarize"),
                "mode",
                R.drawable.ic_mode_dial,
                false
            )

            // The three tonal hue shifts pass -180f and 180f and write "shadows", "midtones" and
            // "highlights" in the hue ref. That ref also holds "hue", "hue2" and "hue_offsets", so
            // these keys must stay distinct.
            Selectors.makeAngleInDegreesSelector(SHADOWS_HUE_SHIFT, fragment, toolbar, placer,
                -180f, 180f,
                fragment.activity.getString(R.string.parameters_shadows),
                null,
                model.getRef("hue"),
                "shadows",
                R.drawable.ic_intensity,
                false)


            Selectors.makeAngleInDegreesSelector(MIDTONES_HUE_SHIFT, fragment, toolbar, placer,
                -180f, 180f,
                fragment.activity.getString(R.string.parameters_midtones),
                null,
                model.getRef("hue"),
                "midtones",
                R.drawable.ic_intensity_mid,
                false)


            Selectors.makeAngleInDegreesSelector(HIGHLIGHTS_HUE_SHIFT, fragment, toolbar, placer,
                -180f, 180f,
                fragment.activity.getString(R.string.parameters_highlights),
                null,
                model.getRef("hue"),
                "highlights",
                R.drawable.ic_intensity_light,
                false)


            // From here on the float declarations end with false, 1, false, one boolean fewer than
            // DISPERSION's false, false, 1, true, so they call a declareFloatSelector with a
            // different parameter list.
            Selectors.declareFloatSelector(SATURATION_IN, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_saturation_in),
                fragment.activity.getString(R.string.parametershort_saturation_in),
                model.getRef("saturation"),
                "saturation",
                R.drawable.ic_action_saturation,
                false, 1, false
            )


            Selectors.declareFloatSelector(SATURATION_OUT, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_saturation_out),
                fragment.activity.getString(R.string.parametershort_saturation_out),
                model.getRef("saturation"),
                "saturation2",
                R.drawable.ic_action_saturation,
                false, 1, false
            )

            // CONTRAST_IN shares key "contrast" with CONTRAST but passes -200f where CONTRAST
            // passes -100f, so the two declarations disagree on that argument while writing the
            // same value.
            Selectors.declareFloatSelector(CONTRAST_IN, fragment, toolbar, placer,
                500f, -200f, +100f,
                fragment.activity.getString(R.string.parameter_contrast_in),
                null,
                model.getRef("contrast"),
                "contrast",
                R.drawable.ic_action_contrast,
                false, 1, false
            )


            Selectors.declareFloatSelector(CONTRAST_OUT, fragment, toolbar, placer,
                500f, -200f, +100f,
                fragment.activity.getString(R.string.parameter_contrast_out),
                null,
                model.getRef("contrast"),
                "contrast2",
                R.drawable.ic_action_contrast,
                false, 1, false
            )

            Selectors.declareFloatSelector(BRIGHTNESS_IN, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_brightness_in),
                fragment.activity.getString(R.string.parametershort_brightness_in),
                model.getRef("brightness"),
                "brightness",
                R.drawable.ic_action_luminosity,
                false, 1, false
            )

            Selectors.declareFloatSelector(BRIGHTNESS_OUT, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_brightness_out),
                fragment.activity.getString(R.string.parametershort_brightness_out),
                model.getRef("brightness"),
                "brightness2",
                R.drawable.ic_action_luminosity,
                false, 1, false
            )

            // BRIGHTNESS_MUL binds the same "brightness" key of the same ref as BRIGHTNESS_IN, so
            // both controls read and write one stored value; changing the key here would split
            // them.
            Selectors.declareFloatSelector(BRIGHTNESS_MUL, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_brightness),
                null,
                model.getRef("brightness"),
                "brightness",
                R.drawable.ic_action_luminosity,
                false, 1, false
            )


            // SATURATION_MUL is the third selector on key "saturation" of the saturation ref,
            // after SATURATION and SATURATION_IN, so all three act on one value.
            Selectors.declareFloatSelector(SATURATION_MUL, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_saturation),
                null,
                model.getRef("saturation"),
                "saturation",
                R.drawable.ic_action_saturation,
                false, 1, false
            )


            // HUE_MUL uses key "hue" of the hue ref, the same key as the HUE hue selector and
            // HUE_SHIFT_IN, although each of the three is built by a different selector call.
            Selectors.declareFloatSelector(HUE_MUL, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_hue),
                null,
                model.getRef("hue"),
                "hue",
                R.drawable.ic_hue,
                false, 1, false
            )


            // HUE_SHIFT_IN and HUE_SHIFT_OUT write "hue" and "hue2". This follows the in/out pairs
            // above, which use a plain key for in and a key ending in "2" for out.
            Selectors.declareAngleInDegreesSelector(HUE_SHIFT_IN, fragment, toolbar, placer,
                -180f, 180f,
                fragment.activity.getString(R.string.parameters_hue_shift_in),
                null,
                model.getRef("hue"),
                "hue",
                R.drawable.ic_hue,
                true
            )

            Selectors.declareAngleInDegreesSelector(HUE_SHIFT_OUT, fragment, toolbar, placer,
                -180f, 180f,
                fragment.activity.getString(R.string.parameters_hue_shift_out),
                null,
                model.getRef("hue"),
                "hue2",
                R.drawable.ic_hue,
                true
            )

        }
    }
}
