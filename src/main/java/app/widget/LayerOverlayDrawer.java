/*
 * Draws a horizontal progress bar across the middle of the canvas, filled in proportion to
 * progress and outlined in white, with the layer view's shared paint. Scaling and moving leave it
 * unchanged, and nothing is drawn while alpha is zero or below or visible is false.
 */
package app.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bravotec.gui.ObjectLayerView2;

public class LayerOverlayDrawer extends OverlayLayer
{
	public final ObjectLayerView2 layerView;
	public boolean visible = true;
	public float progress = 0;

	public LayerOverlayDrawer(final ObjectLayerView2 layerView)
	{
		super(layerView);
		this.layerView = layerView;
		Bitmap.createBitmap(50, 1, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void scale(float scale)
	{
		// this is not affected by scaling
	}

	@Override
	public void move(float x, float y)
	{
		// this is not affected by movement
	}

	@Override
	public void draw(final Canvas canvas, final Matrix m)
	{
		if (alpha <= 0 || !visible)
		{
			return;
		}
		// The save and restore pair keeps the upward shift from carrying over into later drawing
		// on the same canvas.
		canvas.save();
		// shift the drawing up by a quarter of the height
		canvas.translate(0, -canvas.getHeight() / 4f);
		Resources res = layerView.getResources();
		res.getDimension(2131166011);
		// some initialization:
		layerView.paint.setAlpha(Math.round(alpha * 255));
		layerView.paint.setAntiAlias(true);
		layerView.paint.setStyle(Paint.Style.FILL);
		// the frame area:
		RectF drawRect = new RectF(0.1f * canvas.getWidth(), 0.5f * canvas.getHeight() - 15 * layerView.handleSize, 0.9f * canvas.getWidth(),
				                          0.5f * canvas.getHeight() + 15 * layerView.handleSize);
		// clamp the progress
		float progr = Math.min(Math.max(0, progress), 1);
		// With progr clamped to 0 to 1, the fill's right edge runs from 10% to 90% of the width,
		// matching the frame; a progress of 0.5 puts it at 0.8 × 0.5 + 0.1 = 50%.
		RectF progressRect = new RectF(0.1f * canvas.getWidth(), 0.5f * canvas.getHeight() - 15 * layerView.handleSize,
				                              (0.8f * progr + 0.1f) * canvas.getWidth(),
				                              0.5f * canvas.getHeight() + 15 * layerView.handleSize);
		layerView.paint.setColor(0xc8ff0000); // semi transparent red
		// progress fill
		layerView.paint.setColor(res.getColor(2131100201));
		layerView.paint.setAlpha(Math.round(alpha * 200));
		canvas.drawRect(progressRect, layerView.paint);
		layerView.paint.setStyle(Paint.Style.STROKE);
		layerView.paint.setStrokeWidth(layerView.handleSize);
		// frame
		layerView.paint.setColor(0xffffffff);
		layerView.paint.setAlpha(Math.round(alpha * 255));
		canvas.drawRect(drawRect, layerView.paint);
		layerView.paint.setColor(res.getColor(2131100201));
		// The paint belongs to the layer view, so what is left here (stroke style, stroke width,
		// colour and full alpha) stays on it after this call.
		layerView.paint.setAlpha(0xFF);
		canvas.restore();
	}

}
