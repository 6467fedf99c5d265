/*
 * Sets up a cathode-ray glitch that runs the GL program glitch_cathodic_ray over a source filter.
 * Companion.create stores the intensity, balance and model position it is given, with model scale
 * fixed at 1, then calls initLocusFields. completeProgram sends intensity and balance as float
 * uniforms. doInverseModelTransform returns true. Every instance shares the static uid as its
 * program id.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class CathodicRayGL extends ImageGeomTransformGL {

   public static final int $stable = 0;
   public static final CathodicRayGL.Companion Companion = new CathodicRayGL.Companion();
   /**
    * Allocated once at class load. getProgramUid returns it regardless of args, so changing it
    * through the Companion setter affects every instance.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = CathodicRayGL.class.toString();
   }

   // Uniform type code 21 = float.
   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext context) {
      // Intensity is read through EvalArgs.getFloat with the evaluation context, falling back to
      // 0.0. Balance comes straight from the map, also defaulting to 0.
      program.addUniformValue("u_Intensity", 21, EvalArgs.getFloat(context, "evalContext", "intensity", args, 0.0F));
      program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", args, 0.0F));
   }

   @Override
   public Filter copy() {
      CathodicRayGL gl = new CathodicRayGL();
      this.copyChildren(gl);
      return gl;
   }

   @Override
   public boolean doInverseModelTransform() {
      return true;
   }

   @Override
   public String getName() {
      return "glitch_cathodic_ray";
   }

   @Override
   public String getProgramFileName() {
      return "glitch_cathodic_ray";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   public static final Filter create(Filter source, float intensity, float balance, float modelX, float modelY) {
      return Companion.create(source, intensity, balance, modelX, modelY);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   public static final class Companion {

      private Companion() {
      }

      /**
       * The model position comes from the caller, and the scale is pinned to 1.0. No model_angle
       * arg is stored.
       */
      public final Filter create(Filter source, float intensity, float balance, float modelX, float modelY) {
         Filter filter = new CathodicRayGL();
         filter.setArg("source", source);
         filter.setArg("intensity", Float.valueOf(intensity));
         filter.setArg("balance", Float.valueOf(balance));
         filter.setArg("model_x", Float.valueOf(modelX));
         filter.setArg("model_y", Float.valueOf(modelY));
         filter.setArg("model_scale", Float.valueOf(1.0F));
         filter.initLocusFields();
         return filter;
      }

      public final long getUid$paplib_release() {
         return CathodicRayGL.uid;
      }

      public final String getTAG() {
         return CathodicRayGL.TAG;
      }

      public final void setUid$paplib_release(long uid) {
         CathodicRayGL.uid = uid;
      }
   }
}
