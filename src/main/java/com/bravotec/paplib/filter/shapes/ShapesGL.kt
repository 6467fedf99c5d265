/*
 * Builds a GPU image filter that tests each output pixel against a selectable shape. Depending on
 * the style, it then either displaces where the source is sampled or recolors the source. The
 * companion object holds state shared by all instances: GLSL snippets for the two styles, a map
 * from mode name to a Mode object, and a template that splices a mode's inside test, header code
 * and style function into one fragment shader. When u_Antialias is 4, that shader averages four
 * samples offset by a third of a pixel. At render time, getProgramString and getProgramUid pick
 * the Mode named by the "mode" argument, and completeProgram turns argument values into the
 * uniforms the shader reads.
 */
package com.bravotec.paplib.filter.shapes

import android.graphics.Color
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.shapes.modes.Border
import com.bravotec.paplib.filter.shapes.modes.Circle
import com.bravotec.paplib.filter.shapes.modes.CircleBorder
import com.bravotec.paplib.filter.shapes.modes.CircleInsideBorder
import com.bravotec.paplib.filter.shapes.modes.ConcentricCircles
import com.bravotec.paplib.filter.shapes.modes.ConcentricSquares
import com.bravotec.paplib.filter.shapes.modes.EqTriangle
import com.bravotec.paplib.filter.shapes.modes.EqTriangleBorder
import com.bravotec.paplib.filter.shapes.modes.EqTriangleInsideBorder
import com.bravotec.paplib.filter.shapes.modes.EqTriangleSubDivided
import com.bravotec.paplib.filter.shapes.modes.FalloffCircle
import com.bravotec.paplib.filter.shapes.modes.Flower
import com.bravotec.paplib.filter.shapes.modes.Gear
import com.bravotec.paplib.filter.shapes.modes.GradientCheckerboard
import com.bravotec.paplib.filter.shapes.modes.Heart
import com.bravotec.paplib.filter.shapes.modes.LineGradient
import com.bravotec.paplib.filter.shapes.modes.Lotus
import com.bravotec.paplib.filter.shapes.modes.Polygon
import com.bravotec.paplib.filter.shapes.modes.PolygonBorder
import com.bravotec.paplib.filter.shapes.modes.QuadraticLineGradient
import com.bravotec.paplib.filter.shapes.modes.Sierpinski
import com.bravotec.paplib.filter.shapes.modes.SmoothStar
import com.bravotec.paplib.filter.shapes.modes.Split
import com.bravotec.paplib.filter.shapes.modes.SquareGrid
import com.bravotec.paplib.filter.shapes.modes.Squircle
import com.bravotec.paplib.filter.shapes.modes.Star
import com.bravotec.paplib.filter.shapes.modes.Stripes1
import com.bravotec.paplib.filter.shapes.modes.TriCircle
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.TypedFunction3

/**
 * View and model transform handling comes from ImageGeomTransformGL; the code here only chooses
 * the shader per mode and fills the shape and color uniforms.
 */
class ShapesGL : ImageGeomTransformGL() {

