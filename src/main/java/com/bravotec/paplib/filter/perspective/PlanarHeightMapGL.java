/*
 * Configures a GL height-map filter. completeProgram turns the argument map into uniforms,
 * textures and a model transform on the given program, and create seeds that map with the keys
 * completeProgram reads. The optional bitmaps source2 and source3 are bound as textures 1 and 2,
 * each fitted to the output aspect. One static uid, taken when the class loads, identifies the
 * program for every instance.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;

import util.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Matrix4f;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PlanarHeightMapGL extends com.bravotec.paplib.filter.ImageGeomTransformGL
{
	
	@Override
	public String getProgramFileName()
	{
		return "perspective_planar_height_map";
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
		return "planar_height_map";
	}
	
	@Override
	public long getProgramUid(HashMap<String, Value> args)
	{
		// Returns the shared class uid whatever args holds.
		return uid;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void completeProgram(UniformProgram program, HashMap<String, Value> args, float output_width, float output_height, EvalContext evalContext)
			throws PropagateException
	{
		// Intensity falls back to the inherited default intensity, count to 100, and color scheme
		// to 0.
		program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
		program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 100));
		program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0));
		
		// source2 is optional; when it is absent nothing is sent for texture 1, unlike source3
		// below.
		Bitmap source2 = Filter.getBitmap("source2", args, null);
		if (source2 != null)
		{
			// Float division, so a 1600x900 bitmap gives about 1.78; a zero output height gives an
			// infinite output aspect rather than an exception.
			float source2_aspect = (float) source2.getWidth() / (float) source2.getHeight();
			
			program.setBitmapTexture(1, source2, ImageTransformGL.Companion.getFitTransform(source2_aspect, output_width / output_height, 0, 0, 1, 0).getArray());
		}
		
		Bitmap source3 = Filter.getBitmap("source3", args, null);
		if (source3 != null)
		{
			float source3_aspect = (float) source3.getWidth() / (float) source3.getHeight();
			
			program.setBitmapTexture(2, source3, ImageTransformGL.Companion.getFitTransform(source3_aspect, output_width / output_height, 0, 0, 1, 0).getArray());
		}
		else
		{
			// Without source3, an all-zero transform is uploaded so u_Tex2Transform is still set.
			program.addUniformValue("u_Tex2Transform", 33, new float[]{
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0}
			);
		}
		
		// The model transform is built after the textures are bound, in this order: model_angle
		// rotation, translate to -model_scale on z, rotation_x times 60 about y, then rotation_y
		// times -60 about x.
		float model_x = Filter.getFloat("model_x", args, 0);
		float model_y = Filter.getFloat("model_y", args, 0);
		float rotation_x = Filter.getFloat("rotation_x", args, 0);
		float rotation_y = Filter.getFloat("rotation_y", args, 0);
		float model_scale = Filter.getFloat("model_scale", args, 1);
		
		Matrix4f model_matrix = EvalArgs.getRotationMatrix("model_angle", args, 0);
		// With create's model_scale of 1, the model sits at z = -1.
		model_matrix.translate(model_x, model_y, -model_scale);
		model_matrix.rotate(rotation_x * 60, 0, 1, 0);
		model_matrix.rotate(-rotation_y * 60, 1, 0, 0);
		
		// Starts as a copy of model_matrix's values; setModelTransformUniform gets both matrices
		// before this one is uploaded as the inverse uniform.
		Matrix4f inverse_model_matrix = new Matrix4f(model_matrix.getArray());
		
		EvalArgs.setModelTransformUniform(inverse_model_matrix, model_matrix, program, "u_Model3DTransform", 34);
		
		// Always true in this class, so the inverse uniform is always sent.
		if (supplyInverseModelTransform())
		{
			program.addUniformValue("u_InverseModel3DTransform", 34, inverse_model_matrix.getArray());
		}
	}
	
	@Override
	public Filter copy()
	{
		// Creates a fresh instance and copies children onto it; all other state here is static.
		Filter filter = new PlanarHeightMapGL();
		super.copyChildren(filter);
		return filter;
	}
	
	private static final String TAG = PlanarHeightMapGL.class.toString();
	/**
	 * Shared by all instances and changed only through the Companion setter.
	 */
	private static long uid = GlResources.nextId();
	
	/**
	 * Static entry point that delegates to Companion.create.
	 */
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
			Filter filter = new PlanarHeightMapGL();
			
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
			return PlanarHeightMapGL.TAG;
		}
		
		public final long getUid$paplib_release()
		{
			return PlanarHeightMapGL.uid;
		}
		
		public final void setUid$paplib_release(long x0)
		{
			// Replaces the uid that getProgramUid returns for every instance.
			PlanarHeightMapGL.uid = x0;
		}
		
		private Companion()
		{
		}
		
		/**
		 * Forwards to the private constructor; the single static Companion is built through it.
		 */
		public Companion(DefaultConstructorMarker $constructor_marker)
		{
			this();
		}
	}
	
}
