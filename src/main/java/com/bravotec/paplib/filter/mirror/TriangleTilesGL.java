/*
 * Builds and configures a GPU geometry-transform filter that renders the shader program named
 * mirror_triangletiles from a source filter. The companion's create methods fill every transform
 * arg with neutral values (zero offsets and angles, unit view and texture scale) and store the
 * caller's intensity, distortion, scale, model offset and colour bleed. At render time
 * completeProgram reads those args back from the map and hands them to the shader as uniforms,
 * converting perspective and sub aspect ratio first. The program is identified by a class-wide uid
 * that the companion can read and replace.
 */
package com.bravotec.paplib.filter.mirror;


import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

public final class TriangleTilesGL extends ImageGeomTransformGL {

	public static final Companion Companion = new Companion();

	/**
	 * Shared by every instance: getProgramUid returns it whatever the args are, so all instances
	 * report one program identity, and the companion setter changes it for the whole class.
	 */
	private static long uid = GLUtilities.generateUid();

	private static final String TAG = TriangleTilesGL.class.toString();

	public static final Filter create(Filter source, float intensity, float distortion, float scale) {
		return Companion.create(source, intensity, distortion, scale);
	}

	public static final Filter create(Filter source, float intensity, float distortion, float scale, float model_x, float model_y, float lowres_color_bleed) {
		return Companion.create(source, intensity, distortion, scale, model_x, model_y, lowres_color_bleed);
	}

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final class Companion {

		private Companion() {}

		/**
		 * Short form of create, with model offset and colour bleed both set to 0.
		 */
		public final Filter create(Filter source, float intensity, float distortion, float scale) {

			return create(source, intensity, distortion, scale, 0, 0, 0);
		}

        /**
         * Returns a fresh filter with the full arg set, so completeProgram and the base transform
         * find every key they read; changing a default here changes the neutral starting pose of
         * every filter built this way.
         */
        public final Filter create(Filter source, float intensity, float distortion, float scale, float model_x, float model_y, float lowres_color_bleed) {
            Filter filter = new TriangleTilesGL();
            filter.setArg("source", source);
            filter.setArg("perspective", 0f);
            filter.setArg("view_x", 0f);
            filter.setArg("view_y", 0f);
            filter.setArg("view_angle", 0f);
            filter.setArg("view_scale", 1f);
            filter.setArg("model_x", model_x);
            filter.setArg("model_y", model_y);
            filter.setArg("model_angle", 0f);
            // The scale parameter is stored as model_scale, while the sub_aspect_ratio
            // arg itself starts at 0.
            filter.setArg("model_scale", scale);
            filter.setArg("tex_x", 0f);
            filter.setArg("tex_y", 0f);
            filter.setArg("tex_angle", 0f);
            filter.setArg("tex_scale", 1f);
            filter.setArg("intensity", intensity);
            filter.setArg("distortion", distortion);
            filter.setArg("sub_aspect_ratio", 0f);
            filter.setArg("lowres_color_bleed", lowres_color_bleed);
            return filter;
        }

		public final String getTAG() {
			return TriangleTilesGL.TAG;
		}

		/**
		 * These accessors act on the static uid, so a value set here is what getProgramUid returns
		 * for every instance afterwards.
		 */
		public final long getUid$paplib_release() {
			return TriangleTilesGL.uid;
		}

		public final void setUid$paplib_release(long uid) {
			TriangleTilesGL.uid = uid;
		}

	}

	@Override
    public String getName() {
        return "triangletiles_gl";
    }

	@Override
	public void completeProgram(
            final GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args,
            float outWidth, float outHeight, final EvalContext evalContext
    ) {
		// Perspective is an angle in radians turned into tan(π/2 − angle); the default 0 gives
		// tan(π/2), a very large value of about 1.6e16, while 0.5 gives about 1.83.
		final float perspective = (float) Math.tan(Math.PI / 2 - Filter.getFloat("perspective", args, 0.0f));
		final float distortion = Filter.getFloat("distortion", args, 0.0f);
		final float sub_aspect_ratio = Filter.getFloat("sub_aspect_ratio", args, 0.0f);
		final float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        final float lowres_color_bleed = Filter.getFloat("lowres_color_bleed", args, getDefaultIntensity());

        program.add("u_Distortion", 21, distortion);
        program.add("u_Perspective", 21, perspective);

        // Sub aspect ratio acts as an exponent, 1.03^value, so the result is always positive: 0
        // gives 1, 10 gives about 1.34 and −10 about 0.74.
        program.add("u_SubAspectRatio", 21, (float) Math.pow(1.03, sub_aspect_ratio));
        program.add("u_Intensity", 21, intensity);

        program.add("u_LowResColorBleed", 21, lowres_color_bleed);
	}

	@Override
	public String getProgramFileName() {
		return "mirror_triangletiles";
	}

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter copy = new TriangleTilesGL();
        copyChildren(copy);
        return copy;
    }
}
