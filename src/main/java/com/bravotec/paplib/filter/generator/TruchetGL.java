package com.bravotec.paplib.filter.generator;

import android.graphics.Color;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.ArrayList;
import java.util.HashMap;

public final class TruchetGL extends ImageGeomTransformGL {
  public static final Companion Companion = new Companion();
  private static final String TAG = TruchetGL.class.toString();

  /**
   * The id is shared by all instances, so every Truchet filter uses one program.
   */
  private static long uid = GlResources.nextId();

  /**
   * Truchet pattern filter.
   * <br><b>Color1:</b> a color of the texture.
   * <br><b>Color2:</b> another color of the texture.
   * <br><b>Count:</b> count.
   * <br><b>Regularity:</b> how regular or how irregular the texture.
   * <br><b>Balance:</b> distribution.
   * <br><b>Mode:</b> bit mask of the tile types used.
   */
  @Override
  public String getName() {
    return "truchet_gl";
  }

  @Override
  public String getProgramFileName() {
    return "generator_truchet";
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
    // The count is 1-based for the user and 0-based for the shader, so the default 1 sends 0.
    int count = getInt("count", args, 1) - 1;
    float regularity = getFloat("regularity", args, 0f);
    float balance = getFloat("balance", args, 0f);
    // Balance -100..100 becomes 0..100, so 0 sends 50.
    float fade = (balance + 100f) / 2;
    program.addUniformValue("u_Count", 10, count);
    program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
    program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
    program.addUniformValue("u_Regularity", 21, regularity);
    program.addUniformValue("u_Distribution", 21, fade);
    // Each set bit k, counting from 0, adds tile type k+1. Mode 5 (binary 101) gives [1, 3], and
    // mode 0 gives an empty list.
    int mode = getInt("mode", args, 1);
    // Convert mode to int array
    int index = 1;
    // A list is used because the number of set bits is only known after the scan.
    ArrayList<Integer> modeArray = new ArrayList<>();
    while (mode != 0) {
      // For a negative mode, Java's % gives -1 on odd values, so no bit ever matches and the list
      // stays empty. Division truncates toward zero, so the loop still ends.
      if (mode % 2 == 1)
        modeArray.add(index);
      mode = mode / 2;
      index++;
    }
    int length = modeArray.size();
    int[] dual_mode = new int[length];
    for (int i = 0; i < length; i++) {
      dual_mode[i] = modeArray.get(i);
    }
    program.addUniformValue("u_Type", 205, dual_mode);
    // This tells the shader how many entries of u_Type are valid, including 0 when mode has no set
    // bits.
    program.addUniformValue("u_Types", 10, length);
  }

  @Override
  public boolean isIntensityBlendable() {
    return true;
  }

  @Override
  public Filter copy() {
    Filter newFilter = new TruchetGL();
    copyChildren(newFilter);
    return newFilter;
  }

  /**
   * Companion object for TruchetGL class.
   */
  public static final class Companion {
    private Companion() {
    }

    /**
     * @param color1  {@code Int} value containing a color reference.
     * @param color2  {@code Int} value containing a color reference.
     * @param scale   {@code Float} value containing the texture size.
     * @param count   {@code Int} value containing the count.
     * @param mode    {@code Int} value containing how to construct the texture.
     * @return the new {@code Filter} object.
     */
    public final Filter create(int color1, int color2, float scale, int count, int mode) {

      Filter f = new TruchetGL();
      f.setArg("color1", color1);
      f.setArg("color2", color2);
      f.setArg("model_x", 0f);
      f.setArg("model_y", 0f);
      f.setArg("model_scale", scale);
      f.setArg("model_angle", 0f);
      f.setArg("aspect_ratio", 1f);
      f.setArg("mode", mode);
      f.setArg("count", count);
      f.setArg("regularity", 0f);
      f.setArg("balance", 0f);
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
