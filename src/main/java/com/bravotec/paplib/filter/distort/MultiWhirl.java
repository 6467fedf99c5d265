/*
 * Builds and runs a multi-whirl distortion on the distort2 RenderScript kernel. Layered create
 * overloads each add arguments on top of the next simpler one, down to the single-source form that
 * writes the defaults. runForEach reads the arguments with defaults, uploads an optional second
 * source and sets the kernel globals, then launches multi_whirl through rsCompute. It passes
 * intensity and balance to the script, and no distortion or radius.
 */
package com.bravotec.paplib.filter.distort;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.filter.CenteredEffectWithIntensityImage2;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

public class MultiWhirl extends CenteredEffectWithIntensityImage2 {
	static public final String TAG = MultiWhirl.class.toString();

	/**
	 * Delegates to the two-source overload, then overwrites balance and radius_variability, which
	 * the single-source form had set to 0.
	 */
	public static Filter create(Filter source1, Filter source2,
			float regularity,
			float intensity,
			float scale, 
			float perturbation,
			float radius_variability,
			float balance
		) 
	{
		Filter f = create(source1, source2, regularity, intensity, scale, perturbation);
			f.setArg("balance", balance);
			f.setArg("radius_variability", radius_variability);
		return f;
	}

	public static Filter create(Filter source1, Filter source2,
			float regularity,
			float intensity,
			float scale, 
			float perturbation
		) 
	{
		// Count is pinned to 3, matching the value runForEach uses when count is absent.
		Filter f = create(source1, regularity, intensity, scale);
			f.setArg("source2", source2);
			f.setArg("perturbation", perturbation);
			f.setArg("count", 3);
		return f;
	}

	public static Filter create(Filter source,
			float regularity,
			float intensity,
			float scale
		) 
	{
		Filter f = new MultiWhirl();
		f.setArg("source", source);
		f.setArg("regularity", regularity);
		f.setArg("intensity", intensity);
		// Offsets start at 1000, unlike the 0 that runForEach uses when they are absent.
		f.setArg("offset_x", 1000f);
		f.setArg("offset_y", 1000f);
		f.setArg("angle_in_radians", 0f);
		f.setArg("scale", scale);
		f.setArg("balance", 0f);
		f.setArg("radius_variability", 0f);
		return f;
	}

	public MultiWhirl() {
		super();
	}

	@TargetApi(11)
	@Override 
	public void runForEach(final HashMap<String, Value> args, final ScriptC_distort2 script,
			final Allocation input, final Allocation output, int w, int h, int x, int y, EvalContext ctx) throws EvalException {
		float offset_x = getFloat("offset_x", args, 0);
		float offset_y = getFloat("offset_y", args, 0);
		float angle = getFloat("angle_in_radians", args, 0);
		float scale = getFloat("scale", args, 1);
		float intensity = getFloat("intensity", args, 100);
		// An explicit variability argument takes precedence; otherwise it is the complement of
		// regularity. For example, regularity 25 gives 100-25=75.
		float variability = getFloat("variability", args, 100-getFloat("regularity", args, 100));
		float balance = getFloat("balance", args, 0);
		float radius_variability = getFloat("radius_variability", args, 0);
		float perturbation = getFloat("perturbation", args, 0);
		int count = getInt("count", args, 3);

		Bitmap b = getBitmap("source2", args, null);
		if (b != null) {
			// The second source is wrapped without mipmaps, for script use, and its dimensions are
			// passed separately from w and h. When source2 is absent, none of input2, width2 or
			// height2 is assigned here.
			Allocation input2 = Allocation.createFromBitmap(ctx.renderScript, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
	        script.set_input2(input2);
	        script.set_width2(b.getWidth());
	        script.set_height2(b.getHeight());
	        script.set_extrapolation2(4);
		}
		
		script.set_offsetX(offset_x);
		script.set_offsetY(offset_y);
		script.set_scale(scale);
		script.set_angle(angle);
		script.set_intensity(intensity);
		script.set_variability(variability);
		script.set_radiusVariability(radius_variability);
		script.set_perturbation(perturbation);
		script.set_balance(balance);
		script.set_count(count);
		
		script.set_extrapolation(3);
		
		// Globals must all be set before this call, since the kernel reads them at launch. Both
		// launcher forms run multi_whirl from input to output and differ only in whether
		// LaunchOptions are passed.
		rsCompute(new ImageTransform.RenderscriptLauncher() {
			@Override
			public void run() {
				script.forEach_multi_whirl(input, output);
			}
			
			@Override
			public void run(Script.LaunchOptions opt) {
				script.forEach_multi_whirl(input, output, opt);
			}
		}, w, h, ctx);
	}

	@Override
	public Filter copy() {
		MultiWhirl ret = new MultiWhirl();
		copyChildren(ret);
		return ret;
	}

	@Override
	public boolean prioritizeFullsizeForPreviewArg(String argName) {
		// Only the source2 argument is flagged for full-size input during preview.
		return "source2".equals(argName);
	}

	@Override
	public String getName() {
		return "multi_whirl";
	}

	@Override
	public boolean isBlendable() {
		return true;
	}

	@Override
	public float getDefaultIntensity() {
		return 50;
	}

}
