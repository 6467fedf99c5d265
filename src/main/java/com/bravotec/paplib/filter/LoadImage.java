/*
 * Loads a bitmap from a uri through the context's data provider, either decoding a sampled still
 * image or fetching a single frame. Any failure during loading is reported as an EvalException.
 * preEval predicts the output dimensions by reading only the image bounds, and it remembers the
 * last uri and bounds read so that repeated pre-evaluations skip the read.
 */
package com.bravotec.paplib.filter;

import com.bravotec.util.Log;

import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;

import app.render2.BitmapUtils;
import app.render2.Size;
import app.render2.Supplier;

import lombok.SneakyThrows;

import java.io.InputStream;
import java.util.HashMap;

public class LoadImage extends ImageFilter {
    public static final String TAG = LoadImage.class.toString();
    /**
     * Memo for preEval: the uri whose bounds were last read and those bounds. copy passes both to
     * the copy.
     */
    public String cachedSourceKey = null;
    public Size cachedDim = null;

    @Override
    public Filter copy() {
        LoadImage copy = new LoadImage();
        copy.cachedDim = cachedDim;
        copy.cachedSourceKey = cachedSourceKey;
        copyChildren(copy);
        return copy;
    }

    @SneakyThrows
    @Override
    public Value eval(Task task,
                      HashMap<String, Value> inputs,
                      String cacheName,
                      EvalContext context) {
        try {
            Supplier s = null;
            String uri = "";
            // Failures resolving or preparing the uri are turned into EvalException before any
            // decoding starts.
            try {
                uri = getString("uri", inputs);
                s = context.dataProvider.getSource(uri);
                context.dataProvider.prepare(uri);
            } catch (Throwable t) {
                throw new EvalException();
            }
            int maxWidth = getInt("max_width", inputs, 0);
            int maxHeight = getInt("max_height", inputs, 0);

            float frame = getFloat("frame", inputs, -1.0f);

            Bitmap img;
            // frame defaults to -1, so a negative frame decodes a still image, while zero or more
            // asks the provider for that frame.
            if (frame >= 0) {
                img = context.dataProvider.getFrame(uri, frame);
            } else {
                img = BitmapUtils.decodeSampled(s, maxWidth, maxHeight, context.maxBitmapSize);
            }

            Log.d(TAG,"---------------------------------------- loadImage : " + uri + " = " + img);

            if (img == null) {
                throw new EvalException();
            }

            // Progress is reported only when the context has a task that is not canceled.
            if (context.task != null && !context.task.isCanceled()) {
                task.reportProgress(Integer.toString(hashCode()), 1.0f);
            }

            String SHA1 = Value.getSHA1(getSignatureFromValues(inputs));
            // In preview, the stream's bounds are read again and fitted within max_width and
            // max_height with no size cap. This way the wrapped bitmap carries the full-resolution
            // dimensions, while its SHA1 is combined with the size cap.
            if (context.preview) {
                Size sizes = BitmapUtils.readBounds((InputStream) s.eval());
                sizes = BitmapUtils.fitWithin(sizes.width, sizes.height, maxWidth, maxHeight, 0);
                return Value.createWithSHA1(new ScaledBitmap(img,
                                                             sizes.width,
                                                             sizes.height),
                                            MultithreadedEvaluator.getSizeCapSHA1(SHA1, context.maxBitmapSize));
            } else {
                return Value.createWithSHA1(img, SHA1);
            }
        } catch (Throwable e) {
            throw new EvalException();
        }
    }

    @Override
    public String getName() {
        return "load";
    }

    @Override
    public String outShort() {
        Filter f = getArg("uri");
        // Gives "load" followed by the uri's short form in parentheses, or just "load" when there
        // is no uri argument.
        return (f == null) ? getName() : (getName() + "(" + f.outShort() + ")");
    }

    @Override
    public PreValue preEval(HashMap<String, PreValue> values, EvalContext context) {
        com.bravotec.paplib.filter.type.Bitmap retType = com.bravotec.paplib.filter.type.Bitmap.INSTANCE;
        try {
            Integer maxWidth = getPreValue(Integer.class, "max_width", values,0, null);
            Integer maxHeight = getPreValue(Integer.class, "max_height", values, 0, null);
            String uri = getPreValue(String.class, "uri",values, null);
            // The type gets concrete dimensions only when the uri and both maximums resolve;
            // otherwise the generic bitmap type is returned.
            if(uri != null && (maxWidth != null) && (maxHeight != null)) {
                Size imgDims = null;
                // Bounds are read again only when the uri differs from the memoized one or no
                // bounds are stored.
                if (!uri.equals(cachedSourceKey) || cachedDim == null) {
                    Supplier inS = context.dataProvider.getSource(uri);
                    cachedDim = BitmapUtils.readBounds((InputStream) inS.eval());
                    cachedSourceKey = uri;
                }
                imgDims = cachedDim;
                if(imgDims != null) {
                    Size outSize = BitmapUtils.fitWithin(imgDims.width, imgDims.height,
                                             maxWidth, maxHeight, context.maxBitmapSize);
                    retType = new com.bravotec.paplib.filter.type.Bitmap(outSize.width, outSize.height);
                }
            }
        } catch(Throwable t) {}

        // Loading is given a fixed estimate of 1.0, and any failure above leaves the generic type
        // in place.
        return new PreValue(null, null, retType, 1.0);
    }
}
