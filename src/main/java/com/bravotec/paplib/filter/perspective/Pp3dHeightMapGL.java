/*
 * Renders a height-map scene on the GPU by setting up a shader program as a geometric image
 * transform. preProcess runs first. It picks a colour source and an optional elevation bitmap: a
 * second source, blurred in two helper passes if requested. It stores that bitmap in the argument
 * map under a private key. completeProgram later reads the key, binds the bitmap as texture 1 or
 * flags that it is absent, and turns the other arguments into shader uniforms, using the same
 * defaults as Preset. getProgramString can splice a second program between two markers of the main
 * one, Companion.init copies a Preset's values into a filter's arguments, and the static methods
 * forward to the single Companion.
 */
package com.bravotec.paplib.filter.perspective;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import lombok.SneakyThrows;

public class Pp3dHeightMapGL extends ImageGeomTransformGL {
    public static final int $stable = 0;
    // Markers in the main program between which the sampling program is inserted.
    public static final String SAMPLE_BEGIN = "//[HM_SAMPLE_BEGIN]";
    public static final String SAMPLE_END = "//[HM_SAMPLE_END]";
    /**
     * Generated once when the class loads and shared by every instance and subclass; getProgramUid
     * returns it whatever the arguments are, and Companion can read or replace it.
     */
    private static long uid = GLUtilities.generateUid();

    /**
     * Optional sampling program spliced between the sample markers of the main
     * program; null leaves the main program unchanged.
     */
    public String getSampleProgramFileName() {
        // Subclasses can override this to return a file name, and getProgramString then requires
        // both markers to be present in the main program.
        return null;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        // The cast is erased at runtime, so the original checked exception is thrown unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(e), and the
        // method never returns normally.
        throw (T) ex;
    }

