/*
 * Wraps a fixed value as a leaf of the filter graph. Evaluation returns the stored Value directly,
 * and pre-evaluation already knows the value, its SHA-1 and its type, at zero cost.
 */
package com.bravotec.paplib.filter;

import com.bravotec.paplib.engine.Task;
import com.bravotec.paplib.filter.type.Type;

import java.util.HashMap;
import java.util.Objects;

/**
 * A leaf of the filter graph holding one value. Its SHA-1 is that of the value.
 */
public class Constant extends Filter {

    protected Value value;
    protected Type type;

    public Constant(Object x) {
        // When x is already a Value, the type is inferred from the object it wraps, not from the
        // wrapper.
        this(x, Type.getType(x instanceof Value ? ((Value) x).getValue() : x));
    }

    public Constant(Object x, Type type) {
        // An existing Value is kept as it is, so it keeps the SHA-1 it already has.
        this.value = x instanceof Value ? (Value) x : new Value(x);
        this.type = type;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    @Override
    public Filter copy() {
        // The copy shares this Value object rather than wrapping it again.
        return new Constant(value, type);
    }

    @Override
    public String getName() {
        return "constant";
    }

    @Override
    public void computeSHA1() {
        SHA1 = value.getSHA1();
    }

    /** Constants differ by their value, so the value's SHA-1 is their signature. */
    @Override
    public String getSignature(HashMap<String, String> argSHA) {
        return getName() + " " + value.getSHA1();
    }

    @Override
    public Value eval(Task progress, HashMap<String, Value> args, String parentSHA, EvalContext ec) {
        return value;
    }

    @Override
    public PreValue preEval(HashMap<String, PreValue> preArgs, EvalContext ec) {
        // The computation time is 0 because nothing is left to compute.
        return new PreValue(value.getValue(), value.getSHA1(), type, 0);
    }

    @Override
    public boolean equals(Object other) {
        // Only the wrapped objects are compared, arrays element by element through deepEquals; the
        // type takes no part.
        return other instanceof Constant && Objects.deepEquals(value.getValue(), ((Constant) other).value.getValue());
    }

    @Override
    public String out() {
        return String.valueOf(value.getValue());
    }

    @Override
    public String outJSON() {
        return "[" + hashCode() + ", \"constant\", " + type.outJSON() + ", " + value.toJSON() + "]";
    }

    @Override
    public String toString() {
        return String.valueOf(value.getValue());
    }
}
