/*
 * Per-pixel GL filter that feeds two arguments, hardness and balance, to the color_bw_ink program.
 * Companion.create attaches a source filter together with both values, and completeProgram reads
 * them back as uniforms each time the program is prepared.
 */
package com.bravotec.paplib.filter.color;

import A5.f_2;
import A5.k_2;

import util.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImagePerPixelTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class BWInkGL extends ImagePerPixelTransformGL {

   public static final int $stable;
   public static final BWInkGL.Companion Companion;
   private static final String TAG;
   /**
    * Shared program id drawn once at class load. getProgramUid returns it whatever the arguments
    * are.
    */
   private static long uid;

   static {
      BWInkGL.Companion companion = new BWInkGL.Companion((f_2)null);
      Companion = companion;
      String className = RGBFilterDesaturationGL.class.toString();
      TAG = className;
      uid = GlResources.nextId();
      $stable = 0;
   }

   public static final Filter create(Filter source, float balance, float hardness) {
      return Companion.create(source, balance, hardness);
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelCoverage, float areaScaleFactor, EvalContext evalContext) {
      k_2.e(program, "program");
      k_2.e(args, "args");
      // Hardness is read through EvalArgs.getFloatChecked with the evaluation context and falls
      // back to 100 when absent. Balance is a plain read that defaults to 0.
      program.addUniformValue("u_Hardness", 21, EvalArgs.getFloatChecked(evalContext, "evalContext", "hardness", args, 100.0F));
      program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", args, 0.0F));
   }

   @Override
   public Filter copy() {
      BWInkGL filter2 = new BWInkGL();
      this.copyChildren(filter2);
      return filter2;
   }

   @Override
   public String getName() {
      // getName and getProgramFileName differ here: the filter is named ink_gl but loads the
      // color_bw_ink program.
      return "ink_gl";
   }

   @Override
   public String getProgramFileName() {
      return "color_bw_ink";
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
       * Sets only source, balance and hardness. No model position, scale or angle arguments are
       * set on this filter.
       */
      public final Filter create(Filter source, float balance, float hardness) {
         Filter filter = (Filter)(new BWInkGL());
         filter.setArg("source", source);
         filter.setArg("balance", balance);
         filter.setArg("hardness", hardness);
         return filter;
      }

      public final String getTAG() {
         return BWInkGL.TAG;
      }

      public final long getUid$paplib_release() {
         return BWInkGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         BWInkGL.uid = value;
      }
   }
}
