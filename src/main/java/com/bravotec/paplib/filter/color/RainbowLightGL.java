/*
 * Drives the "light_rainbow" shader program as a geometric filter and answers true to
 * doInverseModelTransform. completeProgram uploads intensity, dampening, light angle and thickness
 * from their keys, with defaults for any that are missing. create stores the source and the
 * intensity, plus fixed values for the other shader args and a model position, scale and angle
 * under model_* keys. Those model_* keys are not read by completeProgram. One static uid
 * identifies the program for every instance.
 */
package com.bravotec.paplib.filter.color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import evaluation.EvalArgs;
import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class RainbowLightGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG;
    private static long uid = GlResources.nextId();

    static {
        String string = RainbowLightGL.class.toString();
        TAG = string;
    }

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float f, float f2, EvalContext evalContext) {
        // Only intensity goes through the evaluation context, and it is 100 when absent; the other
        // three are read from the map directly.
        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "intensity", hashMap, 100.0f));
        uniformProgram.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", hashMap, 0.0f));
        uniformProgram.addUniformValue("u_LightAngle", 21, Filter.getFloat("light_source_angle", hashMap, 0.0f));
        // The default here differs from create: a missing thickness gives 50, while create stores
        // 33.
        uniformProgram.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", hashMap, 50.0f));
    }

    @Override
    public Filter copy() {
        RainbowLightGL rainbowLightGL = new RainbowLightGL();
        copyChildren(rainbowLightGL);
        return rainbowLightGL;
    }

    @Override
    public String getName() {
        return "rainbow_light_gl";
    }

    @Override
    public String getProgramFileName() {
        return "light_rainbow";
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
            Filter rainbowLightGL = new RainbowLightGL();
            rainbowLightGL.setArg("source", filter);
            rainbowLightGL.setArg("intensity", Float.valueOf(f));
            rainbowLightGL.setArg("thickness", Float.valueOf(33.0f));
            rainbowLightGL.setArg("dampening", 0.0f);
            // Stored as a Double holding 2π, while the other args are stored as Float values.
            rainbowLightGL.setArg("light_source_angle", Double.valueOf(6.283185307179586d));
            rainbowLightGL.setArg("model_x", 0.0f);
            rainbowLightGL.setArg("model_y", 0.0f);
            // The second factory argument becomes the model scale; position and angle are fixed at
            // 0.
            rainbowLightGL.setArg("model_scale", Float.valueOf(f2));
            rainbowLightGL.setArg("model_angle", 0.0f);
            return rainbowLightGL;
        }

        public final String getTAG() {
            return RainbowLightGL.TAG;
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
