package com.bravotec.paplib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.gui.CropView;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.transform.Rotate;
import com.bravotec.paplib.model.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The editor's crop and rotate actions on a picture the app was sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRotateTest {

    private FragmentMain editor;
    private Model model;

    @Before
    public void openSharedPicture() throws Exception {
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
        editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
        model = activity.getModel();
    }

    @Test
    public void rotateStepsAddUpAndCancelOut() {
        editor.new RotateAction(90).run();
        assertTrue(model.preFilter.getArg("source") instanceof Rotate);
        editor.new RotateAction(180).run();
        Filter twice = model.preFilter.getArg("source");
        assertEquals(270f, Filter.getConstantValue(Float.class, twice, "angle_in_degrees", 0f), 0.001f);
        editor.new RotateAction(-270).run();
        assertSame(model.sourceFilter, model.preFilter.getArg("source"));
    }

    @Test
    public void cropRatioFollowsTheCheckedButtonOnly() {
        CropView crop = editor.cropView;
        editor.new CropAction(16f / 9f).run(crop, true);
        assertEquals(16f / 9f, crop.aspectRatio, 0.0001f);
        editor.new CropAction(1f).run(crop, false);
        assertEquals(16f / 9f, crop.aspectRatio, 0.0001f);
    }
}
