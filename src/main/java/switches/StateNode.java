/*
 * A BaseNode whose painting passes a publicly settable CheckState to the CHECK_STATE painter.
 */
package switches;

import node.BaseNode;
import node.NodeHolder;

import app.list.Config;

import paint.Theme;
import paint.Canvas2;
import paint.Painters;

import state.CheckState;

import option.Options;

public final class StateNode extends BaseNode {
    /**
     * Assigned by callers and passed to the painter unchanged, including when it is null.
     */
    public CheckState state;

    @Override
    public final void applyState(final Canvas2 canvas) {
        Painters.CHECK_STATE.apply(canvas, state);
    }

    /**
     * The String state argument goes only to the superclass and does not set the CheckState field.
     */
    public StateNode(final Config config, final NodeHolder holder, final boolean enabled, final String state, final Theme theme, final Options options) {
        super(config, holder, enabled, state, theme, options);
    }
}
