/*
 * Builds the editor the job tests touch: a GlitchActivity opened on a sent picture, the
 * FragmentMain in its container and the activity's model. named finds views by the tag the
 * editor's ViewManager gave them. idleFor advances the paused main looper's clock. await mixes
 * real sleeps with looper time until a condition holds, so work finished on other threads and then
 * posted to the main thread gets to run.
 */
package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.widget.ViewAnimationRecord;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;


import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The editor as the job tests reach it: GlitchActivity started with a picture sent to it. */
public final class SentPictureEditor {

    final GlitchActivity activity;
    final FragmentMain editor;
    final Model model;

    SentPictureEditor() throws Exception {
        this(64, 48);
    }

    /** The editor on a picture of this size. */
    SentPictureEditor(int width, int height) throws Exception {
        activity = SentPicture.open(width, height);
        // The cast throws ClassCastException if the container holds another fragment, for example
        // when the sent picture failed to open the editor.
        editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
        model = activity.getModel();
    }

    /** The view the editor's ViewManager holds under this name. */
    View named(String tag) {
        // The first record with an equal tag wins; with no match the test fails with the missing
        // tag in the message.
        for (ViewAnimationRecord record : editor.getViewManager().viewRecords.values()) {
            if (tag.equals(record.tag)) return record.view;
        }
        throw new AssertionError("no view " + tag);
    }

    /** Lets the main looper run for this long (a page that opens ignores back for 600 ms). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the model's copy thread and the main looper until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each of 25 ms real sleep and 50 ms looper time, so about 5 s real
        // and 10 s looper time before the final assertTrue fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idleFor(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
