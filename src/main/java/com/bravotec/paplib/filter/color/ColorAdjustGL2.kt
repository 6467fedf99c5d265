/*
 * Applies brightness, contrast, saturation, hue and vignetting through a GL shader, optionally
 * adds a blurred-vignette pre-pass, then blurs the resulting bitmap. The pass handler picks the
 * shader and program uid for each pass. With a nonzero blur_vignetting, pass 0 runs color_blurv
 * under uid2 and pass 1 runs color_adjustments under uid; otherwise only pass 0 runs, with
 * color_adjustments. completeProgram maps the arguments to shader ranges, and postProcess applies
 * the blur argument afterwards.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Bitmap
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.Bitmaps
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import kotlin.jvm.JvmStatic

class ColorAdjustGL2 : ImageGeomTransformGL() {

    /**
     * Each call returns a new handler whose blurVignetting is set only on pass 0 inside passReady;
     * getProgramString and getProgramUid read it, so they depend on passReady having run for that
     * pass.
     */
    override fun getPassHandler(): ImageTransformGL.MultiPassHandler {
            return object : ImageTransformGL.MultiPassHandler() {
                var blurVignetting = 0f

                override fun getProgramString(args: HashMap<String, Value>, evalContext: EvalContext): String {
                    val inputStream: InputStream

                    // Only pass 0 with a nonzero blur vignetting loads the blur shader; pass 1
                    // always loads the adjustments shader.
                    if (blurVignetting == 0f || pass != 0) {
                        inputStream = evalContext.context.resources
                                .openRawResource(evalContext.context.resources
                                        .getIdentifier("color_adjustments", "raw", evalContext.context.packageName))
                    } else {
                        inputStream = evalContext.context.resources
                                .openRawResource(evalContext.context.resources
                                        .getIdentifier("color_blurv", "raw", evalContext.context.packageName))
                    }

                    // Only the read is inside the try; a failure while looking up or opening the
                    // raw resource is not wrapped into this message.
                    try {
                        return GLUtilities.getCodeFromInputStream(inputStream, evalContext)
                    } catch (e: IOException) {
                        throw RuntimeException("Could not load shader program for " + name)
                    }

                }

                override fun getProgramUid(args: HashMap<String, Value>): Long {
                    // Matches the shader chosen in getProgramString for the passes passReady
                    // allows: uid for the adjustments program, uid2 for the blur pre-pass.
                    if (blurVignetting == 0f || pass == 1) {
                        return uid
                    } else {
                        return uid2
                    }
                }

                override fun passReady(args: HashMap<String, Value>): Boolean {
                    // Reading the argument only on pass 0 keeps the pass count fixed for the whole
                    // run: blur_vignetting 250 is capped to 100, becomes 1.0 and gives two passes,
                    // while 0 gives one.
                    if (pass == 0) {
                        val blurVignettingPx = getFloat("blur_vignetting", args, 0f)
                        // capped at 100, then scaled to 0..1
                        blurVignetting = Math.min(blurVignettingPx, 100f) / 100
                    }

                    if (blurVignetting == 0f) {
                        // single pass
                        return pass == 0
                    } else {
                        // two passes
                        return pass <= 1
                    }
                }

                override fun endPass(args: HashMap<String, Value>) {
                    ++pass
                }
            }
        }

    override fun getName(): String {
        return "color_adjust_gl"
    }

    override fun getProgramFileName(): String = "color_adjustments"

    /**
     * A null source gives null, and a blur of 0 or less returns the source unchanged. Otherwise
     * the radius grows with image size and with the square of blur: a 1000×600 bitmap with blur 50
     * gives 1600 / 4 = 400, times 2500 × 0.0001, so 100; blur 100 on the same bitmap gives 400.
     */
    override fun postProcess(task: Task?, source: Bitmap?, args: HashMap<String, Value>, evalContext: EvalContext): Bitmap? {
        if (source != null) {
            val blurPx = getFloat("blur", args, 0f)
            // capped at 100
            val blur = Math.min(blurPx, 100f)
            if (blur > 0) {
                // (width + height) / 4 is an integer division
                return Bitmaps.rsAndResizeBlur(source, (source.width + source.height) / 4 * blur * blur * 0.0001f)
            }
            return source
        }
        return null
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Missing arguments default to 0; brightness and vignetting are divided by 100, and hue is
     * passed as given.
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val brightness100 = getFloat("brightness", args, 0f) / 100
        program.add("u_Brightness", 21, brightness100)
        var saturationPx = getFloat("saturation", args, 0f)
        // 0 maps to the neutral 1; negative values fall linearly to 0 at -100 (-50 gives 0.5), and
        // positive ones rise quadratically (50 gives 3.5, 100 gives 11).
        var saturation = when {
            saturationPx < 0 -> // linear scale
                (saturationPx + 100) / 100
            else // square function to make it progressively more aggressive
                -> saturationPx * saturationPx / 1000 + 1
        }
        program.add("u_Saturation", 21, saturation)
        val constrastPx = getFloat("contrast", args, 0f)
        // Same mapping as saturation: -100 gives 0, 0 gives 1, 100 gives 11.
        val contrast = when {
            constrastPx < 0 -> // linear scale
                (constrastPx + 100) / 100
            else // square function to make it progressively more aggressive
                -> constrastPx * constrastPx / 1000 + 1
        }
        program.add("u_Contrast", 21, contrast)
        val hueShift = getFloat("hue", args, 0f)
        program.add("u_HueShift", 21, hueShift)
        val vignetting100 = getFloat("vignetting", args, 0f) / 100
        program.add("u_Vignetting", 21, vignetting100)

        // Same derivation as in passReady, so the shader receives the fraction that decided the
        // number of passes.
        val blurVignettingPx = getFloat("blur_vignetting", args, 0f)
        // capped at 100, then scaled to 0..1
        val blurVignetting = Math.min(blurVignettingPx, 100f) / 100
        program.add("u_BlurVignetting", 21, blurVignetting)


        val cx = getFloat("x", args, 0f)
        val cy = getFloat("y", args, 0f)

        val blurPx = Math.min(getFloat("blur", args, 0f), 100f)
    }

    /**
     * The class holds no fields of its own, so the copy is a new instance plus whatever
     * copyChildren carries over.
     */
    override fun copy(): Filter {
        val result = ColorAdjustGL2()
        copyChildren(result)
        return result
    }


    companion object {
        val TAG: String = ColorAdjustGL2::class.java.toString()

        /**
         * Generated once per class and shared by all instances: uid names the adjustments program
         * and uid2 the blur-vignetting pre-pass.
         */
        internal var uid = GLUtilities.generateUid()
        internal var uid2 = GLUtilities.generateUid()

        /**
         * Wraps each number in a Constant, fixes model_scale at 1 and uses tx and ty as the model
         * offset.
         */
        @JvmStatic
        fun create(source: Filter?, tx: Float, ty: Float, brightness: Float, contrast: Float,
                   saturation: Float, hue: Float, vignetting: Float, blurVignetting: Float, blur: Float): Filter {
            val stc = ColorAdjustGL2()
            stc.setArg("source", source)
            stc.setArg("model_scale", Constant(1f))
            stc.setArg("model_x", Constant(tx))
            stc.setArg("model_y", Constant(ty))
            stc.setArg("brightness", Constant(brightness))
            stc.setArg("contrast", Constant(contrast))
            stc.setArg("saturation", Constant(saturation))
            stc.setArg("hue", Constant(hue))
            stc.setArg("vignetting", Constant(vignetting))
            stc.setArg("blur_vignetting", Constant(blurVignetting))
            stc.setArg("blur", Constant(blur))

            return stc
        }
    }

}
