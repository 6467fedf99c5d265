/*
 * Sets up a GPU linear-gradient generator that needs no source bitmap, described by two colors, a
 * posterize count and a model placement. The companion's two create overloads fill those
 * arguments. completeProgram uploads only the colors and the posterize count as uniforms to the
 * generator_linear_gradient program. The placement keys are not read in this class. The static uid
 * from GlResources is the program id for every instance.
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

public final class LinearGradientGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final LinearGradientGL.Companion Companion = new LinearGradientGL.Companion();
   /**
    * Shared by all instances. getProgramUid returns it whatever the arguments, and the companion
    * setter replaces it class-wide.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = LinearGradientGL.class.toString();
   }

   /**
    * This three-argument overload fixes the scale at 1, while the four-argument overload passes
    * the caller's scale through.
    */
   public static final Filter create(int color1, int color2, float modelAngle) {
      return Companion.create(color1, color2, modelAngle);
   }

   @Override
   public String getProgramFileName() {
      return "generator_linear_gradient";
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
      LinearGradientGL result = new LinearGradientGL();
      this.copyChildren(result);
      return (Filter)result;
   }

   @Override
   public String getName() {
      // The reported name "linear_gradient_gl" differs from the program file name
      // "generator_linear_gradient".
      return "linear_gradient_gl";
   }

   public static final Filter create(int color1, int color2, float modelAngle, float modelScale) {
      return Companion.create(color1, color2, modelAngle, modelScale);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      // A missing color1 falls back to 0xFF000000 and a missing color2 to 0xFFFFFFFF, written here
      // as the signed ints -16777216 and -1.
      int c1 = Filter.getInt("color1", args, -16777216);
      int c2 = Filter.getInt("color2", args, -1);
      // The key is spelled "posterize_cout", matching create. Without it the count falls back to
      // 256, the same value create stores.
      float posterize = Filter.getFloat("posterize_cout", args, 256.0F);
      // Both colors are converted by colorToFloat4 and sent with type code 24, and the count is
      // sent with code 21. The uniform names must match the shader's declarations.
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(c1));
      program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(c2));
      program.addUniformValue("u_PosterizeCount", 21, posterize);
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Places the gradient at the origin with scale 1 and aspect ratio 1. Only the two colors and
       * the angle come from the caller.
       */
      public final Filter create(int color1, int color2, float modelAngle) {
         Filter f = (Filter)(new LinearGradientGL());
         f.setArg("color1", color1);
         f.setArg("color2", color2);
         f.setArg("model_x", 0.0F);
         f.setArg("model_y", 0.0F);
         f.setArg("model_scale", 1.0F);
         f.setArg("model_angle", modelAngle);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("posterize_cout", 256.0F);
         return f;
      }

      /**
       * Identical to the overload above except that model_scale comes from the caller, so the two
       * methods must be kept in step when keys change.
       */
      public final Filter create(int color1, int color2, float modelAngle, float modelScale) {
         Filter f = (Filter)(new LinearGradientGL());
         f.setArg("color1", color1);
         f.setArg("color2", color2);
         f.setArg("model_x", 0.0F);
         f.setArg("model_y", 0.0F);
         f.setArg("model_scale", modelScale);
         f.setArg("model_angle", modelAngle);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("posterize_cout", 256.0F);
         return f;
      }

      public final String getTAG() {
         return LinearGradientGL.TAG;
      }

      public final long getUid$paplib_release() {
         return LinearGradientGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         LinearGradientGL.uid = value;
      }
   }
}
