/*
 * Draws a toggle button much as ToolbarButton does. It adds an optional shrink-then-ellipsize fit
 * for wide labels, an orange triangular NEW badge, and a decoded-icon cache shared by all
 * instances. Check changes reach dispatchCheckedChanged only through the listener that
 * setToggleAction installs, which runs toggleAction and then the named extra actions. Setters
 * store a value and call postInvalidate. The framework never restores the checked state, so it
 * comes only from code.
 */
package com.bravotec.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;


import java.util.Collection;
import java.util.HashMap;

/* image toggle button with a label. Action methods are called via
 * the OnCheckedChangeListener interface method. */
public class ToolbarToggleButton extends ToggleButton {

	public String label;
	public Bitmap icon;
	/**
	 * Shared by all instances and guarded by locking on itself; keyed by screen density and
	 * resource id.
	 */
	public static final HashMap bitmapCache = new HashMap();
	/**
	 * A separate static from ToolbarButton.proBadge, so each class decodes its own copy once.
	 */
	public static Bitmap proBadge;
	public final int enabledColor = 0xff000000;
	public final int disabledColor = 0xff888888;
	public boolean showProRestriction = false;
	public boolean showNewBadge = false;
	/**
	 * Runs first on a check change. Setting it through setToggleAction also attaches or removes
	 * the listener that drives every action.
	 */
	public ToggleAction toggleAction;
	/**
	 * Its values run after toggleAction in dispatchCheckedChanged, in HashMap order.
	 */
	public final HashMap actions = new HashMap();
	/**
	 * Reused by every draw step and by ToolbarToggleColorButton, so size, colour, alpha, style and
	 * typeface persist until a later step resets them.
	 */
	public final Paint paint = new Paint();
	/**
	 * When set, onDraw shrinks and then ellipsizes a label too wide for the button.
	 */
	public boolean fitLabelToWidth = false;

