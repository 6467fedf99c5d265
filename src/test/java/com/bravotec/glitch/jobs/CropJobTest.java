/*
 * Drives a crop through the editor on a 320x240 sent picture: it opens the crop tool, picks its
 * 1:1 ratio, confirms, and checks the size of the result. The result bitmap is kept before
 * confirming, so the wait can tell the new bitmap from the old one.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bravotec.paplib.model.Model;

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
        SentPictureEditor app = new SentPictureEditor(320, 240);
        Model model = app.model;
        ShownViews.touch(ShownViews.inView(app.named("cropButton")));
        ShownViews.touch(ShownViews.inView(app.named("crop1_1Button")));
        Bitmap uncropped = model.resultBitmap;
        ShownViews.touch(app.named("confirmButton"));
        // The wait is for a new bitmap object, not a new size. With 240 as the shorter side, a
        // square of the full height is 240x240.
        await(() -> model.resultBitmap != uncropped);
        assertEquals(240, model.resultBitmap.getWidth());
        assertEquals(240, model.resultBitmap.getHeight());
    }
}
