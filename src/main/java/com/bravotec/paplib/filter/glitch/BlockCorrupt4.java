/*
 * Sets up a block-corruption glitch pass that runs the GL program glitch_block_corrupt2d over a
 * source filter. The Companion create overloads build an instance by storing named args. Each
 * larger overload calls the next smaller one and then replaces some of the zeros that call stored.
 * At render time completeProgram reads the args back, fills in a fallback for any that are
 * missing, and sends them to the shader as uniforms.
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

public final class BlockCorrupt4 extends ImageGeomTransformGL {

   public static final int $stable = 0;
   public static final BlockCorrupt4.Companion Companion = new BlockCorrupt4.Companion();
   /**
    * Allocated once when the class loads. getProgramUid returns it for every instance whatever the
    * args, so all instances share one program id. Companion.setUid$paplib_release can replace it.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = BlockCorrupt4.class.toString();
   }

   // Uniform type codes: 21 = float, 10 = int.
   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      float distortion = Filter.getFloat("distortion", args, this.getDefaultIntensity());
      // Variability falls back to 100 minus regularity, and regularity itself defaults to 100. No
      // Companion builder stores variability, so regularity 70 gives 30, and with neither arg set
      // the result is 0.
      float variability = Filter.getFloat("variability", args, 100.0F - Filter.getFloat("regularity", args, 100.0F));
      float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
      float perturbation = Filter.getFloat("perturbation", args, 0.0F);
      float colorBleed = Filter.getFloat("lowres_color_bleed", args, 0.0F);
      // Each of these three lines registers two uniforms. The inner uniform name goes to
      // EvalArgs.addUniformAndPass along with both floats, and whatever that call returns becomes
      // the value of the outer uniform.
      program.addUniformValue("u_Variability", 21, EvalArgs.addUniformAndPass(0.0F, program, "u_RadiusVariability", 21, variability));
      program.addUniformValue("u_Intensity", 21, EvalArgs.addUniformAndPass(distortion, program, "u_Distortion", 21, intensity));
      program.addUniformValue("u_LowResColorBleed", 21, EvalArgs.addUniformAndPass(perturbation, program, "u_Perturbation", 21, colorBleed));
      // The seed falls back to getDefaultIntensity(), not 0. The builders store random_seed as 0,
      // so the fallback applies only when that arg is absent.
      program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, this.getDefaultIntensity()));
      program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 1));
   }

   @Override
   public Filter copy() {
      BlockCorrupt4 corrupt = new BlockCorrupt4();
      this.copyChildren(corrupt);
      return corrupt;
   }

   @Override
   public String getName() {
      return "glitch_block_corrupt2d";
   }

   @Override
   public String getProgramFileName() {
      return "glitch_block_corrupt2d";
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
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
         // Runs after the chain has stored zero for balance and radius_variability, so these
         // values replace those zeros.
         FilterArgs.setFloatArgs(radiusVariability, balance, filter, "balance", "radius_variability");
         return filter;
      }

      public final String getTAG() {
         return BlockCorrupt4.TAG;
      }

      public final long getUid$paplib_release() {
         return BlockCorrupt4.uid;
      }

      public final void setUid$paplib_release(long uid) {
         BlockCorrupt4.uid = uid;
      }

      public final Filter create(Filter source, int count, float regularity, float intensity, float modelScale, float perturbation) {
         Filter filter = this.create(source, count, regularity, intensity, modelScale);
         // Runs after the five-argument build has stored the base args. The extra 3 and "count"
         // are passed to FilterArgs.setFloatArg unchanged.
         FilterArgs.setFloatArg(perturbation, filter, "perturbation", 3, "count");
         return filter;
      }

      public final Filter create(Filter source, int count, float regularity, float intensity, float modelScale) {
         // Stores every arg except variability and perturbation. initLocusFields is called only
         // once all args are in place.
         Filter filter = new BlockCorrupt4();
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
   }
}