	public ToolbarToggleButton(final Context context) {
		super(context);
		if (ToolbarToggleButton.proBadge == null) {
			ToolbarToggleButton.proBadge = BitmapFactory.decodeResource(getResources(), R.drawable.access_pro);
		}
		// With dispatchRestoreInstanceState emptied below, the checked state is never restored by
		// the framework.
		setSaveEnabled(false);
		setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.toolbar_size), getResources().getDimensionPixelSize(R
				.dimen.toolbar_size)));
		setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bottom_edge));
	}

	/**
	 * Skips super.onDraw, so ToggleButton's own text is never painted. ToolbarToggleColorButton
	 * draws its swatch first and then calls this.
	 */
	@Override
	public void onDraw(final Canvas canvas) {
		final int canvasHeight = canvas.getHeight();
		final int canvasVMid = canvasHeight / 2;

		/* label */
		if (label != null) {
			final float fontSize = getResources().getDimension(R.dimen.toolbar_font_size);
			final float labelHeight = fontSize * 2.0f;
			final float imageVSpace = icon == null ? 0.0f : icon.getHeight();
			// Same bottom band as ToolbarButton, with the baseline half a font size above the
			// bottom edge.
			final float labelTop = canvas.getHeight() - labelHeight / 2.0f;
			// FILL is needed because ToolbarToggleColorButton leaves STROKE on the shared paint
			// after drawing its border.
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(fontSize);
			paint.setColor(isEnabled() ? enabledColor : disabledColor);
			paint.setAntiAlias(true);
			float textWidth = paint.measureText(label);
			// Stays the full label unless the fit below trims it.
			String textToDraw = label;

			if (fitLabelToWidth) {
				// density is the display scale factor, so the padding is 2 dp a side: density 3
				// gives 6 px each side.
				final float density = getResources().getDisplayMetrics().density;
				final float horizontalPadding = 2.0f * density;
				// Width 96 at density 3 leaves 84 px for the text.
				final float availableWidth = canvas.getWidth() - (horizontalPadding * 2);

				// Shrink in steps: 97% of the exact ratio, floored at 0.80, then down 0.03 per
				// try. Available 90, text 100: 0.873, 0.843, 0.813, 0.80.
				if (textWidth > availableWidth && textWidth > 0) {
					// Reached only with a positive textWidth, so the division is defined; an empty
					// label never gets here.
					float scale = (availableWidth / textWidth) * 0.97f;
					final float minScale = 0.80f;
					final float ratioStep = 0.03f;
					scale = Math.max(scale, minScale);
					// The floor break ends the loop first: starting below 0.97 and stepping 0.03
					// down to 0.80, at most seven sizes are tried.
					final int maxAdjustments = 20;
					for (int i = 0; i < maxAdjustments; i++) {
						paint.setTextSize(fontSize * scale);
						textWidth = paint.measureText(textToDraw);
						if (textWidth <= availableWidth) {
							break;
						}
						// At the floor no smaller size is tried; truncation below takes over.
						if (scale <= minScale) {
							break;
						}
						scale = Math.max(scale - ratioStep, minScale);
					}

					// Starts from the text measured at the last shrunk size. The paint keeps that
					// smaller size for drawText below.
					String testText = textToDraw;
					// Measures with the ellipsis attached; keeps at least one character even if
					// that is still too wide.
					while (textWidth > availableWidth && testText.length() > 1) {
						testText = testText.substring(0, testText.length() - 1);
						textWidth = paint.measureText(testText + "\u2026");
					}
					// An ellipsis is added only if characters were removed, not when shrinking
					// alone was enough.
					if (!testText.equals(textToDraw)) {
						textToDraw = testText + "\u2026";
						textWidth = paint.measureText(textToDraw);
					}
				}
			}

			// Centred on the width measured last, which includes the ellipsis when one was added.
			final float textLeft = canvas.getWidth() / 2 - textWidth / 2;
			// The baseline uses the unscaled fontSize, so a shrunk label sits on the same baseline
			// as a full-size one.
			canvas.drawText(textToDraw, textLeft, labelTop + fontSize / 2.0f, paint);
		}

		/* icon */
		if (icon != null) {
			canvas.save();
			paint.setAlpha(isEnabled() ? 0xff : 0x40);
			// The icon is centred on the whole canvas, so a label in the bottom band may overlap
			// it.
			canvas.drawBitmap(icon, (canvas.getWidth() - icon.getWidth()) / 2, canvasVMid - icon.getHeight() / 2, paint);
			canvas.restore();
		}

		// Drawn with the alpha the icon step left, so the badge dims along with a disabled icon.
		if (showProRestriction) {
			canvas.drawBitmap(ToolbarToggleButton.proBadge, canvas.getWidth() - ToolbarToggleButton.proBadge.getWidth(), 0.0f, paint);
		}

		// Right triangle in the top-right corner with legs 70% of the width: width 100 gives legs
		// 70 and text size 15.4.
		if (showNewBadge) {
			final float w = canvas.getWidth();
			final float triSize = 0.70f * w;
			// Vertices run from the top-right corner, along the top edge, then down the right
			// edge; close adds the hypotenuse.
			final Path tri = new Path();
			tri.moveTo(w, 0);
			tri.lineTo(w - triSize, 0);
			tri.lineTo(w, triSize);
			tri.close();

			// setColor also resets alpha to opaque, so the badge is not dimmed with a disabled
			// icon.
			paint.setColor(0xFFE85A1A);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			canvas.drawPath(tri, paint);

			final float textSize = triSize * 0.22f;
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(0xFFFFFFFF);
			// Measured after the bold typeface and size are set, so the centring uses the bold
			// width.
			final float tw = paint.measureText("NEW");
			// text is centred on the triangle's centroid
			final float halfTri = triSize / 2.0f;
			// (midX, halfTri) is the hypotenuse's midpoint. Moving a third of the way toward the
			// right-angle corner (w, 0) reaches the centroid.
			final float midX = w - halfTri;
			// save and restore confine the rotation to the NEW text.
			canvas.save();
			// Width 100 and legs 70 put the centroid at 76.67, 23.33, a third of a leg in from
			// each edge.
			final float cx = midX + (w - midX) / 3.0f;
			final float cy = halfTri + (0.0f - halfTri) / 3.0f;
			// 45 degrees makes the text run parallel to the hypotenuse.
			canvas.rotate(45.0f, cx, cy);
			// Lowering the baseline by 0.35 of the text size roughly centres the glyphs vertically
			// on the centroid.
			canvas.drawText("NEW", cx - tw / 2.0f, textSize * 0.35f + cy, paint);
			canvas.restore();
			// The paint is shared across draws, so the default typeface is restored.
			paint.setTypeface(Typeface.DEFAULT);
		}

	}

	/**
	 * Declared final, so no subclass can bring restoration back.
	 */
	@Override
	public final void dispatchRestoreInstanceState(final SparseArray container) {
		// prevent state restoration
	}

	public void setLabel(final int labelResourceId) {
		setLabel(getResources().getString(labelResourceId));
	}

	public void setLabel(final String label) {
		this.label = label;
		postInvalidate();
	}

	public void setUppercaseLabel(final int labelResourceId) {
		setUppercaseLabel(getResources().getString(labelResourceId));
	}

	/**
	 * label must not be null. The default locale decides the case mapping.
	 */
	public void setUppercaseLabel(final String label) {
		this.label = label.toUpperCase();
		postInvalidate();
	}

	public void setFitLabelToWidth(final boolean fit) {
		this.fitLabelToWidth = fit;
		postInvalidate();
	}

	/**
	 * Unlike ToolbarButton's version, each resource is decoded once per screen density and the
	 * same Bitmap is shared by every button showing it.
	 */
	public void setImageResource(final int resourceId) {
		final Context context = getContext();
		final Resources resources = context.getResources();
		// Density goes in the upper 32 bits and the id, masked so a negative id cannot
		// sign-extend, in the lower: 480 dpi and id 0x10 give 0x000001E0_00000010.
		final long cacheKey = ((long) resources.getDisplayMetrics().densityDpi << 32) | (resourceId & 0xffffffffL);
		Bitmap cached;
		// The lock covers only the lookup and the store; decoding runs outside it.
		synchronized (bitmapCache) {
			cached = (Bitmap) bitmapCache.get(Long.valueOf(cacheKey));
		}
		// Two threads may both decode and the later put wins. A failed decode is not cached and
		// leaves icon null.
		if (cached == null) {
			cached = BitmapFactory.decodeResource(resources, resourceId);
			if (cached != null) {
				synchronized (bitmapCache) {
					bitmapCache.put(Long.valueOf(cacheKey), cached);
				}
			}
		}
		this.icon = cached;
		postInvalidate();
	}

	public void setShowProRestriction(final boolean p) {
		this.showProRestriction = p;
		postInvalidate();
	}

	/**
	 * The triangle is drawn last in onDraw, over the icon and the pro badge.
	 */
	public void setShowNewBadge(final boolean show) {
		this.showNewBadge = show;
		postInvalidate();
	}

	/**
	 * toggleAction runs first, then every entry of actions.
	 */
	public final void dispatchCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// buttonView and isChecked are passed through unchanged, so every action sees the
		// listener's own arguments.
		if (toggleAction != null) {
			toggleAction.run(buttonView, isChecked);
		}
		for (final ToggleAction action : (Collection<ToggleAction>) actions.values()) {
			action.run(buttonView, isChecked);
		}
	}

	/**
	 * Adds or replaces, under name, an action that runs after the toggle action; null removes it.
	 */
	public void setExtraToggleAction(final String name, final ToggleAction action) {
		if (action == null) {
			actions.remove(name);
		} else {
			actions.put(name, action);
		}
	}

	public ToggleAction getToggleAction() {
		return toggleAction;
	}

	public void setToggleAction(final ToggleAction a) {
		this.toggleAction = a;
		/* listen for check changes only while an action is set */
		if (a != null) {
			// Each call installs a fresh listener, replacing any set earlier through
			// setOnCheckedChangeListener.
			setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					dispatchCheckedChanged(buttonView, isChecked);
				}
			});
		} else {
			// With no listener attached, dispatchCheckedChanged is not called, so entries in
			// actions stop firing too.
			setOnCheckedChangeListener(null);
		}
	}
}
