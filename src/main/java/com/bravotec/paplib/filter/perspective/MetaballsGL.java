/*
 * Configures a perspective GL shader that draws a set of spheres over a source image, each given
 * as a position and a size. completeProgram builds the model matrix and its inverse, maps the
 * scalar arguments to uniforms, then generates one position and size per sphere and uploads them
 * along with three colours. The sphere layout is deterministic: base points come from MathUtils,
 * displacements from a Random seeded by the sphere's index, and sizes from one Random seeded with
 * 0. So equal arguments produce the same array. Every instance shares one static uid, and the
 * Companion factory supplies the default arguments.
 */
package com.bravotec.paplib.filter.perspective;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import com.bravotec.util.MathUtils;
import com.bravotec.util.math.Vec3;

import java.util.HashMap;
import java.util.Random;

public final class MetaballsGL extends ImageGeomTransformGL {

    public MetaballsGL() {
    }

    @Override
    public String getProgramFileName() {
        return "perspective_metaballs";
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float viewportWidth, float viewportHeight, EvalContext evalContext) {
        // set up common arguments
        float transx = Filter.getFloat("model_x", args, 0.0f);
        float transy = Filter.getFloat("model_y", args, 0.0f);
        float rotatex = Filter.getFloat("rotation_x", args, 0.0f);
        float rotatey = Filter.getFloat("rotation_y", args, 0.0f);
        float scale = Filter.getFloat("model_scale", args, 1.0f);
        // Starts from identity, so only the translation and the two rotations below make up the
        // model transform.
        Matrix4f modelMat = new Matrix4f();
        modelMat.translate(transx, transy, -scale);
        // Rotation arguments are scaled by 60 degrees per unit: rotation_x turns about the Y axis,
        // and rotation_y turns about the X axis with its sign flipped.
        modelMat.rotate(60.0f * rotatex, 0.0f, 1.0f, 0.0f);
        modelMat.rotate(-60.0f * rotatey, 1.0f, 0.0f, 0.0f);
        Matrix4f modelInverse = new Matrix4f(modelMat.getArray());
        // Only the copy is inverted in place, which leaves modelMat unchanged for the forward
        // uniform.
        modelInverse.inverse();
        program.add("u_Model3DTransform", 34, modelMat.getArray());
        if (supplyInverseModelTransform())
            program.add("u_InverseModel3DTransform", 34, modelInverse.getArray());
        // set uniforms
        float count = Filter.getFloat("count", args, 0);
        // u_Count gets the raw float, while the sphere loop truncates it. For example, 6.7 sends
        // 6.7 here but generates 6 spheres.
        program.add("u_Count", 21, count);
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        // Maps intensity to 100 minus 2 times intensity, so the factory default 50 gives 0 and a
        // missing value gives 100.
        program.add("u_Intensity", 21, 100.0f - (2 * intensity));
        float balance = Filter.getFloat("reflectivity", args, 0.0f);
        program.add("u_Balance", 21, 100.0f - (2 * balance));
        int bgMap = 0;
        String bgMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
        if (Constants.DOUBLE_PLANE.equals(bgMode))
            bgMap = 1;
        else if (Constants.BOX_MAP.equals(bgMode))
            bgMap = 2;
        // background_mode falls back to DOUBLE_PLANE and so to 1. BOX_MAP gives 2 and any other
        // string gives 0.
        program.add("u_BackgroundMode", 10, bgMap);
        // Turns a regularity percentage into a jitter factor: the fallback 100 gives 0, meaning no
        // jitter, and the factory value 0 gives 1, meaning full jitter.
        float regularity = 1.0f - (0.01f * Filter.getFloat("regularity", args, 100.0f));
        float seed = Filter.getFloat("random_seed", args, 0.0f);
        // Thickness grows with the fourth root of count. With the factory thickness 70 and count 6
        // it is 70 × 6^0.25 × 0.1, about 10.96, and a count of 0 makes it 0.
        float thickness = Filter.getFloat("thickness", args, 10.0f) * (float) Math.pow(count, 0.25) * 0.1f;
        // set up sphere vectors
        Random rng = new Random(0);
        // The cast truncates toward zero. A negative count makes the array allocation throw
        // NegativeArraySizeException.
        int sphereCount = (int) count;
        float[] spheres = new float[sphereCount * 4];
        // sin stays within ±1, so the offset on each axis is bounded by dirscale, which is ±0.5
        // around the base point at full jitter and 0 when regularity is 100.
        double dirscale = 0.5f * regularity;
        int pt = 0;
        // Gives one base point per sphere for a radius argument of 1. The loop reads points[pt]
        // for every sphere, so the helper must return at least sphereCount points.
        Vec3[] points = MathUtils.getRegularyDistributedPoints(sphereCount, 1.0f);
        for (int i = 0; i < sphereCount * 4; i += 4) {
            // Reseeding by index gives each sphere a fixed pair of phases. Changing random_seed
            // then slides each sphere smoothly along its sine path instead of reshuffling it, and
            // sphere i keeps the same motion when count changes.
            Random pr = new Random(pt);
            // offset each base point by a seeded sine displacement
            double x = dirscale * Math.sin(Math.PI * pr.nextDouble() * 2 + (1.0f + pr.nextDouble()) * seed);
            double y = dirscale * Math.sin(Math.PI * pr.nextDouble() * 2 + (1.0f + pr.nextDouble()) * seed);
            double z = dirscale * Math.sin(Math.PI * pr.nextDouble() * 2 + (1.0f + pr.nextDouble()) * seed);
            // Each sphere fills four consecutive floats: x, y and z, then its size.
            spheres[i] = (float)x + points[pt].x;
            spheres[i + 1] = (float)y + points[pt].y;
            spheres[i + 2] = (float)z + points[pt].z;
            // The size factor is 1.1 plus up to ±0.5 times regularity, so at full jitter it ranges
            // from 0.6 to 1.6. Multiplied by thickness × 0.1 with the factory defaults, that is
            // about 0.66 to 1.75. rng is shared across iterations, so the sizes follow one fixed
            // sequence.
            spheres[i + 3] = (1.1f + 1.0f * regularity * ((rng.nextFloat() - 0.5f)))
                    * thickness * 0.1f;
            pt++;
        }
        program.add("u_Spheres", 240, spheres);
        // The count given to the shader is capped at 27 while the array holds every generated
        // sphere. For example, count 30 uploads 120 floats but u_SphereCount 27.
        program.add("u_SphereCount", 10, Math.min((int)count, 27));
        int objectColor = Filter.getInt("color3", args, 0xFF888888);
        // Colours are packed ARGB ints converted by colorToFloat4. Each falls back to 0xFF888888
        // when the argument is missing.
        program.add("u_ObjectColor", 24, ImageTransformGLKt.colorToFloat4(objectColor));
        int glowColor = Filter.getInt("color4", args, 0xFF888888);
        program.add("u_GlowColor", 24, ImageTransformGLKt.colorToFloat4(glowColor));
        int bkgColor = Filter.getInt("color5", args, 0xFF888888);
        program.add("u_BkgColor", 24, ImageTransformGLKt.colorToFloat4(bkgColor));
    }

