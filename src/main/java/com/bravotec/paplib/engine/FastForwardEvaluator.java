/*
 * Evaluates filters through their fastForward form. Each override checks its arguments, swaps the
 * filter for filter.fastForward() and hands that to the base Evaluator. The constructor sets the
 * cache to an EmptyCache.
 */
package com.bravotec.paplib.engine;

import com.bravotec.paplib.filter.EmptyCache;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Evaluator;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.PreValue;
import com.bravotec.paplib.filter.Value;

import A5.k_2;

import java.util.HashMap;

/**
 * Evaluator without a cache that evaluates each filter's {@code fastForward()} form.
 */
public final class FastForwardEvaluator extends Evaluator {

    public FastForwardEvaluator() {
        cache = new EmptyCache();
    }

    @Override
    public Value doEval(Filter filter, ProgressReporter progressReporter, EvalContext evalContext) {
        k_2.e(filter, "filter");
        k_2.e(progressReporter, "task");
        k_2.e(evalContext, "evalContext");
        // Only the fastForward form is evaluated; the filter passed in is never handed to the base
        // class.
        var fastFwd = filter.fastForward();
        Value evaluate = super.doEval(fastFwd, progressReporter, evalContext);
        k_2.d(evaluate, "doEval(...)");
        return evaluate;
    }

    @Override
    public PreValue preEval(Filter filter, HashMap map, ProgressReporter progressReporter, EvalContext evalContext) {
        k_2.e(filter, "filter");
        k_2.e(map, "map");
        k_2.e(progressReporter, "task");
        k_2.e(evalContext, "evalContext");
        // preEval applies the same swap as doEval, so both stages work on the fastForward form.
        var fastFwd = filter.fastForward();
        PreValue evaluate = super.preEval(fastFwd, map, progressReporter, evalContext);
        k_2.d(evaluate, "preEval(...)");
        return evaluate;
    }

}
