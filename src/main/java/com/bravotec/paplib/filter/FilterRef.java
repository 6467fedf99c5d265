/*
 * Forwards argument reads and writes, evaluation and pre-evaluation to whichever filter it points
 * at now. Code holding the handle therefore keeps working when setRef swaps that filter. With no
 * filter set, getArg returns null and the setters do nothing.
 */
package com.bravotec.paplib.filter;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;

/**
 * A named handle on a filter of the current graph (the model's iterationRef, colorRef, ...). The
 * referenced filter can be swapped with setRef; reading and setting arguments through the handle
 * reach the referenced filter.
 */
public class FilterRef extends Filter {

    protected Filter ref = null;

    /** What listens to the handle (the parameter selectors) is told that it points elsewhere. */
    public void setRef(Filter ref) {
        this.ref = ref;
        fireChange(null);
    }

    public Filter getRef() {
        return ref;
    }

    /** Tells the listeners of the referenced filter that it changed. */
    public void fireChangeOnRefAsync(Object aux) {
        if (ref != null)
            ref.fireChangeAsync(aux);
    }

    @Override
    public Filter getArg(String param) {
        return ref == null ? null : ref.getArg(param);
    }

    @Override
    public synchronized void setArg(String name, Filter arg) {
        if (ref != null)
            ref.setArg(name, arg);
    }

    @Override
    public synchronized void setArg(String name, Filter arg, Object aux) {
        if (ref != null)
            ref.setArg(name, arg, aux);
    }

    @Override
    public synchronized void setArgs(String[] names, Filter[] instructions, Object aux) {
        if (ref != null)
            ref.setArgs(names, instructions, aux);
    }

    @Override
    public Filter copy() {
        FilterRef copy = new FilterRef();
        // The copy points at the same filter, not at a copy of it. Because it goes through setRef,
        // it also fires a change on the new handle.
        copy.setRef(ref);
        return copy;
    }

    @Override
    public String getName() {
        return "ref";
    }

    @Override
    public Value eval(Task progress, HashMap<String, Value> args, String parentSHA, EvalContext ec) throws EvalException {
        // The handle adds no work of its own; the arguments and the parent SHA-1 go to the
        // referenced filter unchanged.
        return ref.eval(progress, args, parentSHA, ec);
    }

    @Override
    public PreValue preEval(HashMap<String, PreValue> preArgs, EvalContext ec) {
        return ref.preEval(preArgs, ec);
    }
}
