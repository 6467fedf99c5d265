/*
 * Implements the "pixelsorted" image filter. start copies the source into a result bitmap and an
 * int pixel array, both held in a ProgressiveState, and every sorting routine here rewrites that
 * array and then copies it back into the bitmap with setPixels. When intensity is positive, eval
 * first runs globalPixelSort over the whole image. That sweeps parallel lines at the angle given
 * by phase and reorders each run of neighbouring pixels whose colours stay close, using either a
 * luminance counting sort or a min-to-max gradient. It then passes the strokes to applyProgress,
 * which uses pixelSort4 to sort a vertical run in each column around every stroke point, and
 * records the strokes in the state's changed arguments, joining them to earlier strokes they
 * continue. The helper sorts address pixels as index*inc+offset, so one routine can walk a column
 * (inc = width, offset = column) or a plain array (inc = 1, offset = 0).
 */
package com.bravotec.paplib.filter.progressive;


import java.util.Objects;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.PropagateException;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.Triplet;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Chrono;


import com.bravotec.util.Log;
import com.bravotec.paplib.memory.MemoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

/*
 * "pixelsorted" filter.
 * <p>
 * Sorts runs of similar pixels by luminance, globally along a direction
 * given by "phase" and locally around the points of the "strokes" argument.
 */
public class PixelSortedImage extends ImageTransform implements Progressive {
	/**
	 * Mode value that makes globalPixelSort use radixSort; any other mode string, INTERPOLATED
	 * included, makes it use interpolateSort.
	 */
	public static final String ACCURATE = "ACCURATE";
	public static final String INTERPOLATED = "INTERPOLATED";
	public static final String TAG = PixelSortedImage.class.toString();
	static int id = 0;
	public static final boolean USE_CHRONO = false;
	/**
	 * Shared generator that picks the random pivot index in limitedQuickSort, quickSort and
	 * quickSortTest.
	 */
	public static final Random RND = new Random();
	
	/**
	 * Plain holder: the constructor stores the Triplet, the Paint and the four canvases exactly as
	 * passed.
	 */
	public static class Helper1 {
		public Triplet bmps;
		public Paint paint;
		public Canvas canvas1, canvas2, canvasMask, canvasResult;

		public Helper1(Triplet bmps, Paint paint, Canvas canvas1,
				Canvas canvas2, Canvas canvasMask, Canvas canvasResult) {
			this.bmps = bmps;
			this.paint = paint;
			this.canvas1 = canvas1;
			this.canvas2 = canvas2;
			this.canvasMask = canvasMask;
			this.canvasResult = canvasResult;
		}
	}

	@Override
	public boolean isPreviewable() {
		return false;
	}

	/**
	 * Sorts the pixels around each point of one stroke map. It reads "xy" as a flat list of x,y
	 * pairs, plus the numeric "radius", "hardness", "value" and "step". Positions and the radius
	 * are converted to pixels and passed to pixelSort4, which works on the state's "resultPixels"
	 * array and copies the changed columns into the given bitmap.
	 */
	@TargetApi(11)
	static public void applyStrokeToMask(final Bitmap sourceBmp,
			ProgressiveState state, final Bitmap mask,
			HashMap<String, Object> stroke, final Chrono chrono,
			EvalContext evalContext) {
		try {
			final int w = sourceBmp.getWidth();
			int h = sourceBmp.getHeight();

			@SuppressWarnings("unchecked")
			ArrayList<Float> xypos = (ArrayList<Float>) stroke.get("xy");

			// A stroke needs at least one full x,y pair; a missing or shorter list leaves the
			// image untouched.
			if (xypos == null || xypos.size() < 2)
				return;

			// Both coordinates, the radius and the step are fractions of the image width, not the
			// height. On an image 200 pixels wide, an x or y of 0.5 maps to 100 pixels, and a
			// radius of 0.05 maps to 10 pixels.
			float wroot2 = w;
			float radius = ((Number) stroke.get("radius")).floatValue() * wroot2;
			float hardness = ((Number) stroke.get("hardness")).floatValue();
			float value = ((Number) stroke.get("value")).floatValue();
			float step = ((Number) stroke.get("step")).floatValue() * wroot2;

			Float x1 = xypos.get(0) * wroot2;
			Float y1 = xypos.get(1) * wroot2;
			Float x2 = xypos.size() >= 4 ? xypos.get(2) * wroot2 : null;
			Float y2 = xypos.size() >= 4 ? xypos.get(3) * wroot2 : null;

			// Runs once per coordinate pair. Each pass sorts around the end of the current pair,
			// or around the only point when the list holds a single pair, and then slides the pair
			// forward while coordinates remain.
			for (int i = 0; i < xypos.size() / 2; i++) {

				if (x2 != null && y2 != null) {
					float dx = (x2 - x1);
					float dy = (y2 - y1);
					float dist = (float) Math.sqrt(dx * dx + dy * dy);
					step = Math.max(1, step);
				} else {
					step = 10000000.f;
				}
				pixelSort4(mask, state, x2 != null ? x2 : x1, y2 != null ? y2 : y1, radius);

				// move to the next pair of dots
				if (xypos.size() >= 2 + 2 * (i + 1) + 2) {
					x1 = x2;
					y1 = y2;
					x2 = xypos.get(2 + 2 * (i + 1)) * wroot2;
					y2 = xypos.get(2 + 2 * (i + 1) + 1) * wroot2;
				}
			}
		} catch (Exception exc) {
			// Any failure, such as a missing "radius" key failing on unboxing or "xy" not being a
			// list of Float, is printed and ends only this stroke, so applyProgress continues with
			// the next one.
			exc.printStackTrace();
		}
	}

	/**
	 * Builds a filter with no strokes, phase 0 and ACCURATE mode, so eval sorts runs by exact
	 * luminance order.
	 */
	static public PixelSortedImage create(Filter input, float intensity) {
		PixelSortedImage filter = new PixelSortedImage();
		filter.setArg("source", input);
		filter.setArg("strokes", new ArrayList<HashMap<String, Object>>());
		filter.setArg("intensity", intensity);
		filter.setArg("mode", ACCURATE);
		filter.setArg("phase", 0.f);
		return filter;
	}
	
	/**
	 * Same setup as create except the mode is INTERPOLATED, so globalPixelSort replaces each run
	 * with a gradient instead of sorting it.
	 */
	static public PixelSortedImage createInterpolated(Filter input, float intensity) {
		PixelSortedImage filter = new PixelSortedImage();
		filter.setArg("source", input);
		filter.setArg("strokes", new ArrayList<HashMap<String, Object>>());
		filter.setArg("intensity", intensity);
		filter.setArg("mode", INTERPOLATED);
		filter.setArg("phase", 0.f);
		return filter;
	}

