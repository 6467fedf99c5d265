/*
 * Configures a height-map rendering filter built on ImageGeomTransformGL. completeProgram reads
 * named arguments from the evaluated args map, falls back to fixed defaults when an entry is
 * absent, and pushes each value as a uniform onto the given UniformProgram. Two optional extra
 * bitmaps are bound to texture units 1 and 2, or get an all-zero transform when absent. A model
 * matrix from position, scale and two rotations, and a light matrix from two angles and a
 * distance, are sent alongside colours and shading scalars. Companion.create assembles an instance
 * with a preset argument set, and every instance shares one static program uid.
 */
package com.bravotec.paplib.filter.perspective;

import runtime.DefaultConstructorMarker;

import util.EvalArgs;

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

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class HeightMapPixels extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private static final String TAG = HeightMapPixels.class.toString();
   /**
    * Assigned once when the class loads and shared by all instances. getProgramUid returns it
    * whatever the args are, and the Companion setter replaces it for every instance at once.
    */
   private static long uid = GlResources.newUid();

   /**
    * Builds a fresh instance and lets copyChildren carry this filter's children over to it; the
    * class holds no per-instance fields, so nothing else needs copying.
    */
   public Filter copy() {
      HeightMapPixels pixels = new HeightMapPixels();
      this.copyChildren((Filter)pixels);
      return (Filter)pixels;
   }

   public static final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity, float count) {
      return Companion.create(source, rotationX, rotationY, scale, intensity, count);
   }

   @TargetApi(11)
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) throws PropagateException {
      // Intensity falls back to getDefaultIntensity() when the args map has no "intensity" entry;
      // every other scalar falls back to the literal default written at its own call.
      program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
      program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0F));
      UniformProgram textureProgram = program;
      // source2 is optional. When it is present it is bound to texture unit 1 with a fit transform
      // that compares its aspect to the output's, e.g. a 200x100 bitmap (2.0) on a 100x100 output
      // (1.0). When it is absent, u_Tex1Transform is set to nine zeros so the uniform still has a
      // defined 3x3 value.
      Bitmap texture = Filter.getBitmap("source2", args, (Bitmap)null);
      float aspect;
      if (texture != null) {
         aspect = (float)texture.getWidth() / (float)texture.getHeight();
         textureProgram.setBitmapTexture(1, texture, ImageTransformGL.Companion.getFitTransform(aspect, width / height, 0.0F, 0.0F, 1.0F, 0.0F).getArray());
      } else {
         program.addUniformValue("u_Tex1Transform", 33, new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
      }

      textureProgram = program;
      // source3 follows the same pattern, using texture unit 2 and u_Tex2Transform.
      texture = Filter.getBitmap("source3", args, (Bitmap)null);
      if (texture != null) {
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
      // The model matrix starts from the model_angle rotation. Each translate and rotate call
      // post-multiplies it, so the call order fixes the result and must be kept. A rotation_x of 1
      // turns 60 degrees about Y, and a rotation_y of 1 turns -60 degrees about X. model_scale,
      // default 1, moves the model along -Z.
      Matrix4f modelTransform = EvalArgs.rotationMatrix("model_angle", args, 0.0F);
      modelTransform.translate(modelX, modelY, -modelScale);
      modelTransform.rotate(rotationX * 60.0F, 0.0F, 1.0F, 0.0F);
      modelTransform.rotate(-rotationY * 60.0F, 1.0F, 0.0F, 0.0F);
      // Built from the model matrix's entries; applyModelTransform receives both matrices, and
      // this second one is what is sent as u_InverseModel3DTransform just below.
      Matrix4f inverseModelTransform = new Matrix4f(modelTransform.getArray());
      EvalArgs.applyModelTransform(inverseModelTransform, modelTransform, program, "u_Model3DTransform", 34);
      // supplyInverseModelTransform returns true in this final class, so this uniform is always
      // set.
      if (this.supplyInverseModelTransform()) {
         program.addUniformValue("u_InverseModel3DTransform", 34, inverseModelTransform.getArray());
      }

      program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 10.0F));
      program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 10.0F));
      program.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0F));
      // The light distance is sent as its own uniform and also used as the light matrix's
      // translation along Z.
      float lightDistance = Filter.getFloat("light_source_distance", args, 10.0F);
      program.addUniformValue("u_LSDistance", 21, lightDistance);
      float lightAngleX = Filter.getFloat("light_source_angle_x", args, 0.0F);
      float lightAngleY = Filter.getFloat("light_source_angle_y", args, 0.0F);
      Matrix4f lightTransform = new Matrix4f();
      // Light angles are read in radians and converted to the degrees that rotate expects, e.g.
      // 0.4 becomes about 22.9 degrees. The Y rotation is applied before the X rotation and then
      // the distance translate, each by post-multiplication.
      lightTransform.rotate(lightAngleY * 180.0F / 3.1415927F, 0.0F, 1.0F, 0.0F);
      lightTransform.rotate(lightAngleX * 180.0F / 3.1415927F, 1.0F, 0.0F, 0.0F);
      lightTransform.translate(0.0F, 0.0F, lightDistance);
      program.addUniformValue("u_LightSourceTransform", 34, lightTransform.getArray());
      // Each colour is read as a packed int, defaulting to -1, and expanded into four floats by
      // colorToFloat4.
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
      program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -1)));
      program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -1)));
      // The glow argument is read as an int, default 1, and sent under the name u_Blur.
      program.addUniformValue("u_Blur", 21, Filter.getInt("glow", args, 1));
      program.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0F));
      program.addUniformValue("u_Specular", 21, Filter.getFloat("specular", args, 0.0F));
      program.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100.0F));
      program.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0F));
   }

   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   public String getProgramFileName() {
      return "perspective_height_map_pixels";
   }

   public String getName() {
      return "perspective_height_map_pixels";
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
       * Wraps the geometry values in Constant filters, takes view_scale from the scale parameter
       * and fixes model_scale at 1. count, specular, color2, color3, gamma and glow are stored as
       * plain values. Arguments not set here, such as color1, shadows or the light settings, get
       * completeProgram's defaults if they are absent when read.
       */
      public final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity, float count) {
         Filter filter = (Filter)(new HeightMapPixels());
         filter.setArg("source", source);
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
         filter.setArg("count", (Object)count);
         filter.setArg("intensity", (Filter)(new Constant(intensity)));
         filter.setArg("color_scheme", (Filter)(new Constant(0.0F)));
         filter.setArg("thickness", (Filter)(new Constant(0.0F)));
         filter.setArg("specular", (Object)0.0F);
         filter.setArg("color2", (Object)(-16777216));
         filter.setArg("color3", (Object)(-7829368));
         filter.setArg("gamma", (Object)0.0F);
         filter.setArg("glow", (Object)0.0F);
         return filter;
      }

      public final String getTAG() {
         return HeightMapPixels.TAG;
      }

      /**
       * Read and replace the static uid shared by every instance.
       */
      public final long getUid$paplib_release() {
         return HeightMapPixels.uid;
      }

      public final void setUid$paplib_release(long uid) {
         HeightMapPixels.uid = uid;
      }
   }
}
