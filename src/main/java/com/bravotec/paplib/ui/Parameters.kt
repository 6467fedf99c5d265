/*
 * Declares the selector controls that the UI offers for filter parameters. A companion object
 * holds one string key per parameter and three float constants shared by the wide-angle selectors.
 * Two init functions pass each key to a Selectors factory, together with the fragment, toolbar and
 * placer, a range or item list, titles from string resources, an icon, and a model reference plus
 * field name. initColorParameters covers color, hue, halftone, solarize and color-balance
 * controls. initGenericParameters covers palettes, gradients, counts, modes, angles, colors,
 * bookmarks, aspect ratios and locus modes. Many keys name the same model reference and field but
 * differ in range or flags.
 */
package com.bravotec.paplib.ui

import android.view.View
import com.bravotec.gui.Toolbar
import com.bravotec.paplib.R
import com.bravotec.paplib.engine.DataProvider
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.LOCUS8MODES
import com.bravotec.paplib.filter.NamedFilter
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.paplib.filter.type.Array
import com.bravotec.paplib.filter.type.Integer
import com.bravotec.paplib.model.CustomAspectRatio
import com.bravotec.paplib.ui.util.SelectorBuilder
import com.bravotec.paplib.ui.util.SelectorBuilder.Item
import com.bravotec.paplib.ui.util.ValueWithLocusDelegation
import com.bravotec.util.AndroidUtils
import com.bravotec.util.Bitmaps
import com.bravotec.util.Collections
import com.bravotec.util.Collections.makeArrayList
import com.bravotec.util.TypedThunk1
import java.util.ArrayList

/**
 * The class itself has no members. Everything sits in the companion object, so callers write
 * Parameters.KEY or Parameters.initGenericParameters(...).
 */
class Parameters {

