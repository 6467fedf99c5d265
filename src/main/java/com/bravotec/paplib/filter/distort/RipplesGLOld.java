/*
 * Renders a ripple distortion by driving a GL program directly in eval, rather than through
 * ImageGeomTransformGL. eval reads size, x, y and intensity from the args and builds a texture
 * matrix from the source aspect ratio. It sets up a UniformProgram whose shader text is loaded
 * from the "distort_ripples" raw resource. GlRenderer runs it at the source size and returns the
 * bitmap, or the failure is rethrown as an EvalException. When LOG is set, the steps are timed and
 * logged.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import io.ExportItem;

import util.EvalArgs;

import logging.Logger2;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Matrix3f;

import com.bravotec.paplib.engine.ProgressReporter;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import app.render2.FrameBufferPool;
import app.render2.UniformProgram;
import app.render2.RenderResult;
import app.render2.GlRenderer;
import app.render2.GlResources;
import app.render2.TaskTimer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class RipplesGLOld extends ImageTransform {

    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;

    private static FrameBufferPool glFrameBuffer = new FrameBufferPool();
    private static final String TAG;
    private boolean LOG;

    /**
     * Used as the intensity whenever the args lack one.
     */
    public final float getDefaultIntensity() {
        return 50.0f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    /**
     * Resolves the raw resource id by name at run time and reads the stream as text. An
     * IOException becomes an unchecked RuntimeException naming the filter.
     */
    private final String loadShaderSource(final EvalContext evalContext) {
        try {
            InputStream openRawResource = evalContext.context.getResources().openRawResource(evalContext.context.getResources().getIdentifier("distort_ripples", "raw", evalContext.context.getPackageName()));
            return ExportItem.readText(openRawResource);
        } catch (IOException unused) {
            throw new RuntimeException("Could not load shader program for " + getName());
        }
    }

    /**
     * Taken from GlResources.nextId at class load and copied onto each program, so all evals share
     * one program uid.
     */
    private static long uid = GlResources.nextId();

    @Override
    public Filter copy() {
        RipplesGLOld image = new RipplesGLOld();
        copyChildren(image);
        return image;
    }

    @Override
    public String getName() {
        return "RipplesGL";
    }

    public final boolean getLOG$paplib_release() {
        return LOG;
    }

    public final void setLOG$paplib_release(boolean enabled) {
        LOG = enabled;
    }

    @Override
    @TargetApi(17)
    public Bitmap eval(ProgressReporter reporter, Bitmap source, float scaleX, float scaleY, HashMap<String, Value> args, String sha1sig,
            EvalContext evalContext) {
        if (LOG) {
            Logger2.debug(TAG, "GLTIME --------------------------------");
        }
        TaskTimer timer;
        // The timer exists only while LOG is true, and each later timer call checks the same flag.
        if (LOG) {
            timer = new TaskTimer("ripple:prep");
        } else {
            timer = null;
        }
        if (LOG) {
            timer.prefix = "GLTIME ";
        }
        float size = Filter.getFloat("size", args, 0.75f);
        float x = Filter.getFloat("x", args, 0.0f);
        float y = Filter.getFloat("y", args, 0.0f);
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        int width = source.getWidth();
        int height = source.getHeight();
        if (LOG) {
            Logger2.debug(TAG, "****** RipplesGLOld EVAL " + width + " " + height);
        }
        // For example, a 1600x800 source gives a ratio of 2.
        float ratio = (float) source.getWidth() / source.getHeight();
        // maps output coordinates to texture coordinates of the source
        Matrix3f matrix3f = new Matrix3f();
        // With a ratio of 2, the point (x, y, 1) becomes ((x + 2) * 0.25, (y + 1) * 0.5), so x
        // from -2 to 2 and y from -1 to 1 land in 0..1.
        matrix3f.scale(0.5f / ratio, 0.5f);
        matrix3f.translate(ratio, 1.0f);
        float min = Math.min(1.0f, ratio / ((float) width / height));
        matrix3f.scale(min, min);
        float[] array = matrix3f.getArray();
        // The lambda defers loading the shader text until the program asks for it.
        UniformProgram program = new UniformProgram(() -> loadShaderSource(evalContext));
        program.programUid = uid;
        program.setInputTexture(0, source, array);
        // The offset is the ripple centre; both coordinates default to 0.
        program.addUniformValue("u_Offset", 22, new float[]{x, y});
        // u_Intensity receives whatever EvalArgs.scaleUniform returns for size and intensity; that
        // call is also given the program and the "u_Scale" name.
        program.addUniformValue("u_Intensity", 21, EvalArgs.scaleUniform(size, program, "u_Scale", 21, intensity));
        if (LOG) {
            timer.mark("ripple:runProgram");
        }
        // The output matches the source size, and this filter's hashCode string is passed as the
        // task key.
        RenderResult result = GlRenderer.runProgram(evalContext.task, Integer.toString(hashCode()), program, width, height);
        if (LOG) {
            timer.stop();
        }
        if (LOG) {
            timer.log(TAG);
        }
        Throwable error = result.error;
        // An EvalException is rethrown unchanged; any other throwable is replaced by a new
        // EvalException.
        if (error != null) {
            if (error instanceof EvalException) {
                throw sneakyThrow(error);
            }
            throw sneakyThrow(new EvalException());
        }
        return result.bitmap;
    }

    // Throws the exception without declaring it in the signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so a checked exception escapes without a throws
        // clause. The return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return RipplesGLOld.uid;
        }

        public final void setUid$paplib_release(long value) {
            RipplesGLOld.uid = value;
        }

        public final FrameBufferPool getGlFrameBuffer$paplib_release() {
            return RipplesGLOld.glFrameBuffer;
        }

        public final void setGlFrameBuffer$paplib_release(FrameBufferPool frameBufferPool) {
            RipplesGLOld.glFrameBuffer = frameBufferPool;
        }

        public final String getTAG() {
            return RipplesGLOld.TAG;
        }

        /**
         * Radius is stored as size, quantity as intensity and maxRipple as dampening, each wrapped
         * in Constant.
         */
        public final Filter create(Filter layer, float x, float y, float radius, float quantity, float maxRipple) {
            ImageTransform filter = new RipplesGLOld();
            filter.setArg("source", layer);
            filter.setArg("size", new Constant(Float.valueOf(radius)));
            filter.setArg("x", new Constant(Float.valueOf(x)));
            filter.setArg("y", new Constant(Float.valueOf(y)));
            filter.setArg("intensity", new Constant(Float.valueOf(quantity)));
            filter.setArg("dampening", new Constant(Float.valueOf(maxRipple)));
            return filter;
        }
    }

    static {
        TAG = RipplesGLOld.class.toString();
    }
}
