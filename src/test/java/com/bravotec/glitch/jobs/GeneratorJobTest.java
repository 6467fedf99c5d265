/*
 * Starts the main activity itself, touches the intro's generator button, and checks the editor
 * that appears: the Generate button is checked, its strip shows, and the current effect is a
 * horizontal gradient. It then closes the first-run tip, touches the vertical gradient tile, and
 * waits until both the current effect and the result filter's angle reflect that tile. Views are
 * found by their tags in the view manager's records, because no SentPictureEditor wraps this
 * activity.
 */
package com.bravotec.glitch.jobs;

import static com.bravotec.glitch.jobs.SentPictureEditor.await;
import static com.bravotec.glitch.jobs.SentPictureEditor.idleFor;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import app.widget.ViewAnimationRecord;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.glitch.ui.FragmentGlitch;
import com.bravotec.gui.FluidSelector;
import com.bravotec.gui.ToolbarToggleButton;
import com.bravotec.paplib.effect.generator.HorizontalGradientGL;
import com.bravotec.paplib.effect.generator.VerticalGradientGL;
import com.bravotec.paplib.filter.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The intro's generator button: the editor opens on the Generate group, and a generator touched there makes the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorJobTest {

    @Test
    public void chosenGeneratorMakesTheResult() throws Exception {
        // A fixed device id is written before the activity is built, so every run gives the app
        // the same one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0dd1ce05");
        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        ShownViews.touch(activity.findViewById(R.id.big_generator_button));
        idleFor(1000);
        // The editor is the fragment held in the container after the generator button is touched.
        FragmentGlitch editor = (FragmentGlitch) activity.getFragmentManager().findFragmentById(R.id.container);
        Map<String, View> named = new HashMap<>();
        // Maps tags to views, and a later record with the same tag replaces an earlier one.
        for (ViewAnimationRecord record : editor.getViewManager().viewRecords.values()) named.put(record.tag, record.view);
        assertTrue(((ToolbarToggleButton) named.get("GenerateButton")).isChecked());
        FluidSelector generators = (FluidSelector) named.get("GenerateSelector");
        assertTrue(generators.isShown());
        assertTrue(editor.getCurrentEffect() instanceof HorizontalGradientGL);

        // The tile beside the current one; its effect differs from the first only in its angle.
        Object vertical = Arrays.stream(((FluidSelector.ObjectSetModel) generators.getModel()).objects)
                .filter(VerticalGradientGL.class::isInstance).findFirst().get();
        // The group's first-run tip lies over the editor until a finger closes it.
        await(() -> ShownViews.tip(activity) != null);
        ShownViews.touch(ShownViews.tip(activity));
        // Touches the tile by its object in the strip's model. The wait that follows compares
        // model_angle with (float) (PI / 2), reading 0 when the constant is absent, so it passes
        // only once the vertical filter is in place.
        ShownViews.touch(generators, vertical);
        // The effect is current before its apply has set the result filter: both are awaited.
        await(() -> editor.getCurrentEffect() == vertical && Filter.getConstantValue(Float.class,
                activity.getModel().resultFilter.getArg("source"), "model_angle", 0f) == (float) (Math.PI / 2));
    }
}
