/*
 * Sets up a glitch that runs the GL program glitch_brightness_dependent_offset over a source
 * filter. Companion.create stores the source, an intensity and a zero phase, then calls
 * initLocusFields. completeProgram sends intensity and phase as float uniforms.
 * doInverseModelTransform returns true. Every instance shares the static uid as its program id.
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

public final class BrightnessDependentOffsetGL extends ImageGeomTransformGL {

   public static final int $stable = 0;
   public static final BrightnessDependentOffsetGL.Companion Companion = new BrightnessDependentOffsetGL.Companion();
   /**
    * Assigned at class load and returned by getProgramUid for every instance. The Companion setter
    * can replace it.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = BrightnessDependentOffsetGL.class.toString();
   }

   // Uniform type code 21 = float.
   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext context) {
      // Intensity is read through EvalArgs.getFloat with the evaluation context and falls back to
      // 0.0, not to getDefaultIntensity(). Phase comes straight from the map and also defaults to
      // 0.
      program.addUniformValue("u_Intensity", 21, EvalArgs.getFloat(context, "evalContext", "intensity", args, 0.0F));
      program.addUniformValue("u_Phase", 21, Filter.getFloat("phase", args, 0.0F));
   }

   @Override
   public Filter copy() {
      BrightnessDependentOffsetGL gl = new BrightnessDependentOffsetGL();
      this.copyChildren(gl);
      return gl;
   }

   @Override
   public boolean doInverseModelTransform() {
      return true;
   }

   @Override
   public String getName() {
      return "glitch_brightness_dependent_offset";
   }

   @Override
   public String getProgramFileName() {
      return "glitch_brightness_dependent_offset";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   public static final Filter create(Filter source, float intensity) {
      return Companion.create(source, intensity);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   public static final class Companion {

      private Companion() {
      }

      /**
       * No model position, angle or scale args are stored. Only source, intensity and phase are
       * set before initLocusFields.
       */
      public final Filter create(Filter source, float intensity) {
         Filter filter = new BrightnessDependentOffsetGL();
         filter.setArg("source", source);
         filter.setArg("intensity", Float.valueOf(intensity));
         filter.setArg("phase", Float.valueOf(0.0F));
         filter.initLocusFields();
         return filter;
      }

      public final long getUid$paplib_release() {
         return BrightnessDependentOffsetGL.uid;
      }

      public final String getTAG() {
         return BrightnessDependentOffsetGL.TAG;
      }

      public final void setUid$paplib_release(long uid) {
         BrightnessDependentOffsetGL.uid = uid;
      }
   }
}
