/*
 * Drives the "light_spill" shader program as a geometric filter, uploading intensity, seed,
 * dispersion, regularity, vignetting and one color. create stores the source, the intensity, a
 * model scale and fixed values for every other key. completeProgram reads the shader keys back and
 * falls back to its own defaults when a key is missing. The model_* keys that create stores are
 * not read by completeProgram. A static uid identifies the program for all instances.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class SpillLight extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    static {
        String string = SpillLight.class.toString();
        TAG = string;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float f, float f2, EvalContext evalContext) {
        // Intensity is read straight from the map here, not through the evaluation context, and
        // its default comes from the inherited getDefaultIntensity.
        uniformProgram.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", hashMap, getDefaultIntensity()));
        uniformProgram.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", hashMap, 0.0f));
        uniformProgram.addUniformValue("u_Dispersion", 21, Filter.getFloat("dispersion", hashMap, 30.0f));
        // These fallbacks (dispersion 30, regularity 10) differ from what create stores (100 and
        // 50), so they apply only to filters whose args lack these keys, not to ones fresh from
        // create.
        uniformProgram.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", hashMap, 10.0f));
        uniformProgram.addUniformValue("u_Vignetting", 21, Filter.getFloat("vignetting", hashMap, 0.0f));
        // colorToFloat4 turns the color int into four floats before upload; -1 is both the
        // fallback and the value create stores.
        uniformProgram.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", hashMap, -1)));
    }

    @Override
    public Filter copy() {
        SpillLight spillLight = new SpillLight();
        copyChildren(spillLight);
        return spillLight;
    }

    @Override
    public String getName() {
        return "light_spill";
    }

    @Override
    public String getProgramFileName() {
        return "light_spill";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter filter, float f, float f2) {
        return Companion.create(filter, f, f2);
    }

    public static final class Companion {
        public final Filter create(Filter filter, float f, float f2) {
            Filter spillLight = new SpillLight();
            spillLight.setArg("source", filter);
            spillLight.setArg("intensity", Float.valueOf(f));
            spillLight.setArg("model_x", 0.0f);
            spillLight.setArg("model_y", 0.0f);
            // The second factory argument becomes the model scale; position, angle and the
            // remaining args are fixed values.
            spillLight.setArg("model_scale", Float.valueOf(f2));
            spillLight.setArg("model_angle", 0.0f);
            spillLight.setArg("random_seed", 0.0f);
            spillLight.setArg("regularity", Float.valueOf(50.0f));
            spillLight.setArg("dispersion", Float.valueOf(100.0f));
            spillLight.setArg("vignetting", 0.0f);
            spillLight.setArg("color1", -1);
            return spillLight;
        }

        public final String getTAG() {
            return SpillLight.TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }

        private Companion() {
        }
    }
}
