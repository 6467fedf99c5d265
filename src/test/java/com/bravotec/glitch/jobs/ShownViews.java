/*
 * Finds views in a tree and sends touches built by hand. all walks the tree depth-first; labelled
 * and button filter it by text, content description or toolbar label. fingers builds a MotionEvent
 * in window coordinates and dispatches it through the window's root view, and the touch helpers,
 * inView and tap build gestures from it. They idle the main looper between steps so posted
 * handlers run. A view in a scrolling row is brought into it with inView before it is touched, as
 * the job tests do.
 */
package com.bravotec.glitch.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.bravotec.gui.BypassableScrollview;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.ToolbarButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The views a screen shows (those the Compose stand-in built too), found by their text or content description. */
public final class ShownViews {

    /**
     * Pre-order: the root comes before its children, so get(0) on the result is the first match in
     * tree order.
     */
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
        // A missing content description becomes the string "null" through String.valueOf, so the
        // first test never throws for views without one.
        return all(root, v -> label.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && label.equals(((TextView) v).getText().toString()));
    }

    /** The toolbar button shown under root that carries this label. */
    static View button(View root, String label) {
        // Hidden buttons are skipped; get(0) throws IndexOutOfBoundsException when no shown button
        // has the label.
        return all(root, v -> v instanceof ToolbarButton && label.equals(((ToolbarButton) v).label) && v.isShown()).get(0);
    }

    /** A finger put on the middle of a shown view and lifted, through the window that shows it. */
    public static void touch(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        fingers(view, MotionEvent.ACTION_DOWN, x, y);
        // Looper time passes between down and up, as a finger stays on the glass briefly.
        SentPictureEditor.idleFor(50);
        fingers(view, MotionEvent.ACTION_UP, x, y);
        // The pressed look lasts a moment after the finger is lifted, and the next touch comes later.
        SentPictureEditor.idleFor(250);
    }

    /**
     * Fingers at these points of a shown view (x, y pairs in the view's own pixels), put there
     * through the root view of its window at window coordinates.
     */
    public static void fingers(View view, int action, float... xy) {
        // A view that is not shown fails at once, since its window location would give a point
        // that lands on other views.
        if (!view.isShown()) throw new AssertionError("not shown: " + view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // An odd trailing value is dropped by the integer division: three values give one pointer.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Points are shifted by the view's window location: a view at window (20, 100) touched
            // at (160, 24) gets a pointer at (180, 124).
            coords[i].x = at[0] + xy[2 * i];
            coords[i].y = at[1] + xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Built with no meta state, no buttons, precision 1, device 0, no edge flags, the
        // touchscreen source and no flags; downTime equals eventTime for every action.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** A finger put on this point of a shown view and lifted. */
    public static void touch(View view, float x, float y) {
        fingers(view, MotionEvent.ACTION_DOWN, x, y);
        fingers(view, MotionEvent.ACTION_UP, x, y);
        // Unlike touch(View), down and up come with no looper time between them, and everything
        // posted runs only after the finger is lifted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger on the item's tile where the selector shows it, once the selector has moved to it;
     * while the item lies beyond an end of the strip, a finger on the last tile shown there moves
     * the strip on.
     */
    static void touch(FluidSelector selector, Object item) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // The item's tile lies at its offset from the current position, counted from the
            // selector's middle: width 300, item at 500, current at 100 gives 150 + 400 = 550,
            // past the right edge.
            float x = selector.getWidth() / 2f + selector.getModel().getPositionOfValue(item) - selector.getCurrentPosition();
            boolean shown = x >= 0 && x <= selector.getWidth();
            // Off-strip items get a touch 1 px inside the nearer end, width - 1 on the right, so
            // the strip moves toward them and the next round measures again.
            touch(selector, shown ? x : x < 0 ? 1 : selector.getWidth() - 1, selector.getHeight() / 2f);
            // The selector moves to the touched tile on a thread of its own, then tells its listeners.
            for (int j = 0; j < 80 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass()
                    .getEnclosingMethod() != null && t.getClass().getEnclosingMethod().getName().equals("moveTo")); j++) {
                Thread.sleep(25);
            }
            // A next touch comes later than a double tap's second would.
            SentPictureEditor.idleFor(400);
            // Returns only after touching a tile that was shown; after 20 rounds without reaching
            // it, the item is reported.
            if (shown) return;
        }
        throw new AssertionError("not reached: " + item);
    }

    /** Drags the row that scrolls the view (as a finger does, a row's width at most each time) until the view's middle lies in it. */
    static View inView(View view) {
        // Climbs to the nearest HorizontalScrollView; a view outside any such row ends in a failed
        // cast once the parents are no longer views.
        View row = view;
        while (!(row instanceof HorizontalScrollView)) row = (View) row.getParent();
        int[] at = new int[2], rowAt = new int[2];
        row.getLocationInWindow(rowAt);
        float y = row.getHeight() / 2f;
        for (int i = 0; i < 10; i++) {
            view.getLocationInWindow(at);
            // dx is how far the view's middle is from the row's middle: a row at 0 of width 300
            // and a view at 400 of width 60 gives 150 - 430 = -280.
            float dx = rowAt[0] + row.getWidth() / 2f - at[0] - view.getWidth() / 2f;
            // The loop stops once the whole view fits in the row: with row 300 and view 60, |dx|
            // must be under 150 - 30 = 120.
            if (Math.abs(dx) < row.getWidth() / 2f - view.getWidth() / 2f) break;
            // One drag moves at most the row's width less 2 px, so the finger stays within the
            // row: -280 becomes -280, -400 becomes -298.
            dx = Math.max(-row.getWidth() + 2, Math.min(row.getWidth() - 2, dx));
            // A drag to the left starts at the right edge and one to the right at the left edge,
            // so the finger sweeps across the row: dx -280 runs from 299 to 19.
            float x = dx < 0 ? row.getWidth() - 1 : 1;
            fingers(row, MotionEvent.ACTION_DOWN, x, y);
            fingers(row, MotionEvent.ACTION_MOVE, x + dx / 2, y);
            fingers(row, MotionEvent.ACTION_MOVE, x + dx, y);
            // Held still before it is lifted, so the row does not fling on.
            SentPictureEditor.idleFor(300);
            fingers(row, MotionEvent.ACTION_UP, x + dx, y);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    /** The tip the activity shows over its screen (a touch closes it), or null. */
    static View tip(Activity activity) {
        // The first BypassableScrollview in the decor marks the tip, and its parent is returned as
        // the view a touch closes.
        List<View> tips = all(activity.getWindow().getDecorView(), BypassableScrollview.class::isInstance);
        return tips.isEmpty() ? null : (View) tips.get(0).getParent();
    }

    /** A finger on the first view so labelled, at the middle of the view around it that takes the click. */
    static void tap(View root, String label) {
        View view = labelled(root, label).get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        touch(view);
    }
}
