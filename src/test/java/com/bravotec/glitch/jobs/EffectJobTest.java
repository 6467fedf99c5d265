/*
 * Follows the filter chain through one effect's life. Touching Color puts an effect between the
 * result filter and the pre filter. Repeat stacks a filter of the same class under the pre filter.
 * Confirm bakes the effect into the source filter and leaves an undo step. Repeat and confirm are
 * each awaited before the chain is read, because the model changes after the touch returns.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Choosing an effect group on FragmentGlitch's main toolbar, repeating the effect and confirming it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectJobTest {

    @Test
    public void colorEffectIsAppliedRepeatedAndBakedIntoTheSource() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        // Kept to show that the source's input is replaced once the effect is confirmed.
        Filter loaded = model.sourceFilter.getArg("source");

        touch(app.named("ColorButton"));
        idleFor(1000);
        Filter effect = model.resultFilter.getArg("source");
        assertNotSame(model.preFilter, effect);
        // The effect reads from the pre filter, so it sits directly on top of it.
        assertSame(model.preFilter, effect.getArg("source"));

        View repeat = app.named("repeatButton");
        touch(repeat);
        // The button is disabled while the repeat runs, so it being enabled again marks the end.
        await(repeat::isEnabled);
        Filter repeated = model.preFilter.getArg("source");
        assertNotSame(model.resultFilter, repeated);
        // The repeat gives a new filter that wraps one of the same class as the effect.
        assertEquals(effect.getClass(), ((Filter) repeated.getArg("source")).getClass());

        View confirm = app.named("confirmButton");
        touch(confirm);
        await(confirm::isEnabled);
        Filter baked = model.sourceFilter.getArg("source");
        assertEquals(effect.getClass(), baked.getClass());
        assertNotSame(loaded, baked);
        // After baking, the pre filter reads from the source filter again.
        assertSame(model.sourceFilter, model.preFilter.getArg("source"));
        assertTrue(model.filterHistory.canUndo());
    }
}
