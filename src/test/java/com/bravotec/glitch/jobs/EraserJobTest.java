/*
 * Checks that while the full version is not held, the eraser button starts the purchase screen and
 * sets no interaction. A purchase is then handed to the activity's in-app handler, after which the
 * button opens an erasing interaction over an ErasedImage filter with its own toolbar. A finger
 * put down on the picture adds a stroke, and confirm bakes the ErasedImage, strokes included,
 * under the source filter. The state and the baking finish after their touches, so both are
 * awaited.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.GlitchPurchaseActivity;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.progressive.ErasedImage;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.ui.util.EraserProgressiveInteraction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The eraser: locked behind the full version, then a stroke on the picture is confirmed into the source. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserJobTest {

    @Test
    public void eraserOpensThePurchaseScreenUntilFullIsBoughtThenAStrokeIsBaked() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        Model model = app.model;
        View eraser = app.named("eraserButton");
        assertFalse(model.settings.hasFull());

        ShownViews.touch(ShownViews.inView(eraser));
        idleFor(0);
        // Reads the component of the activity that was started for a result, which must be the
        // purchase screen.
        assertEquals(GlitchPurchaseActivity.class.getName(),
                shadowOf(app.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(model.interaction);

        // Feeds a purchase straight to the handler, with no billing flow, and this turns the full
        // setting on.
        app.activity.iapHandler.handlePurchase(new Purchase("{\"productId\":\"pro\"}", ""), false);
        assertTrue(model.settings.hasFull());
        ShownViews.touch(ShownViews.inView(eraser));
        idleFor(1000);
        assertTrue(model.interaction instanceof EraserProgressiveInteraction);
        EraserProgressiveInteraction erasing = (EraserProgressiveInteraction) model.interaction;
        assertTrue(erasing.getFilter() instanceof ErasedImage);
        assertEquals(View.VISIBLE, app.named("eraserToolbar").getVisibility());
        // The interaction's state is set after the interaction itself, and the stroke below is
        // read from it.
        await(() -> erasing.getState() != null);

        View picture = app.activity.findViewById(R.id.img_view);
        // A press alone, with no move or lift, is enough for a stroke to appear in the state's
        // changed strokes.
        ShownViews.fingers(picture, MotionEvent.ACTION_DOWN, picture.getWidth() / 2f, picture.getHeight() / 2f);
        await(() -> erasing.getState().changedArgs.get("strokes") instanceof List
                && !((List<?>) erasing.getState().changedArgs.get("strokes")).isEmpty());

        View confirm = app.named("confirmButton");
        ShownViews.touch(confirm);
        // Confirm clears the interaction at once, while the baking goes on until the button is
        // enabled again.
        assertNull(model.interaction);
        await(confirm::isEnabled);
        // The erased image lies two levels below the source filter, under the filter the source
        // filter reads.
        Filter baked = ((Filter) model.sourceFilter.getArg("source")).getArg("source");
        assertTrue(baked instanceof ErasedImage);
        // The baked strokes are held as a Constant, and the list is the value of its value.
        assertFalse(((List<?>) ((Constant) baked.getArg("strokes")).getValue().getValue()).isEmpty());
        assertSame(model.sourceFilter, model.preFilter.getArg("source"));
    }
}
