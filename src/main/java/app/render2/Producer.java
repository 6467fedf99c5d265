package app.render2;

/** Takes no input and produces an {@code Object}. */
public interface Producer {

  /**
   * The result is untyped, so callers must cast it.
   */
  Object eval();
}
