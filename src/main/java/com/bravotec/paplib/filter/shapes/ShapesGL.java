/*
 * Builds a GPU image filter that picks a shape and splits the picture into an inside and an
 * outside region, then either shifts the pixels inside the shape or recolors the two regions
 * separately. A static table maps each shape name to a Mode object that supplies the fragment
 * shader source and a program id. getProgramString and getProgramUid look that entry up from the
 * "mode" argument, and completeProgram turns the other arguments into uniforms for the program.
 * buildShaderSource wraps an inside test and a shape function into a full shader: shapeTransformed
 * is the pixel-moving shape function and shapeColorAdjusted the recoloring one. Companion
 * factories create preconfigured instances.
 */
package com.bravotec.paplib.filter.shapes;

import android.graphics.Color;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.shapes.modes.Border;
import com.bravotec.paplib.filter.shapes.modes.Circle;
import com.bravotec.paplib.filter.shapes.modes.CircleBorder;
import com.bravotec.paplib.filter.shapes.modes.CircleInsideBorder;
import com.bravotec.paplib.filter.shapes.modes.ConcentricCircles;
import com.bravotec.paplib.filter.shapes.modes.ConcentricSquares;
import com.bravotec.paplib.filter.shapes.modes.EqTriangle;
import com.bravotec.paplib.filter.shapes.modes.EqTriangleBorder;
import com.bravotec.paplib.filter.shapes.modes.EqTriangleInsideBorder;
import com.bravotec.paplib.filter.shapes.modes.EqTriangleSubDivided;
import com.bravotec.paplib.filter.shapes.modes.FalloffCircle;
import com.bravotec.paplib.filter.shapes.modes.Flower;
import com.bravotec.paplib.filter.shapes.modes.Gear;
import com.bravotec.paplib.filter.shapes.modes.GradientCheckerboard;
import com.bravotec.paplib.filter.shapes.modes.Heart;
import com.bravotec.paplib.filter.shapes.modes.LineGradient;
import com.bravotec.paplib.filter.shapes.modes.Lotus;
import com.bravotec.paplib.filter.shapes.modes.Polygon;
import com.bravotec.paplib.filter.shapes.modes.PolygonBorder;
import com.bravotec.paplib.filter.shapes.modes.QuadraticLineGradient;
import com.bravotec.paplib.filter.shapes.modes.Sierpinski;
import com.bravotec.paplib.filter.shapes.modes.SmoothStar;
import com.bravotec.paplib.filter.shapes.modes.Split;
import com.bravotec.paplib.filter.shapes.modes.SquareGrid;
import com.bravotec.paplib.filter.shapes.modes.Squircle;
import com.bravotec.paplib.filter.shapes.modes.Star;
import com.bravotec.paplib.filter.shapes.modes.Stripes1;
import com.bravotec.paplib.filter.shapes.modes.TriCircle;

import app.helpers.FilterArgs;

import java.util.HashMap;

import app.render2.GlResources;
import render.ThumbListener;
import app.render2.UniformProgram;

import support.ColorModel;

public final class ShapesGL extends ImageGeomTransformGL {
    /**
     * Marker values written into the "style" argument by the Companion factories, one for the
     * displacement setup and one for the color adjustment setup.
     */
    private static final String DISPLACEMENT = "DISPLACEMENT";
    private static final String COLOR_ADJUST = "COLOR_ADJUST";
    public final static int $stable = 0;
    /**
     * Holds the factory methods and the accessors for the shared static state; the static methods
     * further down only forward to it.
     */
    public final static ShapesGL.Companion Companion = new ShapesGL.Companion();
    /**
     * Shared by every instance and filled once in the static initializer, so replacing or editing
     * it through the Companion changes lookups for all filters.
     */
    private static HashMap<String, Mode> modes;
    private static String shapeTransformed;
    private static String shapeColorAdjusted;
    private static ThumbListener program;
    /**
     * Fallback program id, returned by getProgramUid when the "mode" argument names no registered
     * shape.
     */
    private static long uid;
    private static final String TAG;

