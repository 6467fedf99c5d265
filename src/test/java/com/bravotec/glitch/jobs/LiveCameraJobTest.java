package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;
import com.bravotec.glitch.R;
import com.bravotec.gui.ToolbarButton;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.ui.LivePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Predicate;

/** The live effect camera: the editor's camera button opens it on the chosen effect, and its capture becomes the source. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveCameraJobTest {

    /** The first view under root that matches, depth first. */
    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The clickable view holding the icon described so. */
    private static View button(View screen, String description) {
        ArrayList<View> icons = new ArrayList<>();
        screen.findViewsWithText(icons, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (View) icons.get(0).getParent();
    }

    @Test
    public void cameraButtonOpensTheEffectCameraWhoseCaptureBecomesTheSource() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SentPictureEditor app = new SentPictureEditor();
        app.named("ColorButton").performClick();
        idleFor(1000);
        Filter effect = app.model.resultFilter.getArg("source");
        String label = app.activity.getString(R.string.camera_button_label);
        find(app.activity.getWindow().getDecorView(),
                v -> v instanceof ToolbarButton && label.equals(((ToolbarButton) v).label)).performClick();
        idleFor(100);

        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(LivePreviewActivity.REQUEST_CODE, started.requestCode);
        assertEquals(LivePreviewActivity.class.getName(),
                app.activity.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
        LivePreviewActivity live = Robolectric.buildActivity(LivePreviewActivity.class, started.intent).setup().get();
        View screen = live.getWindow().getDecorView();
        // The camera preview hides under the frames the effect's filter gives back.
        await(() -> find(screen, v -> v instanceof PreviewView && v.getAlpha() == 0f) != null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) find(screen, v -> v instanceof ImageView
                && v.getContentDescription() == null)).getDrawable()).getBitmap();
        assertEquals(640, shown.getWidth());

        ViewGroup bottomRow = (ViewGroup) button(screen, "Switch camera").getParent();
        ((ViewGroup) bottomRow.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        Intent result = shadowOf(live).getResultIntent();
        File picture = new File(result.getStringExtra(LivePreviewActivity.EXTRA_IMAGE_PATH));
        assertTrue(picture.length() > 0);

        shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        await(() -> picture.getName().equals(app.model.getSourceFileName()));
        assertSame(effect, app.model.resultFilter.getArg("source"));
    }
}
