/*
 * Applies brightness, contrast, saturation, hue shift and vignetting through a shader, optionally
 * preceded by a blur-vignette shader pass, then blurs the rendered bitmap on the CPU with
 * RenderScript. completeProgram maps percentage-style args to uniforms. The handler from
 * getPassHandler chooses one or two GPU passes from blur_vignetting and picks the shader source
 * and program uid for each pass. postProcess derives a blur radius from the blur arg and the image
 * size and applies it to the output bitmap. The handler caches blur_vignetting in passReady on
 * pass 0, and getProgramString and getProgramUid read that cached value, so passReady has to run
 * first.
 */
package com.bravotec.paplib.filter.color;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bravotec.paplib.engine.ProgressReporter;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.BitmapUtils;
import app.render2.UniformProgram;
import app.render2.GlResources;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;

public final class ColorAdjustGL2 extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    private static final String TAG = ColorAdjustGL2.class.toString();
    private static long uid = GlResources.nextId();
    private static long uid2 = GlResources.nextId();

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float pw, float ph, EvalContext evalContext) {
        float brightness = Filter.getFloat("brightness", args, 0f);
        // Brightness is a percentage sent as a fraction: 25 becomes 0.25 and -100 becomes -1.
        program.addUniformValue("u_Brightness", 21, brightness / 100);

        float saturation = Filter.getFloat("saturation", args, 0f);
        // Negative saturation scales linearly down to 0 at -100 (-50 gives 0.5), while positive
        // values grow quadratically from 1 (10 gives 1.1, 50 gives 3.5, 100 gives 11); both
        // branches give 1 at 0.
        float saturationMul = (saturation < 0f) ? (saturation + 100f) / 100f : (1 + saturation * saturation / 1000);
        program.addUniformValue("u_Saturation", 21, saturationMul);

        float contrast = Filter.getFloat("contrast", args, 0f);
        // Contrast uses the same mapping as saturation, so -25 gives 0.75 and 30 gives 1.9.
        float contrastMul = (contrast < 0f) ? (contrast + 100f) / 100f : (1 + contrast * contrast / 1000);
        program.addUniformValue("u_Contrast", 21, contrastMul);

        float hue = Filter.getFloat("hue", args, 0f);
        // Hue shift is sent unscaled, in whatever units the arg carries.
        program.addUniformValue("u_HueShift", 21, hue);

        float vignetting = Filter.getFloat("vignetting", args, 0f);
        program.addUniformValue("u_Vignetting", 21, vignetting / 100f);

        float blurVignetting = Filter.getFloat("blur_vignetting", args, 0f);
        // blur_vignetting is capped at 100 before being divided by 100, so 150 and 100 both give
        // 1.0; there is no lower bound.
        program.addUniformValue("u_BlurVignetting", 21, Math.min(blurVignetting, 100f) / 100f);

        float x = Filter.getFloat("x", args, 0f);
        float y = Filter.getFloat("y", args, 0f);

        float blur = Filter.getFloat("blur", args, 0f);
        blur = Math.min(blur, 100f);
    }

    @Override
    public Filter copy() {
        Filter dest = new ColorAdjustGL2();
        copyChildren(dest);
        return dest;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public ImageTransformGL.MultiPassHandler getPassHandler() {
        // The handler holds per-run state, namely the pass counter from its base type and the
        // cached blurVignetting, so each call builds a new one.
        return new ImageTransformGL.MultiPassHandler() {
            private float blurVignetting;

            @Override
            public void endPass(HashMap<String, Value> args) {
                // Each completed pass advances the counter, and passReady then checks it against
                // the pass count implied by blurVignetting.
                setPass(getPass() + 1);
                if (getPass() > 1) {
                }
            }

            public final float getBlurVignetting() {
                return blurVignetting;
            }

            public final void setBlurVignetting(float f) {
                blurVignetting = f;
            }

            @Override
            public String getProgramString(HashMap<String, Value> args, EvalContext evalContext) {
                InputStream inputStream;
                // Only the first pass of a two-pass run loads the color_blurv resource; a single
                // pass or a second pass loads color_adjustments, the same name that
                // getProgramFileName returns.
                if (blurVignetting != 0f && getPass() == 0) {
                    inputStream = evalContext.context.getResources().openRawResource(evalContext.context.getResources().getIdentifier("color_blurv", "raw", evalContext.context.getPackageName()));
                } else {
                    inputStream = evalContext.context.getResources().openRawResource(evalContext.context.getResources().getIdentifier("color_adjustments", "raw", evalContext.context.getPackageName()));
                }
                // requireNonNull turns a null stream into a NullPointerException here rather than
                // inside the shader reader.
                Objects.requireNonNull(inputStream);
                try {
                    String codeFromInputStream = GlResources.readShaderSource(inputStream, evalContext);
                    return codeFromInputStream;
                } catch (IOException e) {
                    // The IOException is rethrown unchecked with the filter's name in the message;
                    // the original exception is not attached as the cause.
                    throw new RuntimeException("Could not load shader program for " + ColorAdjustGL2.this.getName());
                }
            }

            @Override
            public long getProgramUid(HashMap<String, Value> args) {
                // Pairs each uid with the source chosen in getProgramString: uid for
                // color_adjustments and uid2 for the color_blurv first pass, so the two shader
                // sources get separate ids.
                if (blurVignetting == 0f || getPass() == 1) {
                    return ColorAdjustGL2.Companion.getUid$paplib_release();
                }
                return ColorAdjustGL2.Companion.getUid2$paplib_release();
            }

            @Override
            public boolean passReady(HashMap<String, Value> args) {
                if (getPass() == 0) {
                    // Read only on pass 0, so the number of passes stays fixed for the rest of the
                    // run; the value is capped at 100 and divided by 100, so 40 gives 0.4.
                    blurVignetting = Math.min(Filter.getFloat("blur_vignetting", args, 0f), 100f) / 100;
                }
                // With no blur vignette, only pass 0 is ready. With one, passes 0 and 1 are ready,
                // and passReady returns false once endPass has pushed the counter to 2.
                return blurVignetting == 0.0f ? getPass() == 0 : getPass() <= 1;
            }
        };
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public String getName() {
        return "color_adjust_gl";
    }

    @Override
    public String getProgramFileName() {
        return "color_adjustments";
    }

    public static final Filter create(Filter filter, float model_x, float model_y, float brightness, float contrast, float saturation, float hue, float vignetting, float blur_vignetting, float blur) {
        return Companion.create(filter, model_x, model_y, brightness, contrast, saturation, hue, vignetting, blur_vignetting, blur);
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return ColorAdjustGL2.TAG;
        }

        public final long getUid$paplib_release() {
            return ColorAdjustGL2.uid;
        }

        public final long getUid2$paplib_release() {
            return ColorAdjustGL2.uid2;
        }

        public final void setUid$paplib_release(long j) {
            ColorAdjustGL2.uid = j;
        }

        public final void setUid2$paplib_release(long j) {
            ColorAdjustGL2.uid2 = j;
        }

        public final Filter create(Filter filter, float model_x, float model_y, float brightness, float contrast, float saturation, float hue, float vignetting, float blur_vignetting, float blur) {
            // Every arg, blur included, is wrapped in a Constant, and model_scale is fixed at 1.
            // blur is not sent to the shader by completeProgram; only postProcess uses it.
            Filter dest = new ColorAdjustGL2();
            dest.setArg("source", filter);
            dest.setArg("model_scale", new Constant(Float.valueOf(1.0f)));
            dest.setArg("model_x", new Constant(Float.valueOf(model_x)));
            dest.setArg("model_y", new Constant(Float.valueOf(model_y)));
            dest.setArg("brightness", new Constant(Float.valueOf(brightness)));
            dest.setArg("contrast", new Constant(Float.valueOf(contrast)));
            dest.setArg("saturation", new Constant(Float.valueOf(saturation)));
            dest.setArg("hue", new Constant(Float.valueOf(hue)));
            dest.setArg("vignetting", new Constant(Float.valueOf(vignetting)));
            dest.setArg("blur_vignetting", new Constant(Float.valueOf(blur_vignetting)));
            dest.setArg("blur", new Constant(Float.valueOf(blur)));
            return dest;
        }
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The class-level uid is the one the pass handler uses for color_adjustments, the program
        // of single-pass runs.
        return uid;
    }

    @Override
    public Bitmap postProcess(ProgressReporter progressReporter, Bitmap bitmap, HashMap<String, Value> args, EvalContext evalContext) {
        // A null bitmap yields null, and a blur of 0 or less returns the input bitmap itself
        // without copying.
        if (bitmap != null) {
            float blur = Filter.getFloat("blur", args, 0f);
            float clampedBlur = Math.min(blur, 100f);
            if (clampedBlur > 0.0f) {
                // The radius grows with the square of blur and with the image size, and (w+h)/4 is
                // integer division. For 1000x800 with blur 10 it is 450 * 100 * 1e-4 = 4.5; with
                // blur 50 it is 112.5.
                float factor = (bitmap.getWidth() + bitmap.getHeight()) / 4 * clampedBlur * clampedBlur * 1.0E-4f;
                float scaleFactor = factor;
                // The RenderScript context and the RGBA_8888 blur intrinsic are created lazily and
                // kept in static fields of BitmapUtils, so later calls reuse them.
                if (BitmapUtils.renderScript == null) {
                    RenderScript create = RenderScript.create(BitmapUtils.context);
                    BitmapUtils.renderScript = create;
                }
                if (BitmapUtils.blurScript == null) {
                    RenderScript renderScript = BitmapUtils.renderScript;
                    BitmapUtils.blurScript = ScriptIntrinsicBlur.create(renderScript, Element.RGBA_8888(renderScript));
                }
                RenderScript rs = BitmapUtils.renderScript;
                ScriptIntrinsicBlur intrinsicBlur = BitmapUtils.blurScript;
                // A radius under 6 is applied in one blur into a new ARGB_8888 bitmap, leaving the
                // input bitmap unchanged.
                if (((double) scaleFactor) < 6.0d) {
                    Bitmap newScaled = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
                    Allocation tmpOut = Allocation.createFromBitmap(rs, newScaled);
                    intrinsicBlur.setRadius(scaleFactor);
                    intrinsicBlur.setInput(tmpIn);
                    intrinsicBlur.forEach(tmpOut);
                    tmpOut.copyTo(newScaled);
                    return newScaled;
                }
                // Larger radii: blur at full size, blur again on a downscaled copy, then blur once more after scaling back up
                float cRadius = scaleFactor - 6.0f;
                // ratio2 is the downscale factor: at least 2, and large enough that cRadius /
                // ratio2 stays at or under 25. For 112.5, cRadius is 106.5 and ceil(106.5 / 25) =
                // 5, so ratio2 = 5.
                float ratio2 = (int) Math.max(2.0d, Math.ceil(cRadius / 25.0f));
                // The first full-size blur uses ratio2 as its radius, capped at 25, the
                // intrinsic's upper limit; in the example it is 5.
                float radius = Math.min(25, (int) ratio2);
                Bitmap preScaled = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Allocation tmpIn2 = Allocation.createFromBitmap(rs, bitmap);
                Allocation tmpOut2 = Allocation.createFromBitmap(rs, preScaled);
                intrinsicBlur.setRadius(radius);
                intrinsicBlur.setInput(tmpIn2);
                intrinsicBlur.forEach(tmpOut2);
                tmpOut2.copyTo(preScaled);
                // The copy is shrunk by ratio2, so 1000x800 at ratio 5 becomes 200x160.
                Bitmap preScaled2 = BitmapUtils.scaleTo(preScaled, Math.round(bitmap.getWidth() / ratio2), Math.round(bitmap.getHeight() / ratio2));
                // One pixel of the small copy spans ratio2 full-size pixels, so the remaining
                // radius is divided by ratio2: round((106.5 - 5) / 5) = 20. A result under 1 skips
                // this blur.
                float cRadius2 = Math.round((cRadius - radius) / ratio2);
                Bitmap preScaled3 = preScaled2;
                if (cRadius2 >= 1.0f) {
                    preScaled3 = Bitmap.createBitmap(preScaled2.getWidth(), preScaled2.getHeight(), Bitmap.Config.ARGB_8888);
                    Allocation tmpIn3 = Allocation.createFromBitmap(rs, preScaled2);
                    Allocation tmpOut3 = Allocation.createFromBitmap(rs, preScaled3);
                    intrinsicBlur.setRadius(Math.min(25.0f, cRadius2));
                    intrinsicBlur.setInput(tmpIn3);
                    intrinsicBlur.forEach(tmpOut3);
                    tmpOut3.copyTo(preScaled3);
                }
                Bitmap scaled = BitmapUtils.scaleTo(preScaled3, bitmap.getWidth(), bitmap.getHeight());
                // Whatever the first two blurs did not cover is applied after scaling back up:
                // round((112.5 - 5) - 20 * 5) = round(7.5) = 8, capped at 25. If the result is
                // under 1, the upscaled bitmap is returned as it is.
                float cRadius3 = Math.round((scaleFactor - radius) - (cRadius2 * ratio2));
                if (cRadius3 >= 1.0f) {
                    Bitmap newScaled2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Allocation tmpIn4 = Allocation.createFromBitmap(rs, scaled);
                    Allocation tmpOut4 = Allocation.createFromBitmap(rs, newScaled2);
                    intrinsicBlur.setRadius(Math.min(25.0f, cRadius3));
                    intrinsicBlur.setInput(tmpIn4);
                    intrinsicBlur.forEach(tmpOut4);
                    tmpOut4.copyTo(newScaled2);
                    return newScaled2;
                }
                return scaled;
            }
            return bitmap;
        }
        return null;
    }
}