    @Override
    public String getName() {
        return "displacement_shapes_gl";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Every scalar uniform is added with code 21 and the four-component color with code 24;
        // keep those codes paired with the matching GLSL types declared in buildShaderSource.
        program.addUniformValue("u_Dampening", 21, ((float) Filter.getFloat("dampening", args, 0.0F)));
        program.addUniformValue("u_Count", 21, ((float) Filter.getFloat("count", args, 4.0F)));
        // Unlike the other values, the default intensity comes from the instance rather than a
        // literal.
        float intensity = (float) Filter.getFloat("intensity", args, this.getDefaultIntensity());
        program.addUniformValue("u_Intensity", 21, intensity);

        // The shader takes the inverse of regularity. The default 100 gives u_Variability 0, and
        // 70 gives 30.
        float regularity = (float) Filter.getFloat("regularity", args, 100.0F);
        program.addUniformValue("u_Variability", 21, 100.0F - regularity);

        // The color controls are read as integers and then widened to float before scaling.
        float brightness = (float) Filter.getInt("brightness", args, 0);
        float brightness2 = (float) Filter.getInt("brightness2", args, 0);
        float contrast = (float) Filter.getInt("contrast", args, 0);
        float contrast2 = (float) Filter.getInt("contrast2", args, 0);
        float saturation = (float) Filter.getInt("saturation", args, 0);
        float saturation2 = (float) Filter.getInt("saturation2", args, 0);
        float hue = (float) Filter.getInt("hue", args, 0);
        float hue2 = (float) Filter.getInt("hue2", args, 0);
        // Brightness is scaled to a fraction, so 50 becomes 0.5. The shader then computes (rgb +
        // 0.5*b) * (1 + b), which gives (rgb + 0.25) * 1.5. A value of 0 skips the step in the
        // shader.
        float brightnessIn = brightness / (float) 100;
        program.addUniformValue("u_BrightnessIn", 21, brightnessIn);
        float brightnessOut = brightness2 / (float) 100;
        program.addUniformValue("u_BrightnessOut", 21, brightnessOut);
        // Negative values scale down linearly, positive values boost
        float saturationIn = saturation < (float) 0 ? (saturation + (float) 100) / (float) 100 : saturation * saturation / (float) 1000 + (float) 1;
        program.addUniformValue("u_SaturationIn", 21, saturationIn);
        float saturationOut = saturation2 < (float) 0 ? (saturation2 + (float) 100) / (float) 100 : saturation2 * saturation2 / (float) 1000 + (float) 1;
        program.addUniformValue("u_SaturationOut", 21, saturationOut);
        // Negative contrast maps linearly onto 0 to 1, so -50 gives 0.5. Positive contrast rises
        // by a tenth per step, so 20 gives 3.0. An input of 0 gives 1, which the shader skips. The
        // shader applies the factor around mid grey 0.5.
        float contrastIn = contrast < (float) 0 ? (contrast + (float) 100) / (float) 100 : (float) 1 + contrast / (float) 10;
        program.addUniformValue("u_ContrastIn", 21, contrastIn);
        float contrastOut = contrast2 < (float) 0 ? (contrast2 + (float) 100) / (float) 100 : (float) 1 + contrast2 / (float) 10;
        program.addUniformValue("u_ContrastOut", 21, contrastOut);
        // Hue values are passed unscaled. The shader adds them directly to the first component
        // returned by RGBtoHSL.
        program.addUniformValue("u_HueIn", 21, hue);
        program.addUniformValue("u_HueOut", 21, hue2);
        float seed = (float) Filter.getFloat("random_seed", args, 0.0F);
        program.addUniformValue("u_Seed", 21, seed);
        float hardness = (float) Filter.getFloat("hardness", args, 0.0F);
        program.addUniformValue("u_Hardness", 21, hardness);
        float thickness = (float) Filter.getFloat("thickness", args, 0.0F);
        program.addUniformValue("u_Thickness", 21, thickness);
        float separation = (float) Filter.getFloat("separation", args, 0.0F);
        program.addUniformValue("u_Separation", 21, separation);
        // color1 tints only the inside region of the color adjusted shader. It defaults to an ARGB
        // int with all channels 0.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, Color.argb(0, 0, 0, 0))));
    }

