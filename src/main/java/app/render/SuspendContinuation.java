/*
 * Re-enters CircleButton.scroll. invokeSuspend stores the result, sets the top bit of label, then
 * calls owner.scroll with two nulls and this continuation and returns whatever scroll returns.
 */
package app.render;

import continuation.ContinuationBase;

import functions.Function2;

import scope.ScopeState;

public final class SuspendContinuation extends ContinuationBase {

    public Object result;
    public int label;
    public Function2 next;
    public CircleButton wrapper;
    public ScopeState store;

    public final CircleButton owner;

    public SuspendContinuation(CircleButton owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.scroll(null, null, this);
    }
}
