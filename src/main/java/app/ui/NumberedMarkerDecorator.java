/*
 * Draws per-item overlays for the video export dialog: bookmarked items get a numbered badge, and
 * frames marked incompatible get a grey veil. One Paint is shared across calls, so each branch
 * sets every colour it uses before drawing.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.log.Logger2;
import app.widget.Drawer;
import app.widget.VideoExportModel;
import app.widget.ViewColorUtils;

public final class NumberedMarkerDecorator implements Drawer {
   public final VideoExportDialog host;
   public final Paint paint;

   public NumberedMarkerDecorator(VideoExportDialog host) {
      this.host = host;
      this.paint = new Paint();
   }

   // Bookmarked items get a numbered badge; incompatible frames are greyed out.
   @Override
   public final void drawAt(Object item, Canvas canvas, float width, float height) {
      VideoExportDialog dialog = this.host;
      int index = dialog.bookmarks.indexOf(item);
      Logger2.debug(VideoExportDialog.TAG, "###### in decoration paint - " + index);
      Paint paint = this.paint;
      if (index >= 0) {
         paint.setColor(-1);
         paint.setAntiAlias(true);
         // The badge radius is a physical 0.2 cm converted to pixels. A full disc is drawn first,
         // then a second disc at 80% of that radius in a resource colour, which leaves an outer
         // ring.
         float radius = ViewColorUtils.cmToPx(dialog.activity, 0.2F);
         float centerX = width / 2.0F;
         float centerY = height / 2.0F;
         canvas.drawCircle(centerX, centerY, radius, paint);
         paint.setColor(dialog.activity.getResources().getColor(2131099765));
         canvas.drawCircle(centerX, centerY, radius * 0.8F, paint);
         // Numbers are 1-based, so the first bookmark shows 1. The label is centred using its
         // measured bounds, halved with integer division.
         String label = Integer.toString(index + 1);
         paint.setColor(-1);
         paint.setTextSize(dialog.activity.getResources().getDimensionPixelSize(2131166054));
         Rect bounds = new Rect();
         paint.getTextBounds(label, 0, label.length(), bounds);
         canvas.drawText(label, Math.round(centerX - bounds.width() / 2), Math.round(centerY + bounds.height() / 2), paint);
      } else {
         VideoExportModel model = (VideoExportModel)dialog.previewView.getModel();
         // This is an identity comparison with Boolean.FALSE: an item with no entry (null) or with
         // TRUE is drawn without the veil.
         if (dialog.compatibleFrames.get(item) == Boolean.FALSE) {
            paint.setColor(-7829368);
            // setAlpha must follow setColor, because setColor replaces the alpha along with the
            // colour.
            paint.setAlpha(192);
            canvas.drawRect(0.0F, 0.0F, width, height, paint);
         }
      }

   }
}
