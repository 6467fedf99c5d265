package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bravotec.gui.FluidSelector;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.Shapes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Area of effect: from an effect's cancel/confirm bar, a preset shape masks the effect; the full-only tools stay locked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaOfEffectJobTest {

    @Test
    public void presetShapeMasksTheEffectAndPerturbateStaysLocked() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        app.named("ColorButton").performClick();
        idleFor(1000);
        assertNull(model.areaOfEffect.area);

        app.named("aoeCCButton").performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, app.named("areaOfEffectToolbar").getVisibility());
        assertEquals(View.VISIBLE, app.named("cancelConfirmAOEToolbar").getVisibility());
        assertEquals(View.GONE, app.named("cancelConfirmToolbar").getVisibility());
        assertEquals(View.VISIBLE, app.named("shapesSelector").getVisibility());

        Filter shape = Shapes.presets[0].getFilter();
        ((FluidSelector) app.named("shapesSelector")).notifyTap(Shapes.presets[0]);
        idleFor(0);
        Filter area = model.areaOfEffect.area;
        assertTrue(shape.equalsIgnoringId(area));
        assertSame(area, ((Filter) model.resultFilter.getArg("source")).getArg("source mask"));

        assertFalse(model.settings.hasFull());
        app.named("perturbateAOEButton").performClick();
        assertSame(area, model.areaOfEffect.area);

        app.named("confirmClearAOEButton").performClick();
        idleFor(1000);
        assertSame(area, model.areaOfEffect.area);
        assertEquals(View.GONE, app.named("areaOfEffectToolbar").getVisibility());
        assertEquals(View.VISIBLE, app.named("cancelConfirmToolbar").getVisibility());
    }
}
