/*
 * Configures the light_caustics GL program over a source image, positioned by model arguments.
 * Companion.create takes intensity and scale from the caller and uses fixed values for seed,
 * regularity, dispersion, vignetting, color and count. completeProgram reads each of these back
 * and uploads it as a uniform.
 */
package com.bravotec.paplib.filter.color;

import A5.f_2;
import A5.k_2;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class CausticsGL extends ImageGeomTransformGL {

   public static final int $stable;
   public static final CausticsGL.Companion Companion;
   private static final String TAG;
   private static long uid;

   static {
      CausticsGL.Companion companion = new CausticsGL.Companion((f_2)null);
      Companion = companion;
      String className = CausticsGL.class.toString();
      TAG = className;
      uid = GlResources.nextId();
      $stable = 0;
   }

   public static final Filter create(Filter source, float intensity, float scale) {
      return Companion.create(source, intensity, scale);
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelCoverage, float areaScaleFactor, EvalContext evalContext) {
      k_2.e(program, "program");
      k_2.e(args, "args");
      k_2.e(evalContext, "evalContext");
      // The intensity fallback comes from the inherited getDefaultIntensity() rather than a
      // literal, so a missing intensity follows whatever that method returns.
      program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0F));
      // These fallbacks (dispersion 30, regularity 10) differ from the values create sets (0 and
      // 80). They take effect only when an argument is absent.
      program.addUniformValue("u_Dispersion", 21, Filter.getFloat("dispersion", args, 30.0F));
      program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 10.0F));
      program.addUniformValue("u_Vignetting", 21, Filter.getFloat("vignetting", args, 0.0F));
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
      // Count is read as an int and sent unchanged with no lower bound, unlike TechnicalGridGL,
      // which forces a count of at least 1.
      program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 1));
   }

   @Override
   public Filter copy() {
      Filter filter2 = (Filter)(new CausticsGL());
      this.copyChildren((ImageGeomTransformGL)filter2);
      return filter2;
   }

   @Override
   public String getName() {
      return "caustics_gl";
   }

   @Override
   public String getProgramFileName() {
      return "light_caustics";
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
       * The scale parameter becomes model_scale, and position and angle start at 0. Count is
       * stored as an int to match the getInt read in completeProgram.
       */
      public final Filter create(Filter source, float intensity, float scale) {
         Filter filter = (Filter)(new CausticsGL());
         filter.setArg("source", source);
         filter.setArg("intensity", intensity);
         filter.setArg("model_x", 0.0F);
         filter.setArg("model_y", 0.0F);
         filter.setArg("model_scale", scale);
         filter.setArg("model_angle", 0.0F);
         // random_seed starts at 0 and is forwarded as u_Seed, so every filter built here shares
         // one seed until the argument is changed.
         filter.setArg("random_seed", 0.0F);
         filter.setArg("regularity", 80.0F);
         filter.setArg("dispersion", 0.0F);
         filter.setArg("vignetting", 0.0F);
         filter.setArg("color1", -1);
         filter.setArg("count", 1);
         return filter;
      }

      public final String getTAG() {
         return CausticsGL.TAG;
      }

      public final long getUid$paplib_release() {
         return CausticsGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         CausticsGL.uid = value;
      }
   }
}
