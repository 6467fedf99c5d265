/*
 * Builds a GL filter that renders the pp3d_pinch_gradient program over a source filter, shrinking
 * the model by a fixed scale and colouring through a palette texture. The static create stores the
 * source, an identity view (scale 1, offsets and angle 0), the pinch colour under "color1" and a
 * palette spec string. completeProgram later reads those args back, uploads fixed transform,
 * threshold and dampening uniforms, and binds a one-row palette bitmap as texture 1. paletteSpec
 * writes the comma-separated "#AARRGGBB" text that paletteBitmap parses, so the two must keep the
 * same format. Every instance reports the same program uid.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Pinch gradient filter: renders the pp3d_pinch_gradient program with a fixed pinch scale
 * and a palette texture built from a comma-separated colour list.
 */
public final class Pp3dPinchGradientGL extends ImageGeomTransformGL {
  /**
   * Pp3dPosterizeSourceColors also uses this key, but stores an int array under it rather than a
   * spec string.
   */
  public static final String PALETTE = "pp3d_palette";

  /**
   * The inverse matrix in completeProgram hard-codes 1.3333334, which is 1 / 0.75, so changing
   * this scale means changing that literal too or the two uniforms stop being inverses.
   */
  private static final float PINCH_SCALE = 0.75f;

  public static final Companion Companion = new Companion(null);

  public static final int $stable = 0;

  /**
   * Half-transparent black (alpha 128), used when args has no "color1".
   */
  private static final int DEFAULT_HIGH_FREQ_COLOR = Color.argb(128, 0, 0, 0);

  /**
   * Generated once when the class loads and returned by getProgramUid whatever the args, so all
   * instances share one program key; the companion setter can replace it.
   */
  private static long uid = GLUtilities.generateUid();
  @Override
  public @NotNull String getName() {
    return "pp3d_pinch_gradient";
  }

