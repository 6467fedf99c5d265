/*
 * Sets up a GPU metaballs generator that needs no source bitmap. The companion's create fills a
 * new filter's arguments with two colors, hardness, intensity, a model placement and fixed values
 * for dampening, variability, seed and balance. completeProgram reads those keys back with
 * fallbacks and uploads them as uniforms to the generator_metaballs program. The static uid from
 * GlResources is the program id for every instance, whatever the arguments.
 */
package com.bravotec.paplib.filter.generator;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class GenMetaballs extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final GenMetaballs.Companion Companion = new GenMetaballs.Companion();
   /**
    * getProgramUid returns this one value for every instance and every argument map. The companion
    * setter replaces it for the whole class.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = GenMetaballs.class.toString();
   }

   @Override
   public String getProgramFileName() {
      return "generator_metaballs";
   }

   @Override
   public boolean requiresSourceBitmap() {
      return false;
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   @Override
   public Filter copy() {
      GenMetaballs result = new GenMetaballs();
      this.copyChildren(result);
      return (Filter)result;
   }

   @Override
   public String getName() {
      return "generator_metaballs";
   }

   /**
    * Static entry point that forwards to the companion. Here modelAngle comes before modelScale,
    * the reverse of the order in the lines and hex-cube factories, so callers must watch the
    * positions.
    */
   public static final Filter create(int color1, int color2, float modelAngle, float modelScale, float hardness, float intensity) {
      return Companion.create(color1, color2, modelAngle, modelScale, hardness, intensity);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      // As 32-bit ints, the color fallbacks are 0xFF000000 for color1 and 0xFFFFFFFF for color2.
      int c1 = Filter.getInt("color1", args, -16777216);
      int c2 = Filter.getInt("color2", args, -1);
      // Hardness and intensity both fall back to 50 when the key is missing. create always stores
      // the caller's values for both.
      float hardness = Filter.getFloat("hardness", args, 50.0F);
      // Read but not passed to the shader
      Filter.getFloat("sub_aspect_ratio", args, 0.0F);
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(c1));
      program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(c2));
      program.addUniformValue("u_Hardness", 21, hardness);
      program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 50.0F));
      // The fallbacks for balance, color_variability, variability, random_seed and dampening are
      // 0, 0, 100, 0 and 10. These equal the values create stores, so a filter from create and one
      // missing these keys upload the same uniforms.
      program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", args, 0.0F));
      program.addUniformValue("u_ColorVariability", 21, Filter.getFloat("color_variability", args, 0.0F));
      program.addUniformValue("u_Variability", 21, Filter.getFloat("variability", args, 100.0F));
      // The seed is read and uploaded as a float (type code 21), not as an int.
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0F));
      program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 10.0F));
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The position is fixed at the origin, and dampening, variability, seed and balance are set
       * to fixed values. Callers change them afterwards through setArg with the same keys.
       */
      public final Filter create(int color1, int color2, float modelAngle, float modelScale, float hardness, float intensity) {
         Filter f = (Filter)(new GenMetaballs());
         f.setArg("color1", color1);
         f.setArg("color2", color2);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("model_x", 0.0F);
         f.setArg("model_y", 0.0F);
         f.setArg("model_scale", modelScale);
         f.setArg("model_angle", modelAngle);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("dampening", 10.0F);
         f.setArg("hardness", hardness);
         f.setArg("intensity", intensity);
         f.setArg("color_variability", 0.0F);
         f.setArg("variability", 100.0F);
         f.setArg("random_seed", 0.0F);
         f.setArg("balance", 0.0F);
         return f;
      }

      public final String getTAG() {
         return GenMetaballs.TAG;
      }

      public final long getUid$paplib_release() {
         return GenMetaballs.uid;
      }

      public final void setUid$paplib_release(long value) {
         GenMetaballs.uid = value;
      }
   }
}
