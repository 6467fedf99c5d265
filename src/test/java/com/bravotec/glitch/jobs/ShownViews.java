package com.bravotec.glitch.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotec.gui.ToolbarButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The views a screen shows (those the Compose stand-in built too), found by their text or content description. */
public final class ShownViews {

    static List<View> all(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    static List<View> labelled(View root, String label) {
        return all(root, v -> label.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && label.equals(((TextView) v).getText().toString()));
    }

    /** The toolbar button shown under root that carries this label. */
    static View button(View root, String label) {
        return all(root, v -> v instanceof ToolbarButton && label.equals(((ToolbarButton) v).label) && v.isShown()).get(0);
    }

    /** A finger put on the middle of a shown view and lifted, through the window that shows it. */
    public static void touch(View view) {
        if (!view.isShown()) throw new AssertionError("not shown: " + view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first view so labelled, through the view around it that takes the click. */
    static void tap(View root, String label) {
        View view = labelled(root, label).get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
