/*
 * Builds one effect type by hand on a GlitchModel that has only settings and an evaluator, then
 * checks two paths. Applying sets the effect's filter as the result filter's source and points the
 * intensity reference at it. In a Window-mode delegation a drag is doubled into model_x and
 * model_y, and a scaling factor multiplies model_scale. Each test reads the filter back with
 * getFilter after apply.
 */
package com.bravotec.paplib.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravotec.glitch.model.GlitchModel;
import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Identity;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain.DelegationMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An effect type on a real Model: applying it puts its filter on top and runs its reference
 * actions; a drag and a pinch in Window mode go to the arguments its delegations name.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectTypeTest {

    private Model model;
    private EffectType effect;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        model = new GlitchModel();
        model.settings = new GlitchSettings(context);
        model.mEvaluator = MultithreadedEvaluator.createDefault(context);
        // Each filter is an identity over a 4 × 4 bitmap, and the three arguments the delegations
        // act on start at 0, 0 and 1.
        effect = new DynamicEffectType("Test", () -> {
            Filter filter = new Identity();
            filter.setArg("source", new Constant(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
            filter.setArg("model_x", 0f);
            filter.setArg("model_y", 0f);
            filter.setArg("model_scale", 1f);
            return filter;
        }, "moveAndScale");
        // Registered before apply, whose run must bind the model's intensity reference to the
        // filter.
        effect.applySetRefAction(model, "intensity", "this");
        effect.add2xTranslation(DelegationMode.Window, "model_x", "model_y", false);
        effect.addScaling(DelegationMode.Window, new String[]{"model_scale"}, false);
    }

    @Test
    public void applyPutsTheFilterOnTopAndRunsTheReferenceActions() {
        effect.apply(model, 1);
        Filter filter = effect.getFilter();
        assertSame(filter, model.resultFilter.getArg("source"));
        assertSame(filter, model.getRef("intensity").getRef());
    }

    @Test
    public void aPanInWindowModeMovesTheModelAndAPinchScalesIt() {
        effect.apply(model, 1);
        Filter filter = effect.getFilter();
        // Not inverted: the position follows the drag, twice its size.
        effect.applyDelegation(DelegationMode.Window, model, 0, 0, 0, 0, 0.1f, -0.05f);
        // A drag of 0.1 is doubled to 0.2, and -0.05 to -0.1.
        assertEquals(0.2f, filter.getArgAsFloat("model_x"), 1e-6f);
        assertEquals(-0.1f, filter.getArgAsFloat("model_y"), 1e-6f);

        String[] fields = effect.getScalingFields(DelegationMode.Window);
        for (Filter f : effect.getDelegationFilters(DelegationMode.Window)) {
            // The model scales each delegated filter in the fields Window mode names, and a factor
            // of 2 takes model_scale from 1 to 2.
            model.applyScaling(f, effect.getScaling(DelegationMode.Window, 2f), fields);
        }
        assertEquals(2f, filter.getArgAsFloat("model_scale"), 1e-6f);
    }
}
