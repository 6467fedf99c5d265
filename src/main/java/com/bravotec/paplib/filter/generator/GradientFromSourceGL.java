/*
 * Sets up a GPU gradient generator that takes another filter as its "source" argument and reports
 * that it needs no source bitmap. The companion's create stores the source, the model and view
 * placement and the color settings. completeProgram reads one color, the posterize count, color
 * variability, hue and distortion, and uploads them as uniforms to the
 * generator_gradient_from_source program. The static uid from GlResources is the program id shared
 * by every instance.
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

public final class GradientFromSourceGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final GradientFromSourceGL.Companion Companion = new GradientFromSourceGL.Companion();
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = GradientFromSourceGL.class.toString();
   }

   @Override
   public String getProgramFileName() {
      return "generator_gradient_from_source";
   }

   @Override
   public boolean requiresSourceBitmap() {
      return false;
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      // Every instance returns the same id whatever the arguments, so a change made through the
      // companion setter affects all of them.
      return uid;
   }

   @Override
   public Filter copy() {
      GradientFromSourceGL result = new GradientFromSourceGL();
      this.copyChildren(result);
      return (Filter)result;
   }

   @Override
   public String getName() {
      return "generator_gradient_from_source";
   }

   /**
    * Static shortcut to the companion factory, with the same parameter order: source, then angle,
    * then scale.
    */
   public static final Filter create(Filter source, float modelAngle, float modelScale) {
      return Companion.create(source, modelAngle, modelScale);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      // color1 falls back to -7829368, which is 0xFF888888 as a 32-bit int. create never stores
      // color1, so the fallback applies unless a caller sets that key.
      int c1 = Filter.getInt("color1", args, -7829368);
      // The key is spelled "posterize_cout" here and in create, and both spellings must stay
      // identical or the fallback of 256 is used.
      float posterize = Filter.getFloat("posterize_cout", args, 256.0F);
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(c1));
      program.addUniformValue("u_PosterizeCount", 21, posterize);
      // The color_variability fallback is 0, while create stores 100. A filter built by create and
      // one missing the key therefore differ.
      program.addUniformValue("u_ColorVariability", 21, Filter.getFloat("color_variability", args, 0.0F));
      program.addUniformValue("u_Hue", 21, Filter.getFloat("hue", args, 0.0F));
      program.addUniformValue("u_Distortion", 21, Filter.getFloat("distortion", args, 0.0F));
   }

   public static final class Companion {
      private Companion() {
      }

      public final Filter create(Filter source, float modelAngle, float modelScale) {
         Filter f = (Filter)(new GradientFromSourceGL());
         // The source filter is stored as an ordinary argument under "source". completeProgram
         // does not read this key.
         f.setArg("source", source);
         f.setArg("color_variability", 100.0F);
         f.setArg("distortion", 0.0F);
         f.setArg("model_x", 0.0F);
         f.setArg("model_y", 0.0F);
         f.setArg("model_scale", modelScale);
         f.setArg("model_angle", modelAngle);
         f.setArg("view_x", 0.0F);
         f.setArg("view_y", 0.0F);
         // The view placement copies modelScale and modelAngle, so the view and model transforms
         // start out equal.
         f.setArg("view_scale", modelScale);
         f.setArg("view_angle", modelAngle);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("posterize_cout", 256.0F);
         f.setArg("hue", 0.0F);
         return f;
      }

      public final String getTAG() {
         return GradientFromSourceGL.TAG;
      }

      public final long getUid$paplib_release() {
         return GradientFromSourceGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         GradientFromSourceGL.uid = value;
      }
   }
}
