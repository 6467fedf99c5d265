/*
 * Configures a depth-planes GL filter that sends intensity and dampening uniforms and can bind a
 * second bitmap as texture 1, fitted to the output aspect. Unlike the height-map filters in this
 * package, its completeProgram builds no model matrix. Its create sets model_x and model_y from
 * the caller and leaves the rotation keys unset. All instances share one static program uid.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class PlanesGL extends com.bravotec.paplib.filter.ImageGeomTransformGL
{
	
	@Override
	public String getProgramFileName()
	{
		return "depth_planes";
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
		return "planes_gl";
	}
	
	@Override
	public long getProgramUid(HashMap<String, Value> args)
	{
		// Returns the shared class uid whatever args holds.
		return uid;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outputWidth, float outputHeight, EvalContext evalContext)
			throws PropagateException
	{
		// Intensity falls back to the inherited default; dampening falls back to 0.
		program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, getDefaultIntensity()));
		program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 0));
		
		// When source2 is absent, no texture or transform is sent for slot 1.
		Bitmap source2 = Filter.getBitmap("source2", args, null);
		if (source2 != null)
		{
			// Float division of width by height; getFitTransform fits this aspect to outputWidth /
			// outputHeight.
			float source2_aspect = (float) source2.getWidth() / (float) source2.getHeight();
			
			program.setBitmapTexture(1, source2, ImageTransformGL.Companion.getFitTransform(source2_aspect, outputWidth / outputHeight, 0, 0, 1, 0).getArray());
		}
	}
	
	@Override
	public Filter copy()
	{
		Filter filter = new PlanesGL();
		// A fresh instance plus copied children; the class keeps no instance fields.
		copyChildren(filter);
		return filter;
	}
	
	private static final String TAG = PlanesGL.class.toString();
	/**
	 * Taken once at class load and shared by all instances.
	 */
	private static long uid = GlResources.nextId();
	
	/**
	 * Static entry point that delegates to Companion.create.
	 */
	public static final Filter create(Filter layer, float model_x, float model_y, float view_scale, float intensity)
	{
		return Companion.create(layer, model_x, model_y, view_scale, intensity);
	}
	
	public static final Companion Companion = new Companion(null);
	
	public static final class Companion
	{
		@SuppressWarnings("boxing")
		public final Filter create(Filter layer, float model_x, float model_y, float view_scale, float intensity)
		{
			Filter filter = new PlanesGL();
			
			filter.setArg("source", layer);
			
			filter.setArg("model_scale", new Constant(1));
			filter.setArg("model_x", new Constant(model_x));
			filter.setArg("model_y", new Constant(model_y));
			filter.setArg("view_scale", new Constant(view_scale));
			filter.setArg("view_x", new Constant(0.0f));
			filter.setArg("view_y", new Constant(0.0f));
			filter.setArg("view_angle", new Constant(0.0f));
			
			filter.setArg("intensity", new Constant(intensity));
			filter.setArg("dampening", new Constant(0.0f));
			
			return filter;
		}
		
		public final String getTAG()
		{
			return PlanesGL.TAG;
		}
		
		public final long getUid$paplib_release()
		{
			return PlanesGL.uid;
		}
		
		public final void setUid$paplib_release(long x0)
		{
			// Replaces the uid reported for every instance.
			PlanesGL.uid = x0;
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
