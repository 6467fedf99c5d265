/*
 * Configures a GPU border filter that frames the source image with a uniform border on all four
 * sides and places a label panel near one corner. completeProgram turns the filter's named args
 * into shader uniforms, and getExternalBorders/getExternalBordersPre report the same border
 * fraction for the value and pre-value maps. Companion.create builds an instance with every arg
 * preset. Companion.cornerAnchor works out the panel centre and scale. The border math reads
 * "separation" as a percentage.
 */
package com.bravotec.paplib.filter.border;

import eval.EvalArgs;

import android.graphics.Color;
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

public final class LabelFrameGL extends ImageGeomTransformGL {
   /**
    * Singleton that holds the shared helpers; the static methods near the end of the outer class
    * only forward to it.
    */
   public static final LabelFrameGL.Companion Companion = new LabelFrameGL.Companion();
   /**
    * Both are assigned in the static block and serve as the color1 and color2 defaults in
    * completeProgram and create.
    */
   private static final int DEFAULT_PAPER;
   private static final int DEFAULT_INK;
   private static final String TAG;
   /**
    * One id for the whole class, taken from GlResources at class load. getProgramUid reads it on
    * each call, so a value set through the Companion setter applies from the next call on.
    */
   private static long uid;
   /**
    * cornerAnchor only checks for corners 0 and 1 (positive x side) and for 1 and 2 (negative y
    * side); completeProgram always passes 0.
    */
   public static final int CORNER_BOTTOM_RIGHT = 0;
   public static final int CORNER_TOP_LEFT = 2;
   /**
    * The literals in completeProgram and create repeat these values instead of referring to the
    * constants, so changing a constant alone changes neither.
    */
   public static final float DEFAULT_SEED = 7.0F;
   public static final float DEFAULT_MARGIN = 6.0F;
   public static final float DEFAULT_THICKNESS = 8.0F;
   public static final int DEFAULT_MODE = 6;
   public static final float DEFAULT_PANEL_ASPECT = 2.2F;
   public static final float DEFAULT_MARK_LENGTH = 6.0F;
   public static final float DEFAULT_BAR_COUNT = 24.0F;
   public static final float DEFAULT_PANEL_SCALE = 0.32F;
   public static final float PANEL_OUTLINE = 0.08F;
   public static final float PANEL_INSET = 0.03F;
   public static final float PANEL_V_HALF = 0.17F;
   public static final float VTEXT_CLEARANCE = 0.02F;
   public static final float VTEXT_BAND = 0.4F;
   public static final int $stable = 0;

