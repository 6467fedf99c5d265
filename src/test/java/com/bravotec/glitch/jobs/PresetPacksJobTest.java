/*
 * Touches the toolbar toggle whose label equals the upper-cased schematics pack string. The
 * container fragment must then be the preset pack store page, with the schematics buy button shown
 * and its activated mark gone. The buy button is scrolled into view and touched against a billing
 * that reports no purchase. The settings must still lack the pack, and after the page is updated
 * its buy button must still show.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.ShownViews.inView;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.model.GlitchSettings;
import com.bravotec.glitch.ui.FragmentPurchasePresetPacks;
import com.bravotec.gui.ToolbarToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Preset packs: the store page the schematics promo opens, and its buy button meeting a billing that reports no purchase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetPacksJobTest {

    @Test
    public void schematicsPackStaysLockedAfterAnUnpaidBuy() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        GlitchActivity activity = app.activity;
        String promo = activity.getString(R.string.group_pp_schematics).toUpperCase();

        // Labels are compared after upper-casing the string resource; get(0) throws
        // IndexOutOfBoundsException if no toggle carries that label.
        touch(inView(ShownViews.all(app.editor.getView(), v -> v instanceof ToolbarToggleButton
                && promo.equals(((ToolbarToggleButton) v).label)).get(0)));
        Fragment page = activity.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof FragmentPurchasePresetPacks);
        View buy = page.getView().findViewById(R.id.pp_schematics_purchase_button);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // GONE on the activated mark together with a shown buy button is the locked state the rest
        // of the test expects to persist.
        assertEquals(View.GONE, page.getView().findViewById(R.id.pp_schematics_activated).getVisibility());

        touch(Fingers.scrolledTo(buy));
        assertFalse(((GlitchSettings) activity.getModel().settings).hasPresetPack("schematics"));
        ((FragmentPurchasePresetPacks) page).update();
        assertEquals(View.VISIBLE, buy.getVisibility());
    }
}
