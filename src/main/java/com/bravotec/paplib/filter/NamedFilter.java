/*
 * Pairs a display name with either a fixed Filter or an Evaluator2 that builds one. getFilter
 * returns the fixed filter when set, otherwise the generator's result, and null when neither was
 * given. toString returns the name.
 */
package com.bravotec.paplib.filter;

import app.render2.Evaluator2;

public class NamedFilter {

    public String name;
    public boolean requiresPro = false;

    public NamedFilter(String name, Filter filter) {
        this.name = name;
        this.filter = filter;
    }

    public NamedFilter(String name, Filter filter, boolean requiresPro) {
        this.name = name;
        this.filter = filter;
        this.requiresPro = requiresPro;
    }

    public NamedFilter(String name, Evaluator2 gen) {
        this.name = name;
        this.generator = gen;
    }

    public NamedFilter(String name, Evaluator2 gen, boolean requiresPro) {
        this.name = name;
        this.generator = gen;
        this.requiresPro = requiresPro;
    }

    private Filter filter = null;
    private Evaluator2 generator = null;

    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        // No result is stored, so generator.eval runs again on every call.
        if (generator != null) {
            return (Filter) generator.eval();
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

}
