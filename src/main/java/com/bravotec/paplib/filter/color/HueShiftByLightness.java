/*
 * Passes three amounts, for shadows, midtones and highlights, to the shared colour script and runs
 * its hue_shift_by_lightness kernel. create wraps each value in a Constant before storing it.
 * runForEach reads the three back, each defaulting to 0, and sets all three globals before
 * launching over the image.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.filter.ColorFilterImage;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_color;

import java.util.HashMap;

public class HueShiftByLightness extends ColorFilterImage {
    public static HueShiftByLightness create(Filter source, float shadows, float midtones, float highlights) {
        HueShiftByLightness f = new HueShiftByLightness();
        f.setArg("source", source);
        f.setArg("shadows", new Constant(shadows));
        f.setArg("midtones", new Constant(midtones));
        f.setArg("highlights", new Constant(highlights));
        return f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain, final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec) throws EvalException {
        // All three are written on every run, even when zero, because the shared script would
        // otherwise keep values from an earlier filter.
        float valueShadows = getFloat("shadows", context, 0);
        float valueMidtones = getFloat("midtones", context, 0);
        float valueHighlights = getFloat("highlights", context, 0);

        script.set_shadows(valueShadows);
        script.set_midtones(valueMidtones);
        script.set_highlights(valueHighlights);

        script.set_extrapolation(3);
        // The launch happens only after the three lightness globals and the extrapolation are in
        // place.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_hue_shift_by_lightness(ain, aout);
            }

            @Override
            public void run(Script.LaunchOptions lo) {
                script.forEach_hue_shift_by_lightness(ain, aout, lo);
            }
        }, w, h, ec);
    }

    @Override
    public Filter copy() {
        // The copy carries only what copyChildren transfers, because the class has no fields of
        // its own.
        HueShiftByLightness f = new HueShiftByLightness();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "hue_shift_by_lightness";
    }
}
