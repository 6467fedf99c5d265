/*
 * Configures the light_bokeh GL program over a source image, placed through the model position,
 * scale and angle arguments. Companion.create fills the light parameters from its own parameters
 * and from fixed values. completeProgram reads them back, derives variability from regularity, and
 * passes color variability with a scale factor before uploading everything as uniforms.
 */
package com.bravotec.paplib.filter.color;

import A5.f_2;
import A5.k_2;

import util.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class BokehLightsGL extends ImageGeomTransformGL {

   public static final int $stable;
   public static final BokehLightsGL.Companion Companion;
   private static final String TAG;
   private static long uid;

   static {
      BokehLightsGL.Companion companion = new BokehLightsGL.Companion((f_2)null);
      Companion = companion;
      String className = BokehLightsGL.class.toString();
      TAG = className;
      uid = GlResources.nextId();
      $stable = 0;
   }

   public static final Filter create(Filter source, float radius, float count, int color1, float intensity, float regularity, float modelScale) {
      return Companion.create(source, radius, count, color1, intensity, regularity, modelScale);
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelCoverage, float areaScaleFactor, EvalContext evalContext) {
      k_2.e(program, "program");
      k_2.e(args, "args");
      // Intensity goes through getFloatChecked with the evaluation context. The other arguments
      // are plain reads, each with its own default that applies only when the argument is missing.
      program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatChecked(evalContext, "evalContext", "intensity", args, 100.0F));
      program.addUniformValue("u_Radius", 21, Filter.getFloat("radius", args, 100.0F));
      program.addUniformValue("u_RadiusVariability", 21, Filter.getFloat("radius_variability", args, 100.0F));
      // Regularity is inverted on a 0 to 100 scale: the default 100 gives 0 variability, and a
      // regularity of 80 gives 20.
      program.addUniformValue("u_Variability", 21, 100F - Filter.getFloat("regularity", args, 100.0F));
      // Count is sent as a float uniform with no rounding and no minimum.
      program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 6.0F));
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
      // Color variability is read with a scale argument of 1.8 and a default of 0.
      float colorVariability = EvalArgs.getScaledFloat("color_variability", args, 0.0F, 1.8F);
      program.addUniformValue("u_ColorVariability", 21, colorVariability);
   }

   @Override
   public boolean doInverseModelTransform() {
      return true;
   }

   @Override
   public Filter copy() {
      Filter filter2 = (Filter)(new BokehLightsGL());
      this.copyChildren((ImageGeomTransformGL)filter2);
      return filter2;
   }

   @Override
   public String getName() {
      return "bokeh_lights_gl";
   }

   @Override
   public String getProgramFileName() {
      return "light_bokeh";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      k_2.e(args, "args");
      return uid;
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   public static final class Companion {

      private Companion() {
      }

      public Companion(f_2 $constructor_marker) {
         this();
      }

      /**
       * radius_variability and color_variability are fixed at 50 and 0 rather than taken from
       * parameters, so completeProgram's fallbacks of 100 and 0 apply only to filters whose
       * arguments lack them. modelScale is the only model argument taken from the caller.
       */
      public final Filter create(Filter source, float radius, float count, int color1, float intensity, float regularity, float modelScale) {
         Filter filter = (Filter)(new BokehLightsGL());
         filter.setArg("source", source);
         filter.setArg("intensity", intensity);
         filter.setArg("count", count);
         filter.setArg("radius", radius);
         filter.setArg("radius_variability", 50.0F);
         filter.setArg("regularity", regularity);
         filter.setArg("color1", color1);
         filter.setArg("color_variability", 0.0F);
         filter.setArg("model_x", 0.0F);
         filter.setArg("model_y", 0.0F);
         filter.setArg("model_scale", modelScale);
         filter.setArg("model_angle", 0.0F);
         return filter;
      }

      public final String getTAG() {
         return BokehLightsGL.TAG;
      }

      public final long getUid$paplib_release() {
         return BokehLightsGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         BokehLightsGL.uid = value;
      }
   }
}
