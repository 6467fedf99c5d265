/*
 * Builds an outline path for a rectangle from per-side corner shapes. buildPath walks the four
 * bounds corners clockwise from top-right. For each one it fills a ShapePath in a local frame and
 * places it with a translate-then-rotate matrix. It then joins it to the next corner with a
 * straight side, also drawn in a local frame. Sides that overlap a neighbouring corner outline, as
 * found by isEdgeVisible, are collected in a separate path and unioned in at the end. When a
 * listener is given, each piece's arc list and matrix are copied into a ShapeCache.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.media.session.b_2;
import app.common.ValueHolder;

import java.util.ArrayList;

public final class CornerShapeBuilder {
   /**
    * One local outline per index: 0 is top-right, 1 bottom-right, 2 bottom-left and 3 top-left.
    * All four are overwritten on every buildPath call.
    */
   public final ShapePath[] cornerPaths;
   /**
    * Per index, a translation to that bounds corner combined with a rotation of (i+1)%4*90
    * degrees.
    */
   public final Matrix[] edgeMatrices;
   /**
    * Same rotation as edgeMatrices, but placed at the mapped end point of that index's corner
    * outline, where the following straight side starts.
    */
   public final Matrix[] cornerMatrices;
   /**
    * These scratch objects, down to tempPath, are shared by every call on this instance and hold
    * meaningful data only while buildPath runs.
    */
   public final PointF tempPoint;
   public final Path edgePath;
   public final Path rectPath;
   public final ShapePath sidePath;
   public final float[] tempPoints;
   public final float[] tempPoints2;
   public final Path arcPath;
   public final Path tempPath;
   /**
    * Set to true here and final, so buildPath always runs the overlap test.
    */
   public final boolean clipEnabled;

   public CornerShapeBuilder() {
      this.cornerPaths = new ShapePath[4];
      this.edgeMatrices = new Matrix[4];
      this.cornerMatrices = new Matrix[4];
      this.tempPoint = new PointF();
      this.edgePath = new Path();
      this.rectPath = new Path();
      this.sidePath = new ShapePath();
      this.tempPoints = new float[2];
      this.tempPoints2 = new float[2];
      this.arcPath = new Path();
      this.tempPath = new Path();
      this.clipEnabled = true;

      for(int i = 0; i < 4; ++i) {
         this.cornerPaths[i] = new ShapePath();
         this.edgeMatrices[i] = new Matrix();
         this.cornerMatrices[i] = new Matrix();
      }

   }

   /**
    * Replaces the contents of path with the outline of bounds: corner outline i, then a straight
    * side toward corner i+1, for i from 0 to 3. A non-null listener must hold a ShapeCache in
    * value. Each corner outline and each side is stored there as a ColorModel, and its flag is
    * cleared.
    */
   public final void buildPath(ColorComponent shapeModel, float scale, RectF bounds, ValueHolder listener, Path path) {
      path.rewind();
      this.edgePath.rewind();
      this.rectPath.rewind();
      Path rect = this.rectPath;
      // The bounds rectangle kept in rect is the shape removed by the DIFFERENCE op when a side is
      // clipped.
      rect.addRect(bounds, Path.Direction.CW);

      for(int i = 0; i < 4; ++i) {
         EdgeTreatment size;
         if(i != 1) {
            if(i != 2) {
               if(i != 3) {
                  size = shapeModel.topEdge;
               } else {
                  size = shapeModel.leftEdge;
               }
            } else {
               size = shapeModel.bottomEdge;
            }
         } else {
            size = shapeModel.rightEdge;
         }

         b_2 corner;
         if(i != 1) {
            if(i != 2) {
               if(i != 3) {
                  corner = shapeModel.topRightCorner;
               } else {
                  corner = shapeModel.topLeftCorner;
               }
            } else {
               corner = shapeModel.bottomLeftCorner;
            }
         } else {
            corner = shapeModel.bottomRightCorner;
         }

         ShapePath cornerPath = this.cornerPaths[i];
         // cornerPaths[i] is read afterwards through currentX, currentY and startY.
         corner.p(cornerPath, scale, size.getSize(bounds));
         // i=0 gives 90, i=1 gives 180, i=2 gives 270 and i=3 gives (4%4)*90 = 0, so each local
         // frame is turned to face its own corner.
         float angle = (i + 1) % 4 * 90;
         this.edgeMatrices[i].reset();
         PointF point = this.tempPoint;
         if(i != 1) {
            if(i != 2) {
               if(i != 3) {
                  point.set(bounds.right, bounds.top);
               } else {
                  point.set(bounds.left, bounds.top);
               }
            } else {
               point.set(bounds.left, bounds.bottom);
            }
         } else {
            point.set(bounds.right, bounds.bottom);
         }

         // setTranslate followed by preRotate maps a local point by rotating it about the origin
         // first and then moving it to the bounds corner.
         this.edgeMatrices[i].setTranslate(point.x, point.y);
         this.edgeMatrices[i].preRotate(angle);
         float[] points = this.tempPoints;
         // The corner outline's end point, mapped into bounds space, becomes the origin of
         // cornerMatrices[i].
         points[0] = this.cornerPaths[i].currentX;
         points[1] = this.cornerPaths[i].currentY;
         this.edgeMatrices[i].mapPoints(points);
         this.cornerMatrices[i].reset();
         this.cornerMatrices[i].setTranslate(points[0], points[1]);
         this.cornerMatrices[i].preRotate(angle);
      }

      for(int i = 0; i < 4; ++i) {
         ShapePath cornerPath = this.cornerPaths[i];
         float[] points = this.tempPoints;
         // Each corner outline begins at local (0, startY). Index 0 opens the contour with moveTo,
         // and later indices join it with a line from the previous side's end.
         points[0] = (float)0;
         points[1] = cornerPath.startY;
         this.edgeMatrices[i].mapPoints(points);
         if(i == 0) {
            path.moveTo(points[0], points[1]);
         } else {
            path.lineTo(points[0], points[1]);
         }

         this.cornerPaths[i].appendTo(this.edgeMatrices[i], path);
         if(listener != null) {
            Matrix matrix = this.edgeMatrices[i];
            ShapePath shapePath = this.cornerPaths[i];
            // The matrix and arc list are copied because edgeMatrices and cornerPaths are reset
            // and refilled on the next buildPath call.
            ShapeCache cache = (ShapeCache)listener.value;
            cache.edgeFlags.set(i, false);
            // setAngle to endAngle records any closing turn of up to 180 degrees before the arcs
            // are copied.
            shapePath.setAngle(shapePath.endAngle);
            Matrix matrixCopy = new Matrix(matrix);
            ArrayList arcs = new ArrayList(shapePath.arcs);
            ColorModel model = new ColorModel(arcs, matrixCopy);
            cache.edgeModels[i] = model;
         }

         // next wraps 3 back to 0, so the last side runs from the top-left corner toward the
         // top-right one.
         int next = (i + 1) % 4;
         points[0] = this.cornerPaths[i].currentX;
         points[1] = this.cornerPaths[i].currentY;
         this.edgeMatrices[i].mapPoints(points);
         ShapePath nextPath = this.cornerPaths[next];
         float[] nextPoints = this.tempPoints2;
         nextPoints[0] = (float)0;
         nextPoints[1] = nextPath.startY;
         this.edgeMatrices[next].mapPoints(nextPoints);
         float distance = (float)Math.hypot((double)(points[0] - nextPoints[0]), (double)(points[1] - nextPoints[1]));
         // The side length is the distance from corner i's end to the next corner's start, less
         // 0.001 and clamped at zero. A gap of 10 gives 9.999, and a gap of 0.0005 gives 0.
         float edgeLength = Math.max(distance - 0.001F, 0.0F);
         cornerPath = this.cornerPaths[i];
         points[0] = cornerPath.currentX;
         points[1] = cornerPath.currentY;
         this.edgeMatrices[i].mapPoints(points);
         if(i != 1 && i != 3) {
            Math.abs(bounds.centerY() - points[1]);
         } else {
            Math.abs(bounds.centerX() - points[0]);
         }

         ShapePath side = this.sidePath;
         side.reset(0.0F, 270.0F, 0.0F);
         Object edgeTreatment;
         if(i != 1) {
            if(i != 2) {
               if(i != 3) {
                  edgeTreatment = shapeModel.innerTopRight;
               } else {
                  edgeTreatment = shapeModel.innerTopLeft;
               }
            } else {
               edgeTreatment = shapeModel.innerBottomLeft;
            }
         } else {
            edgeTreatment = shapeModel.innerBottomRight;
         }

         // only requires the edge treatment of this side to be set
         edgeTreatment.getClass();
         // In the frame of cornerMatrices[i], the side is a straight run of edgeLength along +x.
         side.lineTo(edgeLength, 0.0F);
         Path arc = this.arcPath;
         arc.reset();
         side.appendTo(this.cornerMatrices[i], arc);
         // isEdgeVisible intersects arc in place, so the second test, reached only when the first
         // returns false, sees the already intersected path. A side touching either neighbouring
         // corner outline becomes its own subpath in edgePath rather than continuing the main
         // contour.
         if(this.clipEnabled && (this.isEdgeVisible(arc, i) || this.isEdgeVisible(arc, next))) {
            arc.op(arc, rect, Path.Op.DIFFERENCE);
            points[0] = (float)0;
            points[1] = side.startY;
            this.cornerMatrices[i].mapPoints(points);
            Path edges = this.edgePath;
            edges.moveTo(points[0], points[1]);
            this.sidePath.appendTo(this.cornerMatrices[i], edges);
         } else {
            this.sidePath.appendTo(this.cornerMatrices[i], path);
         }

         if(listener != null) {
            Matrix matrix = this.cornerMatrices[i];
            ShapePath shapePath = this.sidePath;
            ShapeCache cache = (ShapeCache)listener.value;
            // Side flags use indices 4 to 7, after the four corner-outline flags at 0 to 3.
            cache.edgeFlags.set(i + 4, false);
            shapePath.setAngle(shapePath.endAngle);
            Matrix matrixCopy = new Matrix(matrix);
            ArrayList arcs = new ArrayList(shapePath.arcs);
            ColorModel model = new ColorModel(arcs, matrixCopy);
            cache.cornerModels[i] = model;
         }
      }

      // Sides drawn separately are merged into path by union. The isEmpty check skips the op when
      // every side was appended to the main contour.
      path.close();
      this.edgePath.close();
      if(!this.edgePath.isEmpty()) {
         path.op(this.edgePath, Path.Op.UNION);
      }

   }

   /**
    * Places corner index's outline into tempPath with its edge matrix, then replaces path with its
    * intersection with that outline, so the caller's path is changed. Returns true when the
    * bounding box of that intersection is not empty.
    */
   public final boolean isEdgeVisible(Path path, int index) {
      Path cornerPath = this.tempPath;
      cornerPath.reset();
      this.cornerPaths[index].appendTo(this.edgeMatrices[index], cornerPath);
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      cornerPath.computeBounds(bounds, true);
      path.op(cornerPath, Path.Op.INTERSECT);
      path.computeBounds(bounds, true);
      return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
   }
}
