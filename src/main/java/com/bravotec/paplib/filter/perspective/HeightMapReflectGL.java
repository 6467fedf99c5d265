/*
 * Configures a reflective height-map filter. completeProgram turns evaluated arguments into shader
 * uniforms on the given UniformProgram in a fixed order: intensity, optional textures, model
 * matrix, light matrix, colours and shading scalars, and finally a background mode index. The
 * optional bitmaps source2 and source3 go to texture units 1 and 2, and each lookup is logged.
 * Companion.create returns an instance preset to the box-map background with fixed lighting
 * values. All instances share one static program uid, which getProgramUid returns.
 */
package com.bravotec.paplib.filter.perspective;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

import util.EvalArgs;

import logging.Logger2;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class HeightMapReflectGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private static final String TAG = HeightMapReflectGL.class.toString();
   /**
    * Assigned once at class load and shared by every instance. getProgramUid returns it for any
    * args, and the Companion setter replaces it for all instances.
    */
   private static long uid = GlResources.newUid();

   /**
    * Creates a fresh instance and lets copyChildren carry this filter's children over; there is no
    * per-instance state to copy besides those children.
    */
   public Filter copy() {
      HeightMapReflectGL gl = new HeightMapReflectGL();
      this.copyChildren((Filter)gl);
      return (Filter)gl;
   }

   public static final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity) {
      return Companion.create(source, rotationX, rotationY, scale, intensity);
   }

   @TargetApi(11)
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
      // Falls back to getDefaultIntensity() when "intensity" is absent; the later reads use the
      // literal defaults at each call.
      program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
      program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0F));
      UniformProgram textureProgram = program;
      // Each bitmap lookup is logged with the bitmap's string form, including null, and a second
      // line is logged only when the bitmap is actually bound.
      Bitmap texture = Filter.getBitmap("source2", args, (Bitmap)null);
      Logger2.log(TAG, ">>>>>>>>> REFLET source2 = " + texture);
      float aspect;
      if (texture != null) {
         Logger2.log(TAG, ">>>>>>>>> REFLET set source2");
         aspect = (float)texture.getWidth() / (float)texture.getHeight();
         // Binds to texture unit 1 with a fit transform from the bitmap's aspect versus the
         // output's, e.g. 300x100 gives 3.0 against a 200x100 output's 2.0. When source2 is
         // absent, u_Tex1Transform gets nine zeros instead.
         textureProgram.setBitmapTexture(1, texture, ImageTransformGL.Companion.getFitTransform(aspect, width / height, 0.0F, 0.0F, 1.0F, 0.0F).getArray());
      } else {
         program.addUniformValue("u_Tex1Transform", 33, new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
      }

      textureProgram = program;
      // source3 repeats the pattern, using texture unit 2 and u_Tex2Transform.
      texture = Filter.getBitmap("source3", args, (Bitmap)null);
      Logger2.log(TAG, ">>>>>>>>> REFLET source3 = " + texture);
      if (texture != null) {
         Logger2.log(TAG, ">>>>>>>>> REFLET set source3");
         aspect = (float)texture.getWidth() / (float)texture.getHeight();
         textureProgram.setBitmapTexture(2, texture, ImageTransformGL.Companion.getFitTransform(aspect, width / height, 0.0F, 0.0F, 1.0F, 0.0F).getArray());
      } else {
         program.addUniformValue("u_Tex2Transform", 33, new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
      }

      float modelX = Filter.getFloat("model_x", args, 0.0F);
      float modelY = Filter.getFloat("model_y", args, 0.0F);
      float rotationX = Filter.getFloat("rotation_x", args, 0.0F);
      float rotationY = Filter.getFloat("rotation_y", args, 0.0F);
      float modelScale = Filter.getFloat("model_scale", args, 1.0F);
      // Starts from the model_angle rotation. Each translate and rotate call post-multiplies, so
      // the call order matters. Each unit of rotation_x or rotation_y is 60 degrees, and
      // model_scale, default 1, offsets along -Z.
      Matrix4f modelTransform = EvalArgs.rotationMatrix("model_angle", args, 0.0F);
      modelTransform.translate(modelX, modelY, -modelScale);
      modelTransform.rotate(rotationX * 60.0F, 0.0F, 1.0F, 0.0F);
      modelTransform.rotate(-rotationY * 60.0F, 1.0F, 0.0F, 0.0F);
      // Built from the model matrix's entries and passed to applyModelTransform together with it;
      // afterwards it is the matrix sent as u_InverseModel3DTransform.
      Matrix4f inverseModelTransform = new Matrix4f(modelTransform.getArray());
      EvalArgs.applyModelTransform(inverseModelTransform, modelTransform, program, "u_Model3DTransform", 34);
      // Always true in this final class, so the inverse uniform is always set.
      if (this.supplyInverseModelTransform()) {
         program.addUniformValue("u_InverseModel3DTransform", 34, inverseModelTransform.getArray());
      }

      program.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0F));
      // Used both as its own uniform and as the Z translation of the light matrix.
      float lightDistance = Filter.getFloat("light_source_distance", args, 10.0F);
      program.addUniformValue("u_LSDistance", 21, lightDistance);
      float lightAngleX = Filter.getFloat("light_source_angle_x", args, 0.0F);
      float lightAngleY = Filter.getFloat("light_source_angle_y", args, 0.0F);
      Matrix4f lightTransform = new Matrix4f();
      // Angles arrive in radians and are converted to degrees for rotate, e.g. create's 0.4
      // becomes about 22.9 degrees. Y is rotated before X, then the distance translate is applied.
      lightTransform.rotate(lightAngleY * 180.0F / 3.1415927F, 0.0F, 1.0F, 0.0F);
      lightTransform.rotate(lightAngleX * 180.0F / 3.1415927F, 1.0F, 0.0F, 0.0F);
      lightTransform.translate(0.0F, 0.0F, lightDistance);
      program.addUniformValue("u_LightSourceTransform", 34, lightTransform.getArray());
      // Fallback index used when background_mode matches neither known constant.
      int defaultMode = 0;
      // Both colours default to -7829368 when absent, though create stores a different value for
      // each.
      program.addUniformValue("u_AmbientColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -7829368)));
      program.addUniformValue("u_SourceColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -7829368)));
      program.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0F));
      program.addUniformValue("u_Specular", 21, Filter.getFloat("specular", args, 0.0F));
      program.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100.0F));
      program.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0F));
      // A missing background_mode is treated as DOUBLE_PLANE and gives index 1, while create
      // stores BOX_MAP, which gives index 2.
      String backgroundMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
      // Shader mode index: double plane = 1, box map = 2, anything else = 0
      int mode;
      if (Intrinsics.areEqual(backgroundMode, Constants.DOUBLE_PLANE)) {
         mode = 1;
      } else if (Intrinsics.areEqual(backgroundMode, Constants.BOX_MAP)) {
         mode = 2;
      } else {
         mode = defaultMode;
      }

      // Sent as an int under type code 10, unlike the float scalars above, which use 21.
      program.addUniformValue("u_BackgroundMode", 10, mode);
   }

   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   /**
    * The shader file name differs from the value getName returns, so the two are not
    * interchangeable.
    */
   public String getProgramFileName() {
      return "perspective_continuous_height_map_reflective";
   }

   public String getName() {
      return "planar_height_map_reflective";
   }

   public int getTileSize() {
      return 256;
   }

   public boolean isIntensityBlendable() {
      return true;
   }

   public boolean supplyInverseModelTransform() {
      return true;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Presets the box-map background, wraps the geometry in Constant filters and takes
       * view_scale from the scale parameter. Colours, shading and light values are stored as plain
       * objects. normal_smoothing is set to 100 here, while completeProgram's own fallback for it
       * is 0. The light sits at distance 10 with both angles at 0.4 radians.
       */
      public final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity) {
         Filter filter = (Filter)(new HeightMapReflectGL());
         filter.setArg("source", source);
         filter.setArg("background_mode", (Object)Constants.BOX_MAP);
         filter.setArg("model_scale", (Filter)(new Constant(1.0F)));
         filter.setArg("rotation_x", (Filter)(new Constant(rotationX)));
         filter.setArg("rotation_y", (Filter)(new Constant(rotationY)));
         filter.setArg("rotation_z", (Filter)(new Constant(0.0F)));
         filter.setArg("model_x", (Filter)(new Constant(0.0F)));
         filter.setArg("model_y", (Filter)(new Constant(0.0F)));
         filter.setArg("view_scale", (Filter)(new Constant(scale)));
         filter.setArg("view_x", (Filter)(new Constant(0.0F)));
         filter.setArg("view_y", (Filter)(new Constant(0.0F)));
         filter.setArg("view_angle", (Filter)(new Constant(0.0F)));
         filter.setArg("intensity", (Filter)(new Constant(intensity)));
         filter.setArg("color_scheme", (Filter)(new Constant(0.0F)));
         filter.setArg("color1", (Object)(-16777216));
         filter.setArg("color2", (Object)(-16777216));
         filter.setArg("gamma", (Object)0.0F);
         filter.setArg("specular", (Object)0.0F);
         filter.setArg("surface_smoothness", (Object)100.0F);
         filter.setArg("normal_smoothing", (Object)100.0F);
         filter.setArg("shadows", (Object)0.0F);
         filter.setArg("light_source_distance", (Object)10.0F);
         filter.setArg("light_source_angle_x", (Object)0.4F);
         filter.setArg("light_source_angle_y", (Object)0.4F);
         return filter;
      }

      public final String getTAG() {
         return HeightMapReflectGL.TAG;
      }

      /**
       * Read and replace the static uid shared by all instances.
       */
      public final long getUid$paplib_release() {
         return HeightMapReflectGL.uid;
      }

      public final void setUid$paplib_release(long uid) {
         HeightMapReflectGL.uid = uid;
      }
   }
}
