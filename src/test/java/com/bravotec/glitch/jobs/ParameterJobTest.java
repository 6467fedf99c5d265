/*
 * Opens the Color group, takes the effect that feeds the result filter's "source" argument, and
 * drags its vignetting selector. The selector must start at the effect's vignetting constant. The
 * drag must leave a different value, written back into that same effect object. The result bitmap
 * must then be recomputed. settledResult first waits for the bitmap to stop changing, so the final
 * await only passes on a recompute that came after the drag.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.bravotec.gui.FluidSelector;
import com.bravotec.paplib.filter.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A parameter selector: the Color group's first effect, its vignetting selector dragged as a finger does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParameterJobTest {

    @Test
    public void draggingTheVignettingSelectorSetsTheEffectsArgumentAndRecomputes() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        ShownViews.touch(ShownViews.inView(app.named("ColorButton")));
        // The effect is kept by reference, so the later assertSame shows the drag changed it in
        // place and did not put a new filter under "source".
        Filter effect = app.model.resultFilter.getArg("source");
        float vignetting = Filter.getConstantValue(Float.class, effect, "vignetting", Float.NaN);
        View button = app.named("ASvignettingButton");
        assertEquals(View.VISIBLE, button.getVisibility());
        ShownViews.touch(ShownViews.inView(button));
        FluidSelector selector = (FluidSelector) app.named("ASvignettingSelector");
        assertEquals(vignetting, ((Number) selector.getSelection()).floatValue(), 0.001f);
        Bitmap before = settledResult(app);
        assertEquals(View.VISIBLE, selector.getVisibility());

        // The drag runs along the selector's vertical middle, from x 160 to 100 in two moves of 30
        // px; fingers adds the selector's window offset to each point.
        float y = selector.getHeight() / 2f;
        ShownViews.fingers(selector, MotionEvent.ACTION_DOWN, 160, y);
        ShownViews.fingers(selector, MotionEvent.ACTION_MOVE, 130, y);
        ShownViews.fingers(selector, MotionEvent.ACTION_MOVE, 100, y);
        float chosen = ((Number) selector.getSelection()).floatValue();
        // The drag must have moved the selection by more than the 0.001 tolerance, or the
        // write-back check below would prove nothing.
        assertNotEquals(vignetting, chosen, 0.001f);
        assertEquals(chosen, Filter.getConstantValue(Float.class, effect, "vignetting", Float.NaN), 0.001f);
        assertSame(effect, app.model.resultFilter.getArg("source"));
        await(() -> app.model.resultBitmap != before);
    }

    /** The result once no new one has come for half a second (or after 20 s). */
    private static Bitmap settledResult(SentPictureEditor app) throws InterruptedException {
        Bitmap last;
        int i = 0;
        // Each round samples the bitmap, sleeps 100 ms of real time for the compute thread, then
        // advances the main looper 400 ms. About 500 ms a round over at most 40 rounds gives the
        // 20 s bound.
        do {
            last = app.model.resultBitmap;
            Thread.sleep(100);
            idleFor(400);
        } while (app.model.resultBitmap != last && ++i < 40);
        return last;
    }
}
