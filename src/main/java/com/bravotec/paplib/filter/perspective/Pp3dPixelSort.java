package com.bravotec.paplib.filter.perspective;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * CPU pixel sort along an arbitrary angle. Each scan line at the rotated angle is split into
 * runs of similar colours, and the pixels inside each run are ordered by brightness.
 */
public final class Pp3dPixelSort {
  public static final Pp3dPixelSort INSTANCE = new Pp3dPixelSort();

  public static final int $stable = 0;

  private Pp3dPixelSort() {
  }

  // Sum of the RGB channels, used as the sort key.
  private static int lum(int color) {
    return Color.red(color) + Color.green(color) + Color.blue(color);
  }

  // Manhattan RGB distance used to group pixels into contiguous homogeneous runs.
  private final float rgbDistance(int a, int b) {
    int dr = Math.abs(Color.red(a) - Color.red(b));
    int dg = Math.abs(Color.green(a) - Color.green(b));
    int db = Math.abs(Color.blue(a) - Color.blue(b));
    return dr + dg + db;
  }

  // Binary search for the first index whose predicate holds.
  private final int partitionPoint(int hi, Function1 pred) {
    int lo = 0;
    int high = hi;
    while (lo < high) {
      int mid = (lo + high) >>> 1;
      if (((Boolean) pred.invoke(mid)).booleanValue()) {
        high = mid;
      } else {
        lo = mid + 1;
      }
    }
    return lo;
  }

  public static final Bitmap sort(Bitmap source, float intensity, float angle) {
    Intrinsics.checkNotNullParameter(source, "source");
    int w = source.getWidth();
    int h = source.getHeight();
    // Sorting happens in this copy; the source bitmap is never written.
    int[] argb = new int[w * h];
    source.getPixels(argb, 0, w, 0, 0, w, h);
    // The sort axis is perpendicular to the given angle.
    double reverse = angle + Math.PI / 2.0;
    double vx = Math.cos(reverse);
    double vy = Math.sin(reverse);
    // pow(x, 1.0) and the *100 * 0.01 pairs cancel, so this is 766 * intensity; intensity 0.5
    // gives 383. 766 is above the largest possible distance of 765, so intensity 1 makes each scan
    // line one run, and 0 joins only pixels with equal RGB.
    float threshold = 766 * ((float) Math.pow(intensity * 100.0f * 0.01f, 1.0) * 100.0f) * 0.01f;
    // Dividing the smaller component by the larger keeps |slopeRatio| at most 1, so consecutive
    // positions on a line differ by at most one pixel in the inner direction and leave no gaps.
    boolean absX = Math.abs(vx) < Math.abs(vy);
    int outer = absX ? h : w;
    int inner = absX ? w : h;
    double slopeRatio = absX ? vx / vy : vy / vx;
    // Sorted runs are written back reversed when the axis points the negative way.
    boolean switchFrequens = absX ? vy < 0.0 : vx < 0.0;
    int[] offsets = new int[outer];
    for (int i = 0; i < outer; i++) {
      // Rounded offsets are monotonic in i (for slope 0.5 they are 0, 1, 1, 2), which the binary
      // searches below rely on.
      offsets[i] = (int) Math.floor(i * slopeRatio + 0.5);
    }
    // start and end bound the shifts for which at least one pixel of the line lands inside
    // 0..lastInner; each shift is one scan line.
    int offset = slopeRatio >= 0.0 ? -offsets[outer - 1] : -offsets[0];
    int start = offset;
    int lastInner = inner - 1;
    int end = lastInner - (slopeRatio >= 0.0 ? offsets[0] : offsets[outer - 1]);
    // A line holds at most outer pixels, so these buffers fit every line and are reused.
    final int[] lineVal = new int[outer];
    final int[] lineIdx = new int[outer];
    final int[] sortedVal = new int[outer];
    final int[] sortedIdx = new int[outer];
    int len;
    for (; start <= end; start++) {
      // Range of scan-line positions whose shifted offset stays inside the canvas.
      int from;
      int to;
      if (slopeRatio >= 0.0) {
        // from is the first position with start + offset >= 0, and to is the first with start +
        // offset > lastInner; [from, to) is the in-canvas part of the line.
        int lo = 0;
        int hi = outer;
        while (lo < hi) {
          int mid = (lo + hi) >>> 1;
          if (offsets[mid] >= -start) {
            hi = mid;
          } else {
            lo = mid + 1;
          }
        }
        from = lo;
        lo = 0;
        hi = outer;
        while (lo < hi) {
          int mid = (lo + hi) >>> 1;
          if (offsets[mid] > lastInner - start) {
            hi = mid;
          } else {
            lo = mid + 1;
          }
        }
        to = lo;
      } else {
        // With a negative slope the offsets decrease, so the two conditions swap roles.
        int lo = 0;
        int hi = outer;
        while (lo < hi) {
          int mid = (lo + hi) >>> 1;
          if (offsets[mid] <= lastInner - start) {
            hi = mid;
          } else {
            lo = mid + 1;
          }
        }
        from = lo;
        lo = 0;
        hi = outer;
        while (lo < hi) {
          int mid = (lo + hi) >>> 1;
          if (offsets[mid] < -start) {
            hi = mid;
          } else {
            lo = mid + 1;
          }
        }
        to = lo;
      }
      len = to - from;
      if (len < 2) {
        continue;
      }
      int idx;
      for (int i = 0; i < len; i++) {
        idx = from + i;
        int off = start + offsets[idx];
        // Each pixel has exactly one shift, col - offsets[row] (or the transposed form), so every
        // pixel belongs to exactly one line and is sorted once.
        int pos = absX ? (idx * w + off) : (off * w + idx);
        lineIdx[i] = pos;
        lineVal[i] = argb[pos];
      }
      // Scan line into homogeneous runs and sort inside each run of len > 1.
      int run = 0;
      while (run < len - 1) {
        int last = lineVal[run];
        int runEnd = run + 1;
        while (runEnd < len) {
          int next = lineVal[runEnd];
          // The distance is measured from the previous pixel, not the run's first pixel, so a slow
          // gradient can form one long run.
          if (INSTANCE.rgbDistance(next, last) > threshold) {
            break;
          }
          runEnd++;
          last = next;
        }
        int runLen = runEnd - run;
        if (runLen > 1) {
          // Insertion sort on lum; the strict > keeps equal keys in their original order.
          // sortedIdx holds colours despite its name.
          for (int i = 0; i < runLen; i++) {
            int color = lineVal[run + i];
            int lum = lum(color);
            int j = i - 1;
            while (j >= 0 && sortedVal[j] > lum) {
              sortedVal[j + 1] = sortedVal[j];
              sortedIdx[j + 1] = sortedIdx[j];
              j--;
            }
            int insertPos = j + 1;
            sortedVal[insertPos] = lum;
            sortedIdx[insertPos] = color;
          }
          // Reversing the copy gives descending brightness along the line.
          if (switchFrequens) {
            for (int i = 0; i < runLen; i++) {
              lineVal[run + i] = sortedIdx[runLen - 1 - i];
            }
          } else {
            System.arraycopy(sortedIdx, 0, lineVal, run, runLen);
          }
        }
        run = runEnd;
      }
      for (int i = 0; i < len; i++) {
        argb[lineIdx[i]] = lineVal[i];
      }
    }
    Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Intrinsics.checkNotNullExpressionValue(dst, "createBitmap(...)");
    dst.setPixels(argb, 0, w, 0, 0, w, h);
    return dst;
  }
}
