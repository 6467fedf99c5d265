/*
 * Keeps a slider and one channel of a shared colour model in step. setModel registers the selector
 * as a listener and reads the channel into value, and colorChanged reads it again whenever the
 * model reports a change. setValue writes a slider position back by rebuilding the model's colour
 * with combineComponent. Channel values are scaled to 0..1, and the HSV channels go through the
 * shared hsv scratch array.
 */
package com.bravotec.gui;

import app.widget.ColorChannel;
import app.widget.ViewColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Slider for one RGB, HSV or alpha channel of a colour held in a ColorModel. The slider
 * position and that channel follow each other both ways.
 */
public class ColorComponentSelector extends ColorSlider implements ColorModelListener {
	// Debugging
	private static final String TAG = ColorComponentSelector.class.toString();

	public ColorModel model;
	public ColorChannel component;

	/**
	 * Does not read value again; it updates on the next model change or setModel.
	 */
	public void setComponent(ColorChannel comp) {
		component = comp;
		postInvalidate();
	}

	/**
	 * The listener is removed from the previous model, so updates never come from two models.
	 */
	public void setModel(ColorModel model) {
		if (this.model != null) {
			this.model.removeListener(this);
		}

		this.model = model;
		// model must be non-null; value is refreshed at once so the slider shows the new model's
		// colour.
		model.addListener(this);
		value = getComponentValue();
		postInvalidate();
	}

	@Override
	public final void colorChanged(int newValue) {
		value = getComponentValue();
		postInvalidate();
	}

	public float getComponentValue() {
		int argb;
		// With no model the colour is black, so red, green and blue read 0 and alpha reads 1.
		if (model == null) {
			argb = Color.BLACK;
		} else {
			argb = model.getColor();
		}
		int r = Color.red(argb);
		int g = Color.green(argb);
		int b = Color.blue(argb);
		int a = Color.alpha(argb);
		float h, s, l;
		float[] result = hsv;
		ViewColorUtils.rgbToHsv(argb, result);
		h = result[0];
		s = result[1];
		l = result[2];

		// Each channel is scaled to 0..1: red 128 gives 128 / 255 ≈ 0.502, and a hue of 180 gives
		// 0.5. An ordinal past 6 gives 0.
		switch (component.ordinal()) {
		case 0: // red
			return r / 255f;
		case 1: // green
			return g / 255f;
		case 2: // blue
			return b / 255f;
		case 3: // hue
			return h / 360f;
		case 4: // saturation
			return s;
		case 5: // value
			return l;
		case 6: // alpha
			return a / 255f;
		}
		return 0.0f;
	}

	@Override
	public void setValue(float lum) {
		// force bounds within [0,1]
		lum = Math.max(0, Math.min(lum, 1.0f));

		int value = model.getColor();
		value = combineComponent(value, component, lum);
		model.setColor(value);
		// The slider position is stored after the model has the new colour.
		super.setValue(lum);
	}

	public final int combineComponent(int argb, ColorChannel component, float value) {
		int r = Color.red(argb);
		int g = Color.green(argb);
		int b = Color.blue(argb);
		int a = Color.alpha(argb);
		float[] result = hsv;
		ViewColorUtils.rgbToHsv(argb, result);

		switch (component.ordinal()) {
		case 0: // red
			// Rounding maps 0.5 to 128, since 127.5 rounds up.
			r = Math.round(value * 255);
			return Color.argb(a, r, g, b);
		case 1: // green
			g = Math.round(value * 255);
			return Color.argb(a, r, g, b);
		case 2: // blue
			b = Math.round(value * 255);
			return Color.argb(a, r, g, b);
		case 3: // hue
			// HSV channels replace one entry of the converted triple and rebuild the colour with
			// the original alpha.
			result[0] = value * 360;
			return ViewColorUtils.hsvToArgb(a, result);
		case 4: // saturation
			result[1] = value;
			return ViewColorUtils.hsvToArgb(a, result);
		case 5: // value
			result[2] = value;
			return ViewColorUtils.hsvToArgb(a, result);
		case 6: // alpha
			a = Math.round(value * 255);
			return Color.argb(a, r, g, b);
		}
		// An unknown channel leaves the colour unchanged.
		return argb;
	}

	public final Paint paint2;
	public final Bitmap gradientBitmap;
	public final int[] pixels;
	public final Rect rect;
	/**
	 * Scratch buffer shared by getComponentValue and combineComponent; each call overwrites it.
	 */
	public final float[] hsv;
	public BitmapShader shader;

	public ColorComponentSelector(Context context, AttributeSet attr) {
		super(context, attr);
		value = 0f;
		thumbWidth = 2f;
		Color.rgb(128, 128, 128);
		Color.rgb(200, 50, 50);
		Color.rgb(00, 00, 00);
		paint = new Paint();

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_transparent);
		shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// The channel is LUMINOSITY until setComponent is called.
		component = ColorChannel.LUMINOSITY;
		paint2 = new Paint();
		gradientBitmap = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
		pixels = new int[256];

		rect = new Rect(0, 0, 256, 1);
		hsv = new float[3];

		// Shader
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_transparent);
		shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}

}
