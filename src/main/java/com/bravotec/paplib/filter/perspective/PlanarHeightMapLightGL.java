/*
 * Configures a lit height-map GL filter that sends the same intensity, count, color-scheme and
 * model-transform uniforms as PlanarHeightMapGL but binds no extra bitmaps. create fills the
 * argument map with the keys that completeProgram reads. One static uid identifies the program for
 * all instances.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;

import util.EvalArgs;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Matrix4f;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PlanarHeightMapLightGL extends com.bravotec.paplib.filter.ImageGeomTransformGL
{
	
	@Override
	public String getProgramFileName()
	{
		return "perspective_planar_height_map_light";
	}
	
	@Override
	public boolean supplyInverseModelTransform()
	{
		return true;
	}
	
	@Override
	public boolean isIntensityBlendable()
	{
		return true;
	}
	
	@Override
	public String getName()
	{
		return "perspective_planar_height_map_light";
	}
	
	@Override
	public long getProgramUid(HashMap<String, Value> args)
	{
		// Returns the shared class uid whatever args holds.
		return uid;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outWidth, float outHeight, EvalContext evalContext)
	{
		// Intensity defaults to the inherited default, count to 100, and color scheme to 0.
		program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
		program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 100));
		program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0));
		
		float model_x = Filter.getFloat("model_x", args, 0);
		float model_y = Filter.getFloat("model_y", args, 0);
		float rotation_x = Filter.getFloat("rotation_x", args, 0);
		float rotation_y = Filter.getFloat("rotation_y", args, 0);
		// model_scale defaults to 1 and becomes a negative z offset, so 1 gives z = -1.
		float model_scale = Filter.getFloat("model_scale", args, 1);
		
		Matrix4f model_matrix = EvalArgs.getRotationMatrix("model_angle", args, 0);
		model_matrix.translate(model_x, model_y, -model_scale);
		// Angles are the argument times 60, e.g. rotation_x 1.5 gives 90 degrees about y;
		// rotation_y is negated and turns about x, after the translate.
		model_matrix.rotate(rotation_x * 60, 0, 1, 0);
		model_matrix.rotate(-rotation_y * 60, 1, 0, 0);
		
		// Starts with model_matrix's values; setModelTransformUniform receives both matrices
		// before this one is uploaded.
		Matrix4f inverse_model_matrix = new Matrix4f(model_matrix.getArray());
		
		EvalArgs.setModelTransformUniform(inverse_model_matrix, model_matrix, program, "u_Model3DTransform", 34);
		
		// Always true here, so the inverse uniform is always sent.
		if (supplyInverseModelTransform())
		{
			program.addUniformValue("u_InverseModel3DTransform", 34, inverse_model_matrix.getArray());
		}
	}
	
	@Override
	public Filter copy()
	{
		Filter filter = new PlanarHeightMapLightGL();
		// A fresh instance plus copied children; the class keeps no instance fields.
		copyChildren(filter);
		return filter;
	}
	
	private static final String TAG = PlanarHeightMapLightGL.class.toString();
	/**
	 * Taken once at class load and shared by all instances.
	 */
	private static long uid = GlResources.nextId();
	
	public static final Filter create(Filter layer, float rotation_x, float rotation_y, float view_scale, float intensity, int count)
	{
		return Companion.create(layer, rotation_x, rotation_y, view_scale, intensity, count);
	}
	
	public static final Companion Companion = new Companion(null);
	
	public static final class Companion
	{
		@SuppressWarnings("boxing")
		public final Filter create(Filter layer, float rotation_x, float rotation_y, float view_scale, float intensity, int count)
		{
			Filter filter = new PlanarHeightMapLightGL();
			
			filter.setArg("source", layer);
			
			filter.setArg("model_scale", new Constant(1.0f));
			filter.setArg("rotation_x", new Constant(rotation_x));
			filter.setArg("rotation_y", new Constant(rotation_y));
			filter.setArg("rotation_z", new Constant(0f));
			filter.setArg("model_x", new Constant(0f));
			filter.setArg("model_y", new Constant(0f));
			filter.setArg("view_scale", new Constant(view_scale));
			filter.setArg("view_x", new Constant(0f));
			filter.setArg("view_y", new Constant(0f));
			filter.setArg("view_angle", new Constant(0f));
			
			filter.setArg("intensity", new Constant(intensity));
			filter.setArg("count", new Constant(count));
			filter.setArg("color_scheme", new Constant(0f));
			
			return filter;
		}
		
		public final String getTAG()
		{
			return PlanarHeightMapLightGL.TAG;
		}
		
		public final long getUid$paplib_release()
		{
			return PlanarHeightMapLightGL.uid;
		}
		
		public final void setUid$paplib_release(long x0)
		{
			// Replaces the uid reported for every instance.
			PlanarHeightMapLightGL.uid = x0;
		}
		
		private Companion()
		{
		}
		
		public Companion(DefaultConstructorMarker $constructor_marker)
		{
			this();
		}
	}
	
}