   @Override
   public boolean doInverseModelTransform() {
      return true;
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public String getName() {
      return "border_label_frame";
   }

   @Override
   public String getProgramFileName() {
      return "border_label_frame";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> values) {
      return uid;
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> values, float width, float height, EvalContext evalContext) {
      LabelFrameGL.Companion companion = Companion;
      // A percentage becomes a fraction: the default 6 gives 0.06.
      float sep = 0.01F * Filter.getFloat("separation", values, 6.0F);
      float frac = companion.borderFraction(sep);
      // u_Left and u_Top are not set directly here; they are only named as the partners in
      // linkedValue, with the same border fraction used for both sides of each pair.
      program.addUniformValue("u_Right", 21, EvalArgs.linkedValue(frac, program, "u_Left", 21, frac));
      program.addUniformValue("u_Bottom", 21, EvalArgs.linkedValue(frac, program, "u_Top", 21, frac));
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", values, DEFAULT_PAPER)));
      program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", values, DEFAULT_INK)));
      program.addUniformValue("u_Length", 21, EvalArgs.scaledArg("length", values, 6.0F, 0.01F));
      program.addUniformValue("u_Thickness", 21, EvalArgs.scaledArg("thickness", values, 8.0F, 0.01F));
      program.addUniformValue("u_Outline", 21, 0.08F);
      program.addUniformValue("u_PanelAspect", 21, Filter.getFloat("sub_aspect_ratio", values, 2.2F));
      program.addUniformValue("u_Mode", 10, Filter.getInt("mode", values, 6));
      // Rounds, then clamps to 1..40: 24.4 gives 24, 0.2 gives 1, 57 gives 40, and NaN rounds to 0
      // and so gives 1.
      program.addUniformValue("u_Count", 10, Math.min(40, Math.max(1, Math.round(Filter.getFloat("count", values, 24.0F)))));
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", values, 7.0F));
      // The panel is anchored at corner 0 with PANEL_V_HALF (0.17) as the marker length,
      // PANEL_INSET (0.03) as both margin and apex, and an apex blend of 0. scale_x becomes the
      // panel scale, and the offsets are added last.
      float[] anchor = companion.cornerAnchor(width, height, 0.01F * Filter.getFloat("separation", values, 6.0F), Filter.getFloat("sub_aspect_ratio", values, 2.2F), 0.17F, 0.03F, 0.03F, 0.0F, 0, Filter.getFloat("offset_x", values, 0.0F), Filter.getFloat("offset_y", values, 0.0F), Filter.getFloat("scale_x", values, 0.32F));
      program.addUniformValue("u_PanelCenter", 22, new float[]{anchor[0], anchor[1]});
      program.addUniformValue("u_PanelScale", 21, anchor[2]);
   }

   @Override
   public RectF getExternalBorders(HashMap<String, Value> values) {
      // The same fraction is applied to all four sides, so the reported border always matches the
      // u_Left/u_Right/u_Top/u_Bottom values in completeProgram.
      float sep = 0.01F * Filter.getFloat("separation", values, 6.0F);
      float frac = Companion.borderFraction(sep);
      return new RectF(frac, frac, frac, frac);
   }

   @Override
   public RectF getExternalBordersPre(HashMap<String, PreValue> values) {
      // Uses the same key and default as getExternalBorders, so the pre-value map and the value
      // map give equal borders for equal inputs.
      float sep = 0.01F * Filter.getFloatPreValue("separation", values, 6.0F);
      float frac = Companion.borderFraction(sep);
      return new RectF(frac, frac, frac, frac);
   }

   @Override
   public Filter copy() {
      // LabelFrameGL has no instance fields, so copyChildren carries all the state of the copy.
      Filter f = new LabelFrameGL();
      this.copyChildren(f);
      return f;
   }

   public static final float[] cornerAnchor(float width, float height, float separation, float aspect, float markerLen, float margin, float apex, float apexBlend, int corner, float offsetX, float offsetY, float scale) {
      return Companion.cornerAnchor(width, height, separation, aspect, markerLen, margin, apex, apexBlend, corner, offsetX, offsetY, scale);
   }

   public static final Filter create(Filter source) {
      return Companion.create(source);
   }

   public static final float vTextStart(float panelV) {
      return Companion.vTextStart(panelV);
   }

   static {
      DEFAULT_PAPER = Color.rgb(244, 207, 143);
      DEFAULT_INK = Color.rgb(40, 74, 100);
      TAG = LabelFrameGL.class.toString();
      uid = GlResources.nextId();
   }

   public static final class Companion {
      public final String getTAG() {
         return LabelFrameGL.TAG;
      }

      public final int getDEFAULT_PAPER() {
         return LabelFrameGL.DEFAULT_PAPER;
      }

      public final int getDEFAULT_INK() {
         return LabelFrameGL.DEFAULT_INK;
      }

      public final long getUid$paplib_release() {
         return LabelFrameGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         LabelFrameGL.uid = value;
      }

      /**
       * Sets every arg that completeProgram reads, using its defaults, plus the model_* args,
       * which this class never reads itself.
       */
      public final Filter create(Filter source) {
         Filter frame = new LabelFrameGL();
         frame.setArg("source", source);
         frame.setArg("separation", Float.valueOf(6.0F));
         frame.setArg("length", Float.valueOf(6.0F));
         frame.setArg("thickness", Float.valueOf(8.0F));
         frame.setArg("sub_aspect_ratio", Float.valueOf(2.2F));
         frame.setArg("mode", Integer.valueOf(6));
         frame.setArg("count", Float.valueOf(24.0F));
         frame.setArg("random_seed", Float.valueOf(7.0F));
         frame.setArg("color1", Integer.valueOf(LabelFrameGL.DEFAULT_PAPER));
         frame.setArg("color2", Integer.valueOf(LabelFrameGL.DEFAULT_INK));
         frame.setArg("offset_x", Float.valueOf(0.0F));
         frame.setArg("offset_y", Float.valueOf(0.0F));
         frame.setArg("scale_x", Float.valueOf(0.32F));
         frame.setArg("model_x", Float.valueOf(0.0F));
         frame.setArg("model_y", Float.valueOf(0.0F));
         frame.setArg("model_angle", Float.valueOf(0.0F));
         frame.setArg("model_scale", Float.valueOf(1.0F));
         return frame;
      }

      // Fraction of the output taken by each border for a non-negative separation.
      private final float borderFraction(float separation) {
         float clamped = Math.max(0.0F, separation);
         return clamped / (1.0F + 2.0F * clamped);
      }

      // Returns the panel centre (x, y) followed by its scale.
      public final float[] cornerAnchor(float width, float height, float separation, float aspect, float markerLen, float margin, float apex, float apexBlend, int corner, float offsetX, float offsetY, float scale) {
         // The same border formula as borderFraction, scaled to pixels and without the clamp:
         // height 800 and separation 0.06 give 48 / 1.12 ≈ 42.86.
         float frac = separation * height / (1.0F + 2.0F * separation);
         float sy = 0.5F * height;
         // Both extents are divided by half the height. With width 1000 and height 800, hL = (500
         // − 42.86) / 400 ≈ 1.143 and hA ≈ 0.893.
         float hL = (0.5F * width - frac) / sy;
         float hA = (sy - frac) / sy;
         // When apexBlend is 0, hp stays at the inner edge hL. When it is 1, hp reaches
         // width/height, the outer edge in these units.
         float hp = (width / height - hL) * apexBlend + hL;
         float vp = EvalArgs.mix(1.0F, hA, apexBlend, hA);
         // The panel's half width is half of scale times aspect; 0.32 × 2.2 / 2 = 0.352. ext is
         // scale × markerLen, e.g. 0.32 × 0.17 = 0.0544.
         float cx = 0.5F * scale * aspect;
         float ext = scale * markerLen;
         float baseX;
         // Corners 0 and 1 place the panel inward from the positive x edge, and all other codes
         // place it inward from the negative edge. Continuing the example, corner 0 gives 1.143 −
         // 0.352 − 0.03 ≈ 0.761.
         if (corner != 0 && corner != 1) {
            baseX = -hp + cx + margin;
         } else {
            baseX = hp - cx - margin;
         }

         float panelX = baseX;
         // Corners 1 and 2 measure from the negative y edge and all other codes from the positive
         // one, moving inward by ext plus apex.
         float panelY = corner == 1 || corner == 2 ? -vp + ext + apex : vp - ext - apex;
         return new float[]{panelX + offsetX, panelY + offsetY, scale};
      }

      public final float vTextStart(float panelV) {
         // Adds VTEXT_CLEARANCE (0.02) to the given vertical position.
         return panelV + 0.02F;
      }

      private Companion() {
      }
   }
}
