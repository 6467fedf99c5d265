/*
 * Per-pixel GL filter that sends red, green and blue weights, an intensity, and a mode flag to the
 * color_bw_channelmix program. Companion.create stores the weights, intensity and mode string,
 * plus model arguments fixed as Constant values. completeProgram scales the weights, turns the
 * mode string into an integer flag and uploads everything as uniforms.
 */
package com.bravotec.paplib.filter.color;

import A5.f_2;
import A5.k_2;

import util.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class ChannelDesaturateGL extends ImagePerPixelTransformGL {

   public static final int $stable;
   public static final ChannelDesaturateGL.Companion Companion;
   /**
    * NORMALIZED and UNBOUND are the two named mode strings, exposed through static getters and the
    * companion for callers building the mode argument.
    */
   private static final String NORMALIZED = "NORMALIZED";
   private static final String TAG;
   private static final String UNBOUND = "UNBOUND";
   private static long uid;
   /**
    * A second program id drawn right after uid at class load. getProgramUid returns only uid, and
    * uid2 is read or replaced through the companion accessors.
    */
   private static long uid2;

   static {
      ChannelDesaturateGL.Companion companion = new ChannelDesaturateGL.Companion((f_2)null);
      Companion = companion;
      uid = GlResources.nextId();
      uid2 = GlResources.nextId();
      String className = ChannelDesaturateGL.class.toString();
      TAG = className;
      $stable = 0;
   }

   public static final Filter create(Filter source, float intensity, float red, float green, float blue, String mode) {
      return Companion.create(source, intensity, red, green, blue, mode);
   }

   public static final String getNORMALIZED() {
      return Companion.getNORMALIZED();
   }

   public static final String getUNBOUND() {
      return Companion.getUNBOUND();
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelCoverage, float areaScaleFactor, EvalContext evalContext) {
      k_2.e(program, "program");
      k_2.e(args, "args");
      // Intensity is the only argument read through getFloatChecked with the evaluation context.
      // Its fallback is 0.
      program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatChecked(evalContext, "evalContext", "intensity", args, 0.0F));
      // Each channel weight is read with a default of 0 and a scale argument of 0.02, and the same
      // call is used for all three channels.
      program.addUniformValue("u_Red", 21, EvalArgs.getScaledFloat("red", args, 0.0F, 0.02F));
      program.addUniformValue("u_Green", 21, EvalArgs.getScaledFloat("green", args, 0.0F, 0.02F));
      program.addUniformValue("u_Blue", 21, EvalArgs.getScaledFloat("blue", args, 0.0F, 0.02F));
      // A missing mode falls back to UNBOUND, so a filter built without one gets flag 0.
      String mode = Filter.getString("mode", args, UNBOUND);
      // 0 for the unbound mode, 1 for any other mode
      int modeFlag;
      if (k_2.a(mode, UNBOUND)) {
         modeFlag = 0;
      } else {
         modeFlag = 1;
      }

      program.addUniformValue("u_Mode", 10, modeFlag);
   }

   @Override
   public Filter copy() {
      ChannelDesaturateGL filter2 = new ChannelDesaturateGL();
      this.copyChildren(filter2);
      return filter2;
   }

   @Override
   public String getName() {
      return "channel_desaturate_gl";
   }

   @Override
   public String getProgramFileName() {
      return "color_bw_channelmix";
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

      public static void getNORMALIZED$annotations() {
      }

      public static void getUNBOUND$annotations() {
      }

      public final Filter create(Filter source, float intensity, float red, float green, float blue, String mode) {
         // Model scale and position are stored as Constant values rather than raw floats, fixed at
         // scale 1 and origin 0, 0. No model angle is set, and the mode string is stored as given.
         k_2.e(mode, "mode");
         Filter filter = (Filter)(new ChannelDesaturateGL());
         filter.setArg("source", source);
         filter.setArg("model_scale", new Constant(1.0F));
         filter.setArg("model_x", new Constant(0.0F));
         filter.setArg("model_y", new Constant(0.0F));
         filter.setArg("intensity", intensity);
         filter.setArg("red", red);
         filter.setArg("green", green);
         filter.setArg("blue", blue);
         filter.setArg("mode", mode);
         return filter;
      }

      public final String getNORMALIZED() {
         return ChannelDesaturateGL.NORMALIZED;
      }

      public final String getTAG() {
         return ChannelDesaturateGL.TAG;
      }

      public final String getUNBOUND() {
         return ChannelDesaturateGL.UNBOUND;
      }

      public final long getUid$paplib_release() {
         return ChannelDesaturateGL.uid;
      }

      public final long getUid2$paplib_release() {
         return ChannelDesaturateGL.uid2;
      }

      public final void setUid$paplib_release(long value) {
         ChannelDesaturateGL.uid = value;
      }

      public final void setUid2$paplib_release(long value) {
         ChannelDesaturateGL.uid2 = value;
      }
   }
}
