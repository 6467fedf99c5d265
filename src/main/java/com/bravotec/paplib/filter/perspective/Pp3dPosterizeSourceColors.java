/*
 * Picks a palette of up to 16 colours from a bitmap's own pixels and passes it to
 * Pp3dPaletteSnapGL for rendering. extractPalette draws 300 sample pixels and 40 random candidate
 * palettes from one Random seeded with 0, so the same bitmap and count always give the same
 * palette. It keeps the candidate with the lowest summed nearest-colour distance. posterize clamps
 * the count, stores the palette under Pp3dPinchGradientGL.PALETTE and runs the snap program
 * through Pp3dHeightMapGL.Companion.runHelper.
 */
package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import android.graphics.Bitmap;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.IncorrectArgumentException;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;


import java.util.HashMap;

/**
 * Posterizes a bitmap with a palette taken from its own pixels: random candidate palettes
 * are scored against sampled pixels by summed distance to the nearest palette colour, and
 * the best one is snapped onto the image.
 */
public final class Pp3dPosterizeSourceColors {
  public static final Pp3dPosterizeSourceColors INSTANCE = new Pp3dPosterizeSourceColors();

  static final int SAMPLES = 300;

  /**
   * Scoring costs ITERATIONS * SAMPLES * k distance calls, e.g. 40 * 300 * 16 = 192000 at the
   * maximum palette size.
   */
  static final int ITERATIONS = 40;

  public static final int MAX_COLORS = 16;

  public static final int $stable = 0;

  private Pp3dPosterizeSourceColors() {
  }

  /**
   * Ignores alpha and uses normalised RGB, so black to white gives sqrt(3) ≈ 1.732, the largest
   * possible result.
   */
  public static final float distance(int c1, int c2) {
    float dr = (c1 >> 16 & 0xFF) / 255.0f - (c2 >> 16 & 0xFF) / 255.0f;
    float dg = (c1 >> 8 & 0xFF) / 255.0f - (c2 >> 8 & 0xFF) / 255.0f;
    float db = (c1 & 0xFF) / 255.0f - (c2 & 0xFF) / 255.0f;
    return (float) Math.sqrt(dr * dr + dg * dg + db * db);
  }

  public static final int[] extractPalette(Bitmap source, int k) {
    Intrinsics.checkNotNullParameter(source, "source");
    int w = source.getWidth();
    int n = w * source.getHeight();
    // The bitmap needs at least one pixel, because nextInt(n) requires a positive bound.
    Random rng = kotlin.random.RandomKt.Random(0);
    int[] samples = new int[SAMPLES];
    for (int i = 0; i < SAMPLES; i++) {
      samples[i] = samplePixel(source, w, rng.nextInt(n));
    }
    // Candidate palettes of random pixels; keep the one with the lowest summed nearest-colour distance
    int[][] candidates = new int[ITERATIONS][];
    for (int i = 0; i < ITERATIONS; i++) {
      int[] cand = new int[k];
      for (int j = 0; j < k; j++) {
        // Candidate colours can repeat, so a palette can hold fewer than k distinct colours.
        cand[j] = samplePixel(source, w, rng.nextInt(n));
      }
      candidates[i] = cand;
    }
    int[] best = null;
    float bestDev = 0.0f;
    for (int i = 0; i < ITERATIONS; i++) {
      int[] cand = candidates[i];
      float dev = 0.0f;
      for (int s = 0; s < SAMPLES; s++) {
        int pix = samples[s];
        // 1e9 is far above the largest distance, so the first candidate colour always replaces it.
        float min = 1.0E9f;
        for (int c : cand) {
          min = Math.min(min, distance(pix, c));
        }
        dev += min;
      }
      // The strict < keeps the earlier candidate on a tie.
      if (best == null || dev < bestDev) {
        best = cand;
        bestDev = dev;
      }
    }
    Intrinsics.checkNotNull(best);
    return best;
  }

  private static final int samplePixel(Bitmap src, int w, int index) {
    // Row-major index: with width 100, index 1234 maps to x 34, y 12.
    return src.getPixel(index % w, index / w);
  }

  public static final Bitmap posterize(Task progReporter, Bitmap source, int colorCount,
      EvalContext evalContext) throws IncorrectArgumentException, PropagateException {
    Intrinsics.checkNotNullParameter(source, "source");
    Intrinsics.checkNotNullParameter(evalContext, "evalContext");
    // Clamps the count to 1..16, e.g. 0 becomes 1 and 20 becomes 16.
    int k = Math.min(MAX_COLORS, Math.max(1, colorCount));
    int[] palette = extractPalette(source, k);
    HashMap<String, Value> args = new HashMap<>();
    args.put(Pp3dPinchGradientGL.PALETTE, new Value(palette));
    return Pp3dHeightMapGL.Companion.runHelper(new Pp3dPaletteSnapGL(), progReporter, source, args, evalContext);
  }
}
