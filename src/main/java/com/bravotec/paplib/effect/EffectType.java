/*
 * Defines an effect the user can pick. Subclasses supply createFilter; the base caches the filter,
 * installs it into the model on apply, and tells the UI which views, parameter groups and gestures
 * belong to the effect. Chained builder methods fill the lists and maps. Translations and scalings
 * are Delegation records keyed by DelegationMode, resolved at gesture time by applyDelegation,
 * getScalingFields and getScaling. getFilter and apply share currentFilter under the instance
 * lock, so the delegation and ref helpers read the filter last built.
 */
package com.bravotec.paplib.effect;

import android.view.View;

import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.Filters;
import com.bravotec.paplib.model.Model;
import com.bravotec.paplib.model.PictureReferential;
import com.bravotec.paplib.ui.FragmentMain;
import com.bravotec.paplib.ui.FragmentMain.DelegationMode;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.Function1;
import com.bravotec.util.TypedFunction0;
import com.bravotec.util.TypedFunction1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * An effect the user picks: its filter, the parameter groups it shows, what a drag or a pinch
 * changes in each delegation mode, and the actions run when it is applied or cancelled.
 * A delegation or scaling registered without a mode (null key) serves every mode that has none.
 */
public abstract class EffectType {
    public String name;
    public boolean isPro = false;
    /**
     * Group names matched in uses against FragmentMain.viewNames.
     */
    public ArrayList<String> functionalViewGroups = new ArrayList<>();
    /**
     * Views matched in uses with contains, alongside the group names.
     */
    public ArrayList<View> views = new ArrayList<>();
    /**
     * Group names for which hasChecked reports true.
     */
    public HashSet<String> checked = new HashSet<>();
    /**
     * put replaces, so a later translation for the same mode wins. The null key holds the
     * fallback.
     */
    public HashMap<DelegationMode, Delegation> translations = new HashMap<>();
    public HashMap<DelegationMode, Delegation> scalings = new HashMap<>();
    /**
     * Suppliers evaluated on each gesture, so they resolve against the filter current at that
     * moment.
     */
    public HashMap<DelegationMode, TypedFunction0<Filter[]>> delegatedFilters = new HashMap<>();
    protected ArrayList<Runnable> applyActions = new ArrayList<>();
    protected ArrayList<Runnable> cancelActions = new ArrayList<>();
    /**
     * Handed to the model on every apply.
     */
    protected PictureReferential pictureReferential = PictureReferential.MAX_WIDTH_HEIGHT;
    /**
     * Guarded by this. It stays null until getFilter or apply first builds one.
     */
    private Filter currentFilter;

    public EffectType(String name) {
        this.name = name;
    }

    /**
     * Builds a new filter for this effect.
     */
    protected abstract Filter createFilter();

    /**
     * Builds lazily on first call and returns the same filter after that, until apply replaces it.
     */
    public synchronized Filter getFilter() {
        if (currentFilter == null) currentFilter = createFilter();
        return currentFilter;
    }

    /**
     * Returns the cached filter; DynamicEffectType overrides this to build a separate one.
     */
    public Filter getPreviewFilter() {
        return getFilter();
    }

    public Filter getFinalizedFilter() {
        return getFilter();
    }

    /**
     * Rebuilds the filter, puts it (within the area of effect) on top of the model's pre filter and
     * runs the apply actions.
     */
    public void apply(Model model, int priority) {
        Filter f;
        // getFilter locks the same object, so it never builds its own filter while this one is
        // being replaced.
        synchronized (this) {
            f = createFilter();
            currentFilter = f;
        }
        model.setPictureReferential(pictureReferential);
        // priority 0 maps to PRIORITY_0 and any other value, negatives included, to PRIORITY_1.
        // The new filter goes through the model's area of effect before becoming resultFilter's
        // source argument.
        model.resultFilter.setArg("source", model.getFilterWithAreaOfEffect(f), priority == 0 ? Filter.PRIORITY_0 : Filter.PRIORITY_1);
        // Runs after the new filter is stored, so applySetRefAction's getFilter sees it.
        for (Runnable r : applyActions) r.run();
    }

    /**
     * Runs the cancel actions only; the filter and the model are left as they are.
     */
    public void cancel() {
        for (Runnable r : cancelActions) r.run();
    }

