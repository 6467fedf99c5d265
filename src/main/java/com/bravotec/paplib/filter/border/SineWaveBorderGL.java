/*
 * Configures a GPU border filter that draws a sine-wave border in one color. completeProgram
 * passes the thickness, seed, variability and a fixed size to the shader.
 * getExternalBorders/getExternalBordersPre report the border space as per-side fractions that fall
 * back to the shared thickness. Companion.create builds an instance with all args preset.
 */
package com.bravotec.paplib.filter.border;

import android.graphics.RectF;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class SineWaveBorderGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final SineWaveBorderGL.Companion Companion = new SineWaveBorderGL.Companion();
   /**
    * One id shared by every instance, set at class load and replaceable through the Companion
    * setter; getProgramUid returns it whatever the values.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = SineWaveBorderGL.class.toString();
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> values, float width, float height, EvalContext evalContext) {
      program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", values, -16777216)));
      float thickness = Filter.getFloat("thickness", values, 5.0F);
      // Passed on as read, with no 0.01 scaling.
      program.addUniformValue("u_Thickness", 21, thickness);
      // When random_seed is absent the seed falls back to the thickness value; create sets it to
      // 0.
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", values, thickness));
      // Regularity is inverted: 100 gives 0, and create's 80 gives 20.
      program.addUniformValue("u_Variability", 21, 100.0 - Filter.getFloat("regularity", values, 100.0F));
      program.addUniformValue("u_Size", 21, 20.0F);
   }

   @Override
   public Filter copy() {
      SineWaveBorderGL gl = new SineWaveBorderGL();
      // The class has no instance fields, so copyChildren carries all the state of the copy.
      this.copyChildren(gl);
      return gl;
   }

   @Override
   public RectF getExternalBorders(HashMap<String, Value> values) {
      float thickness = Filter.getFloat("thickness", values, 5.0F);
      // The side args fall back to thickness; create sets none of them, so each side is thickness
      // × 0.0025, which is 0.0125 for the default 5.
      float left = Filter.getFloat("left", values, thickness) * 0.0025F;
      float right = Filter.getFloat("right", values, thickness) * 0.0025F;
      float top = Filter.getFloat("top", values, thickness) * 0.0025F;
      float bottom = Filter.getFloat("bottom", values, thickness) * 0.0025F;
      return new RectF(left, top, right, bottom);
   }

   @Override
   public RectF getExternalBordersPre(HashMap<String, PreValue> values) {
      // Same keys, defaults and factor as getExternalBorders, so the two maps give equal borders
      // for equal inputs.
      float thickness = Filter.getFloatPreValue("thickness", values, 5.0F);
      float left = Filter.getFloatPreValue("left", values, thickness) * 0.0025F;
      float right = Filter.getFloatPreValue("right", values, thickness) * 0.0025F;
      float top = Filter.getFloatPreValue("top", values, thickness) * 0.0025F;
      float bottom = Filter.getFloatPreValue("bottom", values, thickness) * 0.0025F;
      return new RectF(left, top, right, bottom);
   }

   @Override
   public String getName() {
      return "sine_wave_border_gl";
   }

   @Override
   public String getProgramFileName() {
      return "border_sine_wave";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> values) {
      return uid;
   }

   @Override
   public boolean isGeometricallyLinked(String argScale, String argPosition) {
      // Adds model_scale linked with offset_x or offset_y on top of the base rule.
      return super.isGeometricallyLinked(argScale, argPosition)
            || "model_scale".equals(argScale) && ("offset_x".equals(argPosition) || "offset_y".equals(argPosition));
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   public static final class Companion {
      /**
       * Sets the texture and model placement args, with a model scale of 50, along with the
       * caller's color and thickness.
       */
      public final Filter create(Filter source, int color, float thickness) {
         Filter border = new SineWaveBorderGL();
         border.setArg("source", source);
         border.setArg("color1", Integer.valueOf(color));
         Float zero = 0.0F;
         border.setArg("tex_x", zero);
         border.setArg("tex_y", zero);
         border.setArg("tex_scale", Float.valueOf(1.0F));
         border.setArg("model_x", zero);
         border.setArg("model_y", zero);
         border.setArg("model_scale", Float.valueOf(50.0F));
         border.setArg("thickness", Float.valueOf(thickness));
         border.setArg("random_seed", zero);
         border.setArg("regularity", Float.valueOf(80.0F));
         border.setArg("size", Float.valueOf(20.0F));
         return border;
      }

      public final String getTAG() {
         return SineWaveBorderGL.TAG;
      }

      public final long getUid$paplib_release() {
         return SineWaveBorderGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         SineWaveBorderGL.uid = value;
      }

      private Companion() {
      }
   }
}
