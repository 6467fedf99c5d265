package com.bravotec.paplib.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The focus rings PapActivity.showFocus draws over a view. */
@RunWith(RobolectricTestRunner.class)
public class ViewFocusTest {

    @Test
    public void ringsAreRedrawnAwayWhenTheAnimationEnds() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View target = new View(activity);
        target.setVisibility(View.GONE);
        ViewFocus focus = new ViewFocus(activity);
        content.addView(target);
        content.addView(focus);

        // A target not shown fades out at the first update, so the loop posts no redraw of its own.
        focus.focus(target, Color.RED, 100f, 4000L);
        shadowOf(focus).clearWasInvalidated();
        for (long end = System.currentTimeMillis() + 2000; !shadowOf(focus).wasInvalidated() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(focus).wasInvalidated());
    }
}