    public void update() {
    }

    public void computePreviewBitmap(PapActivity activity, int width, int height, Function1 whenDone) {
        activity.computePreviewBitmap(getPreviewFilter(), width, height, whenDone);
    }

    /**
     * A view counts when it is listed in views, or when its registered group name is in
     * functionalViewGroups. A view missing from viewNames can still match through views.
     */
    public boolean uses(FragmentMain fragment, View v) {
        String group = fragment.viewNames.get(v);
        return views.contains(v) || (group != null && functionalViewGroups.contains(group));
    }

    public boolean hasChecked(FragmentMain fragment, View v) {
        String group = fragment.viewNames.get(v);
        return group != null && checked.contains(group);
    }

    /**
     * Looks for the mode's own supplier, then the null-key supplier, then returns an array holding
     * only the current filter. A mode registered with a null supplier skips the null-key fallback
     * and gets the single filter.
     */
    public Filter[] getDelegationFilters(DelegationMode mode) {
        TypedFunction0<Filter[]> f = delegatedFilters.containsKey(mode) ? delegatedFilters.get(mode) : delegatedFilters.get(null);
        if (f != null) return f.eval();
        return new Filter[]{getFilter()};
    }

    /**
     * Returns null when neither the mode nor the null key has a scaling.
     */
    public String[] getScalingFields(DelegationMode mode) {
        Delegation d = scalings.containsKey(mode) ? scalings.get(mode) : scalings.get(null);
        return d == null ? null : d.names;
    }

    /**
     * invert turns the pinch ratio into its reciprocal, so scale 2 becomes 0.5. With no
     * delegation, the ratio passes through unchanged.
     */
    public float getScaling(DelegationMode mode, float scale) {
        Delegation d = scalings.containsKey(mode) ? scalings.get(mode) : scalings.get(null);
        return d != null && d.invert ? 1f / scale : scale;
    }

    /**
     * Does nothing when neither the mode nor the null key has a translation.
     */
    public void applyDelegation(DelegationMode mode, Model model, float px1, float py1, float px2, float py2, float dx, float dy) {
        Delegation d = translations.containsKey(mode) ? translations.get(mode) : translations.get(null);
        if (d != null) d.apply(this, mode, model, px1, py1, px2, py2, dx, dy);
    }

    public PictureReferential getPictureReferential() {
        return pictureReferential;
    }

    public void setPictureReferential(PictureReferential pictureReferential) {
        this.pictureReferential = pictureReferential;
    }

    public EffectType applyAction(Runnable r) {
        applyActions.add(r);
        return this;
    }

    public EffectType cancelAction(Runnable r) {
        cancelActions.add(r);
        return this;
    }

    /**
     * On apply, the model's ref modelRef is pointed at this effect's filter ref filterRef.
     */
    public EffectType applySetRefAction(final Model model, final String modelRef, final String filterRef) {
        return applyAction(new Runnable() {
            @Override
            public void run() {
                // Looks up the ref when the action runs, on the filter apply has just built. A
                // missing ref skips the update.
                Filter f = getFilter().getRef(filterRef);
                if (f != null) model.getRef(modelRef).setRef(f);
            }
        });
    }

    public EffectType addChecked(String group) {
        checked.add(group);
        return this;
    }

    public EffectType setPro() {
        isPro = true;
        return this;
    }

    public EffectType addFunctionalViewGroup(String group) {
        functionalViewGroups.add(group);
        return this;
    }

    public EffectType setAsDelegatedFilters(DelegationMode mode, TypedFunction0<Filter[]> filters) {
        delegatedFilters.put(mode, filters);
        return this;
    }

    /**
     * The delegated filters are the refs of this effect's filter with these names.
     */
    public EffectType setAsDelegatedFilters(DelegationMode mode, final String... refs) {
        // The lookup runs on each eval, against the filter current then. Names with no ref are
        // dropped, so the array can be shorter than refs.
        return setAsDelegatedFilters(mode, new TypedFunction0<Filter[]>() {
            @Override
            public Filter[] eval() {
                ArrayList<Filter> result = new ArrayList<>();
                for (String ref : refs) {
                    Filter f = getFilter().getRef(ref);
                    if (f != null) result.add(f);
                }
                return result.toArray(new Filter[0]);
            }
        });
    }

