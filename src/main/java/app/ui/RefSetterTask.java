/*
 * Builds a filter from the FilterEffect in a ValueHolder and stores it in one of four refs on the
 * editor's activity model: flag 0 phase, 1 color, 2 smoothen, anything else count. The holder's
 * value is read when run() executes, not at construction.
 */
package app.ui;

import app.config.FilterEffect;
import holders.ValueHolder;

public final class RefSetterTask implements Runnable {
    public final int flag;
    public final EditorFragment model;
    public final ValueHolder holder;

    public RefSetterTask(EditorFragment editorFragment, ValueHolder valueHolder, int flag) {
        this.flag = flag;
        this.model = editorFragment;
        this.holder = valueHolder;
    }

    @Override
    public final void run() {
        // Each branch casts holder.value to FilterEffect, so the holder must contain one by the
        // time this runs.
        switch(this.flag) {
            case 0: {
                model.activity.model.phaseRef.setRef(((FilterEffect)this.holder.value).createFilter());
                break;
            }
            case 1: {
                model.activity.model.colorRef.setRef(((FilterEffect)this.holder.value).createFilter());
                break;
            }
            case 2: {
                model.activity.model.smoothenRef.setRef(((FilterEffect)this.holder.value).createFilter());
                break;
            }
            default: {
                model.activity.model.countRef.setRef(((FilterEffect)this.holder.value).createFilter());
                break;
            }
        }
    }
}
