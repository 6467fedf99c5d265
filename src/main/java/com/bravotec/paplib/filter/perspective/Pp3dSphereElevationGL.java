/*
 * Configures a GL shader filter that samples an elevation map taken from the source image and
 * renders it through a 3D camera transform with lighting values. preProcess optionally blurs the
 * input by the smoothen amount and stores the result in the argument map under a private key.
 * completeProgram reads that bitmap back and binds it to texture slot 1; when preProcess has not
 * stored one on the same map, it sets zeroed texture uniforms instead. completeProgram also passes
 * an inverse 3D model matrix from Pp3dCamera, an inverse 2D view transform, depth, step count,
 * specular, light and ambient values. The Companion builds a configured filter from these
 * parameters and a camera.
 */
package com.bravotec.paplib.filter.perspective;

import android.graphics.Bitmap;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import lombok.SneakyThrows;

public final class Pp3dSphereElevationGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    private static long uid = GLUtilities.generateUid();
    /**
     * Private key that carries the elevation bitmap from preProcess to completeProgram through the
     * shared args map; create never sets it.
     */
    private static final String ELEVATION_BITMAP = "pp3d_sphere_elevation_bitmap";
    public static final String AMBIENT = "pp3d_ambient";
    public static final String DEPTH = "pp3d_depth";
    public static final String LIGHT = "pp3d_light";
    public static final String SMOOTHEN = "pp3d_smoothen";
    public static final String VIEW_SCALE = "pp3d_view_scale";
    public static final String VIEW_TX = "pp3d_view_tx";
    public static final String VIEW_TY = "pp3d_view_ty";
    public static final Companion Companion = new Companion();

    @Override
    public Filter copy() {
        final Pp3dSphereElevationGL f = new Pp3dSphereElevationGL();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "pp3d_sphere_elevation";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_sphere_elevation";
    }

    @Override
    public boolean isIntensityBlendable() {
        return false;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    private static final float completeProgramFloat(HashMap<String, Value> args, String key, float default_) {
        return Filter.getFloat(key, args, default_);
    }

    @Override
    @SneakyThrows
    public Bitmap preProcess(Task progress, Bitmap input, HashMap<String, Value> args, EvalContext evalContext) {
        // Default smoothing is 0.01; a value of exactly 0 skips the blur and uses the input as the
        // elevation map directly.
        float dim = Filter.getFloat(SMOOTHEN, args, 0.01f);
        Bitmap elevation = input;
        // A null input also skips the blur and leads to the key being removed below.
        if (input != null && dim != 0.0f) {
            elevation = Pp3dBlurGL.blur(progress, input, dim, evalContext);
        }
        // The (optionally smoothed) elevation map is handed to completeProgram through the args
        if (elevation != null) {
            args.put(ELEVATION_BITMAP, new Value(elevation));
        } else {
            // Removing the key when there is no bitmap keeps a bitmap left by an earlier call on
            // the same map from reaching completeProgram.
            args.remove(ELEVATION_BITMAP);
        }
        // The input is returned, not the blurred copy, so the blur only feeds the elevation
        // texture.
        return input;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float viewScaleX, float viewScaleY, EvalContext evalContext) throws PropagateException {
        Bitmap elevation = Filter.getBitmap(ELEVATION_BITMAP, args, null);
        if (elevation != null) {
            // The nine floats form a 3x3 identity matrix.
            program.addTexture(1, elevation, new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        } else {
            // Without an elevation map the tex-1 transform is all zeros and its dimension is 1x1,
            // so these uniforms still receive defined values.
            program.add("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
            program.add("u_Tex1Dim", 22, new float[]{1.0f, 1.0f});
        }
        // Reads the camera arguments that create stores through Pp3dCamera.setArgs.
        float[] inverseMatrix = Pp3dCamera.inverseMatrix(args);
        program.add("u_InverseModel3DTransform", 34, inverseMatrix);
        float viewTx = completeProgramFloat(args, VIEW_TX, 0.0f);
        float viewTy = completeProgramFloat(args, VIEW_TY, 0.0f);
        float viewScale = completeProgramFloat(args, VIEW_SCALE, 1.0f);
        Pp3dTunnelGL.Companion companion = Pp3dTunnelGL.Companion;
        // The rotation is fixed at 0; only translation and scale come from the args.
        program.add("u_InverseViewTransform", 33, companion.inverseLt2d(viewTx, viewTy, viewScale, 0.0f));
        float depth = completeProgramFloat(args, DEPTH, 5.0f);
        program.add("u_Intensity", 21, depth);
        // count is rounded and clamped to at least 1, so 12.6 becomes 13 and 0 or any negative
        // value becomes 1; the result is sent as a float.
        program.add("u_Rezolution", 21, Math.max(1.0f, Math.round(completeProgramFloat(args, "count", 100.0f))));
        program.add("u_Specular", 21, completeProgramFloat(args, "specular", 0.0f));
        float light = completeProgramFloat(args, LIGHT, 0.0f);
        // Light and ambient each become a grey RGBA colour with alpha 1; for example, ambient 0.5
        // gives (0.5, 0.5, 0.5, 1).
        program.add("u_SourceColor", 24, new float[]{light, light, light, 1.0f});
        float ambient = completeProgramFloat(args, AMBIENT, 0.5f);
        program.add("u_AmbientColor", 24, new float[]{ambient, ambient, ambient, 1.0f});
        program.add("u_MaxIter", 10, 1000);
    }

    public static final class Companion {
        public final long getUid$paplib_release() {
            return Pp3dSphereElevationGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Pp3dSphereElevationGL.uid = j;
        }

        private Companion() {
        }

        /**
         * Depth and smoothen are fixed at 5 and 0.01 instead of coming from parameters. rezolution
         * is stored under count, viewScaleX becomes the single view scale, and the camera
         * arguments are set last through Pp3dCamera.setArgs.
         */
        public final Filter create(Filter source, int rezolution, float light, float ambient, float specular, float viewTx, float viewTy, float viewScaleX, Pp3dCamera.Lt3d camera) {
            Filter f = new Pp3dSphereElevationGL();
            f.setArg("source", source);
            f.setArg("view_scale", new Constant(Float.valueOf(1.0f)));
            f.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            Float depth = Float.valueOf(5.0f);
            f.setArg(Pp3dSphereElevationGL.DEPTH, depth);
            f.setArg(Pp3dSphereElevationGL.SMOOTHEN, Float.valueOf(0.01f));
            f.setArg("count", Float.valueOf(rezolution));
            f.setArg("specular", Float.valueOf(specular));
            f.setArg(Pp3dSphereElevationGL.LIGHT, Float.valueOf(light));
            f.setArg(Pp3dSphereElevationGL.AMBIENT, Float.valueOf(ambient));
            f.setArg(Pp3dSphereElevationGL.VIEW_TX, Float.valueOf(viewTx));
            f.setArg(Pp3dSphereElevationGL.VIEW_TY, Float.valueOf(viewTy));
            f.setArg(Pp3dSphereElevationGL.VIEW_SCALE, Float.valueOf(viewScaleX));
            Pp3dCamera.setArgs(f, camera);
            return f;
        }
    }

    public static final Filter create(Filter source, int rezolution, float light, float ambient, float specular, float viewTx, float viewTy, float viewScaleX, Pp3dCamera.Lt3d camera) {
        return Companion.create(source, rezolution, light, ambient, specular, viewTx, viewTy, viewScaleX, camera);
    }

}
