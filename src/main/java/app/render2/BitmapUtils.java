package app.render2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** Assorted bitmap helpers. */
public abstract class BitmapUtils {
  public static final String tag = BitmapUtils.class.toString();
  public static ScriptIntrinsicBlur blurScript;
  public static RenderScript renderScript;
  public static Context context;

  /** Repeatedly blends shifted copies of the bitmap over itself, in four alternating directions. */
  public static Bitmap smear(Bitmap bitmap, int numIterations) {
    // The input is copied into a new ARGB_8888 bitmap, so the input bitmap stays untouched.
    Bitmap mutable = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Bitmap scratch = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas mutableCanvas = new Canvas(mutable);
    Canvas scratchCanvas = new Canvas(scratch);
    Paint paint = new Paint();

    mutableCanvas.drawBitmap(bitmap, 0, 0, paint);

    for (int i = 0; i < numIterations; i++) {
      paint.setAlpha(255);
      // This snapshot lets each pass blend the previous pass's result instead of drawing a bitmap
      // onto itself.
      scratchCanvas.drawBitmap(mutable, 0, 0, paint);
      // At alpha 127 the shifted copy blends roughly half and half with the pixels under it.
      paint.setAlpha(127);
      int dx = 0;
      int dy = 0;
      // Directions cycle +x, +y, -x, -y. The offset grows by 1 every four passes: i = 0..3 shift 1
      // px, i = 4..7 shift 2 px.
      int dir = i % 4;
      switch (dir) {
        case 0:
          dx = (i / 4) + 1;
          break;
        case 1:
          dy = (i / 4) + 1;
          break;
        case 2:
          dx = -((i / 4) + 1);
          break;
        case 3:
          dy = -((i / 4) + 1);
          break;
      }
      mutableCanvas.drawBitmap(scratch, dx, dy, paint);
    }
    // Only the scratch bitmap is recycled. The returned bitmap belongs to the caller.
    scratch.recycle();
    return mutable;
  }

  /** Computes the inSampleSize factor for the image to have neither dimension less than the
   * required.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;  // safe default
    // Doubles while both halved sizes stay above the requirement, so the result is a power of two
    // and never undershoots it. For 4000x3000 needing 1000x750: 2000 > 1000 and 1500 > 750 give 2.
    // Then 750 > 750 fails, so the result is 2.
    while (height / (inSampleSize*2) > reqHeight && width / (inSampleSize*2) > reqWidth) {
      inSampleSize = inSampleSize*2;
    }
    Log.d(tag, "source is " + width + "x" + height
        + " required is " + reqWidth + "x" + reqHeight
        + " inSampleSize=" + inSampleSize);
    return inSampleSize;
  }


  public static Bitmap copyUnfiltered(Bitmap source) {
    final Bitmap ret = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    final Paint paint = new Paint();
    // Without antialiasing or filtering, pixels are copied one to one at the same size, converted
    // to ARGB_8888.
    paint.setAntiAlias(false);
    paint.setFilterBitmap(false);
    new Canvas(ret).drawBitmap(source, 0, 0, paint);
    return ret;
  }


  /*
   * Draws the source's center square onto target as a circle with the specified center position and radius.
   */
  public static void drawCircleCropped(Bitmap source, Bitmap target, float cx, float cy, float r) {

    Canvas canvas = new Canvas(target);

    Paint paint = new Paint();
    paint.setAntiAlias(true);

    Path path = new Path();
    path.addCircle(cx, cy, r, Path.Direction.CCW);

    // The clip is set before drawing, so pixels of target outside the circle stay unchanged.
    canvas.clipPath(path);

    if (source.getWidth() > source.getHeight()) {
      // Takes the centered square whose side is the shorter dimension. For 400x300, left = 200 -
      // 150 = 50 and right = 350.
      int left = (source.getWidth()/2) - (source.getHeight()/2);
      int right = (source.getWidth()/2) + (source.getHeight()/2);

      // The square is stretched into the circle's 2r x 2r bounding box.
      canvas.drawBitmap(source, new Rect(left, 0, right, source.getHeight()), new RectF(cx-r, cy-r, cx+r, cy+r), paint);
    }
    else {
      int upper = (source.getHeight()/2) - (source.getWidth()/2);
      int lower = (source.getHeight()/2) + (source.getWidth()/2);

      canvas.drawBitmap(source, new Rect(0, upper, source.getWidth(), lower), new RectF(cx-r, cy-r, cx+r, cy+r), paint);
    }
  }

