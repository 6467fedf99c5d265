/*
 * Checks which touch delegation mode the editor ends in as effects are picked, their toggles
 * flipped and a locus chosen. Each check reads three values: the stored mode, the effective mode,
 * and whether the picture view delegates touch motion at all. Helpers click the same buttons a
 * user would. They then advance the main looper by 500 ms, so that work posted by the click has
 * run before anything is asserted.
 */
package com.bravotec.paplib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.jobs.SentPicture;
import com.bravotec.gui.FluidSelector;
import com.bravotec.paplib.ui.FragmentMain.DelegationMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

/** The delegation mode the editor's touches take: from the applied effect, its toggles and its locus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DelegationModeTest {

    private GlitchActivity activity;
    private FragmentMain editor;

    @Before
    public void openSharedPicture() throws Exception {
        activity = SentPicture.open();
        editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachEffectSetsItsModeAfterThePreviousOneCancelledItsOwn() {
        // "Chemical Cherry" is picked right after "Prism". Its ScaleAndPanLocus3 can only show if
        // Prism's Window mode was cleared when the new effect applied.
        FluidSelector presets = showGroup(activity.getString(R.string.group_presets));
        choose(presets, "Prism");
        assertMode(DelegationMode.Window, DelegationMode.Window, true);
        choose(presets, "Chemical Cherry");
        assertMode(DelegationMode.ScaleAndPanLocus3, DelegationMode.ScaleAndPanLocus3, true);
        // After cancelCurrent and a looper pass, all three readings fall back to None and touches
        // are no longer delegated.
        editor.cancelCurrent();
        idle();
        assertMode(DelegationMode.None, DelegationMode.None, false);
    }

    @Test
    public void togglesSetTheirModeAndTheLocusModeFollowsTheAppliedFilter() {
        // Showing the "Color" group already leaves an effect current, in ScaleAndPanRed mode. That
        // effect object is kept so it can be applied again at the end.
        FluidSelector colors = showGroup("Color");
        Object rgbOffset = editor.getCurrentEffect();
        assertMode(DelegationMode.ScaleAndPanRed, DelegationMode.ScaleAndPanRed, true);
        // Unchecking the moveAndScaleRed toggle turns delegation off entirely, not just the red
        // mode.
        toggle("moveAndScaleRed");
        assertMode(DelegationMode.None, DelegationMode.None, false);

        // Choosing "3" in locus_mode_with_cd sets the locus mode to ScaleAndPanLocus3 but by
        // itself leaves delegation at None. Only the moveAndScaleLocus toggle then sets the stored
        // mode to ScaleAndPanLocus, and that generic mode resolves to the chosen ScaleAndPanLocus3
        // as the effective mode.
        choose((FluidSelector) editor.functionalViewGroups.get("locus_mode_with_cd").getSelector(), "3");
        assertEquals(DelegationMode.ScaleAndPanLocus3, editor.getLocusDelegationMode());
        assertMode(DelegationMode.None, DelegationMode.None, false);
        toggle("moveAndScaleLocus");
        assertMode(DelegationMode.ScaleAndPanLocus, DelegationMode.ScaleAndPanLocus3, true);

        // Applied again, the effect's fresh filter has no locus and its own toggle is checked again.
        colors.setSelectionWithForcedNotification(rgbOffset);
        idle();
        assertEquals(DelegationMode.None, editor.getLocusDelegationMode());
        assertMode(DelegationMode.ScaleAndPanRed, DelegationMode.ScaleAndPanRed, true);
    }

    /**
     * The stored and effective modes can differ, for example ScaleAndPanLocus against
     * ScaleAndPanLocus3, so both are asserted along with the picture view's flag.
     */
    private void assertMode(DelegationMode mode, DelegationMode effective, boolean delegated) {
        assertEquals(mode, editor.getDelegationMode());
        assertEquals(effective, editor.getEffectiveDelegationMode());
        assertEquals(delegated, editor.pictureView.getDelegateTouchMotion());
    }

    private void toggle(String name) {
        editor.functionalViewGroups.get(name).getActivationButton().performClick();
    }

    /**
     * Clicks the named type button. The matching selector is then found by that button's position
     * in typeButtons, because typeSelectors is indexed in parallel with it.
     */
    private FluidSelector showGroup(String name) {
        editor.typeButtonsByName.get(name).performClick();
        idle();
        return editor.typeSelectors[Arrays.asList(editor.typeButtons).indexOf(editor.typeButtonsByName.get(name))];
    }

    /**
     * Selects the item whose toString equals name, with forced notification so the effect is
     * applied again even when already selected, as the last test relies on. The test then fails
     * unless that item became the selection.
     */
    private void choose(FluidSelector selector, String name) {
        selector.setSelectionWithForcedNotification((Object item) -> name.equals(item.toString()));
        idle();
        assertEquals(name, selector.getSelection().toString());
    }

    /**
     * idleFor moves the main looper's clock ahead by 500 ms and runs each task due by then,
     * including delayed ones posted by the clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
