/*
 * Defines a GL image filter that draws shape targets. The Companion factory builds an instance
 * with preset arguments. At render time completeProgram turns the argument map into shader
 * uniforms, with a default for any missing key. Every instance reports one class-wide program id
 * whatever its arguments, and copy moves child filters to a fresh instance through the base class.
 */
package com.bravotec.paplib.filter.shapes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import evaluation.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class ShapeTargets extends ImageGeomTransformGL {
    @Override
    public final boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public final String getName() {
        return "shape_targets";
    }

    @Override
    public final void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> hashMap, float f, float f2, EvalContext evalContext) {
        Intrinsics.checkNotNullParameter(uniformProgram, "program");
        Intrinsics.checkNotNullParameter(hashMap, "args");
        // Thickness is resolved through EvalArgs together with the evaluation context, while the
        // other values are read straight from the map; it is 0 when absent.
        uniformProgram.addUniformValue("u_Thickness", 21, EvalArgs.getFloat(evalContext, "evalContext", "thickness", hashMap, 0.0f));
        // A missing color1 defaults to -1, an int with every bit set, before it is converted to
        // four floats.
        uniformProgram.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", hashMap, -1)));
        uniformProgram.addUniformValue("u_Count", 21, Filter.getInt("count", hashMap, 1));
        uniformProgram.addUniformValue("u_Mode", 10, Filter.getInt("mode", hashMap, 0));
        // The glow argument, which create stores as a float, is read here as an int and feeds
        // u_Blur, with a default of 1.
        uniformProgram.addUniformValue("u_Blur", 21, Filter.getInt("glow", hashMap, 1));
        // Variability defaults to the complement of the "regularity" argument
        uniformProgram.addUniformValue("u_Variability", 21,
                Filter.getFloat("variability", hashMap, 100.0f - Filter.getFloat("regularity", hashMap, 100.0f)));
        uniformProgram.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", hashMap, 0.0f));
        // A missing radius falls back to 80, whereas create always stores 35, so this fallback
        // applies only to maps built without a radius entry.
        uniformProgram.addUniformValue("u_Radius", 21, Filter.getFloat("radius", hashMap, 80.0f));
    }

    @Override
    public final Filter copy() {
        ShapeTargets shapeTargets = new ShapeTargets();
        // Child filters are copied onto the new instance through the base class.
        super.copyChildren(shapeTargets);
        return shapeTargets;
    }

    /**
     * The argument map is ignored and the shared uid is returned, so every instance and argument
     * set maps to the same program id.
     */
    @Override
    public final long getProgramUid(HashMap<String, Value> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "args");
        return uid;
    }

    @Override
    public final String getProgramFileName() {
        return "shape_targets";
    }

    /**
     * Static bridge that forwards to Companion.create with the same parameters.
     */
    public static final Filter create(Filter filter, float f, float f2, float f3, int i, float f4) {
        return Companion.create(filter, f, f2, f3, i, f4);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * Drawn once from GlResources.nextId() at class load; the Companion setter can replace it, and
     * getProgramUid then reports the new value.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = ShapeTargets.class.toString();
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final int $stable = 0;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The filter sits on the given source, centred with no offset or rotation, scaled by f3,
         * with thickness f, glow f2, colour i and count f4. Regularity 100 with no variability
         * entry makes u_Variability 100 - 100 = 0, while regularity 70 would give 30.
         */
        public final Filter create(Filter filter, float f, float f2, float f3, int i, float f4) {
            ShapeTargets shapeTargets = new ShapeTargets();
            shapeTargets.setArg("source", filter);
            shapeTargets.setArg("thickness", Float.valueOf(f));
            shapeTargets.setArg("glow", Float.valueOf(f2));
            shapeTargets.setArg("model_x", Float.valueOf(0.0f));
            shapeTargets.setArg("model_y", Float.valueOf(0.0f));
            shapeTargets.setArg("model_scale", Float.valueOf(f3));
            shapeTargets.setArg("model_angle", Float.valueOf(0.0f));
            shapeTargets.setArg("color1", Integer.valueOf(i));
            shapeTargets.setArg("count", Float.valueOf(f4));
            shapeTargets.setArg("mode", 0);
            shapeTargets.setArg("regularity", Float.valueOf(100.0f));
            shapeTargets.setArg("random_seed", Float.valueOf(0.0f));
            shapeTargets.setArg("radius", Float.valueOf(35.0f));
            // Runs last, after every argument including the model fields has been set.
            shapeTargets.initLocusFields();
            return shapeTargets;
        }

        public final String getTAG() {
            return ShapeTargets.TAG;
        }

        public final long getUid$paplib_release() {
            return ShapeTargets.uid;
        }

        public final void setUid$paplib_release(long l) {
            ShapeTargets.uid = l;
        }

        private Companion() {
        }
    }
}
