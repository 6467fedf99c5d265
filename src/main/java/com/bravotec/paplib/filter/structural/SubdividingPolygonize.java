/*
 * Splits an image into flat-coloured polygons by repeatedly cutting polygons in two, starting from
 * one rectangle that covers the whole frame. eval builds an AlgoRndMaximizeColorDiff over the
 * source bitmap, runs the given number of splits, then fills each polygon with the average of
 * random pixel samples taken inside it. Each split chooses a candidate polygon, cuts it along a
 * line between points on two of its edges, and replaces it with the two pieces. All randomness
 * comes from the shared static rnd, which each Algo constructor reseeds.
 */
package com.bravotec.paplib.filter.structural;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;


import app.render2.BitmapUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

public class SubdividingPolygonize extends ImageTransform {

	@Override
	public String getName() {
		return "subdividing_polygonize";
	}

	/**
	 * Stores the source filter and the split count as arguments; eval reads the count back from
	 * bindings.
	 */
	public static SubdividingPolygonize create(Filter source, int iterations) {
		SubdividingPolygonize task = new SubdividingPolygonize();

		task.setArg("source", source);
		task.setArg("iterations", new Constant(iterations));

		return task;
	}

	@Override
	public Filter copy() {
		SubdividingPolygonize task = new SubdividingPolygonize();

		copyChildren(task);

		return task;
	}

	@Override
	public Bitmap eval(Task reporter,
						  Bitmap src, float tSec,
						  float frameDeltaSec, HashMap<String, Value> bindings,
						  String cumulBufferRef, EvalContext ctx) {

		// Falls back to 10 splits when no "iterations" binding is present.
		int iterations =  Filter.getInt("iterations", bindings, 10);

		Algo algo = new AlgoRndMaximizeColorDiff(src);
		// run must come before draw, because draw only paints the polygons that exist at that
		// moment.
		algo.run(iterations);
		algo.draw();

		return algo.result;
	}

	// condition: polygons totally fill original rectangle
	static public class Polygon {
		public ArrayList<PointF> vertices = new ArrayList<PointF>();
		public PointF barycentre = null;
		public Float area = null;

		public Polygon(ArrayList<PointF> vertices) {
			this.vertices.addAll(vertices);
		}
		public Polygon(PointF... vertices) {
			this.vertices = new ArrayList<>(java.util.Arrays.asList(vertices));
		}

		/**
		 * Half the absolute cross product of (b-a) and (c-a), so vertex order does not change the
		 * result.
		 */
		static public float getTriangleArea(PointF a, PointF b, PointF c) {
			return Math.abs ((b.x-a.x)*(c.y-a.y)-(c.x-a.x)*(b.y-a.y)) / 2f;
		}

		/**
		 * Sums absolute fan triangles from vertex 0, which gives the true area for convex
		 * polygons; the value is cached, so vertices must not change after the first call.
		 */
		public float getArea() {
			if (area == null) {
				area = 0f;

				int vertCount = vertices.size();
				if (vertCount < 3)
					return area;

				PointF origin = vertices.get(0);

				for (int i=1; i<vertCount-1; i++) {
					PointF a = vertices.get(i);
					PointF b = vertices.get(i+1);

					area += getTriangleArea(origin, a, b);
				}
			}
			return area;
		}

		/**
		 * Takes the plain mean of the vertices, cached after the first call; an empty polygon
		 * yields (0,0).
		 */
		public PointF getBarycentre() {
			if (barycentre == null) {
				barycentre = new PointF(0, 0);

				if (! vertices.isEmpty()) {
					int vertCount = vertices.size();

					for (int i = 0; i < vertCount; i++) {
						PointF vert = vertices.get(i);
						barycentre.x += vert.x;
						barycentre.y += vert.y;
					}

					barycentre.x = barycentre.x / (float) vertCount;
					barycentre.y = barycentre.y / (float) vertCount;
				}
			}

			return barycentre;
		}

