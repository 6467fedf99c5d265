/*
 * Runs the hue_tunnel kernel of the shared colour script with a scale and a hue offset. create
 * stores position, size, intensity and hue_offsets. runForEach takes the hue offset from the
 * arguments, with a default of 0. It copies the scale from the script's own size global rather
 * than from the stored size argument.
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

public class HueTunnel extends ColorFilterImage {
    public static HueTunnel create(Filter source) {
        HueTunnel f = new HueTunnel();
        f.setArg("source", source);

        f.setArg("x", 0f);
        f.setArg("y", 0f);

        f.setArg("size", 1f);
        f.setArg("intensity", 100f);

        f.setArg("hue_offsets", 0f);

        return f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain, final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec) throws EvalException {
        // get_size returns the value the script object currently holds for its size global, not
        // the "size" argument from create.
        float size = script.get_size();
        script.set_scale(size);

        // The "hue_offsets" key must match the one create writes, otherwise the offset is 0.
        script.set_hueOffset(getFloat("hue_offsets", context, 0f));

        script.set_extrapolation(3);

        // The launch happens after the scale, hue offset and extrapolation are set on the script.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_hue_tunnel(ain, aout);
            }

            @Override
            public void run(Script.LaunchOptions lo) {
                script.forEach_hue_tunnel(ain, aout, lo);
            }
        }, w, h, ec);
    }

    @Override
    public Filter copy() {
        HueTunnel f = new HueTunnel();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "hue_tunnel";
    }
}
