/*
 * Configures a reflective, lit height-map filter that binds no extra bitmaps. completeProgram
 * reads the evaluated arguments and sets intensity, colour scheme, a model matrix, a light matrix,
 * two colours and shading scalars as uniforms on the given UniformProgram. The model matrix comes
 * from the model_angle rotation, position, scale and two rotations; the light matrix comes from
 * two angles in radians and a distance. Companion.create returns an instance with preset geometry,
 * colours and lighting, and every instance shares one static program uid.
 */
package com.bravotec.paplib.filter.perspective;

import runtime.DefaultConstructorMarker;

import util.EvalArgs;

import android.annotation.TargetApi;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class HeightMapReflectLightGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private static final String TAG = HeightMapReflectLightGL.class.toString();
   /**
    * Assigned once at class load and shared by every instance; getProgramUid returns it regardless
    * of args, and the Companion setter changes it for all of them.
    */
   private static long uid = GlResources.newUid();

   /**
    * Creates a new instance and lets copyChildren carry the children over, since the class holds
    * no other per-instance state.
    */
   public Filter copy() {
      HeightMapReflectLightGL gl = new HeightMapReflectLightGL();
      this.copyChildren((Filter)gl);
      return (Filter)gl;
   }

   public static final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity) {
      return Companion.create(source, rotationX, rotationY, scale, intensity);
   }

   @TargetApi(11)
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      // Only uniform values are added here, with no texture binding. Intensity falls back to
      // getDefaultIntensity() when it is absent.
      program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
      program.addUniformValue("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0F));
      float modelX = Filter.getFloat("model_x", args, 0.0F);
      float modelY = Filter.getFloat("model_y", args, 0.0F);
      float rotationX = Filter.getFloat("rotation_x", args, 0.0F);
      float rotationY = Filter.getFloat("rotation_y", args, 0.0F);
      float modelScale = Filter.getFloat("model_scale", args, 1.0F);
      // Starts from the model_angle rotation and post-multiplies a translate and then two
      // rotations, so reordering the calls changes the matrix. A rotation value of 1 means 60
      // degrees, and model_scale pushes the model along -Z.
      Matrix4f modelTransform = EvalArgs.rotationMatrix("model_angle", args, 0.0F);
      modelTransform.translate(modelX, modelY, -modelScale);
      modelTransform.rotate(rotationX * 60.0F, 0.0F, 1.0F, 0.0F);
      modelTransform.rotate(-rotationY * 60.0F, 1.0F, 0.0F, 0.0F);
      // Built from the model matrix's entries; applyModelTransform receives both, and this one is
      // sent as the inverse uniform below.
      Matrix4f inverseModelTransform = new Matrix4f(modelTransform.getArray());
      EvalArgs.applyModelTransform(inverseModelTransform, modelTransform, program, "u_Model3DTransform", 34);
      // supplyInverseModelTransform is always true here, so this branch always runs.
      if (this.supplyInverseModelTransform()) {
         program.addUniformValue("u_InverseModel3DTransform", 34, inverseModelTransform.getArray());
      }

      program.addUniformValue("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0F));
      // The distance is sent as u_LSDistance and also becomes the light matrix's Z translation.
      float lightDistance = Filter.getFloat("light_source_distance", args, 10.0F);
      program.addUniformValue("u_LSDistance", 21, lightDistance);
      float lightAngleX = Filter.getFloat("light_source_angle_x", args, 0.0F);
      float lightAngleY = Filter.getFloat("light_source_angle_y", args, 0.0F);
      Matrix4f lightTransform = new Matrix4f();
      // Radians are converted to degrees for rotate, e.g. 0.4 gives about 22.9 degrees. The Y
      // rotation comes first, then X, then the distance translate.
      lightTransform.rotate(lightAngleY * 180.0F / 3.1415927F, 0.0F, 1.0F, 0.0F);
      lightTransform.rotate(lightAngleX * 180.0F / 3.1415927F, 1.0F, 0.0F, 0.0F);
      lightTransform.translate(0.0F, 0.0F, lightDistance);
      program.addUniformValue("u_LightSourceTransform", 34, lightTransform.getArray());
      // Both colours fall back to -7829368 when absent; create stores its own value for each.
      program.addUniformValue("u_AmbientColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -7829368)));
      program.addUniformValue("u_SourceColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -7829368)));
      program.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0F));
      program.addUniformValue("u_Specular", 21, Filter.getFloat("specular", args, 0.0F));
      program.addUniformValue("u_SurfaceSmoothness", 21, Filter.getFloat("surface_smoothness", args, 100.0F));
      program.addUniformValue("u_NormalSmoothing", 21, Filter.getFloat("normal_smoothing", args, 0.0F));
   }

   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   /**
    * The shader file name and the filter name returned by getName are different strings.
    */
   public String getProgramFileName() {
      return "perspective_continuous_height_map_reflective_light";
   }

   public String getName() {
      return "planar_height_map_reflective_light";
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
       * Wraps the geometry in Constant filters, with view_scale from the scale parameter and
       * model_scale fixed at 1. Colours, shading and lighting are stored as plain values.
       * normal_smoothing is preset to 100, overriding completeProgram's fallback of 0. The light
       * is placed at distance 10 with both angles at 0.4 radians.
       */
      public final Filter create(Filter source, float rotationX, float rotationY, float scale, float intensity) {
         Filter filter = (Filter)(new HeightMapReflectLightGL());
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
         return HeightMapReflectLightGL.TAG;
      }

      /**
       * Read and replace the static uid shared by all instances.
       */
      public final long getUid$paplib_release() {
         return HeightMapReflectLightGL.uid;
      }

      public final void setUid$paplib_release(long uid) {
         HeightMapReflectLightGL.uid = uid;
      }
   }
}
