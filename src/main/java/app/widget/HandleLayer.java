/*
 * Draws a round handle as an overlay layer at a center and radius given in the coordinates that
 * the matrix maps from. The handle is a filled disk with a white outline, marked inside with a
 * square in mode 0 or a ring otherwise. move and scale change the center and radius, and the next
 * draw picks them up.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bravotec.gui.ObjectLayerView2;

public class HandleLayer extends OverlayLayer {

   public final int mode;
   public boolean visible = true;
   public final ObjectLayerView2 view;
   public float centerX;
   public float centerY;
   public float radius;

   public HandleLayer(final ObjectLayerView2 view, final int mode) {
      super(view);
      this.mode = mode;
      this.centerX = 0.5f;
      this.centerY = 0.5f;
      this.radius = 0.1f;
      this.view = view;
   }

   @Override
   public void draw(final Canvas canvas, final Matrix matrix) {
      if(this.alpha <= 0.0f || !this.visible) {
         return;
      }
      // The handle's box is mapped through matrix; only its mapped center and size are used after
      // this.
      final RectF src = new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius);
      matrix.mapRect(src);
      final float width = src.width();
      final float height = src.height();
      // dst is the mapped box recentered on the origin. For example, a mapped width of 40 gives
      // left -20 and right 20.
      final float left = -width / 2.0f;
      final float top = -height / 2.0f;
      final float right = width / 2.0f;
      final float bottom = height / 2.0f;
      final RectF dst = new RectF(left, top, right, bottom);
      canvas.save();
      canvas.translate(src.centerX(), src.centerY());
      final ObjectLayerView2 view = this.view;
      // The disk and its outline use a fixed radius taken from resources, so they do not follow
      // radius.
      final float dimension = view.getResources().getDimension(2131166011) / 2.0f;
      view.paint.setAntiAlias(true);
      view.paint.setStyle(Paint.Style.FILL);
      view.paint.setColor(view.getResources().getColor(2131100201));
      view.paint.setAlpha(Math.round(this.alpha * 255.0f));
      canvas.drawCircle(0.0f, 0.0f, dimension, view.paint);
      view.paint.setStyle(Paint.Style.STROKE);
      view.paint.setStrokeWidth((float)view.handleSize);
      view.paint.setColor(Color.WHITE);
      view.paint.setAlpha(Math.round(this.alpha * 255.0f));
      canvas.drawCircle(0.0f, 0.0f, dimension, view.paint);
      view.paint.setStrokeWidth(0.65f * view.handleSize);
      // Mode 0 marks the handle with a square, other modes with a circle; both are sized by the mapped width
      if(this.mode == 0) {
         canvas.drawRect(dst.left, dst.left, dst.right, dst.right, view.paint);
      } else {
         canvas.drawCircle(0.0f, 0.0f, dst.right, view.paint);
      }
      // Restores full alpha on the host view's shared paint before restoring the canvas.
      view.paint.setAlpha(255);
      canvas.restore();
   }

   @Override
   public void scale(final float factor) {
      // Multiplies radius, so the inner marker grows or shrinks while the disk keeps its size.
      this.radius *= factor;
   }

   @Override
   public void move(final float dx, final float dy) {
      this.centerX += dx;
      this.centerY += dy;
   }
}