    /**
     * The companion is named Utils, so the same members are also reachable as Parameters.Utils.
     * The keys are plain vals read through getters; only the three floats at the end are
     * compile-time constants. Every key below is the first argument of a selector call in one of
     * the two init functions. It is the string value that gets passed, so changing a value changes
     * the key that selector is declared under.
     */
    companion object Utils {
        /**
         * ASPECT_RATIO drives an item list that can grow with custom ratios, bound to the
         * "aspect_ratio" field of the "aspect_ratio" reference.
         */
        val ASPECT_RATIO = "aspect_ratio"

        /**
         * BOX_ASPECT_RATIO drives a fixed ten-item list on the "shape_aspect_ratio" reference.
         * SUB_ASPECT_RATIO drives a float selector on the "sub_aspect_ratio" reference. Both key
         * strings are separate from those field names.
         */
        val BOX_ASPECT_RATIO = "box_aspect_ratio"
        val SUB_ASPECT_RATIO = "sub_aspecct_ratio"

        /**
         * HUE feeds a hue selector and HUE_MUL a float selector on -100..100. Both write the "hue"
         * field of the "hue" reference, which HUE_SHIFT_IN also writes in degrees.
         */
        val HUE = "hue"
        val HUE_MUL = "hue_mul"

        /**
         * SATURATION and SATURATION2 write the "saturation" and "saturation2" fields of the
         * "saturation" reference. SATURATION_IN and SATURATION_OUT use the same two fields, and
         * SATURATION_MUL writes "saturation" again.
         */
        val CONTRAST = "contrast"
        val SATURATION = "saturation"
        val SATURATION2 = "saturation2"
        val SATURATION_MUL = "saturation_mul"

        /**
         * FALLOFF writes the "dampening" field of the "falloff" reference, not a field named after
         * itself.
         */
        val FALLOFF = "falloff"
        /**
         * INTENSITY1 to INTENSITY5 each write their own field of the "intensity" reference on
         * 0..100. INTENSITY writes the "intensity" field, which INTENSITY_RELATIVE and
         * INTENSITY_RELATIVE_D also write on -100..100.
         */
        val INTENSITY = "intensity"
        val INTENSITY1 = "intensity1"
        val INTENSITY2 = "intensity2"
        val INTENSITY3 = "intensity3"
        val INTENSITY4 = "intensity4"
        val INTENSITY5 = "intensity5"

        /**
         * BALANCE and BALANCE_D both bind the "balance" field of the "balance" reference on
         * -100..100. The first goes through makeFloatSelector and the second through
         * declareFloatSelector.
         */
        val BALANCE = "balance"
        val CHROMA = "chroma"

        val RINGING = "ringing"

        val DISTORTION = "distortion"

        /**
         * DAMPENING (0..100) and DAMPENING_RELATIVE (-100..100) bind the same "dampening" field of
         * the "dampening" reference.
         */
        val DAMPENING = "dampening"
        val DAMPENING_RELATIVE = "dampening_relative"

        /**
         * RANDOMSEED writes "random_seed" of the "random" reference with a leading float of 3000,
         * where most float selectors here pass 500.
         */
        val PERTURBATION = "perturbation"
        val RANDOMSEED = "random_seed"

        val VARIABILITY = "variability"
        val REGULARITY = "regularity"
        val ROUNDEDNESS = "roundedness"
        val HARDNESS = "hardness"
        /**
         * DETAIL is declared on the "radius" field of the "radius" reference. RADIUS and
         * BLUR_RADIUS bind the same field, all three on 0..100.
         */
        val DETAIL = "detail"
        /**
         * SUBDIVISION (1..10) writes "count2", the field COUNT_Y_1_1000 writes on 1..1000.
         */
        val SUBDIVISION = "subdivision"
        val RADIUS = "radius"
        val RADIUS_VARIABILITY = "radius_variability"
        /**
         * COLOR_VARIABILITY is set up in initColorParameters on the "color" reference, next to
         * RED, GREEN and BLUE, but with a 0..100 range.
         */
        val COLOR_VARIABILITY = "color_variability"

        /**
         * DISPERSION, SCATTER and FOG each bind a reference and field named like themselves, with
         * identical ranges, flags and icon.
         */
        val DISPERSION = "dispersion"

        val SCATTER = "scatter"

        val FOG = "fog"

        val COLOR_SCHEME = "color_scheme"

        /**
         * BACKGROUND_STYLE writes "background_style" of the "background" reference. Both
         * background-mode item selectors write "background_mode" of that same reference.
         */
        val BACKGROUND_STYLE = "background_style"

        val GLOW = "glow"

        /**
         * BLUR and SMOOTHING both write the "blur" field of the "blur" reference, while
         * BLUR_BACKGROUND writes that reference's "intensity" field.
         */
        val BLUR = "blur"
        val SMOOTHING = "smoothing"
        val BLUR_RADIUS = "blur_radius"

        val INTENSITY_RELATIVE =
            "intensity_relative"

        val VIGNETTING = "vignetting"

        val TOLERANCE = "tolerance"

        val NORMALIZE = "normalize"

        /**
         * COLOR_HALFTONE_MODES chooses among six String values for the "mode" field of the
         * "halftone" reference.
         */
        val COLOR_HALFTONE_MODES =
            "color_halftone_modes"

        /**
         * ANGLE_ANGLE and VIEW_ANGLE bind the "angle" reference, through the fields
         * "angle_in_radians" and "view_angle". MODEL_ANGLE_NAMED_ANGLE, TEX_ANGLE, ANGLE,
         * ANGLE_PRO, ANGLE2_PRO and MODEL_ANGLE bind the "phase" reference. MODEL_ANGLE and
         * MODEL_ANGLE_NAMED_ANGLE both write "model_angle".
         */
        val ANGLE_ANGLE = "angle_angle"
        val VIEW_ANGLE = "view_angle"
        val MODEL_ANGLE = "model_angle"
        val MODEL_ANGLE_NAMED_ANGLE =
            "model_angle_named_angle"
        val TEX_ANGLE = "tex_angle"

        val ANGLE = "angle"

        /**
         * ANGLE_PRO matches ANGLE except that its boolean after the icon is true. ANGLE2_PRO
         * writes "phase2" instead of "phase".
         */
        val ANGLE_PRO = "angle_pro"
        val ANGLE2_PRO = "angle2_pro"

        /**
         * PERSPECTIVE spans minus to plus half pi radians on its own "perspective" reference.
         */
        val PERSPECTIVE = "perspective"

        /**
         * The three resolution keys differ mainly in range: 4..400, 4..1000 and 4..2500. The first
         * two write "count" of the "count" reference. RESOLUTION_2500 writes "resolution" of the
         * "pixelCount" reference.
         */
        val RESOLUTION_AS_COUNT =
                "resolution_as_count"
        val RESOLUTION_AS_COUNT_1000 =
                "resolution_as_count_1000"
        val RESOLUTION_2500 =
            "resolution_2500"

        val BLUR_BACKGROUND = "blur_background"

        /**
         * The numbers in these names match each selector's bounds, e.g. COUNT_1_32 gets min 1 and
         * max 32. The string values end in "b", except COUNT_1_10_PRO. Among these keys only
         * COUNT_Y_1_1000 writes a field other than "count".
         */
        val COUNT_1_10 = "count_1_10b"
        val COUNT_1_10_PRO = "count_1_10_pro"
        val COUNT_1_32 = "count_1_32b"
        val COUNT_1_100 = "count_1_100b"
        val COUNT_1_1000 = "count_1_1000b"
        val COUNT_1_10000 = "count_1_10000b"

        /**
         * COUNT_X_1_1000 writes "count" of the "count" reference and COUNT_Y_1_1000 writes
         * "count2" of the "count2" reference, so the two axes use separate fields.
         */
        val COUNT_X_1_1000 = "count_x_1_1000b"
        val COUNT_Y_1_1000 = "count_y_1_1000b"

        /**
         * COUNT_0_40 is the only count key whose range starts at 0; NUMBER_0_99 writes the same
         * "count" field on 0..99.
         */
        val COUNT_0_40 = "count_0_40"

        val NUMBER_0_99 = "number_0_99"

        /**
         * MODE_0_10 through MODE_0_3455 write "mode" of the "mode" reference; MODE2_0_3455 writes
         * "mode2" of the same reference. Their leading float grows with the range: 500 for 0..10
         * and 0..35, 2000 for 0..239, 2600 for 0..319, 8000 for 0..3455, 12000 for 0..4095 and
         * 24000 for 0..8191.
         */
        val MODE_0_10 = "mode_0_10"
        val MODE_0_35 = "mode_0_35"
        val MODE_0_239 = "mode_0_239"
        val MODE_0_319 = "mode_0_319"

        val MODE_0_4095 = "mode_0_4095"
        val MODE_0_8191 = "mode_0_8191"
        val MODE_0_3455 = "mode_0_3455"
        val MODE2_0_3455 = "mode2_0_3455"


        val BLEND = "blend"

        /**
         * BLADE_COUNT (5..15) is set up in initColorParameters and SPIKE_COUNT (2..1000) in
         * initGenericParameters. Both write "count" of the "count" reference.
         */
        val BLADE_COUNT = "blade_count"
        val SPIKE_COUNT = "spike_count"

        /**
         * LIGHT_SOURCE_ANGLE has its own reference and spans 0 to two pi. The X and Y angles span
         * minus pi to pi on the "shadows" reference.
         */
        val LIGHT_SOURCE_ANGLE = "light_source_angle"
        val LIGHT_SOURCE_ANGLE_X = "light_source_angle_x"
        val LIGHT_SOURCE_ANGLE_Y = "light_source_angle_y"

        /**
         * RED, GREEN and BLUE write the "red", "green" and "blue" fields of the "color" reference
         * on -100..100.
         */
        val RED = "red"
        val GREEN = "green"
        val BLUE = "blue"

        /**
         * LIGHT_SOURCE_DISTANCE, SURFACE_SMOOTHNESS and NORMAL_SMOOTHING bind fields of the
         * "shadows" reference, together with SHADOWS and both light-source axis angles.
         */
        val LIGHT_SOURCE_DISTANCE = "light_source_distance"
        val SURFACE_SMOOTHNESS = "surface_smoothness"
        val NORMAL_SMOOTHING = "normal_smoothing"


        val SHADOWS = "shadows"

        /**
         * The three zone hue shifts are degree selectors on -180..180. They write the "shadows",
         * "midtones" and "highlights" fields of the "hue" reference.
         */
        val SHADOWS_HUE_SHIFT = "shadows_hue_shift"
        val MIDTONES_HUE_SHIFT = "midtones_hue_shift"
        val HIGHLIGHTS_HUE_SHIFT = "highlights_hue_shift"

        /**
         * Each of the nine color-balance keys writes a field whose name equals the key's value, on
         * the "color_balance" reference, with range -100..100.
         */
        val SHADOWS_RED = "shadows_red"
        val SHADOWS_GREEN = "shadows_green"
        val SHADOWS_BLUE = "shadows_blue"

        val MIDTONES_RED = "midtones_red"
        val MIDTONES_GREEN = "midtones_green"
        val MIDTONES_BLUE = "midtones_blue"

        val HIGHLIGHTS_RED = "highlights_red"
        val HIGHLIGHTS_GREEN = "highlights_green"
        val HIGHLIGHTS_BLUE = "highlights_blue"

        /**
         * PRESERVE_LUMINOSITY shares the "color_balance" reference but ranges only 0..1.
         */
        val PRESERVE_LUMINOSITY = "preserve_luminosity"

        /**
         * OFFSET writes "offset" of the "solarize" reference, where SOLARIZE_MODE writes "mode".
         * OFFSET1D writes "offset" of a separate "offset" reference.
         */
        val OFFSET = "offset"

        val SOLARIZE_MODE = "solarize_mode"

        /**
         * The IN/OUT pairs write pairs of fields. SATURATION uses "saturation"/"saturation2",
         * CONTRAST uses "contrast"/"contrast2" on -200..100, and BRIGHTNESS uses
         * "brightness"/"brightness2". HUE_SHIFT uses "hue"/"hue2" in degrees.
         */
        val SATURATION_IN = "saturation_in"
        val SATURATION_OUT = "saturation_out"

        val CONTRAST_IN = "contrast_in"
        val CONTRAST_OUT = "contrast_out"

        val HUE_SHIFT_IN = "hue_shift_in"
        val HUE_SHIFT_OUT = "hue_shift_out"
        /**
         * HUE_OFFSET writes the field "hue_offsets", whose spelling differs from the key value
         * "hue_offset".
         */
        val HUE_OFFSET = "hue_offset"

        /**
         * BRIGHTNESS_MUL writes the same "brightness" field as BRIGHTNESS_IN, over the same
         * -100..100 range.
         */
        val BRIGHTNESS_MUL = "brightness_mul"
        val BRIGHTNESS_IN = "brightness_in"
        val BRIGHTNESS_OUT = "brightness_out"

        /**
         * LENGTH, HEIGHT, THICKNESS and SEPARATION each bind a reference and field of their own
         * name on 0..100.
         */
        val LENGTH = "length"
        val HEIGHT = "height"
        val THICKNESS = "thickness"
        val SEPARATION = "separation"

        /**
         * PIXELATION writes "lowres_color_bleed" of the "pixelation" reference.
         */
        val PIXELATION = "pixelation"

        /**
         * DISPLACEMENT_FIELD, COLOR_FIELD, IMAGE_SOURCE and DEPTH_MAP all write "source2" of the
         * "source" reference. BACKGROUND_IMAGE writes "source3" there, and DEPTH_MAP2 writes
         * "source" of the "depth" reference.
         */
        val DISPLACEMENT_FIELD = "displacement_field"
        val COLOR_FIELD = "color_field"

        val IMAGE_SOURCE = "image_source"
        val DEPTH_MAP = "depth_map"
        val DEPTH_MAP2 = "depth_map2"

        val BACKGROUND_IMAGE = "background_image"
        /**
         * BACKGROUND_MODE offers three Constants values. BACKGROUND_MODE_EXT adds Constants.FIXED
         * as a fourth.
         */
        val BACKGROUND_MODE = "background_mode"
        val BACKGROUND_MODE_EXT = "background_mode_ext"

        /**
         * JULIANESS writes the "transition" field of the "transition" reference.
         */
        val JULIANESS = "julianess"

        /**
         * POWER (1..100) and POWER_RELATIVE (-100..100) both write the upper-case field "POWER" of
         * the "power" reference.
         */
        val POWER = "power"
        val POWER_RELATIVE = "power_relative"

        val OFFSET1D = "offset1d"

        /**
         * POSTERIZE ranges 2..256 and writes "posterize_cout".
         */
        val POSTERIZE = "posterize"

        /**
         * COLOR1A to COLOR4A and their _PRO forms write color1 to color4 of the "color" reference.
         * The _PRO forms go through declareMultiModeColorSelector and pass true as their last
         * argument.
         */
        val COLOR1A = "color1a"
        val COLOR2A = "color2a"
        val COLOR3A = "color3a"
        val COLOR4A = "color4a"

        val COLOR1A_PRO = "color1a_pro"
        val COLOR2A_PRO = "color2a_pro"
        val COLOR3A_PRO = "color3a_pro"
        val COLOR4A_PRO = "color4a_pro"

        /**
         * AMBIENT_COLOR, SOURCE_COLOR, OBJECT_COLOR and GLOW_COLOR reuse color1 to color4 of the
         * "color" reference; BACKGROUND_COLOR alone writes color5.
         */
        val AMBIENT_COLOR = "ambient_color"
        val SOURCE_COLOR = "source_color"
        val OBJECT_COLOR = "object_color"

        val GLOW_COLOR = "glow_color"
        val BACKGROUND_COLOR = "background_color"

        val GAMMA = "gamma"

        val SPECULAR = "specular"

        val MODE = "mode"

        val DITHERING = "dithering"

        /**
         * All five palette keys write the "palette" field of the "palette" reference.
         * PALETTES_PRINT takes its items from PrintPalettes.items(); the others are built inline.
         */
        val PALETTES = "palettes"
        val PALETTES_EMPHASIZE = "palettes_emphasize"
        val PALETTES_EMPHASIZE_GLITCH = "palettes_emphasize_glitch"
        val PALETTES_8BIT = "palettes_8bit"
        val PALETTES_PRINT = "palettes_print"

        /**
         * GRADIENT_ITEM writes the "uri" field of the "gradient" reference, and its item values
         * are data provider ids.
         */
        val GRADIENT_ITEM = "gradient_item"

        /**
         * LEFT, RIGHT, TOP and BOTTOM write the field of the same name in the "border" reference
         * on 0..100.
         */
        val LEFT = "left"
        val RIGHT = "right"
        val TOP = "top"
        val BOTTOM = "bottom"

        /**
         * LEVELS ranges 1..6 on the "count" field with a leading float of 200.
         */
        val LEVELS = "levels"

        val TILE_MODE = "tile_mode"

        val REFLECTIVITY = "reflectivity"

        /**
         * The three locus keys all write "locus_mode" of the "locus" reference and differ only in
         * their item lists.
         */
        val LOCUS_MODE = "locus_mode"
        val LOCUS_MODE_WITH_CD = "locus_mode_with_cd"
        val LOCUS_MODE8 = "locus_mode8"

        /**
         * TEXTURE_SCALE writes "tex_scale" and TEXTURE_SCALE_AS_SCALE writes "scale", both on the
         * "scale" reference with range 0.01..100.
         */
        val TEXTURE_SCALE = "texture_scale"
        val TEXTURE_SCALE_AS_SCALE = "texture_scale_as_scale"

        /**
         * SCALE_X and SCALE_Y write "scale_x" and "scale_y" of the same "scale" reference on
         * -100..100.
         */
        val SCALE_X = "scale_x"
        val SCALE_Y = "scale_y"

        val SCANLINES = "scanlines"

        val COVERAGE = "coverage"

        /**
         * INTENSITY_RELATIVE_D and BALANCE_D repeat the reference, field and range of
         * INTENSITY_RELATIVE and BALANCE. They go through declareFloatSelector and pass fewer
         * trailing arguments.
         */
        val INTENSITY_RELATIVE_D = "intensity_relative_D"

        val BALANCE_D = "balance_D"

        /**
         * These three are passed together to the eight wide-angle radian selectors
         * (MODEL_ANGLE_NAMED_ANGLE, ANGLE, ANGLE_PRO, ANGLE_ANGLE, ANGLE2_PRO, VIEW_ANGLE,
         * MODEL_ANGLE, TEX_ANGLE). WIDE_ANGLE_RAD gives the max bound and, negated, the min bound.
         * The other two are the last two arguments. A change here reaches all eight at once, since
         * each const is inlined at every use.
         */
        const val WIDE_ANGLE_RAD = 628.31854f
        const val WIDE_ANGLE_SCALE_DP = 200000.0f
        const val WIDE_ANGLE_STICKY_RAD = 1.5707964f

        // Selector item for a gradient asset, with a 200x100 preview.
        private fun gradientItem(
            main: FragmentMain,
            title: String,
            assetPath: String,
            immutable: Boolean = false): SelectorBuilder.Item {
            // The asset path is wrapped in DataProvider.Asset and registered with the activity
            // model's data provider. The returned id becomes the Item's value, so the selector
            // holds the id rather than the path. Each call registers again, so running
            // initGenericParameters twice calls putData twice per gradient.
            val id = main.activity.model.dataProvider.putData(DataProvider.Asset(assetPath))
            // The whole asset bitmap is loaded here and only shrunk to 200x100 by Bitmaps.scale on
            // the next line. Each gradient therefore costs one full decode at init time.
            val b = AndroidUtils.getBitmapFromAsset(main.getActivity(), assetPath)
            // The caller's title is used as is, and immutable is forwarded as the Item's fourth
            // argument.
            return SelectorBuilder.Item(id, title, Bitmaps.scale(b, 200, 100), immutable)
        }

        // Selector item for a color palette, with a 200x100 preview.
        private fun paletteItem(
            title: String,
            colors: IntArray,
            immutable: Boolean = false): SelectorBuilder.Item {
            // The colors array itself is the Item's value, so no data provider entry is made,
            // unlike gradientItem. The 200x100 preview is drawn from the same array by
            // Bitmaps.makePaletteBitmapWithSpecialCases.
            return SelectorBuilder.Item(
                colors,
                title,
                Bitmaps.makePaletteBitmapWithSpecialCases(colors, 200, 100),
                immutable
            )
        }

        /**
         * The function declares every selector in order, each receiving the same fragment, toolbar
         * and placer. Titles come mostly from fragment.activity.getString; the hue and item
         * selectors use fragment.getString instead.
         */
        fun initColorParameters(fragment: FragmentMain, toolbar: Toolbar, placer:TypedThunk1<View>) {
            // The model is read once, and every getRef call below goes to this same instance.
            val model = fragment.model

            // RED, GREEN and BLUE pass fourteen arguments, ending at two booleans, while CONTRAST
            // and most later calls append 1 and false. The omitted trailing parameters come from
            // makeFloatSelector's defaults or another overload.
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

            // CONTRAST writes the "contrast" field of the "contrast" reference. CONTRAST_IN writes
            // the same pair with a lower bound of -200 instead of -100.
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

            // SATURATION2 shares title, icon, range and reference with SATURATION. It differs only
            // in its field, "saturation2".
            Selectors.makeFloatSelector(SATURATION2, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_saturation),
                null,
                model.getRef("saturation"),
                "saturation2",
                R.drawable.ic_action_saturation,
                false, false, 1, false)

            // makeHueSelector takes no numeric range, only titles, reference, field, icon and one
            // boolean. HUE_OFFSET below reuses the "hue" reference with field "hue_offsets".
            Selectors.makeHueSelector(HUE, fragment, toolbar, placer,
                fragment.getString(R.string.parameter_hue),
                null,
                model.getRef("hue"),
                "hue",
                R.drawable.ic_hue,
                false)

            Selectors.makeHueSelector(HUE_OFFSET, fragment, toolbar, placer,
                fragment.getString(R.string.parameter_hue_offset),
                null,
                model.getRef("hue"),
                "hue_offsets",
                R.drawable.ic_hue,
                false)

            // COLOR_VARIABILITY starts at 0 rather than -100, although it shares the "color"
            // reference with the three ±100 channel selectors.
            Selectors.makeFloatSelector(COLOR_VARIABILITY, fragment, toolbar, placer,
                500f, +0f, +100f,
                fragment.activity.getString(R.string.parameter_color_variability),
                null,
                model.getRef("color"),
                "color_variability",
                R.drawable.ic_hue_var,
                false, false)

            // DISPERSION is the only one of these three with a short title. Like SCATTER and FOG,
            // it uses declareFloatSelector and ends with true, unlike the make calls around it.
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


            // FALLOFF binds the "dampening" field of the "falloff" reference, so its field name
            // matches DAMPENING's although the reference differs.
            Selectors.makeFloatSelector(FALLOFF, fragment, toolbar, placer,
                500f, +0f, +100f,
                fragment.activity.getString(R.string.parameter_falloff),
                null,
                model.getRef("falloff"),
                "dampening",
                R.drawable.ic_dampening,
                false, false, 1, false
            )

            // The halftone item values are Strings. Only the first three items have their own
            // preview drawable; L3, MIXED_RGB and L6 reuse s_wave. Titles are literal strings
            // rather than resources. Each Item gets five arguments, the last two false.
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

            // The halftone list is bound to the "mode" field of the "halftone" reference and uses
            // the same mode-dial icon as the numeric mode selectors.
            Selectors.makeItemSelector(COLOR_HALFTONE_MODES, fragment, toolbar, placer,
                fragment.getString(R.string.parameter_mode),
                null,
                halftoneModeItems,
                model.getRef("halftone"),
                "mode",
                R.drawable.ic_mode_dial,
                false
            )

            // BLADE_COUNT ranges 5..15, has a short title and writes "count". Its boolean after
            // the icon is true, as for the count selectors in initGenericParameters.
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


            // The nine color-balance selectors below follow one pattern: range -100..100,
            // reference "color_balance", a field equal to the key's value, and a per-channel icon.
            // Only the title, field and icon change from call to call.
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


            // PRESERVE_LUMINOSITY spans only 0..1 but keeps the same leading 500 as the ±100
            // selectors around it.
            Selectors.makeFloatSelector(PRESERVE_LUMINOSITY, fragment, toolbar, placer,
                500f, +0f, +1f,
                fragment.activity.getString(R.string.parameter_preserve_luminosity),
                null,
                model.getRef("color_balance"),
                "preserve_luminosity",
                R.drawable.ic_action_luminosity,
                false, false
            )


            // OFFSET writes the "offset" field of the "solarize" reference, which the solarize
            // mode selector below also binds for "mode".
            Selectors.makeFloatSelector(OFFSET, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_offset),
                null,
                model.getRef("solarize"),
                "offset",
                R.drawable.ic_offset,
                false, false
            )


