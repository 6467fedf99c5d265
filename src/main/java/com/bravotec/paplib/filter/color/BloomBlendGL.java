/*
 * Blends a source image with a second input, source2, through the combine_blend_bloom program.
 * Companion.create names the two inputs original and blurred and sets intensity, normalize, gamma
 * and hardness to starting values. completeProgram forwards those values as uniforms. When a
 * source2 bitmap is available, it also binds that bitmap together with a transform fitted to the
 * model's aspect ratio.
 */
package com.bravotec.paplib.filter.color;

import A5.f_2;
import A5.k_2;

import util.EvalArgs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class BloomBlendGL extends ImageGeomTransformGL {

   public static final int $stable;
   public static final BloomBlendGL.Companion Companion;
   private static final String TAG;
   private static long uid;

   static {
      BloomBlendGL.Companion companion = new BloomBlendGL.Companion((f_2)null);
      Companion = companion;
      String className = BloomBlendGL.class.toString();
      TAG = className;
      uid = GlResources.nextId();
      $stable = 0;
   }

   public static final Filter create(Filter source, Filter source2, float intensity) {
      return Companion.create(source, source2, intensity);
   }

   @Override
   @TargetApi(11)
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float modelCoverage, float areaScaleFactor, EvalContext evalContext) throws PropagateException {
      k_2.e(program, "program");
      k_2.e(args, "args");
      // Intensity is the one argument read through getFloatChecked with the evaluation context.
      // Gamma, hardness and normalize are plain reads that default to 0.
      program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatChecked(evalContext, "evalContext", "intensity", args, 0.0F));
      program.addUniformValue("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0F));
      // The hardness argument feeds the uniform named u_Range, so the argument name and the
      // uniform name differ.
      program.addUniformValue("u_Range", 21, Filter.getFloat("hardness", args, 0.0F));
      program.addUniformValue("u_Normalize", 21, Filter.getFloat("normalize", args, 0.0F));
      // When source2 yields no bitmap, the texture binding is skipped and the other uniforms are
      // still set.
      Bitmap bitDepthBmp = Filter.getBitmap("source2", args, (Bitmap)null);
      if (bitDepthBmp != null) {
         // This holds the bitmap's width-to-height ratio; a 1600 x 900 bitmap gives about 1.78.
         // getFitTransform compares it with modelCoverage / areaScaleFactor, and the resulting
         // array is passed with the bitmap at index 1.
         float sourceWidth = (float)bitDepthBmp.getWidth() / (float)bitDepthBmp.getHeight();
         float modelAspectRatio = modelCoverage / areaScaleFactor;
         program.setBitmapTexture(1, bitDepthBmp, ImageTransformGL.Companion.getFitTransform(sourceWidth, modelAspectRatio, 0.0F, 0.0F, 1.0F, 0.0F).getArray());
      }

   }

   @Override
   public boolean doInverseModelTransform() {
      return true;
   }

   @Override
   public Filter copy() {
      Filter filter2 = (Filter)(new BloomBlendGL());
      this.copyChildren((ImageGeomTransformGL)filter2);
      return filter2;
   }

   @Override
   public String getName() {
      return "bloom_blend_gl";
   }

   @Override
   public String getProgramFileName() {
      return "combine_blend_bloom";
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
       * Of the model arguments, only model_angle is set. Gamma, hardness and normalize start at 0,
       * the same values completeProgram falls back to.
       */
      public final Filter create(Filter original, Filter blurred, float intensity) {
         Filter filter = (Filter)(new BloomBlendGL());
         filter.setArg("source", original);
         filter.setArg("source2", blurred);
         filter.setArg("intensity", intensity);
         filter.setArg("normalize", 0.0F);
         filter.setArg("gamma", 0.0F);
         filter.setArg("hardness", 0.0F);
         filter.setArg("model_angle", 0.0F);
         return filter;
      }

      public final String getTAG() {
         return BloomBlendGL.TAG;
      }

      public final long getUid$paplib_release() {
         return BloomBlendGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         BloomBlendGL.uid = value;
      }
   }
}
