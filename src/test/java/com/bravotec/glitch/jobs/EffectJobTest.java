package com.bravotec.glitch.jobs;

import static org.junit.Assert.assertEquals;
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

import app.widget.ViewAnimationRecord;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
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

/** Choosing an effect group on FragmentGlitch's main toolbar, repeating the effect and confirming it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectJobTest {

    @Test
    public void colorEffectIsAppliedRepeatedAndBakedIntoTheSource() throws Exception {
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
        Filter loaded = model.sourceFilter.getArg("source");

        named(editor, "ColorButton").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Filter effect = model.resultFilter.getArg("source");
        assertNotSame(model.preFilter, effect);
        assertSame(model.preFilter, effect.getArg("source"));

        View repeat = named(editor, "repeatButton");
        repeat.performClick();
        await(repeat::isEnabled);
        Filter repeated = model.preFilter.getArg("source");
        assertNotSame(model.resultFilter, repeated);
        assertEquals(effect.getClass(), ((Filter) repeated.getArg("source")).getClass());

        View confirm = named(editor, "confirmButton");
        confirm.performClick();
        await(confirm::isEnabled);
        Filter baked = model.sourceFilter.getArg("source");
        assertEquals(effect.getClass(), baked.getClass());
        assertNotSame(loaded, baked);
        assertSame(model.sourceFilter, model.preFilter.getArg("source"));
        assertTrue(model.filterHistory.canUndo());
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
