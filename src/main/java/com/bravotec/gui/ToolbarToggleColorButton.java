/*
 * Draws a colour swatch beneath the toggle button's usual label and icon. The square is filled
 * first through the shader, then with the colour, then outlined in black, after which
 * ToolbarToggleButton.onDraw paints on top. setColor changes the swatch and requests a redraw.
 * shader and borderWidth are read as they stand on each draw.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;


/* toggle button showing a color swatch */
public class ToolbarToggleColorButton extends ToolbarToggleButton {

	/**
	 * When null, the first rectangle is filled with whatever colour the shared paint last held.
	 */
	public BitmapShader shader;
	public int color;
	/**
	 * Stroke width in pixels; Paint draws width 0 as a one-pixel hairline.
	 */
	public float borderWidth;

	public ToolbarToggleColorButton(final Context context) {
		super(context);
	}

	/**
	 * final, so no further subclass can reorder these layers.
	 */
	@Override
	public final void onDraw(final Canvas canvas) {
		// The swatch square's side is the focusrect_offset dimension.
		final int size = getResources().getDimensionPixelSize(R.dimen.focusrect_offset);
		paint.setStyle(Paint.Style.FILL);

		/* color square */
		final float centerX = canvas.getWidth() / 2;
		// Integer division: size 25 gives half 12, so the square is 24 wide.
		final float centerY = canvas.getHeight() / 2;

		/* check alpha */
		paint.setShader(shader);
		// Pattern first, then the color on top, so a translucent color lets the pattern show
		// through.
		canvas.drawRect(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2, paint);
		paint.setShader(null);
		paint.setColor(color);
		canvas.drawRect(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2, paint);

		/* border */
		paint.setColor(0xff000000);
		// STROKE stays on the shared paint; super.onDraw sets FILL again before drawing the label.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		/* need to shrink the square because of the border width */
		final float halfShrunkSize = size / 2 - borderWidth / 2.0f;
		// A stroke is centred on its path, so insetting by half the width keeps the border inside.
		// Size 40 and border 4 give 18, with the outer edge at 20.
		canvas.drawRect(centerX - halfShrunkSize, centerY - halfShrunkSize, centerX + halfShrunkSize, centerY + halfShrunkSize, paint);

		/* label and icon (drawn over the square) */
		super.onDraw(canvas);
	}

	public void setColor(final int color) {
		this.color = color;
		postInvalidate();
	}
}
