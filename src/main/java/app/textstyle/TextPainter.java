/*
 * Helpers for drawing laid-out text: one draws each paragraph of a layout in turn on a canvas, the
 * other clamps a float alpha onto a TextPaint.
 */
package app.textstyle;

import B1.j;

import P0.Q_2;
import P0.p_2;
import P0.r_2;

import R0.e;

import android.text.TextPaint;

import java.util.ArrayList;

import q1.n_2;

public abstract class TextPainter {
    public static final BooleanValue falseValue = new BooleanValue(false);

    // Draws each item, shifting the canvas before the next one.
    public static final void drawParagraphs(n_2 textLayout, r_2 textCanvas, p_2 brushStyle, float alpha, Q_2 shadowStyle, j textDecoration, e drawStyle) {
        ArrayList runs = textLayout.h;
        int size = runs.size();
        int i = 0;
        while (i < size) {
            q1.p_2 textRun = (q1.p_2) runs.get(i);
            textRun.a.g(textCanvas, brushStyle, alpha, shadowStyle, textDecoration, drawStyle);
            // The shift of (0, paragraph height) is never undone, so after the loop the canvas
            // stays offset by the total height of all paragraphs.
            textCanvas.s(0.0f, textRun.a.b());
            i++;
        }
    }

    public static final void applyAlpha(TextPaint textPaint, float alpha) {
        // NaN leaves the paint's alpha untouched; other values are clamped to 0..1 and scaled to
        // 0..255, so 0.5 gives round(127.5) = 128, -2 gives 0 and 1.7 gives 255.
        if (Float.isNaN(alpha)) {
            return;
        }
        float clamped = 0.0f;
        if (alpha >= 0.0f) {
            clamped = 1.0f;
            if (alpha <= 1.0f) {
                clamped = alpha;
            }
        }
        textPaint.setAlpha(Math.round(clamped * 255));
    }
}
