/*
 * Drives the directional_lights kernel of the shared colour script. create stores a full set of
 * arguments, with fixed values for offsets, scale, angle, blur, the two variabilities and count.
 * runForEach reads those arguments back, derives a few values from them and pushes them into the
 * script's globals before launching. Every global is written on each run, so nothing carries over
 * from the previous filter that used the same script. Count and intensity are stored but are not
 * read in runForEach.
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

public class DirectionalLights extends ColorFilterImage {
    public static final String TAG = DirectionalLights.class.toString();

    public static Filter create(Filter source, float intensity, int color, float lightSourceAngle, float phase, float regularity) {
        Filter f = new DirectionalLights();

        f.setArg("source", source);
        // Common args
        f.setArg("intensity", intensity);
        f.setArg("regularity", regularity);
        f.setArg("color1", color);
        f.setArg("offset_x", 0f);
        f.setArg("offset_y", 0f);
        f.setArg("scale", 1f);
        f.setArg("angle_in_radians", 0f);

        // Specific args
        f.setArg("phase", phase);
        f.setArg("light_source_angle", lightSourceAngle);
        // create stores a blur of 20, while runForEach falls back to 0 when the argument is
        // absent. A filter built without create therefore starts with no blur.
        f.setArg("blur", 20f);
        f.setArg("radius_variability", 0f);
        f.setArg("color_variability", 0f);
        f.setArg("count", 15);

        return f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain, final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec) throws EvalException {
        int color = getInt("color1", context, Color.BLUE);
        float offsetX = getFloat("offset_x", context, 0f);
        float offsetY = getFloat("offset_y", context, 0f);
        float angle_in_radians = getFloat("angle_in_radians", context, 0f);
        float scale = getFloat("scale", context, 1f);

        // No factory here sets "distortion", so it stays at 100 unless the context supplies it.
        float distortion = getFloat("distortion", context, 100f);

        // By default regularity and variability add up to 100, so a regularity of 80 gives a
        // variability of 20.
        float regularity = getFloat("regularity", context, 100f);
        // An explicit "variability" overrides the one derived from regularity
        float variability = getFloat("variability", context, 100f - regularity);

        float lightSourceAngle = getFloat("light_source_angle", context, 0f);
        float radiusVariability = getFloat("radius_variability", context, 0f);
        float colorVariability = getFloat("color_variability", context, 0f);
        float phase = getFloat("phase", context, 0f);
        float blur = getFloat("blur", context, 0f);

        script.set_color1(color);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_phase(phase);
        // The cosine and sine of the phase are sent alongside it, computed once per launch.
        script.set_cosPhase((float) Math.cos(phase));
        script.set_sinPhase((float) Math.sin(phase));
        script.set_angle(angle_in_radians);

        script.set_distortion(distortion);
        script.set_variability(variability);
        // The light source angle goes into the radius global. The angle global instead carries
        // angle_in_radians.
        script.set_radius(lightSourceAngle);
        script.set_radiusVariability(radiusVariability);
        // Colour variability is scaled by 1.8 to give the hue radius, so 50 becomes 90 and 100
        // becomes 180.
        script.set_hueOutRadius(colorVariability * 1.8f);
        script.set_blur(blur);

        script.set_extrapolation(3);

        // All the globals are in place before this launch, and the kernel reads them while it
        // runs.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_directional_lights(ain, aout);
            }

            @Override
            public void run(Script.LaunchOptions lo) {
                script.forEach_directional_lights(ain, aout, lo);
            }
        }, w, h, ec);
    }

    @Override
    public Filter copy() {
        DirectionalLights f = new DirectionalLights();

        copyChildren(f);

        return f;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "directional_lights";
    }
}