    @Override
    public String getProgramString(HashMap<String, Value> args, EvalContext evalContext, ImageTransformGL.MultiPassHandler passHandler) {
        // Shape selection falls back to the STRIPES1 name when "mode" is absent. The string must
        // match a key registered in the static initializer.
        String styleStr = Filter.getString("mode", args, Shapes.STRIPES1.toString());
        Mode renderer = modes.get(styleStr);
        String modeSource;
        // An unknown mode name, or a mode that returns null, yields an empty shader source instead
        // of an exception.
        return renderer != null && (modeSource = renderer.getProgramString(args, evalContext)) != null ? modeSource : "";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        String styleStr = Filter.getString("mode", args, Shapes.STRIPES1.toString());
        Mode mode;
        // Programs are keyed by the mode's own id so that each shape gets its own compiled
        // program. All unknown names share the single class-wide uid.
        return (mode = modes.get(styleStr)) != null ? mode.getUid(args) : uid;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * Returning true asks the base class to apply the inverse model transform. The shader strings
     * use u_ModelTransform to map positions into shape space.
     */
    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        // A fresh instance carries no arguments of its own; copyChildren is relied on to transfer
        // them from this filter.
        ShapesGL copy = new ShapesGL();
        this.copyChildren(copy);
        return copy;
    }

    public static final Filter createBrightnessAdjust(Filter source, String mode, float scaleFactor, float intensity, float tint, float brightness, float brightness2) {
        return Companion.createBrightnessAdjust(source, mode, scaleFactor, intensity, tint, brightness, brightness2);
    }

    public static final Filter createColorAdjust(Filter source, String mode, float scaleFactor, float frequency, float tint) {
        return Companion.createColorAdjust(source, mode, scaleFactor, frequency, tint);
    }

    public static final Filter createContrastAdjust(Filter source, String mode, float scaleFactor, float intensity, float tint, float contrast, float contrast2) {
        return Companion.createContrastAdjust(source, mode, scaleFactor, intensity, tint, contrast, contrast2);
    }

    public static final Filter createDisplacement(Filter source, String mode, float zoom, float x, float y) {
        return Companion.createDisplacement(source, mode, zoom, x, y);
    }

    public static final Filter createHueAdjust(Filter source, String mode, float scaleFactor, float intensity, float tint, float hue, float hue2) {
        return Companion.createHueAdjust(source, mode, scaleFactor, intensity, tint, hue, hue2);
    }

    public static final Filter createSaturationAdjust(Filter source, String mode, float scaleFactor, float intensity, float tint, float saturation, float saturation2) {
        return Companion.createSaturationAdjust(source, mode, scaleFactor, intensity, tint, saturation, saturation2);
    }

