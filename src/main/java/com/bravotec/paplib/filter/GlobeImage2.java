/*
 * Runs the globe kernel of the second distort script from input to output, with the same steps as
 * GlobeImage but built on ScriptC_distort2 and its base class. It has no factory method and keeps
 * its base class's blendability. It reports the same name, globe, and the same default intensity,
 * 50.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

public class GlobeImage2 extends CenteredEffectWithIntensityImage2 {

    public static final String TAG = GlobeImage2.class.toString();

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort2 script,
                           final Allocation allocationIn, final Allocation allocationOut,
                           final int width, final int height, int mappedWidth, int mappedHeight,
                           final EvalContext context) throws EvalException {
        // The extrapolation global must be in place before rsCompute launches the kernel, because
        // the kernel reads it from the script.
        script.set_extrapolation(3);
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_globe(allocationIn, allocationOut);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_globe(allocationIn, allocationOut, options);
            }
        }, width, height, context);

    }

    @Override
    public Filter copy() {
        GlobeImage2 copy = new GlobeImage2();
        copyChildren(copy);
        return copy;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "globe";
    }
}
