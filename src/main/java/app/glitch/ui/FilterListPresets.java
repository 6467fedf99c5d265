/*
 * Builds the lists of named filters that the glitch screen offers, choosing one list by the
 * selector fixed at construction. Selector 1 starts from the shared NamedFilterPresets entries and
 * appends three image-based filters, which it loads from bundled assets through the host app's
 * data provider. Every other selector yields a one-element list that wraps the owner's model
 * preFilter under the name "self". Each call to eval builds a new list.
 */
package app.glitch.ui;

import com.bravotec.paplib.filter.NamedFilter;
import com.bravotec.paplib.model.NamedFilterPresets;

import app.render2.Supplier;

import app.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public final class FilterListPresets implements Supplier {
    public final int selector;
    public final GlitchFragment owner;

    /**
     * The selector picks which list eval builds; any value other than 0 or 1 falls to the default
     * branch.
     */
    public FilterListPresets(final GlitchFragment owner, final int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object eval() {
        switch (selector) {
            case 0:
                return invoke0(owner);
            case 1:
                return invoke1(owner);
            default:
                return invoke2(owner);
        }
    }

    private static List<NamedFilter> invoke0(GlitchFragment owner) {
        List<NamedFilter> result = new ArrayList<>();
        result.add(new NamedFilter("self", owner.model.preFilter));
        return result;
    }

    private static List<NamedFilter> invoke1(GlitchFragment owner) {
        // Made mutable so that the three image filters can be appended after the shared presets,
        // which keeps them last in the list.
        List<NamedFilter> result = CollectionUtil.toMutableList(NamedFilterPresets.presets);
        result.add(NamedFilterPresets.createImageFilter(owner.host.app.dataProvider, "aoe1.jpg", "Motif 1"));
        result.add(NamedFilterPresets.createImageFilter(owner.host.app.dataProvider, "aoe2.jpg", "Motif 2"));
        result.add(NamedFilterPresets.createImageFilter(owner.host.app.dataProvider, "aoe3.jpg", "Motif 3"));
        return result;
    }

    private static List<NamedFilter> invoke2(GlitchFragment owner) {
        List<NamedFilter> result = new ArrayList<>();
        result.add(new NamedFilter("self", owner.model.preFilter));
        return result;
    }

}