    /**
     * insideCode becomes the body of isInside(vec2 u) and so must return a vec4; the shape
     * functions read its w component as coverage, 0 outside and 1 inside. shapeStyleFn must define
     * vec4 shape(vec2, vec2), because main calls it. headerCode is placed before isInside so the
     * inside test can use its helpers.
     */
    public static String buildShaderSource(String insideCode, String headerCode, String shapeStyleFn) {
        // u_Antialias, u_Tex0Dim, v_OutCoordinate, u_Tex0, proj0 and blend are not declared in
        // this string, so they are expected from the included sections.
        String source = "\n" + "precision highp float;\n" + "precision highp int;\n" + "\n" + "#include math\n" + "#include commonvar\n" + "#include commonfun\n" + "#include random\n" + "\n" + "uniform float u_Dampening;\n" + "uniform float u_Count;\n" + "uniform float u_Variability;\n" + "uniform float u_Seed;\n" + "uniform float u_Thickness;\n" + "uniform float u_Separation;\n" + "\n" + "uniform float u_BrightnessIn;\n" + "uniform float u_ContrastIn;\n" + "uniform float u_SaturationIn;\n" + "uniform float u_HueIn;\n" + "uniform float u_BrightnessOut;\n" + "uniform float u_ContrastOut;\n" + "uniform float u_SaturationOut;\n" + "uniform float u_HueOut;\n" + "\n" + "uniform float u_Hardness;\n" + "uniform vec4 u_Color1;\n" + "\n" + headerCode + "\n" + "\n" + "vec4 isInside(vec2 u) {\n    " + insideCode + "\n" + "}\n" + "\n";
        String postInsideSrc = shapeStyleFn;
        // When u_Antialias is 4, shape is sampled at four points offset by a third of a texel
        // diagonally, and the results are averaged with weight 0.25 each. For a 300 px wide
        // texture the offset is about 0.00111 in normalized coordinates. In every other case a
        // single sample at the output coordinate is taken. The result always goes through blend.
        source = source + postInsideSrc + "\n" + "\n" + "void main() {" + "\n" + "    vec4 outc;" + "\n" + "\n" + "    if (u_Antialias==4) {\n" + "        vec2 outPos00 = (v_OutCoordinate * u_Tex0Dim + vec2(-0.333, -0.333)) / u_Tex0Dim;\n" + "        vec2 outPos10 = (v_OutCoordinate * u_Tex0Dim + vec2(0.333, -0.333)) / u_Tex0Dim;\n" + "        vec2 outPos01 = (v_OutCoordinate * u_Tex0Dim + vec2(-0.333, 0.333)) / u_Tex0Dim;\n" + "        vec2 outPos11 = (v_OutCoordinate * u_Tex0Dim + vec2(0.333, 0.333)) / u_Tex0Dim;\n" + "\n" + "        outc = (shape(outPos00, outPos00) +\n" + "            shape(outPos10, outPos10) +\n" + "            shape(outPos01, outPos01) +\n" + "            shape(outPos11, outPos11) ) * 0.25;\n" + "    }\n" + "    else {\n" + "        outc = shape(v_OutCoordinate, v_OutCoordinate);\n" + "    }\n" + "\n" + "    gl_FragColor = blend(outc, v_OutCoordinate);\n" + "\n" + "}";
        return source;
    }

