/*
 * Scroll view that also reports taps. A touch that ends within 200 ms of going down, after moving
 * less than 0.5 cm in total, runs the Runnable given to setOnTap. Every event is still passed to
 * the ScrollView, so scrolling works as usual.
 */
package com.bravotec.gui;

import com.bravotec.util.Log;

import app.widget.ViewColorUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BypassableScrollview extends ScrollView {
	public static final String TAG = BypassableScrollview.class.toString();

	public long downTime;
	public float lastX;
	public float lastY;
	public long upTime;

	public float moveDistance = 0.0f;

	public Runnable tapAction;

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			upTime = System.currentTimeMillis();
			Log.d(TAG, ">>>>>>>> UP duration=" + (upTime - downTime) + " distance=" + moveDistance);
			// Distance is the path length summed over moves, so a small back-and-forth still
			// counts. ACTION_POINTER_UP also runs this check, timed from the first finger's down.
			if ((upTime - downTime) < 200 && moveDistance < 0.5f) {
				Log.d(TAG, ">>>>>>> TAPPED " + tapAction);
				if (tapAction != null) {
					tapAction.run();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// accumulate the travelled distance in centimetres
			float pxPerCm = ViewColorUtils.cmToPx(getContext(), 1);
			float dx = (ev.getX() - lastX) / pxPerCm;
			float dy = (ev.getY() - lastY) / pxPerCm;
			moveDistance += (float) Math.sqrt(dx * dx + dy * dy);
			lastX = ev.getX();
			lastY = ev.getY();
			return super.onTouchEvent(ev);

		case MotionEvent.ACTION_DOWN:
			// A down resets the timer, the distance and the last position for the new gesture.
			downTime = System.currentTimeMillis();
			moveDistance = 0.0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		}
		return super.onTouchEvent(ev);
	}

	public BypassableScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTap(Runnable r) {
		tapAction = r;
	}
}
