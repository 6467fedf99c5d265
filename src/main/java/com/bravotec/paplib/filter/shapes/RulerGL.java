/*
 * Configures a GPU shader filter named shape_ruler. Companion.create builds an instance and stores
 * its source, its model placement and its ruler arguments. completeProgram later reads those
 * arguments back, falling back to the same defaults, and uploads them as u_ uniforms. Every
 * instance reports the one class-wide uid taken from GlResources.nextId at class load, whatever
 * arguments it holds. copy rebuilds an instance through copyChildren rather than through create.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class RulerGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    public static final RulerGL.Companion Companion = new RulerGL.Companion();
    private static final String TAG;
    public static final int DEFAULT_MODE = 1;
    public static final float DEFAULT_THICKNESS = 20.0F;
    public static final float DEFAULT_GLOW = 2.0F;
    public static final float DEFAULT_LENGTH = 50.0F;
    public static final float DEFAULT_RANGE = 100.0F;
    /**
     * Same 0.5 that completeProgram passes as a literal to EvalArgs.addUniformThen, so the two
     * must be changed together.
     */
    public static final float BAKED_NUMBER_SIZE = 0.5F;
    public static final float DEFAULT_SCALE = 1.0F;
    /**
     * Matches the fixed 0.0 uploaded as u_Value; no argument changes it.
     */
    public static final float BAKED_VALUE = 0.0F;
    /**
     * Static, so every RulerGL shares it; it is set once in the static block and can be replaced
     * through Companion.setUid$paplib_release.
     */
    private static long uid;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float previewScaleFactor, float outputScaleFactor, EvalContext evalContext) {
        // Default 1 equals DEFAULT_MODE. Each default in this method repeats a DEFAULT_ constant
        // as a literal, so a changed constant must also be changed here.
        program.addUniformValue("u_Mode", 10, EvalArgs.checkedInt(evalContext, "evalContext", "mode", args, 1));
        program.addUniformValue("u_Thickness", 21, EvalArgs.scaledFloat("thickness", args, 20.0F, 0.01F));
        program.addUniformValue("u_Glow", 21, EvalArgs.scaledFloat("glow", args, 2.0F, 0.01F));
        program.addUniformValue("u_Length", 21, EvalArgs.scaledFloat("length", args, 50.0F, 0.02F));
        // The count argument (default 100, the value of DEFAULT_RANGE) goes to
        // EvalArgs.addUniformThen together with the program and the u_Range name, and the value
        // that call returns is uploaded as u_NumberSize.
        program.addUniformValue("u_NumberSize", 21, EvalArgs.addUniformThen(Filter.getFloat("count", args, 100.0F), program, "u_Range", 21, 0.5F));
        program.addUniformValue("u_Value", 21, 0.0F);
        // The default -16711936 is 0xFF00FF00 as an int, the same color1 that RulerTicks.create
        // stores.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -16711936)));
    }

    @Override
    public boolean doInverseModelTransform() {
        return false;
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
    public Filter copy() {
        Filter filter = new RulerGL();
        this.copyChildren(filter);
        return filter;
    }

    @Override
    public String getName() {
        return "shape_ruler";
    }

    @Override
    public String getProgramFileName() {
        return "shape_ruler";
    }

    /**
     * The args map is ignored, so one program id serves every argument set.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> arg) {
        return uid;
    }

    public static final Filter create(Filter source, int color) {
        return Companion.create(source, color);
    }

    static {
        TAG = RulerGL.class.toString();
        uid = GlResources.nextId();
    }



    public static final class Companion {
        /**
         * Stores every argument completeProgram reads, plus the model placement. The range goes
         * under the key count, which is the key completeProgram hands to addUniformThen beside the
         * u_Range name.
         */
        public final Filter create(Filter source, int color) {
            RulerGL gl = new RulerGL();
            gl.setArg("source", source);
            // One boxed Float is shared by the three zero-valued model arguments.
            Float zero = 0.0F;
            gl.setArg("model_x", zero);
            gl.setArg("model_y", zero);
            gl.setArg("model_angle", zero);
            gl.setArg("model_scale", RulerGL.DEFAULT_SCALE);
            gl.setArg("mode", 1);
            gl.setArg("thickness", RulerGL.DEFAULT_THICKNESS);
            gl.setArg("glow", RulerGL.DEFAULT_GLOW);
            gl.setArg("length", RulerGL.DEFAULT_LENGTH);
            gl.setArg("count", RulerGL.DEFAULT_RANGE);
            gl.setArg("color1", color);
            // Called only after all setArg calls, so the full argument set is in place when it
            // runs.
            gl.initLocusFields();
            return gl;
        }

        public final String getTAG() {
            return RulerGL.TAG;
        }

        public final long getUid$paplib_release() {
            return RulerGL.uid;
        }

        /**
         * Changing uid here changes what getProgramUid returns for every RulerGL at once.
         */
        public final void setUid$paplib_release(long value) {
            RulerGL.uid = value;
        }

        private Companion() {
        }
    }
}
