/*
 * Starts Sort's pixel sort and opens the area-of-effect toolbars from the cancel/confirm bar. It
 * picks the first preset shape and checks that it becomes the "source mask" argument of the filter
 * feeding the result. It also checks that a new preview arrives without an alert dialog, and that
 * perturbate leaves the area as it was for a user without the full unlock. Confirming returns to
 * the plain cancel/confirm bar and keeps the area. sortState reads the current interaction's
 * progressive state, which the test waits on along with a new preview.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.bravotec.gui.FluidSelector;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.progressive.ProgressiveState;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Shapes;
import com.bravotec.paplib.ui.util.FilterBasedProgressiveInteraction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Area of effect: from the cancel/confirm bar of Sort's pixel sort, whose touch interaction is live, a preset shape masks the effect; the full-only tools stay locked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaOfEffectJobTest {

    @Test
    public void presetShapeMasksThePixelSortAndPerturbateStaysLocked() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        View sort = app.named("SortButton");
        ShownViews.inView(sort);
        touch(sort);
        idleFor(1000);
        assertEquals("Pixel Sort", app.editor.getCurrentEffect().name);
        assertTrue(model.interaction instanceof FilterBasedProgressiveInteraction);
        // The area starts null, so its later value can only come from the shape pick.
        assertNull(model.areaOfEffect.area);

        View aoe = app.named("aoeCCButton");
        ShownViews.inView(aoe);
        touch(aoe);
        idleFor(1000);
        assertEquals(View.VISIBLE, app.named("areaOfEffectToolbar").getVisibility());
        assertEquals(View.VISIBLE, app.named("cancelConfirmAOEToolbar").getVisibility());
        assertEquals(View.GONE, app.named("cancelConfirmToolbar").getVisibility());
        assertEquals(View.VISIBLE, app.named("shapesSelector").getVisibility());

        // The area is compared with equalsIgnoringId, so only the content of the preset's filter,
        // not its id, has to match.
        Filter shape = Shapes.presets[0].getFilter();
        // The unmasked preview is kept so a new one can be detected by reference.
        Bitmap unmasked = model.resultBitmap;
        touch((FluidSelector) app.named("shapesSelector"), Shapes.presets[0]);
        Filter area = model.areaOfEffect.area;
        assertTrue(shape.equalsIgnoringId(area));
        assertSame(area, ((Filter) model.resultFilter.getArg("source")).getArg("source mask"));
        // the sort goes on from the state the masked preview was made from, and the preview is the masked one
        await(() -> model.resultBitmap != unmasked && sortState(model) != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The sort state's own result must not be the bitmap on show.
        assertNotSame(sortState(model).result, model.resultBitmap);

        // Without the full unlock, the perturbate tap must change nothing: the area stays the very
        // same instance.
        assertFalse(model.settings.hasFull());
        touch(app.named("perturbateAOEButton"));
        assertSame(area, model.areaOfEffect.area);

        // Confirm-clear keeps that same area while closing the area toolbars and bringing back the
        // plain cancel/confirm bar.
        touch(app.named("confirmClearAOEButton"));
        idleFor(1000);
        assertSame(area, model.areaOfEffect.area);
        assertEquals(View.GONE, app.named("areaOfEffectToolbar").getVisibility());
        assertEquals(View.VISIBLE, app.named("cancelConfirmToolbar").getVisibility());
    }

    /** The state the current pixel sort interaction goes on from (null before it has one). */
    private static ProgressiveState sortState(Model model) {
        // An instanceof check is false for null, so this also covers having no interaction at all.
        return model.interaction instanceof FilterBasedProgressiveInteraction
                ? ((FilterBasedProgressiveInteraction) model.interaction).getState() : null;
    }
}
