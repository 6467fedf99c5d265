/*
 * Records which argument failed and the value found, and builds the message from both, for example
 * "Incorrect argument radius: null".
 */
package com.bravotec.paplib.filter;

/**
 * An argument is missing or of the wrong type. value is what was found (possibly null).
 */
public class IncorrectArgumentException extends EvalException {

    public final String name;
    public final Object value;

    public IncorrectArgumentException(String name, Object value) {
        super("Incorrect argument " + name + ": " + value);
        this.name = name;
        this.value = value;
    }
}
