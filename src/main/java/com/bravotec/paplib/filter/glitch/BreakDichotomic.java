/*
 * Sets up the "break dichotomic" glitch, which runs the GL program glitch_break_dichotomic over a
 * source filter. Companion.create stores the model scale, thickness, regularity and intensity
 * given to it. It also fixes count to 1, mode to 0, seed to 0, position and angle to 0, and color1
 * to black, then calls initLocusFields. completeProgram reads each arg back with a fallback and
 * sends it as an int, float or color uniform. Every instance shares the static uid as its program
 * id.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class BreakDichotomic extends ImageGeomTransformGL {

   public static final int $stable = 0;
   public static final BreakDichotomic.Companion Companion = new BreakDichotomic.Companion();
   /**
    * Assigned once at class load. getProgramUid returns it whatever the args, and the Companion
    * setter can replace it for every instance.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = BreakDichotomic.class.toString();
   }

   // Uniform type codes: 21 = float, 10 = int, 24 = four-component color. Default color is opaque black.
   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext context) {
      // The count is read through EvalArgs.getInt with the evaluation context, unlike the other
      // args, which come straight from the map through Filter. The fallback is 1.
      program.addUniformValue("u_Count", 10, EvalArgs.getInt(context, "evalContext", "count", args, 1));
      program.addUniformValue("u_Mode", 10, Filter.getInt("mode", args, 0));
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0F));
      // Regularity is sent as is, defaulting to 100. The block filters send 100 minus it instead.
      program.addUniformValue("u_Regularity", 21, Filter.getFloat("regularity", args, 100.0F));
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -16777216)));
      float thickness = Filter.getFloat("thickness", args, 0.0F);
      // The thickness is squared and scaled by 0.01, so 10 sends 1.0 and 5 sends 0.25. The sign is
      // lost, so −5 also sends 0.25, and a missing thickness sends 0.
      program.addUniformValue("u_Thickness", 21, thickness * thickness * 0.01F);
      program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, this.getDefaultIntensity()));
   }

   @Override
   public Filter copy() {
      BreakDichotomic dichotomic = new BreakDichotomic();
      this.copyChildren(dichotomic);
      return dichotomic;
   }

   @Override
   public String getName() {
      return "glitch_break_dichotomic";
   }

   @Override
   public String getProgramFileName() {
      return "glitch_break_dichotomic";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   public static final Filter create(Filter source, float intensity, float modelScale, float thickness, float regularity) {
      return Companion.create(source, intensity, modelScale, thickness, regularity);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   public static final class Companion {

      private Companion() {
      }

      public final Filter create(Filter source, float intensity, float modelScale, float thickness, float regularity) {
         Filter filter = new BreakDichotomic();
         filter.setArg("source", source);
         Float zero = 0.0F;
         filter.setArg("model_x", zero);
         filter.setArg("model_y", zero);
         filter.setArg("model_angle", zero);
         filter.setArg("model_scale", Float.valueOf(modelScale));
         // Count, mode and color1 are fixed here rather than taken from the caller. Changing them
         // needs a setArg on the returned filter.
         filter.setArg("count", Integer.valueOf(1));
         filter.setArg("mode", Integer.valueOf(0));
         filter.setArg("random_seed", zero);
         filter.setArg("regularity", Float.valueOf(regularity));
         filter.setArg("thickness", Float.valueOf(thickness));
         filter.setArg("intensity", Float.valueOf(intensity));
         filter.setArg("color1", Integer.valueOf(-16777216));
         filter.initLocusFields();
         return filter;
      }

      public final String getTAG() {
         return BreakDichotomic.TAG;
      }

      public final long getUid$paplib_release() {
         return BreakDichotomic.uid;
      }

      public final void setUid$paplib_release(long uid) {
         BreakDichotomic.uid = uid;
      }
   }
}
