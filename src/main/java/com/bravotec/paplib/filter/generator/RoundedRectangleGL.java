package com.bravotec.paplib.filter.generator;

import android.graphics.Color;

import util.Adjuster;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class RoundedRectangleGL extends ImageGeomTransformGL {
  public static final Companion Companion = new Companion();
  private static final String TAG = RoundedRectangleGL.class.toString();

  /**
   * The id is drawn once per class, so every instance shares one program id and getProgramUid
   * never looks at its arguments.
   */
  private static long uid = GlResources.nextId();

  /**
   * Rounded rectangle.
   * <br><b>Color1:</b> first colour.
   * <br><b>Color2:</b> second colour.
   * <br><b>Model_scale:</b> size of the rectangle.
   * <br><b>Aspect_ratio:</b> aspect ratio of the rectangle.
   * <br><b>Roundedness:</b> roundedness.
   * <br><b>Hardness:</b> hardness of transition
   */
  @Override
  public String getName() {
    return "rounded_rect_gl";
  }

  @Override
  public String getProgramFileName() {
    return "generator_rounded_rect";
  }

  @Override
  public boolean requiresSourceBitmap() {
    // Nothing is read from an input image; the shape comes only from the uniforms set below.
    return false;
  }

  @Override
  public long getProgramUid(HashMap<String, Value> args) {
    // Arguments reach the shader only as uniforms in completeProgram, so one program id serves
    // every argument set.
    return uid;
  }

  @Override
  public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
    int color1 = getInt("color1", args, Color.BLACK);
    int color2 = getInt("color2", args, Color.WHITE);
    float roundedness = getFloat("roundedness", args, 50f);
    float hardness = getFloat("hardness", args, 50f);
    float posterize = getFloat("posterize_cout", args, 256f);
    // The slider value is used as an exponent, so the factor is always positive and equal steps
    // scale by equal ratios: 0 gives 1.0, 10 gives about 1.344, -10 about 0.744.
    float subAspectRatio = (float) Math.pow(1.03, getFloat("sub_aspect_ratio", args, 0));
    program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
    program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
    program.addUniformValue("u_Hardness", 21, Adjuster.adjustFloat(posterize, program, "u_PosterizeCount", 21, hardness));
    program.addUniformValue("u_SubAspectRatio", 21, Adjuster.adjustFloat(roundedness, program, "u_Roundedness", 21, subAspectRatio));
  }

  @Override
  public boolean isIntensityBlendable() {
    return true;
  }

  @Override
  public Filter copy() {
    Filter newFilter = new RoundedRectangleGL();
    // The uid is static, so the copy uses the same program as this filter.
    copyChildren(newFilter);
    return newFilter;
  }

  public static final Filter create(int color1, int color2, float angle, float scale, float hardness, float roundedness) {
    return Companion.create(color1, color2, angle, scale, hardness, roundedness);
  }

  /**
   * Companion object for RoundedRectangleGL class.
   */
  public static final class Companion {
    private Companion() {
    }

    /**
     * @param color1       {@code Int} value containing color reference.
     * @param color2       {@code Int} value containing color reference.
     * @param angle        {@code Float} containing rotation angle.
     * @param scale        {@code Float} containing model scale.
     * @param hardness     {@code Float} containing edge hardness.
     * @param roundedness  {@code Float} containing roundedness.
     * @return the new {@code Filter} object.
     */
    public final Filter create(int color1, int color2, float angle, float scale, float hardness, float roundedness) {

      Filter f = new RoundedRectangleGL();
      f.setArg("color1", color1);
      f.setArg("color2", color2);
      // The shape is centred at the origin with aspect 1, and a sub aspect of 0 gives a factor of
      // 1.0 in completeProgram.
      f.setArg("model_x", 0f);
      f.setArg("model_y", 0f);
      f.setArg("model_scale", scale);
      f.setArg("model_angle", angle);
      f.setArg("aspect_ratio", 1f);
      f.setArg("roundedness", roundedness);
      f.setArg("hardness", hardness);
      // Matches the default used in completeProgram.
      f.setArg("posterize_cout", 256f);
      f.setArg("sub_aspect_ratio", 0f);
      return f;
    }

    public final long getUid$paplib_release() {
      return uid;
    }

    /**
     * This replaces the id shared by every instance of the class, not just one filter.
     */
    public final void setUid$paplib_release(long j) {
      uid = j;
    }

    public final String getTAG() {
      return TAG;
    }
  }
}
