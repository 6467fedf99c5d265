package com.bravotec.paplib.ui;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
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
        await(() -> shadowOf(focus).wasInvalidated());
    }
}
