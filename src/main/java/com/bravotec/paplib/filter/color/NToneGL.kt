/*
 * Builds a 256-entry color palette running from black through one to three chosen colors to white,
 * and binds it as a texture for the per-pixel shader named by getProgramFileName. completeProgram
 * reads the arguments, passes intensity and saturation as uniforms, and chooses how many colors to
 * hand to computeColorMap from which of color2 and color3 are present. The palette is wrapped in a
 * 256x1 bitmap before binding. The companion factories differ only in how many color arguments
 * they set, and every instance reports the same companion uid whatever its arguments.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Bitmap
import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.ImageTransform
import com.bravotec.paplib.filter.Value
import com.bravotec.util.Bitmaps
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.HSLColor
import java.util.HashMap
import kotlin.jvm.JvmStatic

class NToneGL : ImagePerPixelTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // 21: float uniform
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        // Saturation goes both to the shader and into the palette; at the default 0 every palette
        // color gets saturation 0, so the palette is all grays.
        val saturation = getFloat("saturation", args, 0f)
        program.add("u_Saturation", 21, saturation)
        // Percent weight between each color's own lightness and its evenly spaced position; the
        // default 100 replaces the lightness entirely.
        val normalize = getFloat("normalize", args, 100f)

        val color1 = ImageTransform.getInt("color1", args, Color.RED)
        // Null when the argument is absent, which is how the branch below counts the colors.
        val color2 = ImageTransform.getInteger("color2", args, null)
        val color3 = ImageTransform.getInteger("color3", args, null)

        val colorArray: IntArray
        // Setting color3 also needs color2 to be set: if only color3 is given, color2!! throws.
        if (color3 == null) {
            if (color2 == null) {
                colorArray = computeColorMap(saturation, normalize, color1)
            } else {
                colorArray = computeColorMap(saturation, normalize, color1, color2)
            }
        } else {
            colorArray = computeColorMap(saturation, normalize, color1, color2!!, color3)
        }
        // One texel per palette entry, so entry i sits at column i.
        val colorBitmap = Bitmap.createBitmap(
                colorArray,
                256,
                1,
                Bitmap.Config.ARGB_8888)

        // 101: 2D texture on unit 1
        program.add("u_Palette", 101, 1, colorBitmap)
    }

    /**
     * Saturation and normalizeLightness are in percent. Each color is converted to HSL (index 0
     * hue, 1 saturation, 2 lightness); a negative saturation adds 180 to the hue, and the
     * saturation is multiplied by the absolute factor and capped at 100. Example: saturation -50
     * turns a color with saturation 80 into its hue plus 180 with saturation 40.
     */
    fun computeColorMap(saturation: Float, normalizeLightness: Float, vararg colors: Int): IntArray {

        // Initialize color mapping array
        val colorMap = IntArray(256)

        // Load colors into palette
        val numColors = colors.size
        // interpolation points
        val colorPt = IntArray(numColors + 2)


        //Normalize input parameters
        val SaturationNorm = saturation * 0.01f
        val Normalize = normalizeLightness * 0.01f


        // First add black to the color palette
        colorPt[0] = Color.BLACK

        // Next add the colors in the order added
        var p: Float
        // Color i gets the lightness target p = (i+1)*100/(numColors+2); with two colors p is 25
        // and then 50.
        for (i in 0 until numColors) {
            p = (i + 1) * 100f / (numColors + 2)
            val hsl = HSLColor.fromRGB(colors[i])
            // If saturation is negative, rotate the hue by 180 degrees to remap complementary colors to shadows
            if (SaturationNorm < 0f) hsl[0] += 180f
            // scale the color's saturation
            hsl[1] = Math.min(100f, hsl[1] * Math.abs(SaturationNorm))
            // scale to normalized position if necessary
            hsl[2] = p * Normalize + hsl[2] * (1 - Normalize)
            // Add to color palette
            colorPt[i + 1] = HSLColor.toRGB(hsl)
        }

        // Finally add white to the color palette
        colorPt[numColors + 1] = Color.WHITE


        // Now build the color mapping array
        val step = 255.0f / (numColors + 1) // how many steps between two colors in the color palette

        // Loop on the 256 map entries
        for (i in 0 until 256) {
            // With one color, step = 127.5 and the points are black, color, white. Entry 200 gives
            // index 1 and interpolate about 0.569, between the color and white. Entry 255 gives
            // floor(2.0) = 2, which is clamped to 1 so that index+1 stays inside colorPt;
            // interpolate is then 1.0, so the last entry is white.
            val index = Math.min(Math.floor((i / step).toDouble()).toInt(), numColors)  // index in the color palette
            val interpolate = (i - step * index) / step // how far between two colors in the color palette
            colorMap[i] = Bitmaps.interpolateColors(interpolate, colorPt[index], colorPt[index + 1])
        }

        // Always 256 entries, matching the bitmap width used in completeProgram.
        return colorMap
    }

    override fun getName(): String = "ntone_gl"

    override fun getProgramFileName(): String = "color_lightness_mapping"

    /**
     * The uid sits in the companion, so every instance and every argument set report the same
     * value.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun isIntensityBlendable(): Boolean {
        return true
    }


    public override fun copy(): Filter {
        val out = NToneGL()
        copyChildren(out)
        return out
    }

    companion object {
        val TAG = NToneGL::class.java.toString()

        /**
         * Sets only color1, so completeProgram builds the palette black, color1, white.
         */
        @JvmStatic
        fun createDuotone(
                source: Filter,
                intensity: Float,
                saturation: Float,
                normalize: Float,
                color1: Int): Filter {
            val out = NToneGL()
            out.setArg("source", source)
            out.setArg("intensity", intensity)
            out.setArg("saturation", saturation)
            out.setArg("normalize", normalize)
            out.setArg("color1", color1)
            return out
        }

        /**
         * Sets color1 and color2, giving four palette points.
         */
        @JvmStatic
        fun createTritone(
                source: Filter,
                intensity: Float,
                saturation: Float,
                normalize: Float,
                color1: Int,
                color2: Int): Filter {
            val out = NToneGL()
            out.setArg("source", source)
            out.setArg("intensity", intensity)
            out.setArg("saturation", saturation)
            out.setArg("normalize", normalize)
            out.setArg("color1", color1)
            out.setArg("color2", color2)
            return out
        }

        /**
         * Sets all three colors, giving five palette points.
         */
        @JvmStatic
        fun createQuadtone(
                source: Filter,
                intensity: Float,
                saturation: Float,
                normalize: Float,
                color1: Int,
                color2: Int,
                color3: Int): Filter {
            val out = NToneGL()
            out.setArg("source", source)
            out.setArg("intensity", intensity)
            out.setArg("saturation", saturation)
            out.setArg("normalize", normalize)
            out.setArg("color1", color1)
            out.setArg("color2", color2)
            out.setArg("color3", color3)
            return out
        }

        /**
         * Generated once when the companion is initialised and shared by all NToneGL instances.
         */
        internal var uid = GLUtilities.generateUid()
    }

}
