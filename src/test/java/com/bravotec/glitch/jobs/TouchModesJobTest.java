/*
 * Drives one editor through its touch modes in a single run and checks what each gesture changes.
 * With no mode a pinch zooms and a drag pans the picture view. The 3D effect's mode turns and
 * scales the model. The colour effect's green and locus toggles each move only their own
 * arguments. Colour pick reports a colour, and Mash's offset toggle works only once bought. The
 * steps depend on their order, since each effect is cancelled before the next is chosen and drag
 * and pinch share the view set at the start.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.bravotec.glitch.R;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.PictureView;
import com.bravotec.gui.Toolbar;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.ui.FragmentMain.DelegationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The touch modes: with no mode the picture view pans and zooms the picture; in the mode of an
 * effect or of a parameters toolbar toggle a drag or a pinch on it moves the effect (the 3D
 * model's rotation, a channel, the locus), and in colour pick it reports the colour under the finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchModesJobTest {

    /**
     * Set once the editor is built and read by drag and pinch, which aim their fingers at its
     * centre.
     */
    private PictureView view;

    @Test
    public void eachModeChangesWhatItsGestureMoves() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        view = app.activity.findViewById(R.id.img_view);
        float scale = view.currentScale;
        // With no mode the spread of the fingers, from 100 to 140 pixels apart, must enlarge the
        // view's own scale.
        pinch();
        assertTrue(view.currentScale > scale);
        float x = view.translationX;
        drag(10, 5);
        // A drag of (10, 5) must shift the view's horizontal translation by exactly the 10.
        assertEquals(x + 10, view.translationX, 0.01f);

        ShownViews.touch(ShownViews.inView(app.named("3DButton")));
        idleFor(500);
        // The effect just applied is the result filter's source argument, so the 3D effect's
        // values are read from it.
        Filter model3d = app.model.resultFilter.getArg("source");
        assertEquals(DelegationMode.ModelRotation, app.editor.getDelegationMode());
        float rotation = value(model3d, "rotation_x"), modelScale = value(model3d, "model_scale");
        drag(10, 5);
        pinch();
        assertTrue(value(model3d, "rotation_x") > rotation);
        // The model's scale goes the inverse way of the pinch: the 100 to 140 spread is a factor
        // of 1.4, so a scale of 1 would become about 0.714.
        assertEquals(modelScale / 1.4f, value(model3d, "model_scale"), 0.0001f);
        // Cancelled and given time to settle before the next effect is chosen.
        cancel(app);
        idleFor(500);

        ShownViews.touch(ShownViews.inView(app.named("ColorButton")));
        idleFor(500);
        Filter rgb = app.model.resultFilter.getArg("source");
        // This toggle puts the gestures on the green channel, so x1 must stay while x2 and scale2
        // move.
        ShownViews.touch(app.named("moveAndScaleGreenButton"));
        float x1 = value(rgb, "x1"), x2 = value(rgb, "x2"), scale2 = value(rgb, "scale2");
        drag(10, 5);
        pinch();
        assertEquals(x1, value(rgb, "x1"), 0);
        assertTrue(value(rgb, "x2") > x2);
        // Unlike model_scale, scale2 follows the pinch and is multiplied by 1.4.
        assertEquals(scale2 * 1.4f, value(rgb, "scale2"), 0.0001f);

        ShownViews.touch(ShownViews.inView(app.named("ASlocus_mode_with_cdButton")));
        FluidSelector locus = (FluidSelector) app.named("ASlocus_mode_with_cdSelector");
        // The locus selector's items are matched by their labels, and the one labelled 3 is
        // touched before locus3_x is read.
        for (Object item : ((FluidSelector.ObjectSetModel) locus.getModel()).objects) {
            if ("3".equals(item.toString())) ShownViews.touch(locus, item);
        }
        ShownViews.touch(app.named("moveAndScaleLocusButton"));
        float locus3 = value(rgb, "locus3_x");
        x2 = value(rgb, "x2");
        drag(10, 5);
        assertTrue(value(rgb, "locus3_x") > locus3);
        // In locus mode the drag reaches locus3_x only; x2, read again after the green moves,
        // stays put.
        assertEquals(x2, value(rgb, "x2"), 0);

        // No toggle or effect of the app chooses ColorPick yet: the apply action setDelegationMode does.
        int[] picked = {0};
        app.editor.setColorPickListener(color -> picked[0] = color);
        app.editor.setDelegationMode(DelegationMode.ColorPick).run();
        drag(10, 5);
        // The listener keeps the last colour it was given, and that must be red where the drag
        // ended, at the centre moved by (10, 5).
        assertEquals(Color.RED, picked[0]);
        cancel(app);
        idleFor(500);

        // The one effect of the free groups that moves an offset, Mash, needs the full version:
        // chosen by a locked user it is not applied, and the offset toggle stays hidden.
        ShownViews.touch(ShownViews.inView(app.named("RepeatButton")));
        idleFor(500);
        FluidSelector repeat = (FluidSelector) app.named("RepeatSelector");
        Object[] repeats = ((FluidSelector.ObjectSetModel) repeat.getModel()).objects;
        // The search below is linear by label and runs off the array with an exception if no item
        // is named Mash.
        int mashAt = 0;
        while (!"Mash".equals(repeats[mashAt].toString())) mashAt++;
        ShownViews.touch(repeat, repeats[mashAt]);
        assertSame(repeats[mashAt], repeat.getSelection());
        // The selector shows Mash, but the editor's current effect is still another one.
        assertNotSame(repeats[mashAt], app.editor.getCurrentEffect());
        View offset = app.editor.functionalViewGroups.get("offset").getActivationButton();
        assertEquals(View.GONE, offset.getVisibility());

        // Bought by the test's own purchase call, Mash, chosen again, applies and its offset toggle moves the offset.
        app.activity.iapHandler.handlePurchase(new Purchase("{\"productId\":\"pro\"}", ""), false);
        // Touching the neighbouring item and then Mash chooses Mash anew after the purchase; this
        // needs Mash not to be the first item.
        ShownViews.touch(repeat, repeats[mashAt - 1]);
        ShownViews.touch(repeat, repeats[mashAt]);
        idleFor(500);
        assertSame(repeats[mashAt], app.editor.getCurrentEffect());
        Filter mash = app.model.resultFilter.getArg("source");
        assertEquals(View.VISIBLE, offset.getVisibility());
        ShownViews.touch(offset);
        assertEquals(DelegationMode.Offset, app.editor.getDelegationMode());
        float offsetX = value(mash, "offset_x");
        drag(10, 5);
        // Only a change of offset_x is checked, not its direction.
        assertTrue(value(mash, "offset_x") != offsetX);
    }

    /** A finger on the cancel button, first on the left of the cancel/confirm toolbar. */
    private static void cancel(SentPictureEditor app) {
        ShownViews.touch(((Toolbar) app.named("cancelConfirmToolbar")).leftRow.getChildAt(0));
    }

    private static float value(Filter filter, String arg) {
        // NaN is the fallback given to getConstantValue, and a greater-than comparison with NaN is
        // always false.
        return Filter.getConstantValue(Float.class, filter, arg, Float.NaN);
    }

    /** One finger down at the picture's centre, through the window's root view, and moved by (dx, dy). */
    private void drag(float dx, float dy) {
        // The centre in the view's own coordinates, taken from its laid-out size.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        ShownViews.fingers(view, MotionEvent.ACTION_DOWN, x, y);
        ShownViews.fingers(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
    }

    /** Two fingers 100 pixels apart spread to 140. */
    private void pinch() {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        ShownViews.fingers(view, MotionEvent.ACTION_DOWN, x - 50, y);
        // The second finger joins with pointer index 1 packed into the action's index bits, 100
        // pixels from the first.
        ShownViews.fingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y);
        // Both fingers move out by 20, which makes the gap 140 and the spread ratio 1.4.
        ShownViews.fingers(view, MotionEvent.ACTION_MOVE, x - 70, y, x + 70, y);
    }
}
