/*
 * Passes both the final value and the error text of an evaluation to one Converter through eval.
 * The consumer therefore receives either a result value or a String and must tell them apart
 * itself.
 */
package app.ui;

import app.render2.Converter;

import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.MultithreadedEvaluator;
import com.bravotec.paplib.filter.Value;

public final class EvalResultForwarder extends MultithreadedEvaluator.EvalListener {
    public final Converter consumer;

    public EvalResultForwarder(Converter consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onEvalError(Filter filter, String name, String error) {
        consumer.eval(error);
    }

    @Override
    public void onEvalResult(Filter filter, String name, Value result) {
        consumer.eval(result.getValue());
    }
}
