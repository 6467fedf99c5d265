/*
 * Draws a tick and an optional text label for each entry of labels, spaced evenly across the thumb
 * travel of a linked SeekBar. onDraw computes each x position twice with the same formula. The
 * first pass decides which labels fit without overlapping, and the second draws the ticks and the
 * chosen labels. onMeasure sets the height to fit one tick, the gap below it and one line of text.
 * Labels come from setLabels or setLabelsFromMegapixels.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

public class SeekBarTickMarks extends View {

    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public String[] labels;
    public SeekBar seekBar;

    public final float tickLength = 6; // dp
    public final float labelTextSize = 10; // sp
    public final float labelGap = 2; // dp between tick and label

    public SeekBarTickMarks(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Sizes are kept in dp and sp and multiplied by these factors, so ticks and text scale
        // with the screen and the user's font scale.
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(1 * density);

        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(labelTextSize * scaledDensity);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (labels == null || labels.length == 0) return;

        float density = getResources().getDisplayMetrics().density;
        float tickLen = tickLength * density;
        float gap = labelGap * density;

        // Compute the usable range to match SeekBar thumb travel
        int left, right;
        // The SeekBar's padding is applied to this view's own width, so the ticks match the thumb
        // only when both views share the same width and left edge.
        if (seekBar != null) {
            left = seekBar.getPaddingLeft();
            right = getWidth() - seekBar.getPaddingRight();
        } else {
            // Without a SeekBar, a 16 dp inset is used on both sides.
            left = (int) (16 * density);
            right = getWidth() - left;
        }
        int usableWidth = right - left;

        int count = labels.length;

        // Determine which labels to show (avoid overlapping)
        boolean[] showLabel = new boolean[count];
        float minGap = 4 * density;
        float lastRight = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < count; i++) {
            // Example: a usable width of 268 px from left 16 with 5 labels gives x = 16, 83, 150,
            // 217, 284; a single label sits at the centre.
            float x = left + (count == 1 ? usableWidth / 2f : (usableWidth * i) / (float)(count - 1));
            float w = labelPaint.measureText(labels[i]) / 2f;
            // A middle label is kept only when its left edge lies more than 4 dp past the right
            // edge of the last kept label; the first and last are always kept.
            if (i == 0 || i == count - 1 || x - w > lastRight + minGap) {
                showLabel[i] = true;
                lastRight = x + w;
            }
        }

        float tickY = tickLen;
        // This is the text baseline below the tick; with density and scaled density 2 it is 12 + 4
        // + 20 = 36 px.
        float labelY = tickLen + gap + labelPaint.getTextSize();

        for (int i = 0; i < count; i++) {
            float x = left + (count == 1 ? usableWidth / 2f : (usableWidth * i) / (float)(count - 1));
            // tick line
            canvas.drawLine(x, 0, x, tickY, tickPaint);
            if (showLabel[i]) {
                float tw = labelPaint.measureText(labels[i]) / 2f;
                float drawX = x;
                // Labels near either end are shifted inward so their text stays inside the view.
                if (drawX - tw < 0) drawX = tw;
                if (drawX + tw > getWidth()) drawX = getWidth() - tw;
                canvas.drawText(labels[i], drawX, labelY, labelPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // At density 1 this is 6 + 2 + 10 + 4 = 22 px; resolveSize then honours an exact or
        // maximum height from the parent.
        int height = (int) (tickLength * density + labelGap * density + labelTextSize * scaledDensity + 4 * density);
        setMeasuredDimension(
                android.view.View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                android.view.View.resolveSize(height, heightMeasureSpec)
        );
    }

    public void setLabels(String[] labels) {
        // The array is stored as given, not copied.
        this.labels = labels;
        invalidate();
    }

    public static final DecimalFormat LABEL_FORMAT = new DecimalFormat("#.#");

    /**
     * The pattern "#.#" keeps at most one decimal and drops a trailing zero, so 12.0 becomes "12"
     * and 3.14 becomes "3.1".
     */
    public void setLabelsFromMegapixels(float[] megapixels) {
        labels = new String[megapixels.length];
        for (int i = 0; i < megapixels.length; i++) {
            labels[i] = LABEL_FORMAT.format(megapixels[i]);
        }
        invalidate();
    }

    public void setSeekBar(SeekBar seekBar) {
        // Does not repaint; the new padding is used on the next draw.
        this.seekBar = seekBar;
    }
}
