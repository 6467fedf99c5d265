/*
 * Draws a progress bar with a rotating dial below it as an overlay layer. The constructor renders
 * the dial once into a square bitmap: a horizontal bar with a knob at its center, sized from the
 * host's handleSize. Each draw fills the bar by progress, rotates the dial bitmap by angle and
 * writes value as an integer at the dial's center. move and scale do nothing, so the layer changes
 * only through its public fields.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bravotec.gui.ObjectLayerView2;

public class SliderLayer extends OverlayLayer {

   /**
    * gap is the space between the bar's bottom edge and the dial's bounding circle, since the dial
    * center sits gap plus halfLength below the bar.
    */
   public final float gap;
   public final float halfLength;
   public boolean visible;
   public final ObjectLayerView2 hostView;
   public float progress;
   public float angle;
   public float value;
   public final Bitmap bitmap;

   public SliderLayer(final ObjectLayerView2 view) {
      super(view);
      this.visible = true;
      this.progress = 0.0f;
      this.angle = 0.0f;
      this.value = 0.0f;
      this.hostView = view;
      this.gap = (float)(2 * view.handleSize);
      this.halfLength = (float)(45 * view.handleSize);
      final float knobRadius = (float)(18 * view.handleSize);
      view.paint.setAntiAlias(true);
      view.paint.setStrokeWidth((float)view.handleSize);
      // The square's side is the bar length plus one handle size, which leaves room for the
      // stroke. For example, handleSize 2 gives ceil(2 + 180) = 182 pixels.
      this.bitmap = Bitmap.createBitmap((int)Math.ceil(view.handleSize + 2.0f * this.halfLength), (int)Math.ceil(view.handleSize + 2.0f * this.halfLength), Bitmap.Config.ARGB_8888);
      final Canvas c = new Canvas(this.bitmap);
      // The drawing is centered in the bitmap, so the dial later rotates about its knob.
      c.translate(c.getWidth() / 2.0f, c.getHeight() / 2.0f);
      view.paint.setColor(view.getResources().getColor(2131100201));
      view.paint.setStyle(Paint.Style.FILL);
      // Draws the bar's fill, then its white outline, then the knob the same way on top. This
      // leaves the shared paint white, in STROKE style, with stroke width handleSize.
      c.drawRect(-this.halfLength, (float) -view.handleSize, this.halfLength, (float)view.handleSize, view.paint);
      view.paint.setColor(Color.WHITE);
      view.paint.setStyle(Paint.Style.STROKE);
      c.drawRect(-this.halfLength, (float) -view.handleSize, this.halfLength, (float)view.handleSize, view.paint);
      view.paint.setColor(view.getResources().getColor(2131100201));
      view.paint.setStyle(Paint.Style.FILL);
      c.drawCircle(0.0f, 0.0f, knobRadius, view.paint);
      view.paint.setColor(Color.WHITE);
      view.paint.setStyle(Paint.Style.STROKE);
      c.drawCircle(0.0f, 0.0f, knobRadius, view.paint);

   }

   @Override
   public void draw(final Canvas canvas, final Matrix matrix) {
      if(this.alpha <= 0.0f || !this.visible) {
         return;
      }
      canvas.save();
      canvas.translate(0.0f, -canvas.getHeight() / 4.0f);
      final ObjectLayerView2 hostView = this.hostView;
      final float dimension = hostView.getResources().getDimension(2131166011);
      hostView.paint.setAlpha(Math.round(this.alpha * 255.0f));
      hostView.paint.setAntiAlias(true);
      hostView.paint.setStyle(Paint.Style.FILL);
      final RectF dst = new RectF(0.1f * canvas.getWidth(), 0.5f * canvas.getHeight() - 15.0f * hostView.handleSize, 0.9f * canvas.getWidth(), 0.5f * canvas.getHeight() + 15.0f * hostView.handleSize);
      // The filled part runs from 10% of the width plus 80% times progress clamped to [0, 1]. For
      // example, progress 0.5 ends at 50%, while values below 0 or above 1 give an empty or full
      // bar.
      final RectF filled = new RectF(0.1f * canvas.getWidth(), 0.5f * canvas.getHeight() - 15.0f * hostView.handleSize, (0.1f + 0.8f * Math.min(Math.max(0.0f, this.progress), 1.0f)) * canvas.getWidth(), 0.5f * canvas.getHeight() + 15.0f * hostView.handleSize);
      hostView.paint.setColor(hostView.getResources().getColor(2131100201));
      // The fill uses 200/255 of the layer's alpha, so it is slightly see-through; the outline
      // uses full alpha.
      hostView.paint.setAlpha(Math.round(this.alpha * 200.0f));
      canvas.drawRect(filled, hostView.paint);
      hostView.paint.setStyle(Paint.Style.STROKE);
      hostView.paint.setStrokeWidth((float)hostView.handleSize);
      hostView.paint.setColor(Color.WHITE);
      hostView.paint.setAlpha(Math.round(this.alpha * 255.0f));
      canvas.drawRect(dst, hostView.paint);
      canvas.save();
      // Moves the origin to the dial center: centered horizontally, and gap plus halfLength below
      // the bar's bottom edge.
      canvas.translate(canvas.getWidth() * 0.5f, 0.5f * canvas.getHeight() + 15.0f * hostView.handleSize + this.gap + this.halfLength);
      canvas.save();
      // angle is in radians and is converted to degrees for rotate, so an angle of pi turns the
      // dial half a turn.
      canvas.rotate(180.0f * this.angle / 3.1415927f);
      hostView.paint.setAlpha(Math.round(this.alpha * 255.0f));
      canvas.drawBitmap(this.bitmap, -this.bitmap.getWidth() / 2.0f, -this.bitmap.getHeight() / 2.0f, hostView.paint);
      canvas.restore();
      hostView.paint.setColor(Color.WHITE);
      hostView.paint.setAlpha(Math.round(this.alpha * 255.0f));
      hostView.paint.setTextSize(hostView.getResources().getDimension(2131166035));
      // value is truncated toward zero, so 3.9 shows 3 and -0.5 shows 0. The text is then centered
      // on the origin using its measured bounds.
      final String s = "" + (int)this.value;
      final Rect bounds = new Rect();
      hostView.paint.getTextBounds(s, 0, s.length(), bounds);
      canvas.drawText(s, -bounds.centerX(), -bounds.centerY(), hostView.paint);
      canvas.restore();
      // Restores full alpha; the shared paint keeps its white color, stroke style and the text
      // size set here.
      hostView.paint.setAlpha(255);
      canvas.restore();
   }

   /**
    * Ignored, since the slider's size comes only from handleSize.
    */
   @Override
   public void scale(final float factor) {
   }

   @Override
   public void move(final float dx, final float dy) {
   }
}
