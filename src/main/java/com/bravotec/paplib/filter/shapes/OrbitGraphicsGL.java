/*
 * GL shape filter, named "shape_orbit_graphics", that renders its figure in the shader program of
 * the same name. Companion.create fills the full argument set with defaults and the given count
 * and colour. completeProgram turns those arguments into the program's uniforms at each
 * evaluation. One static program id is allocated when the class loads and is returned for every
 * instance and argument map. The companion setter can replace that id for all instances at once.
 */
package com.bravotec.paplib.filter.shapes;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class OrbitGraphicsGL extends ImageGeomTransformGL {
    private static final String TAG;
    /**
     * Shared by every instance. It can be changed through Companion.setUid$paplib_release.
     */
    private static long uid;

    public static final OrbitGraphicsGL.Companion Companion = new OrbitGraphicsGL.Companion();
    public static final float DEFAULT_THICKNESS = 10.0F;
    public static final float DEFAULT_GLOW = 0.5F;
    /**
     * The default radius, thickness and glow are stored as slider-style values that
     * completeProgram scales by 0.01 when reading them.
     */
    public static final float DEFAULT_RADIUS = 95.8F;
    public static final float DEFAULT_SCALE = 1.0F;

    public String getName() {
        return "shape_orbit_graphics";
    }

    public String getProgramFileName() {
        return "shape_orbit_graphics";
    }

    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float _x, float _y, EvalContext evalContext) {
        // Count is read through the evaluation context, and defaults to 4 when the key is absent.
        program.addUniformValue("u_Count", 10, EvalArgs.getInt(evalContext, "evalContext", "count", args, 4));
        program.addUniformValue("u_Seed", 21, getFloat("random_seed", args, 0.0F));
        // Thickness, glow, radius and variability are read through getScaledFloat with a factor of
        // 0.01. The seed and phase are passed as read.
        program.addUniformValue("u_Thickness", 21, EvalArgs.getScaledFloat("thickness", args, DEFAULT_THICKNESS, 0.01F));
        program.addUniformValue("u_Glow", 21, EvalArgs.getScaledFloat("glow", args, DEFAULT_GLOW, 0.01F));
        program.addUniformValue("u_Radius", 21, EvalArgs.getScaledFloat("radius", args, DEFAULT_RADIUS, 0.01F));
        program.addUniformValue("u_Variability", 21, EvalArgs.getScaledFloat("variability", args, 0.0F, 0.01F));
        program.addUniformValue("u_Time", 21, getFloat("phase", args, 0.0F));
        // -16777216 is 0xFF000000, opaque black, used when color1 is absent.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, -16777216)));
    }

    public Filter copy() {
        // The copy is a fresh instance filled by copyChildren.
        OrbitGraphicsGL f = new OrbitGraphicsGL();
        copyChildren(f);
        return f;
    }

    public static final Filter create(Filter child, int count, int color1) {
        return Companion.create(child, count, color1);
    }

    public boolean isIntensityBlendable() {
        return true;
    }

    public boolean doInverseModelTransform() {
        return true;
    }

    static {
        String name = OrbitGraphicsGL.class.toString();
        TAG = name;
        // Runs once per class load, so all instances share this id.
        uid = GlResources.nextId();
    }

    public static final class Companion {
        public final String getTAG() {
            return OrbitGraphicsGL.TAG;
        }

        public final long getUid$paplib_release() {
            return OrbitGraphicsGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            OrbitGraphicsGL.uid = value;
        }

        public final Filter create(Filter child, int count, int color1) {
            // The model transform starts at the identity: no offset, no rotation and scale 1.
            Filter f = new OrbitGraphicsGL();
            f.setArg("source", child);
            f.setArg("model_x", 0.0F);
            f.setArg("model_y", 0.0F);
            f.setArg("model_angle", 0.0F);
            f.setArg("model_scale", 1.0F);
            f.setArg("count", count);
            f.setArg("random_seed", 0.0F);
            f.setArg("thickness", OrbitGraphicsGL.DEFAULT_THICKNESS);
            f.setArg("glow", OrbitGraphicsGL.DEFAULT_GLOW);
            f.setArg("radius", OrbitGraphicsGL.DEFAULT_RADIUS);
            f.setArg("variability", 0.0F);
            f.setArg("phase", 0.0F);
            f.setArg("color1", color1);
            // Called only after every argument is set.
            f.initLocusFields();
            return f;
        }

        private Companion() {
        }
    }
}
