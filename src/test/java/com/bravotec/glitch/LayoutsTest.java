/*
 * Inflates every layout resource listed in R.layout under the app theme and walks each inflated
 * tree, requiring every ImageButton to have a sibling TextView with non-empty text. Separately, it
 * lists the compiled view-binding classes of two packages from the test class path and calls each
 * one's static inflate(LayoutInflater), which fails when a bound id is missing. Both tests share
 * the themed context and inflater, which are built fresh for each test instance.
 */
package com.bravotec.glitch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Every layout inflates with the app's theme and shows a word on each image button, and every
 * view-binding class finds each id it binds in its layout (a missing id makes bind() throw).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest {

    /**
     * The app theme is wrapped around the application so that attributes the layouts take from the
     * theme resolve as they would in the app.
     */
    private final ContextThemeWrapper context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void everyLayoutInflates() throws Exception {
        // Reflection over R.layout's public static int fields visits every layout id; getInt(null)
        // works because the fields are static.
        for (Field layout : R.layout.class.getFields()) {
            // The throwaway FrameLayout only supplies layout params for the root; with
            // attachToRoot false, the layout's own root view is returned, not the frame.
            View view = inflater.inflate(layout.getInt(null), new FrameLayout(context), false);
            assertNotNull(layout.getName(), view);
            assertWordOnImageButtons(layout.getName(), view);
        }
    }

    /** The image buttons have no picture here, so a word in the same frame says what each does. */
    private static void assertWordOnImageButtons(String layout, View view) {
        // The button's parent is treated as its frame. A TextView anywhere among that frame's
        // children counts, and the button itself never does, since ImageButton is not a TextView.
        if (view instanceof ImageButton) {
            ViewGroup frame = (ViewGroup) view.getParent();
            boolean word = false;
            for (int i = 0; i < frame.getChildCount(); i++) {
                // The |= keeps the flag set once any child qualifies. length() counts the text's
                // characters, so a TextView with empty text does not count.
                word |= frame.getChildAt(i) instanceof TextView && ((TextView) frame.getChildAt(i)).length() > 0;
            }
            assertTrue(layout + ": a word on image button " + view.getContentDescription(), word);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertWordOnImageButtons(layout, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void everyBindingFindsItsViews() throws Exception {
        int bound = 0;
        // Classes are found as files in each package's class-path directory, so this needs the
        // compiled classes on disk as a directory, not inside a jar.
        for (String pkg : new String[]{"com.bravotec.glitch.databinding", "com.bravotec.paplib.databinding"}) {
            URL dir = getClass().getClassLoader().getResource(pkg.replace('.', '/'));
            for (String file : new File(dir.toURI()).list()) {
                // Nested or synthetic classes such as FooBinding$1.class do not end with
                // Binding.class and are skipped.
                if (!file.endsWith("Binding.class")) {
                    continue;
                }
                Class<?> binding = Class.forName(pkg + "." + file.replace(".class", ""));
                try {
                    // Reflection wraps whatever inflate throws in InvocationTargetException. It is
                    // unwrapped here so the failure names the class file and carries the real
                    // cause.
                    assertNotNull(file, binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater));
                } catch (InvocationTargetException e) {
                    throw new AssertionError(file, e.getCause());
                }
                bound++;
            }
        }
        // A floor on the count makes the test fail if the listing finds too few binding classes,
        // rather than pass with nothing checked.
        assertTrue(bound >= 27);
    }
}
