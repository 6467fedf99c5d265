/*
 * Sets up a two-color block-transition glitch that runs the GL program
 * glitch_2color_block_transition over a source filter. Companion.create stores intensity,
 * dampening, regularity, model scale and angle, two packed int colors and a zero seed and
 * position, then calls initLocusFields. completeProgram reads these args back, with fallbacks for
 * any missing ones, and sends them as float and color uniforms. Every instance shares the static
 * uid as its program id.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class BlockTransition2Color extends ImageGeomTransformGL {

   public static final int $stable = 0;
   public static final BlockTransition2Color.Companion Companion = new BlockTransition2Color.Companion();
   /**
    * Assigned at class load and returned by getProgramUid for every instance and arg map, so all
    * instances use the same program id.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = BlockTransition2Color.class.toString();
   }

   // Uniform type codes: 21 = float, 24 = four-component color. Default colors are opaque gray.
   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
      // Dampening defaults to 100 when the arg is absent. Companion.create always stores it.
      program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 100.0F));
      // The shader gets variability rather than regularity. Regularity 80 sends 20, and a missing
      // regularity sends 0. The 100.0 literal is a double, so this subtraction is done in double
      // precision.
      program.addUniformValue("u_Variability", 21, 100.0 - Filter.getFloat("regularity", args, 100.0F));
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0F));
      // Each packed int color is converted to four floats by colorToFloat4 before upload. A
      // missing color1 or color2 falls back to gray.
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -7829368)));
      program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -7829368)));
   }

   @Override
   public Filter copy() {
      BlockTransition2Color color = new BlockTransition2Color();
      this.copyChildren(color);
      return color;
   }

   @Override
   public String getName() {
      return "glitch_2color_block_transition";
   }

   @Override
   public String getProgramFileName() {
      return "glitch_2color_block_transition";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   public static final Filter create(Filter source, float intensity, float dampening, float regularity, float modelScale, float modelAngle, int color1, int color2) {
      return Companion.create(source, intensity, dampening, regularity, modelScale, modelAngle, color1, color2);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   public static final class Companion {

      private Companion() {
      }

      public final Filter create(Filter source, float intensity, float dampening, float regularity, float modelScale, float modelAngle, int color1, int color2) {
         Filter filter = new BlockTransition2Color();
         filter.setArg("source", source);
         filter.setArg("intensity", Float.valueOf(intensity));
         filter.setArg("dampening", Float.valueOf(dampening));
         filter.setArg("regularity", Float.valueOf(regularity));
         // The seed and the model position are fixed at zero. Only scale and angle come from the
         // caller.
         Float zero = 0.0F;
         filter.setArg("random_seed", zero);
         filter.setArg("model_scale", Float.valueOf(modelScale));
         filter.setArg("model_x", zero);
         filter.setArg("model_y", zero);
         filter.setArg("model_angle", Float.valueOf(modelAngle));
         filter.setArg("color1", Integer.valueOf(color1));
         filter.setArg("color2", Integer.valueOf(color2));
         filter.initLocusFields();
         return filter;
      }

      public final String getTAG() {
         return BlockTransition2Color.TAG;
      }

      public final void setUid$paplib_release(long uid) {
         BlockTransition2Color.uid = uid;
      }

      public final long getUid$paplib_release() {
         return BlockTransition2Color.uid;
      }
   }
}
