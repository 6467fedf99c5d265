/*
 * Sets up a block-corruption glitch pass that runs the GL program glitch_block_corrupt2e over a
 * source filter. It sends the same uniforms as the 2d variant. Static create methods on the class
 * forward to the Companion. The Companion has a chain of regularity-based builders and a separate
 * seed-based builder. Any arg a builder leaves unset is filled in by the fallbacks in
 * completeProgram at render time. Every instance shares the static uid as its program id.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import app.helpers.FilterArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class BlockCorrupt5 extends ImageGeomTransformGL {

   public static final int $stable = 0;
   public static final BlockCorrupt5.Companion Companion = new BlockCorrupt5.Companion();
   /**
    * Allocated once at class load and returned by getProgramUid whatever the args.
    * Companion.setUid$paplib_release can overwrite it for all instances at once.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = BlockCorrupt5.class.toString();
   }

   /**
    * Seed-based entry point. It stores only the source, the count, the model transform and the
    * seed, and leaves everything else to the render-time fallbacks.
    */
   public static final Filter create(Filter source, int count, float randomSeed, float modelScale) {
      return Companion.create(source, count, randomSeed, modelScale);
   }

   // Uniform type codes: 21 = float, 10 = int.
   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      float distortion = Filter.getFloat("distortion", args, this.getDefaultIntensity());
      // With no variability arg this is 100 minus regularity. Regularity 40 gives 60. The
      // seed-based builder stores neither arg, so it yields 100 − 100 = 0.
      float variability = Filter.getFloat("variability", args, 100.0F - Filter.getFloat("regularity", args, 100.0F));
      float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
      float perturbation = Filter.getFloat("perturbation", args, 0.0F);
      float colorBleed = Filter.getFloat("lowres_color_bleed", args, 0.0F);
      // In each of these lines EvalArgs.addUniformAndPass registers the inner uniform, and its
      // return value becomes the value of the outer uniform.
      program.addUniformValue("u_Variability", 21, EvalArgs.addUniformAndPass(0.0F, program, "u_RadiusVariability", 21, variability));
      program.addUniformValue("u_Intensity", 21, EvalArgs.addUniformAndPass(distortion, program, "u_Distortion", 21, intensity));
      program.addUniformValue("u_LowResColorBleed", 21, EvalArgs.addUniformAndPass(perturbation, program, "u_Perturbation", 21, colorBleed));
      // The seed falls back to getDefaultIntensity() only when random_seed is absent. Every
      // builder stores it, so the fallback applies only to args built some other way.
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, this.getDefaultIntensity()));
      program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 1));
   }

   @Override
   public Filter copy() {
      BlockCorrupt5 corrupt = new BlockCorrupt5();
      this.copyChildren(corrupt);
      return corrupt;
   }

   @Override
   public String getName() {
      return "glitch_block_corrupt2e";
   }

   @Override
   public String getProgramFileName() {
      return "glitch_block_corrupt2e";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   public static final Filter create(Filter source, int count, float regularity, float intensity, float modelScale) {
      return Companion.create(source, count, regularity, intensity, modelScale);
   }

   public static final Filter create(Filter source, int count, float regularity, float intensity, float modelScale, float perturbation) {
      return Companion.create(source, count, regularity, intensity, modelScale, perturbation);
   }

   public static final Filter create(Filter source, int count, float regularity, float intensity, float modelScale, float perturbation, float balance, float radiusVariability) {
      return Companion.create(source, count, regularity, intensity, modelScale, perturbation, balance, radiusVariability);
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public boolean mirrorTexture() {
      return false;
   }

   public static final class Companion {

      private Companion() {
      }

      public final Filter create(Filter source, int count, float regularity, float intensity, float modelScale, float perturbation, float balance, float radiusVariability) {
         Filter filter = this.create(source, count, regularity, intensity, modelScale, perturbation);
         // Must follow the inner create, which stores zero for balance and radius_variability.
         // These calls then replace those zeros.
         FilterArgs.setFloatArgs(radiusVariability, balance, filter, "balance", "radius_variability");
         return filter;
      }

      public final Filter create(Filter source, int count, float regularity, float intensity, float modelScale, float perturbation) {
         Filter filter = this.create(source, count, regularity, intensity, modelScale);
         // Applied after the base args exist. The 3 and "count" are passed to
         // FilterArgs.setFloatArg as they are.
         FilterArgs.setFloatArg(perturbation, filter, "perturbation", 3, "count");
         return filter;
      }

      public final Filter create(Filter source, int count, float regularity, float intensity, float modelScale) {
         Filter filter = new BlockCorrupt5();
         filter.setArg("source", source);
         filter.setArg("count", Integer.valueOf(count));
         filter.setArg("regularity", Float.valueOf(regularity));
         filter.setArg("intensity", Float.valueOf(intensity));
         Float zero = 0.0F;
         filter.setArg("distortion", zero);
         filter.setArg("model_x", zero);
         filter.setArg("model_y", zero);
         filter.setArg("model_angle", zero);
         filter.setArg("model_scale", Float.valueOf(modelScale));
         filter.setArg("balance", zero);
         filter.setArg("radius_variability", zero);
         filter.setArg("lowres_color_bleed", zero);
         filter.setArg("random_seed", zero);
         filter.initLocusFields();
         return filter;
      }

      /**
       * Stores no regularity, intensity, distortion, perturbation or color bleed. At render time
       * distortion and intensity therefore become getDefaultIntensity(), variability becomes 0,
       * and perturbation and color bleed become 0.
       */
      public final Filter create(Filter source, int count, float randomSeed, float modelScale) {
         Filter filter = new BlockCorrupt5();
         filter.setArg("source", source);
         filter.setArg("count", Integer.valueOf(count));
         Float zero = 0.0F;
         filter.setArg("model_x", zero);
         filter.setArg("model_y", zero);
         filter.setArg("model_angle", zero);
         filter.setArg("model_scale", Float.valueOf(modelScale));
         filter.setArg("random_seed", Float.valueOf(randomSeed));
         filter.initLocusFields();
         return filter;
      }

      public final long getUid$paplib_release() {
         return BlockCorrupt5.uid;
      }

      public final String getTAG() {
         return BlockCorrupt5.TAG;
      }

      public final void setUid$paplib_release(long uid) {
         BlockCorrupt5.uid = uid;
      }
   }
}
