package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import android.view.ViewGroup;

import app.widget.ViewAnimationRecord;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The top toolbar's undo and redo buttons, after a Streak effect was confirmed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoRedoJobTest {

    @Test
    public void undoBringsThePictureBackAndRedoTheEffect() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentMain editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
        Model model = activity.getModel();
        String loaded = ((Filter) model.sourceFilter.getArg("source")).getSHA1();

        named(editor, "StreakButton").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Class<?> effect = model.resultFilter.getArg("source").getClass();
        View confirm = named(editor, "confirmButton");
        confirm.performClick();
        await(confirm::isEnabled);
        View undo = labelled(editor.getView(), activity.getString(R.string.undo_button_label));
        View redo = labelled(editor.getView(), activity.getString(R.string.redo_button_label));
        await(undo::isEnabled);
        assertFalse(redo.isEnabled());

        undo.performClick();
        await(redo::isEnabled);
        assertEquals(loaded, ((Filter) model.sourceFilter.getArg("source")).getSHA1());
        assertSame(model.sourceFilter, model.preFilter.getArg("source"));

        redo.performClick();
        await(() -> !redo.isEnabled());
        assertEquals(effect, model.sourceFilter.getArg("source").getClass());
        assertTrue(undo.isEnabled());
    }

    private static View labelled(View view, String label) {
        if (view instanceof ToolbarButton && label.equals(((ToolbarButton) view).label)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View named(FragmentMain editor, String tag) {
        for (ViewAnimationRecord record : editor.getViewManager().viewRecords.values()) {
            if (tag.equals(record.tag)) return record.view;
        }
        throw new AssertionError("no view " + tag);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }
}
