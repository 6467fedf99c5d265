/*
 * Sets up a GPU pass that generates a hex-cube pattern without reading a source bitmap. The
 * companion's create fills a new filter's arguments with four colors, a thickness and a model
 * placement. completeProgram later reads the colors and the thickness back from the argument map
 * and uploads them as uniforms to the program named by getProgramFileName. The placement keys are
 * not read in this class. A single static uid, drawn once from GlResources when the class loads,
 * is the program id for every instance.
 */
package com.bravotec.paplib.filter.generator;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class GenHexCubeGL extends ImageGeomTransformGL {
   public static final int $stable = 0;
   public static final GenHexCubeGL.Companion Companion = new GenHexCubeGL.Companion();
   /**
    * Shared by all instances. getProgramUid returns it without looking at the arguments, so every
    * hex-cube filter maps to one program id, and the companion setter changes it for all of them
    * at once.
    */
   private static long uid = GlResources.nextId();
   private static final String TAG;

   static {
      TAG = GenHexCubeGL.class.toString();
   }

   @Override
   public String getProgramFileName() {
      return "generator_hex_cubes";
   }

   @Override
   public boolean requiresSourceBitmap() {
      return false;
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   @Override
   public Filter copy() {
      // The copy starts as a fresh instance with no arguments of its own, so anything it carries
      // over comes from copyChildren in the base class.
      GenHexCubeGL result = new GenHexCubeGL();
      this.copyChildren(result);
      return (Filter)result;
   }

   @Override
   public String getName() {
      return "generator_hex_cubes";
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
      // A missing key falls back to a default: colors 1 and 3 to -16777216 (0xFF000000 as a 32-bit
      // int) and colors 2 and 4 to -1 (0xFFFFFFFF). An empty argument map therefore still produces
      // four color uniforms.
      int color1 = Filter.getInt("color1", args, -16777216);
      int color2 = Filter.getInt("color2", args, -1);
      int color3 = Filter.getInt("color3", args, -16777216);
      int color4 = Filter.getInt("color4", args, -1);
      // Each color is converted by colorToFloat4 and sent with type code 24, while the float
      // thickness uses code 21. The uniform names here must match those declared by the
      // generator_hex_cubes program.
      program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
      program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
      program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(color3));
      program.addUniformValue("u_Color4", 24, ImageTransformGLKt.colorToFloat4(color4));
      // Thickness falls back to 0 here, but create always stores the caller's value, so the
      // fallback only applies to filters whose arguments were built some other way.
      program.addUniformValue("u_Thickness", 21, Filter.getFloat("thickness", args, 0.0F));
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The parameter order is colors, then thickness, then modelScale and modelAngle. The
       * position is pinned at the origin and aspect_ratio at 1, and the keys must match the ones
       * completeProgram reads.
       */
      public final Filter create(int color1, int color2, int color3, int color4, float thickness, float modelScale, float modelAngle) {
         Filter f = (Filter)(new GenHexCubeGL());
         f.setArg("color1", color1);
         f.setArg("color2", color2);
         f.setArg("color3", color3);
         f.setArg("color4", color4);
         f.setArg("model_x", 0.0F);
         f.setArg("model_y", 0.0F);
         f.setArg("model_scale", modelScale);
         f.setArg("model_angle", modelAngle);
         f.setArg("aspect_ratio", 1.0F);
         f.setArg("thickness", thickness);
         return f;
      }

      public final String getTAG() {
         return GenHexCubeGL.TAG;
      }

      public final long getUid$paplib_release() {
         return GenHexCubeGL.uid;
      }

      public final void setUid$paplib_release(long value) {
         GenHexCubeGL.uid = value;
      }
   }
}
