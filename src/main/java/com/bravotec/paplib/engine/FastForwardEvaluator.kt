/*
 * Evaluates filter graphs with no caching and with every filter replaced by filter.fastForward()
 * first. Both doEval and preEval redirect the same way, so the two passes see the same filters.
 */
package com.bravotec.paplib.engine

import com.bravotec.paplib.filter.EmptyCache
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Evaluator
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.PreValue
import com.bravotec.paplib.filter.Value
import java.util.HashMap

/**
 * Evaluator that fast-forwards each filter before evaluating it, without caching results.
 */
internal class FastForwardEvaluator : Evaluator() {
    init {
        // With EmptyCache, each evaluation recomputes rather than reusing earlier results.
        cache = EmptyCache()
    }

    override fun doEval(filter: Filter, task: Task, evalContext: EvalContext): Value {
        return super.doEval(filter.fastForward(), task, evalContext)
    }

    override fun preEval(filter: Filter, map: HashMap<Filter, PreValue>, task: Task, evalContext: EvalContext): PreValue {
        return super.preEval(filter.fastForward(), map, task, evalContext)
    }
}
