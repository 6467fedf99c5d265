/*
 * Forwards a filter evaluation to the editor. Partial results and final results both go to
 * onFilterValue, tagged with the index given at construction. Errors are only logged.
 */
package app.ui;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.Value;

import logging.Logger2;

public final class EvalResultListener extends MultithreadedEvaluator.EvalListener {
    public final EditorFragment owner;
    /**
     * TouchListener builds this with the value of requestCounter taken when it starts the
     * evaluation.
     */
    public final int index;

    public EvalResultListener(EditorFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onEvalError(Filter filter, String scope, String errorMessage) {
        Logger2.log(EditorFragment.TAG, "before image eval error: " + errorMessage);
    }

    @Override
    public final void onEvalPartialResult(Filter filter, String scope, Value v) {
        owner.onFilterValue(index, v);
    }

    @Override
    public final void onEvalResult(Filter filter, String scope, Value v) {
        owner.onFilterValue(index, v);
    }
}