    @Override
    public String getName() {
        return "perspective_metaballs_gl";
    }

    @Override
    public Filter copy() {
        MetaballsGL filter = new MetaballsGL();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args and returns the shared static uid, so all instances map to one program id.
        return uid;
    }

    public static final Filter create(Filter source, float modelx, float modely, float scale) {
        return Companion.create(source, modelx, modely, scale);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static final Companion Companion = new Companion();

    /**
     * Assigned once when the class loads. Companion's setter changes it for every instance.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG = MetaballsGL.class.toString();

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long uid) {
            MetaballsGL.uid = uid;
        }

        /**
         * model_scale 3 shifts the model 3 units along negative z, and regularity 0 gives full
         * positional jitter. scale goes to view_scale, and modelx and modely become the two
         * rotations.
         */
        public final Filter create(Filter source, float modelx, float modely, float scale) {
            Filter f = new MetaballsGL();
            f.setArg("source", source);
            f.setArg("background_mode", Constants.DOUBLE_PLANE);
            f.setArg("aspect_ratio", 1.0f);
            f.setArg("model_scale", new Constant(3.0f));
            f.setArg("rotation_x", new Constant(modelx));
            f.setArg("rotation_y", new Constant(modely));
            f.setArg("rotation_z", new Constant(0.0f));
            f.setArg("model_x", new Constant(0.0f));
            f.setArg("model_y", new Constant(0.0f));
            f.setArg("view_scale", new Constant(scale));
            f.setArg("view_x", new Constant(0.0f));
            f.setArg("view_y", new Constant(0.0f));
            f.setArg("view_angle", new Constant(0.0f));
            f.setArg("count", 6);
            f.setArg("intensity", 50d);
            f.setArg("balance", 30d);
            f.setArg("regularity", 0.0f);
            f.setArg("random_seed", 0.0f);
            f.setArg("thickness", 70.0f);
            f.setArg("reflectivity", 35d);
            f.setArg("color3", (int) 0xFF888888);
            f.setArg("color4", (int) 0xFF000000);
            f.setArg("color5", (int) 0xFF888888);
            return f;
        }

        private Companion() {
        }
    }
}
