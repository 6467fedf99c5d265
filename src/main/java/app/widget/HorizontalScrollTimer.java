/*
 * Sweeps a row of HorizontalScrollViews one after another on a 15 ms tick, each scrolled out and
 * back within its own 1500 ms slot, and resets the first steps views to 0 when the timer ends.
 */
package app.widget;

import android.os.CountDownTimer;
import android.widget.HorizontalScrollView;

import com.bravotec.util.Log;

public final class HorizontalScrollTimer extends CountDownTimer
{
	public final HorizontalScrollView[] views;
	public final int steps;

	public HorizontalScrollTimer(long millisInFuture, int steps, HorizontalScrollView[] scrollViews)
	{
		super(millisInFuture, 15);
		this.steps = steps;
		this.views = scrollViews;
	}

	public void onTick(long millisUntilFinished)
	{
		// each view gets a 1500 ms slot: scrolled out towards the middle of it and back
		long elapsed = steps * 1500L - millisUntilFinished;
		// The index assumes the timer runs for steps × 1500 ms; for example, steps 2 with 2250 ms
		// left gives elapsed 750, index 0, portion 1 and a scroll to left plus the full width.
		int scrollViewIndex = (int) ((float) elapsed / 1500.f);
		long scrollViewStart = (elapsed - scrollViewIndex * 1500L);
		float portion = 1.f - Math.abs((750 - scrollViewStart) / 750.f);

		HorizontalScrollView current = views[scrollViewIndex];
		int left = current.getLeft();
		int right = current.getRight();
		int width = right - left;
		int scroll = (int)(portion * width + left);
		Log.d(ViewColorUtils.TAG, "Scroll " + current + " to " + scroll);
		current.scrollTo(scroll, 0);
		if (scrollViewIndex > 1)
		{
			views[scrollViewIndex - 1].scrollTo(0, 0);
		}
	}

	public void onFinish()
	{
		for (int i = 0; i < steps; ++i)
		{
			views[i].scrollTo(0, 0);
		}
	}

}
