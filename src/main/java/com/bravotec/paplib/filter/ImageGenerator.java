/*
 * Base for filters that create a bitmap from a requested width and height rather than transforming
 * an input. preEval predicts the output size and a time estimate from the same sizing rules that
 * eval applies. eval resolves the aspect ratio, picks the final size and magnification, and calls
 * the subclass's width/height eval. It then feeds the measured time back into the computation time
 * model that preEval reads.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;

import com.bravotec.paplib.engine.CancelledException;
import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.type.Type;

import app.render2.BitmapUtils;
import app.render2.Flag;
import app.render2.Size;

import lombok.SneakyThrows;

import java.util.HashMap;

public abstract class ImageGenerator extends ImageTransform {

    /**
     * Calculates the output dimensions from a width, height and
     * maxBitmapSize.
     *
     * @param width width in pixels
     * @param height height in pixels
     * @param maxSize the maximum size should be used in the given buffer
     * @return the output size.
     */
    public Size getOutputSize(int width, int height, int maxSize) {
        // A non-positive maxSize means there is no cap, so the requested size is returned
        // unchanged.
        if (maxSize <= 0) {
            return new Size(width, height);
        }

        return BitmapUtils.fitWithin(width, height, 0, 0, maxSize);
    }

    /**
     * Derived classes must fill in this function.
     */
    public abstract Bitmap eval
    (Task task, int width, int height, float xMag, float yMag,
     HashMap<String, Value> values,
     String cacheName, EvalContext context) throws IncorrectArgumentException;



    /**
     * Generators produce output only through the width/height overload, so this scratch-bitmap
     * form returns null.
     */
    @Override
    public Bitmap eval
    (Task task, Bitmap scratch,
     float xMag, float yMag, HashMap<String, Value> values,
     String cacheName, EvalContext context) { return null; }

    /**
     * The type starts as a generic bitmap and takes the source's result type when a source is
     * given. When that type carries both dimensions, their ratio becomes the default for
     * aspect_ratio; for example, a 400x200 source gives a ratio of 2.0.
     */
    @Override
    public PreValue preEval(HashMap<String, PreValue> values, EvalContext context) {
        ComputationTimeModel model = getComputationTimeModel();
        int width = getPreValue(Integer.class, "width", values, 0);
        int height = getPreValue(Integer.class, "height", values, 0);
        Type typeOut;
        PreValue sourceVal = values.get("source");
        typeOut = com.bravotec.paplib.filter.type.Bitmap.INSTANCE;
        float ratio = 1.0f;
        if (sourceVal != null) {
            typeOut = getResultType(sourceVal.getType());

            if(typeOut instanceof com.bravotec.paplib.filter.type.Bitmap) {
                com.bravotec.paplib.filter.type.Bitmap bt = (com.bravotec.paplib.filter.type.Bitmap)typeOut;
                if (bt.getWidth() != null && bt.getHeight() != null) {
                    ratio = (float) bt.getWidth() / bt.getHeight();
                }
            }
        }
        ratio = getPreValue(Float.class, "aspect_ratio", values, ratio);

        int area = width * height;
        Size outSize = null;
        double estimatedTimeInSeconds;
        // Width or height left at zero makes the area zero, so the output is sized by pixel count
        // and aspect ratio instead. For example, with maxBitmapSize 0 the area is 1048576 and the
        // estimate is taken for that many pixels.
        if(area == 0) {
            // Default pixel budget when no maximum bitmap size is set
            area = (context.maxBitmapSize != 0) ? context.maxBitmapSize : 1048576;
            outSize = BitmapUtils.sizeForArea(area, ratio);
        } else {
            // With width 2000, height 1000 and maxBitmapSize 1000000, the area used for the
            // estimate is capped to 1000000.
            if(context.maxBitmapSize > 0) {
                area = Math.min(area, context.maxBitmapSize);
            }
            outSize = getOutputSize(width, height, context.maxBitmapSize);
        }
        estimatedTimeInSeconds = model.getComputationTimeEstimate(area);
        if(outSize != null) {
            typeOut = new com.bravotec.paplib.filter.type.Bitmap(outSize.width, outSize.height);
        }

        return new PreValue(null, null, typeOut, estimatedTimeInSeconds);
    }

    /**
     * Lets checked exceptions, such as the IncorrectArgumentException declared by the abstract
     * eval, leave this method without a throws clause.
     */
    @SneakyThrows
    @Override
    public Value eval(Task task, HashMap<String, Value> values, String cacheName, EvalContext context) {
        long startTime = System.nanoTime();

        String optSig = getSignatureFromValues(values);

        int width = getInt("width", values, 0);
        int height = getInt("height", values, 0);

        Value aspectVal = values.get("aspect_ratio");
        // An error value for aspect_ratio is rethrown as is rather than replaced by a fallback
        // ratio.
        if(aspectVal != null && aspectVal.isError()) {
            throw new PropagateException(aspectVal);
        }

        float ratio;
        if((aspectVal != null) && (aspectVal.getValue() instanceof Number)) {
            ratio = ((Number)aspectVal.getValue()).floatValue();
        } else {
            Bitmap source = getBitmap("source", values, null);

            if(source != null && source.getHeight() != 0) {
                ratio = (float)source.getWidth() / source.getHeight();
            } else {
                ratio = 1.0f;
            }
        }

        Size finalSize;
        float xMag = 1.0f;
        float yMag = 1.0f;
        // Magnification is the final size over the requested size, so 4000 wide shrunk to 2000
        // gives xMag 0.5; the area-based branch keeps both at 1.
        if(width == 0 || height == 0) {
            int area = context.maxBitmapSize != 0 ? context.maxBitmapSize : 1048576;
            finalSize = BitmapUtils.sizeForArea(area, ratio);
        } else {
            finalSize = getOutputSize(width, height, context.maxBitmapSize);
            xMag = ((float)finalSize.width / width);
            yMag = ((float)finalSize.height / height);
        }

        // The same flag goes to the reporting thread, and eval clears it once the bitmap is ready.
        Flag flag = new Flag();
        if(!selfReports()) {
            startReportingThread(context, Integer.toString(hashCode()), flag);
        }

        Bitmap cachedImage = eval(task, finalSize.width, finalSize.height, xMag, yMag, values,
                                  Value.getSHA1(optSig), context);

        long endTime = System.nanoTime();
        // Records the requested width times height, not the final size, against the elapsed
        // nanoseconds.
        getComputationTimeModel().addDataPoint(width * height, endTime - startTime);

        flag.enabled = false;

        // A cancellation raised by the final progress report is ignored, so a finished image is
        // still returned.
        try {
            if (context.task != null) context.task.reportProgress(Integer.toString(hashCode()), 1.0f);
        } catch(CancelledException ex) {}

        // In preview, the bitmap is wrapped with the requested dimensions and its SHA1 is combined
        // with the size cap, so results computed under different caps get different keys.
        if(context.preview) {
            String SHA1 = Value.getSHA1(getSignatureFromValues(values));
            return Value.createWithSHA1(new ScaledBitmap(cachedImage, width, height),
                                        MultithreadedEvaluator.getSizeCapSHA1(SHA1, context.maxBitmapSize));
        }

        return Value.createWithSig(cachedImage, optSig);
    }
}