		/**
		 * For a triangle the index draws always resolve to vertices 0,1,2; larger polygons sample
		 * the triangle formed by vertices 1,2,3.
		 */
		public PointF getRandomPointInside() {
			int vertexCount = vertices.size();

			PointF a, b, c;

			if (vertexCount < 2) {
				return vertices.get(0);
			}
			else if (vertexCount == 3) {
				int i = rnd.nextInt(vertexCount-2);
				int j = rnd.nextInt(vertexCount-2-i) + i+1;
				int k = rnd.nextInt(vertexCount-j-1) + j+1;

				a = vertices.get(i);
				b = vertices.get(j);
				c = vertices.get(k);
			}
			else {
				a = vertices.get(1);
				b = vertices.get(2);
				c = vertices.get(3);
			}

			float r = rnd.nextFloat();
			float t = rnd.nextFloat();

			// First picks a point on edge b-c, then a point on the segment from a to that point.
			float x = (r * b.x + (1-r) * c.x);
			float y = (r * b.y + (1-r) * c.y);

			float ax = t * a.x + (1-t) * x;
			float ay = t * a.y + (1-t) * y;

			return new PointF(ax, ay);
		}

		/**
		 * Cuts across edges vi1→vi1+1 and vi2→vi2+1 at the given ratios; the new point on each
		 * edge goes into both halves. For a square v0..v3 with vi1=0 and vi2=2, left is
		 * v0,c1,c2,v3 and right is c1,v1,v2,c2.
		 */
		public Polygon[] split(int triggerVert1, float splitRatio1,
							   int triggerVert2, float splitRatio2) {
			Polygon left = new Polygon();
			Polygon right = new Polygon();

			int vertCount = vertices.size();

			int vi1 = triggerVert1;
			int vi2 = triggerVert2;

			// Sorts the two indices so the walk meets the first cut before the second.
			if (vi1 > vi2) {
				int tmp = vi2;
				vi2 = vi1;
				vi1 = tmp;
			}

			int state = 0;
			for (int vi = 0; vi < vertCount; vi++) {

				switch (state) {
					case 0:
						{
							PointF a = vertices.get(vi);
							left.vertices.add(a);

							if (vi == vi1) {
								PointF b = vertices.get(vi + 1);

								PointF c = Segment.get(a, b, splitRatio1);
								left.vertices.add(c);
								right.vertices.add(c);

								state = 1;
							}
						}
						break;

					case 1:
						{
							PointF a = vertices.get(vi);
							right.vertices.add(a);

							if (vi == vi2) {
								// Wraps to vertex 0 when the second cut lies on the closing edge.
								int bi = (vi+1) % vertCount;
								PointF b = vertices.get(bi);

								PointF c = Segment.get(a, b, splitRatio2);
								right.vertices.add(c);
								left.vertices.add(c);

								state = 2;
							}
						}
						break;

					case 2:
						{
							// Vertices after the second cut close the left piece back to its
							// start.
							PointF a = vertices.get(vi);
							left.vertices.add(a);
						}
						break;

					default:
						break;
				}

			}

			Polygon[] ret = {left, right};
			return ret;
		}

		@Override
		public String toString() {
			String s = "Polygon(";
			boolean first = true;
			for (int i=0; i<vertices.size(); i++) {
				PointF p = vertices.get(i);
				s += ((first ? "" : "-") + "(" + p.x + "," + p.y + ")");
				first = false;
			}
			return s;
		}
	}

	static public class Segment {
		PointF a;
		PointF b;

		public Segment(PointF a, PointF b) {
			this.a = a;
			this.b = b;
		}

		/**
		 * Linear interpolation: t=0 gives a, t=1 gives b, so t=0.25 between (0,0) and (8,4) gives
		 * (2,1).
		 */
		public static PointF get(PointF a, PointF b, float t) {
			return new PointF((1-t) * a.x + t * b.x, (1-t) * a.y + t * b.y);
		}
	}

