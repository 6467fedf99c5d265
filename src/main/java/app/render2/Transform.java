package app.render2;

/**
 * Transforms an {@code Object} into another {@code Object}.
 */
public interface Transform {

  /**
   * The result is untyped, so callers must cast it.
   */
  Object eval(Object arg);
}
