/*
 * Draws a square toolbar button entirely by hand. onDraw centres the label in a bottom band,
 * centres the icon on the canvas and, when showProRestriction is set, draws a shared badge in the
 * top-right corner. The label and badge setters store a value and call postInvalidate, so the next
 * draw picks it up. One Paint is reused across every step, so the size, colour and alpha set in
 * one step carry into the next.
 */
package com.bravotec.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageButton;
import android.widget.LinearLayout;


/* image button with a label */
public class ToolbarButton extends ImageButton {

	/**
	 * A null label skips the text step in onDraw.
	 */
	public String label;
	/**
	 * Null means no icon is drawn. setImageResource fills it from a decoded resource.
	 */
	public Bitmap icon;
	/**
	 * Shared by all instances; decoded once, by the first constructor.
	 */
	public static Bitmap proBadge;
	/**
	 * Label colour while enabled. onDraw switches to disabledColor when isEnabled() is false.
	 */
	public final int enabledColor = 0xff000000;
	public final int disabledColor = 0xff888888;
	public boolean showProRestriction = false;
	public final Paint paint = new Paint();

	public ToolbarButton(final Context context) {
		super(context);
		if (ToolbarButton.proBadge == null) {
			ToolbarButton.proBadge = BitmapFactory.decodeResource(getResources(), R.drawable.access_pro);
		}
		// The framework does not save or restore this button's state; its look is set only from
		// code.
		setSaveEnabled(false);
		// Square, with toolbar_size on both sides.
		setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.toolbar_size), getResources().getDimensionPixelSize(R.dimen
				.toolbar_size)));
		setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bottom_edge));
	}

	/**
	 * Does not call super.onDraw, so ImageView never paints a drawable. What shows is the icon
	 * field set by setImageResource, drawn over the background that View paints before onDraw.
	 */
	@Override
	public final void onDraw(final Canvas canvas) {
		final int height = canvas.getHeight();

		/* label */
		if (label != null) {
			// getDimension returns pixels, already scaled for the screen density.
			final float fontSize = getResources().getDimension(R.dimen.toolbar_font_size);
			final float labelHeight = fontSize * 2.0f;
			final float imageVSpace = icon == null ? 0.0f : icon.getHeight();
			// The label sits in a bottom band twice the font size: canvas 100, font 12 gives
			// labelTop 88 and baseline 94.
			final float labelTop = canvas.getHeight() - labelHeight / 2.0f;
			paint.setTextSize(fontSize);
			paint.setColor(isEnabled() ? enabledColor : disabledColor);
			paint.setAntiAlias(true);
			final float textWidth = paint.measureText(label);
			// canvas.getWidth() / 2 is integer division, so an odd width rounds the centre down:
			// width 101 and text 40 give 30.
			final float textLeft = canvas.getWidth() / 2 - textWidth / 2;
			canvas.drawText(label, textLeft, labelTop + fontSize / 2.0f, paint);
		}

		/* icon */
		if (icon != null) {
			canvas.save();
			// 0x40 draws a disabled icon at about a quarter opacity. The badge below uses the same
			// paint and dims with it.
			paint.setAlpha(isEnabled() ? 0xff : 0x40);
			// An icon 48 wide on a 96 canvas gives left 24. An icon larger than the canvas gets a
			// negative offset and is clipped on both sides.
			final int left = (int) ((canvas.getWidth() - icon.getWidth()) / 2);
			final int top = (canvas.getHeight() - icon.getHeight()) / 2;
			canvas.drawBitmap(icon, left, top, paint);
			canvas.restore();
		}

		if (showProRestriction) {
			// Badge goes in the top-right corner.
			canvas.drawBitmap(ToolbarButton.proBadge, canvas.getWidth() - ToolbarButton.proBadge.getWidth(), 0.0f, paint);
		}
	}

	/**
	 * Resolves the string resource, then stores and redraws it through setLabel(String).
	 */
	public void setLabel(final int labelResourceId) {
		setLabel(getResources().getString(labelResourceId));
	}

	/**
	 * postInvalidate may be called from any thread; the redraw happens later on the UI thread.
	 */
	public void setLabel(final String label) {
		this.label = label;
		postInvalidate();
	}

	public void setUppercaseLabel(final int labelResourceId) {
		setUppercaseLabel(getResources().getString(labelResourceId));
	}

	public void setUppercaseLabel(final String label) {
		// label must not be null; toUpperCase uses the default locale.
		this.label = label.toUpperCase();
		postInvalidate();
	}

	@Override
	public void setImageResource(final int resourceId) {
		final Context context = getContext();
		// Decoded on every call into icon, which onDraw paints itself.
		this.icon = BitmapFactory.decodeResource(context.getResources(), resourceId);
	}

	/**
	 * Only the flag changes; the badge bitmap is the one shared static decoded at construction.
	 */
	public void setShowProRestriction(final boolean p) {
		this.showProRestriction = p;
		postInvalidate();
	}
}
