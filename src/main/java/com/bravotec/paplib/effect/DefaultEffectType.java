/*
 * An effect type whose filter is fixed at construction: createFilter returns the same Filter
 * instance on every call. getFilter and apply therefore always hand out that one object.
 */
package com.bravotec.paplib.effect;

import com.bravotec.paplib.filter.Filter;

/**
 * An effect that always applies the same given filter.
 */
public class DefaultEffectType extends EffectType {
    protected final Filter defaultFilter;

    public DefaultEffectType(String name, Filter filter) {
        super(name);
        this.defaultFilter = filter;
    }

    @Override
    protected Filter createFilter() {
        return defaultFilter;
    }
}
