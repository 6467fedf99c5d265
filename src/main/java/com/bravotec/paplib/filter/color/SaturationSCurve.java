/*
 * Builds and runs a saturation curve filter. create stores the source with a balance and an
 * intensity argument. runForEach turns intensity into an exponential factor, writes both values
 * into the shared ScriptC_color script, and launches its saturation_sCurve kernel.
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

public class SaturationSCurve extends ColorFilterImage {
    public static final String TAG = SaturationSCurve.class.toString();

    /**
     * Parameter order is balance then intensity, the reverse of the order in which they are
     * stored.
     */
    public static Filter create(Filter parent, float balance, float intensity) {
        SaturationSCurve result = new SaturationSCurve();
        result.setArg("source", parent);

        result.setArg("intensity", intensity);
        result.setArg("balance", balance);

        return result;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(final HashMap<String, Value> arguments, final ScriptC_color script, final Allocation inputAlloc, final Allocation outputAlloc, int width, int height, int ix, int iy, EvalContext context) throws EvalException {

        float balance = getFloat("balance", arguments, 0.0f);
        float intensity = getFloat("intensity", arguments, 0.0f);
        // The slider value becomes 1.02 to the power of minus intensity. An intensity of 0, which
        // is also the default when it is missing, gives 1.0. An intensity of 50 gives about 0.37,
        // and negative values give factors above 1; each unit step changes the factor by 2%.
        intensity = (float)Math.pow(1.02f, -intensity);

        script.set_balance(balance);
        script.set_intensity(intensity);
        script.set_extrapolation(3);

        // Both launcher methods call the same kernel; only the LaunchOptions form restricts the
        // range, as rsCompute chooses.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_saturation_sCurve(inputAlloc, outputAlloc);
            }
            @Override
            public void run(Script.LaunchOptions LaunchOptions) {
                script.forEach_saturation_sCurve(inputAlloc, outputAlloc, LaunchOptions);
            }

        }, width, height, context);

    }

    @Override
    public String getName() {
        return "saturation_s_curve";
    }

    @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }

    @Override
    public Filter copy() {
        SaturationSCurve result = new SaturationSCurve();
        copyChildren(result);
        return result;
    }
}
