/*
 * Builds and runs a shape-masked adjustment filter. create stores a mode string, a shape count,
 * geometry constants and two sets of brightness, contrast, saturation and hue values. runForEach
 * maps those slider values to multipliers, writes them with geometry into the shared ScriptC_color
 * script, and dispatches to one shape kernel picked by mode. The two shorter create overloads fill
 * in zeros for the second set and a count of 6 before reaching the full one. The mode string alone
 * selects the kernel, while the adjustment values go to whichever kernel runs.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.filter.ColorFilterImage;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_color;

import java.util.HashMap;

public class ShapeAdjustments extends ColorFilterImage {
    public static final String TAG = ColorizedImage2.class.toString();

    /**
     * These constants are the accepted mode values and are matched by string content in both
     * switches below, so SQUARE matches only the exact string it holds, not the text SQUARE. A new
     * shape needs a constant here and a case in each switch.
     */
    public static final String QUAD_TRIANGLES = "QUAD_TRIANGLES";
    public static final String BORDERED_TRIANGLE = "BORDERED_TRIANGLE";
    public static final String TRIANGLE_BORDER = "TRIANGLE_BORDER";
    public static final String TRIANGLE = "TRIANGLE";
    public static final String SQUARE = "THIN_RECT_BOSQUARERDER";
    public static final String BOTTOM_LEFT_TRIANGLE = "BOTTOM_LEFT_TRIANGLE";
    public static final String UPPER_LEFT_TRIANGLE = "UPPER_LEFT_TRIANGLE";
    public static final String THIN_RECT_BORDER = "THIN_RECT_BORDER";
    public static final String BORDERED_CIRCLE = "BORDERED_CIRCLE";
    public static final String CIRCLE = "CIRCLE";
    public static final String TRIPLE_CIRCLE = "TRIPLE_CIRCLE";

    public static final String DISCRETE_GRADIENT = "DISCRETE_GRADIENT";
    public static final String DISCRETE_GRADIENT2 = "DISCRETE_GRADIENT2";
    public static final String DISCRETE_GRADIENT3 = "DISCRETE_GRADIENT3";
    public static final String STAR = "STAR";
    public static final String POLYGON = "POLYGON";
    public static final String SMOOTH_STAR = "SMOOTH_STAR";
    public static final String FLOWER = "FLOWER";

    public static final String LOTUS = "LOTUS";

    public static final String GEAR = "GEAR";


    /**
     * In this shortest overload the second adjustment set is all zeros, which runForEach turns
     * into brightness 0 and contrast and saturation factors of 1.
     */
    public static Filter create(Filter parent, String mode, float brightness, float contrast, float saturation, float hue) {
        return create(parent, mode, brightness, contrast, saturation, hue, 0f, 0f, 0f, 0f);
    }

    /**
     * Supplies a count of 6, the same fallback runForEach uses when count is missing.
     */
    public static Filter create(Filter parent, String mode, float brightness, float contrast, float saturation, float hue, float brightness2, float contrast2, float saturation2, float hue2) {
        return create(parent, mode, 6, brightness, contrast, saturation, hue, brightness2,
                contrast2, saturation2, hue2);
    }

    /**
     * Position, size and angle are fixed at 0, 0, 1 and 0. runForEach reads the angle but takes
     * position and scale from script globals instead.
     */
    public static Filter create(Filter parent, String mode, int count, float brightness, float contrast, float saturation, float hue, float brightness2, float contrast2, float saturation2, float hue2) {
        ShapeAdjustments result = new ShapeAdjustments();

        // Mode is stored as a plain string. A value that is not one of the constants is kept as is
        // and only later falls to the default kernel.
        result.setArg("mode", mode);

        result.setArg("source", parent);

        result.setArg("brightness", brightness);
        result.setArg("brightness2", brightness2);
        result.setArg("contrast", contrast);
        result.setArg("contrast2", contrast2);
        result.setArg("saturation", saturation);
        result.setArg("saturation2", saturation2);
        result.setArg("hue", hue);
        result.setArg("hue2", hue2);

        float x = 0.0f;
        float y = 0.0f;
        float size = 1.0f;
        float angle = 0.0f;

        result.setArg("x", x);
        result.setArg("y", y);
        result.setArg("size", size);
        result.setArg("angle_in_radians", angle);
        result.setArg("count", count);

        return result;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(final HashMap<String, Value> arguments, final ScriptC_color script, final Allocation inputAlloc, final Allocation outputAlloc, int width, int height, int ix, int iy, EvalContext context) throws EvalException {

        // Mode falls back to BOTTOM_LEFT_TRIANGLE when absent; it is final because both launcher
        // methods capture it.
        final String mode = getString("mode", arguments, BOTTOM_LEFT_TRIANGLE);

        // Adjustment values are read through getInt but held in float variables, which keeps the
        // divisions below in floating point; with int variables, contrast / 10 would truncate.
        float brightness = getInt("brightness", arguments, 0);
        float brightness2 = getInt("brightness2", arguments, 0);
        float contrast = getInt("contrast", arguments, 0);
        float contrast2 = getInt("contrast2", arguments, 0);
        float saturation = getInt("saturation", arguments, 0);
        float saturation2 = getInt("saturation2", arguments, 0);
        float hue = getInt("hue", arguments, 0);
        float hue2 = getInt("hue2", arguments, 0);
        // Angle is read as a float under angle_in_radians and passed to the script unchanged.
        float angle = getFloat("angle_in_radians", arguments, 0);

        // Brightness is a percentage turned into a fraction: 50 becomes 0.5 and -100 becomes -1.
        float brightnessAdjustment = brightness / 100.0f;

        // Count defaults to 6 when missing, the same value the shorter create overloads store.
        int count = getInt("count", arguments, 6);

        // Saturation maps linearly below zero and quadratically above, and both sides meet at 1
        // for 0. For example, -50 gives 0.5 and -100 gives 0, while 50 gives 1 + 2500/1000 = 3.5
        // and 100 gives 11.
        if (saturation < 0) {
            saturation = (saturation + 100) / 100;
        } else {
            saturation = 1 + saturation * saturation / 1000.0f;
        }

        // The second set uses the identical mapping, so equal slider values in both sets give
        // equal factors.
        if (saturation2 < 0) {
            saturation2 = (saturation2 + 100) / 100;
        } else {
            saturation2 = 1 + saturation2 * saturation2 / 1000.0f;
        }

        // The second brightness uses the same percentage-to-fraction mapping, so 20 becomes 0.2.
        float brightnessAdjustment2 = brightness2 / 100.0f;

        // Contrast is linear on both sides but much steeper above zero: -50 gives 0.5, 0 gives 1,
        // 10 gives 2 and 50 gives 6.
        if (contrast < 0) {
            contrast = (contrast + 100) / 100;
        } else {
            contrast = 1 + contrast / 10;
        }

        if (contrast2 < 0) {
            contrast2 = (contrast2 + 100) / 100;
        } else {
            contrast2 = 1 + contrast2 / 10;
        }

        // All adjustment and geometry globals are written before rsCompute, since each shape
        // kernel reads them as script globals.
        script.set_brightness(brightnessAdjustment);
        script.set_brightness2(brightnessAdjustment2);
        script.set_contrast(contrast);
        script.set_contrast2(contrast2);
        script.set_saturation(saturation);
        script.set_saturation2(saturation2);
        // Hue is handed over unscaled, unlike brightness, contrast and saturation.
        script.set_hue(hue);
        script.set_hue2(hue2);
        // Offset and scale are copied from the script's centerX, centerY and size globals rather
        // than from the x, y and size arguments, so they depend on what those globals hold when
        // this runs.
        script.set_offsetX(script.get_centerX());
        script.set_offsetY(script.get_centerY());
        script.set_scale(script.get_size());
        script.set_angle(angle);
        script.set_count(count);
        script.set_extrapolation(3);

        // Both launcher methods must keep the same mode-to-kernel mapping; rsCompute, not this
        // code, decides which of them runs.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {

                // Java matches string cases regardless of their order, so the default label
                // grouped with BOTTOM_LEFT_TRIANGLE sends any unrecognised mode to the bottom-left
                // triangle kernel. A null mode would throw NullPointerException at this switch.
                switch (mode) {
                    case BOTTOM_LEFT_TRIANGLE:
                    default:
                        script.forEach_shape_bottom_left_triangle(inputAlloc, outputAlloc);
                        break;
                    case UPPER_LEFT_TRIANGLE:
                        script.forEach_shape_upper_left_triangle(inputAlloc, outputAlloc);
                        break;
                    case SQUARE:
                        script.forEach_shape_square(inputAlloc, outputAlloc);
                        break;
                    case TRIANGLE:
                        script.forEach_shape_triangle(inputAlloc, outputAlloc);
                        break;
                    case TRIANGLE_BORDER:
                        script.forEach_shape_triangle_border(inputAlloc, outputAlloc);
                        break;
                    case THIN_RECT_BORDER:
                        script.forEach_shape_thin_rect_border(inputAlloc, outputAlloc);
                        break;
                    case BORDERED_TRIANGLE:
                        script.forEach_shape_bordered_triangle(inputAlloc, outputAlloc);
                        break;
                    case CIRCLE:
                        script.forEach_shape_circle(inputAlloc, outputAlloc);
                        break;
                    case TRIPLE_CIRCLE:
                        script.forEach_shape_triple_circle(inputAlloc, outputAlloc);
                        break;
                    case BORDERED_CIRCLE:
                        script.forEach_shape_bordered_circle(inputAlloc, outputAlloc);
                        break;
                    case QUAD_TRIANGLES:
                        script.forEach_shape_quad_eq_triangles(inputAlloc, outputAlloc);
                        break;
                    case DISCRETE_GRADIENT:
                        script.forEach_shape_discrete_gradient(inputAlloc, outputAlloc);
                        break;
                    case DISCRETE_GRADIENT2:
                        script.forEach_shape_discrete_gradient2(inputAlloc, outputAlloc);
                        break;
                    case DISCRETE_GRADIENT3:
                        script.forEach_shape_discrete_gradient3(inputAlloc, outputAlloc);
                        break;
                    case STAR:
                        script.forEach_shape_star(inputAlloc, outputAlloc);
                        break;
                    case POLYGON:
                        script.forEach_shape_polygon(inputAlloc, outputAlloc);
                        break;
                    case SMOOTH_STAR:
                        script.forEach_shape_smooth_star(inputAlloc, outputAlloc);
                        break;
                    case FLOWER:
                        script.forEach_shape_flower(inputAlloc, outputAlloc);
                        break;
                    case LOTUS:
                        script.forEach_shape_lotus(inputAlloc, outputAlloc);
                        break;
                    case GEAR:
                        script.forEach_shape_gear(inputAlloc, outputAlloc);
                        break;
                }
            }

            @Override
            public void run(Script.LaunchOptions LaunchOptions) {
                // This is the same dispatch as run(), with the LaunchOptions passed through to
                // restrict the launch.
                switch (mode) {
                    case BOTTOM_LEFT_TRIANGLE:
                    default:
                        script.forEach_shape_bottom_left_triangle(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case UPPER_LEFT_TRIANGLE:
                        script.forEach_shape_upper_left_triangle(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case SQUARE:
                        script.forEach_shape_square(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case TRIANGLE:
                        script.forEach_shape_triangle(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case TRIANGLE_BORDER:
                        script.forEach_shape_triangle_border(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case THIN_RECT_BORDER:
                        script.forEach_shape_thin_rect_border(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case BORDERED_TRIANGLE:
                        script.forEach_shape_bordered_triangle(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case CIRCLE:
                        script.forEach_shape_circle(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case TRIPLE_CIRCLE:
                        script.forEach_shape_triple_circle(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case BORDERED_CIRCLE:
                        script.forEach_shape_bordered_circle(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case QUAD_TRIANGLES:
                        script.forEach_shape_quad_eq_triangles(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case DISCRETE_GRADIENT:
                        script.forEach_shape_discrete_gradient(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case DISCRETE_GRADIENT2:
                        script.forEach_shape_discrete_gradient2(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case DISCRETE_GRADIENT3:
                        script.forEach_shape_discrete_gradient3(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case STAR:
                        script.forEach_shape_star(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case POLYGON:
                        script.forEach_shape_polygon(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case SMOOTH_STAR:
                        script.forEach_shape_smooth_star(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case FLOWER:
                        script.forEach_shape_flower(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case LOTUS:
                        script.forEach_shape_lotus(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                    case GEAR:
                        script.forEach_shape_gear(inputAlloc, outputAlloc, LaunchOptions);
                        break;
                }
            }

        }, width, height, context);

    }

    @Override
    public String getName() {
        return "shape_adjustments";
    }

    /**
     * Reports 50 as this filter's default intensity, the same value the sine offset, saturation
     * curve and spot light filters report.
     */
    @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }

    /**
     * The copy gets its arguments only through copyChildren; no other state is carried over here.
     */
    @Override
    public Filter copy() {
        ShapeAdjustments result = new ShapeAdjustments();
        copyChildren(result);
        return result;
    }

}
