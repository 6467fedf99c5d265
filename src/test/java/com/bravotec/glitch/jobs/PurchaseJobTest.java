/*
 * Exercises two routes to the purchase screen. The first picks the first pro effect in the Objects
 * selector and touches its tile twice. The second is the editor menu's upgrade entry. Both must
 * start GlitchPurchaseActivity for a result. The second intent is also used to build that activity
 * on its own, whose screen must show both tiers, an unavailable mark and the pro effect count.
 * Answering with RESULT_BUY_MAX then leaves the settings with neither max nor full.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static com.bravotec.glitch.jobs.ShownViews.labelled;
import static com.bravotec.glitch.jobs.ShownViews.inView;
import static com.bravotec.glitch.jobs.ShownViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.GlitchPurchaseActivity;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.Toolbar;
import com.bravotec.paplib.effect.EffectType;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.TypedPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Upgrade: a pro effect and the menu's upgrade entry open the purchase screen, which shows both tiers unavailable, and buying MAX there meets a billing that reports no purchase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseJobTest {

    @Test
    public void proEffectAndUpgradeOpenThePurchaseScreenAndTheLocksStay() throws Exception {
        SentPictureEditor app = new SentPictureEditor();
        GlitchActivity activity = app.activity;
        touch(inView(app.named("ObjectsButton")));
        // One second of looper time lets the Objects group open before its selector is looked up
        // by name.
        idleFor(1000);
        FluidSelector objects = (FluidSelector) app.named("ObjectsSelector");
        FluidSelector.Model effects = objects.getModel();
        TypedPredicate<Object> pro = v -> v instanceof EffectType && ((EffectType) v).isPro;
        // getPositionOfValue takes the predicate and gives the first pro effect's position;
        // getValueAt turns that position back into the item the selector holds.
        Object proEffect = effects.getValueAt(effects.getPositionOfValue(pro));
        touch(objects, proEffect); // the strip moves to the tile
        touch(objects, proEffect); // a touch on the chosen pro tile offers the upgrade
        // This pops the first started-for-result intent, so the menu check below reads a fresh one
        // and not this leftover.
        ShadowActivity.IntentForResult fromEffect = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GlitchPurchaseActivity.class.getName(), fromEffect.intent.getComponent().getClassName());

        touch(((Toolbar) app.named("cancelConfirmToolbar")).leftRow.getChildAt(0)); // cancel
        // The editor has to settle after the cancel before the menu is opened, or the menu pick
        // may act on a page that is still closing.
        idleFor(1000);
        Fingers.pick(Fingers.openMenu(app), R.id.upgrade);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GlitchPurchaseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PapActivity.REQUEST_COMPOSE_PURCHASE, started.requestCode);
        // The default is true, so a missing extra fails the check: the intent must say outright
        // that the user has no full version.
        assertFalse(started.intent.getBooleanExtra(PapActivity.EXTRA_HAS_FULL, true));
        // The purchase activity is built from the very intent the editor started, so its screen
        // shows what that intent asked for.
        View screen = Robolectric.buildActivity(GlitchPurchaseActivity.class, started.intent).setup().get()
                .getWindow().getDecorView();
        assertFalse(labelled(screen, "Buy pro").isEmpty());
        assertFalse(labelled(screen, "Buy max").isEmpty());
        assertFalse(labelled(screen, "Unavailable").isEmpty());
        // The expected label is built from the editor's own count, for example "12 effects" when
        // countProEffects returns 12, so it follows the effect set.
        assertFalse(labelled(screen, app.editor.countProEffects() + " effects").isEmpty());

        // The data intent is null; only the result code says MAX was chosen, and the main looper
        // is idled so the activity handles it before the settings are read.
        shadowOf(activity).receiveResult(started.intent, PapActivity.RESULT_BUY_MAX, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getModel().settings.hasMax());
        assertFalse(activity.getModel().settings.hasFull());
    }
}
