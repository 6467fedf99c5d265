/*
 * Builds and runs a Voronoi-based displacement filter on the shared distort2 RenderScript kernel.
 * The static create overloads fill the filter's argument map. The two- and three-source forms
 * delegate to the single-source form, which sets the defaults, and then add sources, perturbation
 * and count. At evaluation, runForEach reads those arguments back with defaults, uploads any
 * second and third source bitmaps as script allocations and sets every kernel global. Only after
 * that does it hand a voronoi_displace launcher to rsCompute.
 */
package com.bravotec.paplib.filter.displacement;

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

public class VoronoiDisplacement extends CenteredEffectWithIntensityImage2 {
	/**
	 * Class.toString yields "class " followed by the fully qualified name, so the tag carries that
	 * prefix.
	 */
	static public final String TAG = VoronoiDisplacement.class.toString();

	/**
	 * Builds the base filter, then adds source2 and perturbation; count is pinned to 3, the same
	 * value runForEach uses when count is absent.
	 */
	public static Filter create(Filter source1, Filter source2,
			float regularity,
			float intensity,
			float distortion, 
			float radius,
			float scale,
			float perturbation
		) 
	{
		Filter f = create(source1, regularity, intensity, distortion, radius, scale);
			f.setArg("source2", source2);
			f.setArg("perturbation", perturbation);
			f.setArg("count", 3);
		return f;
	}	

	/**
	 * Same as the two-source form, but also sets source3, so runForEach uploads a third input
	 * instead of zeroing its size.
	 */
	public static Filter create(Filter source1, Filter source2, Filter source3,
			float regularity,
			float intensity,
			float distortion, 
			float radius,
			float scale,
			float perturbation
		) 
	{
		Filter f = create(source1, regularity, intensity, distortion, radius, scale);
			f.setArg("source2", source2);
			f.setArg("source3", source3);
			f.setArg("perturbation", perturbation);
			f.setArg("count", 3);
		return f;
	}

	public static Filter create(Filter source,
			float regularity,
			float intensity,
			float distortion, 
			float radius,
			float scale
		) 
	{
		Filter f = new VoronoiDisplacement();
		f.setArg("source", source);
		f.setArg("regularity", regularity);
		f.setArg("intensity", intensity);
		f.setArg("distortion", distortion);
		f.setArg("radius", radius);
		// Both offsets start at 1000, not the 0 that runForEach uses when the argument is absent.
		f.setArg("offset_x", 1000f);
		f.setArg("offset_y", 1000f);
		f.setArg("angle_in_radians", 0f);
		f.setArg("scale", scale);
		f.setArg("lowres_color_bleed", 0f);
		return f;
	}

	public VoronoiDisplacement() {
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
		// example, regularity 70 gives 30, and the default regularity of 100 gives 0.
		float variability = getFloat("variability", args, 100-getFloat("regularity", args, 100));
		float radius = getFloat("radius", args, 100);
		float radius_variability = getFloat("radius_variability", args, 0);
		float perturbation = getFloat("perturbation", args, 0);
		float lowres_color_bleed = getFloat("lowres_color_bleed", args, 0);
		int count = getInt("count", args, 3);
		
		Bitmap b = getBitmap("source2", args, null);
		if (b != null) {
	        // The bitmap is wrapped without mipmaps, for script use. Its own width and height go
	        // to the kernel separately from w and h.
	        Allocation input2 = Allocation.createFromBitmap(ctx.renderScript, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
	        script.set_input2(input2);
	        script.set_width2(b.getWidth());
	        script.set_height2(b.getHeight());
	        script.set_extrapolation2(4);
		}	
		b = getBitmap("source3", args, null);
		if (b != null) {
	        Allocation input3 = Allocation.createFromBitmap(ctx.renderScript, b, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
	        script.set_input3(input3);
	        script.set_width3(b.getWidth());
	        script.set_height3(b.getHeight());
	        script.set_extrapolation3(3);
		}
		else {
			// Without a third source the kernel gets a zero width and height for it, and input3 is
			// not assigned here.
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
		script.set_lowResColorBleed(lowres_color_bleed);
		
		script.set_extrapolation(3);
		
		// All globals above must already be set, because the kernel reads them when launched.
		// rsCompute gets both launch forms plus w and h. Each form runs voronoi_displace from
		// input to output, one with LaunchOptions and one without.
		rsCompute(new ImageTransform.RenderscriptLauncher() {
			
			@Override
			public void run() {
				script.forEach_voronoi_displace(input, output);
			}
			
			@Override
			public void run(Script.LaunchOptions opt) {
				script.forEach_voronoi_displace(input, output, opt);
			}
		}, w, h, ctx);
	}

		@Override
		public Filter copy() {
			VoronoiDisplacement ret = new VoronoiDisplacement();
			// The new instance is passed to copyChildren; this method sets no arguments on it
			// directly.
			copyChildren(ret);
			return ret;
		}

		@Override
		public boolean prioritizeFullsizeForPreviewArg(String argName) {
			// Only source2 asks for its full-size version during preview; every other argument
			// name returns false.
			return "source2".equals(argName);
		}		

		@Override
		public String getName() {
			return "voronoi_displacement";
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
