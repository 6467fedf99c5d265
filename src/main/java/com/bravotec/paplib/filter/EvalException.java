/*
 * Checked exception that a filter's eval throws when it cannot produce a result; the message is
 * optional.
 */
package com.bravotec.paplib.filter;

/**
 * A filter could not be evaluated. Evaluator turns it into an error value.
 */
public class EvalException extends Exception {

    public EvalException() {
        super();
    }

    public EvalException(String message) {
        super(message);
    }
}
