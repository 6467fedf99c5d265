/*
 * Represents a two-state switch node that paints its boolean checked field through the CHECK_STATE
 * painter.
 */
package switches;

import node.BaseNode;

import values.ValueProvider;

import app.list.Config;

import app.ui.LivePreviewCallback;

import handler.Handler2;

import paint.Theme;
import paint.Canvas2;
import paint.Painters;

import state.CheckState;

public final class SwitchNode extends BaseNode {
    public final Handler2 helper;
    public LivePreviewCallback callback;
    public boolean checked;

    public SwitchNode(final boolean checked, final Config config, final boolean enabled, final Theme theme, final LivePreviewCallback callback) {
        // The superclass gets no holder or string state; its options are a new ValueProvider
        // seeded with the callback and the initial checked value.
        super(config, null, enabled, null, theme, new ValueProvider(callback, checked, 1));
        this.checked = checked;
        this.callback = callback;
        this.helper = new Handler2(25, this);
    }

    @Override
    public final void applyState(final Canvas2 canvas) {
        // True maps to CheckState.On, false to CheckState.Off.
        Painters.CHECK_STATE.apply(canvas, checked ? CheckState.On : CheckState.Off);
    }
}
