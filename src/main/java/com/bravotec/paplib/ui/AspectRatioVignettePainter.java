/*
 * Renders a number and a caption onto a copy of a bitmap decoded once from a drawable resource.
 * The constructor decodes the base image, and each createVignette call draws on a fresh mutable
 * copy of it, so the base is never changed and calls do not affect each other. The value is
 * formatted to two decimals, shrunk until it fits three quarters of an inner frame, and centred in
 * that frame. The caption is then drawn centred along the bottom edge at a smaller size.
 */
package com.bravotec.paplib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.bravotec.paplib.R;

/**
 * Draws an aspect ratio vignette: the ratio value inside the base bitmap's frame, with a label line below it.
 */
public class AspectRatioVignettePainter {
    private final Bitmap baseBitmap;

    /**
     * Frame edges as fractions of the base bitmap's size. For a 200 px wide base, left is 31 and
     * right is 169, so the frame is 138 px wide.
     */
    private static final float RECT_TOP_FRAC = 0.19f;
    private static final float RECT_BOTTOM_FRAC = 0.81f;
    private static final float RECT_LEFT_FRAC = 0.155f;
    private static final float RECT_RIGHT_FRAC = 0.845f;

    private static final float NUMBER_TEXT_SIZE_FRAC = 0.38f;

    public AspectRatioVignettePainter(Context context) {
        baseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ratiofree);
    }

    /**
     * Lowers the size one unit at a time until the measured text width is at most maxWidth or the
     * size reaches 4, then returns it. A starting size that already fits comes back unchanged. The
     * paint is left set to the returned size.
     */
    private float findFittingTextSize(Paint textPaint, String text, float maxWidth, float textSize) {
        textPaint.setTextSize(textSize);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        while (textBounds.width() > maxWidth && textSize > 4) {
            textSize--;
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        return textSize;
    }

    public Bitmap createVignette(String textLine0, float value) {
        final int inWidth = baseBitmap.getWidth();
        final int inHeight = baseBitmap.getHeight();

        // Drawing on a mutable ARGB_8888 copy keeps baseBitmap intact for later calls.
        final Bitmap bitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);

        final Canvas canvas = new Canvas(bitmap);

        final float rectLeft = inWidth * RECT_LEFT_FRAC;
        final float rectTop = inHeight * RECT_TOP_FRAC;
        final float rectRight = inWidth * RECT_RIGHT_FRAC;
        final float rectBottom = inHeight * RECT_BOTTOM_FRAC;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        paint.setTypeface(Typeface.DEFAULT_BOLD);

        paint.setTextAlign(Paint.Align.CENTER);

        // Two decimals in the default locale, e.g. 1.5 becomes "1.50".
        final String text = String.format("%.2f", value);
        // Example: a 200x200 base gives a 138x124 frame, so the start size is 124 * 0.38 = 47.12
        // and the allowed width is 138 * 0.75 = 103.5.
        final float fittingTextSize = findFittingTextSize(paint, text, (rectRight - rectLeft) * 0.75f,
                (rectBottom - rectTop) * NUMBER_TEXT_SIZE_FRAC);
        paint.setTextSize(fittingTextSize);

        // Horizontal centring comes from Align.CENTER. Subtracting half of ascent plus descent
        // (ascent is negative) puts the middle of the glyph box on the frame's centre line.
        canvas.drawText(text,
                (rectLeft + rectRight) / 2f,
                ((rectTop + rectBottom) / 2f) - ((paint.ascent() + paint.descent()) / 2f),
                paint
        );
        // Label line below the frame
        paint.setTextSize(Math.min(
                fittingTextSize * 0.75f,
                (inHeight - rectBottom) * 0.72f
        ));
        // The caption size is the smaller of 75% of the number's size and 72% of the band below
        // the frame. The baseline is raised by the descent so that descenders stay inside the
        // bitmap.
        canvas.drawText(textLine0, inWidth / 2f, inHeight - paint.descent(), paint);
        return bitmap;
    }
}
