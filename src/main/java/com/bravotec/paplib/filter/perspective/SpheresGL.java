/*
 * Renders a set of spheres on the GPU over the source image. completeProgram builds the same
 * translate-then-rotate model matrix and its inverse, and remaps intensity and reflectivity to a
 * centred range. It then lays out count spheres as four floats each (x, y, z, radius) in
 * u_Spheres. Their base positions come from MathUtils.getRegularyDistributedPoints and are
 * jittered by an amount that grows as regularity drops. The background mode and three colours are
 * added last, and the Companion factory supplies defaults that include 8 spheres at scale 3.
 */
package com.bravotec.paplib.filter.perspective;



import android.annotation.TargetApi;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.filter.constants.Constants;

import com.bravotec.util.MathUtils;
import com.bravotec.util.math.Vec3;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

public final class SpheresGL extends ImageGeomTransformGL {
   private static long uid;
   private static final String TAG;
   public static final int $stable = 0;
   public static final SpheresGL.Companion Companion;

   public SpheresGL() {
   }

   @Override
   public String getName() {
      return "perspective_spheres_gl";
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
      return "perspective_spheres";
   }

   @Override
   @TargetApi(11)
   public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float viewWidth, float viewHeight, EvalContext evalContext) {
      float modelX = Filter.getFloat("model_x", args, 0.0F);
      float modelY = Filter.getFloat("model_y", args, 0.0F);
      float rotationX = Filter.getFloat("rotation_x", args, 0.0F);
      float rotationY = Filter.getFloat("rotation_y", args, 0.0F);
      // Default scale is 3 here, so the spheres sit three units back along -z.
      float modelScale = Filter.getFloat("model_scale", args, 3.0F);
      Matrix4f modelTransform = new Matrix4f();
      modelTransform.translate(modelX, modelY, -modelScale);
      modelTransform.rotate(rotationX * 60.0F, 0.0F, 1.0F, 0.0F);
      modelTransform.rotate(-rotationY * 60.0F, 1.0F, 0.0F, 0.0F);
      Matrix4f modelInverse = new Matrix4f(modelTransform.getArray());
      // inverse() works on the copy in place, so modelTransform stays the forward matrix for
      // u_Model3DTransform.
      modelInverse.inverse();
      program.add("u_Model3DTransform", 34, modelTransform.getArray());
      if (this.supplyInverseModelTransform()) {
         program.add("u_InverseModel3DTransform", 34, modelInverse.getArray());
      }

      // count stays a float for the radius formula and is truncated to int for the array size and
      // loop, so 8.7 still yields 8 spheres.
      float count = Filter.getFloat("count", args, 0.0F);
      program.add("u_Count", 21, count);
      float intensity = Filter.getFloat("intensity", args, 0.0F);
      // Maps 0..100 onto 100..-100: intensity 50 gives 0 and 25 gives 50.
      program.add("u_Intensity", 21, 100.0F - 2.0F * intensity);
      float reflectivity = Filter.getFloat("reflectivity", args, 0.0F);
      // Same remap as intensity: the factory default reflectivity of 35 sends 30.
      program.add("u_Balance", 21, 100.0F - 2.0F * reflectivity);
      // regularity 100 gives ireg 0, which means no jitter and equal radii; regularity 0 gives
      // ireg 1.
      float ireg = 1.0F - Filter.getFloat("regularity", args, 100.0F) * 0.01F;
      float seed = Filter.getFloat("random_seed", args, 0.0F);
      // The base radius shrinks with roughly the cube root of count. With radius 30 and count 8,
      // 8^0.33 is about 1.986, so 30 / 1.986 * 0.2 is about 3.02. With count 0 the quotient is
      // infinite, but the loop writes no sphere.
      float radius0 = Filter.getFloat("radius", args, 10.0F) / (float)Math.pow((double)count, 0.33) * 0.2F;
      // The fixed seed 0 makes the radius variation repeat identically on every call; it draws one
      // float per sphere in index order.
      Random rnd = new Random(0L);
      float[] sphere = new float[4 * (int)count];
      int n = (int)count;
      // sin stays within -1..1, so ir2 bounds each axis offset; at regularity 100 it is 0 and
      // spheres sit exactly on their base points.
      float ir2 = 0.5F * ireg;
      Vec3[] basePos = MathUtils.getRegularyDistributedPoints(n, 1.0F);
      // base is the last index; with n of 0 or less the loop is skipped and u_Spheres is sent
      // empty.
      int base = n - 1;
      if (base >= 0) {
         int i = 0;

         while(true) {
            // Each sphere is jittered around its base position by a per-index generator, animated by the seed.
            Random clusterRnd = new Random((long)i);
            double phaseX = clusterRnd.nextDouble() * Math.PI;
            // Each axis moves at its own rate between seed and 2*seed with its own phase, so
            // changing random_seed slides the spheres along sine paths instead of reshuffling
            // them. At seed 0 each offset is just ir2 * sin(phase).
            double posOffsetX = (double)ir2 * Math.sin((clusterRnd.nextDouble() + 1.0) * (double)seed + phaseX * 2.0);
            double phaseY = clusterRnd.nextDouble() * Math.PI * 2.0;
            double posOffsetY = (double)ir2 * Math.sin((clusterRnd.nextDouble() + 1.0) * (double)seed + phaseY);
            double phaseZ = clusterRnd.nextDouble() * Math.PI * 2.0;
            double posOffsetZ = (double)ir2 * Math.sin((clusterRnd.nextDouble() + 1.0) * (double)seed + phaseZ);
            int offset = i * 4;
            sphere[offset] = basePos[i].x + (float)posOffsetX;
            sphere[offset + 1] = basePos[i].y + (float)posOffsetY;
            sphere[offset + 2] = basePos[i].z + (float)posOffsetZ;
            // Radius is 1.1 plus or minus 0.5*ireg, times radius0 * 0.1. With ireg 0 every sphere
            // gets 1.1 * 3.02 * 0.1, about 0.33, for the factory defaults.
            sphere[offset + 3] = (1.1F + (rnd.nextFloat() - 0.5F) * (ireg * 1.0F)) * radius0 * 0.1F;
            // Exits after writing index n-1, so indices 0..n-1 are each filled once.
            if (i == base) {
               break;
            }

            ++i;
         }
      }

      program.add("u_Spheres", 240, sphere);
      // n travels with the packed array so that the count and the data stay paired.
      program.add("u_SphereCount", 10, n);
      String bkgMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE);
      // DOUBLE_PLANE gives 1, BOX_MAP gives 2 and any other string gives 0; Objects.equals also
      // copes with a null mode.
      program.add("u_BackgroundMode", 10, Objects.equals(bkgMode, Constants.DOUBLE_PLANE) ? 1 : (Objects.equals(bkgMode, Constants.BOX_MAP) ? 2 : 0));
      program.add("u_ObjectColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color3", args, -7829368)));
      program.add("u_GlowColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color4", args, -7829368)));
      program.add("u_BkgColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color5", args, -7829368)));
   }

   @Override
   public Filter copy() {
      SpheresGL f = new SpheresGL();
      this.copyChildren(f);
      return f;
   }

   public static final Filter create(Filter variation, float rotationX, float rotationY, float variance) {
      return Companion.create(variation, rotationX, rotationY, variance);
   }

   static {
      uid = GLUtilities.generateUid();
      Companion = new SpheresGL.Companion();
      TAG = SpheresGL.class.toString();
   }

   public static final class Companion {
      private Companion() {
      }

      public final String getTAG() {
         return SpheresGL.TAG;
      }

      public final long getUid$paplib_release() {
         return SpheresGL.uid;
      }

      public final void setUid$paplib_release(long uid) {
         SpheresGL.uid = uid;
      }

      public final Filter create(Filter variation, float rotationX, float rotationY, float variance) {
         // Defaults are 8 fully regular spheres with seed 0 and radius 30; color4 differs from
         // color3 and color5.
         Filter f = new SpheresGL();
         f.setArg("source", variation);
         f.setArg("background_mode", Constants.DOUBLE_PLANE);
         f.setArg("model_scale", new Constant(3.0F));
         f.setArg("rotation_x", new Constant(rotationX));
         f.setArg("rotation_y", new Constant(rotationY));
         f.setArg("rotation_z", new Constant(0.0F));
         f.setArg("model_x", new Constant(0.0F));
         f.setArg("model_y", new Constant(0.0F));
         f.setArg("view_scale", new Constant(variance));
         f.setArg("view_x", new Constant(0.0F));
         f.setArg("view_y", new Constant(0.0F));
         f.setArg("view_angle", new Constant(0.0F));
         f.setArg("count", 8);
         f.setArg("intensity", 50.0F);
         f.setArg("reflectivity", 35.0);
         f.setArg("regularity", 100.0F);
         f.setArg("random_seed", 0.0F);
         f.setArg("radius", 30.0F);
         f.setArg("color3", -7829368);
         f.setArg("color4", -16777216);
         f.setArg("color5", -7829368);
         return f;
      }
   }
}
