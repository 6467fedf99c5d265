/*
 * Connects the value-level filter interface to bitmap transforms. eval(Task, args, ...) unwraps
 * the source value, starts a timed progress reporter unless the subclass reports its own progress,
 * calls the bitmap eval, then records the timing and signs the result. preEval predicts the output
 * type and cost from the source type and from the computation time model, which all instances with
 * the same name share. RenderScript subclasses run their kernels through rsCompute, which splits
 * the work into strips so progress can be reported. applyCenteredOverfit and getOutputSize are
 * geometry helpers for subclasses.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.renderscript.Matrix3f;
import android.renderscript.Script;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.filter.type.Type;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Dimensions;

import app.render2.Flag;

import java.util.HashMap;

/**
 * Base of the filters that turn their "source" bitmap (or nothing, for generators) into a new
 * bitmap. A subclass implements one of the two bitmap eval methods.
 */
public abstract class ImageTransform extends ImageFilter {

    /** Launches a RenderScript kernel, whole or over part of the allocation. */
    public static abstract class RenderscriptLauncher {
        public abstract void run();

        public abstract void run(Script.LaunchOptions opts);
    }

    /** One computation time model per filter name, learnt over the filter's evaluations. */
    protected static final HashMap<String, ComputationTimeModel> computationTimeModels = new HashMap<>();

    public ImageTransform() {
    }

    public static int getInt(String param, HashMap<String, Value> args, int defaultValue) {
        return Filter.getInt(param, args, defaultValue);
    }

    public static Integer getInteger(String param, HashMap<String, Value> args, Integer defaultValue) throws PropagateException {
        return Filter.getInteger(param, args, defaultValue);
    }

    public Bitmap eval(Task task, Bitmap source, float xMag, float yMag,
                       HashMap<String, Value> args, String sha1, EvalContext evalContext) throws EvalException {
        // This is the default for subclasses that override the value-level eval instead; reaching
        // it means the subclass implements neither method.
        throw new EvalException(getName() + " implements no eval");
    }

    /**
     * Evaluates the source bitmap; a ScaledBitmap source (a preview) gives the magnification of
     * the preview against the full image. A ProgressiveState source (the value of the filter an
     * interaction works on) goes to the interaction, and the bitmap built so far is the source.
     * The result is keyed by the signature of the argument values, and the time taken teaches the
     * computation time model.
     */
    @Override
    public Value eval(Task task, HashMap<String, Value> args, String sha1, EvalContext evalContext) throws EvalException {
        // Timing starts before the source is unpacked, so the recorded time covers the whole
        // evaluation.
        long startTime = System.nanoTime();
        Value sourceValue = args.get("source");
        // An error coming from upstream is passed on unchanged instead of being evaluated.
        if (sourceValue != null && sourceValue.isError())
            throw new PropagateException(sourceValue);
        // Source stays null when there is no source value, when the value is of another kind, or
        // when a ProgressiveState arrives with no interaction in the context.
        Bitmap source = null;
        float xMag = 1.0f;
        float yMag = 1.0f;
        if (sourceValue != null && sourceValue.getValue() instanceof ScaledBitmap) {
            ScaledBitmap scaled = (ScaledBitmap) sourceValue.getValue();
            source = scaled.bitmap;
            // Example: a 512-wide preview of a 2048-wide image gives xMag = 512 / 2048 = 0.25.
            xMag = (float) source.getWidth() / scaled.width;
            yMag = (float) source.getHeight() / scaled.height;
        } else if (sourceValue != null && sourceValue.getValue() instanceof Bitmap) {
            source = (Bitmap) sourceValue.getValue();
        } else if (sourceValue != null && sourceValue.getValue() instanceof ProgressiveState && evalContext.interaction != null) {
            ProgressiveState state = (ProgressiveState) sourceValue.getValue();
            // The interaction receives the state before the bitmap eval runs.
            evalContext.interaction.setState(state);
            source = state.result;
        }

        // The flag is created even when no reporting thread starts, so the finally block can
        // always clear it.
        Flag flag = new Flag();
        if (!selfReports())
            startReportingThread(evalContext, Integer.toString(hashCode()), flag);
        Bitmap result;
        try {
            result = eval(task, source, xMag, yMag, args, sha1, evalContext);
        } finally {
            // The flag is cleared in finally so the reporting thread stops even when the bitmap
            // eval throws.
            flag.enabled = false;
        }
        if (result == null)
            throw new EvalException(getName() + " gave no result");

        // The data point pairs the result's pixel count with the elapsed nanoseconds. Example: a
        // 1000×800 result computed in 0.4 s adds (800000, 400000000).
        if (evalContext.recordComputationTime)
            getComputationTimeModel().addDataPoint(result.getWidth() * result.getHeight(), System.nanoTime() - startTime);
        // Completion is reported under the same hashCode key that the reporting thread and
        // rsCompute use, so that progress entry ends at 1.
        if (task != null)
            task.reportProgress(Integer.toString(hashCode()), 1.0f);
        // The signature is built from the argument values rather than from the sha1 parameter.
        return Value.createWithSig(result, getSignatureFromValues(args));
    }

