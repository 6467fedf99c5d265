/*
 * Configures the border_technical_grid GL program to draw a grid border around a source image. The
 * separation argument becomes a single border fraction. That fraction sets the external borders
 * reported for the filter and is also sent to the shader as all four edge uniforms, so the
 * reserved space and the drawn edges agree. Companion.create fills in every argument.
 * completeProgram reads the arguments back and falls back to matching defaults when one is absent.
 */
package com.bravotec.paplib.filter.border;

import A5.f_2;
import A5.k_2;

import util.EvalArgs;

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

public final class TechnicalGridGL extends ImageGeomTransformGL {

   public static final int $stable;
   public static final TechnicalGridGL.Companion Companion;
   /**
    * completeProgram and Companion.create use literal values equal to these defaults rather than
    * the constants themselves, so editing a constant alone changes neither of them.
    */
   public static final float DEFAULT_BORDER = 10.0F;
   public static final float DEFAULT_COUNT = 2.0F;
   public static final int DEFAULT_LINE = -1;
   public static final float DEFAULT_SCALE = 0.15F;
   public static final int DEFAULT_SHEET = -16777216;
   public static final float DEFAULT_THICKNESS = 25.0F;
   private static final String TAG;
   /**
    * Program id taken from GlResources once at class load. getProgramUid returns it for every
    * instance and argument set, and the companion setter can replace it.
    */
   private static long uid;

   static {
      TechnicalGridGL.Companion companion = new TechnicalGridGL.Companion((f_2)null);
      Companion = companion;
      String className = TechnicalGridGL.class.toString();
      TAG = className;
      uid = GlResources.nextId();
      $stable = 0;
   }

   public static final Filter create(Filter source) {
      return Companion.create(source);
   }

   // Fraction of the output taken by each border for the given separation.
   private final float borderFraction(float separation) {
      // Negative separations are clamped to zero, which gives no border. The result s / (2s + 1)
      // grows toward 0.5 but never reaches it, so opposite borders together never fill the whole
      // output. For example, s = 0.1 gives 0.1 / 1.2 ≈ 0.083.
      float clamped = Math.max(0.0F, separation);
      float doubled = clamped * (float)2;
      return clamped / (doubled + (float)1);
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelCoverage, float areaScaleFactor, EvalContext evalContext) {
      k_2.e(program, "program");
      k_2.e(args, "args");
      k_2.e(evalContext, "evalContext");
      // Separation is read in percent (default 10) and multiplied by 0.01 before conversion, the
      // same path getExternalBorders takes, so the shader's edges line up with the reserved border
      // on all four sides.
      float borderFraction = this.borderFraction(Filter.getFloat("separation", args, 10.0F) * 0.01F);
      program.addUniformValue("u_Left", 21, borderFraction);
      program.addUniformValue("u_Right", 21, borderFraction);
      program.addUniformValue("u_Top", 21, borderFraction);
      program.addUniformValue("u_Bottom", 21, borderFraction);
      program.addUniformValue("u_Thickness", 21, EvalArgs.getScaledFloat("thickness", args, 25.0F, 0.01F));
      // The count is rounded to the nearest integer and floored at 1, so 0.4 becomes 1 and 2.6
      // becomes 3. The shader never receives zero or a negative count.
      program.addUniformValue("u_Count", 10, Math.max(1, Math.round(Filter.getFloat("count", args, 2.0F))));
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
      program.addUniformValue("u_Color5", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color5", args, -16777216)));
   }

   @Override
   public boolean doInverseModelTransform() {
      return false;
   }

   @Override
   public Filter copy() {
      // TechnicalGridGL declares no instance fields, so the new object gets its state only through
      // copyChildren.
      Filter filter2 = (Filter)(new TechnicalGridGL());
      this.copyChildren((ImageGeomTransformGL)filter2);
      return filter2;
   }

   @Override
   public RectF getExternalBorders(HashMap<String, Value> args) {
      k_2.e(args, "args");
      float borderFraction = this.borderFraction(Filter.getFloat("separation", args, 10.0F) * 0.01F);
      RectF borders = new RectF(borderFraction, borderFraction, borderFraction, borderFraction);
      return borders;
   }

   @Override
   public RectF getExternalBordersPre(HashMap<String, PreValue> args) {
      k_2.e(args, "args");
      // Mirrors getExternalBorders over PreValue arguments. The formula and the default of 10 must
      // stay identical in both, or the two border paths disagree.
      float borderFraction = this.borderFraction(Filter.getFloatPreValue("separation", args, 10.0F) * 0.01F);
      RectF borders = new RectF(borderFraction, borderFraction, borderFraction, borderFraction);
      return borders;
   }

   @Override
   public String getName() {
      return "border_technical_grid";
   }

   @Override
   public String getProgramFileName() {
      return "border_technical_grid";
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
       * Sets every argument completeProgram reads, plus model position, angle and scale, so a
       * fresh filter needs no fallbacks. The scale of 0.15 equals DEFAULT_SCALE.
       */
      public final Filter create(Filter source) {
         Filter filter = (Filter)(new TechnicalGridGL());
         filter.setArg("source", source);
         filter.setArg("model_x", 0.0F);
         filter.setArg("model_y", 0.0F);
         filter.setArg("model_angle", 0.0F);
         filter.setArg("model_scale", 0.15F);
         filter.setArg("thickness", 25.0F);
         filter.setArg("separation", 10.0F);
         filter.setArg("count", 2.0F);
         filter.setArg("color1", -1);
         filter.setArg("color5", -16777216);
         return filter;
      }

      public final String getTAG() {
         return TechnicalGridGL.TAG;
      }

      public final long getUid$paplib_release() {
         return TechnicalGridGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         TechnicalGridGL.uid = value;
      }
   }
}
