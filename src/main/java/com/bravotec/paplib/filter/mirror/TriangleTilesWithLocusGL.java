/*
 * Builds a GPU geometry-transform filter that draws the shader program named
 * mirror_triangletiles_locus, with locus fields set up on creation. The companion's create sets
 * neutral transform args plus the caller's intensity and distortion, and then calls
 * initLocusFields on the configured filter. completeProgram reads the args back, converts
 * perspective and sub aspect ratio, and passes them to a UniformProgram. Distortion and sub aspect
 * ratio go through EvalArgs.blendUniform, and the values it returns become the perspective and
 * intensity uniforms. A class-wide uid taken from GlResources.nextId identifies the program for
 * all instances.
 */
package com.bravotec.paplib.filter.mirror;

import util.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class TriangleTilesWithLocusGL extends ImageGeomTransformGL {

	public static final Companion Companion = new Companion();

	/**
	 * Static, so every instance reports this id from getProgramUid, and the companion setter
	 * changes it for all of them at once.
	 */
	private static long uid = GlResources.nextId();

	private static final String TAG = TriangleTilesWithLocusGL.class.toString();

	public static final Filter create(Filter source, float intensity, float distortion, float subAspectRatio) {
		return Companion.create(source, intensity, distortion, subAspectRatio);
	}

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final class Companion {
		
		private Companion() {}
		
		public final Filter create(Filter source, float intensity, float distortion, float subAspectRatio) {
            Filter filter = new TriangleTilesWithLocusGL();
            filter.setArg("source", source);
            filter.setArg("perspective", 0f);
            filter.setArg("view_x", 0f);
            filter.setArg("view_y", 0f);
            filter.setArg("view_angle", 0f);
            filter.setArg("view_scale", 1f);
            filter.setArg("model_x", 0f);
            filter.setArg("model_y", 0f);
            filter.setArg("model_angle", 0f);
            // The subAspectRatio parameter is written to model_scale; the sub_aspect_ratio arg
            // itself is fixed at 0 below.
            filter.setArg("model_scale", subAspectRatio);
            filter.setArg("tex_x", 0f);
            filter.setArg("tex_y", 0f);
            filter.setArg("tex_angle", 0f);
            filter.setArg("tex_scale", 1f);
            filter.setArg("intensity", intensity);
            filter.setArg("distortion", distortion);
            filter.setArg("sub_aspect_ratio", 0f);
            filter.setArg("lowres_color_bleed", 0f);
            // Runs last, after every arg is in place, just before the filter is returned.
            filter.initLocusFields();
            return filter;
		}
		public final String getTAG() {
			return TriangleTilesWithLocusGL.TAG;
		}
		public final long getUid$paplib_release() {
			return TriangleTilesWithLocusGL.uid;
		}
		public final void setUid$paplib_release(long uid) {
			TriangleTilesWithLocusGL.uid = uid;
		}
	}

    @Override
    public String getName() {
        return "triangletiles_with_locus_gl";
    }

    @Override
	public void completeProgram(
            final UniformProgram program, HashMap<String, Value> args,
            float overlapPixels, float scale, final EvalContext evalContext
    ) {
		// tan(π/2 − angle): an angle of 0.5 radians gives about 1.83, and the default 0 gives a
		// very large value.
		final float perspective = (float) Math.tan(Math.PI / 2 - Filter.getFloat("perspective", args, 0.0f));
		final float distortion = Filter.getFloat("distortion", args, 0.0f);
		final float sub_aspect_ratio = Filter.getFloat("sub_aspect_ratio", args, 0.0f);
		final float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        final float lowres_color_bleed = Filter.getFloat("lowres_color_bleed", args, getDefaultIntensity());

        // u_Perspective receives whatever blendUniform returns, not the raw perspective, so the
        // blend call has to run before that uniform is added.
        final float actual_perspective = EvalArgs.blendUniform(distortion, program, "u_Distortion", 21, perspective);
        program.addUniformValue("u_Perspective", 21, actual_perspective);

        // 1.03^sub_aspect_ratio, which is 1 at the default 0, goes into the blend, and the value
        // returned replaces intensity for u_Intensity.
        final float actual_intensity = EvalArgs.blendUniform((float) Math.pow(1.03, sub_aspect_ratio), program, "u_SubAspectRatio", 21, intensity);
        program.addUniformValue("u_Intensity", 21, actual_intensity);

        // Colour bleed is passed straight through without a blend step.
        program.addUniformValue("u_LowResColorBleed", 21, lowres_color_bleed);
	}

	@Override
	public String getProgramFileName() {
		return "mirror_triangletiles_locus";
	}

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        // The uid is static, so the copy keeps the same program identity; only children are
        // copied.
        Filter copy = new TriangleTilesWithLocusGL();
        copyChildren(copy);
        return copy;
    }
}
