/*
 * Sets up a GPU 3D shader effect on an image in two phases. Companion.create stores a Preset's
 * values and camera as filter arguments. completeProgram later reads those arguments back, with
 * defaults, and uploads them as shader uniforms. Both phases have to agree on argument keys,
 * because a value written under one key and read under another silently falls back to the default.
 * All instances report one static program uid, so the same compiled program is reused whatever the
 * arguments are.
 */
package com.bravotec.paplib.filter.perspective;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class Pp3dVoxelGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    public static final String DEPTH = "pp3d_depth";
    public static final String TRAIL = "pp3d_trail";
    public static final String LIGHT = "pp3d_light";
    public static final String AMBIENT = "pp3d_ambient";
    public static final String VIEW_SCALE = "pp3d_view_scale";

    public static final int MAX_ITER = 1000;

    /**
     * Immutable bundle of settings handed to create. rezolution ends up under the "count"
     * argument, and the camera is spread into arguments by Pp3dCamera.setArgs.
     */
    public static final class Preset {
        private final float depth;
        private final int rezolution;
        private final float trail;
        private final float specular;
        private final float light;
        private final float ambient;
        private final float viewScale;
        private final Pp3dCamera.Lt3d camera;

        public Preset(float depth, int rezolution, float trail, float specular, float light, float ambient, float viewScale, Pp3dCamera.Lt3d camera) {
            this.depth = depth;
            this.rezolution = rezolution;
            this.trail = trail;
            this.specular = specular;
            this.light = light;
            this.ambient = ambient;
            this.viewScale = viewScale;
            this.camera = camera;
        }

        public final float getAmbient() {
            return this.ambient;
        }

        public final Pp3dCamera.Lt3d getCamera() {
            return this.camera;
        }

        public final float getDepth() {
            return this.depth;
        }

        public final float getLight() {
            return this.light;
        }

        public final int getRezolution() {
            return this.rezolution;
        }

        public final float getSpecular() {
            return this.specular;
        }

        public final float getTrail() {
            return this.trail;
        }

        public final float getViewScale() {
            return this.viewScale;
        }
    }

    /**
     * Shared by every instance and returned by getProgramUid regardless of arguments. The
     * Companion setter replaces it for all instances at once.
     */
    private static long uid = GLUtilities.generateUid();

    // Reads a float argument, falling back to the given default.
    private static float getFloatArg(HashMap<String, Value> args, String key, float defaultValue) {
        return Filter.getFloat(key, args, defaultValue);
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float scaleFactor, float requestedZoom, EvalContext evalContext) {
        // The inverse camera matrix is derived from the arguments that Pp3dCamera.setArgs wrote in
        // create.
        program.add("u_InverseModel3DTransform", 34, Pp3dCamera.inverseMatrix(args));
        Pp3dTunnelGL.Companion companion = Pp3dTunnelGL.Companion;
        // The inverse view uses zero offset and zero angle, so the view scale is the only thing
        // that varies it.
        program.add("u_InverseViewTransform", 33, companion.inverseLt2d(0.0f, 0.0f, getFloatArg(args, VIEW_SCALE, 1.0f), 0.0f));
        program.add("u_Intensity", 21, getFloatArg(args, DEPTH, 5.0f));
        // Rounding and then clamping keeps the resolution a whole number of at least one. A count
        // of 0.4 rounds to 0 and becomes 1.0, while 100.6 becomes 101.0.
        program.add("u_Rezolution", 21, Math.max(1.0f, Math.round(getFloatArg(args, "count", 100.0f))));
        program.add("u_Size", 21, getFloatArg(args, TRAIL, 0.0f));
        program.add("u_Specular", 21, getFloatArg(args, "specular", 0.0f));
        final float light = getFloatArg(args, LIGHT, 0.0f);
        // A single light level becomes an opaque grey colour, for example 0.8 gives {0.8, 0.8,
        // 0.8, 1}.
        program.add("u_SourceColor", 24, new float[]{light, light, light, 1.0f});
        float ambient = getFloatArg(args, AMBIENT, 0.5f);
        // With no ambient argument this uploads {0.5, 0.5, 0.5, 1}.
        program.add("u_AmbientColor", 24, new float[]{ambient, ambient, ambient, 1.0f});
        // The iteration cap is the fixed class constant rather than anything taken from the
        // arguments.
        program.add("u_MaxIter", 10, Integer.valueOf(MAX_ITER));
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public Filter copy() {
        // Copying yields a new instance of this class, and whatever it inherits from this one
        // comes through copyChildren.
        Filter newCopy = new Pp3dVoxelGL();
        copyChildren(newCopy);
        return newCopy;
    }

    @Override
    public String getName() {
        return "pp3d_voxel";
    }

    @Override
    public String getProgramFileName() {
        return "pp3d_voxel";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final Filter create(Filter source, Preset preset) {
        return Companion.create(source, preset);
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return Pp3dVoxelGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            Pp3dVoxelGL.uid = j;
        }

        public final Filter create(Filter source, Preset p) {
            Filter f = new Pp3dVoxelGL();
            f.setArg("source", source);
            f.setArg("view_scale", new Constant(Float.valueOf(1.0f)));
            f.setArg("view_x", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_y", new Constant(Float.valueOf(0.0f)));
            f.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
            f.setArg(Pp3dVoxelGL.DEPTH, Float.valueOf(p.getDepth()));
            // The integer resolution is stored as a float under "count", and completeProgram
            // rounds it back to a whole number.
            f.setArg("count", Float.valueOf(p.getRezolution()));
            f.setArg(Pp3dVoxelGL.TRAIL, Float.valueOf(p.getTrail()));
            f.setArg("specular", Float.valueOf(p.getSpecular()));
            f.setArg(Pp3dVoxelGL.LIGHT, Float.valueOf(p.getLight()));
            f.setArg(Pp3dVoxelGL.AMBIENT, Float.valueOf(p.getAmbient()));
            f.setArg(Pp3dVoxelGL.VIEW_SCALE, Float.valueOf(p.getViewScale()));
            // Camera arguments are written last. completeProgram turns them into the inverse model
            // matrix through Pp3dCamera.inverseMatrix.
            Pp3dCamera.setArgs(f, p.getCamera());
            return f;
        }
    }
}
