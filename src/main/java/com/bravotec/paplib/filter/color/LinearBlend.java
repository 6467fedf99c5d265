/*
 * Blends the source image with a second image on the GPU through the color RenderScript script.
 * The static factory stores both images and two blend weights as named arguments. At evaluation,
 * runForEach reads those arguments back and wraps the second image's bitmap in its own allocation.
 * It then sets the weights and that allocation as script globals and launches the
 * linear_color_blend kernel from allocation into allocation2 over the w by h area. The globals
 * must be set before rsCompute runs, because the kernel reads them during the launch.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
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

public class LinearBlend extends ColorFilterImage {
    public static final String TAG = LinearBlend.class.toString();

    /**
     * runForEach looks arguments up by these same keys, so renaming a key on only one side makes
     * the lookup fall back to its default.
     */
    public static Filter create(Filter source, Filter imageB, float blend1, float blend2) {
        Filter yep = new LinearBlend();
        yep.setArg("source", source);
        yep.setArg("source2", imageB);
        yep.setArg("blend1", blend1);
        yep.setArg("blend2", blend2);
        return yep;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(HashMap<String, Value> args, final ScriptC_color script, final Allocation allocation, final Allocation allocation2, int w, int h, int ex, int ey, EvalContext context) throws EvalException {

        // Missing weights default to 0. The second image has no fallback bitmap, so its default is
        // null.
        float blend1 = getFloat("blend1", args, 0f);
        float blend2 = getFloat("blend2", args, 0f);
        Bitmap imageB = getBitmap("source2", args, null);

        // The kernel takes only allocation and allocation2 as launch parameters, so the second
        // image reaches it through the input2 global, backed by this script-usage allocation.
        Allocation input2 = Allocation.createFromBitmap(context.renderScript, imageB, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        script.set_k1(blend1);
        script.set_k2(blend2);
        script.set_input2(input2);
        script.set_extrapolation(3);

        // Both run variants launch the same kernel on the same pair of allocations. The variant
        // that takes LaunchOptions lets the launch cover a limited range of cells; rsCompute
        // chooses the variant using w, h and the context.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_linear_color_blend(allocation, allocation2, launchOptions);
            }

            @Override
            public void run() {
                script.forEach_linear_color_blend(allocation, allocation2);
            }
        }, w, h, context);

    }

    @Override
    public String getName() {
        return "linear_blend";
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public Filter copy() {
        // A fresh instance is created and passed to copyChildren, which fills it from this filter.
        Filter copy = new LinearBlend();
        copyChildren(copy);
        return copy;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }
}
