/*
 * Applies and confirms the Streak effect, then checks that undo restores the loaded picture as the
 * source and that redo brings the effect back. Each button must be enabled only when it has
 * something to do. Every check waits on a button's enabled state, because the history work
 * finishes after the touch returns.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.ShownViews.button;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bravotec.glitch.R;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The top toolbar's undo and redo buttons, after a Streak effect was confirmed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoRedoJobTest {

    @Test
    public void undoBringsThePictureBackAndRedoTheEffect() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        // The SHA1 of the picture under the source filter, which undo must bring back.
        String loaded = ((Filter) model.sourceFilter.getArg("source")).getSHA1();

        touch(app.named("StreakButton"));
        idleFor(1000);
        // Only the effect's class is kept, because redo is checked by class and not by identity.
        Class<?> effect = model.resultFilter.getArg("source").getClass();
        View confirm = app.named("confirmButton");
        touch(confirm);
        // Waits until the confirm button is enabled again before the undo and redo buttons are
        // looked up by their labels.
        await(confirm::isEnabled);
        View undo = button(app.editor.getView(), app.activity.getString(R.string.undo_button_label));
        View redo = button(app.editor.getView(), app.activity.getString(R.string.redo_button_label));
        await(undo::isEnabled);
        assertFalse(redo.isEnabled());

        touch(undo);
        await(redo::isEnabled);
        assertEquals(loaded, ((Filter) model.sourceFilter.getArg("source")).getSHA1());
        // After undo the pre filter reads straight from the source filter again.
        assertSame(model.sourceFilter, model.preFilter.getArg("source"));

        touch(redo);
        await(() -> !redo.isEnabled());
        assertEquals(effect, model.sourceFilter.getArg("source").getClass());
        assertTrue(undo.isEnabled());
    }
}
