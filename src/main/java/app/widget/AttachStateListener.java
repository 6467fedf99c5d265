/*
 * Dispatches attach and detach callbacks by an integer kind, and casts target to a type that
 * depends on that kind, so the kind passed to the constructor must match the target's class or the
 * cast throws. Each callback splits the kinds into pairs and hands them to a helper that switches
 * on the kind again. Kind 2 adds two accessibility listeners on attach and removes them on detach,
 * and kind 1 does the same with a touch-exploration listener. Kinds 4, 5 and 6 unregister this
 * listener during detach, so they fire once.
 */
package app.widget;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.bravotec.gui.BitmapSelectionView;

import java.util.Iterator;

public final class AttachStateListener implements View.OnAttachStateChangeListener
{
	public final int kind;
	public final Object target;

	public AttachStateListener(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onViewAttachedToWindow(final View view)
	{
		switch (kind)
		{
			case 0:
			case 3:
				onAttachPrimary(view);
				return;
			case 1:
			case 4:
				onAttachTertiary(view);
				return;
			case 2:
			case 5:
				onAttachSecondary(view);
				return;
			case 6:
				return;
			default:
				// Any kind outside 0 to 6 casts target, not the passed view, so target must be a
				// View; the listener removes itself from it before calling c2.C_2.c, so this runs
				// once.
				final View v = (View) target;
				v.removeOnAttachStateChangeListener(this);
				c2.C_2.c(v);
		}
	}

	@Override
	public void onViewDetachedFromWindow(final View view)
	{
		switch (kind)
		{
			case 0:
			case 3:
				onDetachPrimary(view);
				return;
			case 1:
			case 4:
			case 6:
				onDetachTertiary(view);
				return;
			case 2:
			case 5:
				onDetachSecondary(view);
				return;
			default:
				onDetachFallback(view);
		}
	}

	private void onAttachPrimary(View view)
	{
		switch (kind)
		{
			case 0:
				return;
			case 3:
				return;
		}
	}

	private void onAttachSecondary(View view)
	{
		switch (kind)
		{
			case 2:
				final i1.E_2 self = (i1.E_2) target;
				final AccessibilityManager manager = self.g;
				// The same self.i and self.j_2 instances are removed in onDetachSecondary, which
				// lets that removal match this registration.
				manager.addAccessibilityStateChangeListener(self.i);
				manager.addTouchExplorationStateChangeListener(self.j_2);
				return;
			case 5:
				return;
		}
	}

	private void onAttachTertiary(View view)
	{
		switch (kind)
		{
			case 1:
				final R3.p_2 self = (R3.p_2) target;
				if (self.q0 != null && self.p0 != null)
				{
					if (self.isAttachedToWindow())
					{
						self.p0.addTouchExplorationStateChangeListener(new d2.b_2(self.q0));
					}
				}
				return;
			case 4:
				return;
		}
	}

	private void onDetachPrimary(View view)
	{
		switch (kind)
		{
			case 0:
				((BitmapSelectionView) target).stopAnimation();
				return;
			case 3:
				final i1.a_2 self = (i1.a_2) target;
				// look for an ancestor view whose tag 2131296602 holds true
				boolean trueTag = false;
				final Iterator iterator = H5.h_2.c0(self.getParent(), c2.V_2.b0).iterator();
				while (iterator.hasNext())
				{
					final ViewParent parent = (ViewParent) iterator.next();
					if (!(parent instanceof View))
					{
						continue;
					}
					final Object tag = ((View) parent).getTag(2131296602);
					Boolean b;
					if (tag instanceof Boolean)
					{
						b = (Boolean) tag;
					} else
					{
						b = null;
					}
					// A tag that is missing or not a Boolean counts as false, and the first true
					// one ends the search.
					if (b != null && b)
					{
						trueTag = true;
						break;
					}
				}
				// Only when no ancestor carries the true tag is a() called on self.V, the field
				// cleared and a new layout requested.
				if (!trueTag)
				{
					final i1.u1_2 composition = self.V;
					if (composition != null)
					{
						composition.a();
					}
					self.V = null;
					self.requestLayout();
				}
		}
	}

	private void onDetachSecondary(View view)
	{
		switch (kind)
		{
			case 2:
				final i1.E_2 self = (i1.E_2) target;
				self.l.removeCallbacks(self.K);
				self.g.removeAccessibilityStateChangeListener(self.i);
				self.g.removeTouchExplorationStateChangeListener(self.j_2);
				return;
			case 5:
				final o.e popup = (o.e) target;
				final ViewTreeObserver treeObserver = popup.q0;
				if (treeObserver != null)
				{
					// A ViewTreeObserver that is no longer alive throws on any call, so the stored
					// one is swapped for the view's current observer before the layout listener is
					// removed.
					if (!treeObserver.isAlive())
					{
						popup.q0 = view.getViewTreeObserver();
					}
					popup.q0.removeGlobalOnLayoutListener(popup.b0);
				}
				view.removeOnAttachStateChangeListener(this);
				return;
		}
	}

	private void onDetachTertiary(View view)
	{
		switch (kind)
		{
			case 1:
				final R3.p_2 self = (R3.p_2) target;
				if (self.q0 != null && self.p0 != null)
				{
					self.p0.removeTouchExplorationStateChangeListener(new d2.b_2(self.q0));
				}
				return;
			case 4:
				view.removeOnAttachStateChangeListener(this);
				((J5.j0_2) target).c(null);
				return;
			case 6:
				final o.B_2 menu = (o.B_2) target;
				final ViewTreeObserver treeObserver = menu.h0;
				if (treeObserver != null)
				{
					if (!treeObserver.isAlive())
					{
						menu.h0 = view.getViewTreeObserver();
					}
					menu.h0.removeGlobalOnLayoutListener(menu.b0);
				}
				view.removeOnAttachStateChangeListener(this);
				return;
		}
	}

	/**
	 * Kinds outside 0 to 6 do nothing on detach.
	 */
	private void onDetachFallback(View view)
	{
	}
}
