/*
 * Runs filters of several base kinds through the Evaluator on a 2x1 red-and-blue bitmap under
 * Robolectric's native graphics. A GLES20 shadow extends the test renderer to record every uniform
 * a GL pass sets, keyed by name, so tests can check what each filter sends to its shader. Before
 * each test the device reports GL ES 2.0, the recording maps are cleared and the frame-buffer
 * worker starts; after each test the worker stops. The last two tests check that evaluating one
 * filter leaves another filter's computation-time estimate unchanged.
 */
package com.bravotec.paplib.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.color.BWInkGL;
import com.bravotec.paplib.filter.distort.BumpGL;
import com.bravotec.paplib.filter.shapes.BarCode;
import com.bravotec.paplib.filter.shapes.LineCurve;
import com.bravotec.paplib.filter.structural.SmoothSimplify;
import com.bravotec.paplib.filter.structural.SubdividingPolygonize;
import com.bravotec.paplib.filter.transform.Rotate;
import com.bravotec.shadows.ShadowRendererGLES20;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * One filter of each base kind (GL, per-pixel GL, RenderScript, CPU) evaluated through the
 * filter graph on a small bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLFilterTest.RecordingGLES20.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLFilterTest {

    /** The test renderer that also remembers the value each uniform was last set to. */
    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowRendererGLES20 {
        /**
         * Maps each handed-out location to its uniform name. It is static to match the shader's
         * static calls, so it must be cleared before every test.
         */
        static final Map<Integer, String> names = new HashMap<>();
        /**
         * Holds the last value set per uniform name, so a later set overwrites an earlier one.
         */
        static final Map<String, Object> uniforms = new HashMap<>();

        /**
         * The name is looked up linearly, and an unseen name gets location size + 1. Locations are
         * therefore 1, 2, 3 in first-asked order: asking u_Tex0 and then u_Intensity gives 1 and
         * 2, and asking u_Tex0 again gives 1 back.
         */
        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            for (Map.Entry<Integer, String> e : names.entrySet()) {
                if (e.getValue().equals(name)) return e.getKey();
            }
            names.put(names.size() + 1, name);
            return names.size();
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            uniforms.put(names.get(location), x);
        }

        @Implementation
        protected static void glUniform1i(int location, int x) {
            uniforms.put(names.get(location), x);
        }

        @Implementation
        protected static void glUniform2fv(int location, int count, float[] v, int offset) {
            // Array values are cloned so later reuse of the caller's array cannot change what was
            // recorded.
            uniforms.put(names.get(location), v.clone());
        }

        @Implementation
        protected static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] v, int offset) {
            uniforms.put(names.get(location), v.clone());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static Task reporter() {
        return new Task() {
            @Override
            public void run() {
            }
        };
    }

    private static Bitmap twoPixels() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);
        return bitmap;
    }

    @Before
    public void startRenderer() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion packs the major version into the upper 16 bits, so 0x20000 reports GL ES
        // 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // Cleared here because the static maps would otherwise carry the previous test's uniforms.
        RecordingGLES20.names.clear();
        RecordingGLES20.uniforms.clear();
        // The worker must be running before any GL filter evaluates, and stopRenderer stops it
        // after each test.
        GLFrameBufferWorker.start(app);
    }

    @After
    public void stopRenderer() {
        GLFrameBufferWorker.stop();
    }

    @Test
    public void glFilterFindsItsProgramAndSetsItsUniformsFromArgsAndDefaults() {
        BumpGL bump = new BumpGL();
        bump.setArg("source", new Constant(twoPixels()));
        bump.setArg("intensity", new Constant(30f));
        bump.setArg("model_scale", new Constant(2f));
        EvalContext context = new EvalContext();
        // Filters that load resources need the Android context set on the evaluation context.
        context.context = app;

        // The filter's shader program must exist as a raw resource under the name the filter
        // reports.
        assertNotEquals(0, app.getResources().getIdentifier(bump.getProgramFileName(), "raw", app.getPackageName()));
        Value result = new Evaluator().eval(bump, reporter(), context);

        assertFalse(String.valueOf(result.getValue()), result.isError());
        Bitmap out = (Bitmap) result.getValue();
        assertEquals(2, out.getWidth());
        assertEquals(1, out.getHeight());
        // read back as the pass-through program draws it
        assertEquals(Color.RED, out.getPixel(0, 0));
        assertEquals(Color.BLUE, out.getPixel(1, 0));
        // from the arguments
        assertEquals(30f, RecordingGLES20.uniforms.get("u_Intensity"));
        float[] model = (float[]) RecordingGLES20.uniforms.get("u_ModelTransform");
        // Entries 0 and 4 of the 3x3 matrix are its diagonal x and y scale, and both come from
        // model_scale 2.
        assertEquals(2f, model[0], 1e-6f);
        assertEquals(2f, model[4], 1e-6f);
        // defaults of the arguments left unset
        assertEquals(0f, RecordingGLES20.uniforms.get("u_Dampening"));
        assertEquals(0, RecordingGLES20.uniforms.get("u_LocusMode"));
        assertEquals(0, RecordingGLES20.uniforms.get("u_BlendType"));
        // The output dimensions are width 2 and height 1 of the 2x1 source.
        assertArrayEquals(new float[]{2f, 1f}, (float[]) RecordingGLES20.uniforms.get("u_outDim"), 0f);
        // the source is bound as texture 0
        assertEquals(0, RecordingGLES20.uniforms.get("u_Tex0"));
        assertTrue(RecordingGLES20.uniforms.containsKey("u_Tex0Transform"));
    }

    @Test
    public void perPixelGlFilterSetsItsUniformsFromArgsAndDefaults() {
        BWInkGL ink = new BWInkGL();
        ink.setArg("source", new Constant(twoPixels()));
        ink.setArg("balance", new Constant(20f));
        EvalContext context = new EvalContext();
        context.context = app;

        Value result = new Evaluator().eval(ink, reporter(), context);

        assertFalse(String.valueOf(result.getValue()), result.isError());
        assertEquals(20f, RecordingGLES20.uniforms.get("u_Balance"));
        assertEquals(100f, RecordingGLES20.uniforms.get("u_Hardness"));
        // The aspect ratio is width over height, 2 / 1 = 2.
        assertEquals(2f, (Float) RecordingGLES20.uniforms.get("u_AspectRatio"), 0f);
    }

    @Test
    public void cpuFilterTurnsItsPixels() {
        Rotate rotate = new Rotate();
        rotate.setArg("source", new Constant(twoPixels()));
        rotate.setArg("angle_in_degrees", new Constant(90f));
        EvalContext context = new EvalContext();
        context.context = app;

        Value result = new Evaluator().eval(rotate, reporter(), context);

        assertFalse(String.valueOf(result.getValue()), result.isError());
        Bitmap out = (Bitmap) result.getValue();
        // A 90° turn of the 2x1 bitmap gives 1x2, with red on top and blue below.
        assertEquals(1, out.getWidth());
        assertEquals(2, out.getHeight());
        assertEquals(Color.RED, out.getPixel(0, 0));
        assertEquals(Color.BLUE, out.getPixel(0, 1));
    }

    @Test
    public void renderScriptFilterTimesItselfApartFromOtherFilters() {
        // SubdividingPolygonize's estimate is taken before SmoothSimplify runs and must be
        // identical afterwards.
        double polygonizeEstimate = new SubdividingPolygonize().getComputationTimeModel().getComputationTimeEstimate(1000);
        Filter simplify = SmoothSimplify.Companion.create(new Constant(twoPixels()), 0.015f, 0.01f, 1);
        EvalContext context = new EvalContext(app);

        Value result = new Evaluator().eval(simplify, reporter(), context);

        assertFalse(String.valueOf(result.getValue()), result.isError());
        assertEquals(polygonizeEstimate, new SubdividingPolygonize().getComputationTimeModel().getComputationTimeEstimate(1000), 0);
    }

    @Test
    public void canvasFilterTimesItselfApartFromOtherFilters() {
        // LineCurve's estimate is taken before the bar code filter runs and must be identical
        // afterwards.
        double curveEstimate = new LineCurve().getComputationTimeModel().getComputationTimeEstimate(1000);
        Filter barCode = BarCode.create(new Constant(twoPixels()), Color.WHITE);
        EvalContext context = new EvalContext(app);

        Value result = new Evaluator().eval(barCode, reporter(), context);

        assertFalse(String.valueOf(result.getValue()), result.isError());
        assertEquals(curveEstimate, new LineCurve().getComputationTimeModel().getComputationTimeEstimate(1000), 0);
    }
}