  @Override
  public void completeProgram(@NotNull GLFrameBufferWorker.DefaultProgram program, @NotNull HashMap<String, Value> args,
      float aspectRatio, float surfaceAspect, @NotNull EvalContext evalContext) {
    Intrinsics.checkNotNullParameter(program, "program");
    Intrinsics.checkNotNullParameter(args, "args");
    Intrinsics.checkNotNullParameter(evalContext, "evalContext");
    program.add("u_ModelTransform2", 33,
        new float[]{PINCH_SCALE, 0.0f, 0.0f, 0.0f, PINCH_SCALE, 0.0f, 0.0f, 0.0f, 1.0f});
    program.add("u_InvModelTransform2", 33,
        new float[]{1.3333334f, 0.0f, 0.0f, 0.0f, 1.3333334f, 0.0f, 0.0f, 0.0f, 1.0f});
    // Both are fixed at zero here and are never read from args.
    program.add("u_Threshold", 21, Float.valueOf(0.0f));
    program.add("u_Dampening", 21, Float.valueOf(0.0f));
    program.add("u_HighFreqColor", 24, ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, DEFAULT_HIGH_FREQ_COLOR)));
    Companion companion = Companion;
    // When the palette arg is absent or has no non-blank entries, paletteBitmap falls back to a
    // two-pixel black-to-white strip.
    String string = Filter.getString(PALETTE, args, "");
    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
    // The palette goes to texture unit 1 with an identity texture transform.
    program.addTexture(1, companion.paletteBitmap(string),
        new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f});
  }

  @Override // com.bravotec.paplib.filter.Filter
  public Filter copy() {
    Pp3dPinchGradientGL newFilter = new Pp3dPinchGradientGL();
    // copyChildren carries the child filters and args over to the new instance.
    copyChildren(newFilter);
    return newFilter;
  }

  @Override
  public long getProgramUid(@NotNull HashMap<String, Value> args) {
    Intrinsics.checkNotNullParameter(args, "args");
    return uid;
  }

  @Override
  public @NotNull String getProgramFileName() {
    return "pp3d_pinch_gradient";
  }

  public static final Filter create(Filter source, int pinchColor, String palette) {
    return Companion.create(source, pinchColor, palette);
  }

  public static final String paletteSpec(float[] rgba) {
    return Companion.paletteSpec(rgba);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final long getUid$paplib_release() {
      return Pp3dPinchGradientGL.uid;
    }

    public final void setUid$paplib_release(long j) {
      Pp3dPinchGradientGL.uid = j;
    }

    public final int getDEFAULT_HIGH_FREQ_COLOR() {
      return Pp3dPinchGradientGL.DEFAULT_HIGH_FREQ_COLOR;
    }

    public final @NotNull Filter create(Filter source, int pinchColor, @NotNull String palette) {
      Intrinsics.checkNotNullParameter(palette, "palette");
      // Only these args are set, and completeProgram reads "color1" and the palette key back by
      // the same names.
      Filter f = new Pp3dPinchGradientGL();
      f.setArg("source", source);
      f.setArg("view_scale", new Constant(Float.valueOf(1.0f)));
      f.setArg("view_x", new Constant(Float.valueOf(0.0f)));
      f.setArg("view_y", new Constant(Float.valueOf(0.0f)));
      f.setArg("view_angle", new Constant(Float.valueOf(0.0f)));
      f.setArg("color1", Integer.valueOf(pinchColor));
      f.setArg(Pp3dPinchGradientGL.PALETTE, palette);
      return f;
    }

    /** Encodes RGBA float array as a "#AARRGGBB,..." palette spec string for this filter. */
    public final @NotNull String paletteSpec(@NotNull float[] rgba) {
      Intrinsics.checkNotNullParameter(rgba, "rgba");
      StringBuilder sb = new StringBuilder();
      int i = 0;
      // Consumes four floats per colour and ignores a trailing group of one to three floats. Input
      // is RGBA, but alpha is written first: {1, 0, 0, 0.5} becomes "#80FF0000", because 0.5 * 255
      // = 127.5 rounds to 128 = 0x80.
      while (i + 3 < rgba.length) {
        if (sb.length() > 0) {
          sb.append(',');
        }
        sb.append(String.format(
            "#%02X%02X%02X%02X",
            channelToByte(rgba[i + 3]), channelToByte(rgba[i]),
            channelToByte(rgba[i + 1]), channelToByte(rgba[i + 2])));
        i += 4;
      }
      String string = sb.toString();
      Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
      return string;
    }

    private static final int channelToByte(float v) {
      // Out-of-range channels are clamped: 1.2 gives 306 and becomes 255, -0.1 gives -26 and
      // becomes 0.
      return RangesKt.coerceIn(Math.round(v * 255.0f), 0, 255);
    }

    private final Bitmap paletteBitmap(String spec) {
      char[] separators = {','};
      Intrinsics.checkNotNullParameter(spec, "<this>");
      // The limit of -1 keeps trailing empty pieces, so "#FF000000,," yields three pieces; the
      // blank ones are dropped after trimming.
      Iterable parts = Arrays.asList(spec.split(String.valueOf(separators[0]), -1));
      ArrayList trimmed = new ArrayList();
      Iterator partIter = parts.iterator();
      while (partIter.hasNext()) {
        trimmed.add(((String) partIter.next()).trim());
      }
      ArrayList nonEmpty = new ArrayList();
      Iterator trimmedIter = trimmed.iterator();
      while (trimmedIter.hasNext()) {
        Object element = trimmedIter.next();
        if (((String) element).length() > 0) {
          nonEmpty.add(element);
        }
      }
      ArrayList colorList = new ArrayList();
      Iterator nonEmptyIter = nonEmpty.iterator();
      while (nonEmptyIter.hasNext()) {
        // Color.parseColor throws IllegalArgumentException on an unrecognised entry, so one bad
        // entry fails the whole palette.
        colorList.add(Integer.valueOf(Color.parseColor((String) nonEmptyIter.next())));
      }
      int[] colors = colorList.isEmpty() ? new int[]{Color.BLACK, -1} : CollectionsKt.toIntArray(colorList);
      // The bitmap is as wide as the colour list and one row high, so each colour becomes one
      // texel in list order.
      Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
      Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
      bitmap.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
      return bitmap;
    }
  }
}
