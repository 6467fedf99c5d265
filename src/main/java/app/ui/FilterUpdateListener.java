/*
 * Refreshes editor overlay layers whenever a filter changes. Kind 0 calls b() on an ArgRefresher.
 * Kind 2 takes an ObjectLayerHandle, and every other kind takes a SelectionListener. In those
 * branches the holder's layer field is cast to the expected layer class, then update and redraw
 * are called on it, and last the holder's onFilterChanged receives the filter.
 */
package app.ui;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.FilterListener;

import app.ui.SelectionListener;
import widgets.BaseLayer;
import app.widget.GradientLayer;
import app.widget.HandleLayer;
import app.widget.OverlayLayer;
import app.widget.SliderLayer;

public final class FilterUpdateListener implements FilterListener {
    public final int kind;

    public final Object target;

    public FilterUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChange(Filter filter, Object message) {
        switch (kind) {
            case 0: {
                ((ArgRefresher) target).b();
                return;
            }
            case 1: {
                SelectionListener listener = (SelectionListener) target;
                // The cast checks the layer's runtime class; a listener whose layer is not a
                // HandleLayer throws ClassCastException here.
                BaseLayer handleLayer = (HandleLayer) listener.layer;
                // Every layer branch keeps the same order: update, then redraw, then
                // onFilterChanged on the holder.
                handleLayer.update();
                handleLayer.redraw();
                listener.onFilterChanged(filter);
                return;
            }
            case 2: {
                ObjectLayerHandle handle = (ObjectLayerHandle) target;
                // Same steps as kind 1, but the layer and the onFilterChanged call belong to an
                // ObjectLayerHandle.
                BaseLayer handleLayer = (HandleLayer) handle.layer;
                handleLayer.update();
                handleLayer.redraw();
                handle.onFilterChanged(filter);
                return;
            }
            case 3: {
                SelectionListener listener = (SelectionListener) target;
                // Kinds 3 and 4 run identical code, and both expect a GradientLayer.
                BaseLayer gradientLayer = (GradientLayer) listener.layer;
                gradientLayer.update();
                gradientLayer.redraw();
                listener.onFilterChanged(filter);
                return;
            }
            case 4: {
                SelectionListener listener = (SelectionListener) target;
                BaseLayer gradientLayer = (GradientLayer) listener.layer;
                gradientLayer.update();
                gradientLayer.redraw();
                listener.onFilterChanged(filter);
                return;
            }
            case 5: {
                SelectionListener listener = (SelectionListener) target;
                // Kind 5 expects its listener's layer to be a SliderLayer.
                BaseLayer sliderLayer = (SliderLayer) listener.layer;
                sliderLayer.update();
                sliderLayer.redraw();
                listener.onFilterChanged(filter);
                return;
            }
            default: {
                SelectionListener listener = (SelectionListener) target;
                // Any kind above 5, or a negative kind, lands here and expects an OverlayLayer.
                BaseLayer lineDrawer = (OverlayLayer) listener.layer;
                lineDrawer.update();
                lineDrawer.redraw();
                listener.onFilterChanged(filter);
                return;
            }
        }
    }
}
