package app.render2;

/**
 * Tests one {@code Object} and returns a {@code boolean}.
 */
public interface Predicate {

  /**
   * No null rule is fixed here. Implementations decide.
   */
  boolean eval(Object arg);
}