    /**
     * The output has the source's type and size, capped to maxBitmapSize pixels; the time is
     * estimated from the computation time model.
     */
    @Override
    public PreValue preEval(HashMap<String, PreValue> args, EvalContext evalContext) {
        // With no source type in args, the Bitmap type singleton is used. getResultType lets a
        // subclass change the type it passes on.
        Type sourceType = getResultType(getType("source", args, com.bravotec.paplib.filter.type.Bitmap.INSTANCE));
        Type type = sourceType;
        // This count is used for the estimate when the source size is unknown: the cap if one is
        // set, otherwise 1024 × 1024 = 1048576 pixels.
        int pixelCount = evalContext.maxBitmapSize > 0 ? evalContext.maxBitmapSize : 1024 * 1024;
        if (sourceType instanceof com.bravotec.paplib.filter.type.Bitmap) {
            com.bravotec.paplib.filter.type.Bitmap bitmapType = (com.bravotec.paplib.filter.type.Bitmap) sourceType;
            // Both dimensions must be known. Otherwise the type stays the source type and the
            // fallback pixel count is used.
            if (bitmapType.getWidth() != null && bitmapType.getHeight() != null) {
                Dimensions size = getOutputSize(bitmapType.getWidth(), bitmapType.getHeight(), evalContext.maxBitmapSize, args);
                type = new com.bravotec.paplib.filter.type.Bitmap(size.width, size.height);
                pixelCount = size.width * size.height;
            }
        }
        return new PreValue(null, null, type, getComputationTimeModel().getComputationTimeEstimate(pixelCount));
    }

    /** The type of the result for a source of the given type: the same, by default. */
    public Type getResultType(Type sourceType) {
        return sourceType;
    }

    /**
     * Appends to transform the map from output to input coordinates that centres the output on
     * the input, scaled so that the input covers the whole output.
     */
    public static void applyCenteredOverfit(Matrix3f transform, int inWidth, int inHeight, int outWidth, int outHeight) {
        // Example: input 4000×3000 and output 1000×1000 give scale min(4, 3) = 3. Output point (0,
        // 0) then maps to (−500·3 + 2000, −500·3 + 1500) = (500, 0), so the output sees the
        // central 3000×3000 of the input.
        float scale = Math.min((float) inWidth / outWidth, (float) inHeight / outHeight);
        // Matrix3f operations post-multiply, so a point is first shifted by minus the output
        // centre, then scaled, then shifted to the input centre. The three calls must stay in this
        // order.
        transform.translate(inWidth / 2.0f, inHeight / 2.0f);
        transform.scale(scale, scale);
        transform.translate(-outWidth / 2.0f, -outHeight / 2.0f);
    }

    /** The same map as a graphics Matrix. */
    public static void applyCenteredOverfit(Matrix transform, int inWidth, int inHeight, int outWidth, int outHeight) {
        float scale = Math.min((float) inWidth / outWidth, (float) inHeight / outHeight);
        // The pre operations compose in the same way as in the Matrix3f overload, so both
        // overloads produce the same map.
        transform.preTranslate(inWidth / 2.0f, inHeight / 2.0f);
        transform.preScale(scale, scale);
        transform.preTranslate(-outWidth / 2.0f, -outHeight / 2.0f);
    }