	public class Algo {
		Bitmap source;
		Bitmap result;
		Canvas canvas;
		Paint paint;
		Path path = new Path();

		int[] pixels;

		int width, height;

		ArrayList<Polygon> polygons = new ArrayList<Polygon>();

		public Algo(Bitmap source) {
			this.source = source;

			// Reads every pixel once, so colour sampling never touches the bitmap again.
			width = Math.round(source.getWidth());
			height = Math.round(source.getHeight());

			pixels = new int[width * height];
			source.getPixels(pixels, 0, width, 0, 0, width, height);

			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(result);
			paint = new Paint();

			// initial poly is a rectangle (full frame)
			polygons = new ArrayList<>();
			PointF[] vertices = {new PointF(0, 0), new PointF(width - 1, 0), new PointF(width - 1, height - 1), new PointF(0, height - 1)};

			polygons.add(new Polygon(vertices));

			// Resets the shared generator, so identical inputs give the same split and sampling
			// sequence.
			rnd.setSeed(0);
		}

		public final void run(int iterations) {

			for (int i=0; i<iterations; i++) {
				Polygon poly = getSplitCandidate();
				Polygon[] split = splitPolygon(poly);
				// Polygon does not override equals, so this removes the exact object that was
				// split.
				polygons.remove(poly);
				for (Polygon poly2 : split) {
					polygons.add(poly2);
				}
			}
		}

		public Polygon getSplitCandidate() {
			// Picks uniformly at random among the current polygons.
			int index = rnd.nextInt(polygons.size());
			return polygons.get(index);
		}

		// return array of two polygons
		public Polygon[] splitPolygon(Polygon poly) {
			int vertCount = poly.vertices.size();

			if (vertCount < 3)
				return new Polygon[]{ poly };

			int i1 = rnd.nextInt(vertCount);

			// select a second vertex different from the first
			int choices = vertCount;

			int i2 = -1;
			// Draws again until the second vertex differs from the first.
			while (i2 == -1) {
				i2 = rnd.nextInt(choices);
				if (i2 == i1)
					i2 = -1;
			}

			float ratio1 = rnd.nextFloat();
			float ratio2 = rnd.nextFloat();

			return poly.split(i1, ratio1, i2, ratio2);
		}

		public int getColorAt(PointF pos) {
			// Truncates to whole pixels and clamps to the frame, so boundary vertices still map to
			// valid indices.
			int x = Math.max(0, Math.min(width-1, (int) pos.x));
			int y = Math.max(0, Math.min(height-1, (int) pos.y));

			return pixels[y * width + x];
		}

		public final void draw() {
			paint.setStyle(Paint.Style.FILL);

			for (Polygon poly : polygons) {
				drawPolygon(poly);
			}
		}

		public final void drawPolygon(Polygon poly) {

			if (poly.vertices.size() < 3)
				return;

			path.reset();

			PointF start = poly.vertices.get(0);

			path.moveTo(start.x, start.y);

			for (int i = 1; i < poly.vertices.size(); i++) {
				PointF vertex = poly.vertices.get(i);
				path.lineTo(vertex.x, vertex.y);
			}

			// Sampling advances rnd, so draw order affects the colours chosen.
			int color = getFlatColor(poly);

			paint.setColor(color);

			canvas.drawPath(path, paint);
		}

		public final int getFlatColor(Polygon poly) {
			return getSampleAverageColor(poly, 50);
		}

		public int getSampleAverageColor(Polygon poly, int maxSamples) {
			float total_r = 0, total_g = 0, total_b = 0;

			for (int i=0; i<maxSamples; i++) {
				PointF pointInside = poly.getRandomPointInside();

				int color = getColorAt(pointInside);

				total_r += Color.red(color);
				total_g += Color.green(color);
				total_b += Color.blue(color);
			}

			// Averages each channel separately and drops alpha, so every fill is opaque.
			int ave_r = Math.round(total_r / (float) maxSamples);
			int ave_g = Math.round(total_g / (float) maxSamples);
			int ave_b = Math.round(total_b / (float) maxSamples);

			int ave_color = Color.rgb(ave_r, ave_g, ave_b);

			return ave_color;
		}

	}

