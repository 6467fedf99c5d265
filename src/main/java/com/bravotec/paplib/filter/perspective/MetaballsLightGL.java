/*
 * Configures a perspective GL shader that draws exactly six spheres over a source image.
 * completeProgram builds a model matrix from translation and two rotations, uploads it with its
 * true inverse, and maps intensity and reflectivity to uniforms. It then generates six positions
 * and sizes and uploads them with three colours. Positions come from MathUtils base points
 * displaced by a sine whose phase is seeded per sphere index. Sizes come from one Random seeded
 * with 0, so the same arguments always produce the same layout. Every instance shares one static
 * uid, and the Companion factory supplies the defaults.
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

public final class MetaballsLightGL extends ImageGeomTransformGL {

    public MetaballsLightGL() {
    }

    @Override
    public String getProgramFileName() {
        return "perspective_metaballs_light";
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
        // Starts from identity, so only the translation and the two rotations below form the model
        // transform.
        Matrix4f modelMat = new Matrix4f();
        modelMat.translate(transx, transy, -scale);
        // Rotation arguments are scaled by 60 degrees per unit: rotation_x turns about the Y axis,
        // and rotation_y turns about the X axis with its sign flipped.
        modelMat.rotate(60.0f * rotatex, 0.0f, 1.0f, 0.0f);
        modelMat.rotate(-60.0f * rotatey, 1.0f, 0.0f, 0.0f);
        Matrix4f modelInverse = new Matrix4f(modelMat.getArray());
        // Only the copy is inverted, which leaves modelMat as the forward transform for
        // u_Model3DTransform.
        modelInverse.inverse();
        program.add("u_Model3DTransform", 34, modelMat.getArray());
        if (supplyInverseModelTransform())
            program.add("u_InverseModel3DTransform", 34, modelInverse.getArray());
        // set uniforms
        program.add("u_Count", 21, 6);
        float intensity = Filter.getFloat("intensity", args, 0.0f);
        // Maps intensity to 100 minus 2 times intensity, so the factory default 50 gives 0.
        // reflectivity below follows the same mapping, so 35 gives 30.
        program.add("u_Intensity", 21, 100.0f - (2 * intensity));
        float balance = Filter.getFloat("reflectivity", args, 0.0f);
        program.add("u_Balance", 21, 100.0f - (2 * balance));
        // The fallback regularity 100 gives a jitter factor of 0, and the factory value 0 gives 1.
        float regularity = 1.0f - (0.01f * Filter.getFloat("regularity", args, 100.0f));
        float seed = Filter.getFloat("random_seed", args, 0.0f);
        // Uses the fixed count of 6, so the factory thickness 70 becomes 70 × 6^0.25 × 0.1, about
        // 10.96.
        float thickness = Filter.getFloat("thickness", args, 10.0f) * (float) Math.pow(6.0, 0.25) * 0.1f;
        // set up sphere vectors
        Random rng = new Random(0);
        // Always 24 floats, four per sphere: x, y, z and size.
        float[] spheres = new float[6 * 4];
        // sin stays within ±1, so each axis offset is at most dirscale, which is ±0.5 at full
        // jitter.
        double dirscale = 0.5f * regularity;
        int pt = 0;
        // Requests six base points for a radius argument of 1, and the loop reads one per sphere.
        Vec3[] points = MathUtils.getRegularyDistributedPoints(6, 1.0f);
        for (int i = 0; i < 6 * 4; i += 4) {
            // Seeding by index fixes each sphere's phase pair, so changing random_seed moves every
            // sphere smoothly along its own sine path.
            Random pr = new Random(pt);
            // offset each base point by a seeded sine displacement
            double x = dirscale * Math.sin(Math.PI * pr.nextDouble() * 2 + (1.0f + pr.nextDouble()) * seed);
            double y = dirscale * Math.sin(Math.PI * pr.nextDouble() * 2 + (1.0f + pr.nextDouble()) * seed);
            double z = dirscale * Math.sin(Math.PI * pr.nextDouble() * 2 + (1.0f + pr.nextDouble()) * seed);
            spheres[i] = (float)x + points[pt].x;
            spheres[i + 1] = (float)y + points[pt].y;
            spheres[i + 2] = (float)z + points[pt].z;
            // The size factor is 1.1 plus up to ±0.5 times regularity, from 0.6 to 1.6 at full
            // jitter. That gives sizes of about 0.66 to 1.75 with the factory defaults, and the
            // shared rng keeps them in one fixed sequence.
            spheres[i + 3] = (1.1f + 1.0f * regularity * ((rng.nextFloat() - 0.5f)))
                    * thickness * 0.1f;
            pt++;
        }
        program.add("u_Spheres", 240, spheres);
        // Always 6, matching the 24-float array.
        program.add("u_SphereCount", 10, 6);
        int objectColor = Filter.getInt("color3", args, 0xFF888888);
        // Each colour is a packed ARGB int converted by colorToFloat4, with 0xFF888888 as the
        // fallback when the argument is missing.
        program.add("u_ObjectColor", 24, ImageTransformGLKt.colorToFloat4(objectColor));
        int glowColor = Filter.getInt("color4", args, 0xFF888888);
        program.add("u_GlowColor", 24, ImageTransformGLKt.colorToFloat4(glowColor));
        int bkgColor = Filter.getInt("color5", args, 0xFF888888);
        program.add("u_BkgColor", 24, ImageTransformGLKt.colorToFloat4(bkgColor));
    }

    @Override
    public String getName() {
        return "perspective_metaballs_light_gl";
    }

    @Override
    public Filter copy() {
        MetaballsLightGL filter = new MetaballsLightGL();
        copyChildren(filter);
        return filter;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Ignores args and returns the shared static uid, so every instance uses one program id.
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
     * Assigned once when the class loads. Companion's setter replaces it for all instances.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG = MetaballsLightGL.class.toString();

    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long uid) {
            MetaballsLightGL.uid = uid;
        }

        /**
         * The count stored here does not affect the six uploaded spheres. model_scale 3 shifts the
         * model 3 units along negative z, and regularity 0 means full jitter.
         */
        public final Filter create(Filter source, float modelx, float modely, float scale) {
            Filter f = new MetaballsLightGL();
            f.setArg("source", source);
            f.setArg("background_mode", Constants.DOUBLE_PLANE);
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