    /**
     * Turns the argument map into uniforms for one run; every read falls back to a default, so an
     * empty map still gives a complete set. It relies on preProcess having already put or removed
     * the elevation bitmap in the same map.
     */
    @TargetApi(11)
    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
        // Null when preProcess found no elevation source, or when preProcess has not run on this
        // map.
        Bitmap bitmap = Filter.getBitmap(ELEVATION_BITMAP, args, null);
        if (bitmap != null) {
            // Binds the bitmap to texture unit 1 with an identity 3x3 transform, so the elevation
            // map is sampled in its own coordinates.
            program.addTexture(1, bitmap, new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        } else {
            // Without a bitmap, the texture-1 uniforms still get values (an all-zero transform and
            // a 1x1 size), and u_HasElevation below is set to 0.
            program.add("u_Tex1Transform", 33, new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f});
            program.add("u_Tex1Dim", 22, new float[]{1.0f, 1.0f});
        }
        program.add("u_HasElevation", 21, bitmap != null ? 1.0f : 0.0f);
        // The inverse camera matrix is computed by Pp3dCamera from the same argument map that
        // Companion.init fills through Pp3dCamera.setArgs.
        float[] fArrInverseMatrix = Pp3dCamera.inverseMatrix(args);
        program.add("u_InverseModel3DTransform", 34, fArrInverseMatrix);
        Pp3dTunnelGL.Companion companion = Pp3dTunnelGL.Companion;
        // View translation x and y, scale and angle are passed in that order, with defaults 0, 0,
        // 1 and 0, which match the default Preset view array.
        float fFloatArg = floatArg(args, VIEW_TX, 0.0f);
        float fFloatArg2 = floatArg(args, VIEW_TY, 0.0f);
        float fFloatArg3 = floatArg(args, VIEW_SCALE, 1.0f);
        float fFloatArg4 = floatArg(args, VIEW_ANGLE, 0.0f);
        program.add("u_InverseViewTransform2", 33, companion.inverseLt2d(fFloatArg, fFloatArg2, fFloatArg3, fFloatArg4));
        program.add("u_Elevation", 21, floatArg(args, ELEVATION, 5.0f));
        program.add("u_LightPos", 23, lightPosition(args));
        // Source and ambient colours get a fixed alpha of 1, while the fog colour takes its fourth
        // component from FOG_A, which defaults to 0.
        program.add("u_SourceColor", 24, new float[]{floatArg(args, SOURCE_R, 0.0f), floatArg(args, SOURCE_G, 0.0f), floatArg(args, SOURCE_B, 0.0f), 1.0f});
        program.add("u_AmbientColor", 24, new float[]{floatArg(args, AMBIENT_R, 0.5f), floatArg(args, AMBIENT_G, 0.5f), floatArg(args, AMBIENT_B, 0.5f), 1.0f});
        program.add("u_ColorFog", 24, new float[]{floatArg(args, FOG_R, 0.0f), floatArg(args, FOG_G, 0.0f), floatArg(args, FOG_B, 0.0f), floatArg(args, FOG_A, 0.0f)});
        program.add("u_ColorScheme", 21, floatArg(args, COLOR_SCHEME, 0.0f));
        program.add("u_NormalSmoothing", 21, floatArg(args, NORMAL_SMOOTHING, 0.0f));
        program.add("u_SurfaceSmoothness", 21, floatArg(args, SURFACE_SMOOTHNESS, 100.0f));
        program.add("u_Specular", 21, floatArg(args, "specular", 0.0f));
        program.add("u_Shadows", 21, floatArg(args, SHADOWS, 0.9f));
        program.add("u_Gamma", 21, floatArg(args, GAMMA, 0.0f));
        // Read once because it feeds both its own uniform and the step bound computed below.
        float fFloatArg5 = floatArg(args, MARCH_STEP, 1.0f);
        program.add("u_MarchStep", 21, fFloatArg5);
        program.add("u_SourceMirror", 21, floatArg(args, SOURCE_MIRROR, 0.0f));
        program.add("u_Debug", 21, floatArg(args, DEBUG, 0.0f));
        // The bound scales with the larger of the output height and the elevation bitmap height,
        // and with the diagonal of the aspect ratio. For example, width 1024, height 512, no
        // bitmap and step 1 give fMax 512 and fMax2 2, so sqrt(5)*2*512 is about 2289.8, truncated
        // to 2289, plus 64 gives 2353.
        float fMax = Math.max(height, bitmap != null ? bitmap.getHeight() : 0);
        float fMax2 = Math.max(width / height, 1.0f);
        // The step is clamped to at least 0.25 before dividing, so a step of 0.1 or 0 yields the
        // same bound as 0.25 instead of a huge or infinite count; the double result is truncated
        // by the int cast.
        program.add("u_MaxSteps", 10, (int) (Math.sqrt((fMax2 * fMax2) + 1) * 2.0d * fMax / Math.max(fFloatArg5, 0.25f)) + 64);
        // With mode A 0, mode B 7 and colour3 0 (the defaults), only the fourth component of the
        // colour3 array can switch walls on; a mode B of 0 is treated the same as 7.
        float fFloatArg6 = floatArg(args, WALL_MODE_A, 0.0f);
        float fFloatArg7 = floatArg(args, WALL_MODE_B, 7.0f);
        float[] fArrColorArg = colorArg(args, "color3", 0);
        // Walls are on when a wall mode is set or the intermediate wall colour is visible.
        program.add("u_WallsOn", 21, (fFloatArg6 != 0.0f || fFloatArg7 != 7.0f && fFloatArg7 != 0.0f || fArrColorArg[3] > 0.0f) ? 1.0f : 0.0f);
        program.add("u_WallModeA", 21, fFloatArg6);
        program.add("u_WallModeB", 21, fFloatArg7);
        // Math.round on a float rounds half up, so 16.4 gives 16 and 16.5 gives 17, and the result
        // is sent back as a float.
        program.add("u_WallBands", 21, (float) Math.round(floatArg(args, WALL_BANDS, 16.0f)));
        // Integer colour arguments go through ImageTransformGLKt.colorToFloat4, which produces the
        // four-component arrays the wall uniforms take.
        program.add("u_WallColorA", 24, colorArg(args, "color1", -1));
        program.add("u_WallColorB", 24, colorArg(args, "color2", -16777216));
        program.add("u_WallColorInter", 24, fArrColorArg);
        program.add("u_WallAngle", 21, floatArg(args, WALL_ANGLE, 1.0f));
        program.add("u_WallFeather", 21, floatArg(args, WALL_FEATHER, 0.1f));
        program.add("u_WallLighting", 21, floatArg(args, WALL_LIGHTING, 1.0f));
    }

    /**
     * Needs a no-argument constructor on the runtime class, so subclasses copy as their own type.
     * Any reflection failure is rethrown unchanged through rethrow instead of being wrapped.
     */
    @Override
    public Filter copy() {
        try {
            Pp3dHeightMapGL filterNewInstance = getClass().newInstance();
            copyChildren(filterNewInstance);
            return filterNewInstance;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public String getName() {
        return "pp3d_height_map";
    }

    /**
     * The same name as getName; getProgramString loads this file as the main program.
     */
    @Override
    public String getProgramFileName() {
        return "pp3d_height_map";
    }

    /**
     * Without a sample file the main program is returned as loaded. Otherwise the text from the
     * start of the begin marker to the end of the end marker is replaced. For example,
     * "A//[HM_SAMPLE_BEGIN]B//[HM_SAMPLE_END]C" with a sample program "S" becomes "ASC". Only the
     * first occurrence of each marker is used.
     */
    @Override
    public String getProgramString(HashMap<String, Value> args, EvalContext evalContext, ImageTransformGL.MultiPassHandler passHandler) {
        String programStringFromFile = getProgramStringFromFile(evalContext, getProgramFileName());
        String sampleProgramFileName = getSampleProgramFileName();
        if (sampleProgramFileName == null) {
            return programStringFromFile;
        }
        int iF0 = programStringFromFile.indexOf(SAMPLE_BEGIN);
        int iF02 = programStringFromFile.indexOf(SAMPLE_END);
        // A missing end marker gives -1, which is below any found begin index, so one comparison
        // rejects both a missing end marker and an end marker placed before the begin marker.
        if (iF0 < 0 || iF02 < iF0) {
            throw new RuntimeException("pp3d_height_map: sample hook markers not found");
        }
        String strSubstring = programStringFromFile.substring(0, iF0);
        String programStringFromFile2 = getProgramStringFromFile(evalContext, sampleProgramFileName);
        String strSubstring2 = programStringFromFile.substring(iF02 + SAMPLE_END.length());
        return strSubstring + programStringFromFile2 + strSubstring2;
    }

    /**
     * The program is cached by this one shared uid, so the argument map plays no part in the
     * result.
     */
    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    /**
     * Converts a distance and two angles into a point at that distance from the origin: x =
     * d*cos(ax)*sin(ay), y = -d*sin(ax), z = d*cos(ax)*cos(ay). With the defaults 10, 0.4 and 0.4
     * this gives about (3.587, -3.894, 8.484), whose length is 10.
     */
    public float[] lightPosition(HashMap<String, Value> args) {
        double fFloat = Filter.getFloat(LIGHT_DISTANCE, args, 10.0f);
        double fFloat2 = Filter.getFloat(LIGHT_ANGLE_X, args, 0.4f);
        double fFloat3 = Filter.getFloat(LIGHT_ANGLE_Y, args, 0.4f);
        return new float[]{(float) (Math.sin(fFloat3) * (Math.cos(fFloat2) * fFloat)), (float) (Math.sin(fFloat2) * (-fFloat)), (float) (Math.cos(fFloat3) * (Math.cos(fFloat2) * fFloat))};
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    @Override
    public boolean isIntensityBlendable() {
        return false;
    }

    /**
     * Runs before the program is built and mutates args for completeProgram. If "smoothen" is
     * non-zero, the elevation source is blurred: the second source, or a copy of the first when
     * there is no second. Only the elevation map is blurred, and the returned colour source stays
     * unblurred.
     */
    @Override
    @SneakyThrows
    public Bitmap preProcess(Task status, Bitmap bitmap, HashMap<String, Value> args, EvalContext evalContext) {
        Pair<Bitmap, Bitmap> pairPrepareSources = prepareSources(status, bitmap, args, evalContext);
        Bitmap bitmapComponent1 = pairPrepareSources.getFirst();
        Bitmap bitmapComponent2 = pairPrepareSources.getSecond();
        float fFloat = Filter.getFloat("smoothen", args, 0.0f);
        if (fFloat != 0.0f) {
            Bitmap bitmap2 = bitmapComponent2 == null ? bitmapComponent1 : bitmapComponent2;
            if (bitmap2 != null) {
                bitmapComponent2 = Companion.blur(status, bitmap2, fFloat, evalContext);
            }
        }
        // Removing the key when there is no elevation bitmap keeps a bitmap left from an earlier
        // run on the same map from reaching completeProgram.
        if (bitmapComponent2 != null) {
            args.put(ELEVATION_BITMAP, new Value(bitmapComponent2));
        } else {
            args.remove(ELEVATION_BITMAP);
        }
        return bitmapComponent1;
    }

    /**
     * Subclasses can override this to choose the sources. By default the colour source is the
     * input bitmap, and the elevation source is the "source2" bitmap argument, which may be null.
     */
    public Pair<Bitmap, Bitmap> prepareSources(Task status, Bitmap source, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return new Pair<>(source, Filter.getBitmap("source2", args, null));
    }

    /**
     * These static methods forward to the Companion singleton, so callers can use either form.
     */
    public static final int argb(float red, float green, float blue, float alpha) {
        return Companion.argb(red, green, blue, alpha);
    }

    public static final Bitmap blur(Task status, Bitmap bitmap, float radius, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.blur(status, bitmap, radius, evalContext);
    }

    public static final Filter init(Pp3dHeightMapGL filter, Filter source, Preset p) {
        return Companion.init(filter, source, p);
    }

    public static final Bitmap runHelper(ImageTransform helper, Task status, Bitmap bitmap, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
        return Companion.runHelper(helper, status, bitmap, args, evalContext);
    }

    /**
     * Reads a float argument, with f as the value used when the key gives none.
     */
    private static final float floatArg(HashMap<String, Value> hashMap, String str, float f) {
        return Filter.getFloat(str, hashMap, f);
    }

    /**
     * Reads an integer colour argument, with i as its default, and converts it to a four-float
     * array for a colour uniform.
     */
    private static final float[] colorArg(HashMap<String, Value> hashMap, String str, int i) {
        return ImageTransformGLKt.colorToFloat4(Filter.getInt(str, hashMap, i));
    }

    /**
     * Immutable set of scene settings that Companion.init copies into a filter's arguments.
     * Colours for walls are integer colours, while source, ambient and fog colours are float
     * arrays.
     */
    public static final class Preset {
        private final float ambientColor[];
        private final Pp3dCamera.Lt3d camera;
        private final float colorFog[];
        private final float colorScheme;
        private final float elevation;
        private final float gamma;
        private final float lightAngleX;
        private final float lightAngleY;
        private final float lightDistance;
        private final float normalSmoothing;
        private final float shadows;
        private final float smoothen;
        private final float sourceColor[];
        private final float specular;
        private final boolean sourceMirror;
        private final float surfaceSmoothness;
        private final float view[];
        private final float wallAngle;
        private final int wallBands;
        private final int wallColorA;
        private final int wallColorB;
        private final int wallColorInter;
        private final float wallFeather;
        private final float wallLighting;
        private final int wallModeA;
        private final int wallModeB;
        public static final int $stable = 8;

        /**
         * Passes a mask with the low 26 bits set (2^26 - 1 = 67108863), one bit per argument, so
         * every field takes its default and no array or camera is null.
         */
        public Preset() {
            this(0.0f, 0.0f, (float[]) null, (float[]) null, (float[]) null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0, 0, 0, 0, 0, 0.0f, 0.0f, 0.0f, false, (Pp3dCamera.Lt3d) null, (float[]) null, 67108863, (DefaultConstructorMarker) null);
        }

        /**
         * Array getters return the stored arrays themselves, so writes by a caller change this
         * preset.
         */
        public final float[] getAmbientColor() {
            return this.ambientColor;
        }

        public final Pp3dCamera.Lt3d getCamera() {
            return this.camera;
        }

        public final float[] getColorFog() {
            return this.colorFog;
        }

        public final float getColorScheme() {
            return this.colorScheme;
        }

        public final float getElevation() {
            return this.elevation;
        }

        public final float getGamma() {
            return this.gamma;
        }

        public final float getLightAngleX() {
            return this.lightAngleX;
        }

        public final float getLightAngleY() {
            return this.lightAngleY;
        }

        public final float getLightDistance() {
            return this.lightDistance;
        }

        public final float getNormalSmoothing() {
            return this.normalSmoothing;
        }

        public final float getShadows() {
            return this.shadows;
        }

        public final float getSmoothen() {
            return this.smoothen;
        }

        public final float[] getSourceColor() {
            return this.sourceColor;
        }

        public final boolean getSourceMirror() {
            return this.sourceMirror;
        }

        public final float getSpecular() {
            return this.specular;
        }

        public final float getSurfaceSmoothness() {
            return this.surfaceSmoothness;
        }

        public final float[] getView() {
            return this.view;
        }

        public final float getWallAngle() {
            return this.wallAngle;
        }

        public final int getWallBands() {
            return this.wallBands;
        }

        public final int getWallColorA() {
            return this.wallColorA;
        }

        public final int getWallColorB() {
            return this.wallColorB;
        }

        public final int getWallColorInter() {
            return this.wallColorInter;
        }

        public final float getWallFeather() {
            return this.wallFeather;
        }

        public final float getWallLighting() {
            return this.wallLighting;
        }

        public final int getWallModeA() {
            return this.wallModeA;
        }

        public final int getWallModeB() {
            return this.wallModeB;
        }

        /**
         * Stores every value and reference as given; arrays and the camera are not copied, and
         * nothing is checked for null or length.
         */
        public Preset(float elevation, float smoothen, float[] sourceColor, float[] ambientColor, float[] colorFog, float colorScheme, float shadows, float gamma, float specular, float surfaceSmoothness, float normalSmoothing, float lightDistance, float lightAngleX, float lightAngleY, int wallModeA, int wallModeB, int wallBands, int wallColorA, int wallColorB, int wallColorInter, float wallAngle, float wallFeather, float wallLighting, boolean sourceMirror, Pp3dCamera.Lt3d camera, float[] view) {
            this.elevation = elevation;
            this.smoothen = smoothen;
            this.sourceColor = sourceColor;
            this.ambientColor = ambientColor;
            this.colorFog = colorFog;
            this.colorScheme = colorScheme;
            this.shadows = shadows;
            this.gamma = gamma;
            this.specular = specular;
            this.surfaceSmoothness = surfaceSmoothness;
            this.normalSmoothing = normalSmoothing;
            this.lightDistance = lightDistance;
            this.lightAngleX = lightAngleX;
            this.lightAngleY = lightAngleY;
            this.wallModeA = wallModeA;
            this.wallModeB = wallModeB;
            this.wallBands = wallBands;
            this.wallColorA = wallColorA;
            this.wallColorB = wallColorB;
            this.wallColorInter = wallColorInter;
            this.wallAngle = wallAngle;
            this.wallFeather = wallFeather;
            this.wallLighting = wallLighting;
            this.sourceMirror = sourceMirror;
            this.camera = camera;
            this.view = view;
        }

        // Each set bit of mask replaces the matching argument with its default.
        public Preset(float elevation, float smoothen, float[] sourceColor, float[] ambientColor, float[] colorFog, float colorScheme, float shadows, float gamma, float specular, float surfaceSmoothness, float normalSmoothing, float lightDistance, float lightAngleX, float lightAngleY, int wallModeA, int wallModeB, int wallBands, int wallColorA, int wallColorB, int wallColorInter, float wallAngle, float wallFeather, float wallLighting, boolean sourceMirror, Pp3dCamera.Lt3d camera, float[] view, int mask, DefaultConstructorMarker marker) {
            // Bit n (counting from 0) belongs to the n-th parameter. For example, mask 5 sets bits
            // 0 and 2, so elevation becomes 5 and sourceColor becomes {0, 0, 0, 1}, while every
            // other parameter is kept as passed. Default arrays and the default camera are
            // allocated fresh on each call.
            this((mask & 1) != 0 ? 5.0f : elevation, (mask & 2) != 0 ? 0.0f : smoothen, (mask & 4) != 0 ? new float[]{0.0f, 0.0f, 0.0f, 1.0f} : sourceColor, (mask & 8) != 0 ? new float[]{0.5f, 0.5f, 0.5f, 1.0f} : ambientColor, (mask & 16) != 0 ? new float[]{0.0f, 0.0f, 0.0f, 0.0f} : colorFog, (mask & 32) != 0 ? 0.0f : colorScheme, (mask & 64) != 0 ? 0.9f : shadows, (mask & 128) != 0 ? 0.0f : gamma, (mask & 256) != 0 ? 0.0f : specular, (mask & 512) != 0 ? 100.0f : surfaceSmoothness, (mask & 1024) != 0 ? 0.0f : normalSmoothing, (mask & 2048) != 0 ? 10.0f : lightDistance, (mask & 4096) != 0 ? 0.4f : lightAngleX, (mask & 8192) != 0 ? 0.4f : lightAngleY, (mask & 16384) != 0 ? 0 : wallModeA, (mask & 32768) != 0 ? 7 : wallModeB, (mask & 65536) != 0 ? 16 : wallBands, (mask & 131072) != 0 ? -1 : wallColorA, (mask & 262144) != 0 ? -16777216 : wallColorB, (mask & 524288) != 0 ? 0 : wallColorInter, (mask & 1048576) != 0 ? 1.0f : wallAngle, (mask & 2097152) != 0 ? 0.1f : wallFeather, (mask & 4194304) != 0 ? 1.0f : wallLighting, (mask & 8388608) != 0 ? false : sourceMirror, (mask & 16777216) != 0 ? new Pp3dCamera.Lt3d(0.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f) : camera, (mask & 33554432) != 0 ? new float[]{0.0f, 0.0f, 1.0f, 0.0f} : view);
        }
    }

    /**
     * Holds the shared helpers behind the static methods; only the single static Companion field
     * creates an instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scales each 0..1 channel by 255 and rounds. For example, 0.5 gives Math.round(127.5) =
         * 128, and alpha is passed first to Color.argb.
         */
        public final int argb(float red, float green, float blue, float alpha) {
            return Color.argb(Math.round(alpha * 255.0f), Math.round(red * 255.0f), Math.round(green * 255.0f), Math.round(blue * 255.0f));
        }

        // Separable blur: one horizontal pass, then one vertical pass.
        public final Bitmap blur(Task status, Bitmap bitmap, float radius, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            // Each pass gets its own argument map and its own Pp3dGaussianBlurGL instance. Both
            // passes use the same radius and differ only in the axis value, 0 then 1, and the
            // second pass takes the output of the first.
            HashMap map = new HashMap();
            map.put("pp3d_blur_radius", new Value(Float.valueOf(radius)));
            map.put("pp3d_blur_axis", new Value(Float.valueOf(0.0f)));
            Pp3dGaussianBlurGL pp3dGaussianBlurGL = new Pp3dGaussianBlurGL();
            Bitmap helper = runHelper(pp3dGaussianBlurGL, status, bitmap, map, evalContext);
            HashMap map2 = new HashMap();
            map2.put("pp3d_blur_radius", new Value(Float.valueOf(radius)));
            map2.put("pp3d_blur_axis", new Value(Float.valueOf(1.0f)));
            return runHelper(new Pp3dGaussianBlurGL(), status, helper, map2, evalContext);
        }

        /**
         * Reads the uid shared by all height-map filters and returned by getProgramUid.
         */
        public final long getUid$paplib_release() {
            return Pp3dHeightMapGL.uid;
        }

        /**
         * Writes every preset value into the filter's arguments and returns the same filter. The
         * source and ambient arrays need at least three elements, and the fog and view arrays need
         * four.
         */
        public final Filter init(Pp3dHeightMapGL filter, Filter source, Preset p) {
            filter.setArg("source", source);
            // These unprefixed view keys are stored as Constant values, while completeProgram
            // reads the prefixed VIEW_* keys that are set from the preset further down.
            filter.setArg("view_scale", new Constant(Float.valueOf(1.0f)));
            Float fValueOf = Float.valueOf(0.0f);
            filter.setArg("view_x", new Constant(fValueOf));
            filter.setArg("view_y", new Constant(fValueOf));
            filter.setArg("view_angle", new Constant(fValueOf));
            filter.setArg(ELEVATION, Float.valueOf(p.getElevation()));
            filter.setArg("smoothen", Float.valueOf(p.getSmoothen()));
            // Only the first three components of the source and ambient colours are copied,
            // because completeProgram fixes their alpha at 1.
            filter.setArg(Pp3dHeightMapGL.SOURCE_R, Float.valueOf(p.getSourceColor()[0]));
            filter.setArg(Pp3dHeightMapGL.SOURCE_G, Float.valueOf(p.getSourceColor()[1]));
            filter.setArg(Pp3dHeightMapGL.SOURCE_B, Float.valueOf(p.getSourceColor()[2]));
            filter.setArg(Pp3dHeightMapGL.AMBIENT_R, Float.valueOf(p.getAmbientColor()[0]));
            filter.setArg(Pp3dHeightMapGL.AMBIENT_G, Float.valueOf(p.getAmbientColor()[1]));
            filter.setArg(Pp3dHeightMapGL.AMBIENT_B, Float.valueOf(p.getAmbientColor()[2]));
            filter.setArg(Pp3dHeightMapGL.FOG_R, Float.valueOf(p.getColorFog()[0]));
            filter.setArg(Pp3dHeightMapGL.FOG_G, Float.valueOf(p.getColorFog()[1]));
            filter.setArg(Pp3dHeightMapGL.FOG_B, Float.valueOf(p.getColorFog()[2]));
            filter.setArg(Pp3dHeightMapGL.FOG_A, Float.valueOf(p.getColorFog()[3]));
            filter.setArg(Pp3dHeightMapGL.COLOR_SCHEME, Float.valueOf(p.getColorScheme()));
            filter.setArg(Pp3dHeightMapGL.SHADOWS, Float.valueOf(p.getShadows()));
            filter.setArg(Pp3dHeightMapGL.GAMMA, Float.valueOf(p.getGamma()));
            filter.setArg("specular", Float.valueOf(p.getSpecular()));
            filter.setArg(Pp3dHeightMapGL.SURFACE_SMOOTHNESS, Float.valueOf(p.getSurfaceSmoothness()));
            filter.setArg(Pp3dHeightMapGL.NORMAL_SMOOTHING, Float.valueOf(p.getNormalSmoothing()));
            filter.setArg(Pp3dHeightMapGL.LIGHT_DISTANCE, Float.valueOf(p.getLightDistance()));
            filter.setArg(Pp3dHeightMapGL.LIGHT_ANGLE_X, Float.valueOf(p.getLightAngleX()));
            filter.setArg(Pp3dHeightMapGL.LIGHT_ANGLE_Y, Float.valueOf(p.getLightAngleY()));
            // The march step is always set to 1, whatever the preset holds.
            filter.setArg(Pp3dHeightMapGL.MARCH_STEP, Float.valueOf(1.0f));
            // The boolean is stored as 1 or 0, because completeProgram reads this key as a float.
            filter.setArg(Pp3dHeightMapGL.SOURCE_MIRROR, Float.valueOf(p.getSourceMirror() ? 1.0f : 0.0f));
            // Integer wall modes and band counts are stored as Float, matching the floatArg reads
            // in completeProgram.
            filter.setArg(Pp3dHeightMapGL.WALL_MODE_A, Float.valueOf(p.getWallModeA()));
            filter.setArg(Pp3dHeightMapGL.WALL_MODE_B, Float.valueOf(p.getWallModeB()));
            filter.setArg(Pp3dHeightMapGL.WALL_BANDS, Float.valueOf(p.getWallBands()));
            filter.setArg("color1", Integer.valueOf(p.getWallColorA()));
            filter.setArg("color2", Integer.valueOf(p.getWallColorB()));
            filter.setArg("color3", Integer.valueOf(p.getWallColorInter()));
            filter.setArg(Pp3dHeightMapGL.WALL_ANGLE, Float.valueOf(p.getWallAngle()));
            filter.setArg(Pp3dHeightMapGL.WALL_FEATHER, Float.valueOf(p.getWallFeather()));
            filter.setArg(Pp3dHeightMapGL.WALL_LIGHTING, Float.valueOf(p.getWallLighting()));
            // The camera arguments are written by Pp3dCamera, and completeProgram reads them back
            // through Pp3dCamera.inverseMatrix.
            Pp3dCamera.setArgs(filter, p.getCamera());
            filter.setArg(Pp3dHeightMapGL.VIEW_TX, Float.valueOf(p.getView()[0]));
            filter.setArg(Pp3dHeightMapGL.VIEW_TY, Float.valueOf(p.getView()[1]));
            filter.setArg(Pp3dHeightMapGL.VIEW_SCALE, Float.valueOf(p.getView()[2]));
            filter.setArg(Pp3dHeightMapGL.VIEW_ANGLE, Float.valueOf(p.getView()[3]));
            // Stores the reciprocal of the view scale: the default scale 1 gives 1, and a scale of
            // 0 gives float Infinity rather than an exception.
            filter.setArg("pp3d_hm_inv_view_scale", Float.valueOf(1.0f / p.getView()[2]));
            return filter;
        }

        @SneakyThrows
        public final Bitmap runHelper(ImageTransform helper, Task status, Bitmap bitmap, HashMap<String, Value> args, EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
            // Runs the helper transform on the bitmap with fixed factors of 1 and an empty string,
            // and returns its output bitmap.
            Bitmap bitmapEval = helper.eval(status, bitmap, 1.0f, 1.0f, args, "", evalContext);
            return bitmapEval;
        }

        /**
         * Replaces the uid that getProgramUid reports for every instance.
         */
        public final void setUid$paplib_release(long value) {
            Pp3dHeightMapGL.uid = value;
        }
    }

    /**
     * Argument keys shared by init, completeProgram, preProcess and lightPosition; a key changed
     * here changes what each of them reads or writes.
     */
    public static final String ELEVATION = "elevation";
    public static final String SMOOTHEN = "smoothen";
    public static final Companion Companion = new Companion(null);
    public static final String SOURCE_R = "pp3d_hm_source_r";
    public static final String SOURCE_G = "pp3d_hm_source_g";
    public static final String SOURCE_B = "pp3d_hm_source_b";
    public static final String AMBIENT_R = "pp3d_hm_ambient_r";
    public static final String AMBIENT_G = "pp3d_hm_ambient_g";
    public static final String AMBIENT_B = "pp3d_hm_ambient_b";
    public static final String FOG_R = "pp3d_hm_fog_r";
    public static final String FOG_G = "pp3d_hm_fog_g";
    public static final String FOG_B = "pp3d_hm_fog_b";
    public static final String FOG_A = "pp3d_hm_fog_a";
    public static final String SOURCE_MIRROR = "pp3d_hm_source_mirror";
    public static final String COLOR_SCHEME = "pp3d_hm_color_scheme";
    public static final String SHADOWS = "pp3d_hm_shadows";
    public static final String GAMMA = "pp3d_hm_gamma";
    public static final String SURFACE_SMOOTHNESS = "pp3d_hm_surface_smoothness";
    public static final String NORMAL_SMOOTHING = "pp3d_hm_normal_smoothing";
    public static final String LIGHT_DISTANCE = "pp3d_hm_light_distance";
    public static final String LIGHT_ANGLE_X = "pp3d_hm_light_angle_x";
    public static final String LIGHT_ANGLE_Y = "pp3d_hm_light_angle_y";
    public static final String MARCH_STEP = "pp3d_hm_march_step";
    public static final String DEBUG = "pp3d_hm_debug";
    /**
     * Private key through which preProcess hands the elevation bitmap to completeProgram within
     * one argument map.
     */
    private static final String ELEVATION_BITMAP = "pp3d_hm_elevation_bitmap";
    public static final String VIEW_TX = "pp3d_hm_view_x";
    public static final String VIEW_TY = "pp3d_hm_view_y";
    public static final String VIEW_SCALE = "pp3d_hm_view_scale";
    public static final String VIEW_ANGLE = "pp3d_hm_view_angle";
    /**
     * The same key that init writes as a literal for the reciprocal view scale.
     */
    public static final String INV_VIEW_SCALE = "pp3d_hm_inv_view_scale";
    public static final String WALL_MODE_A = "pp3d_hm_wall_mode_a";
    public static final String WALL_MODE_B = "pp3d_hm_wall_mode_b";
    public static final String WALL_BANDS = "pp3d_hm_wall_bands";
    public static final String WALL_ANGLE = "pp3d_hm_wall_angle";
    public static final String WALL_FEATHER = "pp3d_hm_wall_feather";
    public static final String WALL_LIGHTING = "pp3d_hm_wall_lighting";
}
