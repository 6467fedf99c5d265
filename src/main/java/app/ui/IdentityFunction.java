/*
 * Converter whose eval returns its argument unchanged whatever $arity holds, since both switch
 * branches return obj.
 */
package app.ui;

import app.render2.Converter;

public final class IdentityFunction implements Converter {
    public final int $arity;

    public IdentityFunction(int i) {
        this.$arity = i;
    }

    @Override
    public final Object eval(Object obj) {
        switch (this.$arity) {
            case 0:
                return obj;
            default:
                return obj;
        }
    }
}
