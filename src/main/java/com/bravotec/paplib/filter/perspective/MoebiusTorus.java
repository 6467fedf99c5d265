/*
 * Configures a GL image filter that draws a named shader program with a 3D model transform,
 * lighting values and an optional third bitmap. completeProgram reads each value from the argument
 * map, falling back to a default when a key is absent. It derives matrices and rescaled numbers
 * from those values and adds them to the given program as named uniforms. The factory create fills
 * that same map with starting values under the keys completeProgram looks up. Every instance
 * reports one static program uid, so the program id does not depend on the arguments.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;

import util.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.renderscript.Matrix4f;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import java.util.HashMap;

public final class MoebiusTorus extends com.bravotec.paplib.filter.ImageGeomTransformGL
{
	
	@Override
	public String getProgramFileName()
	{
		return "perspective_moebius_map";
	}
	
	@Override
	public boolean mirrorTexture()
	{
		return true;
	}
	
	@Override
	public boolean supplyInverseViewTransform()
	{
		return true;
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
		return "perspective_moebius_map";
	}
	
	@Override
	public long getProgramUid(HashMap<String, Value> args)
	{
		// Ignores args and returns the class-wide id taken once from GlResources.nextId when the
		// class loads, so every instance reports the same uid unless setUid$paplib_release
		// replaces it.
		return uid;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void completeProgram(UniformProgram program, HashMap<String, Value> args, float outputWidth, float outputHeight, EvalContext evalContext)
			throws PropagateException
	{
		// With all keys absent, the model has no offset and no rotation, and a scale of 1.
		float model_x = Filter.getFloat("model_x", args, 0);
		float model_y = Filter.getFloat("model_y", args, 0);
		float rotation_x = Filter.getFloat("rotation_x", args, 0);
		float rotation_y = Filter.getFloat("rotation_y", args, 0);
		float model_scale = Filter.getFloat("model_scale", args, 1);
		
		// Starts from the rotation built from model_angle; each later translate and rotate call
		// composes onto the matrix so far, so reordering them changes the result.
		Matrix4f model_matrix = EvalArgs.getRotationMatrix("model_angle", args, 0);
		// The scale becomes a negative z offset, so create's model_scale of 0.5 places the model
		// at z = -0.5.
		model_matrix.translate(model_x, model_y, -model_scale);
		// Rotation arguments are multiplied by 60 to give angles, e.g. rotation_x 0.5 gives 30
		// degrees about the y axis; rotation_y is negated and turns about the x axis.
		model_matrix.rotate(rotation_x * 60, 0, 1, 0);
		model_matrix.rotate(-rotation_y * 60, 1, 0, 0);
		
		// Built from model_matrix's array, so it holds the same values until
		// setModelTransformUniform, which receives both matrices, runs.
		Matrix4f inverse_model_matrix = new Matrix4f(model_matrix.getArray());
		
		EvalArgs.setModelTransformUniform(inverse_model_matrix, model_matrix, program, "u_Model3DTransform", 34);
		
		// supplyInverseModelTransform returns true in this class, so this branch always runs.
		if (supplyInverseModelTransform())
		{
			program.addUniformValue("u_InverseModel3DTransform", 34, inverse_model_matrix.getArray());
		}
		
		program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0));
		program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0));
		// The shader gets one less than the argument: create's count of 2 becomes 1, and a missing
		// count becomes -1.
		program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 0) - 1);
		// Doubles the argument and subtracts it from 100: create's intensity 50 gives 0, and the
		// reflectivity of 35 on the next line gives 30.
		program.addUniformValue("u_Intensity", 21, 100 - Filter.getFloat("intensity", args, 0) * 2);
		program.addUniformValue("u_Balance", 21, 100 - Filter.getFloat("reflectivity", args, 0) * 2);
		program.addUniformValue("u_Blend", 21, Filter.getFloat("blend", args, 0));
		program.addUniformValue("u_Radius", 21, Filter.getFloat("radius", args, 0));
		// Defaults to DOUBLE_PLANE; the chain below maps DOUBLE_PLANE to 1, BOX_MAP to 2 and FIXED
		// to 3, and any string matching none of them to 0.
		String background_mode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
		program.addUniformValue("u_BackgroundMode", 10,
				Constants.DOUBLE_PLANE.equals(background_mode) ? 1
				: Constants.BOX_MAP.equals(background_mode) ? 2 : Constants.FIXED.equals(background_mode) ? 3 : 0);
		
		Bitmap source3 = Filter.getBitmap("source3", args, null);
		if (source3 != null)
		{
			// Width over height in float, which getFitTransform compares with the output aspect to
			// fit source3.
			float source_aspect = (float) source3.getWidth() / (float) source3.getHeight();
			
			program.setBitmapTexture(2, source3, ImageTransformGL.Companion.getFitTransform(source_aspect, outputWidth / outputHeight, 0, 0, 1, 0).getArray());
		}
		else
		{
			// Without source3, an all-zero 3x3 transform is still uploaded, so u_Tex2Transform
			// always gets a value; it sends every texture coordinate to the origin.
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
		
		// color3 defaults to transparent, the same as the color3 that create sets.
		program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, Color.TRANSPARENT)));
		
		// Defaults to 10; the same distance is used for the uniform and for the translate further
		// down.
		float ls_distance = Filter.getFloat("light_source_distance", args, 10);
		program.addUniformValue("u_LSDistance", 21, ls_distance);
		
		float ls_x = Filter.getFloat("light_source_angle_x", args, 0);
		float ls_y = Filter.getFloat("light_source_angle_y", args, 0);
		
		Matrix4f ls_matrix = new Matrix4f();
		// Light angles are radians and are converted to degrees for rotate: create's 0.4 gives
		// about 22.9 degrees. The translate comes after both rotations and moves the light
		// ls_distance along z.
		ls_matrix.rotate(180 * ls_y / (float) Math.PI, 0, 1, 0);
		ls_matrix.rotate(180 * ls_x / (float) Math.PI, 1, 0, 0);
		ls_matrix.translate(0, 0, ls_distance);
		
		program.addUniformValue("u_LightSourceTransform", 34, ls_matrix.getArray());
		
		// Ambient and source colors default to gray when missing.
		program.addUniformValue("u_AmbientColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, Color.GRAY)));
		program.addUniformValue("u_SourceColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, Color.GRAY)));
		program.addUniformValue("u_Specular", 21, Filter.getFloat("specular", args, 0));
	}
	
	@Override
	public Filter copy()
	{
		// Creates a fresh instance and copies children onto it; the class declares no instance
		// fields, so there is nothing else to carry over.
		Filter filter = new MoebiusTorus();
		super.copyChildren(filter);
		return filter;
	}
	
	private static final String TAG = MoebiusTorus.class.toString();
	/**
	 * Set once when the class is initialised and shared by all instances; the Companion accessors
	 * read it and replace it.
	 */
	private static long uid = GlResources.nextId();
	
	public static final Filter create(Filter layer, float rotation_x, float rotation_y, float view_scale)
	{
		return Companion.create(layer, rotation_x, rotation_y, view_scale);
	}
	
	public static final Companion Companion = new Companion(null);
	
	public static final class Companion
	{
		/**
		 * Sets the source layer and the caller's rotation and view scale; offsets and angles start
		 * at 0, model scale at 0.5 and texture scale at 1.
		 */
		public final Filter create(Filter layer, float rotation_x, float rotation_y, float view_scale)
		{
			Filter filter = new MoebiusTorus();
			
			filter.setArg("source", layer);
			// SPHERE_MAP is stored as the starting mode; completeProgram sends 0 for it unless it
			// equals one of the three constants it tests.
			filter.setArg("background_mode", Constants.SPHERE_MAP);
			
			filter.setArg("model_scale", new Constant(0.5f));
			filter.setArg("rotation_x", new Constant(rotation_x));
			filter.setArg("rotation_y", new Constant(rotation_y));
			filter.setArg("rotation_z", new Constant(0f));
			filter.setArg("model_x", new Constant(0f));
			filter.setArg("model_y", new Constant(0f));
			filter.setArg("view_scale", new Constant(view_scale));
			filter.setArg("view_x", new Constant(0f));
			filter.setArg("view_y", new Constant(0f));
			filter.setArg("view_angle", new Constant(0f));
			filter.setArg("tex_scale", new Constant(1f));
			filter.setArg("tex_x", new Constant(0f));
			filter.setArg("tex_y", new Constant(0f));
			filter.setArg("tex_angle", new Constant(0f));
			
			filter.setArg("phase", new Constant(0f));
			filter.setArg("count", 1);
			filter.setArg("intensity", 50.0);
			filter.setArg("radius", 7.0);
			filter.setArg("reflectivity", 35.0);
			filter.setArg("blend", 0.0);
			
			filter.setArg("count", 2d);
			filter.setArg("color_scheme", 0d);
			// Ambient gray, a black source color and a fully transparent color3, each turned into
			// a float4 by completeProgram.
			filter.setArg("color1", Color.argb(0xFF, 0x80, 0x80, 0x80));
			filter.setArg("color2", Color.argb(0xFF, 0x00, 0x00, 0x00));
			filter.setArg("color3", Color.argb(0x00, 0x00, 0x00, 0x00));
			filter.setArg("specular", 0.0);
			// The light starts 10 units away, tilted 0.4 radians on each axis.
			filter.setArg("light_source_distance", 10f);
			filter.setArg("light_source_angle_x", 0.4f);
			filter.setArg("light_source_angle_y", 0.4f);
			
			return filter;
		}
		
		public final String getTAG()
		{
			return MoebiusTorus.TAG;
		}
		
		public final long getUid$paplib_release()
		{
			return MoebiusTorus.uid;
		}
		
		/**
		 * Replaces the uid that getProgramUid returns for every instance.
		 */
		public final void setUid$paplib_release(long x0)
		{
			MoebiusTorus.uid = x0;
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
