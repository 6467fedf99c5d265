/*
 * Converts dp and centimetres to pixels, packs small values into an int key, and converts colours
 * between RGB and a hue, saturation and lightness triple.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public abstract class ViewColorUtils
{
	public static final String TAG = ViewColorUtils.class.toString();

	public static float dpToPx(Context context, float values)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, values,
				                                context.getResources().getDisplayMetrics());
	}

	public static float cmToPx(Context context, float values)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// The dots per inch are taken as 160 times the display density; density 2 gives 320, so
		// 2.54 cm maps to 320 px.
		float dpi = density * 160f;
		return dpi * (values / 2.54f);
	}

	public static int makeKey(int channel, int symbol, Object current)
	{
		// Channel fills bits 20 to 23, symbol bits 14 to 19 and the hash bits 0 to 13, and higher
		// bits of each are dropped; channel 1, symbol 2 and a null object give 1081344.
		return ((channel & 0xf) << 20) | ((symbol & 0x3f) << 14) |
				       ((current != null ? current.hashCode() : 0) & 0x3fff);
	}

	public static int hsvToArgb(int alpha, float[] hsv)
	{
		float h = hsv[0];
		float s = hsv[1];
		float v = hsv[2];
		// chroma from saturation and lightness
		float c = (1 - Math.abs(v * 2f - 1f)) * s;
		float hi = h / 60f;
		// For hi from 0 to below 6 this reduces it modulo 2, so x is 0 at hi 0, 2 and 4 and equals
		// c at hi 1, 3 and 5.
		float m = hi >= 4 ? hi - 4 : hi >= 2 ? hi - 2 : hi;
		float x = c * (1 - Math.abs(m - 1f));
		float r = 0;
		float g = 0;
		float b = 0;
		if (hi < 1)
		{
			r = c;
			g = x;
		} else if (hi < 2)
		{
			r = x;
			g = c;
		} else if (hi < 3)
		{
			g = c;
			b = x;
		} else if (hi < 4)
		{
			g = x;
			b = c;
		} else if (hi < 5)
		{
			r = x;
			b = c;
		} else
		{
			r = c;
			b = x;
		}
		// m is reused as the offset that lifts all three channels to the lightness; hue 120,
		// saturation 1 and third value 0.5 give c 1, m 0 and pure green.
		m = v - c * 0.5f;
		// round to the next integer (0.5 up):
		return Color.argb(alpha, (int) (255f * (r + m) + 0.5f),
				                 (int) (255f * (g + m) + 0.5f),
				                 (int) (255f * (b + m) + 0.5f));
	}

	public static int hsvToRgb(float[] hsv)
	{
		float h = hsv[0];
		float s = hsv[1];
		float v = hsv[2];
		// chroma from saturation and lightness
		float c = (1 - Math.abs(v * 2f - 1f)) * s;
		float hi = h / 60;
		float m = hi >= 4 ? hi - 4 : hi >= 2 ? hi - 2 : hi;
		float x = c * (1 - Math.abs(m - 1f));
		float r = 0;
		float g = 0;
		float b = 0;
		if (hi < 1)
		{
			r = c;
			g = x;
		} else if (hi < 2)
		{
			r = x;
			g = c;
		} else if (hi < 3)
		{
			g = c;
			b = x;
		} else if (hi < 4)
		{
			g = x;
			b = c;
		} else if (hi < 5)
		{
			r = x;
			b = c;
		} else
		{
			r = c;
			b = x;
		}
		m = v - c * 0.5f;
		// round to the next integer (0.5 up):
		return Color.rgb((int) (255f * (r + m) + 0.5f),
				                (int) (255f * (g + m) + 0.5f),
				                (int) (255f * (b + m) + 0.5f));
	}

	public static void rgbToHsv(int rgb, float[] result)
	{
		float r = ((rgb & 0x00ff0000) >> 16) / 255f;
		float g = ((rgb & 0x0000ff00) >> 8) / 255f;
		float b = ((rgb & 0x000000ff)) / 255f;

		float min = Math.min(Math.min(r, g), b);
		float max = Math.max(Math.max(r, g), b);
		float delta = max - min;

		float l = 0.5f * (max + min);
		float s;
		float h = 0; // Greyscale to start with

		// Grey gives delta 0, so hue and saturation stay 0 and the saturation formula, which would
		// divide by zero for black or white, is skipped; pure red yields 0, 1 and 0.5.
		if (delta != 0)
		{
			if (max == r)
			{
				h = ((g - b) / delta);
				if (h < 0)
				{
					h += 6f;
				}
			} else if (max == g)
			{
				h = (2f + (b - r) / delta);
			} else if (max == b)
			{
				h = (4f + (r - g) / delta);
			}
			s = delta / (1f - Math.abs(2f * l - 1f));
		} else
		{
			s = 0;
		}
		h *= 60f;
		result[0] = h;
		result[1] = s;
		result[2] = l;
	}
}
