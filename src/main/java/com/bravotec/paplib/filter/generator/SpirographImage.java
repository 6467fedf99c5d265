/*
 * Renders a spirograph curve on the CPU into a writable bitmap: the background is filled with the
 * first colour, then a closed path is stroked in the second colour. Each point is a unit circle
 * plus two smaller circles whose speeds come from the two counts. getPos samples that curve at
 * evenly spaced angles, and eval joins the samples with quadratic Bezier segments.
 */
package com.bravotec.paplib.filter.generator;

import android.util.Log;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGenerator;
import com.bravotec.paplib.filter.Value;

import java.math.BigInteger;
import java.util.HashMap;

public class SpirographImage extends ImageGenerator {

  /**
   * Must stay even so that period * samplesPerPeriod points split exactly into control and end
   * pairs.
   */
  final int samplesPerPeriod = 4;

  /**
   * Sample i maps to the angle 2πi/(period*samplesPerPeriod), so one full turn takes all the
   * samples. The extra circles turn period/p and period/q times as fast, which are whole numbers,
   * so sample -1 and the last sample land on the same point.
   */
  private void getPos(PointF p1, int i, int period, int p, int q, float r, float rp) {
    float a = i * 2 * (float) Math.PI * (1f / (period * samplesPerPeriod));
    p1.x = (float) (Math.cos(a) + Math.cos(a * period / p) * r + Math.cos(a * period / q) * rp);
    p1.y = (float) (Math.sin(a) + Math.sin(a * period / p) * r + Math.sin(a * period / q) * rp);
  }

  /**
   * Simple generator.
   */
  @Override
  public String getName() {
    return "spirograph";
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public Bitmap eval(Task progress,
                     int outWidth, int outHeight, float xoffset, float yoffset,
                     HashMap<String, Value> inputs,
                     String baseSha1, EvalContext evalContext)
  {
    long stnano = System.nanoTime();

    int color1 = getInt("color1", inputs, Color.BLACK);
    int color2 = getInt("color2", inputs, Color.WHITE);
    // Both offsets are fractions of the output width, and scale maps one curve unit to a third of
    // the width: a 900 px wide output with scale 1 gives 300 px per unit.
    float xoff = getFloat("offset_x", inputs, 0f) * outWidth;
    float yoff = getFloat("offset_y", inputs, 0f) * outWidth;
    float scale = getFloat("scale", inputs, 1f) * outWidth / 3;

    float r = getFloat("size1", inputs, 0.25f);
    float rp = getFloat("size2", inputs, 0.15f);
    int p = getInt("count1", inputs, 3);
    int q = getInt("count2", inputs, 12);

    // least common multiple of the two counts
    int period = p * q / BigInteger.valueOf(p).gcd(BigInteger.valueOf(q)).intValue();

    // The width is in curve units because the canvas is scaled before drawing: intensity 10 gives
    // 0.01 units, which is 3 px at 300 px per unit.
    float weight = getFloat("intensity", inputs, 10f) * 0.001f;

    // Get the preview or working bitmap.
    String sha1 = (evalContext.preview) ? this.lastPreviewSHA1 : this.lastEvaluatedSHA1;
    Bitmap outbmp = evalContext.getWritableBitmap(sha1, outWidth, outHeight);
    Canvas canvas = new Canvas(outbmp);
    Paint drawPen = new Paint();
    drawPen.setStyle(Paint.Style.FILL);
    drawPen.setColor(color1);
    canvas.drawRect(0, 0, outWidth, outHeight, drawPen);

    drawPen.setStyle(Paint.Style.STROKE);
    drawPen.setStrokeWidth(weight);
    drawPen.setColor(color2);

    // The curve is centred first and then shifted, and scaling comes last, so the offsets stay in
    // pixels.
    canvas.translate(outWidth/2f, outHeight/2f);
    canvas.translate(-xoff, -yoff);
    canvas.scale(scale, scale);

    int pointsToDraw = period * samplesPerPeriod;

    // Just generate two points ready for Bezier control points.
    PointF p1 = new PointF();
    PointF p2 = new PointF();

    // Get the starting point;
    getPos(p1, -1, period, p, q, r, rp);

    Path path = new Path();
    path.moveTo(p1.x, p1.y);

    // Each step uses two samples, i as the control point and i+1 as the end point; with 48 points
    // the last segment ends at sample 47.
    for (int i = 0; i < pointsToDraw ; i+=2) {
      getPos(p1, i, period, p, q, r, rp);
      getPos(p2, i+1, period, p, q, r, rp);
      Log.d(Filter.TAG, "################## i= " + i + " p1 = " + p1 + " p2 = " + p2);
      path.quadTo(p1.x, p1.y, p2.x, p2.y);
    }
    canvas.drawPath(path, drawPen);

    long entano = System.nanoTime();
    Log.d(Filter.TAG, "-------------- time: " + 0.000001*(entano - stnano) + "ms");

    return outbmp;
  }

  @Override
  public Filter copy() {
    SpirographImage newFilter = new SpirographImage();
    this.copyChildren(newFilter);
    return newFilter;
  }
}
