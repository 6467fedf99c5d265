/*
 * Builds a second stretch distortion that runs the distort_stretch2 program over a source filter
 * placed by a model transform. Unlike the other filters here, it takes its id from GlResources and
 * binds uniforms through a UniformProgram. create stores the source, position, scale, intensity
 * and dampening as Constant arguments and sets no model angle. At render time completeProgram
 * reads dampening and intensity back.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.helpers.FilterArgs;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class Stretch2GL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);
    /**
     * Program id taken once from GlResources at class load and shared by all instances.
     * getProgramUid returns it whatever the arguments are.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = Stretch2GL.class.toString();

    @Override
    public String getName() {
        return "stretch2_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_stretch2";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Passes all six values unchanged to the Companion's create.
     */
    public static final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float dampening) {
        return Companion.create(source, xTrans, yTrans, scale, intensity, dampening);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pixelsPerUnit, float cameraScaleFactor, EvalContext evalContext) {
        // Dampening defaults to 0 and intensity defaults to the inherited default intensity.
        float dampening = getFloat("dampening", args, 0.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        // The nested FilterArgs call runs first. It receives dampening, the u_Dampening name and
        // intensity, and whatever it returns becomes the value bound to u_Intensity.
        program.addUniformValue("u_Intensity", 21,
                FilterArgs.setUniformAndPass(dampening, program, "u_Dampening", 21, intensity));
    }

    @Override
    public Filter copy() {
        Stretch2GL stretch = new Stretch2GL();
        copyChildren(stretch);
        return stretch;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTAG() {
            return Stretch2GL.TAG;
        }

        public final long getUid$paplib_release() {
            return Stretch2GL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Stretch2GL.uid = j;
        }

        /**
         * Only source, position, scale, intensity and dampening are set here; no model_angle
         * argument is stored.
         */
        public final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float dampening) {
            Stretch2GL stretch = new Stretch2GL();
            stretch.setArg("source", source);
            stretch.setArg("model_scale", new Constant(Float.valueOf(scale)));
            stretch.setArg("model_x", new Constant(Float.valueOf(xTrans)));
            stretch.setArg("model_y", new Constant(Float.valueOf(yTrans)));
            stretch.setArg("intensity", new Constant(Float.valueOf(intensity)));
            stretch.setArg("dampening", new Constant(Float.valueOf(dampening)));
            return stretch;
        }
    }
}
