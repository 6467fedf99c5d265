/*
 * Sets up a GPU geometry filter whose shader draws a configurable 3D shape over the source.
 * completeProgram builds the model matrix and its inverse, binds an optional source3 bitmap as
 * texture 2, and passes many shading scalars. It also builds rotation matrices for the light and
 * the phase, unpacks the integer mode into two int arrays, derives 22 seed-driven parameters and
 * packs a glow table through glowParams. getTileSize requests 512-pixel tiles. The Companion
 * factory seeds defaults for most arguments that completeProgram reads, plus several view and
 * texture arguments.
 */
package com.bravotec.paplib.filter.perspective;


import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.renderscript.Matrix3f;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;
import java.util.Objects;

public final class SpongeDev extends ImageGeomTransformGL {
   private static long uid;
   private static final String TAG;
   public static final int $stable = 0;
   public static final SpongeDev.Companion Companion;

   public SpongeDev() {
   }

   @Override
   public String getName() {
      return "perspective_sponge_dev";
   }

   @Override
   public boolean isIntensityBlendable() {
      return true;
   }

   @Override
   public boolean supplyInverseModelTransform() {
      return true;
   }

   @Override
   public long getProgramUid(HashMap<String, Value> args) {
      return uid;
   }

   @Override
   public String getProgramFileName() {
      return "perspective_sponge_dev";
   }

   @Override
   public int getTileSize() {
      return 512;
   }