    static {
        modes = new HashMap<>();
        // Dampening scales how far pixels move, depending on the distance from the origin. With
        // u_Dampening -50 the factor is 1 at the center and falls to 0.5 at radius 1 and beyond.
        // With +50 it is 0.5 at the center and rises to 1 at radius 1. Fully outside, undamped
        // pixels sample at their own position, and fully inside ones at the view-transformed
        // position. Partial coverage or dampening mixes the two by inside.w * dampening.
        shapeTransformed = "" + "\n" + "vec4 shape(vec2 pos, vec2 outPos) {\n" + "    float dampening = 1.0;\n" + "    if (u_Dampening<0.0) dampening = 1.0 + u_Dampening*0.01 * min(1.0, length(pos));\n" + "    else if (u_Dampening>0.0) dampening = 1.0 - u_Dampening*0.01 * (1.0-min(1.0, length(pos)));\n" + "\n" + "    vec2 shapePos = (u_ModelTransform * vec3(pos, 1.0)).xy;\n" + "    vec4 inside = isInside(shapePos);\n" + "\n" + "    vec2 u;\n" + "    if (inside.w==0.0 && dampening==1.0) {\n" + "        u = pos;\n" + "    }\n" + "    else if (inside.w==1.0 && dampening==1.0) {\n" + "        u = (u_ViewTransform * vec3(pos, 1.0)).xy;\n" + "    }\n" + "    else {\n" + "        u = mix(pos, (u_ViewTransform * vec3(pos, 1.0)).xy, inside.w * dampening);\n" + "    }\n" + "\n" + "    return texture2D(u_Tex0, proj0(u));\n" + "\n" + "}\n            ";
        // Both regions start from the same unmoved texture sample. The inside is adjusted with the
        // In uniforms and tinted with u_Color1, while the outside uses the Out uniforms and a zero
        // tint. Coverage then mixes the two. Each adjustment runs only when its factor differs
        // from its neutral value: brightness 0, contrast 1, saturation 1, hue 0. Saturation uses
        // Rec. 709 luma weights for grey.
        shapeColorAdjusted = "" + "\n" + "#include hsl\n" + "\n" + "vec4 adjustColor(vec4 color, float brightness, float contrast, float saturation, float hueShift, vec4 tint) {\n" + "    if (brightness!=0.0) {\n" + "        color.rgb = (color.rgb + brightness*0.5) * (1.0+brightness);\n" + "    }\n" + "\tif (contrast!=1.0) {\n" + "\t    color.rgb = (color.rgb - 0.5)*contrast + 0.5;\n" + "\t}\n" + "    if (saturation!=1.0) {\n" + "        float grey = 0.2126*color.r + 0.7152*color.g + 0.0722*color.b;\n" + "        color.rgb = grey + (color.rgb-grey) * saturation;\n" + "    }\n" + "    if (hueShift!=0.0) {\n" + "        vec4 hsl = RGBtoHSL(clamp(color, 0.0, 1.0));\n" + "        hsl.r += hueShift;\n" + "        color = HSLtoRGB(hsl);\n" + "    }\n" + "    return vec4(mix(color.rgb, tint.rgb, tint.a), color.a);\n" + "}\n" + "\n" + "vec4 shape(vec2 pos, vec2 outPos) {\n" + "    vec2 shapePos = (u_ModelTransform * vec3(pos, 1.0)).xy;\n" + "    vec4 inside = isInside(shapePos);\n" + "    vec4 color = texture2D(u_Tex0, proj0(pos));\n" + "    vec4 colorIn = adjustColor(color, u_BrightnessIn, u_ContrastIn, u_SaturationIn, u_HueIn, u_Color1);\n" + "    vec4 colorOut = adjustColor(color, u_BrightnessOut, u_ContrastOut, u_SaturationOut, u_HueOut, vec4(0.0, 0.0, 0.0, 0.0));\n" + "    return mix(colorOut, colorIn, inside.w);\n" + "}\n            ";
        program = new ColorModel(12);
        // Shape modes keyed by their Shapes name
        String name = Shapes.STRIPES1.toString();
        Mode mode = new Stripes1();
        modes.put(name, mode);
        name = Shapes.CONCENTRIC_CIRCLES.toString();
        mode = new ConcentricCircles();
        modes.put(name, mode);
        name = Shapes.CONCENTRIC_SQUARES.toString();
        mode = new ConcentricSquares();
        modes.put(name, mode);
        name = Shapes.POLYGON.toString();
        mode = new Polygon();
        modes.put(name, mode);
        name = Shapes.POLYGON_BORDER.toString();
        mode = new PolygonBorder();
        modes.put(name, mode);
        name = Shapes.STAR.toString();
        mode = new Star();
        modes.put(name, mode);
        name = Shapes.SMOOTH_STAR.toString();
        mode = new SmoothStar();
        modes.put(name, mode);
        name = Shapes.FLOWER.toString();
        mode = new Flower();
        modes.put(name, mode);
        name = Shapes.LOTUS.toString();
        mode = new Lotus();
        modes.put(name, mode);
        name = Shapes.GEAR.toString();
        mode = new Gear();
        modes.put(name, mode);
        name = Shapes.EQ_TRIANGLE.toString();
        mode = new EqTriangle();
        modes.put(name, mode);
        name = Shapes.EQ_TRIANGLE_BORDER.toString();
        mode = new EqTriangleBorder();
        modes.put(name, mode);
        name = Shapes.EQ_TRIANGLE_INSIDE_BORDER.toString();
        mode = new EqTriangleInsideBorder();
        modes.put(name, mode);
        name = Shapes.EQ_TRIANGLE_SUBDIVIDED.toString();
        mode = new EqTriangleSubDivided();
        modes.put(name, mode);
        name = Shapes.HEART.toString();
        mode = new Heart();
        modes.put(name, mode);
        name = Shapes.SQUIRCLE.toString();
        mode = new Squircle();
        modes.put(name, mode);
        name = Shapes.CIRCLE.toString();
        mode = new Circle();
        modes.put(name, mode);
        name = Shapes.CIRCLE_BORDER.toString();
        mode = new CircleBorder();
        modes.put(name, mode);
        name = Shapes.CIRCLE_INSIDE_BORDER.toString();
        mode = new CircleInsideBorder();
        modes.put(name, mode);
        name = Shapes.TRI_CIRCLE.toString();
        mode = new TriCircle();
        modes.put(name, mode);
        name = Shapes.SIERPINSKI.toString();
        mode = new Sierpinski();
        modes.put(name, mode);
        name = Shapes.FALLOFF_CIRCLE.toString();
        mode = new FalloffCircle();
        modes.put(name, mode);
        // The SPLIT entries map to differently named classes: SPLIT1 to Split, SPLIT2 to
        // GradientCheckerboard, SPLIT3 to QuadraticLineGradient and SPLIT4 to LineGradient.
        name = Shapes.SPLIT1.toString();
        mode = new Split();
        modes.put(name, mode);
        name = Shapes.SPLIT2.toString();
        mode = new GradientCheckerboard();
        modes.put(name, mode);
        name = Shapes.SPLIT3.toString();
        mode = new QuadraticLineGradient();
        modes.put(name, mode);
        name = Shapes.SPLIT4.toString();
        mode = new LineGradient();
        modes.put(name, mode);
        name = Shapes.BORDER.toString();
        mode = new Border();
        modes.put(name, mode);
        name = Shapes.SQUARE_GRID.toString();
        mode = new SquareGrid();
        modes.put(name, mode);
        // One id is taken once per class load and serves as the fallback program id for
        // unregistered modes.
        uid = GlResources.nextId();
        name = ShapesGL.class.toString();
        TAG = name;
    }

