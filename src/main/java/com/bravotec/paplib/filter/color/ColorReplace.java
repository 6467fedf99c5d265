/*
 * Builds and runs a filter that hands two colours and a tolerance to the shared colour script and
 * launches its color_replace kernel over the image. create stores the inputs as named arguments.
 * runForEach reads them back from the context, using blue, red and 10 as the given defaults, and
 * writes them into the script's globals. Only then does it launch through rsCompute, so the kernel
 * sees this filter's values. copy builds a fresh instance and relies on copyChildren for the rest.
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

public class ColorReplace extends ColorFilterImage {
    public static final String TAG = ColorizedImage2.class.toString();

    public static Filter create(Filter source, int c1, int c2, float tolerance) {
        Filter f = new ColorReplace();

        f.setArg("source", source);
        f.setArg("tolerance", tolerance);
        f.setArg("color1", c1);
        f.setArg("color2", c2);

        return f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain, final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec) throws EvalException {
        // The keys read here must match those written by create, or the stated default is used
        // instead.
        int c1 = getInt("color1", context, Color.BLUE);
        int c2 = getInt("color2", context, Color.RED);
        float tol = getFloat("tolerance", context, 10f);


        script.set_color1(c1);
        script.set_color2(c2);
        script.set_tolerance(tol);

        // Set on every run because the script object is shared and its globals keep whatever the
        // previous filter wrote.
        script.set_extrapolation(3);

        // The launcher offers a plain launch and one taking LaunchOptions, so rsCompute can choose
        // either form.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_color_replace(ain, aout);
            }

            @Override
            public void run(Script.LaunchOptions lo) {
                script.forEach_color_replace(ain, aout, lo);
            }
        }, w, h, ec);

    }

    @Override
    public Filter copy() {
        ColorReplace f = new ColorReplace();

        copyChildren(f);

        return f;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "color_replace";
    }
}
