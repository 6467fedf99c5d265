/*
 * Generates a two-color checkerboard on the GPU. Companion.create stores the colors, the mode and
 * the model geometry as arguments. completeProgram later reads color1, color2 and mode back from
 * the args map and sets them as uniforms of the generator_checkerboard program. The class needs no
 * source bitmap, and every instance reports the same class-wide uid.
 */
package com.bravotec.paplib.filter.generator;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class CheckerboardGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    @Override
    public String getName() {
        // The filter name and the program file name (generator_checkerboard) differ here, so the
        // two strings are independent of each other.
        return "checkerboard_gl";
    }

    @Override
    public boolean requiresSourceBitmap() {
        return false;
    }

    @Override
    public String getProgramFileName() {
        return "generator_checkerboard";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> params) {
        // The same uid is returned whatever params holds, so all checkerboards share one program
        // id.
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // These fallback colors are used only when a key is missing from args, because create
        // always sets both colors.
        int color1 = Filter.getInt("color1", args, 0xff000000);
        int color2 = Filter.getInt("color2", args, 0xffffffff);
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        // mode is sent as a float, and create sets it to 0, the same value as the fallback.
        program.addUniformValue("u_Mode", 21, Filter.getFloat("mode", args, 0.f));
    }

    @Override
    public Filter copy() {
        CheckerboardGL result = new CheckerboardGL();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * modelScale and modelAngle are the only geometry inputs: the position stays at the origin
         * and aspect_ratio is fixed at 1. Unlike ChartPaperGL.create, no initLocusFields call
         * follows.
         */
        public final Filter create(int color1, int color2, float modelScale, float modelAngle) {
            Filter result = new CheckerboardGL();

            result.setArg("color1", color1);
            result.setArg("color2", color2);
            result.setArg("mode", 0.f);

            result.setArg("model_x", 0.f);
            result.setArg("model_y", 0.f);
            result.setArg("model_scale", modelScale);
            result.setArg("model_angle", modelAngle);
            result.setArg("aspect_ratio", 1.f);
            return result;
        }

        public final String getTAG() {
            return CheckerboardGL.TAG;
        }

        public final long getUid$paplib_release() {
            return CheckerboardGL.uid;
        }

        /**
         * Replaces the uid shared by every CheckerboardGL instance.
         */
        public final void setUid$paplib_release(long value) {
            CheckerboardGL.uid = value;
        }
    }

    public static final Companion Companion = new Companion();
    private static final String TAG = CheckerboardGL.class.toString();
    /**
     * Assigned once from GlResources.nextId when the class is initialised.
     */
    private static long uid = GlResources.nextId();
}
