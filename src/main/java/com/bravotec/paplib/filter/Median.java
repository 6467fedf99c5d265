/*
 * Provides a luminance-median color filter. The factories store a source with either a radius or
 * an intensity. runForEach scales that value to the image size and launches the color script's
 * medianLum kernel from a1 into aOut. getMedian and getMedianLum compute a median over a list of
 * packed colors in Java, one by numeric value and one by the sum of red, green and blue.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_color;
import com.bravotec.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Median extends ColorFilterImage {

	public static final String TAG = Median.class.toString();

    public static Median create(Filter source, float radius) {
        Median c = new Median();
        c.setArg("source", source);
        c.setArg("radius", radius);
        return c;
    }
    public static Median createWithIntensity(Filter source, float intensity) {
        Median c = new Median();
        c.setArg("source", source);
        c.setArg("intensity", intensity);

        return c;
    }

    @Override
    @TargetApi(11)
    public void runForEach(HashMap<String, Value> args, final ScriptC_color script, final Allocation a1, final Allocation aOut, final int w, final int h, final int startHeight, final int endHeight, EvalContext context) throws EvalException {

        float intensity = getFloat("intensity", args, 5f);
        // Radius falls back to intensity, which itself defaults to 5. With neither set, a
        // 4000-pixel long side gives 4000 × 0.0001 × 5 = 2 pixels.
        float r = getFloat("radius", args, intensity);
        float radius = Math.max(w, h) * 0.0001f * r;

		// For a radius of 2 the logged step is max(1, 5 / 7) = 1.
		Log.d(TAG, "###### MEDIAN r=" + (int)radius + " stepSize = " + Math.max(1, ((int)radius*2 + 1) / 7f));

        script.set_radius(radius);
        script.set_extrapolation(3);
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_medianLum(a1, aOut);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                script.forEach_medianLum(a1, aOut, opts);
            }
        }, w, h, context);
        
	}
	
	/**
	 * Sorts the caller's list in place. An odd length returns the middle element and an even
	 * length the truncated integer average of the two middle ones. An empty list throws
	 * IndexOutOfBoundsException.
	 */
	private final int getMedian(ArrayList<Integer> a) {
        Collections.sort(a);
        int alen = a.size();
        if (alen % 2 != 0) {
        	return a.get(alen/2);
        } else {
        	int half = alen/2;
        	int médian = (a.get(half) + a.get(half-1))/2;
        	return médian;
        }
	}

    private final int getMedianLum(ArrayList<Integer> a) {
        // Orders colors by r+g+b, so colors with equal sums compare equal and keep their order,
        // because Collections.sort is stable.
        Collections.sort(a, new Comparator<Integer>() {
            @Override
            public int compare(Integer i, Integer i2) {
                  int diff = (Color.red(i) + Color.green(i) + Color.blue(i))- (Color.red(i2) + Color.green(i2) + Color.blue(i2));
                  return diff;
            }
        });
        int alen = a.size();
        if (alen % 2 != 0) {
            return a.get(alen/2);
        } else {
            int half = alen/2;
            int médian = (a.get(half) + a.get(half-1))/2;
            return médian;
        }
    }


    @Override
	public boolean isBlendable() { return true; }
	
	@Override
	public String getName() {
		return "median";
	}

    @Override
    public Filter copy() {
        Median i = new Median();
        copyChildren(i);
        return i;
    }

}