    companion object {
        /**
         * Values that the displacement and color-adjust factories write to the "style" argument.
         */
        val DISPLACEMENT = "DISPLACEMENT"
        val COLOR_ADJUST = "COLOR_ADJUST"

        /**
         * Presets a displacement filter. The view arguments carry the (tx, ty) offset with zero
         * angle and unit scale, and the model arguments keep the shape at the origin, scaled by
         * modelScale.
         */
        @JvmStatic
        fun createDisplacement(
            source: Filter?,
            mode: String,
            modelScale: Float,
            tx: Float,
            ty: Float
        ): Filter {
            val shape = ShapesGL()
            shape.setArg("source", source)
            shape.setArg("view_x", tx)
            shape.setArg("view_y", ty)
            shape.setArg("view_angle", 0f)
            shape.setArg("view_scale", 1f)
            shape.setArg("model_x", 0f)
            shape.setArg("model_y", 0f)
            shape.setArg("model_angle", 0f)
            shape.setArg("model_scale", modelScale)
            shape.setArg("mode", mode)
            shape.setArg("style", DISPLACEMENT)

            // Dampening 0 becomes u_Dampening 0, which keeps the dampening factor in
            // shapeTransformed at exactly 1. Regularity 100 becomes u_Variability 0 in
            // completeProgram.
            shape.setArg("intensity", Constant(0f))
            shape.setArg("dampening", Constant(0f))
            shape.setArg("regularity", Constant(100f))
            shape.setArg("random_seed", Constant(0f))
            shape.setArg("thickness", Constant(10f))
            shape.setArg("separation", Constant(30f))
            shape.setArg("count", Constant(4f))

            return shape
        }

        /**
         * Presets a color-adjust filter that places the shape at (tx, ty) through the model
         * arguments rather than the view arguments. color1 is fully transparent, so the inside
         * tint mixed in by adjustColor has no weight.
         */
        @JvmStatic
        fun createColorAdjust(
            source: Filter?,
            mode: String,
            modelScale: Float,
            tx: Float,
            ty: Float
        ): Filter {
            val shape = ShapesGL()
            shape.setArg("source", source)
            shape.setArg("model_x", tx)
            shape.setArg("model_y", ty)
            shape.setArg("model_angle", 0f)
            shape.setArg("model_scale", modelScale)
            shape.setArg("mode", mode)
            shape.setArg("color1", Color.argb(0, 0, 0, 0))
            shape.setArg("style", COLOR_ADJUST)

            shape.setArg("intensity", Constant(0f))
            shape.setArg("regularity", Constant(100f))
            shape.setArg("random_seed", Constant(0f))
            shape.setArg("thickness", Constant(10f))
            shape.setArg("separation", Constant(30f))
            shape.setArg("count", Constant(6f))

            // The unsuffixed keys feed the u_...In uniforms used inside the shape. With all four
            // at 0, completeProgram sends brightness 0, contrast 1, saturation 1 and hue 0, which
            // skips every branch of adjustColor.
            shape.setArg("brightness", Constant(0f))
            shape.setArg("contrast", Constant(0f))
            shape.setArg("saturation", Constant(0f))
            shape.setArg("hue", Constant(0f))

            // The keys ending in 2 feed the u_...Out uniforms, which apply outside the shape.
            shape.setArg("brightness2", Constant(0f))
            shape.setArg("contrast2", Constant(0f))
            shape.setArg("saturation2", Constant(0f))
            shape.setArg("hue2", Constant(0f))

            // Sent unchanged as u_Hardness; completeProgram's own default for this key is 0, not
            // 50.
            shape.setArg("hardness", Constant(50f))
            return shape
        }


        /**
         * Reuses createColorAdjust and replaces only the brightness pair, so the other adjustments
         * stay neutral. For example, brightnessIn 50 becomes uniform 0.5, which adjustColor turns
         * into (c + 0.25) * 1.5 inside the shape.
         */
        @JvmStatic
        fun createBrightnessAdjust(
            source: Filter?,
            mode: String,
            modelScale: Float,
            tx: Float,
            ty: Float,
            brightnessIn: Float,
            brightnessOut: Float
        ): Filter {
            val shape = createColorAdjust(source, mode, modelScale, tx, ty)
            // The plain Float replaces the Constant that createColorAdjust stored under the same
            // key.
            shape.setArg("brightness", brightnessIn)
            shape.setArg("brightness2", brightnessOut)
            return shape
        }

        /**
         * Same pattern for contrast: -50 becomes factor 0.5, halving each channel's distance from
         * 0.5, while 20 becomes factor 3.
         */
        @JvmStatic
        fun createContrastAdjust(
            source: Filter?,
            mode: String,
            modelScale: Float,
            tx: Float,
            ty: Float,
            contrastIn: Float,
            contrastOut: Float
        ): Filter {
            val shape = createColorAdjust(source, mode, modelScale, tx, ty)
            shape.setArg("contrast", contrastIn)
            shape.setArg("contrast2", contrastOut)
            return shape
        }

        /**
         * Same pattern for saturation: -100 gives factor 0, which is pure grey, and 30 gives 1.9.
         */
        @JvmStatic
        fun createSaturationAdjust(
            source: Filter?,
            mode: String,
            modelScale: Float,
            tx: Float,
            ty: Float,
            saturationIn: Float,
            saturationOut: Float
        ): Filter {
            val shape = createColorAdjust(source, mode, modelScale, tx, ty)
            shape.setArg("saturation", saturationIn)
            shape.setArg("saturation2", saturationOut)
            return shape
        }

        /**
         * Same pattern for hue. The values reach the shader unscaled and are added to the first
         * component returned by RGBtoHSL.
         */
        @JvmStatic
        fun createHueAdjust(
            source: Filter?,
            mode: String,
            modelScale: Float,
            tx: Float,
            ty: Float,
            hueIn: Float,
            hueOut: Float
        ): Filter {
            val shape = createColorAdjust(source, mode, modelScale, tx, ty)
            shape.setArg("hue", hueIn)
            shape.setArg("hue2", hueOut)
            return shape
        }

        /**
         * Displacement style: inside.w from the mode's isInside, times a dampening factor, blends
         * between sampling at pos and at pos mapped through u_ViewTransform. Example at
         * length(pos) 0.5: u_Dampening -50 gives 1 - 0.25 = 0.75, and +50 gives 1 - 0.5*0.5 =
         * 0.75. Negative values weaken the effect away from the origin; positive values weaken it
         * near the origin. The first two branches skip mix when the weight is exactly 0 or 1.
         */
        var shapeTransformed = """
vec4 shape(vec2 pos, vec2 outPos) {
    float dampening = 1.0;
    if (u_Dampening<0.0) dampening = 1.0 + u_Dampening*0.01 * min(1.0, length(pos));
    else if (u_Dampening>0.0) dampening = 1.0 - u_Dampening*0.01 * (1.0-min(1.0, length(pos)));

    vec2 shapePos = (u_ModelTransform * vec3(pos, 1.0)).xy;
    vec4 inside = isInside(shapePos);

    vec2 u;
    if (inside.w==0.0 && dampening==1.0) {
        u = pos;
    }
    else if (inside.w==1.0 && dampening==1.0) {
        u = (u_ViewTransform * vec3(pos, 1.0)).xy;
    }
    else {
        u = mix(pos, (u_ViewTransform * vec3(pos, 1.0)).xy, inside.w * dampening);
    }

    return texture2D(u_Tex0, proj0(u));

}
            """

        /**
         * Color-adjust style: the source is sampled at the undisplaced pos and adjusted twice. The
         * inside pass uses the In uniforms plus the u_Color1 tint; the outside pass uses the Out
         * uniforms with no tint. inside.w then blends from the outside result to the inside one.
         * adjustColor applies brightness, contrast around 0.5, saturation toward a Rec. 709 luma
         * grey, and an HSL hue shift, in that order. Each step is skipped at its neutral value (0,
         * 1, 1, 0).
         */
        var shapeColorAdjusted = """
#include hsl

vec4 adjustColor(vec4 color, float brightness, float contrast, float saturation, float hueShift, vec4 tint) {
    if (brightness!=0.0) {
        color.rgb = (color.rgb + brightness*0.5) * (1.0+brightness);
    }
	if (contrast!=1.0) {
	    color.rgb = (color.rgb - 0.5)*contrast + 0.5;
	}
    if (saturation!=1.0) {
        float grey = 0.2126*color.r + 0.7152*color.g + 0.0722*color.b;
        color.rgb = grey + (color.rgb-grey) * saturation;
    }
    if (hueShift!=0.0) {
        vec4 hsl = RGBtoHSL(clamp(color, 0.0, 1.0));
        hsl.r += hueShift;
        color = HSLtoRGB(hsl);
    }
    return vec4(mix(color.rgb, tint.rgb, tint.a), color.a);
}

vec4 shape(vec2 pos, vec2 outPos) {
    vec2 shapePos = (u_ModelTransform * vec3(pos, 1.0)).xy;
    vec4 inside = isInside(shapePos);
    vec4 color = texture2D(u_Tex0, proj0(pos));
    vec4 colorIn = adjustColor(color, u_BrightnessIn, u_ContrastIn, u_SaturationIn, u_HueIn, u_Color1);
    vec4 colorOut = adjustColor(color, u_BrightnessOut, u_ContrastOut, u_SaturationOut, u_HueOut, vec4(0.0, 0.0, 0.0, 0.0));
    return mix(colorOut, colorIn, inside.w);
}
            """

        /**
         * Keys are the toString of Shapes entries, so the "mode" argument must match those strings
         * exactly. Each Mode object is one instance that every ShapesGL uses.
         */
        var modes = HashMap<String, Mode>()

        init {
            modes[Shapes.STRIPES1.toString()] = Stripes1()
            modes[Shapes.CONCENTRIC_CIRCLES.toString()] = ConcentricCircles()
            modes[Shapes.CONCENTRIC_SQUARES.toString()] = ConcentricSquares()
            modes[Shapes.POLYGON.toString()] = Polygon()
            modes[Shapes.POLYGON_BORDER.toString()] = PolygonBorder()
            modes[Shapes.STAR.toString()] = Star()
            modes[Shapes.SMOOTH_STAR.toString()] = SmoothStar()
            modes[Shapes.FLOWER.toString()] = Flower()
            modes[Shapes.LOTUS.toString()] = Lotus()
            modes[Shapes.GEAR.toString()] = Gear()
            modes[Shapes.EQ_TRIANGLE.toString()] = EqTriangle()
            modes[Shapes.EQ_TRIANGLE_BORDER.toString()] = EqTriangleBorder()
            modes[Shapes.EQ_TRIANGLE_INSIDE_BORDER.toString()] = EqTriangleInsideBorder()
            modes[Shapes.EQ_TRIANGLE_SUBDIVIDED.toString()] = EqTriangleSubDivided()
            modes[Shapes.HEART.toString()] = Heart()
            modes[Shapes.SQUIRCLE.toString()] = Squircle()
            modes[Shapes.CIRCLE.toString()] = Circle()
            modes[Shapes.CIRCLE_BORDER.toString()] = CircleBorder()
            modes[Shapes.CIRCLE_INSIDE_BORDER.toString()] = CircleInsideBorder()
            modes[Shapes.TRI_CIRCLE.toString()] = TriCircle()
            modes[Shapes.SIERPINSKI.toString()] = Sierpinski()

            // SPLIT1 to SPLIT4 map to differently named classes; the "mode" argument selects by
            // key, not by class name.
            modes[Shapes.FALLOFF_CIRCLE.toString()] = FalloffCircle()
            modes[Shapes.SPLIT1.toString()] = Split()
            modes[Shapes.SPLIT2.toString()] = GradientCheckerboard()
            modes[Shapes.SPLIT3.toString()] = QuadraticLineGradient()
            modes[Shapes.SPLIT4.toString()] = LineGradient()
            modes[Shapes.BORDER.toString()] = Border()
            modes[Shapes.SQUARE_GRID.toString()] = SquareGrid()
        }

        /**
         * Class-wide id, generated once; getProgramUid returns it when the mode name has no entry.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = ShapesGL::class.java.toString()

        // Builds the fragment shader from a mode's inside test, its header code and the shape style function.
        var program =
            TypedFunction3 { insideCode: String, headerCode: String, shapeStyleFn: String -> """
precision highp float;
precision highp int;

#include math
#include commonvar
#include commonfun
#include random

uniform float u_Dampening;
uniform float u_Count;
uniform float u_Variability;
uniform float u_Seed;
uniform float u_Thickness;
uniform float u_Separation;

uniform float u_BrightnessIn;
uniform float u_ContrastIn;
uniform float u_SaturationIn;
uniform float u_HueIn;
uniform float u_BrightnessOut;
uniform float u_ContrastOut;
uniform float u_SaturationOut;
uniform float u_HueOut;

uniform float u_Hardness;
uniform vec4 u_Color1;

$headerCode

vec4 isInside(vec2 u) {
    $insideCode
}

$shapeStyleFn

void main() {
    vec4 outc;

    if (u_Antialias==4) {
        vec2 outPos00 = (v_OutCoordinate * u_Tex0Dim + vec2(-0.333, -0.333)) / u_Tex0Dim;
        vec2 outPos10 = (v_OutCoordinate * u_Tex0Dim + vec2(0.333, -0.333)) / u_Tex0Dim;
        vec2 outPos01 = (v_OutCoordinate * u_Tex0Dim + vec2(-0.333, 0.333)) / u_Tex0Dim;
        vec2 outPos11 = (v_OutCoordinate * u_Tex0Dim + vec2(0.333, 0.333)) / u_Tex0Dim;

        outc = (shape(outPos00, outPos00) +
            shape(outPos10, outPos10) +
            shape(outPos01, outPos01) +
            shape(outPos11, outPos11) ) * 0.25;
    }
    else {
        outc = shape(v_OutCoordinate, v_OutCoordinate);
    }

    gl_FragColor = blend(outc, v_OutCoordinate);

}""" }

    }

    /**
     * Both overrides return true for every mode and style.
     */
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    /**
     * Starts from a fresh ShapesGL and passes state through copyChildren. Mode objects and shader
     * strings live in the companion, so the copy shares them.
     */
    override fun copy(): Filter {
        val newGL = ShapesGL()
        copyChildren(newGL)
        return newGL
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Every argument is read with a default, so missing keys still produce a full set of
        // uniforms. The brightness, contrast, saturation and hue keys are read as integers and
        // converted to Float before scaling.
        val dampening = Filter.getFloat("dampening", args, 0f)
        val count = Filter.getFloat("count", args, 4f)
        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        val regularity = Filter.getFloat("regularity", args, 100f)
        val brightnessIn = Filter.getInt("brightness", args, 0).toFloat()
        val brightnessOut = Filter.getInt("brightness2", args, 0).toFloat()
        val contrastIn = Filter.getInt("contrast", args, 0).toFloat()
        val contrastOut = Filter.getInt("contrast2", args, 0).toFloat()
        val saturationIn = Filter.getInt("saturation", args, 0).toFloat()
        val saturationOut = Filter.getInt("saturation2", args, 0).toFloat()
        val hueIn = Filter.getInt("hue", args, 0).toFloat()
        val hueOut = Filter.getInt("hue2", args, 0).toFloat()
        // Negative contrast maps -100..0 linearly onto 0..1, and positive contrast adds 0.1 per
        // unit: -50 gives 0.5, 0 gives 1 and 20 gives 3. contrastIn is a Float, so contrastIn / 10
        // is float division.
        val trueContrastIn = ( if (contrastIn<0) (contrastIn + 100f) / 100f else 1 + contrastIn / 10 )
        val trueContrastOut = ( if (contrastOut<0) (contrastOut + 100f) / 100f else 1 + contrastOut / 10 )

        program.add("u_Dampening", 21, dampening)
        program.add("u_Intensity", 21, intensity)
        // Regularity is inverted: 100 gives variability 0, and 30 gives 70.
        program.add("u_Variability", 21, 100 - regularity)
        program.add("u_Count", 21, count)
        // Brightness is sent as a fraction, so 50 becomes 0.5.
        program.add("u_BrightnessIn", 21, brightnessIn / 100f)
        program.add("u_BrightnessOut", 21, brightnessOut / 100f)
        program.add("u_ContrastIn", 21, trueContrastIn)
        program.add("u_ContrastOut", 21, trueContrastOut)
        // Negative saturation maps -100..0 onto 0..1, while positive saturation rises
        // quadratically: 30 gives 1 + 900/1000 = 1.9, and 100 gives 11.
        program.add(
            "u_SaturationIn",
            21,
            if (saturationIn<0) (saturationIn + 100f) / 100f
                else 1 + saturationIn * saturationIn / 1000
        )
        program.add(
            "u_SaturationOut",
            21,
            if (saturationOut<0) (saturationOut + 100f) / 100f
                else 1 + saturationOut * saturationOut / 1000
        )
        // Hue shifts go to the shader without scaling.
        program.add("u_HueIn", 21, hueIn)
        program.add("u_HueOut", 21, hueOut)
        // The seed, hardness, thickness and separation values default to 0 when absent.
        program.add(
            "u_Seed", 21,
            Filter.getFloat("random_seed", args, 0f)
        )
        program.add(
            "u_Hardness", 21,
            Filter.getFloat("hardness", args, 0f)
        )
        program.add(
            "u_Thickness", 21,
            Filter.getFloat("thickness", args, 0f)
        )
        program.add(
            "u_Separation", 21,
            Filter.getFloat("separation", args, 0f)
        )

        // color1 defaults to transparent black, which leaves the inside tint in adjustColor with
        // zero weight.
        val borderColor = Filter.getInt("color1", args, Color.argb(0, 0, 0, 0))
        program.add("u_Color1", 24, borderColor.colorToFloat4())
    }

    /**
     * The same name is reported whichever style the filter uses.
     */
    override fun getName(): String {
        return "displacement_shapes_gl"
    }

    override fun getProgramString(
        args: HashMap<String, Value>, evalContext: EvalContext,
        passHandler: ImageTransformGL.MultiPassHandler
    ): String {

        // STRIPES1 is used only when getString finds no "mode" value. A name with no entry, or a
        // Mode that returns null, makes the method return an empty string.
        val modeStr = Filter.getString("mode", args, Shapes.STRIPES1.toString())
        val mode = modes[modeStr]
        if (null != mode) {
            val programCode = mode.getProgramString(args, evalContext)
            if (null!=programCode) {
                return programCode
            }
        }

        return ""
    }

    @Throws(EvalException::class)
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        // Uses the same lookup as getProgramString, so the program id follows the mode. A name
        // with no entry gets the class-wide uid.
        val modeStr = Filter.getString("mode", args, Shapes.STRIPES1.toString())
        val mode = modes[modeStr]
        return if (null!=mode) mode.getUid(args)
        else uid
    }
}
