/*
 * Draws a camcorder-style text overlay onto a copy of the source bitmap. The overlay can be a
 * two-line time and date stamp near the lower-left corner, a PAUSE or PLAY label with a drawn icon
 * near the upper-left corner, or both. create stores the default args, and eval reads them, sizes
 * everything from 7% of the image height, and rebuilds one matrix for each block so every block
 * gets the same offset, scale and rotation. The font is loaded once from assets through getFont
 * and kept in a static field shared by all instances.
 */
package com.bravotec.paplib.filter.glitch;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TextVHS extends ImageTransform {

    /**
     * Static formatters shared by all instances, using the default locale; the hour line puts the
     * AM/PM marker before a 12-hour clock, and eval formats the current time on each call.
     */
    public static SimpleDateFormat hourAMPM = new SimpleDateFormat("aa hh:mm");
    public static SimpleDateFormat date = new SimpleDateFormat("MMM dd yyyy");
    /**
     * Cached typeface, null until the first getFont call loads it.
     */
    public static Typeface font;

    /**
     * Loads the font from the application's assets on the first call and returns the cached static
     * instance after that, so only that first call needs a usable Context.
     */
    public Typeface getFont(Context context) {
        if (font == null) {
            AssetManager assetManager = context.getApplicationContext().getAssets();
            this.font = Typeface.createFromAsset(assetManager,  "fonts/VCR_OSD_MONO.ttf");
        }
        return font;
    }
    /**
     * Builds a filter with an opaque yellow text colour, blur 15 and an untransformed placement;
     * mode is not set here, so eval falls back to 0, which draws only the time/date stamp.
     */
    public static Filter create(Filter source) {
        Filter f = new TextVHS();
        f.setArg("source", source);
        f.setArg("blur", 15f);
        f.setArg("color1", 0xFFFFFF00);
        f.setArg("model_x", 0f);
        f.setArg("model_y", 0f);
        f.setArg("model_scale", 1f);
        f.setArg("model_angle", 0f);
        return f;
    }

    @Override
    public Filter copy() {
        Filter f = new TextVHS();
        super.copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "vhs_text";
    }

    @Override
    public Bitmap eval(Task progress, Bitmap source, float dpx, float dpy, HashMap<String, Value> args, String pfx, EvalContext evalContext) {
        // These fallbacks apply only when an arg is missing; a blur of 0 or below skips the mask
        // filter entirely.
        final float blur = getFloat("blur", args, 0);
        final int color1 = getInt("color1", args, 0xFFFFFFFF);
        final float translation_x = getFloat("model_x", args, 0);
        final float translation_y = getFloat("model_y", args, 0);

        final float scale = getFloat("model_scale", args, 1);

        final float angle = getFloat("model_angle", args, 0);
        final int mode = getInt("mode", args, 0);

        // Draws on a mutable ARGB_8888 copy, so the source bitmap is left unchanged.
        Bitmap bitmap =  source.copy(Bitmap.Config.ARGB_8888, true);
        // Every size comes from this value: for a 1000 px high image, margin is 70 px, which is
        // the text size and also the inset from the left and top edges.
        float margin = source.getHeight() * 0.07f;

        Matrix tri = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setColor(color1);
        Typeface font = getFont(evalContext.context);
        p.setTypeface(font);
        if (blur > 0) {
            // The blur radius grows with both image height and the blur arg: margin 70 with blur
            // 15 gives 70 * 15 * 0.001 = 1.05 px.
            p.setMaskFilter(new BlurMaskFilter(margin * blur * 0.001f, BlurMaskFilter.Blur.NORMAL));
        }

        p.setTextSize(margin);

        // odd m shows the REC date/time overlay; (m / 2) % 3 selects PAUSE (1) or PLAY (2)
        int m = (mode % 5) + 1;
        // Traces: mode 0 gives m 1, stamp only; mode 1 gives m 2, PAUSE; mode 2 gives m 3, stamp
        // and PAUSE; mode 3 gives m 4, PLAY; mode 4 gives m 5, stamp and PLAY; mode 5 wraps back
        // to m 1.
        boolean rec = (m % 2) == 1;
        boolean pausing = ((m / 2) % 3) == 1;
        boolean playing = ((m / 2) % 3) == 2;

        if (rec) {
            canvas.save();
            tri.reset();
            // pre* calls apply to points in reverse order, so each glyph is rotated, then scaled
            // about the anchor, then shifted by model_x/model_y in units of half the image height,
            // and finally moved to (margin, height - 0.75 margin).
            tri.preTranslate(margin, source.getHeight() - (0.75f * margin));
            tri.preTranslate(translation_x * height / 2f, translation_y * height / 2f);
            tri.preScale(scale, scale);
            // model_angle is in radians, while Matrix.preRotate takes degrees.
            tri.preRotate((float) (angle * 180.0f / Math.PI));

            Date d = new Date();
            canvas.setMatrix(tri);

            // The two lines sit half a margin above and half a margin below the anchor.
            canvas.drawText(hourAMPM.format(d), 0, -margin / 2, p);
            canvas.drawText(date.format(d), 0, margin / 2, p);
            canvas.restore();
        }
        if (pausing) {
            canvas.save();
            tri.reset();
            tri.preTranslate(margin, margin);
            tri.preTranslate(translation_x * height / 2f, translation_y * height / 2f);
            tri.preScale(scale, scale);
            tri.preRotate((float) (angle * 180.0f / Math.PI));
            Date d = new Date();
            canvas.setMatrix(tri);

            canvas.drawText("PAUSE", 0, 0, p);
            // Two bars after the word, each 0.15 margin wide with a 0.1 margin gap between them,
            // spanning from 0.05 to 0.75 margin above the baseline.
            canvas.drawRect(3.3f * margin, -margin * 0.05f, 3.45f * margin,-margin * 0.75f, p);
            canvas.drawRect(3.55f * margin, -margin * 0.05f, 3.7f * margin,-margin * 0.75f, p);
            canvas.restore();
        }
        else if (playing) {
            canvas.save();
            tri.reset();
            tri.preTranslate(margin, margin);
            tri.preTranslate(translation_x * height / 2f, translation_y * height / 2f);
            tri.preScale(scale, scale);
            tri.preRotate((float) (angle * 180.0f / Math.PI));
            Date d = new Date();
            canvas.setMatrix(tri);

            canvas.drawText("PLAY", 0, 0, p);
            Path triPath = new Path();
            // A right-pointing triangle after PLAY, 0.4 margin wide and 0.7 margin tall, with its
            // tip 0.40 margin above the baseline.
            triPath.moveTo(margin * 2.75f, -margin * 0.05f);
            triPath.lineTo(margin * 2.75f,-margin * 0.75f);
            triPath.lineTo(margin * 3.15f, -margin * 0.40f);
            triPath.close();
            canvas.drawPath(triPath, p);
            canvas.restore();
        }

        return bitmap;
    }
}
