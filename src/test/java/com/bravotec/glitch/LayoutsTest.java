package com.bravotec.glitch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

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
 * Every layout inflates with the app's theme, and every view-binding class finds each id it binds
 * in its layout (a missing id makes bind() throw).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest {

    private final ContextThemeWrapper context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void everyLayoutInflates() throws Exception {
        for (Field layout : R.layout.class.getFields()) {
            assertNotNull(layout.getName(),
                    inflater.inflate(layout.getInt(null), new FrameLayout(context), false));
        }
    }

    @Test
    public void everyBindingFindsItsViews() throws Exception {
        int bound = 0;
        for (String pkg : new String[]{"com.bravotec.glitch.databinding", "com.bravotec.paplib.databinding"}) {
            URL dir = getClass().getClassLoader().getResource(pkg.replace('.', '/'));
            for (String file : new File(dir.toURI()).list()) {
                if (!file.endsWith("Binding.class")) {
                    continue;
                }
                Class<?> binding = Class.forName(pkg + "." + file.replace(".class", ""));
                try {
                    assertNotNull(file, binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater));
                } catch (InvocationTargetException e) {
                    throw new AssertionError(file, e.getCause());
                }
                bound++;
            }
        }
        assertTrue(bound >= 27);
    }
}
