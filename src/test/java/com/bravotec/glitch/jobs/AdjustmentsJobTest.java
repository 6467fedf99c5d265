/*
 * Drives the editor through the adjust button, the brightness selector and confirm, checking the
 * Model's filter chain at each stage. Adjusting inserts a ColorAdjustGL between preFilter and the
 * result and holds it under the "adjustments" reference. Confirm moves an equal filter into the
 * source chain. brightnessOf reads the brightness argument back as a float, so the slid-to value
 * can be compared.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static com.bravotec.glitch.jobs.ShownViews.inView;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bravotec.gui.FluidSelector;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.color.ColorAdjustGL;
import com.bravotec.paplib.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main toolbar's adjustments: brightness set on its selector, then confirmed into the source. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustmentsJobTest {

    @Test
    public void brightnessIsAdjustedAndBakedIntoTheSource() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        // The loaded source filter is kept so the end can show that confirm put a different filter
        // in its place.
        Filter loaded = model.sourceFilter.getArg("source");

        touch(inView(app.named("adjustButton")));
        idleFor(1000);
        // The expected chain after the tap is preFilter → adjustments → result, with the same
        // instance also reachable through the "adjustments" reference.
        Filter adjustments = model.resultFilter.getArg("source");
        assertTrue(adjustments instanceof ColorAdjustGL);
        assertSame(model.preFilter, adjustments.getArg("source"));
        assertSame(adjustments, model.getRef("adjustments").getRef());
        assertEquals(View.VISIBLE, app.named("adjustmentsToolbar").getVisibility());

        touch(app.named("brightnessButton"));
        FluidSelector brightness = (FluidSelector) app.named("brightnessSelector");
        assertEquals(View.VISIBLE, brightness.getVisibility());
        Fingers.slideTo(brightness, 40f);
        idleFor(1000);
        // The delta is 0, so the slid-to value must arrive unchanged in the filter's brightness
        // argument.
        assertEquals(40f, brightnessOf(model.getRef("adjustments")), 0f);

        View confirm = app.named("confirmButton");
        touch(confirm);
        // The checks that follow run only once the confirm button is enabled again.
        await(confirm::isEnabled);
        Filter baked = model.sourceFilter.getArg("source");
        assertTrue(baked instanceof ColorAdjustGL);
        assertEquals(40f, brightnessOf(baked), 0f);
        assertNotSame(loaded, baked);
        // After baking, preFilter reads straight from sourceFilter again, so the adjustment now
        // sits inside the source, not between them.
        assertSame(model.sourceFilter, model.preFilter.getArg("source"));
    }

    private static float brightnessOf(Filter adjustments) {
        // The casts assume brightness is a Constant whose value wraps a Number; any other argument
        // kind throws ClassCastException and fails the test.
        return ((Number) ((Constant) adjustments.getArg("brightness")).getValue().getValue()).floatValue();
    }
}