  /** Quickly reads the image size without decoding it */
  public static Size readBounds(InputStream is) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only outWidth and outHeight are filled. In this mode decodeStream returns null, so dummy
      // is always null.
      options.inJustDecodeBounds = true;
      Bitmap dummy = BitmapFactory.decodeStream(is, null, options);
      return new Size(options.outWidth, options.outHeight);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      closeQuietly(is);
    }
  }


  /** Returns a dimension that fits the given aspect ratio within given total area. */
  public static Size sizeForArea(int totalArea, float aspectRatio) {
    // height = sqrt(area / ratio) makes width * height close to the area. 1200000 at 4/3 gives 949
    // x 1265 = 1200485, so rounding can overshoot.
    float height = (float) Math.sqrt(totalArea / aspectRatio);
    int bestWidth = Math.round(height * aspectRatio);
    int bestHeight = Math.round(height);
    return new Size(bestWidth, bestHeight);
  }


  /** Fits width x height, keeping the aspect ratio, within [totalPixels <= maxArea ; width <=
   * maxWidth, height <= maxHeight]. Non-positive limits mean no limit.
   */
  public static Size fitWithin(int width, int height, int maxWidth, int maxHeight, int maxArea) {

    // Non-positive limits become Integer.MAX_VALUE, so the checks below treat them as unbounded.
    if (maxWidth <= 0) maxWidth = Integer.MAX_VALUE;
    if (maxHeight <= 0) maxHeight = Integer.MAX_VALUE;
    if (maxArea <= 0) maxArea = Integer.MAX_VALUE;

    // Assumes width * height fits in an int.
    if (width*height <= maxArea && width <= maxWidth && height <= maxHeight) {
      return new Size(width, height);
    } else {
      // Aims at maxArea - 1 to leave room for rounding. 4000x3000 into 1000000 gives a factor of
      // 0.288675, and rounding gives 1155x866 = 1000230, which is over. Flooring gives 1154x866 =
      // 999364.
      float scaleDownFactor = (float)Math.sqrt((float)(maxArea - 1) / (width*height));
      int scaledWidth = Math.max(1, Math.round(width*scaleDownFactor));
      int scaledHeight = Math.max(1, Math.round(height*scaleDownFactor));
      if (scaledWidth*scaledHeight > maxArea) {
        // rounding overshot the area, round down instead
        scaledWidth = Math.max(1, (int) Math.floor(width*scaleDownFactor));
        scaledHeight = Math.max(1, (int) Math.floor(height*scaleDownFactor));
      }
      // Reached when the 1-pixel minimum keeps the area too large. 10000x1 into 100 gives 995x1 on
      // both earlier passes, and the squared factor gives 99x1.
      if (scaledWidth*scaledHeight > maxArea) {
        // still too large, scale down once more
        scaledWidth = Math.max(1, Math.round(width*scaleDownFactor*scaleDownFactor));
        scaledHeight = Math.max(1, Math.round(height*scaleDownFactor*scaleDownFactor));
      }

      // now we've ensured the area fits, just make sure the side constraints fit as well
      scaleDownFactor = Math.min((float)maxWidth/width,
          (float)maxHeight/height);
      scaleDownFactor = Math.min(scaleDownFactor,
          (float)scaledWidth/width);
      scaleDownFactor = Math.min(scaleDownFactor,
          (float)scaledHeight/height);

      scaledWidth = Math.round(width*scaleDownFactor);
      scaledHeight = Math.round(height*scaleDownFactor);
      return new Size(scaledWidth, scaledHeight);
    }
  }

  /** Returns a dimension that fits the given aspect ratio within given constraints. */
  public static Size sizeForAreaLimited(int totalArea, int sideLimit, float aspectRatio) {
    float height = (float) Math.sqrt(totalArea / aspectRatio);
    float width = height * aspectRatio;
    float fitFactor = 1f;
    // shrink to the side limit, if there is one
    if (sideLimit != 0) {
      fitFactor = Math.min(1f,
          Math.min(sideLimit / width, sideLimit / height)
      );
    }
    int bWidth = Math.round(width * fitFactor);
    int bHeight = Math.round(height * fitFactor);
    return new Size(bWidth, bHeight);
  }

  /** Color distance */
  public static float colorDistance(int x, int y) {
    // Manhattan distance over red, green and blue, ignoring alpha. The range is 0 to 765.
    return Math.abs(Color.red(x) - Color.red(y)) +
        Math.abs(Color.green(x) - Color.green(y)) +
        Math.abs(Color.blue(x) - Color.blue(y));
  }


  /** returns the avg brightness [0, 255] of a given color */
  public static float brightness(int color) {
    return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3f;
  }


  /** Interpolates along the color ramp first, second, others... at the given position
   * (0 is first, 1 is second, 2 is the first of others, and so on). Out-of-range positions return
   * the closest end.
   */
  public static int interpolateColor(float value, int first, int second, int... others) {
    // With k others the ramp has k + 2 colors and spans positions 0 to k + 1.
    final int steps = others.length + 1;
    int minVal = 0;
    int maxVal = steps;
    if (value <= minVal) return first;
    if (value >= maxVal) return others.length == 0 ? second : others[others.length-1];
    // Above 1, the pair of colors is picked again and value drops to its fractional part. With
    // others {c, d}, 2.25 blends c to d at 0.25.
    if (value > 1) {
      if (value <= 2) {
        first = second;
        second = others[0];
      } else {
        first = others[(int)value - 2];
        second = others[(int)value - 1];
      }
      value = value - (int)value;
    }
    final float v = value;
    final float u = 1 - v;

    // Each channel, alpha included, is blended linearly and rounded on its own.
    int a = Math.round(
        (u * Color.alpha(first)) + (v * Color.alpha(second)));
    int r = Math.round(
        (u * Color.red(first)) + (v * Color.red(second)));
    int g = Math.round(
        (u * Color.green(first)) + (v * Color.green(second)));
    int b = Math.round(
        (u * Color.blue(first)) + (v * Color.blue(second)));

    return Color.argb(a, r ,g, b);
  }


  /** Decodes a sampled bitmap fitted to the given limits, rotated per Exif where supported.
   * The supplier must return a fresh stream on each call.
   */
  public static Bitmap decodeSampled(Supplier supplyStream,
                                     int maxWidth, int maxHeight, int maxArea) {

    try {
      // First decode with inJustDecodeBounds=true to check dimensions
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // Reads only the header. Each pass consumes its stream, hence a new supplier call per pass.
      InputStream boundsStream = (InputStream) supplyStream.eval();
      try {
        BitmapFactory.decodeStream(boundsStream, null, options);
      } finally {
        closeQuietly(boundsStream);
      }

      Size sizeFit = fitWithin(
          options.outWidth, options.outHeight, maxWidth, maxHeight, maxArea);
      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, sizeFit.width, sizeFit.height);

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      InputStream dataStream = (InputStream) supplyStream.eval();
      Bitmap decoded;
      try {
        decoded = BitmapFactory.decodeStream(dataStream, null, options);
      } finally {
        closeQuietly(dataStream);
      }
      // A failed decode returns null before any scaling.
      if (decoded == null) return decoded;

      // The fit uses the unrotated header sizes, so after a 90 or 270 rotation the width and
      // height limits apply to the swapped sides.
      decoded = downscaleTo(decoded, sizeFit.width, sizeFit.height);

      // now auto-rotate them per Exif if supported
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // A third new stream, used only for reading Exif.
        InputStream imageStream = (InputStream) supplyStream.eval();
        int rotation = -1;
        try {
          try {
            // An absent tag reads as 1, meaning no rotation. Values other than 1, 3, 6 and 8 map
            // to -1.
            int orientation = new ExifInterface(imageStream).getAttributeInt("Orientation", 1);
            switch(orientation) {
              case 1: // normal
                rotation = 0;
                break;
              case 6: // rotate 90
                rotation = 90;
                break;
              case 3: // rotate 180
                rotation = 180;
                break;
              case 8: // rotate 270
                rotation = 270;
                break;
              default:
                rotation = -1;
                break;
            }
          } catch (IOException ex){
            Log.e(tag,
                "Unable to getAndLock image exif orientation", ex);
          }
        } catch (Exception e) {
          // NVM
        }
        closeQuietly(imageStream);
        // Only 90, 180 and 270 rotate. The unrotated bitmap is recycled after the rotated copy
        // exists.
        if (rotation > 0) {
          Matrix rotateMatrix = new Matrix();
          rotateMatrix.postRotate(rotation);
          Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
              decoded.getHeight(), rotateMatrix, true);
          decoded.recycle();
          decoded = rotated;
        }
      }

      return decoded;
    } catch (Exception e) {
      // Any exception ends in null.
      e.printStackTrace();
    }
    return null;
  }


  protected static void closeQuietly(InputStream is) {
    if (is == null) return;
    try {
      is.close();
    } catch (IOException ignored) {
      // nothing more to do
    }
  }

  /** use for painting (fancy) palettes; a null array gives a blank bitmap */
  public static Bitmap createPalette(int[] colors) {
    return createPalette(colors, 200, 100);
  }

  /** The palette drawn on a w x h bitmap. */
  public static Bitmap createPalette(int[] colors, final int w, final int h) {
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    // Zero or one color draws a spectrum instead of swatches: hue 0 to 360 across the width,
    // brightness from 1 at the top toward 0 at the bottom, full saturation.
    if (colors != null && colors.length <= 1) {
      final int[] buffer = new int[w*h];
      // Draw fancy spectrum
      int n = 0;
      float[] hsv = new float[3];
      hsv[1] = 1f;
      for (int j = 0; j < h; ++j) {
        hsv[2] = 1f - (float)j/h;
        for (int i = 0; i < w; ++i) {
          hsv[0] = i*360f/w;
          buffer[n++] = Color.HSVToColor(hsv);
        }
      }

      bitmap.setPixels(buffer, 0, w, 0, 0, w, h);
    } else if (colors != null) {
      Canvas canvas = new Canvas(bitmap);
      // Equal-width vertical bands. With 3 colors each band is about 66.67 px wide.
      float lw = (float)w/colors.length;
      Paint paint = new Paint();
      for (int i = 0; i < colors.length; i++) {
        paint.setColor(colors[i]);
        canvas.drawRect(i*lw, 0, (i+1)*lw, h, paint);
      }
    }
    return bitmap;
  }


  /** Scales the bitmap down, keeping the aspect ratio, to fit within maxResX x maxResY. Never
   * scales up.
  */
  public static Bitmap downscaleTo(Bitmap bitmap, int maxResX,
                                           int maxResY) {
    // The tighter axis sets one uniform factor. 2000x1000 into 800x800 gives min(0.4, 0.8) = 0.4,
    // so 800x400.
    float scaleFactor = Math.min(
        (float)maxResX / bitmap.getWidth(), (float)maxResY / bitmap.getHeight());

    if (scaleFactor < 1) {
      Matrix matrix = new Matrix();
      matrix.postScale(scaleFactor, scaleFactor);
      return Bitmap.createBitmap(bitmap, 0, 0,
          bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    // Returns the same instance when no shrinking is needed, so callers cannot rely on getting a
    // copy.
    return bitmap;
  }

  public static Bitmap scaleTo(Bitmap bitmap, int newWidth, int newHeight) {
    float newScaleX = (float)newWidth / bitmap.getWidth();
    float newScaleY = (float)newHeight / bitmap.getHeight();

    // Axes scale independently, so the aspect ratio may change. The same instance is returned when
    // both sizes already match.
    if (newScaleX != 1f || newScaleY != 1f) {
      Matrix matrix = new Matrix();
      matrix.postScale(newScaleX, newScaleY);
      return Bitmap.createBitmap(bitmap, 0, 0,
          bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    return bitmap;
  }

  /** Scales the bitmap uniformly so that its area fits the given area; returns it unchanged if the
   * area already matches.
   */
  public static Bitmap scaleToArea(Bitmap bitmap, int area, boolean filtering) {
    float scaleFactor;
    int sideX = bitmap.getWidth();
    int sideY = bitmap.getHeight();
    int fromArea = sideX * sideY;
    // Scales up as well as down. The steps mirror fitWithin, with area - 1 as the target.
    if (fromArea != area) {
      scaleFactor = (float)Math.sqrt((float)(area - 1) / fromArea); // ensure stable conversion
      int scaledW = Math.max(1, Math.round(bitmap.getWidth()*scaleFactor));
      int scaledH = Math.max(1, Math.round(bitmap.getHeight()*scaleFactor));
      // The product is computed in float, so large sides do not overflow int.
      if ((float) scaledW*scaledH > (float) area) {
        // rounding overshot the area, round down instead
        scaledW = Math.max(1, (int) Math.floor(bitmap.getWidth()*scaleFactor));
        scaledH = Math.max(1, (int) Math.floor(bitmap.getHeight()*scaleFactor));
      }
      if ((float) scaledW*scaledH > (float) area) {
        // still too large, scale down once more
        scaledW = Math.max(1, Math.round(bitmap.getWidth()*scaleFactor*scaleFactor));
        scaledH = Math.max(1, Math.round(bitmap.getHeight()*scaleFactor*scaleFactor));
      }

      // uniform factor that keeps both rounded sides
      scaleFactor = Math.min((float) scaledW/bitmap.getWidth(),
          (float)scaledH/bitmap.getHeight());

      Matrix matrix = new Matrix();

      matrix.postScale(scaleFactor, scaleFactor);
      return Bitmap.createBitmap(bitmap, 0, 0,
          bitmap.getWidth(), bitmap.getHeight(), matrix, filtering);
    }
    return bitmap;
  }

  /** Scales the bitmap down uniformly so that its area fits the given area. Never scales up. */
  public static Bitmap downscaleToArea(Bitmap bitmap, int area) {
    float scaleFactor;
    int sideX = bitmap.getWidth();
    int sideY = bitmap.getHeight();
    int fromArea = sideX * sideY;
    // Only an area above the limit causes shrinking.
    if (fromArea > area) {
      scaleFactor = (float)Math.sqrt((float)(area - 1) / fromArea); // ensure stable conversion
      int scaledW = Math.max(1, Math.round(bitmap.getWidth()*scaleFactor));
      int scaledH = Math.max(1, Math.round(bitmap.getHeight()*scaleFactor));
      if ((float) scaledW*scaledH > (float) area) {
        // rounding overshot the area, round down instead
        scaledW = Math.max(1, (int) Math.floor(bitmap.getWidth()*scaleFactor));
        scaledH = Math.max(1, (int) Math.floor(bitmap.getHeight()*scaleFactor));
      }
      if ((float) scaledW*scaledH > (float) area) {
        // still too large, scale down once more
        scaledW = Math.max(1, Math.round(bitmap.getWidth()*scaleFactor*scaleFactor));
        scaledH = Math.max(1, Math.round(bitmap.getHeight()*scaleFactor*scaleFactor));
      }

      // uniform factor that keeps both rounded sides
      scaleFactor = Math.min((float) scaledW/bitmap.getWidth(),
          (float)scaledH/bitmap.getHeight());

      // If rounding left the factor at 1 or above, the input is returned unchanged.
      if (scaleFactor < 1f) {
        Matrix matrix = new Matrix();

        matrix.postScale(scaleFactor, scaleFactor);
        return Bitmap.createBitmap(bitmap, 0, 0,
            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
    }
    return bitmap;
  }
}