	/**
	 * Sorts each column of a square window of side 2r+1 centred on (x, y), clipped to the bitmap,
	 * directly in the bitmap with no state. For x = 10, y = 10, r = 3 the window covers columns
	 * and rows 7 to 13. Near an edge, x = 1 clips startX to 0.
	 */
	static public void pixelSort(Bitmap bmp, float x, float y, float r) {

		int startX = Math.max(0, Math.round(x - r));
		int endX = Math.min(bmp.getWidth() - 1, Math.round(x + r));
		int startY = Math.max(0, Math.round(y - r));
		int endY = Math.min(bmp.getHeight() - 1, Math.round(y + r));

		if (startX > endX || startY > endY)
			return;

		int w = endX - startX + 1;
		int h = endY - startY + 1;
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, startX, startY, w, h);

		ArrayList<Integer> alist = new ArrayList<Integer>(h);
		for (int col = startX; col <= endX; col++) {
			alist.clear();
			for (int j = startY; j <= endY; j++) {
				alist.add(pixels[(j - startY) * w + (col - startX)]);
			}
			// Natural Integer order compares the packed ARGB ints, so pixels are ordered by their
			// raw value, not by brightness.
			Collections.sort(alist);
			for (int j = startY; j <= endY; j++) {
				pixels[(j - startY) * w + (col - startX)] = alist.get(j
						- startY);
			}
		}
		// Only the window is written back; pixels outside it keep their values.
		bmp.setPixels(pixels, 0, w, startX, startY, w, h);
	}

	/**
	 * Like pixelSort4, but each run stops where the colour distance to the previously accepted
	 * pixel exceeds a fixed 100. It sorts with a boxed list by Bitmaps.intensity and logs timings
	 * for the scan, the sort and setPixels.
	 */
	static public void pixelSort2(Bitmap bmp, ProgressiveState state, float x,
			float y, float r) {
		long t0 = System.nanoTime();
		int startX = Math.max(0, Math.round(x - r));
		int endX = Math.min(bmp.getWidth() - 1, Math.round(x + r));
		int startY = Math.round(y);

		if (startX > endX)
			return;

		int w = endX - startX + 1;
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		// Requires a state filled by start; the array is row-major with width entries per row and
		// is changed in place.
		int[] pixels = (int[]) state.values.get("resultPixels");

		ArrayList<Integer> alist = new ArrayList<Integer>(1);
		long columns = 0;
		long setpixels = 0;
		long sort = 0;
		long prep = System.nanoTime();
		for (int col = startX; col <= endX; col++) {
			long colStart = System.nanoTime();
			alist.clear();

			int center = startY*width + col;
			int cval = pixels[center];
			// Fixed threshold. Each step compares against the last pixel that joined the run, so a
			// slow gradient can extend the run far beyond 100 units from the centre pixel.
			float threshold = 100;

			// extend the run upwards while neighbouring colours stay close
			boolean cont = true;
			int yup = startY-1;
			int up = startY-1;
			while (up >= 0 && cont) {
				int val = pixels[up*width + col];
				cont = Bitmaps.colorDistance(val, cval) <= threshold;
				if (cont) {
					yup = up;
					cval = val;
				}
				up--;
			}
			
			// extend the run downwards
			cval = pixels[center];
			cont = true;
			int ydown = startY-1;
			int down = startY+1;
			while (down < height && cont) {
				int val = pixels[down*width + col];
				cont = Bitmaps.colorDistance(val, cval) <= threshold;
				if (cont) {
					ydown = down;
					cval = val;
				}
				down++;
			}

			long range = System.nanoTime();
			for (int j = yup; j <= ydown; j++) {
				alist.add(pixels[j * width + col]);
			}
			long allocPixelsT = System.nanoTime();
			// Orders by the integer part of Bitmaps.intensity, so darker pixels end up at smaller
			// row indices, nearer the top.
			Collections.sort(alist, new Comparator<Integer>() {
				@Override
				public int compare(Integer one, Integer two) {
					int sign = (int) Bitmaps.intensity(one) - (int) Bitmaps.intensity(two);
					return sign;
				}
			});
			long sortT = System.nanoTime();
			for (int j = yup; j <= ydown; j++) {
				pixels[j * width + col] = alist.get(j - yup);
			}
			long setPixelsT = System.nanoTime();
			sort += (sortT - allocPixelsT);
			columns += (range - colStart) + (setPixelsT - sortT);
			setpixels += (allocPixelsT - range);
		}
		long s0 = System.nanoTime();
		// Array offset startX is the index of row 0 at column startX. With stride width, this
		// copies the full height of columns startX to endX into the bitmap, not just the sorted
		// runs.
		bmp.setPixels(pixels, startX, width, startX, 0, w, height);
		long t = System.nanoTime();

		Log.d(TAG, "$$$$$$$$$$$$$$ Pixel sort time = " + (Math.round((t - t0)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort prep = " + (Math.round((prep - t0)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort setPixels = " + (Math.round((t - s0)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort columns = " + (Math.round((columns)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort alloc = " + (Math.round((setpixels)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort sort = " + (Math.round((sort)*1e-6) ) + "ms");
	}

	/**
	 * Same run scan as pixelSort2, but the run is sorted in place in the pixel array by an
	 * insertion sort. Darker pixels move towards smaller rows, judged by lowerIntensity. Timings
	 * and the swap count are logged.
	 */
	static public void pixelSort3(Bitmap bmp, final ProgressiveState state, float x,
			float y, float r) {
		long t0 = System.nanoTime();
		int startX = Math.max(0, Math.round(x - r));
		int endX = Math.min(bmp.getWidth() - 1, Math.round(x + r));
		int startY = Math.round(y);

		if (startX > endX)
			return;

		int w = endX - startX + 1;
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		int[] pixels = (int[]) state.values.get("resultPixels");

		ArrayList<Integer> alist = new ArrayList<Integer>(1);
		long prep = System.nanoTime();
		long columns = 0;
		long sort = 0;
		int swaps = 0;
		for (int col = startX; col <= endX; col++) {
			long colStart = System.nanoTime();
			alist.clear();

			int center = startY*width + col;
			int cval = pixels[center];
			float threshold = 100;

			boolean cont = true;
			int yup = startY-1;
			int up = startY-1;
			while (up >= 0 && cont) {
				int val = pixels[up*width + col];
				cont = Bitmaps.colorDistance(val, cval) <= threshold;
				if (cont) {
					yup = up;
					cval = val;
				}
				up--;
			}

			cval = pixels[center];
			cont = true;
			int ydown = startY-1;
			int down = startY+1;
			while (down < height && cont) {
				int val = pixels[down*width + col];
				cont = Bitmaps.colorDistance(val, cval) <= threshold;
				if (cont) {
					ydown = down;
					cval = val;
				}
				down++;
			}

			long range = System.nanoTime();
			// insertion sort, abandoned once the swap budget is used up
			int size = ydown-yup+1;
			// The swap counter spans all columns of one call and is never reset. After 100000
			// swaps, every later column stops at its first swap, leaving the rest of its run
			// unsorted.
			insertion:
			for (int i = 1; i < size; i++) {
				for (int j = i+yup; j > 0; j--) {
					int colVal = pixels[j*width+col];
					// A pixel moves up only while it is strictly darker than the one above it, so
					// equal luminances keep their order.
					if (lowerIntensity(colVal, pixels[(j-1)*width+col])) {
						// swap
						int tmp = pixels[j*width+col];
						pixels[j*width+col] = pixels[(j-1)*width+col];
						pixels[(j-1)*width+col] = tmp;
						swaps++;
						if (swaps > 100000)
							break insertion;
					} else {
						break;
					}
				}
			}
			sort += System.nanoTime() - range;
			columns += (range - colStart);
		}
		long s0 = System.nanoTime();
		bmp.setPixels(pixels, startX, width, startX, 0, w, height);
		long t = System.nanoTime();

		Log.d(TAG, "$$$$$$$$$$$$$$ Pixel sort time = " + (Math.round((t - t0)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort prep = " + (Math.round((prep - t0)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort setPixels = " + (Math.round((t - s0)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort columns = " + (Math.round((columns)*1e-6) ) + "ms");
		Log.d(TAG, "$$$$$$$$$$$$$$   Pixel sort sort = " + (Math.round((sort)*1e-6) ) + "ms and " + swaps + " swaps");
	}

	/**
	 * Step function from the fraction of image height a pixel lies from the stroke centre to a
	 * multiplier between 0.05 and 1. The limits apply inclusively, so exactly 0.01 still gives 1.
	 */
	public static final float dampen(float val) {
		if (val <= 0.01)
			return 1.f;
		if (val <= 0.02)
			return 0.75f;
		if (val <= 0.05)
			return 0.5f;
		if (val <= 0.1)
			return 0.25f;
		if (val <= 0.2)
			return 0.125f;
		return 0.05f;
	}
	
	/**
	 * Sorts, in each column within r of x, the run of rows around row y whose colours stay close,
	 * in place in the state's pixel array. The run always contains the centre pixel. It is sorted
	 * by getLum through radixSort, then the column band is copied into bmp. A centre row outside
	 * the bitmap does nothing.
	 */
	static public void pixelSort4(Bitmap bmp, final ProgressiveState state, float x,
			float y, float r) {
		long t0 = System.nanoTime();
		int startX = Math.max(0, Math.round(x - r));
		int endX = Math.min(bmp.getWidth() - 1, Math.round(x + r));
		int startY = Math.round(y);

		if (startX > endX)
			return;

		int w = endX - startX + 1;
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Without this check, a stroke point above or below the image would index outside the
		// pixel array.
		if (startY < 0 || startY >= height)
			return;

		int[] pixels = (int[]) state.values.get("resultPixels");

		long prep = System.nanoTime();
		// getLum ranges from 0 to 765, so 766 buckets cover every value. counts and sorted are
		// allocated once and reused for every column.
		final int NUM_BUCKETS = 3*255+1;
		final int[] counts = new int[NUM_BUCKETS];
		final int[] sorted = new int[height];
		for (int col = startX; col <= endX; col++) {
			long colStart = System.nanoTime();

			int center = startY*width + col;
			int cval = pixels[center];
			// the allowed colour difference shrinks with the distance from the centre

			int yup = startY;
			boolean cont = true;
			int up = startY-1;
			while (up >= 0 && cont) {
				int val = pixels[up*width + col];
				// The allowed distance shrinks as the run moves away from the centre. On a
				// 1000-row image, a pixel 10 rows away gives 0.01, so a factor of 1 and a limit of
				// 300. A pixel 150 rows away gives 0.15, so 0.125 and a limit of 37.5.
				cont = Bitmaps.colorDistance(val, cval) <= dampen((float) (startY - up) / height) * 300.f;
				if (cont) {
					yup = up;
					cval = val;
				}
				up--;
			}

			cval = pixels[center];
			cont = true;
			int ydown = startY;
			int down = startY+1;
			while (down < height && cont) {
				int val = pixels[down*width + col];
				cont = Bitmaps.colorDistance(val, cval) <= dampen((float) (down - startY) / height) * 300.f;
				if (cont) {
					ydown = down;
					cval = val;
				}
				down++;
			}

			long range = System.nanoTime();

			// The column is the offset and the width is the stride, so rows yup to ydown of this
			// column are sorted by luminance in place. sorted must hold at least height entries.
			radixSort(pixels, col, yup, ydown, width, counts, NUM_BUCKETS, sorted);

			long sortT = System.nanoTime();
		}
		long s0 = System.nanoTime();
		// Same band copy as in pixelSort2: the full height of columns startX to endX.
		bmp.setPixels(pixels, startX, width, startX, 0, w, height);
		long t = System.nanoTime();
	}

	
	/**
	 * True when stroke2 continues stroke1. Both need an "xy" list with at least one pair,
	 * stroke1's last point must equal stroke2's first point (compared as Float objects), and
	 * "radius", "hardness", "value" and "step" must all be equal. A non-list "xy" value throws
	 * ClassCastException.
	 */
	static public boolean hasMatchingBeginEnd(HashMap<String, Object> stroke1, HashMap<String, Object> stroke2) {
		if (stroke1.containsKey("xy") && stroke2.containsKey("xy")) {
			ArrayList<Float> stroke1xy = (ArrayList<Float>) stroke1.get("xy");
			ArrayList<Float> stroke2xy = (ArrayList<Float>) stroke2.get("xy");
			return stroke1xy.size() >= 2 && stroke2xy.size() >= 2 &&
				Objects.equals((Float) stroke1xy.get(stroke1xy.size() - 2), stroke2xy.get(0)) &&
				Objects.equals((Float) stroke1xy.get(stroke1xy.size() - 1), stroke2xy.get(1)) &&
				Objects.equals(stroke1.get("radius"), stroke2.get("radius")) &&
				Objects.equals(stroke1.get("hardness"), stroke2.get("hardness")) &&
				Objects.equals(stroke1.get("value"), stroke2.get("value")) &&
				Objects.equals(stroke1.get("step"), stroke2.get("step"));
		}
		return false;
	}

	/**
	 * Applies each new stroke to state.result, then records the strokes under "strokes" in
	 * state.changedArgs. Where the new strokes continue what is already recorded, they are merged
	 * into that recorded list in place rather than stored as a separate list. Any exception is
	 * printed and swallowed.
	 */
	@Override
	public void applyProgress(ProgressiveState state, Object argData,
			EvalContext evalContext) {
		final ArrayList<HashMap<String, Object>> argStrokes = (ArrayList<HashMap<String, Object>>) argData;
		Object changedStrokes = argStrokes;
		
		try {
			Bitmap bmp = (Bitmap) state.values.get("source");

			int index = 0;
			for (HashMap<String, Object> stroke : argStrokes) {
				applyStrokeToMask(bmp, state, state.result, stroke,
						null, evalContext);
				if (evalContext != null && evalContext.task != null) {
					index++;
					// Progress is the fraction of strokes done, keyed by this filter's hashCode.
					// Three strokes report 1/3, 2/3 and 1.
					float p = ((float) index) / argStrokes.size();
					evalContext.task.reportProgress(Integer.toString(hashCode()), p);
				}
			}

			// combine paths if continuous
			Object previousStrokes = state.changedArgs.get("strokes");
			// Merging happens only when a non-empty list is already recorded; otherwise the new
			// list is recorded as it is.
			if (previousStrokes != null && previousStrokes instanceof ArrayList
					&& !((ArrayList) previousStrokes).isEmpty()) {
				if (!argStrokes.isEmpty()) {
					final ArrayList<HashMap<String, Object>> strokesArgArray = (ArrayList<HashMap<String, Object>>) previousStrokes;
					final ArrayList<HashMap<String, Object>> strokesArg = argStrokes;
					MemoryManager memoryManager = evalContext.memoryManager;
					TypedFunction0<Void> mergeNear = new TypedFunction0<Void>() {
						@Override
						public Void eval() {
							// If the last recorded stroke ends where the first new stroke begins,
							// with identical brush settings, the new stroke's later points are
							// appended to it and the remaining new strokes follow. Otherwise all
							// new strokes are appended.
							if (hasMatchingBeginEnd((HashMap<String, Object>) strokesArgArray.get(strokesArgArray.size() - 1), strokesArg.get(0))) {
								HashMap<String, Object> endbeforePrev = (HashMap<String, Object>) strokesArgArray.get(strokesArgArray.size() - 1);
								ArrayList<Float> strokesArgXY = (ArrayList<Float>) strokesArg.get(0).get("xy");
								ArrayList<Float> strokesXY = (ArrayList<Float>) endbeforePrev.get("xy");
								int prevsize = strokesXY.size();
								int prevcount = strokesArgArray.size();
								try {
									// Starting at index 2 skips the first pair, the point
									// hasMatchingBeginEnd found equal to the recorded stroke's
									// last point.
									for (int i = 2; i < strokesArgXY.size(); i++) {
										strokesXY.add(strokesArgXY.get(i));
									}
									strokesArgArray.addAll(strokesArg.subList(1, strokesArg.size()));
								} catch (OutOfMemoryError OOM) {
									// Trimming back to prevsize and prevcount undoes the partial
									// appends before rethrowing, so any further attempt starts
									// from the unmerged lists.
									strokesXY.subList(prevsize, strokesXY.size()).clear();
									strokesArgArray.subList(prevcount, strokesArgArray.size()).clear();
									throw OOM;
								}
							} else {
								int prevsize = strokesArgArray.size();
								try {
									strokesArgArray.addAll(strokesArg);
								} catch (OutOfMemoryError OOM) {
									strokesArgArray.subList(prevsize, strokesArgArray.size()).clear();
									throw OOM;
								}
							}
							return null;
						}
					};
					
					memoryManager.attempt(mergeNear, 3, null);
				}
				// The recorded list, now including the new strokes, stays the recorded value. When
				// the new list is empty it is recorded unchanged.
				changedStrokes = previousStrokes;
			}
			state.changedArgs.put("strokes", changedStrokes);
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return;
	}

	@Override
	public Filter copy() {
		PixelSortedImage bs = new PixelSortedImage();
		copyChildren(bs);
		return bs;
	}

	/**
	 * Builds a fresh state from the arguments, so every call starts again from the source bitmap.
	 * It then applies the optional global sort and the strokes, and returns state.result.
	 */
	@Override
	public Bitmap eval(final Task task, Bitmap screenSize,
			float fx, float fy, final HashMap<String, Value> args,
			String interpolationMode, final EvalContext evalContext)
			throws PropagateException {
		Log.d(TAG, "$$$$$$$$$$$$$$ PixelSortedImage.eval()");
		final ProgressiveState state = this.start(args, evalContext);

		final String mode = Filter.getString("mode", args, ACCURATE); 
		final float intensity = Filter.getFloat("intensity", args, 0f);
		final float phase = Filter.getFloat("phase", args, 0.f);

		// With intensity 0 (the default when it is absent) or negative, only the strokes change
		// the image.
		if (intensity > 0)
			globalPixelSort(state.result, state, intensity, phase, mode, evalContext);
		
		ArrayList<HashMap<String, Object>> newStrokes = Filter.get(
				ArrayList.class, "strokes", args,
				new ArrayList<HashMap<String, Object>>());

		applyProgress(state, newStrokes, evalContext);
		
		// The state is put on evalContext only when the current interaction targets this very
		// filter; in every other case it is only logged why not.
		if (evalContext.interaction != null && ((Filter) evalContext.interaction.filter).equals(this)) {
			evalContext.progressiveState = state;
			Log.d(TAG, "$$$$$$$$$$$$$$ PixelSortedImage.eval() set evalContext.progressiveState");
		} else {
			Log.d(TAG, "$$$$$$$$$$$$$$ PixelSortedImage.eval() progressiveState NOT SET! " + (evalContext.interaction == null ? " interaction==null" : 
				"filters don't match " + this + " vs " + evalContext.interaction.filter));
		}
		
		return state.result;
	}

	/**
	 * Prepares the shared state. "source" holds the input bitmap, result is a new ARGB_8888 copy
	 * of it, and "resultPixels" holds that copy's pixels as a row-major array of width*height
	 * ints. The sorts change the array and then push it into result. If getBitmap yields null,
	 * getWidth throws.
	 */
	@Override
	public ProgressiveState start(HashMap<String, Value> args,
			EvalContext evalContext) throws PropagateException {
		Bitmap source = Filter.getBitmap("source", args, null);
		int width = source.getWidth();
		int height = source.getHeight();
		ProgressiveState state = new ProgressiveState();
		state.values.put("source", source);

		state.result = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// Drawing onto an ARGB_8888 bitmap makes result mutable and independent of the source's
		// own config.
		new Canvas(state.result).drawBitmap(source, 0, 0, null);
		int[] pixels = new int[width * height];
		state.result.getPixels(pixels, 0, width, 0, 0, width, height);
		state.values.put("resultPixels", pixels);
		return state;
	}

	/**
	 * Unweighted sum of the red, green and blue channels, from 0 to 765; alpha is ignored.
	 */
	static public int getLum(int c) {
		return Color.red(c)+Color.green(c)+Color.blue(c);
	}
	
	/**
	 * Randomised quicksort by lowerIntensity over elements start to end, addressed as
	 * index*inc+offset. iters[0] counts pivot moves and swaps across the whole recursion, and
	 * every call returns once it passes 1000, so large inputs stay only partly sorted.
	 */
	static public final void limitedQuickSort(int[] pixels, final int offset, int start, int end, int inc, int[] iters) {
		if (start >= end || iters[0] > 1000)
			return;
		
		final int r = end-start+1;
		int k = RND.nextInt(r);
		// swap pivot to first element
		int startK = start*inc+offset;
		int kK = (k+start)*inc+offset;
		int t = pixels[startK];
		pixels[startK] = pixels[kK];
		pixels[kK] = t;
		// The counter is shared through the array, so both recursive halves draw on one budget.
		iters[0]++;
		int pivot = pixels[startK];
		// move every element below the pivot into the lower part
		k = 1; //the next value right of the pivot
		int mid = 1; //the value that will swap on first lower than pivot
		while (k < r) {
			int kval = pixels[(start+k)*inc + offset];
			if (lowerIntensity(kval, pivot)) {
				int midk = (start+mid)*inc+offset;
				int t0 = pixels[midk];
				pixels[midk] = pixels[(start+k)*inc+offset];
				pixels[(start+k)*inc+offset] = t0;
				iters[0]++;
				mid++;
			}
			k++;
		}
		// Elements start+1 to start+mid-1 are now darker than the pivot. Swapping the pivot into
		// index k-1 puts it between the two halves. For example, with mid = 3 after partitioning,
		// the pivot lands at start+2 and the halves are start to start+1 and start+3 to end.
		k = mid+start;
		int midk = (k-1)*inc+offset;
		int t0 = pixels[startK];
		pixels[startK] = pixels[midk];
		pixels[midk] = t0;
		iters[0]++;

		// recursively descend for each half array
		limitedQuickSort(pixels, offset, start, k-2, inc, iters);
		limitedQuickSort(pixels, offset, k, end, inc, iters);
	}
	
	/**
	 * Compares getLum of both colours; it is a strict test, so equal sums are never lower.
	 */
	static public final boolean lowerIntensity(int c1, int c2) {
		return Color.red(c1)+Color.green(c1)+Color.blue(c1) < Color.red(c2)+Color.green(c2)+Color.blue(c2);
	}

	
	/**
	 * Same partition scheme as limitedQuickSort with no operation limit, so the whole range ends
	 * ordered by luminance.
	 */
	static public final void quickSort(int[] pixels, final int offset, int start, int end, int inc) {
		if (start >= end)
			return;
		
		final int r = end-start+1;
		int k = RND.nextInt(r);
		// swap pivot to first element
		int startK = start*inc+offset;
		int kK = (k+start)*inc+offset;
		int t = pixels[startK];
		pixels[startK] = pixels[kK];
		pixels[kK] = t;
		int pivot = pixels[startK];
		// move every element below the pivot into the lower part
		k = 1; //the next value right of the pivot
		int mid = 1; //the value that will swap on first lower than pivot
		while (k < r) {
			int kval = pixels[(start+k)*inc + offset];
			if (lowerIntensity(kval, pivot)) {
				int midk = (start+mid)*inc+offset;
				int t0 = pixels[midk];
				pixels[midk] = pixels[(start+k)*inc+offset];
				pixels[(start+k)*inc+offset] = t0;
				mid++;
			}
			k++;
		}
		k = mid+start;
		int midk = (k-1)*inc+offset;
		int t0 = pixels[startK];
		pixels[startK] = pixels[midk];
		pixels[midk] = t0;

		// recursively descend for each half array
		quickSort(pixels, offset, start, k-2, inc);
		quickSort(pixels, offset, k, end, inc);
	}
	
	/**
	 * Swaps the elements at positions i and j counted from start, using the same index*inc+offset
	 * layout as the sorts.
	 */
	public final static void swap(int[] a, int offset, int start, int inc, int i, int j) {
		int ei = (start+i)*inc+offset;
		int ej = (start+j)*inc+offset;
		// swap elements i and j; 
		int t = a[ei];
		a[ei] = a[ej];
		a[ej] = t;
	}
	
	/**
	 * Copy of quickSort that compares the raw int values instead of luminance and logs the whole
	 * array after each step.
	 */
	static public final void quickSortTest(int[] pixels, final int offset, int start, int end, int inc) {
		Log.d(TAG, "£££££££££ quick sort (" + start + ", " + end +"): " + java.util.Arrays.toString(pixels));
		if (start >= end)
			return;
		
		final int r = end-start+1;
		int k = RND.nextInt(r);
		// swap pivot to first element
		int startK = start*inc+offset;
		int kK = (k+start)*inc+offset;
		int t = pixels[startK];
		pixels[startK] = pixels[kK];
		pixels[kK] = t;
		int pivot = pixels[startK];
		Log.d(TAG, "£££££££££ intermediate pre array: (" + start + ", " + end +"): " + java.util.Arrays.toString(pixels) + " k= 1 pivot=" + pivot);
		// move every element below the pivot into the lower part
		k = 1; //the next value right of the pivot
		int mid = 1; //the value that will swap on first lower than pivot
		while (k < r) {
			int kval = pixels[(start+k)*inc + offset];
			// Plain integer comparison, so on ARGB colours this orders by the packed value, not by
			// brightness.
			if (kval < pivot) {
				int midk = (start+mid)*inc+offset;
				int t0 = pixels[midk];
				pixels[midk] = pixels[(start+k)*inc+offset];
				pixels[(start+k)*inc+offset] = t0;
				mid++;
			}
			Log.d(TAG, "£££££££££ step " + k + ": " + java.util.Arrays.toString(pixels) + " k= " + mid + " pivot=" + pivot);
			k++;
		}
		k = mid+start;
		int midk = (k-1)*inc+offset;
		int t0 = pixels[startK];
		pixels[startK] = pixels[midk];
		pixels[midk] = t0;
		Log.d(TAG, "£££££££££ intermediate sorted array: (" + start + ", " + end +"): " + java.util.Arrays.toString(pixels) + " k= " + mid + " pivot=" + pivot);
		Log.d(TAG, "£££££££££");

		// recursively descend for each half array
		quickSortTest(pixels, offset, start, k-2, inc);
		quickSortTest(pixels, offset, k, end, inc);
	}
	
	/**
	 * Stable counting sort by getLum over elements start to end of a strided array, writing the
	 * result back in place. counts needs at least NUM_BUCKETS entries (766 covers every
	 * luminance), and out needs at least end-start+1 entries.
	 */
	static public final void radixSort(int[] pixels, final int offset, int start, int end, int inc, int[] counts, int NUM_BUCKETS, int[] out) {
		int ci;
		
		if (start >= end)
			return;
		
		// init
		for (int i = 0; i < NUM_BUCKETS; i++) {
			counts[i] = 0;
		}
		ci = start*inc+offset;
		for (int i = start; i <= end; i++) {
			int l = getLum(pixels[ci]);
			ci += inc;
			counts[l]++;
		}
		// gather
		ci = 0;
		for (int i = 0; i < NUM_BUCKETS; i++) {
			// Turns the histogram into start positions. For luminances 30, 10, 30, counts[10] = 1
			// and counts[30] = 2 become 0 and 1. The scatter then puts the second pixel at out[0],
			// the first at out[1] and the third at out[2], keeping equal pixels in their original
			// order.
			int tmp = counts[i];
			counts[i] = ci;
			ci+=tmp;
		}
		ci = start*inc+offset;
		// use out[] to move the counted items to
		for (int i = start; i <= end; i++) {
			int t = pixels[ci];
			int l = getLum(t);
			// Each placement advances its bucket, so the next pixel of equal luminance takes the
			// following slot.
			out[counts[l]] = t;
			counts[l]++;
			ci += inc;
		}
		int i = 0;
		ci = start*inc+offset;
		// Copies out back along the stride. start is changed here, which only affects the local
		// copy.
		while (start <= end) {
			pixels[ci] = out[i];
			ci+=inc;
			start++;
			i++;
		}
		
	}
	
	/**
	 * Does not reorder the run. It finds the darkest and brightest colours (the first one wins on
	 * ties) and overwrites every element with a gradient between them. For a run of three, the
	 * ratios are 0, 0.5 and 1.
	 */
	static public final void interpolateSort(int[] pixels, final int offset, int start, int end, int inc) {
		if (start >= end)
			return;
		
		int mincol = -1, maxcol = 0xFF << 24;
		int minlum = Integer.MAX_VALUE;
		int maxlum = Integer.MIN_VALUE;
		for (int i = start; i <= end; i++) {
			int c = pixels[i*inc+offset];
			int lum = getLum(c);
			if (lum < minlum) {
				minlum = lum;
				mincol = c;
			}
			if (lum > maxlum) {
				maxlum = lum;
				maxcol = c;
			}
		}
		for (int i = start; i <= end; i++) {
			// A run has at least two elements here, so end-start is never zero.
			float ratio = ((float) (i-start)) / (end-start);
			int index = i*inc+offset;
			pixels[index] = Bitmaps.interpolateColor(ratio, mincol, maxcol);
		}
	}
	
	/**
	 * Buffer version used by globalPixelSort. It reads size colours from pixels and writes the
	 * gradient into out, leaving pixels unchanged. The callers in this file pass at least two
	 * colours, so size-1 is positive.
	 */
	public static final void interpolateSort(int[] pixels, int size, int[] out) {
		if (size <= 0)
			return;
		
		int mincol = -1, maxcol = 0xFF << 24;
		int minlum = Integer.MAX_VALUE;
		int maxlum = Integer.MIN_VALUE;
		for (int i = 0; i < size; i++) {
			int c = pixels[i];
			int lum = getLum(c);
			if (lum < minlum) {
				minlum = lum;
				mincol = c;
			}
			if (lum > maxlum) {
				maxlum = lum;
				maxcol = c;
			}
		}
		for (int i = 0; i < size; i++) {
			float ratio = ((float) (i)) / (size-1);
			out[i] = Bitmaps.interpolateColor(ratio, mincol, maxcol);
		}
	
	}

	
	/**
	 * Same stable counting sort as the strided version, but the result stays in out and pixels is
	 * left unchanged. Callers read the sorted run from out.
	 */
	static public final void radixSort(int[] pixels, int size, int[] counts, int NUM_BUCKETS, int[] out) {
		int ci;
		
		if (size <= 0)
			return;
		
		// init
		for (int i = 0; i < NUM_BUCKETS; i++) {
			counts[i] = 0;
		}
		ci = 0;
		for (int i = 0; i < size; i++) {
			int l = getLum(pixels[ci]);
			ci += 1;
			counts[l]++;
		}
		// gather
		ci = 0;
		for (int i = 0; i < NUM_BUCKETS; i++) {
			int tmp = counts[i];
			counts[i] = ci;
			ci+=tmp;
		}
		ci = 0;
		// use out[] to move the counted items to
		for (int i = 0; i < size; i++) {
			int t = pixels[ci];
			int l = getLum(t);
			out[counts[l]] = t;
			counts[l]++;
			ci += 1;
		}
	}
	
	
	/**
	 * Runs quickSortTest on six small integers and logs the array before and after.
	 */
	static public void test() {
		int[] a = new int[] { 2, 5, 1, 4, 6, 3};
		Log.d(TAG, "£££££££££ initial array: " + java.util.Arrays.toString(a));
		PixelSortedImage.quickSortTest(a, 0, 0, a.length - 1, 1);
		Log.d(TAG, "£££££££££ sorted array: " + java.util.Arrays.toString(a));
	}
	
	// Sorts runs of similar colours along the direction given by the phase.
	// Each run is scanned from a start point until the colour difference
	// exceeds the intensity threshold, then written back sorted.
	public void globalPixelSort(Bitmap bmp, ProgressiveState state, float intensity, float phaseRadians, String mode, final EvalContext evalContext) {
		
		long t0 = System.nanoTime();
		
		// Runs move perpendicular to the phase angle. A phase of 0 gives a direction of (0, 1),
		// straight down the columns.
		double ang = phaseRadians + Math.PI/2;
		double dx = Math.cos(ang);
		double dy = Math.sin(ang);
		
		final float FRACTION_LUM_TO_DIFF_IN_LUM = 766.f;
		// intensity is a percentage of the maximum luminance distance. An intensity of 10 allows a
		// colour distance of 766 * 10 * 0.01 = 76.6 between neighbouring pixels.
		float intensityInColorUnits = FRACTION_LUM_TO_DIFF_IN_LUM * intensity * 0.01f;
		final int w = bmp.getWidth();
		final int h = bmp.getHeight();
		final int[] pixels = (int[]) state.values.get("resultPixels");
		
		boolean useRadix = ACCURATE.equals(mode); // accurate mode
		
		final int SIZE = 255*3;
		final int[] counts = new int[SIZE+1];
		
		// The axis that changes faster drives the loop, so each step moves one whole pixel along
		// it. slope is the fractional shift along the other axis per step.
		if (Math.abs(dx) < Math.abs(dy)) {
			// runs go down the rows
			boolean downToUp = dy < 0;
			float slope = (float) (dx/dy);
			float lastY = h - 0.5f;
			// Start and end positions are widened by lastY*slope and snapped to pixel centres (n +
			// 0.5). Tilted lines that begin left or right of the image therefore still sweep every
			// column it crosses.
			float startx = Math.round(Math.min(0.5f, -lastY*slope) - 0.5f) + 0.5f;
			float times = w;
			float maxx = times - 0.5f;
			float endx = Math.round(Math.max(maxx, maxx - lastY*slope) - 0.5f) + 0.5f;
			final int[] sortBuf = new int[h];
			int[] outBuf = new int[h];
			for (float x = startx; x <= endx; x += 1.f) {
				// a start outside the image is moved onto the nearest border
				int y;
				float x0;
				// A start outside the image is moved to the row where its line enters. With slope
				// 0.5 and x = -9.5, y = round(10 / 0.5) = 20 and x0 = 0.5. With slope -0.5, width
				// 100 and x = 109.5, y = 20 and x0 = 99.5. A zero slope leaves x0 outside, so the
				// line is skipped.
				if (x <= 0 || x >= times) {
					if (slope > 0) {
						y = Math.round((0.5f - x)/slope);
						x0 = y * slope + x;
					} else if (!(slope < 0)) {
						x0 = x;
						y = 0;
					} else {
						y = Math.round((maxx - x)/slope);
						x0 = y * slope + x;
					}
				} else {
					x0 = x;
					y = 0;
				}
				int lastRow = h - 1;
				// The first colour of the line; later runs reuse whatever colour the previous
				// run's scan ended on.
				int color = y < lastRow && x0 > 0 && x0 < times ? pixels[y * w + (int) x0] : 0;
				while (y < lastRow && x0 > 0 && x0 < times) {
					sortBuf[0] = color;
					// add colors to current run
					int ny = y + 1;
					float nx = ny * slope + x;
					int ninc = 1;
					boolean cont = true;
					while (ny < h && nx > 0 && nx < times && cont) {
						int ncolor = pixels[ny * w + (int) nx];
						// Each pixel is compared with the one just before it along the line,
						// accepted or not, so a slow gradient stays one run.
						cont = Bitmaps.colorDistance(ncolor, color) <= intensityInColorUnits;
						if (cont) {
							ny++;
							nx += slope;
							sortBuf[ninc] = ncolor;
							ninc++;
						}
						// Set even on a mismatch, so after the run breaks, the next run starts
						// with the colour of the pixel that broke it, which sits at the new y.
						color = ncolor;
					}
					// sort
					if (ninc > 1) {
						
						if (useRadix) {
							radixSort(sortBuf, ninc, counts, SIZE+1, outBuf);
						} else {
							interpolateSort(sortBuf, ninc, outBuf);
						}
						
						float wx = y * slope + x;
						// Radix output is darkest first. Lines heading up (dy < 0) are filled from
						// the brightest end, so brightness always grows along the direction of
						// travel.
						if (downToUp) {
							for (int j = 0; j < ninc; j++) {
								try {
									// Write positions are recomputed from y*slope and truncated;
									// an index leaving the array ends this write-back early.
									pixels[y * w + (int) wx] = outBuf[ninc-1-j];
								} catch (ArrayIndexOutOfBoundsException exc) {
									break;
								}
								y++;
								wx += slope;
							}
						} else {
							for (int j = 0; j < ninc; j++) {
								try {
									pixels[y * w + (int) wx] = outBuf[j];
								} catch (ArrayIndexOutOfBoundsException exc) {
									break;
								}
								y++;
								wx += slope;
							}
						}
					} else {
						// A single-pixel run needs no sorting; the scan simply moves on to the
						// pixel that broke it.
						y = ny;
					}
				}
				if (evalContext.task != null) {
					// Per-line progress, from 1/n for the first of n lines up to 1 for the last,
					// keyed by this filter's hashCode.
					float progress = (x+1.f-startx)/(endx- startx + 1.f);
					evalContext.task.reportProgress(Integer.toString(hashCode()), progress);
				}
			}
			
		} else {
			// runs go along the columns
			boolean rightToLeft = dx < 0;
			// Mirror of the row branch with x and y swapped. Each line steps one column at a time,
			// slope is the row shift per column, and lines heading left (dx < 0) are written
			// brightest first.
			float slope = (float) (dy/dx);
			float lastX = w - 0.5f;
			float starty = Math.round(Math.min(0.5f, -lastX*slope) - 0.5f) + 0.5f;
			float times = h;
			float maxy = times - 0.5f;
			float endy = Math.round(Math.max(maxy, maxy - lastX*slope) - 0.5f) + 0.5f;
			final int sortBuf[] = new int[w];
			int[] out = new int[w];
			for (float y = starty; y <= endy; y += 1.f) {
				// a start outside the image is moved onto the nearest border
				int x;
				float y0;
				if (y <= 0 || y >= times) {
					if (slope > 0) {
						x = Math.round((0.5f - y)/slope);
						y0 = x * slope + y;
					} else if (!(slope < 0)) {
						y0 = y;
						x = 0;
					} else {
						x = Math.round((maxy - y)/slope);
						y0 = x * slope + y;
					}
				} else {
					y0 = y;
					x = 0;
				}
				int lastCol = w - 1;
				int color = x < lastCol && y0 > 0 && y0 < times ? pixels[((int) y0) * w + x] : 0;
				while (x < lastCol && y0 > 0 && y0 < times) {
					sortBuf[0] = color;
					// add colors to current run
					int nx = x + 1;
					float ny = nx * slope + y;
					boolean cont = true;
					int ninc = 1;
					while (nx < w && ny > 0 && ny < times && cont) {
						int ncolor = pixels[((int) ny) * w + nx];
						cont = Bitmaps.colorDistance(ncolor, color) <= intensityInColorUnits;
						if (cont) {
							nx++;
							ny += slope;
							sortBuf[ninc] = ncolor;
							ninc++;
						}
						color = ncolor;
					}
					// sort
					if (ninc > 1) {
						if (useRadix) {
							radixSort(sortBuf, ninc, counts, SIZE+1, out);
						} else {
							interpolateSort(sortBuf, ninc, out);
						}
						
						float wy = x * slope + y;
						if (rightToLeft) {
							for (int j = 0; j < ninc; j++) {
								try {
									pixels[((int) wy) * w + x] = out[ninc-1-j];
								} catch (ArrayIndexOutOfBoundsException exc) {
									break;
								}
								x++;
								wy += slope;
							}
						} else {
							for (int j = 0; j < ninc; j++) {
								try {
									pixels[((int) wy) * w + x] = out[j];
								} catch (ArrayIndexOutOfBoundsException exc) {
									break;
								}
								x++;
								wy += slope;
							}
						}
					} else {
						x = nx;
					}
				}

				if (evalContext.task != null) {
					float progress = (y+1.f-starty)/(endy- starty + 1.f);
					evalContext.task.reportProgress(Integer.toString(hashCode()), progress);
				}
			}
		}

		long t4 = System.nanoTime();
		// The whole array is copied into bmp once every line has been processed.
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		long t5=System.nanoTime();
	}

	// Variant of globalPixelSort that compares each pixel with the last one
	// accepted into the run and writes the sorted runs back without bounds handling.
	public void globalPixelSortA(Bitmap bmp, ProgressiveState state, float intensity, float phaseRadians, String mode, final EvalContext evalContext) {
		
		long t0 = System.nanoTime();
		
		// Direction, threshold and line-start setup are the same as in globalPixelSort, including
		// the 766-based intensity scale.
		double ang = phaseRadians + Math.PI/2;
		double dx = Math.cos(ang);
		double dy = Math.sin(ang);
		
		final float FRACTION_LUM_TO_DIFF_IN_LUM = 766.f;
		float intensityInColorUnits = FRACTION_LUM_TO_DIFF_IN_LUM * intensity * 0.01f;
		final int w = bmp.getWidth();
		final int h = bmp.getHeight();
		final int[] pixels = (int[]) state.values.get("resultPixels");
		
		boolean useRadix = ACCURATE.equals(mode); // accurate mode
		
		final int SIZE = 255*3;
		final int[] counts = new int[SIZE+1];
		
		if (Math.abs(dx) < Math.abs(dy)) {
			// runs go down the rows
			boolean downToUp = dy < 0;
			float slope = (float) (dx/dy);
			float lastY = h - 0.5f;
			float startx = Math.round(Math.min(0.5f, -lastY*slope) - 0.5f) + 0.5f;
			float times = w;
			float maxx = times - 0.5f;
			float endx = Math.round(Math.max(maxx, maxx - lastY*slope) - 0.5f) + 0.5f;
			final int[] sortBuf = new int[h];
			int[] outBuf = new int[h];
			for (float x = startx; x <= endx; x += 1.f) {
				int y;
				float x0;
				if (x <= 0 || x >= times) {
					if (slope > 0) {
						y = Math.round((0.5f - x)/slope);
						x0 = y * slope + x;
					} else if (!(slope < 0)) {
						x0 = x;
						y = 0;
					} else {
						y = Math.round((maxx - x)/slope);
						x0 = y * slope + x;
					}
				} else {
					x0 = x;
					y = 0;
				}
				while (y < h - 1 && x0 > 0 && x0 < times) {
					// Each run rereads its first colour from the array at the current y, using the
					// x0 found for the line start.
					int color = sortBuf[0] = pixels[y * w + (int) x0];
					int ny = y + 1;
					float nx = ny * slope + x;
					int ninc = 1;
					boolean cont = true;
					while (ny < h && nx > 0 && nx < times && cont) {
						int ncolor = pixels[ny * w + (int) nx];
						cont = Bitmaps.colorDistance(ncolor, color) <= intensityInColorUnits;
						if (cont) {
							nx += slope;
							sortBuf[ninc] = ncolor;
							// The reference colour changes only on a match, so the inner loop ends
							// at the first pixel that differs by more than the threshold.
							color = ncolor;
							ny++;
							ninc++;
						}
					}
					if (ninc > 1) {
						if (useRadix) {
							radixSort(sortBuf, ninc, counts, SIZE+1, outBuf);
						} else {
							interpolateSort(sortBuf, ninc, outBuf);
						}
						float wx = y * slope + x;
						if (downToUp) {
							for (int j = 0; j < ninc; j++) {
								// This write-back has no index guard, so an out-of-range position
								// throws out of the method.
								pixels[y * w + (int) wx] = outBuf[ninc-1-j];
								y++;
								wx += slope;
							}
						} else {
							for (int j = 0; j < ninc; j++) {
								pixels[y * w + (int) wx] = outBuf[j];
								y++;
								wx += slope;
							}
						}
					} else {
						y = ny;
					}
				}
				if (evalContext.task != null) {
					float progress = (x+1.f-startx)/(endx- startx + 1.f);
					evalContext.task.reportProgress(Integer.toString(hashCode()), progress);
				}
			}
		} else {
			// runs go along the columns
			boolean rightToLeft = dx < 0;
			float slope = (float) (dy/dx);
			float lastX = w - 0.5f;
			float starty = Math.round(Math.min(0.5f, -lastX*slope) - 0.5f) + 0.5f;
			float times = h;
			float maxy = times - 0.5f;
			float endy = Math.round(Math.max(maxy, maxy - lastX*slope) - 0.5f) + 0.5f;
			final int sortBuf[] = new int[w];
			int[] out = new int[w];
			for (float y = starty; y <= endy; y += 1.f) {
				int x;
				float y0;
				if (y <= 0 || y >= times) {
					if (slope > 0) {
						x = Math.round((0.5f - y)/slope);
						y0 = x * slope + y;
					} else if (!(slope < 0)) {
						y0 = y;
						x = 0;
					} else {
						x = Math.round((maxy - y)/slope);
						y0 = x * slope + y;
					}
				} else {
					y0 = y;
					x = 0;
				}
				while (x < w - 1 && y0 > 0 && y0 < times) {
					int color = sortBuf[0] = pixels[((int) y0) * w + x];
					int nx = x + 1;
					boolean cont = true;
					float ny = nx * slope + y;
					int ninc = 1;
					while (nx < w && ny > 0 && ny < times && cont) {
						int ncolor = pixels[((int) ny) * w + nx];
						cont = Bitmaps.colorDistance(ncolor, color) <= intensityInColorUnits;
						if (cont) {
							ny += slope;
							sortBuf[ninc] = ncolor;
							color = ncolor;
							nx++;
							ninc++;
						}
					}
					if (ninc > 1) {
						if (useRadix) {
							radixSort(sortBuf, ninc, counts, SIZE+1, out);
						} else {
							interpolateSort(sortBuf, ninc, out);
						}
						float wy = x * slope + y;
						if (rightToLeft) {
							for (int j = 0; j < ninc; j++) {
								pixels[((int) wy) * w + x] = out[ninc-1-j];
								x++;
								wy += slope;
							}
						} else {
							for (int j = 0; j < ninc; j++) {
								pixels[((int) wy) * w + x] = out[j];
								x++;
								wy += slope;
							}
						}
					} else {
						x = nx;
					}
				}
				if (evalContext.task != null) {
					float progress = (y+1.f-starty)/(endy- starty + 1.f);
					evalContext.task.reportProgress(Integer.toString(hashCode()), progress);
				}
			}
		}

		long t4 = System.nanoTime();
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		long t5=System.nanoTime();
	}

	@Override
	public String getName() {
		return "pixelsorted";
	}


}
