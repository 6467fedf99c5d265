/*
 * Configures a GPU filter that draws with the shader program fractal_kifs over a source image. The
 * companion's create methods build an instance and write a full default argument map. At render
 * time completeProgram reads those arguments back by key, clamps the iteration count and pushes
 * each value into a UniformProgram as a uniform. Every instance shares the static uid as its
 * program id. The static initializer draws that uid from GlResources.nextId() when the class
 * initializes, so getProgramUid gives the same answer whatever the arguments are.
 */
package com.bravotec.paplib.filter.fractal;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class KIFS extends ImageGeomTransformGL {
    public static final int $stable;
    public static final Companion Companion;
    private static final String TAG;
    /**
     * Shared by every KIFS and returned by getProgramUid; it is not final because the companion's
     * setter can replace the value the static initializer assigned.
     */
    private static long uid;

    /**
     * Each read names a fallback used when the key is absent, so a filter not built through create
     * still gets every uniform: count 2, POWER 2, thickness 10, color1 -1 and zero for the rest.
     */
    @Override public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelScale, float displayScale, EvalContext evalContext) {
        float offsetX = Filter.getFloat("offset_x", args, 0.0f);
        float offsetY = Filter.getFloat("offset_y", args, 0.0f);
        // The stored count is clamped to 0..10000 before upload: -3 becomes 0, 25000 becomes
        // 10000, and the default 2 passes through unchanged.
        int count = Math.min(10000, Math.max(0, Filter.getInt("count", args, 2)));
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        float power = Filter.getFloat("POWER", args, 2.0f);
        float offset = Filter.getFloat("offset", args, 0.0f);
        float transition = Filter.getFloat("transition", args, 0.0f);
        Filter.getFloat("perspective", args, 0.0f);
        // Without a color1 argument the fallback -1 has all 32 bits set (0xFFFFFFFF), while create
        // stores 0xFF000000, so the two differ only in the low 24 bits.
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        program.addUniformValue("u_Offset1d", 21, offset);
        // The same clamped count goes to both u_Count and u_Iterations, so the two uniforms agree;
        // the Mandelbrot filters here fix u_Count at 3 instead.
        program.addUniformValue("u_Count", 10, count);
        program.addUniformValue("u_Iterations", 10, count);
        program.addUniformValue("u_Intensity", 21, intensity);
        program.addUniformValue("u_Offset", 22, new float[]{offsetX, offsetY});
        // u_Julianess receives whatever EvalArgs.evalArg returns when handed power, the program,
        // the name u_Power and transition; create never writes transition, so a filter from create
        // passes 0 unless that argument is set later.
        program.addUniformValue("u_Julianess", 21, EvalArgs.evalArg(power, program, "u_Power", 21, transition));
        // The fallback here is 10 but create writes 5, so a filter from create uploads 5.
        program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 10.0f));
    }

    @Override
    public Filter copy() {
        KIFS out = new KIFS();
        copyChildren(out);
        return out;
    }

    @Override
    public String getName() {
        return "fractal_kifs";
    }

    @Override
    public String getProgramFileName() {
        return "fractal_kifs";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean isGeometricallyLinked(String argScale, String argPosition) {
        return super.isGeometricallyLinked(argScale, argPosition) || ("model_scale".equals(argScale) && ("offset_x".equals(argPosition) || "offset_y".equals(argPosition)));
    }

    /**
     * Forwards all eight parameters to the companion's full create.
     */
    public static final Filter create(Filter source, int threshold, int count, float model_scale, float model_x, float model_y, float power, float offset) {
        return Companion.create(source, threshold, count, model_scale, model_x, model_y, power, offset);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    static {
        // The companion is created first, then uid is drawn from GlResources.nextId(), so both are
        // in place before any instance can call getProgramUid.
        Companion companion = new Companion();
        Companion = companion;
        uid = GlResources.nextId();
        // Class.toString yields "class " plus the full name, so TAG becomes "class
        // com.bravotec.paplib.filter.fractal.KIFS".
        String obj = KIFS.class.toString();
        TAG = obj;
        $stable = 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return KIFS.TAG;
        }

        public final long getUid$paplib_release() {
            return KIFS.uid;
        }

        /**
         * Replaces the uid shared by all KIFS instances, so existing and new filters alike report
         * the new value from getProgramUid.
         */
        public final void setUid$paplib_release(long j) {
            KIFS.uid = j;
        }

        /**
         * Short form that passes model_x and model_y 0, power 2 and offset 0, the same values
         * completeProgram falls back to for POWER and offset.
         */
        public final Filter create(Filter source, int threshold, int count, float model_scale) {
            return create(source, threshold, count, model_scale, 0.0f, 0.0f, 2.0f, 0.0f);
        }

        /**
         * Writes source and the given count, power, offset and model position and scale, then
         * fixed defaults for angles, view and texture transforms, offsets, thickness, color and
         * aspect ratio; intensity starts at 0 and tex_scale at 2.
         */
        public final Filter create(Filter source, int threshold, int count, float model_scale, float model_x, float model_y, float power, float offset) {
            Filter first = new KIFS();
            first.setArg("source", source);
            first.setArg("count", Integer.valueOf(count));
            first.setArg("intensity", Float.valueOf(0.0f));
            first.setArg("POWER", Float.valueOf(power));
            first.setArg("offset", Float.valueOf(offset));
            first.setArg("model_x", Float.valueOf(model_x));
            first.setArg("model_y", Float.valueOf(model_y));
            first.setArg("model_angle", Float.valueOf(0.0f));
            first.setArg("model_scale", Float.valueOf(model_scale));
            first.setArg("view_x", Float.valueOf(0.0f));
            first.setArg("view_y", Float.valueOf(0.0f));
            first.setArg("view_angle", Float.valueOf(0.0f));
            first.setArg("view_scale", Float.valueOf(1.0f));
            first.setArg("tex_x", Float.valueOf(0.0f));
            first.setArg("tex_y", Float.valueOf(0.0f));
            first.setArg("tex_angle", Float.valueOf(0.0f));
            first.setArg("tex_scale", Float.valueOf(2.0f));
            first.setArg("offset_x", Float.valueOf(0.0f));
            first.setArg("offset_y", Float.valueOf(0.0f));
            first.setArg("thickness", Float.valueOf(5.0f));
            // opaque black
            first.setArg("color1", Integer.valueOf(0xFF000000));
            first.setArg("aspect_ratio", Float.valueOf(1.0f));
            return first;
        }
    }
}
