package com.bravotec.glitch.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotec.gui.ToolbarButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The views a screen shows (those the Compose stand-in built too), found by their text or content description. */
final class ShownViews {

    static List<View> all(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    static List<View> labelled(View root, String label) {
        return all(root, v -> label.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && label.equals(((TextView) v).getText().toString()));
    }

    /** The toolbar button shown under root that carries this label. */
    static View button(View root, String label) {
        return all(root, v -> v instanceof ToolbarButton && label.equals(((ToolbarButton) v).label) && v.isShown()).get(0);
    }

    /** Taps the first view so labelled, through the view around it that takes the click. */
    static void tap(View root, String label) {
        View view = labelled(root, label).get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
