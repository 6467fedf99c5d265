package com.bravotec.paplib.filter.generator;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class SineWavesGL extends ImageGeomTransformGL {
  public static final Companion Companion = new Companion();
  private static final String TAG = SineWavesGL.class.toString();

  /**
   * The id is shared by all instances, so every wave filter uses one program whatever its
   * arguments.
   */
  private static long uid = GlResources.nextId();

  /**
   * Sine waves image.
   * <br><b>Color1:</b> colour one.
   * <br><b>Color2:</b> colour two.
   * <br><b>Color3:</b> colour three.
   * <br><b>Count:</b> count.
   * <br><b>Regularity:</b> regularity of the waves.
   * <br><b>Balance:</b> distribution.
   * <br><b>Intensity:</b> intensity.
   * <br><b>Random_seed:</b> randomise.
   * <br><b>Perspective:</b> perspective of the texture.
   */
  @Override
  public String getName() {
    return "generator_sine_waves";
  }

  @Override
  public String getProgramFileName() {
    return "generator_sine_waves";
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
  public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
    int color1 = getInt("color1", args, Color.BLACK);
    int color2 = getInt("color2", args, Color.WHITE);
    int color3 = getInt("color3", args, Color.WHITE);
    // The count is 1-based for the user but 0-based for the shader: the default 1 sends 0, and the
    // 10 set in create sends 9.
    int count = getInt("count", args, 1) - 1;
    float wavy = getFloat("regularity", args, 0f);
    float balance = getFloat("balance", args, 0f);
    // This maps balance -100..100 onto 0..100, so a balance of 0 sends 50.
    float fade = (balance + 100f) / 2;
    program.addUniformValue("u_Count", 10, count);
    program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
    program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
    program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(color3));
    // Regularity is inverted into variability: the 80 set in create sends 20, and 100 sends 0.
    program.addUniformValue("u_Variability", 21, 100f - wavy);
    program.addUniformValue("u_Distribution", 21, fade);
    float intensity = getFloat("intensity", args, 10f);
    program.addUniformValue("u_Intensity", 21, intensity);
    float randomSeed = getFloat("random_seed", args, 0f);
    program.addUniformValue("u_Seed", 21, randomSeed);
    float perspective = getFloat("perspective", args, 0f);
    // tan(π/2 − p) is the cotangent of p, with p in radians. π/4 gives 1, and 0 gives a very large
    // finite value.
    float tanp = (float) Math.tan((Math.PI / 2) - perspective);
    program.addUniformValue("u_Perspective", 21, tanp);
  }

  @Override
  public boolean isIntensityBlendable() {
    return true;
  }

  @Override
  public Filter copy() {
    Filter newFilter = new SineWavesGL();
    copyChildren(newFilter);
    return newFilter;
  }

  /**
   * Companion object for SineWavesGL class.
   */
  public static final class Companion {
    private Companion() {
    }

    /**
     * @param color1 {@code Int} value containing a color reference.
     * @param color2 {@code Int} value containing a color reference.
     * @param color3 {@code Int} value containing a color reference.
     * @param scale  {@code Float} value containing the texture size.
     * @return the new {@code Filter} object.
     */
    public final Filter create(int color1, int color2, int color3, float scale) {

      Filter f = new SineWavesGL();
      f.setArg("color1", color1);
      f.setArg("color2", color2);
      f.setArg("color3", color3);
      f.setArg("model_x", 0f);
      f.setArg("model_y", 0f);
      f.setArg("model_scale", scale);
      f.setArg("model_angle", 0f);
      f.setArg("aspect_ratio", 1f);
      f.setArg("count", 10f);
      f.setArg("regularity", 80f);
      f.setArg("intensity", 20f);
      f.setArg("random_seed", 0f);
      f.setArg("perspective", 0f);
      return f;
    }

    public final long getUid$paplib_release() {
      return uid;
    }

    public final void setUid$paplib_release(long j) {
      uid = j;
    }

    public final String getTAG() {
      return TAG;
    }
  }
}
