/*
 * Runs the rgb_filter_desaturate kernel of the color RenderScript script with one chosen color.
 * The factory stores an intensity and a color as named arguments, but runForEach reads only the
 * color. runForEach sets the color1 and extrapolation globals, then launches the kernel from
 * allocation into allocation2 over the w by h area.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.graphics.Color;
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

public class RGBFilterDesaturation extends ColorFilterImage {
    public static final String TAG = RGBFilterDesaturation.class.toString();

    public static Filter create(Filter source, float intensity, int color1) {
        Filter yep = new RGBFilterDesaturation();
        yep.setArg("source", source);
        yep.setArg("intensity", intensity);
        yep.setArg("color1", color1);
        return yep;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(HashMap<String, Value> args, final ScriptC_color script, final Allocation allocation, final Allocation allocation2, int w, int h, int ex, int ey, EvalContext context) throws EvalException {

        // A missing color defaults to red. Both globals below are set before the launch, because
        // the kernel reads them while it runs.
        int color1 = getInt("color1", args, Color.RED);

        script.set_color1(color1);
        script.set_extrapolation(3);

        // Both variants launch the same kernel on the same allocations. The variant with
        // LaunchOptions lets the launch cover a limited range of cells.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_rgb_filter_desaturate(allocation, allocation2, launchOptions);
            }

            @Override
            public void run() {
                script.forEach_rgb_filter_desaturate(allocation, allocation2);
            }
        }, w, h, context);

    }

    @Override
    public String getName() {
        return "rgb_filter_desaturation";
    }

    @Override
    public float getDefaultIntensity() {
        // Intensity reported when none has been chosen, on the same percentage-style scale as the
        // other filters here.
        return 50f;
    }

    @Override
    public Filter copy() {
        // A new instance is created and handed to copyChildren, which fills it from this filter.
        Filter copy = new RGBFilterDesaturation();
        copyChildren(copy);
        return copy;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }
}
