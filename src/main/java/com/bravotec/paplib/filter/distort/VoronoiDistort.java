/*
 * Builds and runs a Voronoi distortion on the distort2 RenderScript kernel. A single-source create
 * writes the defaults, and a two-source create delegates to it and adds source2, perturbation and
 * count. runForEach reads these with defaults, uploads an optional second source, sets the kernel
 * globals and launches voronoi_distort through rsCompute. Unlike the other Voronoi filters here,
 * it sends no radius to the script.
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

public class VoronoiDistort extends CenteredEffectWithIntensityImage2 {
	static public final String TAG = VoronoiDistort.class.toString();

	/**
	 * Delegates to the single-source form, then adds source2 and perturbation; count 3 matches the
	 * value runForEach uses when count is absent.
	 */
	public static Filter create(Filter source1, Filter source2,
			float regularity,
			float distortion, 
			float scale,
			float perturbation
		) 
	{
		Filter f = create(source1, regularity, distortion, scale);
			f.setArg("source2", source2);
			f.setArg("perturbation", perturbation);
			f.setArg("count", 3);
		return f;
	}	

	public static Filter create(Filter source,
			float regularity,
			float distortion, 
			float scale
		) 
	{
		Filter f = new VoronoiDistort();
		f.setArg("source", source);
		f.setArg("regularity", regularity);
		f.setArg("distortion", distortion);
		// Offsets start at 1000 rather than the 0 that runForEach uses when they are absent.
		f.setArg("offset_x", 1000f);
		f.setArg("offset_y", 1000f);
		f.setArg("angle_in_radians", 0f);
		f.setArg("scale", scale);
		return f;
	}

	public VoronoiDistort() {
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
		// example, regularity 90 gives 10.
		float variability = getFloat("variability", args, 100-getFloat("regularity", args, 100));
		// Neither create overload sets radius_variability, so the kernel gets 0 unless an argument
		// is added later.
		float radius_variability = getFloat("radius_variability", args, 0);
		float perturbation = getFloat("perturbation", args, 0);
		int count = getInt("count", args, 3);
		
		Bitmap b = getBitmap("source2", args, null);
		if (b != null) {
	        // The bitmap is wrapped without mipmaps, for script use, with its own size passed
	        // apart from w and h. If source2 is absent, none of input2, width2 or height2 is
	        // assigned here.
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
		script.set_distortion(distortion);
		script.set_variability(variability);
		script.set_radiusVariability(radius_variability);
		script.set_perturbation(perturbation);
		script.set_count(count);
		
		script.set_extrapolation(3);

		// All globals are set before launch because the kernel reads them then. Both launcher
		// forms run voronoi_distort from input to output; only one passes LaunchOptions.
		rsCompute(new ImageTransform.RenderscriptLauncher() {
			@Override
			public void run() {
				script.forEach_voronoi_distort(input, output);
			}

			@Override
			public void run(Script.LaunchOptions opt) {
				script.forEach_voronoi_distort(input, output, opt);
			}
		}, w, h, ctx);
	}

		@Override
		public Filter copy() {
			VoronoiDistort ret = new VoronoiDistort();
			copyChildren(ret);
			return ret;
		}

		@Override
		public boolean prioritizeFullsizeForPreviewArg(String argName) {
			// Only source2 requests its full-size version during preview.
			return "source2".equals(argName);
		}		

		@Override
		public String getName() {
			return "voronoi_distort";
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
