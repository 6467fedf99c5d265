/*
 * Describes one toolbar group: its label resource, tips, effects and display flags. Three kinds
 * exist: an ordinary group built from an effect array, a special group holding only a name and a
 * thunk, and a separator. The ordinary constructors all chain to the first one, which filters the
 * array.
 */
package com.bravotec.paplib.effect;

import com.bravotec.util.Collections;

/**
 * A toolbar group of effects. A special group (special and thunk set) runs its thunk instead of
 * getting a button, and the separator instance puts a separator between buttons. The effects
 * left out for this user (null entries of the given list) are dropped.
 */
public class EffectGroup {
    public String name;
    public int resId;
    public String tip;
    public String firstRunTip;
    public EffectType[] effects;
    /**
     * Defaults to true unless the constructor taking hasParameters says otherwise.
     */
    public boolean hasParameters = true;
    public boolean fitLabel = false;
    public String special;
    public Runnable thunk;
    private boolean separator = false;

    public EffectGroup(String name, int resId, String tip, EffectType[] effects) {
        this.name = name;
        this.resId = resId;
        this.tip = tip;
        this.effects = Collections.removeNulls(effects);
    }

    public EffectGroup(String name, int resId, String tip, boolean hasParameters, EffectType[] effects) {
        this(name, resId, tip, effects);
        this.hasParameters = hasParameters;
    }

    public EffectGroup(String name, int resId, String tip, String firstRunTip, EffectType[] effects) {
        this(name, resId, tip, effects);
        this.firstRunTip = firstRunTip;
    }

    /**
     * Leaves effects null, so addEffectFirst cannot be used on a special group.
     */
    public EffectGroup(String special, Runnable thunk) {
        this.special = special;
        this.thunk = thunk;
    }

    public static EffectGroup separatorInstance() {
        // Built with no name and an empty effect array, so code reading effects sees zero entries.
        EffectGroup group = new EffectGroup(null, 0, null, new EffectType[0]);
        group.separator = true;
        return group;
    }

    public boolean isSeparator() {
        return separator;
    }

    public boolean hasParameters() {
        return hasParameters;
    }

    public EffectGroup fitLabelToWidth() {
        fitLabel = true;
        return this;
    }

    /**
     * Copies into a new array one longer: effects [A, B] become [X, A, B].
     */
    public void addEffectFirst(EffectType effectType) {
        EffectType[] newEffects = new EffectType[effects.length + 1];
        newEffects[0] = effectType;
        System.arraycopy(effects, 0, newEffects, 1, effects.length);
        effects = newEffects;
    }
}
