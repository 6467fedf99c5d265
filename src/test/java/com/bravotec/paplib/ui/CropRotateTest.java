/*
 * Drives the editor fragment of an activity opened on a sent picture, then checks what its actions
 * leave in the model's filter chain and in the crop view. @Before takes FragmentMain from the
 * container slot and the Model from the same activity. Each test can therefore read the model
 * directly after calling an action's run.
 */
package com.bravotec.paplib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.jobs.SentPicture;
import com.bravotec.gui.CropView;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.transform.Rotate;
import com.bravotec.paplib.model.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The editor's crop and rotate actions on a picture the app was sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRotateTest {

    private FragmentMain editor;
    private Model model;

    @Before
    public void openSharedPicture() throws Exception {
        GlitchActivity activity = SentPicture.open();
        editor = (FragmentMain) activity.getFragmentManager().findFragmentById(R.id.container);
        model = activity.getModel();
    }

    @Test
    public void rotateStepsAddUpAndCancelOut() {
        // Each rotation goes into preFilter's "source" slot. A second step sums into the angle of
        // the filter found there, 90 + 180 = 270. Adding -270 brings the total to 0, and the slot
        // then holds sourceFilter itself rather than any rotate filter.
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
        // run's second argument is whether the button is checked. With true, 16:9 is applied. With
        // false, the ratio 1 is ignored and the crop view keeps 16:9.
        editor.new CropAction(16f / 9f).run(crop, true);
        assertEquals(16f / 9f, crop.aspectRatio, 0.0001f);
        editor.new CropAction(1f).run(crop, false);
        assertEquals(16f / 9f, crop.aspectRatio, 0.0001f);
    }
}