    public static final class Companion {
        /**
         * zoom sets only the model scale, and x and y set only the view offset. The model
         * position, both angles and the view scale start neutral, so the shape is centered and the
         * pixels inside it are shifted by (x, y).
         */
        public final Filter createDisplacement(Filter source, String mode, float zoom, float x, float y) {
            Filter filter = new ShapesGL();
            filter.setArg("source", source);
            filter.setArg("view_x", x);
            filter.setArg("view_y", y);
            filter.setArg("view_angle", 0.0F);
            filter.setArg("view_scale", 1.0F);
            filter.setArg("model_x", 0.0F);
            filter.setArg("model_y", 0.0F);
            filter.setArg("model_angle", 0.0F);
            filter.setArg("model_scale", zoom);
            filter.setArg("mode", mode);
            filter.setArg("style", ShapesGL.DISPLACEMENT);
            // Tunable arguments are stored as Constant values, so callers can replace them later.
            // thickness 10, separation 30 and count 4 are the starting shape parameters.
            filter.setArg("intensity", new Constant(0.0F));
            filter.setArg("dampening", new Constant(0.0F));
            filter.setArg("regularity", new Constant(100.0F));
            filter.setArg("random_seed", new Constant(0.0F));
            filter.setArg("thickness", new Constant(10.0F));
            filter.setArg("separation", new Constant(30.0F));
            filter.setArg("count", new Constant(4.0F));
            return filter;
        }

        /**
         * frequency is stored as model_x and tint as model_y, with scaleFactor as the model scale.
         * No view arguments are set here, unlike in createDisplacement.
         */
        public final Filter createColorAdjust(Filter source, String mode, float scaleFactor, float frequency, float tint) {
            Filter filter = new ShapesGL();
            filter.setArg("source", source);
            filter.setArg("model_x", frequency);
            filter.setArg("model_y", tint);
            filter.setArg("model_angle", 0.0F);
            filter.setArg("model_scale", scaleFactor);
            filter.setArg("mode", mode);
            // The inside tint starts with all channels 0; callers that want a visible tint must
            // overwrite color1.
            filter.setArg("color1", Color.argb(0, 0, 0, 0));
            filter.setArg("style", ShapesGL.COLOR_ADJUST);
            filter.setArg("intensity", new Constant(0.0F));
            filter.setArg("regularity", new Constant(100.0F));
            filter.setArg("random_seed", new Constant(0.0F));
            filter.setArg("thickness", new Constant(10.0F));
            filter.setArg("separation", new Constant(30.0F));
            filter.setArg("count", new Constant(6.0F));
            // All eight In and Out color controls start at 0, which completeProgram turns into
            // neutral factors. The filter therefore changes nothing until one of them is set.
            filter.setArg("brightness", new Constant(0.0F));
            filter.setArg("contrast", new Constant(0.0F));
            filter.setArg("saturation", new Constant(0.0F));
            filter.setArg("hue", new Constant(0.0F));
            filter.setArg("brightness2", new Constant(0.0F));
            filter.setArg("contrast2", new Constant(0.0F));
            filter.setArg("saturation2", new Constant(0.0F));
            filter.setArg("hue2", new Constant(0.0F));
            filter.setArg("hardness", new Constant(50.0F));
            return filter;
        }