            // The solarize item values are the Ints 0 and 1, while the halftone items use Strings.
            // Titles and previews come from resources.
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

            // The selected solarize item goes into the "mode" field of the "solarize" reference,
            // next to OFFSET's "offset" field.
            Selectors.makeItemSelector(SOLARIZE_MODE, fragment, toolbar, placer,
                fragment.getString(R.string.parameter_solarize_mode),
                null,
                solarizeModeItems,
                model.getRef("solarize"),
                "mode",
                R.drawable.ic_mode_dial,
                false
            )

            // Degree selectors take min and max directly, with no leading float. Each zone writes
            // its own field of the "hue" reference, and only the title and icon change between the
            // three calls.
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


            // SATURATION_IN and SATURATION_OUT repeat SATURATION and SATURATION2's reference,
            // fields and range. They go through declareFloatSelector with a short title and three
            // trailing arguments after the icon.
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

            // CONTRAST_IN and CONTRAST_OUT span -200..100. Their midpoint is therefore (-200 +
            // 100) / 2 = -50, not 0, unlike the symmetric ±100 selectors.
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

            // BRIGHTNESS_IN and BRIGHTNESS_OUT write "brightness" and "brightness2" of the
            // "brightness" reference, each with a short title.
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

            // BRIGHTNESS_MUL writes the same "brightness" field as BRIGHTNESS_IN over the same
            // range. It only lacks a short title.
            Selectors.declareFloatSelector(BRIGHTNESS_MUL, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_brightness),
                null,
                model.getRef("brightness"),
                "brightness",
                R.drawable.ic_action_luminosity,
                false, 1, false
            )


            // SATURATION_MUL repeats SATURATION_IN's reference, field and range under the plain
            // saturation title.
            Selectors.declareFloatSelector(SATURATION_MUL, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_saturation),
                null,
                model.getRef("saturation"),
                "saturation",
                R.drawable.ic_action_saturation,
                false, 1, false
            )


            // HUE_MUL writes the "hue" field of the "hue" reference on -100..100. HUE writes it
            // through a hue selector and HUE_SHIFT_IN through a degree selector.
            Selectors.declareFloatSelector(HUE_MUL, fragment, toolbar, placer,
                500f, -100f, +100f,
                fragment.activity.getString(R.string.parameter_hue),
                null,
                model.getRef("hue"),
                "hue",
                R.drawable.ic_hue,
                false, 1, false
            )


            // HUE_SHIFT_IN and HUE_SHIFT_OUT end with true, where the three zone hue shifts above
            // end with false.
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

        /**
         * Declares the selectors of the parameters shared by the filters.
         */
        fun initGenericParameters(fragment: FragmentMain, toolbar: Toolbar, placer: TypedThunk1<View>) {
            // ctx is used only to resolve titles. model is read once and shared by every getRef
            // call below.
            val ctx = fragment.activity
            val model = fragment.model

            // Each of the 34 paletteItem calls in this list draws its own preview bitmap while the
            // list is built. Titles are literal strings; the title and short title both use the
            // palette resource. Unlike the emphasize and 8-bit lists, this call passes no trailing
            // false and no type factory.
            Selectors.makeItemSelector(PALETTES, fragment, toolbar, placer, ctx.getString(R.string.parameter_palette), ctx.getString(R.string.parameter_palette), makeArrayList(
                    paletteItem("Hope",intArrayOf(-9333089, -16764593, -2615007, -203608, -3422305), true),
                    paletteItem("Uno",intArrayOf(-14342874, -723720, -112055, -13977654, -75930)),
                    paletteItem("Black Cat",intArrayOf(-15395563, -4377057, -1065984)),
                    paletteItem("I Want You",intArrayOf(-15067630, -13951692, -10334103, -6253922, -5558245, -4413300, -3096400, -1251121), true),
                    paletteItem("Revolution",intArrayOf(-16777216, -4838624, -526345)),
                    paletteItem("Bill",intArrayOf(-4754166, -1854462, -600064, -596057, -14539250, -2087363)),
                    paletteItem("Pulp",intArrayOf(-15656676, -7404767, -1465341, -8223808, -13811284, -1863586, -528154), true),
                    paletteItem("Mucha",intArrayOf(-13430522, -12047579, -9817289, -7369575, -2899008, -4104628, -2202081, -1339587, -1006508, -408697, -333113, -329997), true),
                    paletteItem("Mucha (alt)",intArrayOf(-4415375, -6710905, -13430522, -12047579, -9817289, -4104628, -2202081, -1339587, -1006508, -408697, -333113, -329997), true),
                    paletteItem("Blush",intArrayOf(-15196846, -8949036, -1222073, -143907, -1), true),
                    paletteItem("Pink",intArrayOf(-14540768, -8825771, -1262150, -600361, -3856)),
                    paletteItem("Cherry on Top",intArrayOf(-15263205, -7364175, -4342845, -2630944, -1, -1237127)),
                    paletteItem("Champagne",intArrayOf(-13948117, -13028046, -10987686, -3431334, -3910)),
                    paletteItem("Papyrus",intArrayOf(-14013662, -11317180, -5265785, -593183)),
                    paletteItem("Honey",intArrayOf(-16776701, -12544, -1)),
                    paletteItem("Cinnamon",intArrayOf(-14146755, -2407021, -1144126, -2566)),
                    paletteItem("Ultraviolet",intArrayOf(-12841074, -10878721, -8099585, -11864833, -6095629)),
                    paletteItem("Janus",intArrayOf(-1115663, -3411971, -7023881, -10836254, -13996099, -15974777, -16704690, -15988444, -14350326, -11396094, -7651571, -4165080, -1661096, -404590, -266553, -1246998)),
                    paletteItem("Ice Cream",intArrayOf(-13687516, -12674409, -8257580, -3281, -10783, -29283, -1751675), true),
                    paletteItem("Jazz",intArrayOf(-14734287, -11639427, -9201735, -5914919, -11913900, -2986185, -728650)),
                    paletteItem("Mint",intArrayOf(-13757580, -3473302, -500369, -341360, -1119044, -13581150, -9568840)),
                    paletteItem("Starry Night",intArrayOf(-16116977, -16639899, -15778926, -11832137, -1443074, -461557, -2190826), true),
                    paletteItem("Nottingham",intArrayOf(-15659504, -12376780, -3913472, -8351867, -400709)),
                    paletteItem("Munich",intArrayOf(-14473432, -3224124, -1512981, -1789085, -1088415), true),
                    paletteItem("Strawberry",intArrayOf(-13225956, -13140660, -12794240, -2042442, -712415)),
                    paletteItem("Raspberry",intArrayOf(-16756664, -9134446, -4017504, -279895, -2549375), true),
                    paletteItem("Orient",intArrayOf(-13355492, -13140638, -11480388, -1710139, -296147), true),
                    paletteItem("Purple Blush",intArrayOf(-16777216, -15855036, -11132300, -6010443, -3173672, -1862529, -14642278, -5116475), true),
                    paletteItem("Essential",intArrayOf(-14268358, -11494016, -966851, -346479, -1118654, -197958)),
                    paletteItem("Comic Book",intArrayOf(-16777216, -13873564, -13142123, -9588816, -5647427, -6176647, -13393621, -3030745, -266414, -964833, -2022306, -5336213, -3493512, -1131401, -264761), true),
                    paletteItem("Markers",intArrayOf(-16777216, -2830798, -2868686, -1862529, -11132300, -6010443, -3173672, -15855036, -14732653, -12944444, -15448226, -14642278, -13712958, -15775985, -14240211, -5116475), true),
                    paletteItem("Crayons",intArrayOf(-15066849, -8488846, -3489610, -10074042, -5539243, -3174548, -2790043, -10511775, -4795779, -15358343, -16150388, -14060879, -10119215, -11701323, -13284216, -7061155, -6338215, -2213818, -1153240, -413888, -7166, -594543, -198154), true),
                    paletteItem("CGA",intArrayOf(-16777216, -11141121, -43521, -1)),
                    paletteItem("GameBoy",intArrayOf(-14935012, -11710148, -7694739, -3682398), true)
            ), model.getRef("palette"), "palette", R.drawable.ic_palette)

            // PALETTES_PRINT matches PALETTES in reference, field, titles and icon, but takes its
            // items ready-made from PrintPalettes.items().
            Selectors.makeItemSelector(PALETTES_PRINT, fragment, toolbar, placer, ctx.getString(R.string.parameter_palette), ctx.getString(R.string.parameter_palette), PrintPalettes.items(), model.getRef("palette"), "palette", R.drawable.ic_palette)

            // Each entry in this list holds two to six colors. The trailing false and the lambda
            // follow the icon; each run of the lambda builds a new Array(Integer()) filter type.
            // This list uses the circle icon while the other palette selectors use the palette
            // icon. Titles such as Strawberry also appear in PALETTES with different arrays, since
            // each list is separate.
            Selectors.makeItemSelector(PALETTES_EMPHASIZE, fragment, toolbar, placer, ctx.getString(R.string.parameter_palette), ctx.getString(R.string.parameter_palette), makeArrayList(
                    paletteItem("Primary",intArrayOf(-16736032, -2097110, -171)),
                    paletteItem("RGB",intArrayOf(-16777046, -65536, -16711936)),
                    paletteItem("CYM",intArrayOf(-11141121, -256, -43521), true),
                    paletteItem("Golden hour",intArrayOf(-65536, -256)),
                    paletteItem("Blue/orange",intArrayOf(-16747595, -36352), true),
                    paletteItem("Blue/red",intArrayOf(-16736032, -65536)),
                    paletteItem("Black/White",intArrayOf(-16777216, -1)),
                    paletteItem("Regal",intArrayOf(-11124594, -1024), true),
                    paletteItem("Boreal",intArrayOf(-3145679, -16743121), true),
                    paletteItem("Lectric Lime",intArrayOf(-3866778, -5993363), true),
                    paletteItem("Cyberpunk",intArrayOf(-11141121, -43521)),
                    paletteItem("Highlight",intArrayOf(-11642255, -2027652)),
                    paletteItem("Acid Mints",intArrayOf(-10617397, -431872)),
                    paletteItem("Neon",intArrayOf(-8628630, -16712216)),
                    paletteItem("Warm cold",intArrayOf(-10682311, -2739946, -8985876), true),
                    paletteItem("Clay",intArrayOf(-11794915, -3048926, -4930926)),
                    paletteItem("Hot Pink",intArrayOf(-48283, -16721472, -4739687)),
                    paletteItem("Tropical",intArrayOf(-6482924, -24064, -16711774), true),
                    paletteItem("Mars",intArrayOf(-3780735, -10924090, -13849171)),
                    paletteItem("Prelude",intArrayOf(-14417643, -8108214, -38536, -4146195)),
                    paletteItem("Big Four",intArrayOf(-14265220, -1095825, -11930, -16329056), true),
                    paletteItem("Fresh",intArrayOf(-8722989, -7220333, -594172, -682214, -5553117, -11787990), true),
                    paletteItem("Vaporwave",intArrayOf(-561720, -16660490, -16386148, -5020425, -527471), true),
                    paletteItem("Vaporwave Neon",intArrayOf(-65343, -6946561, -11992833, -16729857, -16711687), true),
                    paletteItem("Synthwave",intArrayOf(-537576, -553954, -579471, -1433097, -7856649), true),
                    paletteItem("Flamingo",intArrayOf(-15643809, -16613232, -1770015, -11714162, -763031), true),
                    paletteItem("Just Warm",intArrayOf(-10411761, -1430753, -1200567, -401548, -397876)),
                    paletteItem("Vista",intArrayOf(-1743975, -1714994, -2199989, -8400455, -8755869), true),
                    paletteItem("Arctic",intArrayOf(-14315866, -11231341, -6312048, -1920591, -1916161), true),
                    paletteItem("Sunset",intArrayOf(-14249, -1478068, -3856323, -12051164, -14327931)),
                    paletteItem("Camelot",intArrayOf(-13728085, -6145166, -946431, -3719651, -12902613), true),
                    paletteItem("Candy",intArrayOf(-13143297, -1033985, -1085283, -1904784, -9378577), true),
                    paletteItem("Green Ray",intArrayOf(-12929131, -6231889, -7947615, -1185072, -12458)),
                    paletteItem("Strawberry",intArrayOf(-2413767, -5580510, -9470958, -12045031), true),
                    paletteItem("Zombie",intArrayOf(-11513521, -4936214, -10617397, -4763, -131081), true)
            ), model.getRef("palette"), "palette", R.drawable.ic_circle, false, { Array(Integer()) })

            // Several entries repeat the emphasize list's titles and arrays (CYM, Vaporwave,
            // Regal, Neon and others) as separate literals. Editing a palette in one list leaves
            // the other unchanged. Blank lines split this list into three groups; they do not
            // affect the items.
            Selectors.makeItemSelector(PALETTES_EMPHASIZE_GLITCH, fragment, toolbar, placer, ctx.getString(R.string.parameter_palette), ctx.getString(R.string.parameter_palette), makeArrayList(
                    paletteItem("CYM",intArrayOf(-11141121, -256, -43521), true),
                    paletteItem("CYM2",intArrayOf(-65332,-5120,-16719361)),
                    paletteItem("Cyberpunk",intArrayOf(-11141121, -43521)),
                    paletteItem("Vaporwave",intArrayOf(-561720, -16660490, -16386148, -5020425, -527471), true),
                    paletteItem("Vaporwave Neon",intArrayOf(-65343, -6946561, -11992833, -16729857, -16711687), true),
                    paletteItem("Synthwave",intArrayOf(-537576, -553954, -579471, -1433097, -7856649), true),
                    paletteItem("Synthwave 2",intArrayOf(-13417593,-9955203,-1698179,-483245,-134170,-13580820)),
                    paletteItem("Sunset",intArrayOf(-14249, -1478068, -3856323, -12051164, -14327931)),
                    paletteItem("Lotus",intArrayOf(-16511676, -14530124, -9332258, -1521679, -2596026, -4120023)),
                    paletteItem("Patchwork",intArrayOf(-223957, -960348, -15633248, -10625383)),
                    paletteItem("Short Circuit",intArrayOf(-1429601,-15107462)),
                    paletteItem("Drive",intArrayOf(-16102557, -834938, -1977163)),
                    paletteItem("Flamingo",intArrayOf(-15643809, -16613232, -1770015, -11714162, -763031), true),
                    paletteItem("Tropical",intArrayOf(-6482924, -24064, -16711774), true),
                    paletteItem("Aquamarine",intArrayOf(-406693, -2264784, -11739916, -13341089, -14734008)),
                    paletteItem("Fresh",intArrayOf(-8722989, -7220333, -594172, -682214, -5553117, -11787990), true),
                    paletteItem("Zombie",intArrayOf(-11513521, -4936214, -10617397, -4763, -131081), true),

                    paletteItem("Pastel",intArrayOf(-2293811, -51, -25395)),
                    paletteItem("Blend",intArrayOf(-16736441, -9331507, -1608001)),
                    paletteItem("Mercury",intArrayOf(-2359466, -2389674, -2424746)),
                    paletteItem("Peachy",intArrayOf(-20224, -37178)),
                    paletteItem("Cold Sweat",intArrayOf(-4977152, -5645843)),
                    paletteItem("Efficient",intArrayOf(-4977152, -15498497)),
                    paletteItem("Vivid",intArrayOf(-4977152, -787593)),

                    paletteItem("Primary",intArrayOf(-16736032, -2097110, -171)),
                    paletteItem("RGB",intArrayOf(-16777046, -65536, -16711936)),
                    paletteItem("Golden hour",intArrayOf(-65536, -256)),
                    paletteItem("Blue/orange",intArrayOf(-16747595, -36352), true),
                    paletteItem("Blue/red",intArrayOf(-16736032, -65536)),
                    paletteItem("Black/White",intArrayOf(-16777216, -1)),
                    paletteItem("Regal",intArrayOf(-11124594, -1024), true),
                    paletteItem("Boreal",intArrayOf(-3145679, -16743121), true),
                    paletteItem("Lectric Lime",intArrayOf(-3866778, -5993363), true),
                    paletteItem("Cyberpunk",intArrayOf(-11141121, -43521)),
                    paletteItem("Highlight",intArrayOf(-11642255, -2027652)),
                    paletteItem("Acid Mints",intArrayOf(-10617397, -431872)),
                    paletteItem("Neon",intArrayOf(-8628630, -16712216))
            ), model.getRef("palette"), "palette", R.drawable.ic_palette, false, { Array(Integer()) })

            // This list has 23 items. All Colors is a one-element array passed to the same preview
            // helper. In the GBC title, \$ stops Kotlin from reading $AD as a string template, so
            // a literal dollar sign is shown. Primary, RGB, CYM and Vaporwave Neon reuse emphasize
            // titles with extra entries added to their arrays.
            Selectors.makeItemSelector(PALETTES_8BIT, fragment, toolbar, placer, ctx.getString(R.string.parameter_palette), ctx.getString(R.string.parameter_palette), makeArrayList(
                    paletteItem("All Colors",intArrayOf(-1)),
                    paletteItem("Bricks 2016",intArrayOf(-591879, -341747, -15890879, -1101760, -14787415, -15128012, -6380893, -10959638, -11249323, -3912393, -11193307, -2900594, -4423589, -7189715, -2396629, -8929470)),
                    paletteItem("Primary",intArrayOf(-16777216, -16736032, -2097110, -171, -1)),
                    paletteItem("RGB",intArrayOf(-16777216, -16777046, -65536, -16711936)),
                    paletteItem("CYM",intArrayOf(-16777216, -11141121, -256, -43521), true),
                    paletteItem("CGA1",intArrayOf(-16777216, -11141121, -43521, -1), true),
                    paletteItem("CGA2",intArrayOf(-16777216, -11141291, -43691, -171), true),
                    paletteItem("CGA3",intArrayOf(-16777216, -16733526, -5635677, -5592406)),
                    paletteItem("CGA4",intArrayOf(-16777216, -11141121, -43691, -1)),
                    paletteItem("CGA BW",intArrayOf(-16777216, -11184811, -5592406, -1), true),
                    paletteItem("GameBoy",intArrayOf(-14935012, -11710148, -7694739, -3682398), true),
                    paletteItem("GBC \$AD",intArrayOf(-1, -31356, -7062982, -16777216, -21149, -8179456, -7631650, -11316596), true),
                    paletteItem("BBC Mirco/Minitel",intArrayOf(-1, -16777216, -65536, -256, -16711936, -16711681, -16776961, -652811)),
                    paletteItem("Vaporwave Neon",intArrayOf(-16777142, -65343, -6946561, -11992833, -16729857, -16711687, -2490369), true),
                    paletteItem("VIC 20",intArrayOf(-16777216, -1, -8902366, -7874851, -5611594, -11165623, -12570227, -4206990, -5606327, -1395575, -4691614, -3670017, -1400842, -7020407, -8359476, -78)),
                    paletteItem("Commodore64",intArrayOf(-16711680, -131074, -6796477, -8863288, -6598234, -9982116, -11386215, -3549563, -6657994, -9808896, -4031627, -10263709, -7697782, -6035815, -7636273, -5395027)),
                    paletteItem("Apple II",intArrayOf(-16711423, -9030325, -11324035, -1559315, -15638454, -7763575, -12348690, -3492362, -12232431, -2327002, -7763575, -1068602, -16659681, -4140393, -6629435, -1)),
                    paletteItem("TO7/70",intArrayOf(-16777216, -65536, -16711936, -256, -16776961, -65281, -16711681, -1, -4473925, -2263177, -8921737, -2237065, -8947747, -2263058, -4456449, -1131776), true),
                    paletteItem("ZX Spectrum",intArrayOf(-16777216, -16777024, -16776961, -4194304, -65536, -4194112, -65281, -16728064, -16711936, -16727872, -16711681, -4145152, -256, -4144960, -1), true),
                    paletteItem("CPC 6128",intArrayOf(-16777216, -16777071, -16776961, -7274496, -7274351, -7274241, -65536, -65391, -65281, -16740096, -16739951, -16739841, -7237376, -7237231, -7237121, -28416, -28271, -28161, -16711936, -16711791, -16711681, -7209216, -7209071, -7208961, -256, -111, -1)),
                    paletteItem("NES",intArrayOf(-8618884, -4408132, -197380, -16776964, -16746248, -12796676, -5970692, -16777028, -16754440, -9926404, -4671240, -12310340, -9943812, -6784776, -2574088, -7077756, -2621236, -493320, -476936, -5767136, -1834920, -501608, -482112, -5763072, -509952, -493480, -995152, -7859200, -1811440, -221116, -204632, -11522048, -5473280, -477184, -468872, -16746496, -16730112, -4655080, -2557832, -16750592, -16734208, -10954668, -4654920, -16754688, -16734140, -10946408, -4654888, -16760744, -16742264, -16717608, -16712452, -16777216, -16250872, -8618884, -2565928), true),
                    paletteItem("EGA",intArrayOf(-16777216, -16777046, -16733696, -16733526, -5636096, -5635926, -5614336, -5592406, -11184811, -11184641, -11141291, -11141121, -43691, -43521, -171, -1)),
                    paletteItem("Pico-8",intArrayOf(-16777216, -14865581, -8510125, -16742575, -5549514, -10528945, -4013113, -3608, -65459, -23808, -5081, -16718794, -14045697, -8161636, -34904, -13142), true)
            ), model.getRef("palette"), "palette", R.drawable.ic_palette, false, { Array(Integer()) })

            // Eleven gradientItem calls register eleven assets and decode eleven PNGs whenever
            // this runs. Items 0 to 3 pass false and 4 to 10 pass true for immutable. The selected
            // value is the data provider id, bound to the "uri" field of the "gradient" reference.
            Selectors.makeItemSelector(GRADIENT_ITEM, fragment, toolbar, placer, ctx.getString(R.string.parameter_gradient), ctx.getString(R.string.parameter_gradient), makeArrayList(
                    gradientItem(fragment, "0","gradients/grad0.png", false),
                    gradientItem(fragment, "1","gradients/grad1.png", false),
                    gradientItem(fragment, "2","gradients/grad2.png", false),
                    gradientItem(fragment, "3","gradients/grad3.png", false),
                    gradientItem(fragment, "4","gradients/grad4.png", true),
                    gradientItem(fragment, "5","gradients/grad5.png", true),
                    gradientItem(fragment, "6","gradients/grad6.png", true),
                    gradientItem(fragment, "7","gradients/grad7.png", true),
                    gradientItem(fragment, "8","gradients/grad8.png", true),
                    gradientItem(fragment, "9","gradients/grad9.png", true),
                    gradientItem(fragment, "10","gradients/grad10.png", true)
            ), model.getRef("gradient"), "uri", R.drawable.ic_palette, false)


            // INTENSITY uses makeFloatSelector while INTENSITY1 to INTENSITY5 use
            // declareFloatSelector. All six share range 0..100 and the intensity icon, each
            // writing its own field.
            Selectors.makeFloatSelector(INTENSITY, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_intensity), null, model.getRef("intensity"), "intensity", R.drawable.ic_intensity, false, false, 1, false)
            Selectors.declareFloatSelector(INTENSITY1, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_intensity1), null, model.getRef("intensity"), "intensity1", R.drawable.ic_intensity, false, false, 1, false)
            Selectors.declareFloatSelector(INTENSITY2, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_intensity2), null, model.getRef("intensity"), "intensity2", R.drawable.ic_intensity, false, false, 1, false)
            Selectors.declareFloatSelector(INTENSITY3, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_intensity3), null, model.getRef("intensity"), "intensity3", R.drawable.ic_intensity, false, false, 1, false)
            Selectors.declareFloatSelector(INTENSITY4, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_intensity4), null, model.getRef("intensity"), "intensity4", R.drawable.ic_intensity, false, false, 1, false)
            Selectors.declareFloatSelector(INTENSITY5, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_intensity5), null, model.getRef("intensity"), "intensity5", R.drawable.ic_intensity, false, false, 1, false)
            // INTENSITY_RELATIVE writes the same "intensity" field as INTENSITY, but over
            // -100..100 instead of 0..100.
            Selectors.makeFloatSelector(INTENSITY_RELATIVE, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_intensity), null, model.getRef("intensity"), "intensity", R.drawable.ic_intensity, false, false, 1, false)
            Selectors.makeFloatSelector(REFLECTIVITY, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_reflectivity), null, model.getRef("reflectivity"), "reflectivity", R.drawable.ic_reflection, false, false, 1, false)
            // MODE passes 1000 as its leading float and false as its first boolean. The MODE_0_x
            // keys below pass true there.
            Selectors.makeFloatSelector(MODE, fragment, toolbar, placer, 1000f, 0f, 100f, ctx.getString(R.string.parameter_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, false, false, 1, false)

            // RESOLUTION_AS_COUNT and RESOLUTION_AS_COUNT_1000 both write "count" of the "count"
            // reference, the same field as the COUNT selectors.
            Selectors.makeFloatSelector(RESOLUTION_AS_COUNT, fragment, toolbar, placer, 500f, 4f, 400f, ctx.getString(R.string.parameter_resolution), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, false, 1, false)
            Selectors.makeFloatSelector(RESOLUTION_AS_COUNT_1000, fragment, toolbar, placer, 1000f, 4f, 1000f, ctx.getString(R.string.parameter_resolution), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, false, 1, false)
            // RESOLUTION_2500 binds the "pixelCount" reference, field "resolution", with range
            // 4..2500 and leading float 1000.
            Selectors.makeFloatSelector(RESOLUTION_2500, fragment, toolbar, placer, 1000f, 4f, 2500f, ctx.getString(R.string.parameter_resolution), null, model.getRef("pixelCount"), "resolution", R.drawable.ic_discrete_increase, true, false, 1, false)

            // DAMPENING and DAMPENING_RELATIVE share reference and field and differ only in their
            // lower bound, 0 versus -100.
            Selectors.makeFloatSelector(DAMPENING, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_dampening), null, model.getRef("dampening"), "dampening", R.drawable.ic_dampening, false, false, 1, false)
            Selectors.makeFloatSelector(DAMPENING_RELATIVE, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_dampening), null, model.getRef("dampening"), "dampening", R.drawable.ic_dampening, false, false, 1, false)
            Selectors.makeFloatSelector(BALANCE, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameters_balance), null, model.getRef("balance"), "balance", R.drawable.ic_balance_simple, false, false, 1, false)

            Selectors.makeFloatSelector(CHROMA, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_chroma), null, model.getRef("chroma"), "chroma", R.drawable.ic_hue, false, false, 1, false)
            Selectors.makeFloatSelector(RINGING, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_ringing), null, model.getRef("ringing"), "ringing", R.drawable.ic_concentric_circles2, false, false, 1, false)
            // Among the COUNT_ keys, the second boolean after the icon is true for COUNT_1_100,
            // COUNT_1_1000, COUNT_1_10000 and both axis counts. It is false for COUNT_1_10,
            // COUNT_1_10_PRO, COUNT_1_32 and COUNT_0_40. COUNT_1_10_PRO differs from COUNT_1_10
            // only in its last argument, true.
            Selectors.makeFloatSelector(COUNT_1_10, fragment, toolbar, placer, 500f, 1f, 10f, ctx.getString(R.string.parameter_count), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, false, 1, false)
            Selectors.makeFloatSelector(COUNT_1_10_PRO, fragment, toolbar, placer, 500f, 1f, 10f, ctx.getString(R.string.parameter_count), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, false, 1, true)
            Selectors.makeFloatSelector(COUNT_1_32, fragment, toolbar, placer, 500f, 1f, 32f, ctx.getString(R.string.parameter_count), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, false, 1, false)
            Selectors.makeFloatSelector(COUNT_1_100, fragment, toolbar, placer, 500f, 1f, 100f, ctx.getString(R.string.parameter_count), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, true, 1, false)
            Selectors.makeFloatSelector(COUNT_1_1000, fragment, toolbar, placer, 500f, 1f, 1000f, ctx.getString(R.string.parameter_count), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, true, 1, false)
            Selectors.makeFloatSelector(COUNT_1_10000, fragment, toolbar, placer, 500f, 1f, 10000f, ctx.getString(R.string.parameter_count), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, true, 1, false)
            Selectors.makeFloatSelector(COUNT_X_1_1000, fragment, toolbar, placer, 500f, 1f, 1000f, ctx.getString(R.string.parameter_count_x), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, true, 1, false)
            Selectors.makeFloatSelector(COUNT_Y_1_1000, fragment, toolbar, placer, 500f, 1f, 1000f, ctx.getString(R.string.parameter_count_y), null, model.getRef("count2"), "count2", R.drawable.ic_discrete_increase, true, true, 1, false)
            Selectors.makeFloatSelector(COUNT_0_40, fragment, toolbar, placer, 500f, 0f, 40f, ctx.getString(R.string.parameter_count), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, false, 1, false)
            // NUMBER_0_99 has its own title but writes the same "count" field as the COUNT
            // selectors.
            Selectors.makeFloatSelector(NUMBER_0_99, fragment, toolbar, placer, 500f, 0f, 99f, ctx.getString(R.string.parameter_number), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, false, 1, false)

            // Every MODE_0_x selector below writes "mode" of the "mode" reference with true as its
            // first boolean. The leading float rises with the range, as listed at the key
            // declarations.
            Selectors.makeFloatSelector(MODE_0_10, fragment, toolbar, placer, 500f, 0f, 10f, ctx.getString(R.string.parameter_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, true, false, 1, false)
            Selectors.makeFloatSelector(MODE_0_35, fragment, toolbar, placer, 500f, 0f, 35f, ctx.getString(R.string.parameter_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, true, false, 1, false)
            Selectors.makeFloatSelector(MODE_0_239, fragment, toolbar, placer, 2000f, 0f, 239f, ctx.getString(R.string.parameter_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, true, false, 1, false)
            Selectors.makeFloatSelector(MODE_0_319, fragment, toolbar, placer, 2600f, 0f, 319f, ctx.getString(R.string.parameter_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, true, false, 1, false)
            Selectors.makeFloatSelector(MODE_0_4095, fragment, toolbar, placer, 12000f, 0f, 4095f, ctx.getString(R.string.parameter_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, true, false, 1, false)
            Selectors.makeFloatSelector(MODE_0_8191, fragment, toolbar, placer, 24000f, 0f, 8191f, ctx.getString(R.string.parameter_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, true, false, 1, false)
            Selectors.makeFloatSelector(MODE_0_3455, fragment, toolbar, placer, 8000f, 0f, 3455f, ctx.getString(R.string.parameter_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, true, false, 1, false)
            // MODE2_0_3455 shares the "mode" reference but writes "mode2" and has its own title,
            // so it can sit alongside MODE_0_3455.
            Selectors.makeFloatSelector(MODE2_0_3455, fragment, toolbar, placer, 8000f, 0f, 3455f, ctx.getString(R.string.parameter_mode2), null, model.getRef("mode"), "mode2", R.drawable.ic_mode_dial, true, false, 1, false)
            // TILE_MODE (1..15) writes the same "mode" field as the MODE selectors, but has its
            // own title.
            Selectors.makeFloatSelector(TILE_MODE, fragment, toolbar, placer, 500f, 1f, 15f, ctx.getString(R.string.parameter_tile_mode), null, model.getRef("mode"), "mode", R.drawable.ic_mode_dial, true, false, 1, false)

            // LEVELS and SUBDIVISION pass 200 as their leading float, lower than the 500 used by
            // the other count selectors.
            Selectors.makeFloatSelector(LEVELS, fragment, toolbar, placer, 200f, 1f, 6f, ctx.getString(R.string.parameter_levels), null, model.getRef("count"), "count", R.drawable.ic_discrete_increase, true, false, 1, false)
            Selectors.makeFloatSelector(SUBDIVISION, fragment, toolbar, placer, 200f, 1f, 10f, ctx.getString(R.string.parameter_subdivision), null, model.getRef("count2"), "count2", R.drawable.ic_discrete_increase, true, false, 1, false)
            // SPIKE_COUNT starts at 2 rather than 1 and goes up to 1000, writing "count" with both
            // booleans true.
            Selectors.makeFloatSelector(SPIKE_COUNT, fragment, toolbar, placer, 500f, 2f, 1000f, ctx.getString(R.string.parameter_spike_count), null, model.getRef("count"), "count", R.drawable.ic_reflect_count, true, true, 1, false)

            Selectors.makeFloatSelector(DISTORTION, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_distortion), null, model.getRef("distortion"), "distortion", R.drawable.bump_height, false, false, 1, false)

            // SCALE_X and SCALE_Y span -100..100, while the two texture scales start at 0.01, so 0
            // lies outside their range.
            Selectors.declareFloatSelector(SCALE_X, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_scale_x), null, model.getRef("scale"), "scale_x", R.drawable.ic_intensity, false, false, 1, false)
            Selectors.declareFloatSelector(SCALE_Y, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_scale_y), null, model.getRef("scale"), "scale_y", R.drawable.ic_intensity, false, false, 1, false)
            // TEXTURE_SCALE and TEXTURE_SCALE_AS_SCALE differ only in their field, "tex_scale"
            // versus "scale", of the "scale" reference.
            Selectors.declareFloatSelector(TEXTURE_SCALE, fragment, toolbar, placer, 500f, .01f, 100f, ctx.getString(R.string.parameter_texture_scale), ctx.getString(R.string.parametershort_texture_scale), model.getRef("scale"), "tex_scale", R.drawable.grid, false, true, 1, false)

            Selectors.declareFloatSelector(TEXTURE_SCALE_AS_SCALE, fragment, toolbar, placer, 500f, .01f, 100f, ctx.getString(R.string.parameter_texture_scale), ctx.getString(R.string.parametershort_texture_scale), model.getRef("scale"), "scale", R.drawable.grid, false, true, 1, false)

            // This radian selector takes minus and plus WIDE_ANGLE_RAD as bounds and passes the
            // scale and sticky constants last. MODEL_ANGLE declares the same "model_angle" field
            // of the "phase" reference further down.
            Selectors.makeAngleInRadiansSelector(MODEL_ANGLE_NAMED_ANGLE, fragment, toolbar, placer, -WIDE_ANGLE_RAD, WIDE_ANGLE_RAD, ctx.getString(R.string.parameter_angle), null, model.getRef("phase"), "model_angle", R.drawable.ic_angle, false, WIDE_ANGLE_SCALE_DP, WIDE_ANGLE_STICKY_RAD)

            // ANGLE and ANGLE_PRO both write "phase" of the "phase" reference; only their boolean
            // before the wide-angle constants differs.
            Selectors.makeAngleInRadiansSelector(ANGLE, fragment, toolbar, placer, -WIDE_ANGLE_RAD, WIDE_ANGLE_RAD, ctx.getString(R.string.parameter_angle), null, model.getRef("phase"), "phase", R.drawable.ic_angle, false, WIDE_ANGLE_SCALE_DP, WIDE_ANGLE_STICKY_RAD)
            Selectors.makeAngleInRadiansSelector(ANGLE_PRO, fragment, toolbar, placer, -WIDE_ANGLE_RAD, WIDE_ANGLE_RAD, ctx.getString(R.string.parameter_angle), null, model.getRef("phase"), "phase", R.drawable.ic_angle, true, WIDE_ANGLE_SCALE_DP, WIDE_ANGLE_STICKY_RAD)
            // ANGLE_ANGLE writes "angle_in_radians" of the "angle" reference, the reference
            // VIEW_ANGLE also binds.
            Selectors.makeAngleInRadiansSelector(ANGLE_ANGLE, fragment, toolbar, placer, -WIDE_ANGLE_RAD, WIDE_ANGLE_RAD, ctx.getString(R.string.parameter_angle), null, model.getRef("angle"), "angle_in_radians", R.drawable.ic_angle, false, WIDE_ANGLE_SCALE_DP, WIDE_ANGLE_STICKY_RAD)
            Selectors.makeAngleInRadiansSelector(ANGLE2_PRO, fragment, toolbar, placer, -WIDE_ANGLE_RAD, WIDE_ANGLE_RAD, ctx.getString(R.string.parameter_angle), null, model.getRef("phase"), "phase2", R.drawable.ic_angle, true, WIDE_ANGLE_SCALE_DP, WIDE_ANGLE_STICKY_RAD)
            // LIGHT_SOURCE_ANGLE spans 0 to two pi, computed as 2 times Math.PI converted to
            // Float. It omits the two wide-angle constants.
            Selectors.makeAngleInRadiansSelector(LIGHT_SOURCE_ANGLE, fragment, toolbar, placer, 0f, 2*Math.PI.toFloat(), ctx.getString(R.string.parameter_light_source_angle), ctx.getString(R.string.parametershort_light_source_angle), model.getRef("light_source_angle"), "light_source_angle", R.drawable.ic_light_source_angle, false)

            // RADIUS, DETAIL and BLUR_RADIUS all bind "radius" of the "radius" reference on
            // 0..100. RADIUS_VARIABILITY writes its own field there and has a short title.
            Selectors.makeFloatSelector(RADIUS, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_radius), null, model.getRef("radius"), "radius", R.drawable.ic_circle, false, false, 1, false)
            Selectors.declareFloatSelector(DETAIL, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_detail), null, model.getRef("radius"), "radius", R.drawable.ic_circle, false, false, 1, false)
            Selectors.makeFloatSelector(RADIUS_VARIABILITY, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_radius_variability), ctx.getString(R.string.parameter_short_radius_variability), model.getRef("radius"), "radius_variability", R.drawable.ic_radius_var, false, false, 1, false)
            Selectors.makeFloatSelector(BLUR_RADIUS, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_blur_radius), null, model.getRef("radius"), "radius", R.drawable.ic_circle, false, false, 1, false)
            // VIGNETTING, TOLERANCE, NORMALIZE and PERTURBATION each bind a reference and field
            // named like themselves on 0..100.
            Selectors.makeFloatSelector(VIGNETTING, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_vignetting), null, model.getRef("vignetting"), "vignetting", R.drawable.ic_vignette, false, false, 1, false)
            Selectors.makeFloatSelector(TOLERANCE, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_tolerance), null, model.getRef("tolerance"), "tolerance", R.drawable.ic_intensity, false, false, 1, false)
            Selectors.makeFloatSelector(NORMALIZE, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_normalize), null, model.getRef("normalize"), "normalize", R.drawable.ic_normalize, false, false, 1, false)
            Selectors.makeFloatSelector(PERTURBATION, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_perturbation), null, model.getRef("perturbation"), "perturbation", R.drawable.ic_perturbate_empty, false, false, 1, false)
            // BLUR_BACKGROUND writes "intensity" of the "blur" reference and has a short title.
            // BLUR and SMOOTHING both write that reference's "blur" field.
            Selectors.makeFloatSelector(BLUR_BACKGROUND, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_blur_background), ctx.getString(R.string.parameter_short_blur_background), model.getRef("blur"), "intensity", R.drawable.ic_blur, false, false, 1, false)
            Selectors.makeFloatSelector(BLUR, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_blur), null, model.getRef("blur"), "blur", R.drawable.ic_blur, false, false, 1, false)
            Selectors.makeFloatSelector(SMOOTHING, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_smoothing), null, model.getRef("blur"), "blur", R.drawable.ic_blur, false, false, 1, false)
            // GLOW passes 1000 as its leading float, twice the 500 of its neighbours, over the
            // same 0..100 range.
            Selectors.makeFloatSelector(GLOW, fragment, toolbar, placer, 1000f, 0f, 100f, ctx.getString(R.string.parameter_glow), null, model.getRef("glow"), "glow", R.drawable.ic_glow, false, false, 1, false)
            Selectors.makeFloatSelector(BLEND, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_blend), null, model.getRef("blend"), "blend", R.drawable.ic_blur, false, false, 1, false)
            Selectors.makeFloatSelector(COLOR_SCHEME, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_color_scheme), null, model.getRef("color_scheme"), "color_scheme", R.drawable.ic_color_scheme, false, false, 1, false)

            // BACKGROUND_STYLE passes 1000 as its leading float and writes "background_style" of
            // the "background" reference.
            Selectors.declareFloatSelector(BACKGROUND_STYLE, fragment, toolbar, placer, 1000f, 0f, 100f, ctx.getString(R.string.parameter_background_style), ctx.getString(R.string.parametershort_background_style), model.getRef("background"), "background_style", R.drawable.ic_bkgstyle, false, false, 1, false)
            // ROUNDEDNESS and HARDNESS pass three trailing arguments after the icon, ending in
            // true.
            Selectors.declareFloatSelector(ROUNDEDNESS, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_roundedness), null, model.getRef("roundedness"), "roundedness", R.drawable.ic_roundedness, false, 1, true)
            Selectors.declareFloatSelector(HARDNESS, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_hardness), null, model.getRef("hardness"), "hardness", R.drawable.ic_hardness, false, 1, true)
            // POWER (1..100) and POWER_RELATIVE (-100..100) both write "POWER" of the "power"
            // reference, with different booleans.
            Selectors.declareFloatSelector(POWER, fragment, toolbar, placer, 500f, 1f, 100f, ctx.getString(R.string.parameter_power), null, model.getRef("power"), "POWER", R.drawable.ic_power, false, true, 1, false)
            Selectors.declareFloatSelector(POWER_RELATIVE, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_power), null, model.getRef("power"), "POWER", R.drawable.ic_power, false, false, 1, true)
            // OFFSET1D writes "offset" of the "offset" reference, separate from OFFSET's
            // "solarize" reference.
            Selectors.declareFloatSelector(OFFSET1D, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_offset), null, model.getRef("offset"), "offset", R.drawable.ic_offset, false, 1, true)
            // JULIANESS writes "transition" of the "transition" reference with a leading float of
            // 1000.
            Selectors.declareFloatSelector(JULIANESS, fragment, toolbar, placer, 1000f, 0f, 100f, ctx.getString(R.string.parameter_julianess), null, model.getRef("transition"), "transition", R.drawable.ic_julia, false, 1, true)
            Selectors.makeFloatSelector(VARIABILITY, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_variability), null, model.getRef("variability"), "variability", R.drawable.ic_variability, false, false, 1, false)
            Selectors.declareFloatSelector(REGULARITY, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_regularity), null, model.getRef("regularity"), "regularity", R.drawable.ic_regular_grid, false, false, 1, false)
            // RANDOMSEED passes 3000 as its leading float over -100..100, on the "random"
            // reference.
            Selectors.makeFloatSelector(RANDOMSEED, fragment, toolbar, placer, 3000f, -100f, 100f, ctx.getString(R.string.parameter_random_seed), null, model.getRef("random"), "random_seed", R.drawable.ic_dice5, false, false, 1, false)
            // SUB_ASPECT_RATIO is a float selector on -100..100, unlike the two item-based aspect
            // ratio selectors.
            Selectors.declareFloatSelector(SUB_ASPECT_RATIO, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameters_sub_aspect_ratio), null, model.getRef("sub_aspect_ratio"), "sub_aspect_ratio", R.drawable.ic_sub_aspect_ratio, false, 1, false)

            // VIEW_ANGLE and MODEL_ANGLE are declared with the rotation title and icon and share
            // the wide-angle bounds, scale and sticky constants.
            Selectors.declareAngleInRadiansSelector(VIEW_ANGLE, fragment, toolbar, placer, -WIDE_ANGLE_RAD, WIDE_ANGLE_RAD, ctx.getString(R.string.parameter_rotation), null, model.getRef("angle"), "view_angle", R.drawable.ic_rotate, false, WIDE_ANGLE_SCALE_DP, WIDE_ANGLE_STICKY_RAD)
            Selectors.declareAngleInRadiansSelector(MODEL_ANGLE, fragment, toolbar, placer, -WIDE_ANGLE_RAD, WIDE_ANGLE_RAD, ctx.getString(R.string.parameter_rotation), null, model.getRef("phase"), "model_angle", R.drawable.ic_rotate, false, WIDE_ANGLE_SCALE_DP, WIDE_ANGLE_STICKY_RAD)
            // Unlike the other selectors, the key here is the value of TEX_ANGLE rather than a
            // string literal. Changing that value also changes the key under which this selector
            // is stored.
            Selectors.declareAngleInRadiansSelector(TEX_ANGLE, fragment, toolbar, placer, -WIDE_ANGLE_RAD, WIDE_ANGLE_RAD, ctx.getString(R.string.parameter_tex_angle), ctx.getString(R.string.parameter_short_tex_angle), model.getRef("phase"), TEX_ANGLE, R.drawable.ic_angle, false, WIDE_ANGLE_SCALE_DP, WIDE_ANGLE_STICKY_RAD)
            // The bounds are minus and plus half pi. Pi is negated as a Double before conversion
            // to Float and division by 2.
            Selectors.declareAngleInRadiansSelector(PERSPECTIVE, fragment, toolbar, placer, (-Math.PI).toFloat() / 2.0f, Math.PI.toFloat() / 2.0f, ctx.getString(R.string.parameter_perspective), null, model.getRef("perspective"), "perspective", R.drawable.ic_perspective, true)

            // These two repeat INTENSITY_RELATIVE and BALANCE's reference, field and range through
            // declareFloatSelector.
            Selectors.declareFloatSelector(INTENSITY_RELATIVE_D, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_intensity), null, model.getRef("intensity"), "intensity", R.drawable.ic_intensity, false, 1, false)
            Selectors.declareFloatSelector(BALANCE_D, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameters_balance), null, model.getRef("balance"), "balance", R.drawable.ic_balance_simple, false, 1, false)

            // THICKNESS, LENGTH, HEIGHT and SEPARATION each bind their own reference on 0..100.
            // SEPARATION reuses the thickness icon.
            Selectors.makeFloatSelector(THICKNESS, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_thickness), null, model.getRef("thickness"), "thickness", R.drawable.ic_thickness, false, false, 1, false)
            Selectors.makeFloatSelector(LENGTH, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_length), null, model.getRef("length"), "length", R.drawable.ic_length, false, false, 1, false)
            Selectors.makeFloatSelector(HEIGHT, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_height), null, model.getRef("height"), "height", R.drawable.ic_height, false, false, 1, false)
            // The four border selectors write "left", "right", "top" and "bottom" of one "border"
            // reference.
            Selectors.makeFloatSelector(LEFT, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_left), null, model.getRef("border"), "left", R.drawable.ic_left, false, false, 1, false)
            Selectors.makeFloatSelector(RIGHT, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_right), null, model.getRef("border"), "right", R.drawable.ic_right, false, false, 1, false)
            Selectors.makeFloatSelector(TOP, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_top), null, model.getRef("border"), "top", R.drawable.ic_top, false, false, 1, false)
            Selectors.makeFloatSelector(BOTTOM, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_bottom), null, model.getRef("border"), "bottom", R.drawable.ic_bottom, false, false, 1, false)
            Selectors.makeFloatSelector(SEPARATION, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_separation), null, model.getRef("separation"), "separation", R.drawable.ic_thickness, false, false, 1, false)

            // PIXELATION, GAMMA and SPECULAR pass three trailing arguments ending in true.
            // PIXELATION writes "lowres_color_bleed" rather than a field named after itself.
            Selectors.declareFloatSelector(PIXELATION, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_pixelation), null, model.getRef("pixelation"), "lowres_color_bleed", R.drawable.ic_square_in_circle, false, 1, true)
            // POSTERIZE spans 2..256, passes true for both booleans after the icon and writes
            // "posterize_cout" of the "posterize" reference.
            Selectors.declareFloatSelector(POSTERIZE, fragment, toolbar, placer, 500f, 2f, 256f, ctx.getString(R.string.parameter_posterize), null, model.getRef("posterize"), "posterize_cout", R.drawable.ic_posterize, true, true, 1, true)
            Selectors.declareFloatSelector(GAMMA, fragment, toolbar, placer, 500f, -100f, 100f, ctx.getString(R.string.parameter_gamma), null, model.getRef("gamma"), "gamma", R.drawable.ic_gamma, false, 1, true)
            Selectors.declareFloatSelector(SPECULAR, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameter_specular), ctx.getString(R.string.parametershort_specular), model.getRef("specular"), "specular", R.drawable.ic_specular, false, 1, true)

            // Multi-mode color selectors take no range and no icon, just titles, reference, field
            // and two booleans. COLOR1A to COLOR4A pass false as the second boolean.
            Selectors.makeMultiModeColorSelector(COLOR1A, fragment, toolbar, placer, ctx.getString(R.string.parameters_color1), null, model.getRef("color"), "color1", true, false)
            Selectors.makeMultiModeColorSelector(COLOR2A, fragment, toolbar, placer, ctx.getString(R.string.parameters_color2), null, model.getRef("color"), "color2", true, false)
            Selectors.makeMultiModeColorSelector(COLOR3A, fragment, toolbar, placer, ctx.getString(R.string.parameters_color3), null, model.getRef("color"), "color3", true, false)
            Selectors.makeMultiModeColorSelector(COLOR4A, fragment, toolbar, placer, ctx.getString(R.string.parameters_color4), null, model.getRef("color"), "color4", true, false)

            // The _PRO color selectors bind the same color1 to color4 fields as COLOR1A to
            // COLOR4A, but are declared and pass true last.
            Selectors.declareMultiModeColorSelector(COLOR1A_PRO, fragment, toolbar, placer, ctx.getString(R.string.parameters_color1), null, model.getRef("color"), "color1", true, true)
            Selectors.declareMultiModeColorSelector(COLOR2A_PRO, fragment, toolbar, placer, ctx.getString(R.string.parameters_color2), null, model.getRef("color"), "color2", true, true)
            Selectors.declareMultiModeColorSelector(COLOR3A_PRO, fragment, toolbar, placer, ctx.getString(R.string.parameters_color3), null, model.getRef("color"), "color3", true, true)
            Selectors.declareMultiModeColorSelector(COLOR4A_PRO, fragment, toolbar, placer, ctx.getString(R.string.parameters_color4), null, model.getRef("color"), "color4", true, true)

            // These light and scene colors reuse color1 to color4 of the "color" reference.
            // BACKGROUND_COLOR alone writes color5.
            Selectors.declareMultiModeColorSelector(AMBIENT_COLOR, fragment, toolbar, placer, ctx.getString(R.string.parameters_ambient_color), null, model.getRef("color"), "color1", true, true)
            Selectors.declareMultiModeColorSelector(SOURCE_COLOR, fragment, toolbar, placer, ctx.getString(R.string.parameters_source_color), null, model.getRef("color"), "color2", true, true)
            Selectors.declareMultiModeColorSelector(OBJECT_COLOR, fragment, toolbar, placer, ctx.getString(R.string.parameters_object_color), null, model.getRef("color"), "color3", true, true)
            Selectors.declareMultiModeColorSelector(GLOW_COLOR, fragment, toolbar, placer, ctx.getString(R.string.parameters_glow_color), null, model.getRef("color"), "color4", true, true)
            Selectors.declareMultiModeColorSelector(BACKGROUND_COLOR, fragment, toolbar, placer, ctx.getString(R.string.parameters_background_color), null, model.getRef("color"), "color5", true, true)

            // SHADOWS, SURFACE_SMOOTHNESS and NORMAL_SMOOTHING bind fields of the "shadows"
            // reference on 0..100, with true as the boolean after the icon.
            Selectors.declareFloatSelector(SHADOWS, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_shadows), null, model.getRef("shadows"), "shadows", R.drawable.ic_shadow, true, 1, true)
            Selectors.declareFloatSelector(SURFACE_SMOOTHNESS, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_surface_smoothness), ctx.getString(R.string.parametersshort_surface_smoothness), model.getRef("shadows"), "surface_smoothness", R.drawable.ic_cylinder_text, true, 1, true)
            Selectors.declareFloatSelector(NORMAL_SMOOTHING, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_normal_smoothing), ctx.getString(R.string.parametersshort_normal_smoothing), model.getRef("shadows"), "normal_smoothing", R.drawable.ic_normals, true, 1, true)

            // The two light-source axis angles span minus pi to pi on the "shadows" reference and
            // omit the wide-angle constants.
            Selectors.declareAngleInRadiansSelector(LIGHT_SOURCE_ANGLE_X, fragment, toolbar, placer, -Math.PI.toFloat(), Math.PI.toFloat(), ctx.getString(R.string.parameter_light_source_angle_x), ctx.getString(R.string.parametershort_light_source_angle_x), model.getRef("shadows"), "light_source_angle_x", R.drawable.ic_angle, true)
            Selectors.declareAngleInRadiansSelector(LIGHT_SOURCE_ANGLE_Y, fragment, toolbar, placer, -Math.PI.toFloat(), Math.PI.toFloat(), ctx.getString(R.string.parameter_light_source_angle_y), ctx.getString(R.string.parametershort_light_source_angle_y), model.getRef("shadows"), "light_source_angle_y", R.drawable.ic_angle, true)
            // LIGHT_SOURCE_DISTANCE passes false where the other "shadows" float selectors pass
            // true.
            Selectors.declareFloatSelector(LIGHT_SOURCE_DISTANCE, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_light_source_distance), ctx.getString(R.string.parametershort_light_source_distance), model.getRef("shadows"), "light_source_distance", R.drawable.ic_lightdist, false, 1, true)

            // The lambda builds a new list each time it runs and reads model.preFilter at that
            // moment. The "self" entry therefore holds the pre-filter current when the list is
            // built, not when this selector is declared.
            Selectors.declareBookmarkSelector(DISPLACEMENT_FIELD, fragment, toolbar, placer, ctx.getString(R.string.parameter_displacement_map), { ArrayList<NamedFilter>().apply { add(NamedFilter("self", model.preFilter)) } }, model.getRef("source"), "source2", R.drawable.ic_bm_recall_field, true)
            Selectors.declareBookmarkSelector(DEPTH_MAP, fragment, toolbar, placer, ctx.getString(R.string.parameter_depth_map), { ArrayList<NamedFilter>().apply { add(NamedFilter("self", model.preFilter)) } }, model.getRef("source"), "source2", R.drawable.ic_depth_map_recall, true)
            // DEPTH_MAP2 binds the "depth" reference and field "source", while DEPTH_MAP binds
            // "source2" of the "source" reference.
            Selectors.declareBookmarkSelector(DEPTH_MAP2, fragment, toolbar, placer, ctx.getString(R.string.parameter_depth_map), { ArrayList<NamedFilter>().apply { add(NamedFilter("self", model.preFilter)) } }, model.getRef("depth"), "source", R.drawable.ic_depth_map_recall, true)
            Selectors.declareBookmarkSelector(BACKGROUND_IMAGE, fragment, toolbar, placer, ctx.getString(R.string.parameter_background), { ArrayList<NamedFilter>().apply { add(NamedFilter("self", model.preFilter)) } }, model.getRef("source"), "source3", R.drawable.ic_bm_recall_image, true)
            Selectors.declareBookmarkSelector(COLOR_FIELD, fragment, toolbar, placer, ctx.getString(R.string.parameter_color_field), { ArrayList<NamedFilter>().apply { add(NamedFilter("self", model.preFilter)) } }, model.getRef("source"), "source2", R.drawable.ic_color_map, true)
            // IMAGE_SOURCE puts a none entry before "self", with its filter given as a null typed
            // Filter? so the NamedFilter call matches a Filter parameter. Its title is read from
            // the activity each time the lambda runs.
            Selectors.declareBookmarkSelector(IMAGE_SOURCE, fragment, toolbar, placer, ctx.getString(R.string.parameter_image), { ArrayList<NamedFilter>().apply { add(NamedFilter(fragment.activity.getString(R.string.item_none), null as Filter?)); add(NamedFilter("self", model.preFilter)) } }, model.getRef("source"), "source2", R.drawable.ic_bm_recall_image, true)

            // These items use the three-argument Item form, with Constants values and resource
            // titles. The selection is bound to "background_mode" of the "background" reference.
            Selectors.declareItemSelector(BACKGROUND_MODE, fragment, toolbar, placer, ctx.getString(R.string.parameter_background_modes), ctx.getString(R.string.parameter_background_modes), makeArrayList(
                    Item(Constants.SPHERE_MAP, fragment.getString(R.string.modeSphereMap), fragment.bitmapFromId(R.drawable.ic_circle)),
                    Item(Constants.DOUBLE_PLANE, fragment.getString(R.string.modeDoublePlane), fragment.bitmapFromId(R.drawable.ic_double_plane)),
                    Item(Constants.BOX_MAP, fragment.getString(R.string.modeBoxMap), fragment.bitmapFromId(R.drawable.ic_3d))
            ), model.getRef("background"), "background_mode", R.drawable.ic_mode_dial)

            // The extended list repeats the three base modes in the same order and appends
            // Constants.FIXED, so the first three positions match BACKGROUND_MODE.
            Selectors.declareItemSelector(BACKGROUND_MODE_EXT, fragment, toolbar, placer, ctx.getString(R.string.parameter_background_modes), ctx.getString(R.string.parameter_background_modes), makeArrayList(
                    Item(Constants.SPHERE_MAP, fragment.getString(R.string.modeSphereMap), fragment.bitmapFromId(R.drawable.ic_circle)),
                    Item(Constants.DOUBLE_PLANE, fragment.getString(R.string.modeDoublePlane), fragment.bitmapFromId(R.drawable.ic_double_plane)),
                    Item(Constants.BOX_MAP, fragment.getString(R.string.modeBoxMap), fragment.bitmapFromId(R.drawable.ic_3d)),
                    Item(Constants.FIXED, fragment.getString(R.string.modeFixed), fragment.bitmapFromId(R.drawable.brush_round_small_hard))
            ), model.getRef("background"), "background_mode", R.drawable.ic_mode_dial)

            // The first item's value is the String "default". The other 13 are Float ratios in
            // strictly falling order: 2, 16/9 ≈ 1.778, 16/10 = 1.6, 1.5, 4/3, 1.25, 1, 0.8, 0.75,
            // 2/3, 10/16 = 0.625, 9/16 = 0.5625 and 0.5. The insertion loop below relies on that
            // falling order.
            Selectors.declareItemSelector(ASPECT_RATIO, fragment, toolbar, placer, ctx.getString(R.string.parameter_aspect_ratio), ctx.getString(R.string.parameter_aspect_ratio), makeArrayList(
                    Item("default", null, fragment.bitmapFromId(R.drawable.ratiofree)),
                    Item(2f, null, fragment.bitmapFromId(R.drawable.ratio2_1)),
                    Item(16f/9f, null, fragment.bitmapFromId(R.drawable.ratio16_9)),
                    Item(16f/10f, null, fragment.bitmapFromId(R.drawable.ratio16_10)),
                    Item(3f/2f, null, fragment.bitmapFromId(R.drawable.ratio3_2)),
                    Item(4f/3f, null, fragment.bitmapFromId(R.drawable.ratio4_3)),
                    Item(5f/4f, null, fragment.bitmapFromId(R.drawable.ratio5_4)),
                    Item(1f, null, fragment.bitmapFromId(R.drawable.ratio1_1)),
                    Item(4f/5f, null, fragment.bitmapFromId(R.drawable.ratio4_5)),
                    Item(3f/4f, null, fragment.bitmapFromId(R.drawable.ratio3_4)),
                    Item(2f/3f, null, fragment.bitmapFromId(R.drawable.ratio2_3)),
                    Item(10f/16f, null, fragment.bitmapFromId(R.drawable.ratio10_16)),
                    Item(9f/16f, null, fragment.bitmapFromId(R.drawable.ratio9_16)),
                    Item(1f/2f, null, fragment.bitmapFromId(R.drawable.ratio1_2))
                    ).apply {
                        // add custom aspect ratios if supported
                        if (model.settings.hasMax()) {
                            // One painter is made and reused for every custom ratio. Without
                            // hasMax() no painter is made and the list keeps its 14 items.
                            val painter = AspectRatioVignettePainter(fragment.activity)
                            // Custom ratios are inserted one by one in load order, so each later
                            // one is placed among the earlier custom entries as well.
                            CustomAspectRatio.load(fragment.activity).forEach {
                                // create vignette for aspect ratio
                                val bitmap = painter.createVignette(it.name, it.ratio)
                                // The custom entry's value is the ratio itself with a null title,
                                // like the built-in entries, and its preview comes from the
                                // painter using the ratio's name.
                                val entry = Item(it.ratio, null, bitmap)
                                // find first position in the list that uses a smaller ratio and insert custom aspect ratio just before it
                                // the first entry is the default one
                                var position = 1
                                // Example with ratio 1.4: positions 1 to 4 hold 2, 1.778, 1.6 and
                                // 1.5, none below 1.4. Position 5 holds 4/3 ≈ 1.333, so the loop
                                // breaks there. A ratio of 1.0 passes the 1:1 entry, since the
                                // test is strict, and lands before 0.8. A ratio of 0.4 finds
                                // nothing smaller and is appended at the end.
                                while (position < this.size) {
                                    // Only Float values are compared. Starting at 1 skips
                                    // "default", and the type test would also skip any non-Float
                                    // value.
                                    val type = this[position].value
                                    if (type is Float && type < it.ratio) {
                                        break
                                    }
                                    position++
                                }
                                // add shifts later items one slot right. Two custom ratios that
                                // are equal therefore keep their load order, the second landing
                                // just after the first.
                                this.add(position, entry)
                            }
                        }
                    }, model.getRef("aspect_ratio"), "aspect_ratio", R.drawable.ic_aspect_ratio)

            // The box list holds "default" and nine of the same falling Float ratios. No custom
            // ratios are added, and the selection goes to "shape_aspect_ratio".
            Selectors.declareItemSelector(BOX_ASPECT_RATIO, fragment, toolbar, placer, ctx.getString(R.string.parameter_aspect_ratio), ctx.getString(R.string.parameter_aspect_ratio), makeArrayList(
                    Item("default", null, fragment.bitmapFromId(R.drawable.ratiofree)),
                    Item(2f, null, fragment.bitmapFromId(R.drawable.ratio2_1)),
                    Item(16f/9f, null, fragment.bitmapFromId(R.drawable.ratio16_9)),
                    Item(3f/2f, null, fragment.bitmapFromId(R.drawable.ratio3_2)),
                    Item(4f/3f, null, fragment.bitmapFromId(R.drawable.ratio4_3)),
                    Item(1f, null, fragment.bitmapFromId(R.drawable.ratio1_1)),
                    Item(3f/4f, null, fragment.bitmapFromId(R.drawable.ratio3_4)),
                    Item(2f/3f, null, fragment.bitmapFromId(R.drawable.ratio2_3)),
                    Item(9f/16f, null, fragment.bitmapFromId(R.drawable.ratio9_16)),
                    Item(1f/2f, null, fragment.bitmapFromId(R.drawable.ratio1_2))
            ), model.getRef("shape_aspect_ratio"), "shape_aspect_ratio", R.drawable.ic_sub_aspect_ratio)

            // Each value pairs a number with the DelegationMode of the same suffix. List order is
            // 0, 3, 2, 1, 5, 4, so an item's position does not match its number.
            Selectors.declareItemSelector(LOCUS_MODE, fragment, toolbar, placer, ctx.getString(R.string.parameter_locus), ctx.getString(R.string.parameter_locus), makeArrayList(
                    Item(ValueWithLocusDelegation(0, FragmentMain.DelegationMode.None), "100%", fragment.bitmapFromId(R.drawable.item_all)),
                    Item(ValueWithLocusDelegation(3, FragmentMain.DelegationMode.ScaleAndPanLocus3), "Inside", fragment.bitmapFromId(R.drawable.item_inside_circle)),
                    Item(ValueWithLocusDelegation(2, FragmentMain.DelegationMode.ScaleAndPanLocus2), "Outside", fragment.bitmapFromId(R.drawable.item_outside_circle)),
                    Item(ValueWithLocusDelegation(1, FragmentMain.DelegationMode.ScaleAndPanLocus1), "Square", fragment.bitmapFromId(R.drawable.item_square)),
                    Item(ValueWithLocusDelegation(5, FragmentMain.DelegationMode.ScaleAndPanLocus5), "Block glitch", fragment.bitmapFromId(R.drawable.item_blocks)),
                    Item(ValueWithLocusDelegation(4, FragmentMain.DelegationMode.ScaleAndPanLocus4), "Hue Select", fragment.bitmapFromId(R.drawable.item_hue_select))
                    ).apply {
                        // extra locus modes, only when the eight-mode locus is enabled
                        if (LOCUS8MODES) {
                            // After add(1, Blend) the list reads 100%, Blend, Inside, Outside,
                            // Square, Block glitch, Hue Select. Then add(5, Scanlines) lands
                            // before Block glitch. Swapping the two adds would put Scanlines after
                            // Block glitch instead.
                            add(1, Item(ValueWithLocusDelegation(7, FragmentMain.DelegationMode.ScaleAndPanLocus7), "Blend", fragment.bitmapFromId(R.drawable.item_fade)))
                            add(5, Item(ValueWithLocusDelegation(8, FragmentMain.DelegationMode.ScaleAndPanLocus8), "Scanlines", fragment.bitmapFromId(R.drawable.item_scanlines)))
                        }
                    }
                , model.getRef("locus"), "locus_mode", R.drawable.ic_target)

            // This list adds Color Change (6) at the end of LOCUS_MODE's six items. With
            // LOCUS8MODES on, the two inserts below give exactly LOCUS_MODE8's nine-item order.
            Selectors.declareItemSelector(LOCUS_MODE_WITH_CD, fragment, toolbar, placer, ctx.getString(R.string.parameter_locus), ctx.getString(R.string.parameter_locus), makeArrayList(
                    Item(ValueWithLocusDelegation(0, FragmentMain.DelegationMode.None), "100%", fragment.bitmapFromId(R.drawable.item_all)),
                    Item(ValueWithLocusDelegation(3, FragmentMain.DelegationMode.ScaleAndPanLocus3), "Inside", fragment.bitmapFromId(R.drawable.item_inside_circle)),
                    Item(ValueWithLocusDelegation(2, FragmentMain.DelegationMode.ScaleAndPanLocus2), "Outside", fragment.bitmapFromId(R.drawable.item_outside_circle)),
                    Item(ValueWithLocusDelegation(1, FragmentMain.DelegationMode.ScaleAndPanLocus1), "Square", fragment.bitmapFromId(R.drawable.item_square)),
                    Item(ValueWithLocusDelegation(5, FragmentMain.DelegationMode.ScaleAndPanLocus5), "Block glitch", fragment.bitmapFromId(R.drawable.item_blocks)),
                    Item(ValueWithLocusDelegation(4, FragmentMain.DelegationMode.ScaleAndPanLocus4), "Hue Select", fragment.bitmapFromId(R.drawable.item_hue_select)),
                    Item(ValueWithLocusDelegation(6, FragmentMain.DelegationMode.ScaleAndPanLocus6), "Color Change", fragment.bitmapFromId(R.drawable.item_color_distance))
            ).apply {
                // The same two inserts as in LOCUS_MODE, applied in the same order. Index 5 counts
                // Blend, which has already been placed at index 1.
                if (LOCUS8MODES) {
                    add(1, Item(ValueWithLocusDelegation(7, FragmentMain.DelegationMode.ScaleAndPanLocus7), "Blend", fragment.bitmapFromId(R.drawable.item_fade)))
                    add(5, Item(ValueWithLocusDelegation(8, FragmentMain.DelegationMode.ScaleAndPanLocus8), "Scanlines", fragment.bitmapFromId(R.drawable.item_scanlines)))
                }
            }, model.getRef("locus"), "locus_mode", R.drawable.ic_target)

            // LOCUS_MODE8 always has nine items, whatever LOCUS8MODES is. It is the order the two
            // flag-gated lists reach when the flag is on.
            Selectors.declareItemSelector(LOCUS_MODE8, fragment, toolbar, placer, ctx.getString(R.string.parameter_locus), ctx.getString(R.string.parameter_locus), makeArrayList(
                    Item(ValueWithLocusDelegation(0, FragmentMain.DelegationMode.None), "100%", fragment.bitmapFromId(R.drawable.item_all)),
                    Item(ValueWithLocusDelegation(7, FragmentMain.DelegationMode.ScaleAndPanLocus7), "Blend", fragment.bitmapFromId(R.drawable.item_fade)),
                    Item(ValueWithLocusDelegation(3, FragmentMain.DelegationMode.ScaleAndPanLocus3), "Inside", fragment.bitmapFromId(R.drawable.item_inside_circle)),
                    Item(ValueWithLocusDelegation(2, FragmentMain.DelegationMode.ScaleAndPanLocus2), "Outside", fragment.bitmapFromId(R.drawable.item_outside_circle)),
                    Item(ValueWithLocusDelegation(1, FragmentMain.DelegationMode.ScaleAndPanLocus1), "Square", fragment.bitmapFromId(R.drawable.item_square)),
                    Item(ValueWithLocusDelegation(8, FragmentMain.DelegationMode.ScaleAndPanLocus8), "Scanlines", fragment.bitmapFromId(R.drawable.item_scanlines)),
                    Item(ValueWithLocusDelegation(5, FragmentMain.DelegationMode.ScaleAndPanLocus5), "Block glitch", fragment.bitmapFromId(R.drawable.item_blocks)),
                    Item(ValueWithLocusDelegation(4, FragmentMain.DelegationMode.ScaleAndPanLocus4), "Hue Select", fragment.bitmapFromId(R.drawable.item_hue_select)),
                    Item(ValueWithLocusDelegation(6, FragmentMain.DelegationMode.ScaleAndPanLocus6), "Color Change", fragment.bitmapFromId(R.drawable.item_color_distance))
            ), model.getRef("locus"), "locus_mode", R.drawable.ic_target)

            // DITHERING, SCANLINES and COVERAGE each bind a reference and field named like
            // themselves on 0..100, with three trailing arguments after the icon.
            Selectors.declareFloatSelector(DITHERING, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_dithering), null, model.getRef("dithering"), "dithering", R.drawable.ic_dithering, false, 1, false)
            Selectors.declareFloatSelector(SCANLINES, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_scanlines), null, model.getRef("scanlines"), "scanlines", R.drawable.ic_streak, false, 1, false)
            Selectors.declareFloatSelector(COVERAGE, fragment, toolbar, placer, 500f, 0f, 100f, ctx.getString(R.string.parameters_coverage), null, model.getRef("coverage"), "coverage", R.drawable.ic_piechart, false, 1, false)
        }
    }
}
