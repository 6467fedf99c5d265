/*
 * Defines a GL generator filter whose shader gets a count, a colour and a random seed as uniforms.
 * It does not override requiresSourceBitmap, unlike the other generators here. Its
 * Companion.create stores a source filter together with view_* geometry arguments rather than
 * model_* ones.
 */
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

public final class TrianglesGL extends ImageGeomTransformGL {
  public static final Companion Companion = new Companion();
  private static final String TAG = TrianglesGL.class.toString();

  /**
   * Mid grey, used when color1 is absent and also as the colour that Companion.create sets.
   */
  private static final int DEFAULT_COLOR = Color.rgb(128, 128, 128);

  /**
   * Shared by all instances and returned by getProgramUid whatever the arguments; the Companion
   * setter replaces it for the whole class.
   */
  private static long uid = GlResources.nextId();

  public static final float DEFAULT_SEED = 0f;
  public static final float DEFAULT_COUNT = 30f;

  /**
   * Triangles
   * <br><b>Count:</b> count.
   * <br><b>Random_seed:</b> randomise.
   * <br><b>Color1:</b> triangles colour.
   */
  @Override
  public String getName() {
    return "generator_triangles";
  }

  @Override
  public String getProgramFileName() {
    return "generator_triangles";
  }

  @Override
  public long getProgramUid(HashMap<String, Value> args) {
    return uid;
  }

  @Override
  public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
    int color1 = getInt("color1", args, DEFAULT_COLOR);
    // The count is rounded and clamped to 0..100 before it reaches the shader: 30.6 becomes 31,
    // 150 becomes 100 and -5 becomes 0.
    int count = Math.min(100, Math.max(0, Math.round(getFloat("count", args, DEFAULT_COUNT))));
    float seed = getFloat("random_seed", args, DEFAULT_SEED);
    program.addUniformValue("u_Count", 10, count);
    program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
    program.addUniformValue("u_Seed", 21, seed);
  }

  @Override
  public boolean isIntensityBlendable() {
    return true;
  }

  @Override
  public Filter copy() {
    Filter newFilter = new TrianglesGL();
    copyChildren(newFilter);
    return newFilter;
  }

  /**
   * Lets Java callers build the filter without going through the Companion instance.
   */
  public static final Filter create(Filter source) {
    return Companion.create(source);
  }

  /**
   * Companion object for TrianglesGL class.
   */
  public static final class Companion {
    private Companion() {
    }

    /**
     * @param source {@code Filter} value containing a source image.
     * @return the new {@code Filter} object.
     */
    public final Filter create(Filter source) {

      Filter f = new TrianglesGL();
      f.setArg("source", source);
      // These are the same defaults completeProgram falls back to, so a missing argument renders
      // like this fresh filter.
      f.setArg("count", TrianglesGL.DEFAULT_COUNT);  // count
      f.setArg("color1", getDEFAULT_COLOR());   // color1
      f.setArg("random_seed", DEFAULT_SEED); // seed (random)
      f.setArg("view_x", 0f);
      f.setArg("view_y", 0f);
      f.setArg("view_angle", 0f);
      f.setArg("view_scale", 1f);
      return f;
    }

    public final int getDEFAULT_COLOR() {
        return DEFAULT_COLOR;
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
