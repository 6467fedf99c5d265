package com.bravotec.paplib.ui

import com.bravotec.paplib.engine.DataProvider
import com.bravotec.paplib.ui.util.SelectorBuilder
import com.bravotec.util.AndroidUtils
import com.bravotec.util.Bitmaps

class Parameters {

    /**
     * Everything sits in the companion, so callers use Parameters.X (or Parameters.Utils.X)
     * without an instance. The string value is the key, not the constant's name: several values
     * differ from their names, such as the "b" suffix on the count keys. Renaming a constant keeps
     * its key, but editing a string changes it.
     */
    companion object Utils {
        val ASPECT_RATIO = "aspect_ratio"

        val BOX_ASPECT_RATIO = "box_aspect_ratio"
        val SUB_ASPECT_RATIO = "sub_aspecct_ratio"

        private const val HUE = "hue"
        private const val HUE_MUL = "hue_mul"

        private const val CONTRAST = "contrast"
        val SATURATION = "saturation"
        val SATURATION2 = "saturation2"
        val SATURATION_MUL = "saturation_mul"

        private const val FALLOFF = "falloff"
        private const val INTENSITY = "intensity"
        private const val INTENSITY1 = "intensity1"
        private const val INTENSITY2 = "intensity2"
        private const val INTENSITY3 = "intensity3"
        private const val INTENSITY4 = "intensity4"
        private const val INTENSITY5 = "intensity5"

        val BALANCE = "balance"
        val CHROMA = "chroma"

        val RINGING = "ringing"

        val DISTORTION = "distortion"

        private const val DAMPENING = "dampening"
        val DAMPENING_RELATIVE = "dampening_relative"

        private const val PERTURBATION = "perturbation"
        val RANDOMSEED = "random_seed"

        val VARIABILITY = "variability"
        val REGULARITY = "regularity"
        val ROUNDEDNESS = "roundedness"
        val HARDNESS = "hardness"
        val DETAIL = "detail"
        private const val SUBDIVISION = "subdivision"
        val RADIUS = "radius"
        val RADIUS_VARIABILITY = "radius_variability"
        val COLOR_VARIABILITY = "color_variability"

        val DISPERSION = "dispersion"

        val SCATTER = "scatter"

        val FOG = "fog"

        val COLOR_SCHEME = "color_scheme"

        val BACKGROUND_STYLE = "background_style"

        val GLOW = "glow"

        val BLUR = "blur"
        val SMOOTHING = "smoothing"
        val BLUR_RADIUS = "blur_radius"

        val INTENSITY_RELATIVE =
            "intensity_relative"

        private const val VIGNETTING = "vignetting"

        private const val TOLERANCE = "tolerance"

        val NORMALIZE = "normalize"

        val COLOR_HALFTONE_MODES =
            "color_halftone_modes"

        val ANGLE_ANGLE = "angle_angle"
        private const val VIEW_ANGLE = "view_angle"
        val MODEL_ANGLE = "model_angle"
        val MODEL_ANGLE_NAMED_ANGLE =
            "model_angle_named_angle"
        private const val TEX_ANGLE = "tex_angle"

        val ANGLE = "angle"

        val ANGLE_PRO = "angle_pro"
        val ANGLE2_PRO = "angle2_pro"

        val PERSPECTIVE = "perspective"

        val RESOLUTION_AS_COUNT =
                "resolution_as_count"
        val RESOLUTION_AS_COUNT_1000 =
                "resolution_as_count_1000"
        val RESOLUTION_2500 =
            "resolution_2500"

        val BLUR_BACKGROUND = "blur_background"

        /**
         * The trailing "b" is part of the key string. Dropping it yields a different key even
         * though the constant name stays the same.
         */
        val COUNT_1_10 = "count_1_10b"
        val COUNT_1_10_PRO = "count_1_10_pro"
        val COUNT_1_32 = "count_1_32b"
        val COUNT_1_100 = "count_1_100b"
        val COUNT_1_1000 = "count_1_1000b"
        val COUNT_1_10000 = "count_1_10000b"

        val COUNT_X_1_1000 = "count_x_1_1000b"
        val COUNT_Y_1_1000 = "count_y_1_1000b"

        val COUNT_0_40 = "count_0_40"

        val NUMBER_0_99 = "number_0_99"

        val MODE_0_10 = "mode_0_10"
        val MODE_0_35 = "mode_0_35"
        val MODE_0_239 = "mode_0_239"
        val MODE_0_319 = "mode_0_319"

        val MODE_0_4095 = "mode_0_4095"
        val MODE_0_8191 = "mode_0_8191"
        val MODE_0_3455 = "mode_0_3455"
        val MODE2_0_3455 = "mode2_0_3455"


        val BLEND = "blend"

        val BLADE_COUNT = "blade_count"
        val SPIKE_COUNT = "spike_count"

        val LIGHT_SOURCE_ANGLE = "light_source_angle"
        val LIGHT_SOURCE_ANGLE_X = "light_source_angle_x"
        val LIGHT_SOURCE_ANGLE_Y = "light_source_angle_y"

        val RED = "red"
        val GREEN = "green"
        val BLUE = "blue"

        private const val LIGHT_SOURCE_DISTANCE = "light_source_distance"
        val SURFACE_SMOOTHNESS = "surface_smoothness"
        val NORMAL_SMOOTHING = "normal_smoothing"


        private const val SHADOWS = "shadows"

        val SHADOWS_HUE_SHIFT = "shadows_hue_shift"
        val MIDTONES_HUE_SHIFT = "midtones_hue_shift"
        val HIGHLIGHTS_HUE_SHIFT = "highlights_hue_shift"

        val SHADOWS_RED = "shadows_red"
        val SHADOWS_GREEN = "shadows_green"
        val SHADOWS_BLUE = "shadows_blue"

        val MIDTONES_RED = "midtones_red"
        val MIDTONES_GREEN = "midtones_green"
        val MIDTONES_BLUE = "midtones_blue"

        val HIGHLIGHTS_RED = "highlights_red"
        val HIGHLIGHTS_GREEN = "highlights_green"
        val HIGHLIGHTS_BLUE = "highlights_blue"

        val PRESERVE_LUMINOSITY = "preserve_luminosity"

        val OFFSET = "offset"

        val SOLARIZE_MODE = "solarize_mode"

        val SATURATION_IN = "saturation_in"
        val SATURATION_OUT = "saturation_out"

        val CONTRAST_IN = "contrast_in"
        val CONTRAST_OUT = "contrast_out"

        val HUE_SHIFT_IN = "hue_shift_in"
        val HUE_SHIFT_OUT = "hue_shift_out"
        val HUE_OFFSET = "hue_offset"

        val BRIGHTNESS_MUL = "brightness_mul"
        val BRIGHTNESS_IN = "brightness_in"
        val BRIGHTNESS_OUT = "brightness_out"

        val LENGTH = "length"
        val HEIGHT = "height"
        val THICKNESS = "thickness"
        val SEPARATION = "separation"

        val PIXELATION = "pixelation"

        val DISPLACEMENT_FIELD = "displacement_field"
        val COLOR_FIELD = "color_field"

        val IMAGE_SOURCE = "image_source"
        val DEPTH_MAP = "depth_map"
        val DEPTH_MAP2 = "depth_map2"

        val BACKGROUND_IMAGE = "background_image"
        val BACKGROUND_MODE = "background_mode"
        val BACKGROUND_MODE_EXT = "background_mode_ext"

        val JULIANESS = "julianess"

        private const val POWER = "power"
        private const val POWER_RELATIVE = "power_relative"

        val OFFSET1D = "offset1d"

        private const val POSTERIZE = "posterize"

        val COLOR1A = "color1a"
        val COLOR2A = "color2a"
        val COLOR3A = "color3a"
        val COLOR4A = "color4a"

        private const val COLOR1A_PRO = "color1a_pro"
        private const val COLOR2A_PRO = "color2a_pro"
        private const val COLOR3A_PRO = "color3a_pro"
        private const val COLOR4A_PRO = "color4a_pro"

        val AMBIENT_COLOR = "ambient_color"
        val SOURCE_COLOR = "source_color"
        val OBJECT_COLOR = "object_color"

        private const val GLOW_COLOR = "glow_color"
        val BACKGROUND_COLOR = "background_color"

        val GAMMA = "gamma"

        val SPECULAR = "specular"

        val MODE = "mode"

        private const val DITHERING = "dithering"

        private const val PALETTES = "palettes"
        private const val PALETTES_EMPHASIZE = "palettes_emphasize"
        private const val PALETTES_EMPHASIZE_GLITCH = "palettes_emphasize_glitch"
        private const val PALETTES_8BIT = "palettes_8bit"
        private const val PALETTES_PRINT = "palettes_print"

        private const val GRADIENT_ITEM = "gradient_item"

        val LEFT = "left"
        val RIGHT = "right"
        val TOP = "top"
        val BOTTOM = "bottom"

        val LEVELS = "levels"

        private const val TILE_MODE = "tile_mode"

        private const val REFLECTIVITY = "reflectivity"

        private const val LOCUS_MODE = "locus_mode"
        private const val LOCUS_MODE_WITH_CD = "locus_mode_with_cd"
        private const val LOCUS_MODE8 = "locus_mode_with_cd"

        private const val TEXTURE_SCALE = "texture_scale"
        private const val TEXTURE_SCALE_AS_SCALE = "texture_scale_as_scale"

        private const val SCALE_X = "scale_x"
        private const val SCALE_Y = "scale_y"

        private const val SCANLINES = "scanlines"

        val COVERAGE = "coverage"

        val INTENSITY_RELATIVE_D = "intensity_relative_D"

        val BALANCE_D = "balance_D"

        /**
         * 628.31854 is 200π radians, i.e. 100 full turns, so this range is far wider than a single
         * rotation.
         */
        const val WIDE_ANGLE_RAD = 628.31854f
        /**
         * As a ratio with WIDE_ANGLE_RAD this gives 200000 / 628.31854 ≈ 318.3 dp per radian,
         * about 2000 dp per full turn; changing either constant alone changes that rate.
         */
        const val WIDE_ANGLE_SCALE_DP = 200000.0f
        /**
         * 1.5707964 is π/2, a quarter turn.
         */
        const val WIDE_ANGLE_STICKY_RAD = 1.5707964f

        // Selector item for a gradient asset, with a 200x100 preview.
        private fun gradientItem(
            main: FragmentMain,
            title: String,
            assetPath: String,
            immutable: Boolean = false): SelectorBuilder.Item {
            // The item's value is the id returned by putData, not the bitmap. A selection
            // therefore refers to the asset through the data provider, and the asset is registered
            // before the item exists. Each call makes its own putData call for the path.
            val id = main.activity.model.dataProvider.putData(DataProvider.Asset(assetPath))
            // The full asset bitmap is decoded here only to build the preview. The item keeps just
            // the scaled copy.
            val b = AndroidUtils.getBitmapFromAsset(main.getActivity(), assetPath)
            return SelectorBuilder.Item(id, title, Bitmaps.scale(b, 200, 100), immutable)
        }

        // Selector item for a color palette, with a 200x100 preview.
        private fun paletteItem(
            title: String,
            colors: IntArray,
            immutable: Boolean = false): SelectorBuilder.Item {
            // Unlike gradientItem, the colors array itself is the item's value, so no data
            // provider entry is created and no asset is read.
            return SelectorBuilder.Item(
                colors,
                title,
                Bitmaps.makePaletteBitmapWithSpecialCases(colors, 200, 100),
                immutable
            )
        }
    }


}
