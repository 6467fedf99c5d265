/*
 * Brightens or darkens pixels by how close their hue is to a chosen hue. eval turns the hue,
 * radius, hardness and two brightness percentages into a 360-entry table of per-degree factors.
 * Degrees inside the radius get the first factor, degrees beyond a feather band get the second,
 * and degrees in between are eased from one to the other. rsEval uploads that table to the
 * perHueModifier global of the adjust script and runs the perHueBrightness kernel into a new
 * allocation. It then copies the result into a writable bitmap obtained from the context and
 * releases the script.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_adjust;
import com.bravotec.util.MathUtils;

import java.util.HashMap;

/**
 * Per hue brightness. One value applies around the chosen hue, another one away from it.
 */
public class PerHueBrightness extends ImageTransform {

    public static PerHueBrightness create(Filter source, float hue, float radius, float hardness, float intensity, float intensity2) {
        PerHueBrightness effect = new PerHueBrightness();
        effect.setArg("source", source);
        effect.setArg("hue", new Constant(hue));
        effect.setArg("radius", new Constant(radius));
        effect.setArg("hardness", new Constant(hardness));
        effect.setArg("brightness", new Constant(intensity));
        effect.setArg("brightness2", new Constant(intensity2));
        return effect;
    }

    @Override
    public Bitmap eval(Task task, Bitmap source, float t, float scale, HashMap<String, Value> args, String sha1, EvalContext context) throws EvalException {

        float hue = getFloat("hue", args, 0f);
        float radius = getFloat("radius", args, 30f);
        float hardness = getFloat("hardness", args, 95f);
        float intensity1 = getFloat("brightness", args, 0f);
        float intensity2 = getFloat("brightness2", args, 0f);

        // precalculate hue adjustments factors
        float[] perHue = new float[360];
        // Feather width in degrees beyond the radius: hardness 95 gives 9, hardness 100 gives 0
        // and hardness 0 gives 180.
        float quad1 = (100f - hardness) * 180f * 0.01f;
        // Percentages become fractions, so brightness 50 gives 0.5 and -20 gives -0.2.
        float mulInt = intensity1 / 100f;
        float mulInt2 = intensity2 / 100f;

        for (int i = 0; i < 360; i = i + 1) {
            float delta;
            // delta is the circular hue distance taken the shorter way round. For example, hue 10
            // with i 350 gives min(340, 20) = 20.
            if (hue > i) {
                delta = Math.min(hue - i, i + 360 - hue);
            } else {
                delta = Math.min(i - hue, 360 + hue - i);
            }

            // With hue 0, radius 30 and hardness 95, distances up to 30 take the first factor,
            // distances above 30 up to 39 ease toward the second, and distances beyond 39 take the
            // second. With zero feather the easing branch is never reached, so its division by
            // quad1 never sees 0.
            if (delta > radius + quad1) {
                perHue[i] = mulInt2;
            } else if (delta > radius) {
                perHue[i] = MathUtils.sineEaseInOut(mulInt, mulInt2, (delta - radius) / quad1);
            } else {
                perHue[i] = mulInt;
            }
        }

        return rsEval(source, perHue, context);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap rsEval(Bitmap source, final float[] perHue, EvalContext context) {
        RenderScript rs = context.renderScript;
        int width = source.getWidth();
        int height = source.getHeight();
        // The writable bitmap is requested under the last preview hash in preview mode, and under
        // the last evaluated hash otherwise, at the source's size.
        Bitmap dest = context.getWritableBitmap(context.preview ? lastPreviewSHA1 : lastEvaluatedSHA1, width, height);
        final ScriptC_adjust script = context.getScriptC_adjust();
        final Allocation input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // The output allocation has the input's type, so it has the same size and element layout
        // and can be copied straight into the same-size dest bitmap.
        final Allocation output = Allocation.createTyped(rs, input.getType());

        script.set_perHueModifier(perHue);

        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_perHueBrightness(input, output, launchOptions);
            }

            @Override
            public void run() {
                script.forEach_perHueBrightness(input, output);
            }
        }, width, height, context);

        // The result is copied out only after rsCompute returns. The script goes back to the
        // context only after both its launch and this copy are done.
        output.copyTo(dest);
        context.releaseScript(script);

        return dest;
    }

    @Override
    public Filter copy() {
        PerHueBrightness copy = new PerHueBrightness();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "per_hue_saturation";
    }
}
