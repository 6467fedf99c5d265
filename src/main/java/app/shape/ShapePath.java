/*
 * Records a path in a local frame as two parallel lists. edges holds drawing operations that
 * appendTo replays into an android Path under a matrix. arcs holds line records and the turns
 * between them, which callers copy out. The current point and heading in degrees are tracked as
 * segments are added, and reset starts over at (0, startY).
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class ShapePath {
   public final ArrayList edges;
   public final ArrayList arcs;
   public float startY;
   public float currentX;
   public float currentY;
   public float currentAngle;
   public float endAngle;

   public ShapePath() {
      this.edges = new ArrayList();
      this.arcs = new ArrayList();
      this.reset(0.0F, 270.0F, 0.0F);
   }

   public final void setAngle(float angle) {
      float current = this.currentAngle;
      if(current != angle) {
         // Gives the positive turn in [0, 360) for angles in that range. Going from 270 to 0 gives
         // 90, which is recorded. Going from 0 to 270 gives 270, which is skipped and leaves
         // currentAngle unchanged.
         float sweep = (360.0F + (angle - current)) % 360.0F;
         // turns of more than 180 degrees are not recorded
         if(sweep > 180.0F) {
            return;
         }

         float x = this.currentX;
         float y = this.currentY;
         PathArcOperation arc = new PathArcOperation(x, y, x, y);
         arc.startAngle = this.currentAngle;
         arc.sweepAngle = sweep;
         ShapeArcEdge arcEdge = new ShapeArcEdge(arc);
         this.arcs.add(arcEdge);
         this.currentAngle = angle;
      }

   }

   public final void appendTo(Matrix matrix, Path path) {
      ArrayList operations = this.edges;
      int size = operations.size();

      for(int i = 0; i < size; ++i) {
         ((PathOperation)operations.get(i)).apply(matrix, path);
      }

   }

   public final void lineTo(float x, float y) {
      ShapePathOperation line = new ShapePathOperation();
      line.x = x;
      line.y = y;
      this.edges.add(line);
      ShapeLineEdge lineEdge = new ShapeLineEdge(line, this.currentX, this.currentY);
      // The heading becomes the line's direction plus 270. Assigning currentAngle afterwards keeps
      // that heading even when setAngle skipped a turn over 180 degrees.
      float startAngle = lineEdge.getAngle() + 270.0F;
      float newAngle = lineEdge.getAngle() + 270.0F;
      this.setAngle(startAngle);
      this.arcs.add(lineEdge);
      this.currentAngle = newAngle;
      this.currentX = x;
      this.currentY = y;
   }

   public final void reset(float startY, float startAngle, float sweepAngle) {
      this.startY = startY;
      this.currentX = (float)0;
      this.currentY = startY;
      this.currentAngle = startAngle;
      // reset(0, 270, 0), as called by the constructor, gives endAngle (270 + 0) % 360 = 270.
      this.endAngle = (startAngle + sweepAngle) % 360.0F;
      this.edges.clear();
      this.arcs.clear();
   }
}
