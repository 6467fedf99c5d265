/*
 * Blends the source image with a second image through one of three kernels of the shared colour
 * script, chosen by the "mode" argument. The three factory methods differ only in the mode they
 * store, and each fixes intensity at 50 and phase at a quarter turn. runForEach wraps the second
 * source bitmap in a temporary Allocation and passes it and its size to the script, along with
 * radius and phase. It then launches the kernel for the mode and destroys the Allocation once the
 * launch returns.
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

public class EmbossBlend extends ColorFilterImage {
    public final static String TAG = EmbossBlend.class.toString();
    /**
     * These are the mode values compared in runForEach; any other string falls through to the
     * emboss kernel.
     */
    public static final String EMBOSS = "EMBOSS";
    public static final String LIGHT = "LIGHT";
    public static final String DARK = "DARK";

    public static Filter create(Filter source, Filter emboss_source, float radius) {
        Filter f = new EmbossBlend();
        f.setArg("intensity", 50f);
        f.setArg("radius", radius);
        f.setArg("source", source);
        f.setArg("source2", emboss_source);
        // The phase is π/4, so at run time cosPhase and sinPhase both come out at about 0.707.
        f.setArg("phase", Math.PI / 4.0);
        f.setArg("mode", EMBOSS);
        return f;
    }

    public static Filter createLight(Filter source, Filter emboss_source, float radius) {
        Filter f = new EmbossBlend();
        f.setArg("intensity", 50f);
        f.setArg("radius", radius);
        f.setArg("source", source);
        f.setArg("source2", emboss_source);
        f.setArg("phase", Math.PI / 4.0);
        f.setArg("mode", LIGHT);
        return f;
    }

    public static Filter createDark(Filter source, Filter emboss_source, float radius) {
        Filter f = new EmbossBlend();
        f.setArg("intensity", 50f);
        f.setArg("radius", radius);
        f.setArg("source", source);
        f.setArg("source2", emboss_source);
        f.setArg("phase", Math.PI / 4.0);
        f.setArg("mode", DARK);
        return f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain, final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec) throws EvalException {

        float radius = getFloat("radius", context, 0f);
        float phase = getFloat("phase", context, 0f);
        // The default matches the plain create, so a filter with no mode set embosses.
        final String mode = getString("mode", context, EMBOSS);
        // The second image comes from the "source2" argument. The kernel reads it through input2,
        // with its own width2 and height2, which may differ from the main input's size.
        final Bitmap srcRef2 = getBitmap("source2", context, null);
        // The Allocation has no mipmaps and is for script use only. A new one is made on each run.
        final Allocation input2 = Allocation.createFromBitmap(ec.renderScript, srcRef2, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        script.set_phase(phase);
        script.set_cosPhase((float) Math.cos(phase));
        script.set_sinPhase((float) Math.sin(phase));
        script.set_radius(radius);

        script.set_input2(input2);
        script.set_width2(srcRef2.getWidth());
        script.set_height2(srcRef2.getHeight());

        script.set_extrapolation(3);
        // The second input has its own extrapolation setting, separate from the main input's.
        script.set_extrapolation2(2);

        // A switch on a String compares with equals, so case must match exactly: "light" falls to
        // the emboss default.
        switch (mode) {
            case DARK:
                rsCompute(new ImageTransform.RenderscriptLauncher() {
                    @Override
                    public void run() {
                        script.forEach_dark_contour_blend(ain, aout);
                    }

                    @Override
                    public void run(Script.LaunchOptions lo) {
                        script.forEach_dark_contour_blend(ain, aout, lo);
                    }
                }, w, h, ec);
                break;
            case LIGHT:
                rsCompute(new ImageTransform.RenderscriptLauncher() {
                    @Override
                    public void run() {
                        script.forEach_light_contour_blend(ain, aout);
                    }

                    @Override
                    public void run(Script.LaunchOptions lo) {
                        script.forEach_light_contour_blend(ain, aout, lo);
                    }
                }, w, h, ec);
                break;
            case EMBOSS:
            default:
                rsCompute(new ImageTransform.RenderscriptLauncher() {
                    @Override
                    public void run() {
                        script.forEach_emboss_blend(ain, aout);
                    }

                    @Override
                    public void run(Script.LaunchOptions lo) {
                        script.forEach_emboss_blend(ain, aout, lo);
                    }
                }, w, h, ec);
                break;
        }
        // Freed here because every run creates a new Allocation. The script's input2 global still
        // refers to it until the next run sets another.
        input2.destroy();

    }

    @Override
    public Filter copy() {
        EmbossBlend f = new EmbossBlend();

        copyChildren(f);

        return f;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "emboss_blend";
    }
}
