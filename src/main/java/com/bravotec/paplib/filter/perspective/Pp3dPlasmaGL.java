/*
 * Builds a procedural plasma filter that renders without a source bitmap. create fills the args
 * with an aspect ratio, an identity view, the model pan, zoom and rotation, and default plasma
 * parameters. completeProgram reads the same keys back and uploads them as uniforms, turning the
 * model transform into an inverse matrix through Pp3dTunnelGL.Companion.inverseLt2d. eval lets the
 * base class render, then in preview mode rewraps a bitmap result as a ScaledBitmap at its own
 * size. All instances share one program uid.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ScaledBitmap;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Procedural plasma filter rendered with the pp3d_plasma program; it needs no source bitmap.
 * In preview mode the result is wrapped as a ScaledBitmap.
 */
public final class Pp3dPlasmaGL extends ImageGeomTransformGL {
  /**
   * These three keys are public, so callers can adjust the plasma after create; completeProgram
   * falls back to 0, 0.15 and 0.03 for them.
   */
  public static final String BALANCE = "pp3d_plasma_balance";

  public static final String HARDNESS = "pp3d_plasma_hardness";

  public static final String DAMPENING = "pp3d_plasma_dampening";

  public static final Companion Companion = new Companion(null);

  public static final int $stable = 0;

  /**
   * Created once at class load and returned for any args, so the shader program key does not
   * depend on parameter values.
   */
  private static long uid = GLUtilities.generateUid();

  @Override
  public boolean requiresSourceBitmap() {
    return false;
  }

  @Override
  public @NotNull String getName() {
    return "pp3d_plasma";
  }

  public static final Filter create(float aspectRatio, float panX, float panY, float zoom, float rotateRad) {
    return Companion.create(aspectRatio, panX, panY, zoom, rotateRad);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final long getUid$paplib_release() {
      return Pp3dPlasmaGL.uid;
    }

    public final void setUid$paplib_release(long j) {
      Pp3dPlasmaGL.uid = j;
    }

    public final @NotNull Filter create(float aspectRatio, float panX, float panY, float zoom, float rotateRad) {
      Filter f = new Pp3dPlasmaGL();
      f.setArg("aspect_ratio", Float.valueOf(aspectRatio));
      f.setArg("view_scale", new Constant(Float.valueOf(1.0f)));
      f.setArg("view_x", new Constant(Float.valueOf(0.0f)));
      f.setArg("view_y", new Constant(Float.valueOf(0.0f)));
      f.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
      f.setArg("model_x", Float.valueOf(panX));
      f.setArg("model_y", Float.valueOf(panY));
      f.setArg("model_scale", Float.valueOf(zoom));
      f.setArg("model_angle", Float.valueOf(rotateRad));
      // These defaults match the fallbacks in completeProgram, so a filter missing any of these
      // args renders like a freshly created one.
      f.setArg("intensity", Float.valueOf(0.2f));
      f.setArg(Pp3dPlasmaGL.BALANCE, Float.valueOf(0.0f));
      f.setArg(Pp3dPlasmaGL.HARDNESS, Float.valueOf(0.15f));
      f.setArg(Pp3dPlasmaGL.DAMPENING, Float.valueOf(0.03f));
      f.setArg("variability", Float.valueOf(1.0f));
      f.setArg("random_seed", Float.valueOf(0.0f));
      return f;
    }
  }

  /**
   * Reads the value with Filter.getFloat and uses def when the key is missing.
   */
  private static final float floatArg(HashMap<String, Value> args, String name, float def) {
    return Filter.getFloat(name, args, def);
  }

  @Override
  public @NotNull Value eval(@Nullable Task progReporter, @NotNull HashMap<String, Value> args,
      @NotNull String sha1sig, @NotNull EvalContext evalContext) throws EvalException {
    Intrinsics.checkNotNullParameter(args, "args");
    Intrinsics.checkNotNullParameter(sha1sig, "sha1sig");
    Intrinsics.checkNotNullParameter(evalContext, "evalContext");
    Value value = super.eval(progReporter, args, sha1sig, evalContext);
    Value result = value;
    // Only a Bitmap result is rewrapped; any other value is returned unchanged.
    Bitmap bmp = value.getValue() instanceof Bitmap ? (Bitmap) value.getValue() : null;
    if (evalContext.preview && bmp != null) {
      // The ScaledBitmap uses the bitmap's own width and height, and the original SHA1 is reused,
      // so the preview keeps the same signature as the plain render.
      Value scaled = Value.createWithSHA1(new ScaledBitmap(
          bmp, bmp.getWidth(), bmp.getHeight()), value.getSHA1());
      Intrinsics.checkNotNullExpressionValue(scaled, "createWithSHA1(...)");
      result = scaled;
    }
    return result;
  }

  @Override
  public void completeProgram(@NotNull GLFrameBufferWorker.DefaultProgram program, @NotNull HashMap<String, Value> args,
      float aspectRatio, float zoom, @NotNull EvalContext evalContext) {
    Intrinsics.checkNotNullParameter(program, "program");
    Intrinsics.checkNotNullParameter(args, "args");
    Intrinsics.checkNotNullParameter(evalContext, "evalContext");
    // Pack translate + scale + rotation into a 3x3 matrix for inverse transform
    program.add("u_InverseViewTransform", 33, Pp3dTunnelGL.Companion.inverseLt2d(
        floatArg(args, "model_x", 0.0f), floatArg(args, "model_y", 0.0f),
        floatArg(args, "model_scale", 0.25f), floatArg(args, "model_angle",
            0.0f)));
    // u_Span is a fixed integer and is not taken from args.
    program.add("u_Span", 10, 9);
    // create always sets model_scale from zoom, so its 0.25 fallback in the matrix above only
    // applies to filters built without create.
    program.add("u_Intensity", 21, Float.valueOf(floatArg(args, "intensity", 0.2f)));
    program.add("u_Balance", 21, Float.valueOf(floatArg(args, BALANCE, 0.0f)));
    program.add("u_Hardness", 21, Float.valueOf(floatArg(args, HARDNESS, 0.15f)));
    program.add("u_Dampening", 21, Float.valueOf(floatArg(args, DAMPENING, 0.03f)));
    program.add("u_Variability", 21, Float.valueOf(floatArg(args, "variability", 1.0f)));
    program.add("u_RandomSeed", 21, Float.valueOf(floatArg(args, "random_seed",
        0.0f)));
  }

  @Override
  public @NotNull Filter copy() {
    Pp3dPlasmaGL newFilter = new Pp3dPlasmaGL();
    copyChildren(newFilter);
    return newFilter;
  }

  /**
   * Ignores args, so every parameter set shares the single compiled program.
   */
  @Override
  public long getProgramUid(@NotNull HashMap<String, Value> args) {
    Intrinsics.checkNotNullParameter(args, "args");
    return uid;
  }

  @Override
  public @NotNull String getProgramFileName() {
    return "pp3d_plasma";
  }
}
