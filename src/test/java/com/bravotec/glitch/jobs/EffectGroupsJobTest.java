/*
 * Walks every effect group button that the editor's main toolbar shows, from left to right. For
 * each one it opens the group, checks that the current effect is set and is the strip's selection,
 * draws the strip at full width, and leaves through the cancel-confirm toolbar. groupNames finds
 * the groups in the view manager's records by pairing each shown button tag with a FluidSelector
 * record of the same prefix, so the walk follows whatever groups the toolbar holds.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.widget.ViewAnimationRecord;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Toolbar;
import com.bravotec.paplib.effect.EffectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Every effect group on the main toolbar, opened by an unpaid user, starts on one of its effects and draws its whole strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectGroupsJobTest {

    @Test
    public void everyGroupStartsOnAnEffectAndDrawsItsStrip() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        // With dev off, the groups found are the ones an unpaid user is shown.
        assertFalse(app.model.settings.hasDev());
        List<String> groups = groupNames(app);
        // Guards against an empty or partial walk, since two known groups must be among those
        // found.
        assertTrue(groups.contains("Corrupt") && groups.contains("3D"));
        for (String group : groups) {
            View button = app.named(group + "Button");
            ShownViews.inView(button);
            touch(button);
            // Gives the group a second to open before its strip and current effect are read.
            idleFor(1000);
            FluidSelector strip = (FluidSelector) app.named(group + "Selector");
            EffectType effect = app.editor.getCurrentEffect();
            assertNotNull(group, effect);
            // The group name is the assertion message, so a failure names the group.
            assertSame(group, effect, strip.getSelection());
            // a canvas wide enough for every tile, as the strip shows them one after another when scrolled
            FluidSelector.ObjectSetModel tiles = (FluidSelector.ObjectSetModel) strip.getModel();
            // Width example: a total range of 500 and a strip 300 wide give a canvas of 2*500+300
            // = 1300 pixels.
            Bitmap drawn = Bitmap.createBitmap((int) (2 * tiles.getTotalRange() + strip.getWidth()),
                    strip.getHeight(), Bitmap.Config.ARGB_8888);
            strip.draw(new Canvas(drawn));
            // Touches the first view of the left row of the cancel-confirm toolbar, then idles, so
            // the next button is touched from the main toolbar again.
            touch(((Toolbar) app.named("cancelConfirmToolbar")).leftRow.getChildAt(0));
            idleFor(1000);
        }
    }

    /** The groups whose button the editor shows on its toolbar, in the toolbar's order. */
    private static List<String> groupNames(SentPictureEditor app) {
        List<String> names = new ArrayList<>();
        for (ViewAnimationRecord record : app.editor.getViewManager().viewRecords.values()) {
            String tag = record.tag;
            // Only tags ending in Button whose view is shown count, so buttons that are hidden are
            // left out.
            if (tag != null && tag.endsWith("Button") && record.view.isShown()) {
                // Strips the suffix, so "ColorButton" gives "Color".
                String group = tag.substring(0, tag.length() - "Button".length());
                // A button counts as a group only if some record tagged with the same prefix plus
                // Selector holds a FluidSelector. This inner scan goes over all records each time.
                for (ViewAnimationRecord strip : app.editor.getViewManager().viewRecords.values()) {
                    if ((group + "Selector").equals(strip.tag) && strip.view instanceof FluidSelector) names.add(group);
                }
            }
        }
        // Records come in the map's order, so names are sorted by each button's left edge to
        // follow the toolbar.
        names.sort(Comparator.comparingInt(name -> app.named(name + "Button").getLeft()));
        return names;
    }
}
