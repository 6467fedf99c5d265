/*
 * Builds option lists for an editor fragment, choosing the list by the selector fixed at
 * construction. Selector 0 returns palette entries: the default altitude palette, then that
 * palette reversed, then the sketch palettes from FilterSettings. Every other selector returns the
 * aspect-ratio items built for the fragment. The argument is cast to EditorFragment in every
 * branch, so a different type throws ClassCastException.
 */
package app.filter.generator;

import com.bravotec.paplib.filter.perspective.Pp3dAltitudeGL;

import app.brush.ChartItem;
import app.function.UnaryFunction;
import app.render2.BitmapUtils;
import app.ui.EditorFragment;
import app.ui.FilterSettings;

import java.util.ArrayList;
import java.util.List;

public final class PaletteListProvider implements UnaryFunction {
    // Selects which list this instance builds.
    public final int selector;

    public PaletteListProvider(int selector) {
        this.selector = selector;
    }

    /**
     * Returns a new list on each call for selector 0; the other selectors return whatever
     * buildAspectRatioItems produces.
     */
    @Override
    public final Object invoke(Object fragment) {
        // Selectors 1, 2, 3 and any other value all take the same path into buildAspectRatioItems.
        switch (selector) {
            case 0: {
                EditorFragment it = (EditorFragment) fragment;
                List keys = AltitudePreset.keys;
                ArrayList res = new ArrayList();
                {
                    // Labels are fetched from the fragment by numeric id. Each ChartItem carries
                    // the palette colors, the label and a bitmap that BitmapUtils builds from the
                    // palette.
                    String textTest = it.m(2131886569);
                    int[] palette = Pp3dAltitudeGL.DEFAULT_PALETTE;
                    res.add(new ChartItem(palette, textTest, BitmapUtils.createPalette(palette)));
                }

                {
                    // Second entry: the default palette in reverse order.
                    String reversedLabel = it.m(2131886570);
                    // This starts as the original array, so an empty palette is used as is. Only a
                    // non-empty palette is replaced by a reversed copy.
                    int[] reversedPalette = Pp3dAltitudeGL.DEFAULT_PALETTE;
                    int[] source = Pp3dAltitudeGL.DEFAULT_PALETTE;
                    if (source.length != 0) {
                        int length = source.length;
                        int[] s = new int[source.length];
                        int i = 0;

                        // Each source element goes to its mirrored slot. For [a, b, c] the loop
                        // writes s[2]=a, s[1]=b, s[0]=c, so the reversed values land in the new
                        // array s.
                        for (int j = length - 1; i <= j; ++i) {
                            s[length - 1 - i] = source[i];
                        }

                        reversedPalette = s;
                    }

                    res.add(new ChartItem(reversedPalette, reversedLabel, BitmapUtils.createPalette(reversedPalette)));
                }

                // The sketch palettes are appended after the two default entries, so the default
                // palette and its reverse come first.
                res.addAll(FilterSettings.buildSketchPalettes());
                return res;
            }
            case 1: {
                EditorFragment it = (EditorFragment) fragment;
                return FilterSettings.buildAspectRatioItems(it);
            }

            case 2: {
                EditorFragment it = (EditorFragment) fragment;
                return FilterSettings.buildAspectRatioItems(it);
            }

            case 3: {
                EditorFragment it = (EditorFragment) fragment;
                return FilterSettings.buildAspectRatioItems(it);
            }

            default: {
                EditorFragment editorFragment = (EditorFragment) fragment;
                return FilterSettings.buildAspectRatioItems(editorFragment);
            }
        }
    }
}
