package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import app.widget.ViewAnimationRecord;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Crop: the 1:1 ratio confirmed on a 320x240 picture leaves a square of its full height. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropJobTest {

    @Test
    public void squareRatioCropsToTheFullHeight() throws Exception {
        GlitchActivity activity = SentPicture.open(320, 240);
        FragmentMain editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
        Model model = activity.getModel();
        ShownViews.touch(ShownViews.inView(named(editor, "cropButton")));
        ShownViews.touch(ShownViews.inView(named(editor, "crop1_1Button")));
        Bitmap uncropped = model.resultBitmap;
        ShownViews.touch(named(editor, "confirmButton"));
        await(() -> model.resultBitmap != uncropped);
        assertEquals(240, model.resultBitmap.getWidth());
        assertEquals(240, model.resultBitmap.getHeight());
    }

    private static View named(FragmentMain editor, String tag) {
        for (ViewAnimationRecord record : editor.getViewManager().viewRecords.values()) {
            if (tag.equals(record.tag)) return record.view;
        }
        throw new AssertionError("no view " + tag);
    }
}
