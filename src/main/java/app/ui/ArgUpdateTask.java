/*
 * Binds a selected item to one named argument of a filter by wrapping it in a Constant and sending
 * it through FilterRef.setArgAsync. A TipEntry is unwrapped first: its tip is stored on the
 * editor, any active effect is reset, and its key becomes the value. The item's position picks
 * which of two static default maps in EditorFragment goes with the update.
 */
package app.ui;

import app.brush.ItemSourceBase;
import app.brush.TipEntry;
import app.config.BaseEffect;
import app.glitch.ui.GlitchFragment;
import app.helpers.GeneratorFilterModel;
import app.render2.Transform;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.FilterRef;
import com.bravotec.paplib.filter.type.Type;

import java.util.ArrayList;
import java.util.HashMap;

public final class ArgUpdateTask extends ItemSourceBase {
    public final GlitchFragment editor;
    public final FilterRef filterRef;
    public final String argName;
    public final Transform typeResolver;

    /**
     * typeResolver may be null, in which case the Constant is built with a null type.
     */
    public ArgUpdateTask(ArrayList columns, GlitchFragment editor, FilterRef filterRef, String argName, Transform typeResolver) {
        super(columns);
        this.editor = editor;
        this.filterRef = filterRef;
        this.argName = argName;
        this.typeResolver = typeResolver;
    }

    @Override
    public void bindItem(GeneratorFilterModel column, Object item, int position) {
        A5.k_2.e(column, "model");
        // A null item sends nothing to the filter.
        if (item == null) {
            return;
        }
        if (item instanceof TipEntry) {
            TipEntry tipEntry = (TipEntry) item;
            ((EditorFragment) this.editor).currentTip = tipEntry.tip;
            BaseEffect baseEffect = ((EditorFragment) this.editor).activeEffect;
            if (baseEffect != null) {
                baseEffect.reset();
            }
            item = tipEntry.key;
        }
        Constant constant = new Constant(item, this.typeResolver != null ? (Type) this.typeResolver.eval(item) : null);
        // Position 0 uses the primary defaults, and every other position uses the secondary
        // defaults.
        HashMap defaultsMap = (position == 0) ? EditorFragment.selectorDefaultsPrimary : EditorFragment.selectorDefaultsSecondary;
        this.filterRef.setArgAsync(this.argName, constant, defaultsMap);
    }
}
