/*
 * Abstract FilterEffect subclass that adds only a constant equal to zero.
 */
package app.effects;

import app.config.FilterEffect;

public abstract class BaseEffect extends FilterEffect {

    public static final int ZERO = 0;

}
