/*
 * Builds and runs a displacement filter driven by sine waves. create stores a source filter, a
 * phase and three (x, y, size) triples as named arguments. runForEach later reads the same keys
 * back, copies them into globals of the shared ScriptC_color script, and launches its
 * sine_rgb_displacement kernel through rsCompute. The keys written in create and read in
 * runForEach must match exactly, or the defaults in runForEach silently take over.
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

public class RGBSineWaveOffset extends ColorFilterImage {
    public static final String TAG = RGBSineWaveOffset.class.toString();

    /**
     * The first triple's parameters are named x, y and size but are stored under x1, y1 and size1.
     * Phase comes first in the parameter list even though it is stored last. Every parameter is a
     * plain float, so a swapped argument still compiles.
     */
    public static Filter create(Filter parent, float phase, float x, float y, float size, float x2, float y2, float size2, float x3, float y3, float size3) {
        RGBSineWaveOffset result = new RGBSineWaveOffset();
        result.setArg("source", parent);

        result.setArg("x1", x);
        result.setArg("y1", y);
        result.setArg("x2", x2);
        result.setArg("y2", y2);
        result.setArg("x3", x3);
        result.setArg("y3", y3);

        result.setArg("size1", size);
        result.setArg("size2", size2);
        result.setArg("size3", size3);
        result.setArg("phase", phase);

        return result;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(final HashMap<String, Value> arguments, final ScriptC_color script, final Allocation inputAlloc, final Allocation outputAlloc, int width, int height, int ix, int iy, EvalContext context) throws EvalException {

        // A missing offset falls back to 0, a missing size to 0.1 and a missing phase to 0, so
        // each triple still gets a nonzero size.
        float offsetX = getFloat("x1", arguments, 0.0f);
        float offsetY = getFloat("y1", arguments, 0.0f);
        float size = getFloat("size1", arguments, 0.1f);
        float offsetX2 = getFloat("x2", arguments, 0.0f);
        float offsetY2 = getFloat("y2", arguments, 0.0f);
        float size2 = getFloat("size2", arguments, 0.1f);
        float offsetX3 = getFloat("x3", arguments, 0.0f);
        float offsetY3 = getFloat("y3", arguments, 0.0f);
        float size3 = getFloat("size3", arguments, 0.1f);

        float phase = getFloat("phase", arguments, 0.0f);

        // Every global the kernel reads is set here, before rsCompute, because the kernel takes
        // its parameters from script globals rather than from the launch call.
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_size(size);
        script.set_offsetX2(offsetX2);
        script.set_offsetY2(offsetY2);
        script.set_size2(size2);
        script.set_offsetX3(offsetX3);
        script.set_offsetY3(offsetY3);
        script.set_size3(size3);
        script.set_phase(phase);
        // Cosine and sine of the phase are computed once here and handed over with the phase
        // itself; for phase 0 they are 1 and 0.
        script.set_cosPhase((float)Math.cos(phase));
        script.set_sinPhase((float)Math.sin(phase));
        script.set_extrapolation(4);

        // The launcher offers the same kernel call with and without LaunchOptions, and rsCompute,
        // given width, height and context, decides which one runs.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_sine_rgb_displacement(inputAlloc, outputAlloc);
            }
            @Override
            public void run(Script.LaunchOptions LaunchOptions) {
                script.forEach_sine_rgb_displacement(inputAlloc, outputAlloc, LaunchOptions);
            }

        }, width, height, context);

    }

    @Override
    public String getName() {
        return "RGB_sine_wave_offset";
    }

    @Override
    public Filter copy() {
        RGBSineWaveOffset result = new RGBSineWaveOffset();
        copyChildren(result);
        return result;
    }

    @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }

}