    /**
     * Registers under the null key, the fallback for every mode.
     */
    public EffectType setAsDelegatedFilters(String... refs) {
        return setAsDelegatedFilters(null, refs);
    }

    /**
     * The delegated filters are the n-th sources of this effect's filter.
     */
    public EffectType setNthSourcesAsDelegatedFilters(DelegationMode mode, final int... indices) {
        return setAsDelegatedFilters(mode, new TypedFunction0<Filter[]>() {
            @Override
            public Filter[] eval() {
                ArrayList<Filter> result = new ArrayList<>();
                for (int n : indices) {
                    // Same pattern as above with source indices; missing sources are dropped.
                    Filter f = Filters.getNthSource(getFilter(), n);
                    if (f != null) result.add(f);
                }
                return result.toArray(new Filter[0]);
            }
        });
    }

    /**
     * put replaces any translation already set for the mode.
     */
    public EffectType addTranslation(DelegationMode mode, Delegation delegation) {
        translations.put(mode, delegation);
        return this;
    }

    /**
     * With the null mode, x and y apply to every mode lacking its own translation, uninverted and
     * with no scale argument.
     */
    public EffectType addTranslation(String x, String y) {
        return addTranslation(null, x, y);
    }

    public EffectType addTranslation(DelegationMode mode, String x, String y) {
        return addTranslation(mode, x, y, false);
    }

    public EffectType addTranslation(DelegationMode mode, String x, String y, boolean invert) {
        return addTranslation(mode, x, y, invert, null);
    }

    /**
     * The trailing null passes no angle argument to the rotation-aware delegation.
     */
    public EffectType addTranslation(DelegationMode mode, String x, String y, boolean invert, String scale) {
        return addTranslation(mode, new DelegationTranslationWithRotation(x, y, invert, scale, null));
    }

    public EffectType addTranslationWithMultiplier(DelegationMode mode, String x, String y, boolean invert, float multiplier) {
        return addTranslation(mode, new DelegationTranslationWithRotation(x, y, invert).setTranslationMultipliers(multiplier, multiplier));
    }

    /**
     * Both axes get the same multiplier. Unlike addTranslationWithMultiplier, this also passes a
     * scale argument name.
     */
    public EffectType addXTranslation(DelegationMode mode, String x, String y, boolean invert, String scale, float multiplier) {
        return addTranslation(mode, new DelegationTranslationWithRotation(x, y, invert, scale, null).setTranslationMultipliers(multiplier, multiplier));
    }

    public EffectType add2xTranslation(String x, String y, boolean invert) {
        return add2xTranslation(null, x, y, invert);
    }

    public EffectType add2xTranslation(String x, String y, boolean invert, String scale) {
        return add2xTranslation(null, x, y, invert, scale);
    }

    public EffectType add2xTranslation(DelegationMode mode, String x, String y) {
        return add2xTranslation(mode, x, y, false);
    }

    public EffectType add2xTranslation(DelegationMode mode, String x, String y, boolean invert) {
        return add2xTranslation(mode, x, y, invert, null, null);
    }

    public EffectType add2xTranslation(DelegationMode mode, String x, String y, boolean invert, String scale) {
        return add2xTranslation(mode, x, y, invert, scale, null);
    }

    /**
     * Every add2xTranslation form ends here, with both translation multipliers set to 2 and the
     * optional scale and angle names passed on.
     */
    public EffectType add2xTranslation(DelegationMode mode, String x, String y, boolean invert, String scale, String angle) {
        return addTranslation(mode, new DelegationTranslationWithRotation(x, y, invert, scale, angle).setTranslationMultipliers(2f, 2f));
    }

    /**
     * Registers a translation and a scaling for the same mode; each replaces any earlier one for
     * that mode.
     */
    public EffectType addTranslationAndScaling(DelegationMode mode, String x, String y, String scale, boolean invertTranslation, boolean invertScaling) {
        addTranslation(mode, x, y, invertTranslation);
        return addScaling(mode, new String[]{scale}, invertScaling);
    }

