/*
 * Sets up a GPU line-pattern generator that needs no source bitmap, described by two colors, a
 * thickness and a model placement. The companion's create fills those arguments, and
 * completeProgram uploads the colors and thickness as uniforms to the generator_lines program. The
 * static uid from GlResources is the program id for all instances, whatever their arguments.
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

public final class LinesGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final LinesGL.Companion Companion = new LinesGL.Companion();
   /**
    * getProgramUid returns this value for every instance, and the companion setter changes it for
    * the whole class.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = LinesGL.class.toString();
   }

   @Override
   public String getProgramFileName() {
      return "generator_lines";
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
      // The copy begins as a new instance with no arguments, so anything it inherits from this
      // filter comes from copyChildren in the base class.
      LinesGL result = new LinesGL();
      this.copyChildren(result);
      return (Filter)result;
   }

   @Override
   public String getName() {
      return "lines_gl";
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      // As 32-bit ints, the color fallbacks are 0xFF000000 for color1 and 0xFFFFFFFF for color2.
      int color1 = Filter.getInt("color1", args, -16777216);
      int color2 = Filter.getInt("color2", args, -1);
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
      program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
      // Thickness falls back to 50, the same value create stores, so a missing key and a freshly
      // created filter give the same uniform.
      program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 50.0F));
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The parameter order is modelScale before modelAngle, the reverse of the metaballs and
       * gradient factories. Thickness is fixed at 50 and the position at the origin.
       */
      public final Filter create(int color1, int color2, float modelScale, float modelAngle) {
         Filter f = (Filter)(new LinesGL());
         f.setArg("color1", color1);
         f.setArg("color2", color2);
         f.setArg("model_x", 0.0F);
         f.setArg("model_y", 0.0F);
         f.setArg("model_scale", modelScale);
         f.setArg("model_angle", modelAngle);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("thickness", 50.0F);
         return f;
      }

      public final String getTAG() {
         return LinesGL.TAG;
      }

      public final long getUid$paplib_release() {
         return LinesGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         LinesGL.uid = value;
      }
   }
}
