/*
 * Lets a CircleButton take part in modifier operations. then combines this element with the given
 * chain through ModificationError.chain, all returns the predicate's answer for this element
 * alone, and fold applies the operation once to the initial value and this element.
 */
package app.render;

import functions.Function1;
import functions.Function2;

import modifier.ModifierChain;
import modifier.ModifierElement;

import support.ModificationError;

// Modifier element holding a CircleButton.
public final class ContextHolder implements ModifierElement
{

    public final CircleButton context;

    public ContextHolder(CircleButton context) {
        this.context = context;
    }

    @Override
    public ModifierChain then(ModifierChain operator) {
         return ModificationError.chain(this, operator);
    }

    @Override
    public boolean all(Function1 predicate) {
         return ((Boolean)predicate.invoke(this)).booleanValue();
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }
}