	public class AlgoLargestFirst extends Algo {
		public AlgoLargestFirst(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public Polygon getSplitCandidate() {
			// Re-sorts by ascending area while there are fewer than 100 polygons, or on one call
			// in ten; otherwise it reuses the earlier order, and newly added pieces stay unsorted
			// at the end.
			if (rnd.nextInt(10) == 0 || polygons.size() < 100) {

				Collections.sort(polygons, new Comparator<Polygon>() {
					@Override
					public int compare(Polygon lhs, Polygon rhs) {
						float la = lhs.getArea();
						float ra = rhs.getArea();
						if (la < ra)
							return -1;
						else if (la == ra)
							return 0;
						else
							return 1;
					}
				});
			}

            // Picks from the last size/30 entries (at least one); with 300 polygons that means one
            // of the final 10.
            return polygons.get(polygons.size()-1-rnd.nextInt(Math.max(1,polygons.size()/30)));
        }

        // return array of two polygons
        @Override
        public Polygon[] splitPolygon(Polygon poly) {
            int vertCount = poly.vertices.size();

            if (vertCount < 3)
                return new Polygon[]{poly};

            int i1 = rnd.nextInt(vertCount);

            int i2;
            do {
                i2 = rnd.nextInt(vertCount);
            }
            while (i2 == i1);

            // Always cuts both edges at their midpoints.
            return poly.split(i1, 0.5f, i2, 0.5f);
        }
    }

	public class AlgoRndMaximizeColorDiff extends AlgoLargestFirst {
		public AlgoRndMaximizeColorDiff(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public Polygon getSplitCandidate() {
			// Sorts on every call, so the candidate is always a polygon with the largest area.
			Collections.sort(polygons, new Comparator<Polygon>() {
				@Override
				public int compare(Polygon lhs, Polygon rhs) {
					float la = lhs.getArea();
					float ra = rhs.getArea();
					if (la < ra)
						return -1;
					else if (la == ra)
						return 0;
					else
						return 1;
				}
			});

			return polygons.get(polygons.size() - 1);
		}

		@Override
		public Polygon[] splitPolygon(Polygon poly) {
			int vertCount = poly.vertices.size();

			if (vertCount < 3)
				return new Polygon[]{ poly };

			int trials = 50;
			int ave_skip;

			float max_dist = -1;
			Polygon[] max_split = null;

			// determine split points

			for (int trial=0; trial<trials; trial++) {

				int i1 = rnd.nextInt(vertCount);
				// Places the second cut about halfway around the polygon; with four vertices and
				// i1=3 that gives i2=1.
				int delta = vertCount / 2;
				int i2 = (i1 + delta) % vertCount;

				// Keeps each cut point between 30% and 70% along its edge.
				float ratio1 = (rnd.nextFloat() * 0.4f) + 0.3f;
				float ratio2 = (rnd.nextFloat() * 0.4f) + 0.3f;

				Polygon[] split = poly.split(i1, ratio1, i2, ratio2);

				// compute color difference

				Polygon p1 = split[0];

				//p1
				ave_skip = (int) Math.max(3, Math.min(50, p1.getArea() / 50));
				int p1_color = getSampleAverageColor(p1, ave_skip);

				Polygon p2 = split[1];

				//p2
				ave_skip = (int) Math.max(3, Math.min(50, p2.getArea() / 50));
				int p2_color = getSampleAverageColor(p2, ave_skip);

				float dist = BitmapUtils.colorDistance(p1_color, p2_color);

				// Keeps the trial whose two halves differ most in average colour.
				if (dist > max_dist) {
					max_dist = dist;
					max_split = split;
				}
			}

			return max_split;
		}
	}

	/**
	 * Shared by every Algo instance and by Polygon sampling.
	 */
	public static Random rnd = new Random();
}
