/*
 * Recentres a PictureView on each layout change while its centerPending flag is set; kind 0 is the
 * only kind handled.
 */
package app.widget;

import android.view.View;

import com.bravotec.gui.PictureView;

public final class PictureLayoutListener implements View.OnLayoutChangeListener
{
	public final int kind;
	public final Object target;

	public PictureLayoutListener(final int id, final Object view)
	{
		this.target = view;
		this.kind = id;
	}

	@Override
	public void onLayoutChange(final View v, final int left, final int top,
	                           final int right, final int bottom, final int oldLeft,
	                           final int oldTop, final int oldRight,
	                           final int oldBottom)
	{
		switch (kind)
		{
			case 0:
				PictureView pictureView = (PictureView) target;
				if (pictureView.centerPending)
				{
					pictureView.centerImage();
				}
				break;
			default:
				// Any other kind throws a NullPointerException through throw null.
				throw null;
		}
	}

}
