/*
 * Builds and runs a Voronoi bubbles distortion on the distort2 RenderScript kernel. Three create
 * overloads stack arguments, with the one- and two-source forms delegating to the single-source
 * form that writes the defaults. At evaluation, runForEach reads the arguments with defaults and
 * uploads optional second and third sources as script allocations. It sets the kernel globals,
 * zeroing the third input's size when that source is missing, and then launches voronoi_bubbles
 * through rsCompute.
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

public class VoronoiBubbles extends CenteredEffectWithIntensityImage2 {
	static public final String TAG = VoronoiBubbles.class.toString();

	/**
	 * Adds source2 and perturbation to the base filter; count 3 equals the value runForEach uses
	 * when count is absent.
	 */
	public static Filter create(Filter source1, Filter source2,
			float regularity,
			float distortion,
			float radius, 
			float scale,
			float perturbation
		) 
	{
		Filter f = create(source1, regularity, distortion, radius, scale);
			f.setArg("source2", source2);
			f.setArg("perturbation", perturbation);
			f.setArg("count", 3);
		return f;
	}

	/**
	 * Like the two-source form, but source3 is also set, so the kernel receives a third input with
	 * real dimensions.
	 */
	public static Filter create(Filter source1, Filter source2, Filter source3,
			float regularity,
			float distortion,
			float radius, 
			float scale,
			float perturbation
		) 
	{
		Filter f = create(source1, regularity, distortion, radius, scale);
			f.setArg("source2", source2);
			f.setArg("source3", source3);
			f.setArg("perturbation", perturbation);
			f.setArg("count", 3);
		return f;
	}

	public static Filter create(Filter source,
			float regularity,
			float distortion, 
			float radius,
			float scale
		) 
	{
		Filter f = new VoronoiBubbles();
		f.setArg("source", source);
		f.setArg("regularity", regularity);
		f.setArg("distortion", distortion);
		f.setArg("radius", radius);
		// Radius_variability is written as 0 here, the same value runForEach uses when it is
		// absent.
		f.setArg("radius_variability", 0f);
		// Both offsets start at 1000, not the 0 that runForEach uses when they are absent.
		f.setArg("offset_x", 1000f);
		f.setArg("offset_y", 1000f);
		f.setArg("angle_in_radians", 0f);
		f.setArg("scale", scale);
		return f;
	}

	public VoronoiBubbles() {
		super();
	}

	@TargetApi(11)
    @Override 
	public void runForEach(final HashMap<String, Value> args, final ScriptC_distort2 script,
								final Allocation input, final Allocation output, int w, int h, 
								int x, int y, EvalContext ctx) throws EvalException {
		float offset_x = getFloat("offset_x", args, 0);
		float offset_y = getFloat("offset_y", args, 0);
		float angle = getFloat("angle_in_radians", args, 0);
		float scale = getFloat("scale", args, 1);
		float distortion = getFloat("distortion", args, 100);
		// An explicit variability argument wins; otherwise it is 100 minus regularity. For
		// example, regularity 40 gives 60, and the default of 100 gives 0.
		float variability = getFloat("variability", args, 100-getFloat("regularity", args, 100));
		float radius = getFloat("radius", args, 100);
		float radius_variability = getFloat("radius_variability", args, 0);
		float perturbation = getFloat("perturbation", args, 0);
		int count = getInt("count", args, 3);
		
		Bitmap b = getBitmap("source2", args, null);
		if (b != null) {
	        // The source is wrapped without mipmaps, for script use, and its size is sent
	        // separately from w and h.
	        Allocation input2 = Allocation.createFromBitmap(ctx.renderScript, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
	        script.set_input2(input2);
	        script.set_width2(b.getWidth());
	        script.set_height2(b.getHeight());
	        script.set_extrapolation2(4);
		}	
		// The variable b is reused for the third source, so this check sees only source3.
		b = getBitmap("source3", args, null);
		if (b != null) {
	        Allocation input3 = Allocation.createFromBitmap(ctx.renderScript, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
	        script.set_input3(input3);
	        script.set_width3(b.getWidth());
	        script.set_height3(b.getHeight());
	        script.set_extrapolation3(3);
		}
		else {
			// With no third source, width3 and height3 become 0 and input3 is not assigned.
			script.set_width3(0);
			script.set_height3(0);
		}

		script.set_offsetX(offset_x);
		script.set_offsetY(offset_y);
		script.set_scale(scale);
		script.set_angle(angle);
		script.set_distortion(distortion);
		script.set_variability(variability);
		script.set_radius(radius);
		script.set_radiusVariability(radius_variability);
		script.set_perturbation(perturbation);
		script.set_count(count);		
					
		script.set_extrapolation(3);
		
		// Every global is set before this point because the kernel reads them at launch. Both
		// launcher forms run voronoi_bubbles from input to output; only one passes LaunchOptions.
		rsCompute(new ImageTransform.RenderscriptLauncher() {
			
			@Override
			public void run() {
				script.forEach_voronoi_bubbles(input, output);
			}
			
			@Override
			public void run(Script.LaunchOptions opt) {
				script.forEach_voronoi_bubbles(input, output, opt);
			}
		}, w, h, ctx);
	}

		@Override
		public Filter copy() {
			VoronoiBubbles ret = new VoronoiBubbles();
			copyChildren(ret);
			return ret;
		}

		@Override
		public boolean prioritizeFullsizeForPreviewArg(String argName) {
			// Returns true only for source2; all other argument names return false.
			return "source2".equals(argName);
		}		

		@Override
		public String getName() {
			return "voronoi_bubbles";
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
