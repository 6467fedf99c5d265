/*
 * Test helpers that turn gestures into touch events through ShownViews.fingers, with
 * SentPictureEditor.idleFor letting the main looper run between events. drag is the base that
 * slideTo, scrolledTo and pick repeat, reading the view again after each stroke. Each of those
 * gives up after ten strokes: slideTo and pick throw an AssertionError, while scrolledTo returns
 * the view as it is. openMenu and the pick overloads reach a popup menu's list or a settings
 * screen's list and touch the row that shows the item.
 */
package com.bravotec.glitch.jobs;

import android.graphics.Rect;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;

import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Toolbar;

import org.robolectric.shadows.ShadowPopupMenu;

/** A finger slid over a shown view, and the menus and lists it picks from, through ShownViews' fingers. */
final class Fingers {

    /** Slides a finger from (x, y) of the view by (dx, dy) in steps of 10 to 20 pixels, holds it still and lifts it. */
    static void drag(View view, float x, float y, float dx, float dy) throws InterruptedException {
        ShownViews.fingers(view, MotionEvent.ACTION_DOWN, x, y);
        // Steps of up to 20 pixels, rounded up: a 100-pixel drag takes 5 steps, and a 90-pixel
        // drag also takes 5, of 18 each. With dx and dy both 0 there are no moves.
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 20);
        for (int i = 1; i <= steps; i++) {
            SentPictureEditor.idleFor(16);
            // Each position is worked out from the start point, so rounding does not build up and
            // the last step lands exactly on the end.
            ShownViews.fingers(view, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
        }
        // Held still before it is lifted, so nothing flings on: a list's velocity forgets the moves
        // older than its horizon, a selector's inertia those older than 200 ms of the real clock.
        SentPictureEditor.idleFor(250);
        // Repeats the end point after the looper idle, then sleeps for real, because the
        // selector's inertia reads the real clock.
        ShownViews.fingers(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        Thread.sleep(250);
        ShownViews.fingers(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        SentPictureEditor.idleFor(500);
    }

    /** Slides a selector's scale, a stroke at a time, until the value is at its middle. */
    static void slideTo(FluidSelector scale, Object value) throws InterruptedException {
        float w = scale.getWidth();
        for (int i = 0; i < 10; i++) {
            // d is how far the current position lies past the value's position, and under half a
            // pixel counts as reached.
            float d = scale.getCurrentPosition() - scale.getModel().getPositionOfValue(value);
            if (Math.abs(d) < 0.5f) return;
            // Clamped to 80% of the width so the stroke fits inside the view: with w = 400, a d of
            // 500 becomes 320.
            d = Math.max(-0.8f * w, Math.min(0.8f * w, d));
            // The stroke starts at (w - d) / 2 and moves by d, so it is centred: with w = 400 and
            // d = 320 it runs from 40 to 360.
            drag(scale, (w - d) / 2, scale.getHeight() / 2f, d, 0);
        }
        throw new AssertionError("not slid to " + value);
    }

    /** Swipes the page that scrolls the view up, a stroke at a time, until the whole view shows; gives the view. */
    static View scrolledTo(View view) throws InterruptedException {
        View page = view;
        while (!(page instanceof ScrollView)) page = (View) page.getParent();
        Rect shown = new Rect();
        // Keeps going while the view is off screen or cut short. Each stroke drags up half the
        // page, starting at 80% of its height.
        for (int i = 0; i < 10 && (!view.getLocalVisibleRect(shown) || shown.height() < view.getHeight()); i++) {
            drag(page, page.getWidth() / 2f, page.getHeight() * 0.8f, 0, -page.getHeight() * 0.5f);
        }
        return view;
    }

    /** Touches the editor's menu button and gives the menu it opens. */
    static PopupMenu openMenu(SentPictureEditor app) {
        LinearLayout right = ((Toolbar) app.named("topToolbar")).rightRow;
        // The menu button is taken to be the last child of the top toolbar's right row.
        ShownViews.touch(right.getChildAt(right.getChildCount() - 1));
        // ShadowPopupMenu gives the popup shown most recently, so the touch must have shown the
        // menu.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Touches the row of a list that shows this item, swiping the list up until the whole row shows. */
    static void pick(ListView list, Object item) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            for (int row = 0; row < list.getChildCount(); row++) {
                View shown = list.getChildAt(row);
                // Rows are matched by item identity, and only a row lying wholly inside the list
                // is touched.
                if (list.getItemAtPosition(list.getFirstVisiblePosition() + row) == item
                        && shown.getTop() >= 0 && shown.getBottom() <= list.getHeight()) {
                    ShownViews.touch(shown);
                    SentPictureEditor.idleFor(500); // a list row takes its click once its press has shown
                    return;
                }
            }
            // Drags up 60% of the list's height, starting 80% of the way down, to bring later rows
            // into view.
            drag(list, list.getWidth() / 2f, list.getHeight() * 0.8f, 0, -list.getHeight() * 0.6f);
        }
        throw new AssertionError("no row shows " + item);
    }

    /** Touches the menu's entry of this id. */
    static void pick(PopupMenu menu, int id) throws InterruptedException {
        // The row is matched against the menu's item object found by this id.
        pick(menu.getMenuListView(), menu.getMenu().findItem(id));
    }

    /** Touches the settings screen's entry of this key. */
    static void pick(PreferenceFragment settings, String key) throws InterruptedException {
        pick(settings.getListView(), settings.findPreference(key));
    }
}
