package app.render2;

/**
 * Converts an {@code Object} into another {@code Object}.
 */
public interface Converter {
  /**
   * The result is untyped, so callers must cast it.
   */
  Object eval(Object arg);
}
