/*
 * Sets up a GPU gradient generator with no source bitmap, described by one color, a color
 * variability, a posterize count and a random seed. The companion's two create overloads fill
 * those arguments plus a model placement. completeProgram reads them back with fallbacks and
 * uploads them as uniforms to the generator_gradients program. The static uid from GlResources is
 * the program id for all instances.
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

public final class GradientsGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final GradientsGL.Companion Companion = new GradientsGL.Companion();
   /**
    * getProgramUid returns this value no matter what the arguments hold, and the companion setter
    * changes it for every instance at once.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = GradientsGL.class.toString();
   }

   /**
    * This two-argument overload leaves the scale at 1. The three-argument overload further down
    * takes the scale from the caller.
    */
   public static final Filter create(int color1, float modelAngle) {
      return Companion.create(color1, modelAngle);
   }

   @Override
   public String getProgramFileName() {
      return "generator_gradients";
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
      GradientsGL result = new GradientsGL();
      this.copyChildren(result);
      return (Filter)result;
   }

   public static final Filter create(int color1, float modelAngle, float modelScale) {
      return Companion.create(color1, modelAngle, modelScale);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      // The color falls back to 0xFF888888 (as a 32-bit int, -7829368), and the key
      // "posterize_cout" falls back to 256.
      int c1 = Filter.getInt("color1", args, -7829368);
      float posterize = Filter.getFloat("posterize_cout", args, 256.0F);
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(c1));
      program.addUniformValue("u_PosterizeCount", 21, posterize);
      // color_variability falls back to 0 here, whereas both create overloads store 100.
      program.addUniformValue("u_ColorVariability", 21, Filter.getFloat("color_variability", args, 0.0F));
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0F));
   }

   @Override
   public String getName() {
      // The reported name "gradients_gl" differs from the program file name "generator_gradients",
      // so lookups by name and by program use different strings.
      return "gradients_gl";
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The only difference from the three-argument overload below is that model_scale is fixed at
       * 1. Both overloads store the same fixed variability, posterize and seed values.
       */
      public final Filter create(int color1, float modelAngle) {
         Filter f = (Filter)(new GradientsGL());
         f.setArg("color1", color1);
         f.setArg("color_variability", 100.0F);
         f.setArg("model_x", 0.0F);
         f.setArg("model_y", 0.0F);
         f.setArg("model_scale", 1.0F);
         f.setArg("model_angle", modelAngle);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("posterize_cout", 256.0F);
         f.setArg("random_seed", 0.0F);
         return f;
      }

      /**
       * Same arguments as the overload above, except that the caller supplies model_scale.
       */
      public final Filter create(int color1, float modelAngle, float modelScale) {
         Filter f = (Filter)(new GradientsGL());
         f.setArg("color1", color1);
         f.setArg("color_variability", 100.0F);
         f.setArg("model_x", 0.0F);
         f.setArg("model_y", 0.0F);
         f.setArg("model_scale", modelScale);
         f.setArg("model_angle", modelAngle);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("posterize_cout", 256.0F);
         f.setArg("random_seed", 0.0F);
         return f;
      }

      public final String getTAG() {
         return GradientsGL.TAG;
      }

      public final long getUid$paplib_release() {
         return GradientsGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         GradientsGL.uid = value;
      }
   }
}
