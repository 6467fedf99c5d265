/*
 * Defines a GL generator filter that needs no source bitmap and passes its shader only two
 * uniforms derived from its arguments. Companion.create builds an instance with default geometry
 * arguments and the given regularity. completeProgram later reads the regularity and perspective
 * back from the argument map.
 */
package com.bravotec.paplib.filter.generator;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class TeletextGL extends ImageGeomTransformGL {
  public static final Companion Companion = new Companion();
  private static final String TAG = TeletextGL.class.toString();

  /**
   * This single id is shared by all instances and taken once when the class loads. getProgramUid
   * returns it for every argument set, and the Companion setter replaces it for the whole class.
   */
  private static long uid = GlResources.nextId();

  /**
   * Teletext.
   * <br><b>Regularity:</b> regularity of the texture.
   * <br><b>Perspective:</b> perspective of the texture.
   */
  @Override
  public String getName() {
    return "teletext_gl";
  }

  @Override
  public String getProgramFileName() {
    return "generator_teletext";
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
    float wavy = getFloat("regularity", args, 0f);
    float halfPerspective = getFloat("perspective", args, 0f);
    // Perspective becomes tan(π/2 − x), so x = 0 gives a very large value and larger x gives
    // smaller values; x = π/4 gives 1.
    float perspective = (float) Math.tan((Math.PI / 2) - halfPerspective);
    // The shader receives the inverse of regularity: regularity 100 sends 0, and regularity 0
    // sends 100.
    program.addUniformValue("u_Variability", 21, 100f - wavy);
    program.addUniformValue("u_Perspective", 21, perspective);
  }

  @Override
  public boolean isIntensityBlendable() {
    return true;
  }

  @Override
  public Filter copy() {
    Filter newFilter = new TeletextGL();
    copyChildren(newFilter);
    return newFilter;
  }

  /**
   * Companion object for TeletextGL class.
   */
  public static final class Companion {
    private Companion() {
    }

    /**
     * @param regularity {@code Float} value containing the regularity of the texture.
     * @return the new {@code Filter} object.
     */
    public final Filter create(float regularity) {

      Filter f = new TeletextGL();
      f.setArg("model_x", 0f);
      f.setArg("model_y", 0f);
      f.setArg("model_scale", 1f);
      f.setArg("model_angle", 0f);
      f.setArg("aspect_ratio", 1f);
      f.setArg("posterize_cout", 256f);
      f.setArg("regularity", regularity);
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
