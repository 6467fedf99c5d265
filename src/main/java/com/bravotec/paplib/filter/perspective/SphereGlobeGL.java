/*
 * Sets up a GPU geometry filter that maps its source onto a globe. completeProgram reads the model
 * placement and rotation from the argument map and starts from the matrix that
 * EvalArgs.angleMatrix builds from model_angle. It turns that into a 4x4 model transform, uploads
 * it with an inverse slot, and adds three scalar uniforms for the shader named by
 * getProgramFileName. All instances share one program id, which the static block draws once, so
 * getProgramUid ignores args. The Companion factory fills in placement, view and shading defaults,
 * so a fresh instance can render straight away.
 */
package com.bravotec.paplib.filter.perspective;

import transform.EvalArgs;

import android.annotation.TargetApi;
import android.renderscript.Matrix4f;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import render.TapRunnable;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class SphereGlobeGL extends ImageGeomTransformGL {
   private static long uid;
   private static final String TAG;
   public static final int $stable = 0;
   public static final SphereGlobeGL.Companion Companion;

   public SphereGlobeGL() {
   }

   @Override
   public String getName() {
      return "perspective_sphere_gl";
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
      return "perspective_sphereglobe";
   }

   @Override
   @TargetApi(11)
   public void completeProgram(UniformProgram program, HashMap<String, Value> args, float viewWidth, float viewHeight, EvalContext evalContext) {
      float modelX = Filter.getFloat("model_x", args, 0.0F);
      float modelY = Filter.getFloat("model_y", args, 0.0F);
      float rotationX = Filter.getFloat("rotation_x", args, 0.0F);
      float rotationY = Filter.getFloat("rotation_y", args, 0.0F);
      float modelScale = Filter.getFloat("model_scale", args, 1.0F);
      Matrix4f modelTransform = EvalArgs.angleMatrix("model_angle", args, 0.0F);
      // Matrix4f post-multiplies each step, so the rotations below act on the globe about its own
      // centre before it is pushed back along -z by model_scale; the default of 1 puts it one unit
      // into the view.
      modelTransform.translate(modelX, modelY, -modelScale);
      // Matrix4f.rotate takes degrees, so each rotation input is scaled by 60: rotation_x 0.5
      // turns the globe 30 degrees about y. rotation_y is negated before it tilts about x.
      modelTransform.rotate(rotationX * 60.0F, 0.0F, 1.0F, 0.0F);
      modelTransform.rotate(-rotationY * 60.0F, 1.0F, 0.0F, 0.0F);
      Matrix4f modelInverse = new Matrix4f(modelTransform.getArray());
      EvalArgs.uploadTransform(modelInverse, modelTransform, program, "u_Model3DTransform", 34);
      // Always true for this class, so u_InverseModel3DTransform is always added.
      if (this.supplyInverseModelTransform()) {
         program.addUniformValue("u_InverseModel3DTransform", 34, modelInverse.getArray());
      }

      // These three pass through unscaled and default to 0 when absent.
      program.addUniformValue("u_Count", 21, Filter.getFloat("count", args, 0.0F));
      program.addUniformValue("u_Intensity", 21, Filter.getFloat("intensity", args, 0.0F));
      program.addUniformValue("u_Balance", 21, Filter.getFloat("balance", args, 0.0F));
   }

   @Override
   public Filter copy() {
      // The class has no instance fields of its own, so copyChildren carries all the state the
      // copy needs.
      SphereGlobeGL f = new SphereGlobeGL();
      this.copyChildren(f);
      return f;
   }

   public static final Filter create(Filter variation, float globeAngleX, float globeAngleY, float variance) {
      return Companion.create(variation, globeAngleX, globeAngleY, variance);
   }

   static {
      // One id per class, shared by every instance; the Companion setter can replace it.
      uid = TapRunnable.nextId();
      Companion = new SphereGlobeGL.Companion();
      TAG = SphereGlobeGL.class.toString();
   }

   public static final class Companion {
      private Companion() {
      }

      public final String getTAG() {
         return SphereGlobeGL.TAG;
      }

      public final long getUid$paplib_release() {
         return SphereGlobeGL.uid;
      }

      public final void setUid$paplib_release(long uid) {
         SphereGlobeGL.uid = uid;
      }

      public final Filter create(Filter variation, float globeAngleX, float globeAngleY, float variance) {
         // source is the given filter. The globe sits at the origin at scale 1, turned by the
         // given angles, and variance becomes view_scale. count, intensity and balance are stored
         // as plain numbers rather than Constant.
         Filter f = new SphereGlobeGL();
         f.setArg("source", variation);
         f.setArg("model_scale", new Constant(1.0F));
         f.setArg("rotation_x", new Constant(globeAngleX));
         f.setArg("rotation_y", new Constant(globeAngleY));
         f.setArg("rotation_z", new Constant(0.0F));
         f.setArg("model_x", new Constant(0.0F));
         f.setArg("model_y", new Constant(0.0F));
         f.setArg("view_scale", new Constant(variance));
         f.setArg("view_x", new Constant(0.0F));
         f.setArg("view_y", new Constant(0.0F));
         f.setArg("view_angle", new Constant(0.0F));
         f.setArg("count", 1);
         f.setArg("intensity", 50.0);
         f.setArg("balance", 30.0);
         return f;
      }
   }
}
