package app.render2;

/** Consumes two {@code Object}s and does not return anything. */
public interface BiConsumer {

  /**
   * No null rule is fixed here. Implementations decide.
   */
  void accept(Object a, Object b);
}
