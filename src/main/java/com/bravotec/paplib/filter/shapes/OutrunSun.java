/*
 * GL shape filter, named "shape_outrun_sun", that renders its shape in the shader program of the
 * same name. Companion.create stores the caller's thickness, scale and two colours as arguments.
 * completeProgram forwards thickness and both colours to the program as uniforms. A single program
 * id is allocated when the class loads and shared by all instances.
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

public final class OutrunSun extends ImageGeomTransformGL {
    private static final String TAG;
    /**
     * Static, so one value serves every instance. The companion setter replaces it for all of
     * them.
     */
    private static long uid;

    public static final OutrunSun.Companion Companion = new OutrunSun.Companion();

    public String getName() {
        return "shape_outrun_sun";
    }

    public String getProgramFileName() {
        return "shape_outrun_sun";
    }

    /**
     * The id ignores the arguments, so every argument map maps to the same program.
     */
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float _x, float _y, EvalContext evalContext) {
        // Unlike the other GL shapes here, thickness goes through unscaled and is read via the
        // evaluation context, defaulting to 0.
        program.addUniformValue("u_Thickness", 21, EvalArgs.getFloat(evalContext, "evalContext", "thickness", args, 0.0F));
        // -1 is 0xFFFFFFFF, so both colours fall back to opaque white.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, -1)));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(getInt("color2", args, -1)));
    }

    public Filter copy() {
        OutrunSun f = new OutrunSun();
        copyChildren(f);
        return f;
    }

    /**
     * Delegates to the companion, where the scale becomes model_scale.
     */
    public static final Filter create(Filter child, float thickness, float scale, int color1, int color2) {
        return Companion.create(child, thickness, scale, color1, color2);
    }

    public boolean isIntensityBlendable() {
        return true;
    }

    public boolean doInverseModelTransform() {
        return true;
    }

    static {
        String name = OutrunSun.class.toString();
        TAG = name;
        // Assigned once in the static initializer.
        uid = GlResources.nextId();
    }

    public static final class Companion {
        public final String getTAG() {
            return OutrunSun.TAG;
        }

        public final long getUid$paplib_release() {
            return OutrunSun.uid;
        }

        public final void setUid$paplib_release(long value) {
            OutrunSun.uid = value;
        }

        public final Filter create(Filter child, float thickness, float scale, int color1, int color2) {
            Filter f = new OutrunSun();
            f.setArg("source", child);
            f.setArg("thickness", thickness);
            // Glow is stored as 0, but completeProgram sends no glow uniform.
            f.setArg("glow", 0.0F);
            f.setArg("model_x", 0.0F);
            f.setArg("model_y", 0.0F);
            // The caller's scale becomes the model scale, while position and angle start at zero.
            f.setArg("model_scale", scale);
            f.setArg("model_angle", 0.0F);
            f.setArg("color1", color1);
            f.setArg("color2", color2);
            f.initLocusFields();
            return f;
        }

        private Companion() {
        }
    }
}
