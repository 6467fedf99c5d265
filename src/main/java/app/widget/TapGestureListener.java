/*
 * Routes gesture callbacks by kind to the view held in target. Kind 0 cycles the selection view's
 * display mode or opens dialogs from its handle, and kind 1 handles taps and long presses on a
 * SliderView. Kinds 2 and 3 select a shape at the tap point, and kind 4 consumes double taps. A
 * callback with no case for its kind falls back to SimpleOnGestureListener's default, which does
 * nothing and returns false.
 */
package app.widget;

import android.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bravotec.gui.BitmapSelectionView;
import com.bravotec.gui.ObjectLayerView;
import com.bravotec.gui.ObjectLayerView2;

import app.log.Logger2;
import app.shape.ToolHandler;
import app.ui.AppHolder;
import app.ui.EditorFragment;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener
{
	public final int kind;
	public final Object target;

	public TapGestureListener(int id, Object obj)
	{
		this.kind = id;
		this.target = obj;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		switch (kind)
		{
			case 0:
				return true;
			default:
				return super.onDown(e);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		switch (kind)
		{
			case 1:
				SliderView self = (SliderView) target;
				if (self.resetOnTap != null)
				{
					// The reset zone is the middle half of the width within the upper half of the
					// height; for a 400 by 100 view, x must lie between 100 and 300 and y below
					// 50.
					if (e.getX() > self.getWidth() / 4 && e.getX() < self.getWidth() * 3.f / 4 && e.getY() < self.getHeight() / 2)
					{
						self.easeLocked = true;
						self.easeTo(self.resetOnTap, new ClearFlagRunnable(this, 0));
					}
				} else
				{
					// The tap is taken relative to the view's centre and then offset by position;
					// for example, width 400, x 250 and position -100 look up valueAt(150).
					float left = e.getX() - self.getWidth() / 2;
					Object at = self.model.valueAt(left - self.position);
					if (at != null)
					{
						if (self.moveToTap && !at.equals(self.selection))
						{
							Logger2.log(SliderView.TAG, "############### TAP: MOVE TO SELECTION");
							self.easeLocked = true;
							self.easeTo(at, new ClearFlagRunnable(this, 1));
						} else
						{
							// A listener that throws is skipped, so the remaining listeners still
							// get onShow.
							for (AbstractCallback listener : self.listeners)
							{
								try
								{
									listener.onShow(at);
								} catch (Throwable t)
								{
									continue;
								}
							}
						}
					}
				}
				return false;
			case 2:
				float x = e.getX();
				float y = e.getY();
				ObjectLayerView self2 = (ObjectLayerView) target;
				self2.findSelection(x, y);
				self2.invalidate();
				return false;
			case 3:
				float x2 = e.getX();
				float y2 = e.getY();
				ObjectLayerView2 self3 = (ObjectLayerView2) target;
				self3.findSelection(x2, y2);
				self3.invalidate();
				// Unlike kind 2, this reports the tap as handled only when findSelection left a
				// shape selected.
				return self3.selectedShape != null;
			default:
				return super.onSingleTapUp(e);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		switch (kind)
		{
			case 0:
				float x = e.getX();
				float y = e.getY();
				BitmapSelectionView self = (BitmapSelectionView) target;
				boolean insideHandle = self.isInsideHandle(x, y);
				if (insideHandle)
				{
					OutlineMode[] values = OutlineMode.values();
					int length = values.length;
					OutlineMode currentModel = self.displayMode;
					// The modulo wraps the last OutlineMode back to the first.
					self.displayMode = values[(1 + currentModel.ordinal()) % length];
					self.postInvalidate();
				}
				return insideHandle;
			default:
				return super.onSingleTapConfirmed(e);
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		switch (kind)
		{
			case 4:
				float x = e.getX();
				ToolHandler toolHandler = (ToolHandler) target;
				float y = e.getY();
				return true;
			default:
				return super.onDoubleTap(e);
		}
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		switch (kind)
		{
			case 0:
				float x = e.getX();
				float y = e.getY();
				BitmapSelectionView self = (BitmapSelectionView) target;
				if (self.isInsideHandle(x, y))
				{
					// One dialog is built and shown for each registered holder.
					for (AppHolder holder : self.listeners)
					{
						EditorFragment app = holder.app;
						final CharSequence[] options = new CharSequence[]{app.getString(2131886132), app.getString(2131886136)};
						AlertDialog.Builder builder = new AlertDialog.Builder(app.activity);
						builder.setTitle(app.getString(2131886134));
						builder.setItems(options, new DialogClickHandler(3, app));
						builder.show();
					}
				}
				break;
			case 1:
				SliderView self2 = (SliderView) target;
				float left = e.getX() - self2.getWidth() / 2;
				Object value = self2.model.valueAt(left - self2.position);
				if (value != null)
				{
					for (AbstractCallback listener : self2.listeners) {
						try {
							listener.onTouch(value, e);
						} catch (Throwable t) {
							continue;
						}
					}
				}
				break;
			default:
				super.onLongPress(e);
		}
	}
}
