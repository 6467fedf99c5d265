/*
 * A shared two-argument function that ignores its first argument. The second must be a
 * CircleButton, and the result is a list of its pair's first and second values as Integers, in
 * that order.
 */
package app.render;

import collections.ArrayUtils;

import functions.Function2;

import lambdas.FunctionBase;

import state.Measurable;

// Collects the two values held in a CircleButton's pair into a list.
public final class SizeCombiner extends FunctionBase implements Function2 {

    public static final SizeCombiner INSTANCE = new SizeCombiner(2);
    public SizeCombiner(int arity) { super(arity); }

    @Override
    public Object invoke(Object factory, Object argsAndRules) {
         CircleButton button = (CircleButton) argsAndRules;
         Integer constraint = ((Measurable) button.pair.first).intValue();
         Integer sizeHint = ((Measurable) button.pair.second).intValue();
         return ArrayUtils.listOf(new Integer[]{constraint, sizeHint});
    }
}