        public final Filter createBrightnessAdjust(Filter source, String mode, float scaleFactor, float intensity, float tint, float brightness, float brightness2) {
            // Starts from the full color adjustment setup, then hands the inside and outside
            // brightness values to FilterArgs.applyRange under the argument names that
            // completeProgram reads for u_BrightnessIn and u_BrightnessOut.
            Filter filter = createColorAdjust(source, mode, scaleFactor, intensity, tint);
            FilterArgs.applyRange(brightness, brightness2, filter, "brightness", "brightness2");
            return filter;
        }

        public final Filter createContrastAdjust(Filter source, String mode, float scaleFactor, float intensity, float tint, float contrast, float contrast2) {
            // Same pattern as createBrightnessAdjust, but for the contrast and contrast2 pair
            // behind u_ContrastIn and u_ContrastOut.
            Filter filter = createColorAdjust(source, mode, scaleFactor, intensity, tint);
            FilterArgs.applyRange(contrast, contrast2, filter, "contrast", "contrast2");
            return filter;
        }

        public final Filter createSaturationAdjust(Filter source, String mode, float scaleFactor, float intensity, float tint, float saturation, float saturation2) {
            // Same pattern as createBrightnessAdjust, but for the saturation and saturation2 pair
            // behind u_SaturationIn and u_SaturationOut.
            Filter filter = createColorAdjust(source, mode, scaleFactor, intensity, tint);
            FilterArgs.applyRange(saturation, saturation2, filter, "saturation", "saturation2");
            return filter;
        }

        public final Filter createHueAdjust(Filter source, String mode, float scaleFactor, float intensity, float tint, float hue, float hue2) {
            // Same pattern as createBrightnessAdjust, but for the hue and hue2 pair behind u_HueIn
            // and u_HueOut.
            Filter filter = createColorAdjust(source, mode, scaleFactor, intensity, tint);
            FilterArgs.applyRange(hue, hue2, filter, "hue", "hue2");
            return filter;
        }

        public final String getCOLOR_ADJUST() {
            return ShapesGL.COLOR_ADJUST;
        }

        public final String getDISPLACEMENT() {
            return ShapesGL.DISPLACEMENT;
        }

        public final HashMap<String, Mode> getModes() {
            return ShapesGL.modes;
        }

        /**
         * Replaces the shared table for every instance. Later getProgramString and getProgramUid
         * calls resolve names only against the new map.
         */
        public final void setModes(HashMap<String, Mode> value) {
            ShapesGL.modes = value;
        }

        public final String getShapeTransformed() {
            return ShapesGL.shapeTransformed;
        }

        /**
         * The shape function strings are static, so changing one here affects every shader built
         * from it afterwards.
         */
        public final void setShapeTransformed(String value) {
            ShapesGL.shapeTransformed = value;
        }

        public final String getShapeColorAdjusted() {
            return ShapesGL.shapeColorAdjusted;
        }

        public final void setShapeColorAdjusted(String value) {
            ShapesGL.shapeColorAdjusted = value;
        }

        public final ThumbListener getProgram() {
            return ShapesGL.program;
        }

        public final void setProgram(ThumbListener value) {
            ShapesGL.program = value;
        }

        public final long getUid$paplib_release() {
            return ShapesGL.uid;
        }

        /**
         * Overwrites the fallback id that all unregistered mode names share in getProgramUid.
         */
        public final void setUid$paplib_release(long value) {
            ShapesGL.uid = value;
        }

        public final String getTAG() {
            return ShapesGL.TAG;
        }

        /**
         * Private, so the single instance held in ShapesGL.Companion is the only one.
         */
        private Companion() {
        }
    }
}
