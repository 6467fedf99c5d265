/*
 * Configures a GPU border filter that draws a border of one color with per-side widths and a
 * variability control. Per-side widths fall back to a shared "thickness" arg. completeProgram
 * turns the args into shader uniforms, and getExternalBorders/getExternalBordersPre report the
 * space the border takes as fractions. Companion.create builds an even border, and createUneven
 * builds one with explicit side widths.
 */
package com.bravotec.paplib.filter.border;

import eval.EvalArgs;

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

public final class MarkerBorderGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final MarkerBorderGL.Companion Companion = new MarkerBorderGL.Companion();
   /**
    * One id shared by every instance, taken at class load. getProgramUid returns it whatever the
    * values, and the Companion setter can replace it.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = MarkerBorderGL.class.toString();
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> values, float width, float height, EvalContext evalContext) {
      // A missing color1 falls back to the given integer color default.
      program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", values, -16777216)));
      // Shared default for the four sides and the seed. It is 5 when the arg is absent, for
      // example in a filter from createUneven.
      float thickness = Filter.getFloat("thickness", values, 5.0F);
      // Each side is read through scaledArg with the shared thickness as its default argument and
      // a 0.01 factor.
      program.addUniformValue("u_Left", 21, EvalArgs.scaledArg("left", values, thickness, 0.01F));
      program.addUniformValue("u_Right", 21, EvalArgs.scaledArg("right", values, thickness, 0.01F));
      program.addUniformValue("u_Top", 21, EvalArgs.scaledArg("top", values, thickness, 0.01F));
      program.addUniformValue("u_Bottom", 21, EvalArgs.scaledArg("bottom", values, thickness, 0.01F));
      // When random_seed is absent the seed falls back to the thickness value; both factory
      // methods set it to 0.
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", values, thickness));
      // Regularity is inverted: 100 gives 0, and the factory value of 50 gives 50.
      program.addUniformValue("u_Variability", 21, 100.0F - Filter.getFloat("regularity", values, 100.0F));
      program.addUniformValue("u_Shape", 22, new float[]{1.0F, 0.01F});
      program.addUniformValue("u_AngleVariability", 21, 0.2F);
   }

   @Override
   public Filter copy() {
      MarkerBorderGL gl = new MarkerBorderGL();
      // The class has no instance fields, so copyChildren carries all the state of the copy.
      this.copyChildren(gl);
      return gl;
   }

   @Override
   public RectF getExternalBorders(HashMap<String, Value> values) {
      float thickness = Filter.getFloat("thickness", values, 5.0F);
      // Each side falls back to the shared thickness and is multiplied by 0.0025. The default 5
      // gives 0.0125 per side, and a left of 8 from createUneven gives 0.02.
      float left = Filter.getFloat("left", values, thickness) * 0.0025F;
      float right = Filter.getFloat("right", values, thickness) * 0.0025F;
      float top = Filter.getFloat("top", values, thickness) * 0.0025F;
      float bottom = Filter.getFloat("bottom", values, thickness) * 0.0025F;
      return new RectF(left, top, right, bottom);
   }

   @Override
   public RectF getExternalBordersPre(HashMap<String, PreValue> values) {
      // Mirrors getExternalBorders for the pre-value map with the same keys and defaults, so both
      // report equal borders for equal inputs.
      float thickness = Filter.getFloatPreValue("thickness", values, 5.0F);
      float left = Filter.getFloatPreValue("left", values, thickness) * 0.0025F;
      float right = Filter.getFloatPreValue("right", values, thickness) * 0.0025F;
      float top = Filter.getFloatPreValue("top", values, thickness) * 0.0025F;
      float bottom = Filter.getFloatPreValue("bottom", values, thickness) * 0.0025F;
      return new RectF(left, top, right, bottom);
   }

   @Override
   public String getName() {
      return "marker_border_gl";
   }

   @Override
   public String getProgramFileName() {
      return "border_marker";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> values) {
      return uid;
   }

   @Override
   public boolean isGeometricallyLinked(String argScale, String argPosition) {
      // Widens the base rule: model_scale is also treated as linked to offset_x and to offset_y.
      return super.isGeometricallyLinked(argScale, argPosition)
            || "model_scale".equals(argScale) && ("offset_x".equals(argPosition) || "offset_y".equals(argPosition));
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   public static final class Companion {
      /**
       * Sets only "thickness", so all four sides fall back to it in completeProgram and
       * getExternalBorders.
       */
      public final Filter create(Filter source, int color, float thickness) {
         Filter border = new MarkerBorderGL();
         border.setArg("source", source);
         border.setArg("color1", Integer.valueOf(color));
         Float zero = 0.0F;
         border.setArg("tex_x", zero);
         border.setArg("tex_y", zero);
         border.setArg("tex_scale", Float.valueOf(1.0F));
         border.setArg("model_x", zero);
         border.setArg("model_y", zero);
         border.setArg("model_scale", Float.valueOf(30.0F));
         border.setArg("model_angle", Float.valueOf(0.5F));
         border.setArg("thickness", Float.valueOf(thickness));
         border.setArg("random_seed", zero);
         border.setArg("regularity", Float.valueOf(50.0F));
         return border;
      }

      /**
       * Sets the four sides but not "thickness", so the shared fallback stays at 5 and is only
       * used where a side is missing.
       */
      public final Filter createUneven(Filter source, int color, float left, float right, float top, float bottom) {
         Filter border = new MarkerBorderGL();
         border.setArg("source", source);
         border.setArg("color1", Integer.valueOf(color));
         Float zero = 0.0F;
         border.setArg("tex_x", zero);
         border.setArg("tex_y", zero);
         border.setArg("tex_scale", Float.valueOf(1.0F));
         border.setArg("model_x", zero);
         border.setArg("model_y", zero);
         border.setArg("model_scale", Float.valueOf(30.0F));
         border.setArg("model_angle", Float.valueOf(0.5F));
         border.setArg("left", Float.valueOf(left));
         border.setArg("right", Float.valueOf(right));
         border.setArg("top", Float.valueOf(top));
         border.setArg("bottom", Float.valueOf(bottom));
         border.setArg("random_seed", zero);
         border.setArg("regularity", Float.valueOf(50.0F));
         return border;
      }

      public final String getTAG() {
         return MarkerBorderGL.TAG;
      }

      public final long getUid$paplib_release() {
         return MarkerBorderGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         MarkerBorderGL.uid = value;
      }

      private Companion() {
      }
   }
}
