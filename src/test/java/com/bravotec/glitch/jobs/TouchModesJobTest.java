package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.bravotec.glitch.R;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.PictureView;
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

    private PictureView view;

    @Test
    public void eachModeChangesWhatItsGestureMoves() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        view = app.activity.findViewById(R.id.img_view);
        float scale = view.currentScale;
        pinch();
        assertTrue(view.currentScale > scale);
        float x = view.translationX;
        drag(10, 5);
        assertEquals(x + 10, view.translationX, 0.01f);

        app.named("3DButton").performClick();
        idleFor(500);
        Filter model3d = app.model.resultFilter.getArg("source");
        assertEquals(DelegationMode.ModelRotation, app.editor.getDelegationMode());
        float rotation = value(model3d, "rotation_x"), modelScale = value(model3d, "model_scale");
        drag(10, 5);
        pinch();
        assertTrue(value(model3d, "rotation_x") > rotation);
        assertEquals(modelScale / 1.4f, value(model3d, "model_scale"), 0.0001f);
        app.editor.cancelCurrent();
        idleFor(500);

        app.named("ColorButton").performClick();
        idleFor(500);
        Filter rgb = app.model.resultFilter.getArg("source");
        app.named("moveAndScaleGreenButton").performClick();
        float x1 = value(rgb, "x1"), x2 = value(rgb, "x2"), scale2 = value(rgb, "scale2");
        drag(10, 5);
        pinch();
        assertEquals(x1, value(rgb, "x1"), 0);
        assertTrue(value(rgb, "x2") > x2);
        assertEquals(scale2 * 1.4f, value(rgb, "scale2"), 0.0001f);

        FluidSelector locus = (FluidSelector) app.named("ASlocus_mode_with_cdSelector");
        for (Object item : ((FluidSelector.ObjectSetModel) locus.getModel()).objects) {
            if ("3".equals(item.toString())) locus.setSelectionWithForcedNotification(item);
        }
        app.named("moveAndScaleLocusButton").performClick();
        float locus3 = value(rgb, "locus3_x");
        x2 = value(rgb, "x2");
        drag(10, 5);
        assertTrue(value(rgb, "locus3_x") > locus3);
        assertEquals(x2, value(rgb, "x2"), 0);

        // No toggle or effect of the app chooses ColorPick yet: the apply action setDelegationMode does.
        int[] picked = {0};
        app.editor.setColorPickListener(color -> picked[0] = color);
        app.editor.setDelegationMode(DelegationMode.ColorPick).run();
        drag(10, 5);
        assertEquals(Color.RED, picked[0]);
        app.editor.cancelCurrent();
        idleFor(500);

        // The one effect of the free groups that moves an offset, Mash, needs the full version:
        // chosen by a locked user it is not applied, and the offset toggle stays hidden.
        app.named("RepeatButton").performClick();
        idleFor(500);
        FluidSelector repeat = (FluidSelector) app.named("RepeatSelector");
        Object first = app.editor.getCurrentEffect();
        repeat.setSelectionWithForcedNotification((Object effect) -> "Mash".equals(effect.toString()));
        idleFor(500);
        assertEquals("Mash", repeat.getSelection().toString());
        assertSame(first, app.editor.getCurrentEffect());
        View offset = app.editor.functionalViewGroups.get("offset").getActivationButton();
        assertEquals(View.GONE, offset.getVisibility());

        // Bought by the test's own purchase call, Mash applies and its offset toggle moves the offset.
        app.activity.iapHandler.handlePurchase(new Purchase("{\"productId\":\"pro\"}", ""), false);
        repeat.setSelectionWithForcedNotification((Object effect) -> "Mash".equals(effect.toString()));
        idleFor(500);
        Filter mash = app.model.resultFilter.getArg("source");
        assertEquals(View.VISIBLE, offset.getVisibility());
        offset.performClick();
        assertEquals(DelegationMode.Offset, app.editor.getDelegationMode());
        float offsetX = value(mash, "offset_x");
        drag(10, 5);
        assertTrue(value(mash, "offset_x") != offsetX);
    }

    private static float value(Filter filter, String arg) {
        return Filter.getConstantValue(Float.class, filter, arg, Float.NaN);
    }

    /** One finger down at the view's centre and moved by (dx, dy). */
    private void drag(float dx, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
    }

    /** Two fingers 100 pixels apart spread to 140. */
    private void pinch() {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x - 50, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y);
        touch(MotionEvent.ACTION_MOVE, x - 70, y, x + 70, y);
    }

    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
