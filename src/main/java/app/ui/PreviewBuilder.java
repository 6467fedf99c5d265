/*
 * Builds a color picker, with alpha, for one filter argument. Changes in the picker reach the
 * swatch button and the FilterRef through a kind-0 ColorChangeListener. Filter changes reach an
 * ArgRefresher of kind 3 through a kind-0 FilterUpdateListener registered on the host.
 */
package app.ui;

import com.bravotec.paplib.filter.FilterRef;

import app.widget.ColorPickerView;

public final class PreviewBuilder implements z5.a_2 {
    public final ObjectLayerHandle host;

    public final ArgBinding param;

    public final FilterRef filterRef;

    public final A5.v_2 button;

    public PreviewBuilder(ObjectLayerHandle host, ArgBinding param, FilterRef filterRef, A5.v_2 button) {
        this.host = host;
        this.param = param;
        this.filterRef = filterRef;
        this.button = button;
    }

    @Override
    public final Object b() {
        ColorPickerView picker = new ColorPickerView(((EditorFragment) host.owner).activity);
        picker.setShowAlpha(true);
        picker.getColorModel().addListener(new ColorChangeListener(button, filterRef, param, 0));
        ArgRefresher refresher = new ArgRefresher(filterRef, param, picker, 3);
        host.addFilterListener(filterRef, new FilterUpdateListener(0, refresher));
        // b() is called once right away, besides the later calls made on each filter change.
        refresher.b();
        return picker;
    }
}