    public EffectType add2xTranslationAndScaling(DelegationMode mode, String x, String y, String scale, boolean invertTranslation, boolean invertScaling) {
        add2xTranslation(mode, x, y, invertTranslation);
        return addScaling(mode, new String[]{scale}, invertScaling);
    }

    /**
     * Like add2xTranslationAndScaling, with the drag also multiplied by the scale argument.
     */
    public EffectType addScaled2xTranslationAndScaling(DelegationMode mode, String x, String y, String scale, boolean invertTranslation, boolean invertScaling) {
        add2xTranslation(mode, x, y, invertTranslation, scale);
        return addScaling(mode, new String[]{scale}, invertScaling);
    }

    /**
     * In each locus mode N, a drag moves locusN_x and locusN_y and a pinch scales locusN_scale.
     */
    public EffectType addLocusHandling() {
        for (int n = 1; n <= 8; n++) {
            // valueOf throws IllegalArgumentException if any of ScaleAndPanLocus1 to
            // ScaleAndPanLocus8 is absent from DelegationMode.
            DelegationMode mode = DelegationMode.valueOf("ScaleAndPanLocus" + n);
            add2xTranslation(mode, "locus" + n + "_x", "locus" + n + "_y", false);
            addScaling(mode, "locus" + n + "_scale", false);
        }
        return this;
    }

    public EffectType addScaling(String[] names, boolean invert) {
        return addScaling(null, names, invert);
    }

    public EffectType addScaling(DelegationMode mode, String name) {
        return addScaling(mode, new String[]{name}, false);
    }

    public EffectType addScaling(DelegationMode mode, String name, boolean invert) {
        return addScaling(mode, new String[]{name}, invert);
    }

    public EffectType addScaling(DelegationMode mode, String[] names) {
        return addScaling(mode, names, false);
    }

    /**
     * A pinch multiplies the named arguments by its ratio, or divides them by it when invert is set.
     */
    public EffectType addScaling(DelegationMode mode, String[] names, boolean invert) {
        // A scaling Delegation has no resolver. Only its names and invert flag are read, by
        // getScalingFields and getScaling.
        scalings.put(mode, new Delegation(null, names, invert));
        return this;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Maps a drag onto two named arguments (x then y) of the delegation filters, or of the one
     * filter the resolver derives from the effect's filter. The drag is multiplied by the
     * translation multipliers and, when translationScalingField is set, by that argument.
     */
    public static class Delegation {
        /**
         * When set, replaces the delegation filters with the single filter it derives from the
         * effect's current filter.
         */
        public final TypedFunction1<Filter, Filter> resolver;
        /**
         * For a translation, names[0] and names[1] are the x and y arguments, so at least two are
         * needed. For a scaling, every entry is scaled.
         */
        public final String[] names;
        public final boolean invert;
        public String translationScalingField = null;
        public float translateXMultiplier = 1f;
        public float translateYMultiplier = 1f;

        public Delegation(TypedFunction1<Filter, Filter> resolver, String[] names, boolean invert) {
            this.resolver = resolver;
            this.names = names;
            this.invert = invert;
        }

        public Delegation setTranslationMultipliers(float x, float y) {
            translateXMultiplier = x;
            translateYMultiplier = y;
            return this;
        }

        public void apply(EffectType effectType, DelegationMode delegationMode, Model model, float px1, float py1, float px2, float py2, float dx, float dy) {
            // The drag is negated unless invert is set: dx 10 with multiplier 2 gives tx -20, or
            // 20 when inverted.
            float tx = (invert ? dx : -dx) * translateXMultiplier;
            float ty = (invert ? dy : -dy) * translateYMultiplier;
            Filter[] filters = resolver != null
                    ? new Filter[]{resolver.eval(effectType.getFilter())}
                    : effectType.getDelegationFilters(delegationMode);
            for (Filter filter : filters) {
                // Skips a null resolver result or a null delegation filter instead of failing.
                if (filter == null) continue;
                if (translationScalingField == null) {
                    // Every delegation filter is moved by the same tx and ty.
                    model.applyTranslation(filter, tx, ty, names[0], names[1]);
                } else {
                    model.applyScalingTranslation(filter, tx, ty, names[0], names[1], translationScalingField);
                }
            }
        }
    }
}
