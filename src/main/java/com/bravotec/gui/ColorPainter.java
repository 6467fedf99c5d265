/*
 * Draws a color swatch tile for an Integer color or a SelectableColor. The constructor decodes the
 * bitmaps once. Each paint call fills the whole tile, tiles the alpha_background pattern inside a
 * margin, covers it with the color and writes the color's hex text. One Paint is reused across
 * every call, so each step sets the color, shader and text size it needs.
 */
package com.bravotec.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.bravotec.paplib.R;
import com.bravotec.util.Bitmaps;

/**
 * Draw a color rect in the colorset GUI
 */
public class
    ColorPainter implements FluidSelector.ObjectPainter {

    protected float
            width,
            height;

    /**
     * Decoded once in the constructor and tiled behind every swatch as a repeating shader.
     */
    protected Bitmap
            patternBMP;

    /**
     * Only decoded when hasCloseButton is true, and otherwise null; paint reads it only under that
     * same flag.
     */
    protected Bitmap closeBMP;

    protected boolean hasCloseButton;

    protected View
            view;

    protected Paint
            paint = new Paint();

    public ColorPainter(View view, float width, float height) {
        this(view, width, height, false);
    }

    public ColorPainter(View view, float width, float height, boolean hasCloseButton) {
        this.width = width;
        this.height = height;
        this.view = view;
        this.hasCloseButton = hasCloseButton;
        patternBMP = BitmapFactory.decodeResource(view.getResources(), R.drawable.alpha_background);
        closeBMP = hasCloseButton ? BitmapFactory.decodeResource(view.getResources(), R.drawable.close) : null;

        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void paint(Object object, Canvas canvas, float width, float height) {
        // Objects of any other type draw nothing.
        if (object instanceof Integer) {
            Integer color = (Integer)object;

            // Draw white rectangle
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRect(0, 0, width, height, paint);

            // The margin insets the swatch on all sides. For example, if dpToPixels returns 10 for
            // a 100x60 tile, the swatch spans (10,10) to (90,50).
            float margin = AndroidUtils.dpToPixels(view.getContext(), 5);

            // Draw pattern
            Shader shader = new BitmapShader(patternBMP,
                    Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT
            );
            paint.setShader(shader);
            canvas.drawRect(
                    margin,
                    margin,
                    width - margin,
                    height - margin,
                    paint
            );
            // The shader must be cleared first, or the color fill would draw the pattern again. A
            // translucent color lets the pattern show through.
            paint.setShader(null);
            paint.setColor(color);
            canvas.drawRect(
                    margin, margin, width - margin, height - margin, paint
            );

            // Add text
            // The text color (either black or white)
            paint.setColor((Bitmaps.getLuminance(color) > 150 || Color.alpha(color) < 128) ? 0xFF000000 : 0xFFFFFFFF);
            // The text is black when luminance is above 150 or alpha is below 128, and white
            // otherwise. The size of 22 is in pixels.
            paint.setTextSize(22);
            String colorText = Bitmaps.getColorHexString(color);
            // The baseline sits two margins above the bottom, so the hex text lands in the
            // swatch's lower-left corner.
            canvas.drawText(colorText, margin * 2, height - margin * 2,  paint);

            if (hasCloseButton) {
                // The icon is right-aligned two margins in from the edges. With width 100, margin
                // 10 and a 24-pixel icon, x = 100 - 20 - 24 = 56.
                canvas.drawBitmap(
                        closeBMP,
                        width - margin * 2 - closeBMP.getWidth(),
                        margin * 2,
                        paint
                );
            }
        }
        else
        if (object instanceof SelectableColor) {
        	SelectableColor scolor = (SelectableColor)object;
        	int color = scolor.color;

            // Draw background rectangle (black when selected, white otherwise)
            paint.setAntiAlias(true);
            // A selected color gets a black background, which shows as a border one margin wide
            // around the swatch. This branch draws no close button.
            paint.setColor(scolor.selected ? 0xFF000000 : 0xFFFFFFFF);
            canvas.drawRect(0, 0, width, height, paint);

            float margin = AndroidUtils.dpToPixels(view.getContext(), 5);

            // Draw pattern
            Shader shader = new BitmapShader(patternBMP,
                    Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT
            );
            paint.setShader(shader);
            canvas.drawRect(
                    margin,
                    margin,
                    width - margin,
                    height - margin,
                    paint
            );
            // Cleared for the same reason as in the Integer branch.
            paint.setShader(null);
            paint.setColor(color);
            canvas.drawRect(
                    margin, margin, width - margin, height - margin, paint
            );
            
            // Add text
            // The text color (either black or white)
            paint.setColor((Bitmaps.getLuminance(color) > 150 || Color.alpha(color) < 128) ? 0xFF000000 : 0xFFFFFFFF);
            // Uses the same text color rule as the Integer branch.
            paint.setTextSize(22);
            String colorText = Bitmaps.getColorHexString(color);
            canvas.drawText(colorText, margin * 2, height - margin * 2,  paint);
        }
    }
}
