/*
 * Marks a slot in the graph: isVariable reports true, and both evaluation paths fail. eval throws
 * the checked EvalException its signature allows, while preEval, which declares none, throws an
 * unchecked RuntimeException.
 */
package com.bravotec.paplib.filter;

import com.bravotec.paplib.engine.Task;

import java.util.HashMap;

/**
 * A placeholder in a filter graph. Filters.apply replaces every Variable by a filter before the
 * graph is evaluated, so it is never evaluated itself.
 */
public class Variable extends Filter {

    @Override
    public Filter copy() {
        // A Variable carries no state, so a fresh one is a full copy.
        return new Variable();
    }

    @Override
    public String getName() {
        return "variable";
    }

    @Override
    public boolean isVariable() {
        return true;
    }

    @Override
    public Value eval(Task progress, HashMap<String, Value> args, String parentSHA, EvalContext ec) throws EvalException {
        throw new EvalException("Evaluating a Variable");
    }

    @Override
    public PreValue preEval(HashMap<String, PreValue> preArgs, EvalContext ec) {
        throw new RuntimeException("PreEvaluating a Variable");
    }
}
