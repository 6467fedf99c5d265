/*
 * Tints the image by writing one colour and a saturation value into the shared colour script and
 * then launching its colorize kernel. create records source, intensity, saturation and colour as
 * named arguments. runForEach reads back only the colour and saturation, with defaults of blue and
 * 50, and sets both globals before the launch. Intensity is stored but is not read here.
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

public class ColorizedImage2 extends ColorFilterImage {
    public static final String TAG = ColorizedImage2.class.toString();

    public static Filter create(Filter source, float intensity, float saturation, int color) {
        Filter f = new ColorizedImage2();

        f.setArg("source", source);
        f.setArg("intensity", intensity);
        f.setArg("saturation", saturation);
        f.setArg("color1", color);

        return f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain, final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec) throws EvalException {
        // Reads "color1", the key create writes, so the two must stay in step.
        int color = getInt("color1", context, Color.BLUE);
        float saturation = getFloat("saturation", context, 50f);

        script.set_color1(color);
        script.set_saturation(saturation);

        // Reset on each run because the shared script keeps its globals between launches.
        script.set_extrapolation(3);

        // The globals above are set before this call, and the kernel reads them while it runs.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_colorize(ain, aout);
            }

            @Override
            public void run(Script.LaunchOptions lo) {
                script.forEach_colorize(ain, aout, lo);
            }
        }, w, h, ec);

    }

    @Override
    public Filter copy() {
        // The new instance gets only what copyChildren carries, because the class keeps no state
        // apart from its arguments.
        ColorizedImage2 f = new ColorizedImage2();

        copyChildren(f);

        return f;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "colorize2";
    }
}