   @Override
   @TargetApi(11)
   public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float viewWidth, float viewHeight, EvalContext evalContext) throws PropagateException {
      float modelX = Filter.getFloat("model_x", args, 0.0F);
      float modelY = Filter.getFloat("model_y", args, 0.0F);
      float rotationX = Filter.getFloat("rotation_x", args, 0.0F);
      float rotationY = Filter.getFloat("rotation_y", args, 0.0F);
      // Defaults to 1 when absent, although the factory stores 3.
      float modelScale = Filter.getFloat("model_scale", args, 1.0F);
      Matrix4f modelTransform = new Matrix4f();
      modelTransform.translate(modelX, modelY, -modelScale);
      modelTransform.rotate(rotationX * 60.0F, 0.0F, 1.0F, 0.0F);
      modelTransform.rotate(-rotationY * 60.0F, 1.0F, 0.0F, 0.0F);
      Matrix4f modelInverse = new Matrix4f(modelTransform.getArray());
      // inverse() changes only the copy, so the forward matrix is still sent unchanged as
      // u_Model3DTransform.
      modelInverse.inverse();
      program.add("u_Model3DTransform", 34, modelTransform.getArray());
      if (this.supplyInverseModelTransform()) {
         program.add("u_InverseModel3DTransform", 34, modelInverse.getArray());
      }

      // source3 is optional. When present it is fitted to the view's aspect and bound to texture
      // unit 2 with that fit matrix; when absent, an all-zero u_Tex2Transform is sent instead of a
      // texture.
      Bitmap bmp = Filter.getBitmap("source3", args, null);
      Log.d(TAG, ">>>>>>>>> REFLET source3 = " + bmp);
      if (bmp != null) {
         Log.d(TAG, ">>>>>>>>> REFLET set source3");
         // A 1200x800 bitmap in a 1000x1000 view gives ratios 1.5 and 1.0, which getFitTransform
         // turns into the 3x3 texture transform.
         float imageRatio = (float)bmp.getWidth() / (float)bmp.getHeight();
         float viewRatio = viewWidth / viewHeight;
         Matrix3f matrix = ImageTransformGL.Companion.getFitTransform(imageRatio, viewRatio, 0.0F, 0.0F, 1.0F, 0.0F);
         program.addTexture(2, bmp, matrix.getArray());
      } else {
         float[] matrix = new float[9];
         matrix[0] = 0.0F;
         matrix[1] = 0.0F;
         matrix[2] = 0.0F;
         matrix[3] = 0.0F;
         matrix[4] = 0.0F;
         matrix[5] = 0.0F;
         matrix[6] = 0.0F;
         matrix[7] = 0.0F;
         matrix[8] = 0.0F;
         program.add("u_Tex2Transform", 33, matrix);
      }

      // count is read and sent as an int with default 5, unlike the float uniforms around it.
      program.add("u_Count", 10, Filter.getInt("count", args, 5));
      program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 0.0F));
      program.add("u_Variability", 21, Filter.getFloat("variability", args, 0.0F));
      float seed = Filter.getFloat("random_seed", args, 0.0F);
      program.add("u_Seed", 21, seed);
      program.add("u_Balance", 21, Filter.getFloat("balance", args, 0.0F));
      program.add("u_Detail", 21, Filter.getFloat("radius", args, 0.0F));
      float phase = Filter.getFloat("phase", args, 0.0F);
      program.add("u_Phase", 21, phase);
      Matrix4f fractTransform = new Matrix4f();
      // phase is read as radians and converted to degrees for Matrix4f.rotate, so phase 1.571
      // turns about 90 degrees about x.
      fractTransform.rotate((float)((double)phase * 180.0 / Math.PI), 1.0F, 0.0F, 0.0F);
      program.add("u_FractTransform", 34, fractTransform.getArray());
      program.add("u_Shadows", 21, Filter.getFloat("shadows", args, 0.0F));
      float fog = Filter.getFloat("fog", args, 0.0F);
      // Squared, then scaled by 0.01: fog 50 sends 25 and fog 10 sends 1, so low settings change
      // little.
      program.add("u_Fog", 21, fog * fog * 0.01F);
      program.add("u_Specular", 21, Filter.getFloat("specular", args, 0.0F));
      // Same remap as the sphere filter: intensity 50 sends 0.
      program.add("u_Intensity", 21, 100.0F - 2.0F * Filter.getFloat("intensity", args, 0.0F));
      program.add("u_ColorScheme", 21, Filter.getFloat("color_scheme", args, 0.0F));
      program.add("u_Gamma", 21, Filter.getFloat("gamma", args, 0.0F));
      float glow = Filter.getFloat("glow", args, 0.0F);
      program.add("u_Glow", 21, glow);
      program.add("u_BackgroundStyle", 21, Filter.getFloat("background_style", args, 0.0F));
      String bkgMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
      program.add("u_BackgroundMode", 10, Objects.equals(bkgMode, Constants.DOUBLE_PLANE) ? 1 : (Objects.equals(bkgMode, Constants.BOX_MAP) ? 2 : 0));
      program.add("u_AmbientColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -7829368)));
      program.add("u_SourceColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, -7829368)));
      program.add("u_GlowColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color4", args, -7829368)));
      float lightX = Filter.getFloat("light_source_angle_x", args, 0.0F);
      float lightY = Filter.getFloat("light_source_angle_y", args, 0.0F);
      Matrix3f mat = new Matrix3f();
      // Radians are converted to degrees. Post-multiplying puts the y rotation outermost, so a
      // vector is turned about x first and then about y. The factory's 0.4 comes to about 22.9
      // degrees each.
      mat.rotate(lightY * 180.0F / 3.1415927F, 0.0F, 1.0F, 0.0F);
      mat.rotate(lightX * 180.0F / 3.1415927F, 1.0F, 0.0F, 0.0F);
      program.add("u_LightSourceTransform", 33, mat.getArray());
      // The mode is a packed bit field: six add/subtract flags, then a shape index (base 4), then four shape flags.
      int mode = Filter.getInt("mode", args, 0);
      // Both arrays have 11 slots, but only some are written and the rest stay 0.
      int[] addSub = new int[11];

      for(int i = 0; i < 6; ++i) {
         // For example, mode 237 gives flags 1,0,1,1,0,1 in addSub[0..5], leaves 3, and shapes[0]
         // below becomes 3. Java % keeps the sign, so a negative mode yields 0 or -1 entries.
         addSub[i] = mode % 2;
         mode /= 2;
      }

      program.add("u_AddSub", 205, addSub);
      int[] shapes = new int[11];
      shapes[0] = mode % 4;
      mode /= 4;

      // j runs from 7 to 10, so these flags land in shapes[1]..shapes[4]. Together with the six
      // flags and the base-4 digit, the low 12 bits of mode are used and any higher bits are
      // dropped.
      for(int j = 7; j < 11; ++j) {
         shapes[j - 6] = mode % 2;
         mode /= 2;
      }

      program.add("u_Shapes", 205, shapes);
      float[] params = new float[22];

      // Each k gives two values, each a sine of the seed whose frequency grows geometrically with
      // k (1.42^k and 1.52^k), so all 22 values vary smoothly with random_seed. The first of each
      // pair lies in 0.25..0.55 and the second in 0..0.2; at seed 0 every pair is about (0.333,
      // 0.1).
      for(int k = 0; k < 11; ++k) {
         double varr = seed;
         double exponent = (double)k;
         double realStrength = 0.15;
         double realOffset = 0.4;
         params[k * 2] = (float)(realStrength * Math.sin(0.3 * varr * Math.pow(1.42, exponent) - 0.4605539919293922) + realOffset);
         double imagStrength = 0.1;
         double imagOffset = 0.1;
         params[k * 2 + 1] = (float)(imagStrength * Math.sin(varr * 0.5 * Math.pow(1.52, exponent)) + imagOffset);
      }

      program.add("u_Params", 220, params);
      // glow is scaled from 0..100 to 0..1 and prepended to the constant table, 46 floats in all.
      // The empty arrays add nothing to the result.
      program.add("u_GlowParams", 220, glowParams(glow / 100.0F, new float[0], new float[]{0.0F, 1.0F},
            new float[]{0.0F, 1.0F, 0.0F, 1.0F}, new float[]{0.0F, 0.0F, 0.0F, 1.0F}, new float[0], new float[]{0.01F},
            new float[]{0.01F, 0.0F, 0.01F}, new float[]{0.0F, 0.0F, 0.01F}, new float[0],
            new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.01F}, new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.01F, 0.0F, 0.01F},
            new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.01F}, new float[0],
            new float[]{0.01F, 0.0F, 0.0025F, 0.0F, 0.00125F, 0.0F, 0.000625F, 0.0F, 0.0003125F}));
   }

   // The glow value followed by each part in turn, as one uniform array.
   private static float[] glowParams(float glow, float[]... parts) {
      // Length is 1 plus the sum of the part lengths; called with no parts, it returns just the
      // glow value.
      int length = 1;
      for (float[] part : parts) {
         length += part.length;
      }
      float[] params = new float[length];
      params[0] = glow;
      int at = 1;
      for (float[] part : parts) {
         // at moves on by each part's length, so parts sit back to back in argument order and
         // empty parts copy nothing.
         System.arraycopy(part, 0, params, at, part.length);
         at += part.length;
      }
      return params;
   }

   @Override
   public Filter copy() {
      // No instance fields exist here, so copyChildren carries all the state.
      SpongeDev f = new SpongeDev();
      this.copyChildren(f);
      return f;
   }

   public static final Filter create(Filter variation, float rotationX, float rotationY, float variance) {
      return Companion.create(variation, rotationX, rotationY, variance);
   }

   static {
      // One id per class, shared by every instance; the Companion setter can replace it.
      uid = GLUtilities.generateUid();
      Companion = new SpongeDev.Companion();
      TAG = SpongeDev.class.toString();
   }

   public static final class Companion {
      private Companion() {
      }

      public final String getTAG() {
         return SpongeDev.TAG;
      }

      public final long getUid$paplib_release() {
         return SpongeDev.uid;
      }

      public final void setUid$paplib_release(long uid) {
         SpongeDev.uid = uid;
      }

      public final Filter create(Filter variation, float rotationX, float rotationY, float variance) {
         Filter f = new SpongeDev();
         f.setArg("source", variation);
         f.setArg("background_mode", Constants.DOUBLE_PLANE);
         // One boxed zero is reused; model and view arguments wrap it in Constant, while the
         // others store it bare.
         Float zero = 0.0F;
         f.setArg("background_style", zero);
         f.setArg("model_scale", new Constant(3.0F));
         f.setArg("rotation_x", new Constant(rotationX));
         f.setArg("rotation_y", new Constant(rotationY));
         f.setArg("rotation_z", new Constant(zero));
         f.setArg("model_x", new Constant(zero));
         f.setArg("model_y", new Constant(zero));
         f.setArg("tex_scale", 1.0F);
         f.setArg("tex_x", new Constant(zero));
         f.setArg("tex_y", new Constant(zero));
         f.setArg("view_scale", new Constant(variance));
         f.setArg("view_x", new Constant(zero));
         f.setArg("view_y", new Constant(zero));
         f.setArg("view_angle", new Constant(zero));
         Float fifty = 50.0F;
         f.setArg("intensity", fifty);
         // count 6 overrides the default of 5 used in completeProgram.
         f.setArg("count", 6);
         f.setArg("shadows", 85.0);
         Double zeroDouble = 0.0;
         f.setArg("fog", zeroDouble);
         f.setArg("radius", zeroDouble);
         f.setArg("thickness", 50.0);
         f.setArg("glow", zeroDouble);
         f.setArg("specular", 20.0);
         f.setArg("variability", fifty);
         f.setArg("random_seed", zero);
         f.setArg("balance", 100.0F);
         f.setArg("gamma", fifty);
         // Mode 0 leaves every addSub and shapes entry at 0.
         f.setArg("mode", zero);
         f.setArg("phase", zero);
         f.setArg("color_scheme", 100.0F);
         f.setArg("color1", Color.rgb(32, 32, 32));
         f.setArg("color2", Color.rgb(223, 223, 223));
         // Alpha 64 out of 255 makes the default glow colour translucent.
         f.setArg("color4", Color.argb(64, 10, 200, 255));
         // Both light angles are in radians, about 22.9 degrees each after conversion in
         // completeProgram.
         Float lightAngle = 0.4F;
         f.setArg("light_source_angle_x", lightAngle);
         f.setArg("light_source_angle_y", lightAngle);
         return f;
      }
   }
}
