/*
 * Carries the error Value itself; the message is only its string form, and String.valueOf turns a
 * null into "null".
 */
package com.bravotec.paplib.filter;

/**
 * An argument evaluated to an error value; the error is handed up the graph unchanged.
 */
public class PropagateException extends EvalException {

    public final Value errorValue;

    public PropagateException(Value errorValue) {
        super(String.valueOf(errorValue));
        this.errorValue = errorValue;
    }
}
