/*
 * Draws a horizontal gradient bar as an overlay layer. Mode 1 shows a 360-pixel hue strip, where
 * hues near a start hue stay vivid and the rest are dimmed. Any other mode shows a 50-pixel strip
 * of paired gray stripes masked by scale. The bitmap is rewritten on every draw from offsetX and
 * scale, which move and scale update. It is then stretched into a band across the canvas, shifted
 * up by a quarter of the canvas height.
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

public class GradientLayer extends OverlayLayer {

   public final int mode;
   public boolean visible = true;
   public final ObjectLayerView2 hostView;
   public float offsetX;
   public float offsetY;
   public float scale;
   public final Bitmap bitmap;

   public GradientLayer(final ObjectLayerView2 view, final int mode) {
      super(view);
      this.mode = mode;
      this.hostView = view;
      this.offsetX = 0.0f;
      this.offsetY = 0.0f;
      this.scale = 1.0f;
      if(mode == 1) {
         // One pixel per whole hue, from 0 to 359.
         this.bitmap = Bitmap.createBitmap(360, 1, Bitmap.Config.ARGB_8888);
         // Full hue strip at full saturation
         final float[] hsl = {0.0f, 1.0f, 0.5f};
         for(int hue = 0; hue < 360; hue++) {
            hsl[0] = hue;
            this.bitmap.setPixel(hue, 0, ViewColorUtils.hsvToRgb(hsl));
         }
      } else {
         // Two pixels for each of 25 steps, filled on every draw.
         this.bitmap = Bitmap.createBitmap(50, 1, Bitmap.Config.ARGB_8888);
      }
   }

   @Override
   public void draw(final Canvas canvas, final Matrix matrix) {
      if(this.alpha <= 0.0f || !this.visible) {
         return;
      }
      if(this.mode != 1) {
         final float scale = this.scale;
         float upper = 1.0f;
         float lower;
         // Below 1, the visible window is [1 - scale, 1]; at 1 or above, it is [0, 1/scale]. For
         // example, scale 0.5 shows positions 0.5 to 1, and scale 2 shows 0 to 0.5.
         if(scale < 1.0f) {
            lower = 1.0f - scale;
         } else {
            upper = 1.0f / scale;
            lower = 0.0f;
         }
         // Step i writes a light pixel at 2i and a matching dark pixel at 2i+1. At i = 0 both are
         // 128, because 127.5 rounds up; at i = 24 they are 255 and 0. Steps outside the window
         // are black.
         for(int i = 0; i < 25; i++) {
            final float position = i / 24.0f;
            final double offset = 127.5f * position;
            final int light = (int) Math.round(offset + 127.5);
            final int dark = (int) Math.round(127.5 - offset);
            if(position >= lower && position <= upper) {
               this.bitmap.setPixel(i * 2, 0, Color.rgb(light, light, light));
               this.bitmap.setPixel(i * 2 + 1, 0, Color.rgb(dark, dark, dark));
            } else {
               this.bitmap.setPixel(i * 2, 0, Color.BLACK);
               this.bitmap.setPixel(i * 2 + 1, 0, Color.BLACK);
            }
         }
      } else {
         // The start hue is offsetX times 180 degrees, reduced by %, so it may be negative. The
         // circular distance loop still folds that into 0 to 180. Hues within 360/scale degrees
         // stay vivid, so at scale 2 or below every hue is vivid.
         final float start = this.offsetX * 180.0f % 360.0f;
         final float range = 360.0f / this.scale;
         final float[] hsl = {0.0f, 1.0f, 0.5f};
         for(int i = 0; i < 360; i++) {
            hsl[0] = i;
            // Circular distance between this hue and the start hue
            float distance = Math.abs(hsl[0] - start);
            while(distance > 180.0f) {
               distance = Math.abs(360.0f - distance);
            }
            if(distance <= range) {
               hsl[1] = 1.0f;
               hsl[2] = 0.5f;
            } else {
               hsl[1] = 0.35f;
               hsl[2] = 0.25f;
            }
            this.bitmap.setPixel(i, 0, ViewColorUtils.hsvToRgb(hsl));
         }
      }
      canvas.save();
      // save and restore keep this upward shift from affecting later drawing on the canvas.
      canvas.translate(0.0f, -canvas.getHeight() / 4.0f);
      final ObjectLayerView2 hostView = this.hostView;
      final float dimension = hostView.getResources().getDimension(2131166011);
      hostView.paint.setAlpha(Math.round(this.alpha * 255.0f));
      hostView.paint.setAntiAlias(true);
      hostView.paint.setStyle(Paint.Style.FILL);
      // The band spans 10% to 90% of the width and is 30 handle sizes tall, centered vertically
      // before the shift.
      final RectF dst = new RectF(0.1f * canvas.getWidth(), 0.5f * canvas.getHeight() - 15.0f * hostView.handleSize, 0.9f * canvas.getWidth(), 0.5f * canvas.getHeight() + 15.0f * hostView.handleSize);
      canvas.drawBitmap(this.bitmap, new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), dst, hostView.paint);
      hostView.paint.setStyle(Paint.Style.STROKE);
      hostView.paint.setStrokeWidth((float)hostView.handleSize);
      hostView.paint.setColor(Color.WHITE);
      hostView.paint.setAlpha(Math.round(this.alpha * 255.0f));
      canvas.drawRect(dst, hostView.paint);
      // Leaves the shared paint at a fixed color and full alpha for the next drawing that uses it.
      hostView.paint.setColor(hostView.getResources().getColor(2131100201));
      hostView.paint.setAlpha(255);
      canvas.restore();
   }

   @Override
   public void scale(final float factor) {
      // Multiplies, so successive scale calls compound; the next draw reads the result.
      this.scale *= factor;
   }

   @Override
   public void move(final float dx, final float dy) {
      // Only offsetX affects drawing, and only in mode 1.
      this.offsetX += dx;
      this.offsetY += dy;
   }
}
