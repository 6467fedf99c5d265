/*
 * Reacts to each global layout pass by kind. Kind 0 stops the selection view's animation thread
 * once none of it is visible. Kinds 1 and 2 do nothing while b() is false; otherwise they dismiss
 * their popup or menu when its anchor is null or hidden, and call e() when it is shown. Kind 3
 * runs once and then unregisters, and any other kind tracks the list dialog's anchor.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bravotec.gui.BitmapSelectionView;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	public final int kind;
	public final Object target;

	public GlobalLayoutListener(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onGlobalLayout()
	{
		switch (kind)
		{
			case 0:
				Rect rect = new Rect();
				BitmapSelectionView self = (BitmapSelectionView) target;
				self.getGlobalVisibleRect(rect);
				if (rect.isEmpty())
				{
					self.stopAnimationThread();
				}
				break;
			case 1:
				final o.e popup = (o.e) target;
				if (!popup.b())
				{
					return;
				}
				// Nothing happens when the popup has no entries or the first entry's a.r0_2 flag
				// is set.
				if (popup.a0.size() <= 0 || ((o.d_2) popup.a0.get(0)).a.r0_2)
				{
					return;
				}
				final View anchor = popup.h0;
				if (anchor == null || !anchor.isShown())
				{
					popup.dismiss();
				} else
				{
					for (Object item : popup.a0)
					{
						((o.d_2) item).a.e();
					}
				}
				break;
			case 2:
				final o.B_2 menu = (o.B_2) target;
				if (!menu.b())
				{
					return;
				}
				if (!menu.a0.r0_2)
				{
					final View anchor2 = menu.f0;
					if (anchor2 == null || !anchor2.isShown())
					{
						menu.dismiss();
					} else
					{
						menu.a0.e();
					}
				}
				break;
			case 3:
				p.M_2 spinnerView = (p.M_2) target;
				if (!spinnerView.getInternalPopup().b())
				{
					spinnerView.b0.d(spinnerView.getTextDirection(), spinnerView.getTextAlignment());
				}
				ViewTreeObserver vto = spinnerView.getViewTreeObserver();
				if (vto != null)
				{
					// Removing itself here makes kind 3 a one-shot listener.
					vto.removeOnGlobalLayoutListener(this);
				}
				break;
			default:
				p.J_2 listDialog = (p.J_2) target;

				// Like Spinner, keep in touch with the anchor as it might have moved.
				View anchorView = listDialog.A0;
				// getGlobalVisibleRect also fills listDialog.y0; it returns false when no part of
				// the anchor is visible, which dismisses the dialog.
				if (anchorView.isAttachedToWindow() && anchorView.getGlobalVisibleRect(listDialog.y0))
				{
					listDialog.s();
					listDialog.e();
				} else
				{
					listDialog.dismiss();
				}
		}
	}
}