    /** The source size, scaled down to maxPixelCount pixels when above it (0: no cap). */
    public Dimensions getOutputSize(int inputWidth, int inputHeight, int maxPixelCount, HashMap<String, PreValue> args) {
        // The inputHeight > 0 test keeps the aspect-ratio division defined. Sizes within the cap,
        // or with no cap, pass through unchanged. Otherwise Bitmaps.getDimensions derives the new
        // size from the aspect ratio and the pixel cap alone.
        if (maxPixelCount > 0 && inputWidth * inputHeight > maxPixelCount && inputHeight > 0)
            return Bitmaps.getDimensions((float) inputWidth / inputHeight, maxPixelCount);
        return new Dimensions(inputWidth, inputHeight);
    }

    public ComputationTimeModel getComputationTimeModel() {
        // The lock is needed because evaluations on different threads may look up or create the
        // model for the same name at the same time.
        synchronized (computationTimeModels) {
            ComputationTimeModel model = computationTimeModels.get(getName());
            if (model == null) {
                // The model is created on first use; after that, every instance with this name
                // shares and trains it.
                model = new LinearComputationTimeModel(getName());
                computationTimeModels.put(getName(), model);
            }
            return model;
        }
    }

    /** Whether the result is computed from a source bitmap (a generator computes without). */
    public boolean requiresSourceBitmap() {
        return true;
    }

    /** Whether the filter reports its own progress; otherwise a thread reports it meanwhile. */
    public boolean selfReports() {
        return false;
    }

    /**
     * Until flag is disabled, reports a progress that grows with the elapsed time towards 1, twice
     * a second, under the given task name.
     */
    public void startReportingThread(final EvalContext evalContext, final String taskName, final Flag flag) {
        // Progress needs the context's task; without one, no thread starts.
        final Task reporter = evalContext.task;
        if (reporter == null)
            return;
        final long start = System.nanoTime();
        Thread thread = new Thread("progress " + getName()) {
            @Override
            public void run() {
                while (flag.enabled) {
                    try {
                        // The thread wakes twice a second, and an interrupt ends it.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // The flag is checked again after the sleep so no report is made once the
                    // evaluation has finished.
                    if (!flag.enabled)
                        return;
                    double seconds = (System.nanoTime() - start) * 1e-9;
                    // seconds / (seconds + 1) rises towards 1 without ever reaching it: 0.5 after
                    // 1 s, 0.75 after 3 s, 0.9 after 9 s.
                    reporter.reportProgressNoException(taskName, (float) (seconds / (seconds + 1.0)));
                }
            }
        };
        // A daemon thread does not keep the process alive if the flag is never cleared.
        thread.setDaemon(true);
        thread.start();
    }

    public void rsCompute(RenderscriptLauncher launcher, int width, int height, EvalContext evalContext) {
        rsCompute(launcher, width, height, evalContext, 0.0f, 1.0f);
    }

    /**
     * Runs the kernel in horizontal strips, reporting progress from progressStart to
     * progressStart + progressSpan after each strip (a cancelled task stops it there). Without a
     * task the kernel runs in one launch.
     */
    public void rsCompute(RenderscriptLauncher launcher, int width, int height, EvalContext evalContext,
                          float progressStart, float progressSpan) {
        Task reporter = evalContext.task;
        if (reporter == null) {
            launcher.run();
            return;
        }
        // There is one strip per 64 rows, with at least 1 and at most 16. Height 500 gives 7
        // strips; height 2000 gives 16.
        int strips = Math.max(1, Math.min(16, height / 64));
        for (int i = 0; i < strips; i++) {
            Script.LaunchOptions opts = new Script.LaunchOptions();
            opts.setX(0, width);
            // Each bound is computed from i, so the strips tile rows 0 to height with no gap even
            // when height is not a multiple of strips. With height 500 and 7 strips, strip 0
            // covers rows 0 up to 71 (exclusive) and strip 6 ends at 500.
            opts.setY(i * height / strips, (i + 1) * height / strips);
            launcher.run(opts);
            // Example: progressStart 0 and span 1 with 4 strips report 0.25, 0.5, 0.75 and 1.
            reporter.reportProgress(Integer.toString(hashCode()), progressStart + progressSpan * (i + 1) / strips);
        }
    }
}
